/*
 * Helper that returns the current time as text.
 */
package com.branora.energymanagementcloudplatform.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 日期文字 */
public class HandleDate {

	/** 现在的日期时间 "yyyy-MM-dd HH:mm:ss"，用作“最后刷新”时间 */
	public static String ConverToNowData() {
		// A new formatter is built for each call, and it uses the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
