package app.fragment;

/**
 * The hash and toString steps that the generated equals/hashCode/toString methods share: each
 * hash step adds one field's hash to the running value and multiplies by the multiplier.
 */
public final class FragmentUtils {
    public static int combineIntHash(int value, int accumulator, int multiplier) {
        return (accumulator + Integer.hashCode(value)) * multiplier;
    }

    public static int combineBooleanHash(int accumulator, int multiplier, boolean value) {
        return (accumulator + Boolean.hashCode(value)) * multiplier;
    }

    public static int combineStringHash(String value, int accumulator, int multiplier) {
        return (accumulator + value.hashCode()) * multiplier;
    }

    /**
     * Appends the last field and the closing text, and returns the whole string.
     */
    public static String finishToString(StringBuilder builder, String value, String end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
