/* Stand-in for a framework that cannot be had: its JavaScript helpers, as far as the i18n module calls them. */
package com.adventnet.client.util.web;

public final class JSUtil {
    private JSUtil() {
    }

    /** The value's text escaped to stand inside a JavaScript string literal. */
    public static String getEscapedString(Object value) {
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder();
        for (char c : String.valueOf(value).toCharArray()) {
            switch (c) {
                case '\\': escaped.append("\\\\"); break;
                case '\'': escaped.append("\\'"); break;
                case '"': escaped.append("\\\""); break;
                case '\n': escaped.append("\\n"); break;
                case '\r': escaped.append("\\r"); break;
                case '<': escaped.append("\\x3C"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
