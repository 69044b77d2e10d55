/*
 * Separates the free licence level from the paid premium one.
 */
package app.main;

public enum LicenseTier {
    FREE,
    PREMIUM
}
