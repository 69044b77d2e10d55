/*
 * Immutable pair of a string key and an integer version.
 */
package app.marketing;

public final class DialogKey {
    public final String key;
    public final int version;

    public DialogKey(String key, int version) {
        this.key = key;
        this.version = version;
    }
}
