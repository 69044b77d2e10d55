/*
 * Keeps one static array of 21 integer resource identifiers in a fixed order, shared by reference
 * with every user.
 */
package app.main;

public final class ThemeAttributes {
    public static final int[] themeAttrs = {2130968653, 2130968659, 2130968727, 2130968761, 2130968763, 2130968884, 2130968885,
            2130968886, 2130969007, 2130969282, 2130969286, 2130969291, 2130969302, 2130969352, 2130969427, 2130969434,
            2130969615, 2130969619, 2130969621, 2130969622, 2130969636};
}
