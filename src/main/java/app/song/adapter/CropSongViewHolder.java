/*
 * Binds one song row on the crop screen. It sizes the row to the shared item height and colors the
 * background for the highlighted song. It then loads the cover and shows either the song title or,
 * while a crop is pending, a waiting message. The binding is public so that CropProgressListener
 * can reach the seek bar and percent label.
 */
package app.song.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import app.binding.ItemCropSongBinding;
import app.model.Song;
import io.velbevio.App;
import io.velbevio.R;
import kotlin.jvm.internal.Intrinsics;

public final class CropSongViewHolder extends BaseSongViewHolder {
    public final ItemCropSongBinding binding;

    public CropSongViewHolder(ItemCropSongBinding playerBinding) {
        super(playerBinding.rootView);
        Intrinsics.checkNotNullParameter(playerBinding, "binding");
        this.binding = playerBinding;
    }

    @Override
    public final void bindSong(Song song, boolean highlighted, boolean waitingCrop) {
        Intrinsics.checkNotNullParameter(song, "song");
        ViewGroup itemLayout = this.binding.itemCropSong;
        Intrinsics.checkNotNullExpressionValue(itemLayout, "binding.itemCropSong");
        int dimension = (int) App.getInstance().getResources().getDimension(R.dimen.all_music_screen_item_height);
        // Height comes from the shared item height dimension.
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimension));
        // Both branches set a color, so a recycled holder never keeps a previous song's highlight.
        if (highlighted) {
            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.play_song_item_backlight));
        } else {
            this.itemView.setBackgroundColor(this.itemView.getResources().getColor(R.color.white));
        }
        // The cover is loaded before the waiting check, so it shows in both states.
        Bitmap bitmap = song.bitmap;
        SimpleDraweeView simpleDraweeView = this.binding.avatarAlbumCropSongSimpleDraweeView;
        Intrinsics.checkNotNullExpressionValue(simpleDraweeView, "binding.avatarAlbumCropSongSimpleDraweeView");
        loadAvatar(bitmap, simpleDraweeView, song.uriAlbumImage);
        // While waitingCrop is true, the text view shows the waiting string instead of the title.
        // The early return keeps the title from overwriting it.
        if (waitingCrop) {
            TextView textView = this.binding.nameArtistCropSongTextView;
            Intrinsics.checkNotNullExpressionValue(textView, "binding.nameArtistCropSongTextView");
            textView.setText(App.getInstance().getResources().getString(R.string.ringtones_screen_is_wait_crop));
            return;
        }
        TextView textView2 = this.binding.nameArtistCropSongTextView;
        Intrinsics.checkNotNullExpressionValue(textView2, "binding.nameArtistCropSongTextView");
        textView2.setText(song.title);
    }
}
