/*
 * Registers the native modules that React Native pages can call: six handlers, each built with the
 * same React context, and no custom view managers.
 */
package com.obveren.taiheapp.component.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.obveren.taiheapp.component.rn.handler.Rn2NativeBridgeHandler;
import com.obveren.taiheapp.component.rn.handler.Rn2NativeContactChooserHandler;
import com.obveren.taiheapp.component.rn.handler.Rn2NativeFingerHandler;
import com.obveren.taiheapp.component.rn.handler.Rn2NativePayBridageHandler;
import com.obveren.taiheapp.component.rn.handler.Rn2NativePicChooserHandler;
import com.obveren.taiheapp.component.rn.handler.Rn2NativeScanHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * RN页面可调用的原生模块
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new mutable list is built on each call, so every call creates a fresh instance of all
        // six handlers.
        return new ArrayList<NativeModule>(Arrays.asList(
                new Rn2NativeBridgeHandler(reactContext),
                new Rn2NativeContactChooserHandler(reactContext),
                new Rn2NativeFingerHandler(reactContext),
                new Rn2NativePayBridageHandler(reactContext),
                new Rn2NativePicChooserHandler(reactContext),
                new Rn2NativeScanHandler(reactContext)));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // No native views are exposed, so an empty, immutable list is returned.
        return Collections.emptyList();
    }
}
