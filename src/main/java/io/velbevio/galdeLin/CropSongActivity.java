package io.velbevio.galdeLin;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The crop screen. Only the part the player needs is here so far: the listener a BassPlayer made
 * on this screen registers, so that the screen can set the player's volume.
 */
public class CropSongActivity extends AppCompatActivity {

  /** The extra under which the song lists hand the song (a Parcelable Song) to this screen. */
  public static final String extraSongKey = "song";


  public interface CropSongListener {
    void applyVolume(float volume);
  }

  public CropSongListener listener;
}
