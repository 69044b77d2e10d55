/*
 * Source of songs: loadTracks returns the songs it finds as a list.
 */
package app.tracks;

import app.model.Song;

import java.util.List;

public interface TrackSource {
    List<Song> loadTracks();
}
