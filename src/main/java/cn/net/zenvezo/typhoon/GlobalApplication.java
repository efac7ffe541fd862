/*
 * Application subclass that, after the base startup work, installs MultiDex support for the app
 * process.
 */
package cn.net.zenvezo.typhoon;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public final class GlobalApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
    }
}
