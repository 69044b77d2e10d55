package io.velbevio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import app.analytics.AnalyticsManager;
import app.crash.AndroidLogger;
import app.crash.CrashLog;
import app.premium.PrefsHolder;

/**
 * The application: holds the app-wide instance, the main-thread handler, the preferences and the
 * analytics manager, and runs the start-up that no screen runs.
 */
public class App extends Application {
    public static App instance;

    /**
     * The same instance as {@link #instance}, under the name Kotlin callers compiled against.
     */
    public static App Companion;

    /**
     * The app's default preferences; the licence flag and the delete dialog's choice live here.
     */
    public static SharedPreferences sharedPref;

    public static AnalyticsManager cache;

    private static Handler handler;

    private static RemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Companion = this;
        handler = new Handler(Looper.getMainLooper());
        sharedPref = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        PrefsHolder.prefs = sharedPref;
        remoteConfig = new RemoteConfig(this);
        CrashLog.logger = new AndroidLogger();
        // Java memory chunks and transcoder: the pipeline then needs none of Fresco's native code.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build(), null, false);
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static SharedPreferences getSharedPref() {
        return sharedPref;
    }

    public static SharedPreferences getPreferences() {
        return sharedPref;
    }

    /**
     * The remote settings, as the defaults shipped with the app give them.
     */
    public static RemoteConfig requireRemoteConfig() {
        return remoteConfig;
    }

    public static AnalyticsManager getCache() {
        return cache;
    }
}
