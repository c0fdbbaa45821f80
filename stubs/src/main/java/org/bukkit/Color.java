// Stand-in for the Paper API: an RGB colour.
package org.bukkit;

public final class Color {

    public static final Color WHITE = fromRGB(0xFFFFFF);

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public static Color fromRGB(int rgb) {
        if ((rgb & 0xFFFFFF) != rgb) {
            throw new IllegalArgumentException("Not an RGB colour: " + rgb);
        }
        return new Color(rgb);
    }

    /**
     * Gives #RRGGBB here; Bukkit's Color prints another form.
     */
    @Override
    public String toString() {
        return String.format("#%06X", rgb);
    }
}
