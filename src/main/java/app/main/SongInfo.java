/*
 * Immutable holder of one song's artist, title, length in milliseconds and file path, all set once
 * in the constructor.
 */
package app.main;

public final class SongInfo {
    public final String artist;
    public final long durationMs;
    public final String path;
    public final String title;

    public SongInfo(String artist2, String title2, long durationMs2, boolean hasImage2, String path2) {
        this.artist = artist2;
        this.title = title2;
        this.durationMs = durationMs2;
        this.path = path2;
    }
}
