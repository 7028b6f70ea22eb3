// Stand-in for the Unity engine's UnityPlayer: keeps every UnitySendMessage in `messages` as "obj.method(arg)" and answers the activity by method name, as the engine does.
package com.unity3d.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    private static Context activity;
    private static List<String> recording;

    public UnityPlayer(Context context) {
        super(context);
        activity = context;
    }

    public static synchronized void UnitySendMessage(String obj, String method, String arg) {
        String m = obj + "." + method + "(" + arg + ")";
        Context a = activity;
        messages.add(m);
        boolean rec = obj.equals("RecordingManager") && method.equals("Record");
        if (rec && "START".equals(arg)) recording = new ArrayList<>();
        if (recording != null) recording.add(m);
        if (obj.startsWith("Template_") && method.equals("ChangeImage")) answer(a, "OnImagesLoaded");
        else if (obj.equals("RecordingManager") && method.equals("GetAudio")) answer(a, "OnAudioLoaded");
        else if (rec && "STOP".equals(arg) && recording != null) {
            List<String> lines = recording;
            recording = null;
            if (a == null) return;
            File f = new File(a.getCacheDir(), System.currentTimeMillis() + ".mp4");
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    Files.write(f.toPath(), lines);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                call(a, "OnRecordingFinished", f.getAbsolutePath());
            });
        }
    }

    private static void answer(Context a, String name) {
        if (a != null) new Handler(Looper.getMainLooper()).post(() -> call(a, name));
    }

    private static void call(Context a, String name, String... args) {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        try {
            a.getClass().getMethod(name, types).invoke(a, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public void quit() {
        if (activity == getContext()) activity = null;
    }

    /**
     * Pause, resume, start, stop, lowMemory and windowFocusChanged do nothing in this stub,
     * whereas Unity uses them to pause, resume or notify the running engine.
     */
    public void pause() {}

    public void resume() {}

    public void start() {}

    public void stop() {}

    public void lowMemory() {}

    public void windowFocusChanged(boolean hasFocus) {}

    /**
     * Key and touch events go to this view's own dispatch, not into an engine as in Unity.
     */
    public boolean injectEvent(KeyEvent e) {
        return e != null && dispatchKeyEvent(e);
    }

    public boolean injectEvent(MotionEvent e) {
        return e != null && dispatchTouchEvent(e);
    }
}
