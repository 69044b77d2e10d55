/*
 * Forwards a rewarded ad's opening to the callback stored in AdCallbackHolder, if one is set, and
 * then writes a debug log line. An earned reward triggers nothing, because the reward handler is
 * empty.
 */
package app.main;

import app.crash.CrashLog;
import app.crash.Logger;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public final class AdOpenedListener extends RewardedAdCallback {

    @Override
    public void onRewardedAdOpened() {
        AdCallbackHolder.AdCallback listener = AdCallbackHolder.listener;
        if (listener != null) {
            listener.onAdOpened();
        }
        Logger logger = CrashLog.logger;
        logger.logDebug("velbevio", "Ad opened.");
    }

    @Override
    public void onUserEarnedReward(RewardItem it) {
    }
}
