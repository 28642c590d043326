/*
 * Keeps a static reference to the running Application, set in onCreate, so static helpers
 * elsewhere can reach a context without one being passed in.
 */
package cn.prirenia.common.base;

import android.app.Application;
import android.content.Context;

public abstract class NPApplicationBase extends Application {

    protected static NPApplicationBase instance;

    public static NPApplicationBase getInstance() {
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static String fileProvider() {
        // instance is null until onCreate has run, so calling this earlier throws.
        return instance.getPackageName() + ".fileProvider";
    }

    public static boolean isExtractionApp(Context context) {
        return "cn.prirenia.extract".equalsIgnoreCase(context.getPackageName());
    }
}
