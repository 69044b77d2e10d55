/*
 * Shows a marketing dialog built from a MarketingDialogData in the arguments: a title, HTML text,
 * an optional image and an action button. onViewCreated reads the arguments, binds the views,
 * decodes the image on an IO thread and hands it to ImageCallback on the main thread. On first
 * creation it also posts a views report through DialogApi. Tapping close only dismisses; tapping
 * the button dismisses, opens the URL or checks the events app, then posts a clicks report. data
 * and api are set in onViewCreated, and the background reports and onClick depend on that.
 */
package app.marketing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.internal.operators.completable.CompletableFromCallable;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;

import io.velbevio.R;

import androidx.fragment.app.DialogFragment;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Дополнительное диалоговое окно в Window-style.
 */
public final class MarketingDialogFragment extends DialogFragment implements View.OnClickListener {

  /**
   * Set from the item argument in onViewCreated; getData throws if it is read before then.
   */
  public MarketingDialogData data;
  /**
   * Built in onViewCreated from app_id and lang; both background reports throw an
   * uninitialized-property error if it is still null.
   */
  public DialogApi api;
  /**
   * Builds launch intents and checks app availability for the button; it must be set before a URL
   * button is tapped, because that path fails checkNotNull on null, while the events path just
   * returns.
   */
  public DataSupplier linkHandler;
  /**
   * The decoded image is kept so onDestroy can recycle it.
   */
  public Bitmap bitmap;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Window window;
    Dialog dialog = getDialog();
    // Window features must be requested before the dialog's content is set, so the title bar is
    // removed here, before the inflated view is attached.
    if (dialog != null && (window = dialog.getWindow()) != null) {
      window.requestFeature(Window.FEATURE_NO_TITLE);
    }
    if (dialog != null && (window = dialog.getWindow()) != null) {
      window.setBackgroundDrawableResource(R.drawable.marketing_dialog_bg);
    }
    // Touches outside the window don't cancel it; only the close icon or the button dismiss it.
    if (dialog != null) dialog.setCanceledOnTouchOutside(false);

    View root = inflater.inflate(R.layout.marketing_dialog, container, false);

    return root;
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // bitmap stays null when there is no image URL or the decode failed.
    if (bitmap != null) {
      bitmap.recycle();
    }
  }

  @Override public void onResume() {
    super.onResume();
    final int dialogWidth = getResources().getDimensionPixelSize(R.dimen.marketing_dialog_width);
    if (dialogWidth > 0) {
      Dialog dialog = getDialog();
      Window window = dialog != null ? dialog.getWindow() : null;
      Intrinsics.checkNotNull(window);
      WindowManager.LayoutParams params = window.getAttributes();
      Point point = new Point();
      Activity activity = getActivity();
      Intrinsics.checkNotNull(activity);
      Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
      WindowManager windowManager = activity.getWindowManager();
      Intrinsics.checkNotNullExpressionValue(windowManager, "activity!!.windowManager");
      windowManager.getDefaultDisplay().getSize(point);

      if (dialogWidth > 0) {
        // Uses the dimension resource unless it is at least the screen width, then 90% of the
        // screen: a 1200 px dimension on a 1080 px screen gives 972 px.
        params.width = dialogWidth >= point.x ? (int) (point.x * 0.9F) : dialogWidth;
      }
      window.setAttributes(params);
    }
  }

  /**
   * Keeps the bitmap's aspect ratio at the view's current width: an 800x400 bitmap in a 600 px
   * wide view gets height 400*600/800 = 300. The view must already be laid out, since width 0
   * yields height 0.
   */
  public final void adjustImageHeight(Bitmap bitmap, View view) {
    Intrinsics.checkNotNullParameter(bitmap, "bitmap");
    Intrinsics.checkNotNullParameter(view, "view");
    final int width = view.getWidth();
    int height = (int) (bitmap.getHeight() * width / bitmap.getWidth());
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.height = height;
    view.requestLayout();
  }

  @SuppressLint("CheckResult") @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    // The arguments must carry item (a MarketingDialogData), app_id and lang; a missing item or
    // lang fails checkNotNull.
    Parcelable itemData = requireArguments().getParcelable("item");
    Intrinsics.checkNotNull(itemData);
    data = (MarketingDialogData) itemData;
    int appId = requireArguments().getInt("app_id");
    String lang = requireArguments().getString("lang");
    Intrinsics.checkNotNull(lang);
    Intrinsics.checkNotNullExpressionValue(lang, "arguments!!.getString(\"lang\")!!");
    api = new DialogApi(appId, lang);

    final TextView textTitle = view.findViewById(R.id.textTitle);
    final RoundedImageView imageView = view.findViewById(R.id.imageView);
    final TextView textDescription = view.findViewById(R.id.textDescription);
    final TextView textNext = view.findViewById(R.id.textNext);

    float cornerRadius = getResources().getDimension(R.dimen.marketing_dialog_corner_radius);
    // Only the top two corners are rounded; the bottom corners stay square.
    imageView.setCornerRadius(cornerRadius, cornerRadius, 0, 0);

    view.findViewById(R.id.imageClose).setOnClickListener(this);

    // The button gets a click listener only when a URL or an events value is set; with neither,
    // taps on it do nothing.
    if (TextUtils.isEmpty(data.buttonUrl)) {
      if (!TextUtils.isEmpty(data.buttonEvents)) {
        textNext.setOnClickListener(this);
      }
    } else {
      textNext.setOnClickListener(this);
    }

    // With no button text the compound drawables are removed so no icon shows beside an empty
    // button.
    if (TextUtils.isEmpty(data.buttonText)) {
      textNext.setCompoundDrawables(null, null, null, null);
    }
    Intrinsics.checkNotNullExpressionValue(textNext, "textNext");
    textNext.setText(data.buttonText);
    Intrinsics.checkNotNullExpressionValue(textTitle, "textTitle");
    textTitle.setText(data.title);
    Intrinsics.checkNotNullExpressionValue(textDescription, "textDescr");
    // The description is parsed as HTML, so markup in data.text is rendered instead of shown
    // literally.
    textDescription.setText(Html.fromHtml(data.text));

    if (!TextUtils.isEmpty(data.imageUrl)) {

      String fileName = data.imageUrl;
      Intrinsics.checkNotNull(fileName);
      Intrinsics.checkNotNullParameter(fileName, "path");
      // The cached file name is the last path segment of imageUrl, so images/promo.png becomes
      // promo.png.
      int index = fileName.lastIndexOf(File.separatorChar);
      if (index >= 0) {
        fileName = fileName.substring(index + 1, fileName.length());
        Intrinsics.checkNotNullExpressionValue(fileName, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
      }
      ObjectRef<File> fileRef = new ObjectRef<>();
      Activity activity = requireActivity();
      Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
      File filesDir = activity.getFilesDir();
      fileRef.element = new File(filesDir, fileName);
      File file = fileRef.element;
      // A file with that name in the app's files directory is decoded if present; otherwise the
      // path part of imageUrl itself is used. The Uri built here is only checked, not kept.
      if (file.exists()) {
        Intrinsics.checkNotNullExpressionValue(Uri.fromFile(fileRef.element), "Uri.fromFile(fileImage)");
      } else {
        Uri parse = Uri.parse(data.imageUrl);
        Intrinsics.checkNotNullExpressionValue(parse, "Uri.parse(data.img)");
        String path = parse.getPath();
        fileRef.element = new File(path);
      }

      // Decoding runs on the IO scheduler and the result is delivered on the main thread because
      // ImageCallback touches views. A decode that returns null ends in the error handler, which
      // ignores it, so the image stays empty.
      final BitmapLoadCallable<Bitmap> callable = new BitmapLoadCallable<>(fileRef);
      final Observable<Bitmap> observable = new ObservableFromCallable<>(callable)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
      observable.subscribe(new LambdaObserver<>(new ImageCallback(this, imageView), ThrowableConsumer.ZERO_HANDLER, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    // The views report is sent only on first creation, not when the fragment is restored from
    // saved state, so recreation doesn't count another view.
    if (savedInstanceState == null) {
      final Callable<Unit> callable = new Callable<Unit>() {
        @Override public Unit call() {
          DialogApi api = MarketingDialogFragment.this.api;
          if (api == null) {
            Intrinsics.throwUninitializedPropertyAccessException("api");
            throw null;
          }
          // The report sends the dialog id, the shortened lang from data (not the lang argument),
          // method views and the lock key to dialogUrl.
          FeedbackRequest params = new FeedbackRequest();
          int id = getData(MarketingDialogFragment.this).id;
          String lang = getData(MarketingDialogFragment.this).lang;
          Intrinsics.checkNotNullParameter(lang, "lang");
          params.addParam("dialog_id", id);
          lang = api.toShortLang(lang);
          params.addParam("lang", lang);
          params.addParam("method", "views");
          params.addParam("lock", api.lockKey);
          DialogApi.postRequest(api, api.dialogUrl, params, null, 4);
          return Unit.INSTANCE;
        }
      };

      Completable completable = new CompletableFromCallable(callable).subscribeOn(Schedulers.io());
      // Fire-and-forget on the IO scheduler: errors go to ONE_HANDLER, which ignores them, and
      // completion to NoOpAction.
      completable.subscribe(new CallbackCompletableObserver(ThrowableConsumer.ONE_HANDLER, NoOpAction.INSTANCE));
    }
  }

  public static final MarketingDialogData getData(MarketingDialogFragment fragment) {
    if (fragment.data != null) {
      return fragment.data;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("data");
      throw null;
    }
  }

  /**
   * Both taps dismiss first. For the button, the clicks report is sent after a URL launch attempt,
   * even if no activity handles the intent, or when the events app is available; an available
   * events app is not launched here. With neither a URL nor an available events app, nothing is
   * sent.
   */
  @Override public void onClick(View v) {
    Intrinsics.checkNotNullParameter(v, "v");
    switch (v.getId()) {
      case R.id.imageClose:
        dismissAllowingStateLoss();
        break;
      case R.id.textNext:
        dismissAllowingStateLoss();
        if (TextUtils.isEmpty(data.buttonEvents)) {
          if (!TextUtils.isEmpty(data.buttonUrl)) {
            try {
              DataSupplier dataSupplier = linkHandler;
              Intrinsics.checkNotNull(dataSupplier);
              String buttonUrl = data.buttonUrl;
              Intrinsics.checkNotNull(buttonUrl);
              Intent intent = dataSupplier.getLaunchIntent(buttonUrl);
              startActivity(intent);
            } catch (ActivityNotFoundException unused) {
            }
          } else {
            return;
          }
        } else {
          DataSupplier dataSupplier = linkHandler;
          if (dataSupplier != null) {
            if (!dataSupplier.isAppAvailable(data.buttonEvents)) {
              return;
            }
          } else {
            return;
          }
        }

        Callable<Unit> callable = new Callable<Unit>() {
          @Override public Unit call() {
            DialogApi api = MarketingDialogFragment.this.api;
            if (api == null) {
              Intrinsics.throwUninitializedPropertyAccessException("api");
              throw null;
            }
            FeedbackRequest params = new FeedbackRequest();
            int id = getData(MarketingDialogFragment.this).id;
            String lang = getData(MarketingDialogFragment.this).lang;
            Intrinsics.checkNotNullParameter(lang, "lang");
            params.addParam("dialog_id", id);
            lang = api.toShortLang(lang);
            params.addParam("lang", lang);
            params.addParam("method", "clicks");
            params.addParam("lock", api.lockKey);
            DialogApi.postRequest(api, api.dialogUrl, params, null, 4);
            return Unit.INSTANCE;
          }
        };
        // Same report as the views one but with method clicks; the subscription is not kept, and
        // ErrorConsumer swallows failures.
        Object d = new CompletableFromCallable(callable).subscribeOn(Schedulers.io())
            .subscribe(CompletableNoOpAction.INSTANCE, ErrorConsumer.INSTANCE);
        Intrinsics.checkNotNullExpressionValue(d, "Completable.fromCallable\u2026s.io()).subscribe({}, {})");
        break;
    }
  }

  /**
   * Takes the decoded image: shows it and fits the view's height to it, after layout if needed.
   */
  public static final class ImageCallback implements Consumer<Bitmap> {
    public final MarketingDialogFragment owner;
    public final RoundedImageView imageView;

    public ImageCallback(MarketingDialogFragment owner, RoundedImageView imageView) {
      this.owner = owner;
      this.imageView = imageView;
    }

    @Override public void accept(final Bitmap it) {
      // Stored on the owner before any layout check so onDestroy can free it even if the height is
      // never adjusted.
      owner.bitmap = it;
      imageView.setImageBitmap(it);
      Intrinsics.checkNotNullExpressionValue(imageView, "imageView");
      // A width of 0 is taken to mean the view isn't laid out yet, since adjustImageHeight would
      // then compute height 0; this callback and the bitmap go to ImageLayoutListener on the next
      // global layout.
      if (imageView.getWidth() == 0) {
        Intrinsics.checkNotNullExpressionValue(imageView, "imageView");
        final ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ImageLayoutListener(this, it));
      } else {
        Intrinsics.checkNotNullExpressionValue(it, "it");
        Intrinsics.checkNotNullExpressionValue(imageView, "imageView");
        owner.adjustImageHeight(it, imageView);
      }
    }
  }
}
