package app.model;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Either the songs or the crops have been loaded; each state wraps its list without copying it.
 */
public abstract class CropListState {
    public static final class SongsLoaded extends CropListState {
        @NotNull
        public final List<Song> listSong;

        public SongsLoaded(@NotNull List<Song> listSong) {
            super((DefaultConstructorMarker) null);
            this.listSong = listSong;
        }
    }

    public static final class CropsLoaded extends CropListState {
        @NotNull
        public final List<Song> cropList;

        public CropsLoaded(@NotNull List<Song> cropList) {
            super((DefaultConstructorMarker) null);
            this.cropList = cropList;
        }
    }

    public CropListState() {
    }

    /**
     * The marker argument is unused and only forwards to the no-argument constructor.
     */
    public CropListState(DefaultConstructorMarker marker) {
        this();
    }
}
