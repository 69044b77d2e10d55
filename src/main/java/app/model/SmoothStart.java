package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * This data class describes
 * smoothStart of track in time.
 */
public final class SmoothStart implements Parcelable {
    /** The time at which the smoothStart of the track begins. */
    public double startPosInMixer;
    /** The time at which the smoothStart of the track end. */
    public double smoothStartEnd;
    /** The duration of the track smoothStart. */
    public int smoothStart;

    /**
     * No check is made that smoothStartEnd is at or after startPosInMixer.
     */
    public SmoothStart(double startPosInMixer, double smoothStartEnd, int smoothStart) {
        this.startPosInMixer = startPosInMixer;
        this.smoothStartEnd = smoothStartEnd;
        this.smoothStart = smoothStart;
    }

    public SmoothStart() {
        this(0., 0., 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        // Write order is double, double, int, and createFromParcel reads in the same order.
        parcel.writeDouble(this.startPosInMixer);
        parcel.writeDouble(this.smoothStartEnd);
        parcel.writeInt(this.smoothStart);
    }

    public static final class Creator implements android.os.Parcelable.Creator {
        public Creator(DefaultConstructorMarker marker) {
        }

        /**
         * getting SmoothStart dataclass from parcelable data
         * @param parcel parcelable data
         * @return object of class SmoothStart
         */
        public SmoothStart createFromParcel(@NotNull Parcel parcel) {
            // The arguments are read left to right, matching the write order.
            SmoothStart smoothStart = new SmoothStart(
                    parcel.readDouble(), parcel.readDouble(),
                    parcel.readInt() );
            return smoothStart;
        }

        @NotNull
        public SmoothStart[] newArray(int size) {
            return new SmoothStart[size];
        }
    }

    public static final Creator CREATOR = new Creator(null);
}
