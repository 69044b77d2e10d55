package app.marketing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import kotlin.jvm.internal.Ref.ObjectRef;

import java.io.File;
import java.util.concurrent.Callable;

public final class BitmapLoadCallable<V> implements Callable<Bitmap> {
  public final ObjectRef<File> fileRef;

  public BitmapLoadCallable(ObjectRef<File> fileRef) {
    this.fileRef = fileRef;
  }

  /**
   * Decodes the file at fileRef.element when called, with full ARGB_8888 color. Returns null if the file
   * can't be decoded.
   */
  @Override public Bitmap call() {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    options.inDither = true;
    return BitmapFactory.decodeFile(fileRef.element.getAbsolutePath(), options);
  }
}
