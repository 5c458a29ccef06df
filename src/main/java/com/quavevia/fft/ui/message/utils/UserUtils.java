/*
 * Groups a static helper that takes a context, a user name and an image view for avatar display.
 */
package com.quavevia.fft.ui.message.utils;

import android.content.Context;
import android.widget.ImageView;

public class UserUtils {

	public static void setUserAvatar(Context context, String name, ImageView iv) {
	}
}
