package io.velbevio;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * {@link #readTrackCoverImageFromTag(String, CoverImageData)} устанавливает данные в соответствующие поля
 */
public final class CoverImageData {

  /**
   * Filled in place by readTrackCoverImageFromTag. Either array may stay null.
   */
  public byte[] imageData;
  public byte[] imageHash;

  /**
   * Читает обложку трека из тегов файла: the first picture of the MP3's ID3v2 tag (mp3agic), and
   * its MD5 as hex text. A file with no picture, or that can't be read, leaves both null.
   */
  public static void readTrackCoverImageFromTag(final String filePath, final CoverImageData coverImage) {
    try {
      Mp3File file = new Mp3File(filePath, false);
      byte[] image = file.hasId3v2Tag() ? file.getId3v2Tag().getAlbumImage() : null;
      if (image == null) return;
      StringBuilder hash = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(image)) hash.append(String.format("%02x", b));
      coverImage.imageData = image;
      coverImage.imageHash = hash.toString().getBytes(StandardCharsets.UTF_8);
    } catch (Exception e) {
      // no readable cover
    }
  }

  /**
   * Пишет обложку трека в теги файла: sets the front cover of the MP3's ID3v2 tag (a new ID3v2.4
   * tag if it has none) and rewrites the file. Throws IllegalStateException when that fails.
   */
  public static void writeTrackCoverImageToTag(final String filePath, final byte[] imageData) {
    try {
      Mp3File file = new Mp3File(filePath, true);
      ID3v2 tag = file.hasId3v2Tag() ? file.getId3v2Tag() : new ID3v24Tag();
      boolean png = imageData.length > 3 && imageData[0] == (byte) 0x89 && imageData[1] == 'P' && imageData[2] == 'N';
      tag.setAlbumImage(imageData, png ? "image/png" : "image/jpeg");
      file.setId3v2Tag(tag);
      File target = new File(filePath);
      File temp = new File(filePath + ".cover");
      file.save(temp.getPath());
      if (!temp.renameTo(target)) {
        temp.delete();
        throw new IllegalStateException("can't replace " + filePath);
      }
    } catch (IllegalStateException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalStateException("can't write the cover of " + filePath, e);
    }
  }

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
