/*
 * Tells whether text is a non-empty string matching Android's built-in email address pattern.
 */
package com.calrevel.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailUtils {


	public static boolean isValidEmail(String ofString) {
		if ( TextUtils.isEmpty(ofString) ) return false;
		return Patterns.EMAIL_ADDRESS.matcher(ofString).matches();
	}

}
