/*
 * Reacts to the host's lifecycle for a marketing dialog controller. On start, it finds an open
 * dialog fragment by its tag and gives it the controller's data supplier as its link handler. On
 * stop, it disposes the controller's subscriptions and clears its handler queue.
 */
package io.marketing.dialogs;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.marketing.MarketingDialogController;
import app.marketing.MarketingDialogFragment;
import io.reactivex.disposables.CompositeDisposable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Наблюдатель жизненного цикла: на старте передает обработчик открытому диалогу, на остановке освобождает ресурсы
 */
public final class MarketingDialogManagerListener implements LifecycleEventObserver {
  public final /* synthetic */ MarketingDialogController controller;

  public MarketingDialogManagerListener(MarketingDialogController marketingDialogController) {
    this.controller = marketingDialogController;
  }

  @Override // androidx.lifecycle.LifecycleEventObserver
  public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
    Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
    Intrinsics.checkNotNullParameter(event, "event");
    if (event == Lifecycle.Event.ON_START) {
      // The fragment under this tag is cast to MarketingDialogFragment, so a different fragment
      // type under the same tag would fail with ClassCastException.
      Fragment fragment = this.controller.activity.getSupportFragmentManager().findFragmentByTag("MarketingDialog");
      if (fragment != null) {
        ((MarketingDialogFragment) fragment).linkHandler = this.controller.dataSupplier;
      }
    } else if (event == Lifecycle.Event.ON_STOP) {
      Log.d("marketing_dialog", "onStop call dispose");
      CompositeDisposable compositeDisposable = this.controller.disposables;
      if (compositeDisposable != null) {
        compositeDisposable.dispose();
      }
      // Nulling the field after disposing means a later stop finds nothing to dispose.
      // removeCallbacksAndMessages(null) drops every pending callback and message on the handler.
      this.controller.disposables = null;
      this.controller.handler.removeCallbacksAndMessages(null);
    }
  }
}
