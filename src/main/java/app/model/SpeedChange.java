package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * This data class describes
 * speed of track in time.
 */
public final class SpeedChange implements Parcelable {
    /** The time at which the speed changes start. */
    public double startPosInMixer;
    /** The time at which the speed changes end. */
    public double endPosInMixer;
    /** The coefficient of the speed change. */
    public float speed;

    /**
     * No check is made that the end is after the start or that speed is positive.
     */
    public SpeedChange(double startPosInMixer, double endPosInMixer, float speed) {
        this.startPosInMixer = startPosInMixer;
        this.endPosInMixer = endPosInMixer;
        this.speed = speed;
    }

    public SpeedChange() {
        // The default speed is 0, not 1.
        this(0., 0., 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        // Fields are written in this order and must be read back in the same order by
        // createFromParcel.
        parcel.writeDouble(this.startPosInMixer);
        parcel.writeDouble(this.endPosInMixer);
        parcel.writeFloat(this.speed);
    }

    public static final class Creator implements android.os.Parcelable.Creator {
        public Creator(DefaultConstructorMarker marker) {
        }

        /**
         * getting SpeedChange dataclass from parcelable data
         * @param parcel parcelable data
         * @return object of class SpeedChange
         */
        public SpeedChange createFromParcel(@NotNull Parcel parcel) {
            // Java evaluates arguments left to right, so the first readDouble is the start and the
            // second the end, matching the write order.
            SpeedChange speedChange = new SpeedChange(
                    parcel.readDouble(), parcel.readDouble(),
                    parcel.readFloat());
            return speedChange;
        }

        @NotNull
        public SpeedChange[] newArray(int size) {
            return new SpeedChange[size];
        }
    }

    public static final Creator CREATOR = new Creator(null);
}
