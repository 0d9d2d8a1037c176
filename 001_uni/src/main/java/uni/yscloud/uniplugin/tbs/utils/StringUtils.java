/*
 * Treats a string as non-empty when it is non-null with at least one character, so " " counts.
 */
package uni.yscloud.uniplugin.tbs.utils;

public class StringUtils {
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
