/*
 * Keeps banners under caller-chosen ids, together with their requests, and drives them from
 * lifecycle callbacks and banner events. loadBanner creates an AdMob banner, registers it and
 * loads it through runWhenResumed, which queues work while the host is not resumed and replays it
 * on resume. Banners report back through onEvent, which forwards each event to the request's
 * listener and then posts a per-banner timer: a recheck after ready or default states, the next
 * promo after loading or loaded. Network errors while offline register a connectivity receiver.
 */
package io.velbevio.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.ads.AdEventListener;
import app.core.banner.ConnectionRetryAction;
import app.core.banner.ConnectivityReceiver;
import app.core.banner.ShowWhenReadyAction;
import app.banner.model.BannerRequest;
import app.banner.model.BannerState;
import app.banner.AdMobBanner;
import app.banner.BaseBanner;
import app.crash.CrashLog;
import app.crash.Logger;
import app.media.UiUtils;

import com.google.android.gms.ads.AdSize;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Управляет баннерами: загрузкой, показом и перезагрузкой по таймеру с учетом жизненного цикла. */
public final class AdController implements LifecycleObserver, AdEventListener {

  public final Context context;
  public final Lifecycle lifecycle;

  /**
   * Both maps use the banner id as key. onEvent ignores ids missing from either map, so events
   * after destroy or for unknown ids are dropped.
   */
  public final Map<Integer, BaseBanner<?>> adViews = new LinkedHashMap<>();
  public final Map<Integer, BannerRequest> bannerRequests = new LinkedHashMap<>();
  /**
   * Run in insertion order on resume, then cleared.
   */
  public final List<Function0<Unit>> pendingResumeActions = new ArrayList<>();
  public final List<Function0<Unit>> pendingConnectionActions = new ArrayList<>();
  /**
   * Main-looper handler. Banners serve as message tokens, so timers can be cancelled per
   * banner.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());

  public boolean resumed;
  public BroadcastReceiver receiver;

  public AdController(Context context, Lifecycle lifecycle) {
    this.context = context;
    this.lifecycle = lifecycle;
    // Without a lifecycle no resume callback arrives, so resumed stays false and every load waits
    // in pendingResumeActions until resume() is called directly.
    if (lifecycle != null) {
      lifecycle.addObserver(this);
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public final void destroy() {
    resumed = false;
    // Drops every pending timer of all banners at once, because the banners are the message
    // tokens.
    handler.removeCallbacksAndMessages(null);
    if (lifecycle != null) {
      lifecycle.removeObserver(this);
    }
    for (BaseBanner<?> adView : adViews.values()) {
      adView.destroyAd();
    }
    bannerRequests.clear();
    adViews.clear();
    if (receiver != null) {
      context.unregisterReceiver(receiver);
    }
    pendingResumeActions.clear();
  }

  public final void loadBanner(int bannerId, BannerRequest bannerRequest) {
    Intrinsics.checkNotNullParameter(bannerRequest, "bannerRequest");
    // A duplicate id is reported to the new request's listener as UnknownErrorState, and the
    // existing banner stays in place.
    if (bannerRequests.containsKey(bannerId)) {
      Throwable e = new IllegalArgumentException("Banner id should be unique");
      bannerRequest.onBannerEventListener.onEvent(bannerId, new BannerState.UnknownErrorState(e));
      return;
    }
    final AdSpec bannerType = bannerRequest.bannerType;
    final Context context = this.context;
    final int bannerResId = bannerRequest.bannerResId;
    final AdController controller = this;
    final AdMobBanner banner;
    // Only SizedAdSpec is handled; any other spec throws before anything is stored.
    if (bannerType instanceof AdSpec.SizedAdSpec) {
      banner = new AdMobBanner(bannerId, context, controller, ((AdSpec.SizedAdSpec) bannerType).bannerSize, bannerResId);
    } else {
      throw new NoWhenBranchMatchedException();
    }
    // Both maps are filled before show() and load(), so events the banner emits from them find
    // their request in onEvent.
    bannerRequests.put(bannerId, bannerRequest);
    adViews.put(bannerId, banner);
    if (bannerRequest.isShowDefaultBeforeLoad) {
      // show() creates the view holder lazily, before showNextPromo() runs.
      banner.show();
    }
    // A default-only request is shown if asked, but never loaded.
    if (!bannerRequest.isOnlyDefaultBanner) {
      runWhenResumed(bannerId, new Function0() {
        @Override
        public final Object invoke() {
          banner.load();
          return Unit.INSTANCE;
        }
      });
    }
  }

  /**
   * If resumed - run {@code action},
   * else - add {@code action} to queue and run it on {@link AdController#resume()}
   */
  public final void runWhenResumed(int id, Function0<Unit> action) {
    if (resumed) {
      action.invoke();
    } else {
      String msg = "id = " + id + ", Waiting for action after resume";
      Logger logger = CrashLog.logger;
      // CrashLog.logger must be set: if it is null this throws
      // UninitializedPropertyAccessException, and the action is neither run nor queued.
      if (logger == null) {
        Intrinsics.throwUninitializedPropertyAccessException("logger");
        throw null;
      }
      logger.logErrorWithArgs("velbevio", msg);
      pendingResumeActions.add(action);
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public final void pause() {
    resumed = false;
    for (BaseBanner<?> adView : adViews.values()) {
      adView.onPause();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public final void resume() {
    // resumed is set before the queued actions run, so any runWhenResumed call made from inside
    // one of them runs at once instead of adding to the list being iterated.
    resumed = true;
    for (BaseBanner<?> adView : adViews.values()) {
      adView.onResume();
    }
    for (Function0<Unit> action : pendingResumeActions) {
      action.invoke();
    }
    pendingResumeActions.clear();
  }

  @Override
  public void onEvent(int bannerId, BannerState event) {
    Intrinsics.checkNotNullParameter(event, "event");
    final BannerRequest request = bannerRequests.get(bannerId);
    if (request != null) {
      final BaseBanner<?> banner = adViews.get(bannerId);
      if (banner != null) {
        String msg = "id = " + bannerId + ", event = " + event;
        Logger logger = CrashLog.logger;
        if (logger == null) {
          Intrinsics.throwUninitializedPropertyAccessException("logger");
          throw null;
        }
        logger.logDebug("velbevio", msg);

        // The request's listener sees every event first. The timers below are set only when the
        // matching reload time is non-null.
        request.onBannerEventListener.onEvent(bannerId, event);

        if (event instanceof BannerState.DefaultState || event instanceof BannerState.ReadyState) {
          Number autoReloadTime = request.autoReloadTimeMs;
          long readyAction;
          if (autoReloadTime != null) {
            readyAction = autoReloadTime.longValue();
          } else {
            return;
          }

          // After the delay, a banner that is still loading gets the same event again, which
          // reposts this check for another full delay. Otherwise showing is deferred until
          // resumed. Example: with autoReloadTimeMs 30000 it checks every 30 s until loading ends.
          class ReadyWait extends Lambda<Unit> implements Function1<BaseBanner<?>, Unit> {
            ReadyWait(BaseBanner<?> readyBanner) {
              super(1);
            }

            @Override
            public Unit invoke(BaseBanner<?> receiver) {
              Intrinsics.checkNotNullParameter(receiver, "$receiver");
              if (receiver.isAdLoading()) {
                AdController.this.onEvent(bannerId, event);
              } else {
                runWhenResumed(bannerId, new ShowWhenReadyAction(receiver));
              }
              return Unit.INSTANCE;
            }
          }

          postEvent(banner, bannerId, readyAction, new ReadyWait(banner));
        } else if (event instanceof BannerState.LoadingState || event instanceof BannerState.LoadedState) {
          Number defaultReloadTime = request.autoReloadDefaultTimeMs;
          long loadingAction;
          if (defaultReloadTime != null) {
            loadingAction = defaultReloadTime.longValue();
          } else {
            return;
          }

          // After autoReloadDefaultTimeMs, e.g. 10000 ms, the banner moves on to its next promo. A
          // newer event for the same banner replaces this timer.
          postEvent(banner, bannerId, loadingAction, new Function1() {
            @Override
            public final Object invoke(Object input) {
              BaseBanner<?> bannerInstance = (BaseBanner<?>) input;
              Intrinsics.checkNotNullParameter(bannerInstance, "$receiver");
              bannerInstance.showNextPromo();
              return Unit.INSTANCE;
            }
          });
        } else if (event instanceof BannerState.NetworkErrorState) {
          // Shows the banner at once on a network error. The connectivity wait is set up only when
          // the network is unavailable right now.
          banner.show();

          // Колхоз на работу от соединения
          if (!UiUtils.INSTANCE.isNetworkAvailable()) {

            class ConnectionWait extends Lambda<Unit> implements Function0<Unit> {
              public ConnectionWait() {
                super(0);
              }

              @Override
              public Unit invoke() {
                // When invoked, the retry itself is still deferred until the host is resumed.
                runWhenResumed(bannerId, new ConnectionRetryAction(banner));
                return Unit.INSTANCE;
              }
            }

            Function0 wait = new ConnectionWait();

            String msg2 = "id = " + bannerId + ", Waiting for action after connection";
            Logger connectionLogger = CrashLog.logger;
            if (connectionLogger == null) {
              Intrinsics.throwUninitializedPropertyAccessException("logger");
              throw null;
            }
            connectionLogger.logErrorWithArgs("velbevio", msg2);
            this.pendingConnectionActions.add(wait);

            // Registers the receiver only once, for the connectivity-change broadcast action.
            // Later offline errors only add to the list.
            if (this.receiver == null) {
              this.receiver = new ConnectivityReceiver(this);
              context.registerReceiver(this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            }
          }
        }
      }
    }
  }

  /**
   * Если уже был установлен постинг с таким id, откладываем его на autoReloadTime
   */
  public final void postEvent(
      BaseBanner<?> banner,
      int id,
      long time,
      Function1<? super BaseBanner<?>, Unit> block
  ) {
    // Cancels any earlier callback posted with this banner as token, so each banner has at most
    // one pending timer and the new one waits a full delay.
    handler.removeCallbacksAndMessages(banner);
    Object token = banner;
    Runnable task = new Runnable() {
      @Override
      public final void run() {
        block.invoke(banner);
      }
    };
    // postDelayed with a token exists from API 28. Older versions build the message by hand with
    // the banner as obj, which removeCallbacksAndMessages matches in the same way.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      handler.postDelayed(task, token, time);
    } else {
      Message message = Message.obtain(handler, task);
      message.obj = token;
      handler.sendMessageDelayed(message, time);
    }
  }

  public static abstract class AdSpec {

    /**
     * The marker parameter is ignored; SizedAdSpec passes null.
     */
    public AdSpec(DefaultConstructorMarker marker) {
    }

    public static final class SizedAdSpec extends AdSpec {

      public final AdSize bannerSize;

      public SizedAdSpec(AdSize bannerSize) {
        super(null);
        Intrinsics.checkNotNullParameter(bannerSize, "bannerSize");
        this.bannerSize = bannerSize;
      }
    }
  }
}
