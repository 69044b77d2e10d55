package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * This data class describes the track needed to create the crop.
 */
public class TrackSnapshot implements Parcelable {
    /** Track file URI. */
    @NotNull
    public String uriFile;
    /** The time at which the cropping of the track begins. */
    public double startTimeTrack;
    /** The time at which the track begins to play */
    public double startPosInMixer;
    /** Length of the track. */
    public double longTrack;
    /** Volume of the track. */
    public float volumeTrack;

    /**
     * A null uriFile is stored as given; this constructor does not check it.
     */
    public TrackSnapshot(String uriFile, double startTimeTrack,
                         double startPosInMixer, double longTrack, float volumeTrack) {
        this.uriFile = uriFile;
        this.startTimeTrack = startTimeTrack;
        this.startPosInMixer = startPosInMixer;
        this.longTrack = longTrack;
        this.volumeTrack = volumeTrack;
    }

    public TrackSnapshot() {
        this("", 0., 0., 0., 0f);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order here is string, then three doubles, then a float, and the reader follows the same
     * order.
     */
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        parcel.writeString(this.uriFile);
        parcel.writeDouble(this.startTimeTrack);
        parcel.writeDouble(this.startPosInMixer);
        parcel.writeDouble(this.longTrack);
        parcel.writeFloat(this.volumeTrack);
    }

    public static final class Creator implements Parcelable.Creator {
        public Creator(DefaultConstructorMarker marker) {
        }

        /**
         * getting TrackSnapshot dataclass from parcelable data
         * @param parcel parcelable data
         * @return object of class TrackSnapshot
         */
        @NotNull
        public TrackSnapshot createFromParcel(@NotNull Parcel parcel) {
            // A null URI comes back as the text "null" because of String.valueOf.
            TrackSnapshot trackSnapshot = new TrackSnapshot(String.valueOf(parcel.readString()),
                    parcel.readDouble(), parcel.readDouble(),
                    parcel.readDouble(), parcel.readFloat());
            return trackSnapshot;
        }
        @NotNull
        public TrackSnapshot[] newArray(int size) {
            return new TrackSnapshot[size];
        }
    }

    public static final TrackSnapshot.Creator CREATOR = new TrackSnapshot.Creator(null);
}
