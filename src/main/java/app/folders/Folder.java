/*
 * Tree node for a folder hierarchy of songs, where each node holds a display name, a parent link,
 * a path, its direct tracks and its child folders. flatten rewrites the tree in place by merging
 * chains of trackless single-child folders, findByPath searches it depth first by exact path, and
 * countTracks sums tracks recursively. getCoverUri takes the first track's album image, or else
 * the first subfolder's cover, and getItems lists subfolders before tracks for display. Equality
 * and hashing use only folderName.
 */
package app.folders;

import android.net.Uri;

import app.model.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class Folder {
    public String folderName;

    public Folder parent;

    public String path = "";

    public final List<Song> tracks = new ArrayList<>();

    public final List<Folder> subFolders = new ArrayList<>();

    public Folder(String folderName) {
        Intrinsics.checkNotNullParameter(folderName, "folderName");
        this.folderName = folderName;
    }

    /**
     * Collapses folder chains starting at [folder]
     */
    public static final void flatten(Folder folder) {
        Intrinsics.checkNotNullParameter(folder, "folder");
        int subFoldersSize = folder.subFolders.size();
        if (subFoldersSize == 0) return;

        // A folder without tracks and with a single subFolder is merged with that subFolder.
        if (folder.tracks.isEmpty() && subFoldersSize == 1) {
            Folder subFolder = folder.subFolders.get(0);

            // On a '/' separator, a trackless "storage" whose only child is "emulated" becomes
            // "storage/emulated" and takes over the child's path, tracks and children.
            folder.folderName = folder.folderName + File.separatorChar + subFolder.folderName;
            folder.path = subFolder.path;
            folder.tracks.addAll(subFolder.tracks);
            folder.subFolders.clear();
            folder.subFolders.addAll(subFolder.subFolders);

            // Re-parent the adopted children; otherwise their parent links would still point at
            // the discarded subfolder.
            for (Folder item : folder.subFolders) item.parent = folder;
            // Recurse on the same node because the adopted children may again be a single
            // trackless folder, so merging repeats until the chain ends.
            flatten(folder);
        } else {
            for (Folder subFolder : folder.subFolders) flatten(subFolder);
        }
    }

    public final Folder findByPath(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        // Paths are compared exactly, and the search returns the first match in depth-first order.
        if (Intrinsics.areEqual(path, this.path)) return this;

        Folder folder = null;
        for (Folder item : subFolders) {
            folder = item.findByPath(path);
            if (folder != null) break;
        }
        return folder;
    }

    public final Uri getCoverUri() {
        Iterator<Song> songIterator = tracks.iterator();
        Song firstSong = songIterator.hasNext() ? songIterator.next() : null;
        String coverUri = firstSong != null ? firstSong.uriAlbumImage : null;
        if (coverUri == null) {
            Iterator<Folder> folderIterator = subFolders.iterator();
            // Only the first subfolder is consulted, and its cover is resolved the same way,
            // recursively.
            if (folderIterator.hasNext()) coverUri = String.valueOf(folderIterator.next().getCoverUri());
        }
        return Uri.parse(coverUri);
    }

    public final int countTracks() {
        int count = this.tracks.size();
        for (Folder subFolder : subFolders) count += subFolder.countTracks();
        return count;
    }

    public final List<Object> getItems() {
        // Capacity is sized exactly, and subfolders are added first so they appear above tracks.
        ArrayList<Object> items = new ArrayList<>(subFolders.size() + tracks.size());
        items.addAll(subFolders);
        items.addAll(tracks);
        return items;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            // Two distinct folders with the same name compare equal even when their paths or
            // contents differ.
            return (other instanceof Folder) && Intrinsics.areEqual(folderName, ((Folder) other).folderName);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = folderName;
        return str != null ? str.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Folder(folderName=" + folderName + ")";
    }
}
