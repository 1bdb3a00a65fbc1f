/*
 * Holds three public integer id arrays, of six, two and fourteen entries, for other code to read.
 * The array references are final, but their elements can still be changed.
 */
package app.chat;

public final class ThemeAttrs {

    public static final int[] themeAttrIds = new int[] {
            2130903098, 2130903099, 2130903246, 2130903254, 2130903255, 2130903351
    };

    public static final int[] extraAttrIds = new int[] {
            2130903329, 2130903330
    };

    public static final int[] attrIds = new int[] {
            2130903312, 2130903313, 2130903314, 2130903315, 2130903316, 2130903317, 2130903318,
            2130903319, 2130903320, 2130903321, 2130903322, 2130903323, 2130903324, 2130903325
    };
}
