/*
 * Runs one action from a song's bottom-sheet menu, chosen by the integer code given at
 * construction. SongListActivity.showSongMenu creates one instance per menu icon each time the
 * sheet opens, so every listener holds the song that was tapped. Each branch first logs the click
 * through SongListActivity.trackClick with its icon's view id. It then starts another screen,
 * fires an open-with or share intent, or sets a ringtone, and cancels the activity's bottom sheet.
 * Cases 1 and 2 share the file through a FileProvider content URI.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.model.Song;
import app.premium.FreeActionCounter;

import io.velbevio.R;
import io.velbevio.galdeLin.CropSongActivity;
import io.velbevio.listContacts.ListContactsActivity;

import java.io.File;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Codes as wired in showSongMenu: 0 crop, 1 open with, 2 share, 3 contacts, 4 call, 5 alarm
     * clock, 6 notification; each code logs the matching icon's id.
     */
    public final int action;
    /**
     * Both fields are typed Object and cast in every branch, so activity must be a
     * SongListActivity and song a Song, or onClick fails with a ClassCastException.
     */
    public final Object activity;
    public final Object song;

    public ActionClickListener(int action, Object activity, Object song) {
        this.action = action;
        this.activity = activity;
        this.song = song;
    }

    @Override
    public final void onClick(View it) {
        switch (action) {
            case 0: {
                SongListActivity<?, ?> songListActivity = (SongListActivity<?, ?>) this.activity;
                SongListActivity.trackClick(songListActivity, songListActivity.cropImageView.getId());
                Song cropSong = (Song) song;
                // A copy takes the ".mp3" path, so the listed song keeps its own path.
                if ("CacheVkActivity".equals(songListActivity.getActivityName()))
                    cropSong = new Song(cropSong.id, cropSong.title, cropSong.artist, cropSong.duration, cropSong.uriFile, cropSong.uriAlbumImage, cropSong.path + ".mp3", cropSong.bitmap);
                // Playback stops only after the crop screen is started, and the bottom sheet is
                // cancelled last.
                songListActivity.startActivity(new Intent(songListActivity, CropSongActivity.class).putExtra(CropSongActivity.extraSongKey, cropSong));
                songListActivity.getPlayer().stop();
                ((SongListActivity<?, ?>) activity).getDialog().cancel();
                return;
            }
            case 1: {
                try {
                    SongListActivity<?, ?> songListActivity = (SongListActivity<?, ?>) this.activity;
                    SongListActivity.trackClick(songListActivity, songListActivity.openWithImageView.getId());
                    Intent viewIntent = new Intent("android.intent.action.VIEW");
                    // The flag grants the receiving app read access to the content URI.
                    viewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The file is shared through a content URI for the "io.velbevio" authority rather
                    // than a file path.
                    Uri uri = androidx.core.content.FileProvider.getUriForFile((SongListActivity<?, ?>) activity, "io.velbevio", new File(((Song) song).path));
                    // The data is the FileProvider URI, but the MIME type is looked up from the
                    // song's own uriFile through the content resolver, not from the new URI.
                    viewIntent.setDataAndType(uri, ((SongListActivity<?, ?>) activity).getContentResolver().getType(Uri.parse(((Song) song).uriFile)));
                    ((SongListActivity<?, ?>) activity).startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    Context context = (SongListActivity<?, ?>) activity;
                    Toast.makeText(context, context.getString(R.string.crop_screen_error), Toast.LENGTH_LONG).show();
                } finally {
                    ((SongListActivity<?, ?>) activity).getDialog().cancel();
                }
                return;
            }
            case 2: {
                try {
                    SongListActivity<?, ?> songListActivity = (SongListActivity<?, ?>) this.activity;
                    SongListActivity.trackClick(songListActivity, songListActivity.shareImageView.getId());
                    Intent sendIntent = new Intent("android.intent.action.SEND");
                    Uri uri = androidx.core.content.FileProvider.getUriForFile((SongListActivity<?, ?>) activity, "io.velbevio", new File(((Song) song).path));
                    sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sendIntent.putExtra("android.intent.extra.STREAM", uri);
                    // Unlike case 1, the MIME type here comes from the FileProvider URI itself,
                    // and the same URI is attached as the stream extra for the receiving app.
                    sendIntent.setDataAndType(uri, ((SongListActivity<?, ?>) activity).getContentResolver().getType(uri));
                    ((SongListActivity<?, ?>) activity).startActivity(Intent.createChooser(sendIntent, ""));
                    ((SongListActivity<?, ?>) activity).getDialog().cancel();
                } catch (Exception e) {
                    Context context = (SongListActivity<?, ?>) activity;
                    Toast.makeText(context, context.getString(R.string.error_unable_to_open_activity), Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 3: {
                SongListActivity<?, ?> songListActivity = (SongListActivity<?, ?>) this.activity;
                SongListActivity.trackClick(songListActivity, songListActivity.contactsImageView.getId());
                // The contacts screen gets the song under "song" and the calling screen's simple
                // class name under "NAME_ACTIVITY".
                songListActivity.startActivity(new Intent(songListActivity, ListContactsActivity.class).putExtra("song", (Song) song).putExtra("NAME_ACTIVITY", songListActivity.getActivityName()));
                ((SongListActivity<?, ?>) activity).getDialog().cancel();
                return;
            }
            case 4: {
                SongListActivity<?, ?> songListActivity = (SongListActivity<?, ?>) this.activity;
                SongListActivity.trackClick(songListActivity, songListActivity.callImageView.getId());
                // Cases 4, 5 and 6 differ only in the logged view id and the type passed on: 1, 4
                // and 2. setSongAsRingtone runs only when canUseFreeAction returns false; the
                // sheet closes in both outcomes.
                if (!FreeActionCounter.canUseFreeAction((SongListActivity<?, ?>) activity)) {
                    SongListActivity.setSongAsRingtone((SongListActivity<?, ?>) activity, (Song) song, 1);
                }
                ((SongListActivity<?, ?>) activity).getDialog().cancel();
                return;
            }
            case 5: {
                SongListActivity<?, ?> songListActivity = (SongListActivity<?, ?>) this.activity;
                SongListActivity.trackClick(songListActivity, songListActivity.alarmClockImageView.getId());
                if (!FreeActionCounter.canUseFreeAction((SongListActivity<?, ?>) activity)) {
                    SongListActivity.setSongAsRingtone((SongListActivity<?, ?>) activity, (Song) song, 4);
                }
                ((SongListActivity<?, ?>) activity).getDialog().cancel();
                return;
            }
            case 6: {
                SongListActivity<?, ?> songListActivity = (SongListActivity<?, ?>) this.activity;
                SongListActivity.trackClick(songListActivity, songListActivity.notificationImageView.getId());
                if (!FreeActionCounter.canUseFreeAction((SongListActivity<?, ?>) activity)) {
                    SongListActivity.setSongAsRingtone((SongListActivity<?, ?>) activity, (Song) song, 2);
                }
                ((SongListActivity<?, ?>) activity).getDialog().cancel();
                return;
            }
            default: {
                // Any other code reaches here, and throwing null raises a NullPointerException.
                throw null;
            }
        }
    }
}
