package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * This data class describes one crop request: the song to crop and the
 * special effects collected from the crop screen. It is sent to the crop
 * service as the extra "cropData".
 */
public final class CropData implements Parcelable {
    /** The song the crop is made from. */
    public Song cropFile;
    /** True when the source is a video whose sound becomes the ringtone. */
    public boolean isVideo;
    /** Title of the ringtone being made. */
    public String titleRingtone;
    /** Duration of the crop in milliseconds. */
    public long duration;
    /** Name of the cached copy of the source file. */
    public String fileName;
    /** Format (extension) of the source song. */
    public String formatSong;
    /** Start marker in seconds. */
    public double startCrop;
    /** End marker in seconds. */
    public double durationCrop;
    /** Length of the mix as "seconds.hundredths". */
    public String durationSongSmoothEnd;
    public double volumeUpDuration;
    public double volumeDownDuration;
    public int startCropPercent;
    public int endCropPercent;
    /**
     * The lists start empty rather than null, so a CropData built in code parcels as empty lists.
     */
    public ArrayList<TrackSnapshot> arraySongForFx = new ArrayList<>();
    public ArrayList<SmoothStart> arraySmoothFx = new ArrayList<>();
    public ArrayList<SpeedChange> arrayChangeSpeed = new ArrayList<>();

    public CropData() {
    }

    @SuppressWarnings("unchecked")
    private CropData(Parcel parcel) {
        // Read in the order of writeToParcel.
        cropFile = parcel.readParcelable(Song.class.getClassLoader());
        // A boolean travels as an int: 1 for true, 0 for false.
        isVideo = parcel.readInt() != 0;
        titleRingtone = parcel.readString();
        duration = parcel.readLong();
        fileName = parcel.readString();
        formatSong = parcel.readString();
        startCrop = parcel.readDouble();
        durationCrop = parcel.readDouble();
        durationSongSmoothEnd = parcel.readString();
        volumeUpDuration = parcel.readDouble();
        volumeDownDuration = parcel.readDouble();
        startCropPercent = parcel.readInt();
        endCropPercent = parcel.readInt();
        // Each list is rebuilt with its element type's CREATOR. A list written as null comes back
        // null, not empty.
        arraySongForFx = parcel.createTypedArrayList(TrackSnapshot.CREATOR);
        arraySmoothFx = parcel.createTypedArrayList(SmoothStart.CREATOR);
        arrayChangeSpeed = parcel.createTypedArrayList(SpeedChange.CREATOR);
    }

    @Override
    public int describeContents() {
        // No file descriptors among the fields, so no flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order is the parcel's format. Any field added, removed or moved must change
        // the constructor at the same place, or every later field reads wrong bytes.
        parcel.writeParcelable(cropFile, flags);
        parcel.writeInt(isVideo ? 1 : 0);
        parcel.writeString(titleRingtone);
        parcel.writeLong(duration);
        parcel.writeString(fileName);
        parcel.writeString(formatSong);
        parcel.writeDouble(startCrop);
        parcel.writeDouble(durationCrop);
        parcel.writeString(durationSongSmoothEnd);
        parcel.writeDouble(volumeUpDuration);
        parcel.writeDouble(volumeDownDuration);
        parcel.writeInt(startCropPercent);
        parcel.writeInt(endCropPercent);
        parcel.writeTypedList(arraySongForFx);
        parcel.writeTypedList(arraySmoothFx);
        parcel.writeTypedList(arrayChangeSpeed);
    }

    /**
     * Parcelable needs this static CREATOR field; it rebuilds the object from the parcel.
     */
    public static final Parcelable.Creator<CropData> CREATOR = new Parcelable.Creator<CropData>() {
        @Override
        public CropData createFromParcel(Parcel parcel) {
            return new CropData(parcel);
        }

        @Override
        public CropData[] newArray(int size) {
            return new CropData[size];
        }
    };
}
