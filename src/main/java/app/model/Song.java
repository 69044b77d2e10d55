/*
 * Describes an audio track with its ID, text fields, duration and an optional album bitmap.
 * writeToParcel and Creator.createFromParcel must agree on field order: id, title, artist,
 * duration, uriFile, uriAlbumImage, path. equals and hashCode cover all eight fields including the
 * bitmap, while a parcel round trip drops the bitmap. A song read back from a parcel therefore
 * equals its source only when the source's bitmap is null.
 */
package app.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This data class describes a song.
 */
public final class Song implements Parcelable {
    /** Track identifier. */
    public long id;
    /** Track title. */
    @NotNull
    public String title;
    /** Track artist. */
    @NotNull
    public String artist;
    /** Track duration. */
    public long duration;
    /** Track file URI. */
    @NotNull
    public String uriFile;
    /** Track album image URI. */
    @NotNull
    public String uriAlbumImage;
    /** Path to the track file. */
    @NotNull
    public String path;
    /** Album image presented as a bitmap. */
    @Nullable
    public Bitmap bitmap;

    /**
     * Stores the arguments as given, bitmap included, with no defaulting.
     */
    public Song(long id, @NotNull String title, @NotNull String artist,
                long duration, @NotNull String uriFile,
                @NotNull String uriAlbumImage,
                @NotNull String path, @Nullable Bitmap bitmap) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.uriFile = uriFile;
        this.uriAlbumImage = uriAlbumImage;
        this.path = path;
        this.bitmap = bitmap;
    }

    /**
     * Each set bit of mask replaces the matching argument with its default value;
     * the bitmap is always null.
     */
    public Song(long id, String title, String artist, long duration,
                String uriFile, String uriAlbumImage, String path,
                Bitmap bitmap, int mask) {
        // Bit values: 1 id, 2 title, 4 artist, 8 duration, 16 uriFile, 32 uriAlbumImage, 64 path.
        // For example, mask 6 empties title and artist only.
        this((mask & 1) != 0 ? 0L : id,
                (mask & 2) == 0 ? title : "",
                (mask & 4) == 0 ? artist : "", (mask & 8) == 0
                        ? duration : 0L,
                (mask & 16) == 0 ? uriFile : "", (mask & 32)
                        == 0 ? uriAlbumImage : "",
                (mask & 64) == 0 ? path : "", (Bitmap)null);
    }

    /**
     * Mask 255 sets every bit from 1 to 64, so the song gets id 0, duration 0 and empty strings
     * instead of the nulls passed.
     */
    public Song() {
        this(0L, null, null, 0,
                null, null, null, null, 255);
    }

    /**
     * Setters exist only for artist, path, title, uriAlbumImage and uriFile; id, duration and
     * bitmap are changed through their public fields.
     */
    public final void setArtist(@NotNull String artist) {
        this.artist = artist;
    }

    public final void setPath(@NotNull String path) {
        this.path = path;
    }

    public final void setTitle(@NotNull String title) {
        this.title = title;
    }

    public final void setUriAlbumImage(@NotNull String uriAlbumImage) {
        this.uriAlbumImage = uriAlbumImage;
    }

    public final void setUriFile(@NotNull String uriFile) {
        this.uriFile = uriFile;
    }

    @NotNull
    public String toString() {
        return "Song(id=" + this.id + ", title=" + this.title
                + ", artist=" + this.artist + ", duration="
                + this.duration + ", uriFile=" + this.uriFile
                + ", uriAlbumImage=" + this.uriAlbumImage
                + ", path=" + this.path + ", bitmap="
                + this.bitmap + ")";
    }

    /**
     * Folds the fields in declaration order, multiplying by 31 after each and using 0 for null, so
     * it covers the same eight fields as equals.
     */
    public int hashCode() {
        int idHash = Long.hashCode(this.id);
        // The byte is widened to int in each multiplication, so the arithmetic is ordinary int
        // math and wraps on overflow.
        byte prime = 31;
        int result = idHash * prime;
        String value = this.title;
        result = (result + (value != null ? value.hashCode() : 0)) * prime;
        value = this.artist;
        result = (result + (value != null ? value.hashCode() : 0)) * prime;
        result = (result + Long.hashCode(this.duration)) * prime;
        value = this.uriFile;
        result = (result + (value != null ? value.hashCode() : 0)) * prime;
        value = this.uriAlbumImage;
        result = (result + (value != null ? value.hashCode() : 0)) * prime;
        value = this.path;
        result = (result + (value != null ? value.hashCode() : 0)) * prime;
        Bitmap image = this.bitmap;
        return result + (image != null ? image.hashCode() : 0);
    }

    /**
     * Fields are checked in declaration order, and the first mismatch falls through to return
     * false. The bitmap is compared with Intrinsics.areEqual, so two non-null bitmaps count as
     * equal only if Bitmap.equals says so.
     */
    public boolean equals(@Nullable Object other) {
        if (this != other) {
            if (other instanceof Song) {
                Song song = (Song)other;
                if (this.id == song.id) {
                    if (Intrinsics.areEqual(this.title, song.title)) {
                        if (Intrinsics.areEqual(this.artist, song.artist)) {
                            if (this.duration == song.duration) {
                                if (Intrinsics.areEqual(this.uriFile, song.uriFile)) {
                                    if (Intrinsics.areEqual(this.uriAlbumImage,
                                            song.uriAlbumImage)) {
                                        if (Intrinsics.areEqual(this.path, song.path)) {
                                            if (Intrinsics.areEqual(this.bitmap, song.bitmap)) {
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven fields in the exact order createFromParcel reads them; changing the order or a
     * type here without the same change there shifts every later read onto the wrong value.
     */
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.artist);
        parcel.writeLong(this.duration);
        parcel.writeString(this.uriFile);
        parcel.writeString(this.uriAlbumImage);
        parcel.writeString(this.path);
    }



    /**
     * createFromParcel wraps each string in String.valueOf, so a null read from the parcel becomes
     * the text "null" rather than staying null.
     */
    public static final class Creator implements Parcelable.Creator {
        public Creator(DefaultConstructorMarker marker) {
        }

        /**
         * Getting Song dataclass from parcelable data
         * @param parcel parcelable data
         * @return object of class Song
         */
        @NotNull
        public Song createFromParcel(@NotNull Parcel parcel) {
            // The bitmap is not written to the parcel
            Song song = new Song(parcel.readLong(),
                            String.valueOf(parcel.readString()),
                            String.valueOf(parcel.readString()),
                            parcel.readLong(),
                            String.valueOf(parcel.readString()),
                            String.valueOf(parcel.readString()),
                            String.valueOf(parcel.readString()), null);
            return song;
        }
        /**
         * Lets Parcel allocate typed Song arrays when reading arrays of songs.
         */
        @NotNull
        public Song[] newArray(int size) {
            return new Song[size];
        }
    }

    /**
     * Parcelable looks up this public static CREATOR field; the marker argument is ignored, so
     * null is passed.
     */
    public static final Creator CREATOR = new Creator(null);
}
