/*
 * A source that returns its songs as a single list.
 */
package app.library.songs;

import app.model.Song;

import java.util.List;

public interface SongSource {
  List<Song> loadSongs();
}
