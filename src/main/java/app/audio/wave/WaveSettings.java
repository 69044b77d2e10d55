/*
 * Empty class with no members, so its instances carry no data.
 */
package app.audio.wave;

public final class WaveSettings {
}
