package com.belvinor.www.fireboltt.notification;

/**
 * Makes notification and SMS text fit for the watch: line breaks and tabs become spaces; other
 * control characters and emoji (characters beyond the 16-bit range, with their joiners and
 * variation selectors) are dropped.
 */
public class TextSanitizer {

    public static String sanitize(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            if (c == '\n' || c == '\r' || c == '\t') {
                out.append(' ');
            } else if (!Character.isISOControl(c) && !Character.isSupplementaryCodePoint(c)
                    && c != 0x200D && c != 0xFE0F) {
                out.appendCodePoint(c);
            }
        }
        return out.toString();
    }
}
