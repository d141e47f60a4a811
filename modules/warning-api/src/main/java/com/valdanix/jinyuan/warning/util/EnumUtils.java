package com.valdanix.jinyuan.warning.util;

/**
 * Looks up enum constants by their code.
 */
public final class EnumUtils {

    /**
     * An enum whose constants carry a text code.
     */
    public interface CodeEnum {
        String getCode();
    }

    private EnumUtils() {
    }

    /**
     * The constant whose code or name equals the given text, or null when none does or the text is null.
     */
    public static <T extends Enum<T> & CodeEnum> T codeToEnum(Class<T> clazz, String code) {
        if (code == null) {
            return null;
        }
        for (T e : clazz.getEnumConstants()) {
            // Each constant's code is tried before its name, in declaration order, so an earlier
            // constant whose name equals a later one's code wins.
            if (code.equals(e.getCode()) || code.equals(e.name())) {
                return e;
            }
        }
        return null;
    }
}
