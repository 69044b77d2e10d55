package io.velbevio;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * {@link #readTagsEncoding(String, TagEncData, boolean)} устанавливает данные в соответствующие поля
 */
public final class TagEncData {

  /**
   * Holds the Kotlin-style static helpers.
   */
  public final static Companion companion = new Companion(null);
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

  /** Читает теги файла в поля {@code tag}. */
  public static native void readTagsEncoding(String filePath, TagEncData tag, boolean enforceLength);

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

  public static final class Companion {
    public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
    }

    /**
     * Default-argument bridge: bit 4 of mask marks enforceLength as omitted, which makes it true.
     * Returns the same object it was given, filled in place.
     */
    public static /* synthetic */ TagEncData readTags$default(Companion companion, String path, TagEncData tagEncData, boolean enforceLength, int mask) {
      if ((mask & 4) != 0) {
        enforceLength = true;
      }
      Intrinsics.checkNotNullParameter(path, "path");
      Intrinsics.checkNotNullParameter(tagEncData, "d");
      readTagsEncoding(path, tagEncData, enforceLength);
      return tagEncData;
    }
  }
}
