package io.velbevio;

import java.nio.charset.StandardCharsets;

/**
 * {@link #readTrackCoverImageFromTag(String, CoverImageData)} устанавливает данные в соответствующие поля
 */
public final class CoverImageData {

  /**
   * Filled in place by the native read. Either array may stay null.
   */
  public byte[] imageData;
  public byte[] imageHash;

  /** Читает обложку трека из тегов файла. */
  public static native void readTrackCoverImageFromTag(final String filePath, final CoverImageData coverImage);

  /** Пишет обложку трека в теги файла. */
  public static native void writeTrackCoverImageToTag(final String filePath, final byte[] imageData);

  @Override
  public String toString() {
    // A null array prints "null". Hash bytes are shown as UTF-8 text, and an empty hash prints as
    // null.
    return "CoverImageData{" +
        "imageData.size = " + (imageData != null ? imageData.length : null) +
        ", imageHash = '" + (imageHash != null && imageHash.length != 0 ? new String(imageHash, StandardCharsets.UTF_8) : null) + '\'' +
        '}';
  }
}
