/*
 * Parses color strings in several notations into ARGB ints or a normalized "#rrggbb" string,
 * builds switch thumb and track ColorStateLists from one tint color, and lightens a color in HSL
 * space. The string parsers return or fall back to a default rather than throwing for most bad
 * input, and the two list builders share the state constants below.
 */
package com.obdedor.wanwupai.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.graphics.ColorUtils;

public class ColorUtil {

    /**
     * Framework state attributes; a negated value in a state set means the state must be absent,
     * e.g. -ENABLE_ATTR matches a disabled view.
     */
    private static final int CHECKED_ATTR = android.R.attr.state_checked;
    private static final int ENABLE_ATTR = android.R.attr.state_enabled;
    private static final int PRESSED_ATTR = android.R.attr.state_pressed;

    private ColorUtil() {

    }

    public static int parseColor(String s) {
        return parseColor(s, 0);
    }

    /**
     * Normalizes to "#rrggbb": "abc" becomes "#abc", then "aabbcc" is parsed as hex and
     * reformatted, giving "#aabbcc". Hex digits in that short form come out lowercase.
     */
    public static String standardizeColor(String color) {
        try {
            if (!TextUtils.isEmpty(color)) {
                color = color.trim();
                if (!color.startsWith("#")) {
                    color = "#" + color;
                }
                if (color.length() == 4) {//重新格式化小尺寸的颜色
                    char r = color.charAt(1);
                    char g = color.charAt(2);
                    char b = color.charAt(3);
                    return String.format("#%06x",
                            Integer.parseInt(String.format("%c%c%c%c%c%c", r, r, g, g, b, b), 16));
                }
                // A 7-character value is returned as given, without checking that its digits are
                // hex.
                if (color.length() == 7) {//标准格式
                    return color;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached for null, empty, non-hex short forms (parseInt throws) and any length other than
        // 4 or 7.
        return "#ffffff";//default
    }

    /**
     * Accepts "#RRGGBB", "#RRGGBBAA" with alpha last, or a name or format Color.parseColor knows.
     * Null or empty input yields 0.
     */
    public static int parseRgba(String s) {
        if (s == null || s.length() == 0)
            return 0;

        if (s.charAt(0) == '#') {
            long color;
            if (s.length() == 7) {
                color = Long.parseLong(s.substring(1), 16);
                // Six digits carry no alpha, so the top byte is forced to 0xff to make the color
                // opaque.
                color |= 0x00000000ff000000;
            } else if (s.length() == 9) {
                color = Long.parseLong(s.substring(1, 7), 16);
                long alpha = Long.parseLong(s.substring(7, 9), 16);
                // Trailing alpha moves to the top byte: "#11223380" gives 0x80112233.
                color |= (alpha << 24);
            } else {
                throw new IllegalArgumentException("Unknown color");
            }
            // A long is used so the 24-bit shift and OR cannot overflow; the cast keeps the low 32
            // bits as the ARGB int.
            return (int) color;
        } else {
            try {
                return Color.parseColor(s);
            } catch (IllegalArgumentException e) {
            }
            return 0;
        }
    }

    public static int parseColor(String s, int defaultColor) {

        if (TextUtils.isEmpty(s)) {
            return defaultColor;
        }

        // "#RGB" is expanded by doubling each digit, e.g. "#f0a" becomes "#ff00aa", because
        // Color.parseColor does not take the short form.
        if (s.charAt(0) == '#' && s.length() == 4) {
            char r = s.charAt(1);
            char g = s.charAt(2);
            char b = s.charAt(3);
            String color = "#" + r + r + g + g + b + b;
            return Color.parseColor(color);
        } else {

            try {
                return Color.parseColor(s);
            } catch (Exception e) {

            }
        }

        return defaultColor;
    }

    /**
     * 根据主题色生成开关控件的滑块颜色列表
     *
     * @param tintColor
     * @return
     */
    public static ColorStateList generateThumbColorWithTintColor(int tintColor) {
        // ColorStateList uses the first state set that matches, so the disabled sets come first
        // and the bare checked and unchecked sets last as fallbacks.
        int[][] states = new int[6][];
        states[0] = new int[]{-ENABLE_ATTR, CHECKED_ATTR};
        states[1] = new int[]{-ENABLE_ATTR};
        states[2] = new int[]{PRESSED_ATTR, -CHECKED_ATTR};
        states[3] = new int[]{PRESSED_ATTR, CHECKED_ATTR};
        states[4] = new int[]{CHECKED_ATTR};
        states[5] = new int[]{-CHECKED_ATTR};

        int uncheck = 0xffeeeeee;
        int uncheckedDisable = 0xffbababa;

        int checked = tintColor | 0xff000000;
        // Subtraction lowers only the alpha byte for an opaque tint: 0xff336699 gives 0x66336699.
        // A tint with alpha below 0x99 borrows across the sign bit instead.
        int checkedPressed = tintColor - 0x99000000;
        int checkedDisable = tintColor - 0xaa000000;

        int[] colors = new int[6];
        colors[0] = checkedDisable;
        colors[1] = uncheckedDisable;
        // Pressed uses the same translucent tint whether the switch is checked or not.
        colors[2] = colors[3] = checkedPressed;
        colors[4] = checked;
        colors[5] = uncheck;
        return new ColorStateList(states, colors);
    }

    /**
     * 根据主题色生成开关控件的背景颜色列表
     *
     * @param tintColor
     * @return
     */
    public static ColorStateList generateBackColorWithTintColor(int tintColor) {
        // Same first-match ordering as the thumb list; the pressed sets are listed before the
        // plain checked and unchecked ones.
        int[][] states = new int[6][];
        states[0] = new int[]{-ENABLE_ATTR, CHECKED_ATTR};
        states[1] = new int[]{-ENABLE_ATTR};
        states[2] = new int[]{CHECKED_ATTR, PRESSED_ATTR};
        states[3] = new int[]{-CHECKED_ATTR, PRESSED_ATTR};
        states[4] = new int[]{CHECKED_ATTR};
        states[5] = new int[]{-CHECKED_ATTR};

        // Black at alpha 0x10 and 0x20, i.e. faint translucent grays over whatever lies behind the
        // track.
        int lightGray = 0x10000000;
        int gray = 0x20000000;
        // For an opaque tint this leaves alpha 0x2f, and checkedDisabled leaves 0x1e.
        int checkedPress = tintColor - 0xd0000000;
        int checkedDisabled = tintColor - 0xe1000000;

        int[] colors = new int[6];
        colors[0] = checkedDisabled;
        colors[1] = lightGray;
        colors[2] = colors[4] = checkedPress;
        colors[3] = colors[5] = gray;
        return new ColorStateList(states, colors);
    }

    /**
     * 根据颜色生成高亮色
     *
     * @param color
     * @return
     */
    public static int getHighlightColor(int color) {
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(color, hsl);
        // Raises lightness by 0.1 and clamps to [0, 1], so a lightness of 0.95 ends at 1.0, white.
        hsl[2] += 0.1F;
        hsl[2] = Math.max(0F, Math.min(hsl[2], 1.0F));
        return ColorUtils.HSLToColor(hsl);
    }
}
