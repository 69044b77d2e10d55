package io.velbevio;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.work.Configuration;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import app.analytics.AnalyticsManager;
import app.analytics.CompositeAnalyticsManager;
import app.analytics.FirebaseAnalyticsManager;
import app.crash.AndroidLogger;
import app.crash.CrashHandlerFactory;
import app.crash.CrashLog;
import app.main.DailyLogPruner;

import java.util.Calendar;
import app.premium.PrefsHolder;

/**
 * The application: holds the app-wide instance, the main-thread handler, the preferences and the
 * analytics manager, and runs the start-up that no screen runs.
 */
public class App extends Application implements Configuration.Provider {
    /**
     * Set first in onCreate, before anything below can read it.
     */
    public static App instance;

    /**
     * The app's default preferences; the licence flag and the delete dialog's choice live here.
     */
    public static SharedPreferences sharedPref;

    public static AnalyticsManager analyticsManager;

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    private static Handler handler;

    private static RemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        // Package name plus "_preferences" is the file PreferenceManager's default preferences
        // use, so both see the same values.
        sharedPref = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        // Must follow sharedPref: the banners read their state through PrefsHolder.prefs.
        PrefsHolder.prefs = sharedPref;
        // Parsed now from the bundled XML. A bad file throws here and stops start-up.
        remoteConfig = new RemoteConfig(this);
        CrashLog.logger = new AndroidLogger();
        // A crash is written to exceptions.txt and then goes on to the handler installed before.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandlerFactory().createCrashHandler(this));
        // Events go through the composite, which here holds only Firebase's manager.
        analyticsManager = new CompositeAnalyticsManager(new FirebaseAnalyticsManager());
        // Called on every start, but it acts only once a day.
        pruneDebugLogsOncePerDay();
        // Java memory chunks and transcoder: the pipeline then needs none of Fresco's native code.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build(), null, false);
    }

    /**
     * The first start of each day removes the debug logs of earlier days.
     */
    private void pruneDebugLogsOncePerDay() {
        Calendar now = Calendar.getInstance();
        // Year times 1000 plus the day of the year (1 to 366) gives each day its own number. For
        // example, year 7, day 45 gives 7045.
        int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
        // The default 0 matches no real day, so the first start ever prunes.
        if (sharedPref.getInt("debug_log_pruned_day", 0) != today) {
            // Only the construction is needed; the object is not kept.
            new DailyLogPruner(this, 1);
            sharedPref.edit().putInt("debug_log_pruned_day", today).apply();
        }
    }

    /**
     * WorkManager starts on its first use with the default configuration (the reminder worker).
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static App getInstance() {
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static SharedPreferences getSharedPref() {
        return sharedPref;
    }

    /**
     * The same preferences as getSharedPref.
     */
    public static SharedPreferences getPreferences() {
        return sharedPref;
    }

    /**
     * The remote settings, as the defaults shipped with the app give them.
     */
    public static RemoteConfig requireRemoteConfig() {
        // Null before onCreate has run.
        return remoteConfig;
    }

    public static AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }
}
