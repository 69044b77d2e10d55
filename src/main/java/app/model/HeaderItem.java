package app.model;

import org.jetbrains.annotations.NotNull;

/**
 * This data class stores only one data string.
 */
public class HeaderItem {
    /** Header text. */
    @NotNull
    public String header;

    public HeaderItem() {
        // Mask 1 turns the null argument into an empty header.
        this(null, 1);
    }

    /**
     * A set first bit of mask replaces the header with an empty string.
     */
    public HeaderItem(String header, int mask) {
        // Without this bit set, a null header is stored unchanged.
        if ((mask & 1) != 0) {
            header = "";
        }

        this.header = header;
    }

    public final void setHeader(@NotNull String header) {
        this.header = header;
    }
}
