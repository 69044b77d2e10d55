package unnamed;

import android.content.Context;
import android.net.Uri;

import app.media.util.MediaFileUtils;

/**
 * Turns a content or file Uri into a file path, through MediaFileUtils.getPath: content Uris by the
 * media DATA column, others by the Uri's path. Returns null when no path is found.
 */
public final class UriPathResolver {

  /**
   * Only the ContentResolver of context is used; callers must handle a null result.
   */
  public static String resolvePath(Context context, Uri uri) {
    return MediaFileUtils.getPath(context.getContentResolver(), uri);
  }
}
