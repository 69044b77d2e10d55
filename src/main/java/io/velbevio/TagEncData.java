package io.velbevio;

import com.mpatric.mp3agic.ID3Wrapper;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v2FrameSet;
import com.mpatric.mp3agic.Mp3File;

/**
 * {@link #readTagsEncoding(String, TagEncData, boolean)} устанавливает данные в соответствующие поля
 */
public final class TagEncData {
  public int bitrate;
  public int duration;
  public int encAlbum;
  public int encArtist;
  public int encComment;
  public int encGenre;
  public int encTitle;
  public String title;
  public String artist;
  public String album;
  public String genre;
  public String comment;

  /**
   * Читает теги файла в поля {@code tag}: the ID3 tags of an MP3 through mp3agic (ID3v2 first,
   * then ID3v1), the length in seconds and the bitrate in kbit/s. enforceLength scans every frame
   * for the exact length, otherwise it is estimated from the first frames. Each enc* field is the
   * ID3v2 text encoding byte of its frame (0 ISO-8859-1, 1 UTF-16, 2 UTF-16BE, 3 UTF-8). A file
   * that can't be read leaves the fields as they are.
   */
  public static void readTagsEncoding(String filePath, TagEncData tag, boolean enforceLength) {
    Mp3File file;
    try {
      file = new Mp3File(filePath, enforceLength);
    } catch (Exception e) {
      return;
    }
    tag.duration = (int) file.getLengthInSeconds();
    tag.bitrate = file.getBitrate();
    ID3v2 v2 = file.hasId3v2Tag() ? file.getId3v2Tag() : null;
    ID3Wrapper tags = new ID3Wrapper(file.hasId3v1Tag() ? file.getId3v1Tag() : null, v2);
    tag.title = tags.getTitle();
    tag.artist = tags.getArtist();
    tag.album = tags.getAlbum();
    tag.genre = tags.getGenreDescription();
    tag.comment = tags.getComment();
    if (v2 != null) {
      tag.encTitle = encoding(v2, "TIT2", "TT2");
      tag.encArtist = encoding(v2, "TPE1", "TP1");
      tag.encAlbum = encoding(v2, "TALB", "TAL");
      tag.encGenre = encoding(v2, "TCON", "TCO");
      tag.encComment = encoding(v2, "COMM", "COM");
    }
  }

  /** The text encoding byte of the first frame under either id, 0 when there is none. */
  private static int encoding(ID3v2 tag, String id, String oldId) {
    ID3v2FrameSet frames = tag.getFrameSets().get(id);
    if (frames == null) frames = tag.getFrameSets().get(oldId);
    if (frames == null || frames.getFrames().isEmpty()) return 0;
    byte[] data = frames.getFrames().get(0).getData();
    return data != null && data.length > 0 ? data[0] : 0;
  }

  @Override
  public String toString() {
    // Encodings, genre and comment are left out of the text.
    return "TagEncData{" +
        "title='" + title + '\'' +
        ", artist='" + artist + '\'' +
        ", album='" + album + '\'' +
        ", duration=" + duration +
        ", bitrate=" + bitrate +
        '}';
  }
}
