/*
 * Binds the row of the song being played. It sizes the row, highlights it when asked, loads the
 * cover, and writes one line that combines artist and title. The waitingCrop flag is not read
 * here.
 */
package app.song.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import app.binding.PlaySongItemBinding;
import app.media.ResourceUtils;
import app.model.Song;
import io.velbevio.App;
import io.velbevio.R;
import kotlin.jvm.internal.Intrinsics;

public final class PlaySongViewHolder extends BaseSongViewHolder {
    public final PlaySongItemBinding binding;

    public PlaySongViewHolder(PlaySongItemBinding playSongItemBinding) {
        super(playSongItemBinding.root);
        Intrinsics.checkNotNullParameter(playSongItemBinding, "binding");
        ConstraintLayout layout = playSongItemBinding.root;
        Intrinsics.checkNotNullExpressionValue(layout, "binding.root");
        this.binding = playSongItemBinding;
    }

    @Override
    public final void bindSong(Song song, boolean highlighted, boolean waitingCrop) {
        Intrinsics.checkNotNullParameter(song, "song");
        ViewGroup itemLayout = this.binding.layout;
        Intrinsics.checkNotNullExpressionValue(itemLayout, "binding.itemPlaySong");
        int dimension = (int) App.getInstance().getResources().getDimension(R.dimen.all_music_screen_item_height);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimension));
        // Both branches set a color, so a recycled holder never keeps a previous highlight.
        if (highlighted) {
            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.play_song_item_backlight));
        } else {
            this.itemView.setBackgroundColor(this.itemView.getResources().getColor(R.color.white));
        }
        Bitmap bitmap = song.bitmap;
        SimpleDraweeView simpleDraweeView = this.binding.avatar;
        Intrinsics.checkNotNullExpressionValue(simpleDraweeView, "binding.avatarAlbumPlaySongSimpleDraweeView");
        loadAvatar(bitmap, simpleDraweeView, song.uriAlbumImage);
        String artist = song.artist;
        // When the artist equals the localized unknown-artist string, only the title is shown;
        // e.g. with that placeholder as artist and title Song, the text is just "Song".
        if (Intrinsics.areEqual(artist, ResourceUtils.getString(R.string.all_music_screen_unknown_artist))) {
            TextView textView = this.binding.artistTextView;
            Intrinsics.checkNotNullExpressionValue(textView, "binding.nameArtistPlaySongTextView");
            textView.setText(song.title);
            return;
        }
        TextView textView2 = this.binding.artistTextView;
        Intrinsics.checkNotNullExpressionValue(textView2, "binding.nameArtistPlaySongTextView");
        // Otherwise artist and title are joined with " - "; e.g. Band and Song give "Band - Song".
        StringBuilder sb = new StringBuilder();
        sb.append(song.artist);
        sb.append(" - ");
        sb.append(song.title);
        textView2.setText(sb.toString());
    }
}
