/*
 * Represents two loaded-list states as subclasses: SongsLoaded carries songs and CropsLoaded
 * carries crops, both as lists of Song. Callers tell them apart by type.
 */
package app.model;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

public abstract class CropListState {
    public static final class SongsLoaded extends CropListState {
        @NotNull
        public final List<Song> songs;

        public SongsLoaded(@NotNull List<Song> songs) {
            super((DefaultConstructorMarker) null);
            this.songs = songs;
        }
    }

    public static final class CropsLoaded extends CropListState {
        @NotNull
        public final List<Song> crops;

        public CropsLoaded(@NotNull List<Song> crops) {
            super((DefaultConstructorMarker) null);
            this.crops = crops;
        }
    }

    public CropListState() {
    }

    /**
     * The marker argument is ignored. It only gives subclasses a distinct constructor to call, and
     * both pass null.
     */
    public CropListState(DefaultConstructorMarker marker) {
        this();
    }
}
