package app.host;

public final class StringDecoder {
    // Returns the text as it is given.
    public static String decodeTextAlt(String text) {
        return text;
    }
}
