/*
 * Callable that builds the folder tree behind the folder screen and returns the items to show. It
 * queries the media store for audio, turns each row into a Song, and files every song under a
 * chain of Folder nodes named after the directory segments of its path, starting from an unnamed
 * root. The tree is then flattened, and the activity's saved folder path is looked up in it. The
 * activity's currentFolder is set to that folder, or to the root when no path is saved or the path
 * is not found. The result is that folder's subfolders followed by its tracks.
 */
package app.folders;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.media.AudioColumns;
import app.model.Song;

import io.velbevio.foldersScreen.FolderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class FolderLoader implements Callable {
    public final FolderActivity activity;

    public FolderLoader(FolderActivity folderActivity) {
        this.activity = folderActivity;
    }

    @Override
    public Object call() {
        Folder folder = null;

        FolderActivity context = activity;
        Intrinsics.checkNotNullParameter(context, "context");

        Intrinsics.checkNotNullParameter(context, "context");
        final List<Song> songs = new ArrayList<>();

        ContentResolver musicResolver = context.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        // Fields for request : columns selected from a table
        final String[] musicProjection = AudioColumns.projection;
        // No selection, arguments or sort order are passed, so every row of the external audio
        // table is read.
        Cursor musicCursor = musicResolver.query(musicUri, musicProjection, null, null, null);
        if (musicCursor != null) {
            try {
                while (musicCursor.moveToNext()) {
                    // These column indices follow the order of AudioColumns.projection, so
                    // reordering that array means changing these reads.
                    long id = musicCursor.getLong(0);
                    String title = musicCursor.getString(1);
                    String author = musicCursor.getString(2);
                    long duration = musicCursor.getLong(3);
                    String path = musicCursor.getString(4);
                    long albumId = musicCursor.getLong(5);
                    Uri coverUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                    Uri finalMusicUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                    songs.add(new Song(id, title, author, duration, finalMusicUri.toString(), coverUri.toString(), path, null, 128));
                }
            } finally {
                // Closing in finally releases the cursor even if reading a row throws.
                musicCursor.close();
            }
        }

        Folder rootFolder = new Folder("");
        for (Song song : songs) {
            // For example, "/storage/Music/a.mp3" splits into "", "storage", "Music" and "a.mp3",
            // and only "storage" and "Music" are kept as folder names.
            List<String> pathSegments = StringsKt.split(song.path, new char[]{File.separatorChar}, false, 0);
            // Skip the empty segment before the leading separator and the file name at the end
            List<String> folderNameList = pathSegments.subList(1, pathSegments.size() - 1);
            Intrinsics.checkNotNullParameter(song, "audio");
            Folder cursor = rootFolder;

            Intrinsics.checkNotNullParameter(folderNameList, "folderNameList");
            Iterator<String> it = folderNameList.iterator();
            while (true) {
                if (!it.hasNext()) break;
                String folderName = it.next();
                boolean exist = false;

                // Linear search among the current node's children for a folder with this name.
                for (Folder item : cursor.subFolders) {
                    if (Intrinsics.areEqual(item.folderName, folderName)) {
                        folder = item;
                        exist = true;
                        break;
                    }
                }
                // Clearing folder stops a match left over from an earlier segment or song from
                // being reused when this name is new.
                if (!exist) folder = null;
                if (folder == null) {
                    Folder newFolder = new Folder(folderName);
                    newFolder.parent = cursor;
                    // Paths build up from the root's empty path, for example "/storage" and then
                    // "/storage/Music", so they match the song's directory.
                    newFolder.path = cursor.path + File.separatorChar + folderName;
                    cursor.subFolders.add(newFolder);
                    cursor = newFolder;
                } else cursor = folder;
            }
            // The song goes into the deepest folder of its directory chain.
            cursor.tracks.add(song);
        }

        Folder rootNode = rootFolder;

        // Flattening merges names, but each merged node takes the path of the deepest folder it
        // absorbed, so findByPath below still matches those paths.
        Folder.flatten(rootNode);

        String currentFolderPath = activity.currentFolderPath;
        Folder currentFolder = (currentFolderPath != null ? rootNode.findByPath(currentFolderPath) : null);
        FolderActivity activity = this.activity;
        if (currentFolder == null) {
            // A saved path that is no longer found is cleared, and the root is shown instead.
            FolderActivity.setCurrentFolderPath(activity, null);
        } else {
            rootNode = currentFolder;
        }
        activity.currentFolder = rootNode;
        Folder containerFolder = activity.currentFolder;
        Intrinsics.checkNotNull(containerFolder);
        // getItems builds a fresh list, while the tree itself stays reachable through
        // activity.currentFolder.
        return containerFolder.getItems();
    }
}
