package network;

/**
 * Cleans text read from the ad server's XML. Every method returns null for null.
 */
public final class TextCodec {

    /**
     * Trims the text and resolves XML entities that were escaped twice, e.g. "&amp;amp;" in a URL.
     */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        // "&amp;" is replaced last, so "&amp;lt;" becomes "&lt;", not "<": each call removes one
        // level of escaping.
        return text.trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * Trims surrounding white space.
     */
    public static String sanitize(String text) {
        return text == null ? null : text.trim();
    }

    /**
     * Removes all white space, e.g. line breaks inside a URL.
     */
    public static String normalize(String text) {
        // \s covers spaces, tabs and line breaks.
        return text == null ? null : text.replaceAll("\\s+", "");
    }
}
