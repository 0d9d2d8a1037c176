/*
 * Turns caller-supplied strings into a color int or a float, returning the caller's default
 * whenever the string is empty or cannot be parsed.
 */
package uni.yscloud.uniplugin.tbs.utils;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TypeUtils {
	public static int getColor(String colorStr, int colorDefault) {
		try {
			colorDefault = Color.parseColor(colorStr);
		} catch (Exception ignored) { }
		
		return colorDefault;
	}
	
	public static float getNumber(String num, float numDefault) {
		if (TextUtils.isEmpty(num)) {
			return numDefault;
		}
		
		// Only plain non-negative decimals such as "12" or "12.5" match; "-3", ".5" or "1e3" fall
		// back to the default.
		Pattern pattern = Pattern.compile("^[0-9]+(\\.[0-9]+)?$");
		Matcher isNum = pattern.matcher(num);
		if (isNum.matches()) {
			return Float.parseFloat(num);
		}
		
		return numDefault;
	}
}
