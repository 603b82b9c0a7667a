/*
 * Thin wrappers over String.substring; its index rules and exceptions apply unchanged.
 */
package ZalleVo;

/**
 * String helpers.
 */
class TextUtil {

    static String substring(String s, int start, int end) {
        return s.substring(start, end);
    }

    static String substring(String s, int start) {
        return s.substring(start);
    }
}
