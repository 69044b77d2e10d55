package app.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data class for storing analytics information about a created crop.
 */
public final class AnalyticsCropData {
    /** Name of cropping file. */
    public String titleTrack;
    /** Artist of the track. */
    public String artist;
    /** Duration of cropping sound. */
    public long durationTrack;
    /** Audio format of the crop. */
    public String format;
    /** The time at which the cropping of the original sound begins. */
    public int startCrop;
    /** The time at which the cropping of the original sound ends. */
    public int endCrop;
    /**
     * The time during which
     * the start of sound smooths.
     * */
    public int smoothStart;

    public AnalyticsCropData() {
        // Mask 127 sets all seven bits, so every field starts as its default: empty strings and
        // zeros.
        this(null, null, 0L, null, 0, 0, 0, 127);
    }

    /**
     * Each set bit of mask replaces the matching argument with its default value.
     */
    public AnalyticsCropData(String titleTrack, String artist,
                             long durationTrack, String format,
                             int startCrop, int endCrop, int smoothStart, int mask) {
        // Bit values by field: title 1, artist 2, duration 4, format 8, startCrop 16, endCrop 32,
        // smoothStart 64. For example, mask 5 defaults the title and duration.
        this.titleTrack = (mask & 1) != 0 ? "" : titleTrack;
        this.artist = (mask & 2) != 0 ? "" : artist;
        this.durationTrack = (mask & 4) != 0 ? 0L : durationTrack;
        this.format = (mask & 8) != 0 ? "" : format;
        this.startCrop = (mask & 0x10) != 0 ? 0 : startCrop;
        this.endCrop = (mask & 0x20) != 0 ? 0 : endCrop;
        this.smoothStart = (mask & 0x40) != 0 ? 0 : smoothStart;
    }

    /**
     * Compares all seven fields, the same ones hashCode uses, so equal objects hash alike.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AnalyticsCropData)) return false;
        AnalyticsCropData analyticsCropData = (AnalyticsCropData) other;
        return Intrinsics.areEqual(this.titleTrack, analyticsCropData.titleTrack) &&
                Intrinsics.areEqual(this.artist, analyticsCropData.artist) &&
                this.durationTrack == analyticsCropData.durationTrack &&
                Intrinsics.areEqual(this.format, analyticsCropData.format) &&
                this.startCrop == analyticsCropData.startCrop &&
                this.endCrop == analyticsCropData.endCrop &&
                this.smoothStart == analyticsCropData.smoothStart;
    }

    public int hashCode() {
        // Null strings hash as 0, matching the null-tolerant comparison in equals.
        return ((((((titleTrack != null
                ? titleTrack.hashCode() : 0) * 31 + (artist != null
                ? artist.hashCode() : 0)) * 31 + Long.hashCode(durationTrack)) * 31 + (format != null
                ? format.hashCode() : 0)) * 31 + startCrop) * 31 + endCrop) * 31 + smoothStart;
    }

    public String toString() {
        return "AnalyticsCropData(titleTrack=" + titleTrack + ", " +
                "artist=" + artist + ", " +
                "durationTrack=" + durationTrack + ", " +
                "format=" + format + ", " +
                "startCrop=" + startCrop + ", " +
                "endCrop=" + endCrop + ", " +
                "smoothStart=" + smoothStart + ")";
    }
}
