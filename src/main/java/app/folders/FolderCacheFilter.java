package app.folders;

import android.net.Uri;

import e.c.d.d.j_2;

/**
 * Matches cache entries whose key is the folder-cover key from FolderCoverPostprocessor.
 */
public final class FolderCacheFilter<T> implements j_2 {
    public static final FolderCacheFilter instance = new FolderCacheFilter();

    @Override
    public boolean a(Object obj) {
        // The key text must stay equal to the one FolderCoverPostprocessor.d returns.
        return ((e.c.b.a.c) obj).b(Uri.parse("adapter_folder_cache"));
    }
}
