package app.song.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import app.binding.PlayerBinding;
import app.model.Song;
import io.velbevio.App;
import io.velbevio.R;
import kotlin.jvm.internal.Intrinsics;

/**
 * Row for a song in the crop list; waitingCrop shows a waiting message instead of the title.
 */
public final class CropSongViewHolder extends BaseSongViewHolder {
    public final PlayerBinding binding;

    public CropSongViewHolder(PlayerBinding playerBinding) {
        Intrinsics.checkNotNullParameter(playerBinding, "binding");
        ConstraintLayout constraintLayout = playerBinding.rootView;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
        super(constraintLayout);
        this.binding = playerBinding;
    }

    @Override
    public final void bindSong(Song song, boolean highlighted, boolean waitingCrop) {
        Intrinsics.checkNotNullParameter(song, "song");
        ViewGroup itemLayout = this.binding.itemCropSong;
        Intrinsics.checkNotNullExpressionValue(itemLayout, "binding.itemCropSong");
        App companion = App.Companion;
        int dimension = (int) App.getInstance().getResources().getDimension(R.dimen.all_music_screen_item_height);
        // Width -1 is MATCH_PARENT; height comes from the shared item height dimension.
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, dimension));
        // The background is only set when highlighted and never reset, so a recycled row can keep
        // the highlight.
        if (highlighted) {
            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.play_song_item_backlight));
        }
        Bitmap bitmap = song.bitmap;
        SimpleDraweeView simpleDraweeView = this.binding.avatarAlbumCropSongSimpleDraweeView;
        Intrinsics.checkNotNullExpressionValue(simpleDraweeView, "binding.avatarAlbumCropSongSimpleDraweeView");
        loadAvatar(bitmap, simpleDraweeView, song.uriAlbumImage);
        // The waiting text replaces the title and ends binding early.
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
