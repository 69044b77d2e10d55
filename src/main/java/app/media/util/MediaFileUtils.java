/*
 * Helpers for media files: resolving a Uri to a file path, and turning a byte count into megabytes
 * rounded to one decimal.
 */
package app.media.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class MediaFileUtils {
  public static final String TAG = "a";

  public static String getPath(ContentResolver resolver, Uri uri) {
    if (uri == null) {
      return null;
    }
    // Content Uris are looked up in MediaStore's DATA column; any other scheme returns the Uri's
    // own path. The result is null when the query gives no row.
    if ((ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()))) {
      Cursor cursor = null;
      final String column = MediaStore.Images.Media.DATA;
      final String[] projection = {
          column
      };
      try {
        cursor = resolver.query(uri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
          return cursor.getString(cursor.getColumnIndex(column));
        }
      } finally {
        // The cursor is closed in finally so it is released even when the lookup throws.
        if (cursor != null) {
          cursor.close();
        }
      }
      return null;
    } else {
      return uri.getPath();
    }
  }

  public static float getSizeInMB(long sizeInBytes) {
    // Formatting with Locale.US gives a dot decimal separator that Float.valueOf can parse:
    // 1572864 bytes gives 1572864/1024/1024 = 1.5, formatted as 1.5 and returned as 1.5f.
    DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
    decimalFormat.applyPattern("0.0");
    String s = decimalFormat.format(sizeInBytes / 1024f / 1024f);
    Log.e(TAG, "getSizeInMB: " + s);
    return Float.valueOf(s.replaceAll(",", "."));
  }
}
