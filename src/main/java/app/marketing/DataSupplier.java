/*
 * Declares the host-app facts that the dialog rules query (language, version code, days since
 * install, installed apps and install source), plus launch-intent, user-event and dismiss hooks.
 */
package app.marketing;

import android.content.Context;
import android.content.Intent;

public interface DataSupplier {
    public String getLang();
    public int getVersionCode(Context context);
    public Intent getLaunchIntent(String packageName);
    public int getDaysSinceInstall();
    public boolean isAppInstalled(String uri);
    public String getSource();
    public int processUserEvent(String userEvents);
    public boolean isAppAvailable(String packageName);
    public void onDismiss();
}
