/*
 * Plays frame animations described by an XML resource of item elements into an ImageView, in two
 * ways. playFrameSequence reads every frame's raw bytes on a background thread and hands the list
 * to the main looper. showFrame then decodes one bitmap at a time, recycles the previous one, and
 * chains itself through Handler delays, wrapping to the first frame after the last.
 * playAnimationDrawable parses and decodes every frame on the calling thread into an
 * AnimationDrawable, then showDrawableFrame steps through it once and runs onEnd. Both chains stop
 * advancing as soon as the ImageView shows a different drawable.
 */
package com.synono.bizlive.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 多帧动画播放器
 */

public class FrameAnimationLoader {


    /**
     * 播放动画
     */
    public static void playFrameSequence(int frameSequenceXmlID, final ImageView imageView, final Runnable onStart, final Runnable onEnd) {
        // onStart runs on the main thread only after all frame bytes are read, just before the
        // first frame is shown.
        loadFrames(frameSequenceXmlID, imageView.getContext(), new FramesCallback() {
            @Override
            public void onFramesLoaded(List<Frame> frames) {
                if (onStart != null) {
                    onStart.run();
                }
                showFrames(frames, imageView, onEnd);
            }
        });
    }

    /**
     * 加载帧列表
     */
    private static void loadFrames(int frameSequenceXmlID, Context context, FramesCallback callBack) {
        parseFrames(frameSequenceXmlID, context, callBack);
    }

    /**
     * 解析帧列表
     */
    private static void parseFrames(final int frameSequenceXmlID, final Context context, final FramesCallback callback) {
        // Parsing and raw resource reads run off the main thread; the result is delivered through
        // a Handler on the context's main looper, so the callback may touch views.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Frame> frames = new ArrayList<>();
                XmlResourceParser parser = context.getResources().getXml(frameSequenceXmlID);
                try {
                    int event = parser.getEventType();
                    // Walks pull-parser events; only item start tags produce frames, and other
                    // tags and text are skipped.
                    while (event != XmlPullParser.END_DOCUMENT) {
                        if (event == XmlPullParser.START_DOCUMENT) {
                        } else if (event == XmlPullParser.START_TAG) {
                            if (parser.getName().equals("item")) {
                                byte[] imageBytes = null;
                                // A missing duration attribute leaves 1000 ms; a missing drawable
                                // attribute leaves imageBytes null.
                                int duration = 1000;
                                for (int i = 0; i < parser.getAttributeCount(); i++) {
                                    if (parser.getAttributeName(i).equals("drawable")) {
                                        // The attribute value is read as a one-character prefix
                                        // followed by a decimal resource id, and that id is opened
                                        // as a raw stream.
                                        int id = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                                        imageBytes = IOUtils.toByteArray(context.getResources().openRawResource(id));
                                    } else if (parser.getAttributeName(i).equals("duration")) {
                                        duration = parser.getAttributeIntValue(i, 1000);
                                    }
                                }
                                Frame frame = new Frame();
                                frame.imageBytes = imageBytes;
                                frame.duration = duration;
                                frames.add(frame);
                            }
                        }
                        event = parser.next();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                // A parse or read failure is only logged; the frames read so far are still
                // delivered, which may be an empty list.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFramesLoaded(frames);
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * 从第一帧开始显示
     */
    private static void showFrames(List<Frame> frames, ImageView imageView, Runnable onEnd) {
        showFrame(frames, imageView, onEnd, 0);
    }

    /**
     * 显示一帧
     */
    private static void showFrame(final List<Frame> frames, final ImageView imageView, final Runnable onEnd, final int index) {
        // Frame 0 is decoded here on the calling thread; later frames were already decoded by the
        // previous call's preload step, so this branch only frees the previous frame's bitmap.
        final Frame frame = frames.get(index);
        if (0 == index) {
            frame.drawable = new BitmapDrawable(imageView.getContext().getResources(), BitmapFactory.decodeByteArray(frame.imageBytes, 0, frame.imageBytes.length));
        } else {
            Frame preFrame = frames.get(index - 1);
            ((BitmapDrawable) preFrame.drawable).getBitmap().recycle();
            preFrame.drawable = null;
            // Resetting loaded lets the handshake run again when the sequence loops back to this
            // frame.
            preFrame.loaded = false;
        }
        imageView.setImageDrawable(frame.drawable);
        // The no-argument Handler binds to the current thread's looper, so the timing chain stays
        // on the thread that started it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Identity check: once another drawable is set on the view, this timer ends the
                // chain.
                if (imageView.getDrawable() == frame.drawable) {
                    if (index + 1 < frames.size()) {
                        Frame nextFrame = frames.get(index + 1);
                        // loaded is a handshake between this timer and the preload step below:
                        // whichever reaches the next frame first only sets loaded and returns, and
                        // the second shows it. With three frames, if decoding of frame 1 finishes
                        // first it sets loaded, then the timer for frame 0 finds loaded true and
                        // calls showFrame for index 1.
                        if (!nextFrame.loaded) {
                            nextFrame.loaded = true;
                            return;
                        } else {
                            showFrame(frames, imageView, onEnd, index + 1);
                        }
                    } else {
                        // After the last frame the sequence restarts at index 0, which decodes the
                        // first frame again from its stored bytes.
                        showFrame(frames, imageView, onEnd, 0);
                    }
                }
            }
        }, frame.duration);
        // Preloads the next frame's bitmap; the last frame has nothing to preload.
        if (index + 1 < frames.size()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Frame nextFrame = frames.get(index + 1);
                    nextFrame.drawable = new BitmapDrawable(imageView.getContext().getResources(), BitmapFactory.decodeByteArray(nextFrame.imageBytes, 0, nextFrame.imageBytes.length));
                    if (!nextFrame.loaded) {
                        nextFrame.loaded = true;
                        return;
                    } else {
                        showFrame(frames, imageView, onEnd, index + 1);
                    }
                }
            });
            thread.run();
        }
    }


    /**
     * 播放平台动画
     */
    public static void playAnimationDrawable(int frameSequenceXmlID, final ImageView imageView, final Runnable onStart, final Runnable onEnd,int duration) throws IOException, XmlPullParserException {
        // Unlike the loader above, this runs parsing, raw reads and decoding on the calling thread
        // and lets IO and XML errors propagate to the caller.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        XmlResourceParser parser = imageView.getContext().getResources().getXml(frameSequenceXmlID);
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_DOCUMENT) {
            } else if (event == XmlPullParser.START_TAG) {
                if (parser.getName().equals("item")) {
                    Drawable drawable = null;
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        if (parser.getAttributeName(i).equals("drawable")) {
                            int id = Integer.parseInt(parser.getAttributeValue(i).substring(1));
                            byte[] imageBytes = IOUtils.toByteArray(imageView.getContext().getResources().openRawResource(id));
                            drawable = new BitmapDrawable(imageView.getContext().getResources(), BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
                        } else if (parser.getAttributeName(i).equals("duration")) {
                            // The duration parameter is only the starting value; each item's
                            // duration attribute overwrites it, with 66 as the parser default, so
                            // an item without one reuses the previous item's value.
                            duration = parser.getAttributeIntValue(i, 66);
                        }
                    }
                    // 为AnimationDrawable添加动画帧
                    animationDrawable.addFrame(drawable, duration);
                }
            }
            event = parser.next();
        }
        if (onStart!=null){
            onStart.run();
        }
        // Frames are shown by setting each one on the view instead of starting the
        // AnimationDrawable, so the sequence plays once.
        showDrawableFrame(animationDrawable, imageView, onEnd, 0);
    }

    /**
     * Shows frame index, then after that frame's duration advances if the view still shows it;
     * after the last frame it runs onEnd.
     */
    private static void showDrawableFrame(final AnimationDrawable drawable, final ImageView imageView, final Runnable onEnd, final int index) {
        final Drawable frameDrawable = drawable.getFrame(index);
        imageView.setImageDrawable(frameDrawable);
        new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {
               if (imageView.getDrawable() == frameDrawable) {
                   if (index + 1 < drawable.getNumberOfFrames()) {
                       showDrawableFrame(drawable, imageView, onEnd, index + 1);
                   } else {
                      if (onEnd!=null){
                          onEnd.run();
                      }
                   }
               }
           }
       }, drawable.getDuration(index));
    }

    /**
     * Receives the parsed frame list on the main looper.
     */
    public interface FramesCallback {
        void onFramesLoaded(List<Frame> frames);
    }

    /**
     * Per-frame state: raw bytes kept for the whole sequence, the decoded drawable held only while
     * the frame is current or next, and the loaded handshake flag.
     */
    public static class Frame {
        byte[] imageBytes;
        int duration;
        Drawable drawable;
        boolean loaded = false;
    }
}
