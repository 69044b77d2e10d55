package app.folders;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Predicate;

/**
 * Matches cache entries whose key is the folder-cover key from FolderCoverPostprocessor.
 */
public final class FolderCacheFilter implements Predicate<CacheKey> {
    public static final FolderCacheFilter instance = new FolderCacheFilter();

    @Override
    public boolean apply(CacheKey obj) {
        // The key text must stay equal to the one FolderCoverPostprocessor.getPostprocessorCacheKey returns.
        return obj.containsUri(Uri.parse("adapter_folder_cache"));
    }
}
