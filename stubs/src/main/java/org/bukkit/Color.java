// Stand-in for the Bukkit API (not served by any registry reachable here): only what this plugin calls.
package org.bukkit;

public final class Color {

    public static final Color WHITE = fromRGB(255, 255, 255);
    public static final Color PURPLE = fromRGB(128, 0, 128);

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    /**
     * Components outside 0–255 are not checked here, unlike Bukkit, which throws.
     */
    public static Color fromRGB(int red, int green, int blue) {
        return new Color((red << 16) | (green << 8) | blue);
    }
}
