/*
 * True for a null or zero-length String; a string of spaces counts as non-empty.
 */
package cn.ts.gms.utils;

/**
 * @describe 是否为空
 */

public class EmptyUtils {
    public static boolean isEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }
}
