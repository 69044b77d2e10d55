/*
 * Binds one song row in the full music list. It sizes the row, colors the background for the
 * highlighted song, fills artist, title and a minutes:seconds duration, and loads the cover
 * through the base class. The holder registers itself as the row's touch listener, so pressing a
 * row flips the shared CoverArt.streaming flag.
 */
package app.song.adapter;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import app.binding.AllMusicItemBinding;
import app.media.CoverArt;
import app.model.Song;
import io.velbevio.App;
import io.velbevio.R;
import kotlin.jvm.internal.Intrinsics;

public final class AllMusicViewHolder extends BaseSongViewHolder implements View.OnTouchListener {
    public final AllMusicItemBinding binding;

    public AllMusicViewHolder(AllMusicItemBinding allMusicItemBinding) {
        super(allMusicItemBinding.root);
        Intrinsics.checkNotNullParameter(allMusicItemBinding, "binding");
        ConstraintLayout constraintLayout = allMusicItemBinding.root;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
        this.binding = allMusicItemBinding;
    }

    /** Turns cover streaming off while the item is pressed and back on when it is released. */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        int action = motionEvent.getAction();
        // ACTION_CANCEL is a touch that became a scroll; it ends a touch as ACTION_UP does, and both
        // turn streaming back on.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                CoverArt.streaming = true;
            }
        } else {
            CoverArt.streaming = false;
        }
        // Returning false leaves the event unconsumed, so the row's own press and click handling
        // still receives it.
        return false;
    }

    @Override
    public final void bindSong(Song song, boolean highlighted, boolean waitingCrop) {
        Intrinsics.checkNotNullParameter(song, "song");
        ViewGroup container = this.binding.container;
        Intrinsics.checkNotNullExpressionValue(container, "binding.allMusicItem");
        // getDimension returns pixels as a float, and the cast truncates; e.g. 72.6 becomes 72.
        int dimension = (int) App.getInstance().getResources().getDimension(R.dimen.all_music_screen_item_height);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dimension));
        // Both branches set a color because a recycled holder otherwise keeps the background of
        // the song it showed before.
        if (highlighted) {
            View itemView = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.play_song_item_backlight));
        } else {
            View itemView2 = this.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView2, "itemView");
            itemView2.setBackgroundColor(itemView2.getResources().getColor(R.color.white));
        }
        TextView textView = this.binding.artistTextView;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.nameArtistPlaySongTextView");
        textView.setText(song.artist);
        TextView textView2 = this.binding.titleTextView;
        Intrinsics.checkNotNullExpressionValue(textView2, "binding.titleSongTextView");
        textView2.setText(song.title);
        TextView textView3 = this.binding.timeTextView;
        Intrinsics.checkNotNullExpressionValue(textView3, "binding.timeMusicTextView");
        // The duration is in milliseconds, and integer division drops the fraction; e.g. 185500 ms
        // gives 185 s, which is shown as 3:05.
        long duration = song.duration / 1000;
        long secondsPerMinute = 60;
        long seconds = duration % secondsPerMinute;
        StringBuilder sb = new StringBuilder();
        sb.append(duration / secondsPerMinute);
        sb.append(":");
        StringBuilder sb2 = new StringBuilder();
        sb2.append('0');
        sb2.append(seconds);
        // Seconds under 10 get a leading zero, so the text is 3:05 and not 3:5. Minutes are
        // neither padded nor capped at 59; e.g. 3725 s shows as 62:05.
        sb.append(seconds < 10 ? sb2.toString() : String.valueOf(seconds));
        textView3.setText(sb.toString());
        Bitmap bitmap = song.bitmap;
        SimpleDraweeView simpleDraweeView = this.binding.avatarSimpleDraweeView;
        Intrinsics.checkNotNullExpressionValue(simpleDraweeView, "binding.avatarAlbumPlaySongSimpleDraweeView");
        loadAvatar(bitmap, simpleDraweeView, song.uriAlbumImage);
        // Set again on every bind. The listener is the holder itself, so re-binding only replaces
        // the same reference.
        this.binding.container.setOnTouchListener(this);
    }
}
