/*
 * Lets JavaScript pick an image through PicturesActivity and receive the picked file's path. The
 * camera flag is passed through to the picker, and the result is returned asynchronously.
 */
package com.obveren.taiheapp.component.rn.handler;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.obveren.base.activity.PicturesActivity;
import com.obveren.core.util.ErrorReporter;
import com.obveren.taiheapp.component.rn.RnUtils;

import java.io.File;

public class Rn2NativePicChooserHandler extends ReactContextBaseJavaModule {

    public Rn2NativePicChooserHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCPicChooser";
    }

    @ReactMethod
    public void choosePic(boolean camera, final Callback callback) {
        // The camera flag is forwarded unchanged, so PicturesActivity decides from it where the
        // image comes from.
        PicturesActivity.pickImage(getCurrentActivity(), camera,
                new PicturesActivity.ImagePickCallback() {
                    @Override
                    public void onPicked(final File pickedFile) {
                        // The path string is posted with a 250 delay through RnUtils.postDelayed,
                        // and any exception thrown while invoking the callback is reported.
                        RnUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    callback.invoke(pickedFile.getPath());
                                } catch (Exception e) {
                                    ErrorReporter.report(e);
                                }
                            }
                        }, 250);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

}
