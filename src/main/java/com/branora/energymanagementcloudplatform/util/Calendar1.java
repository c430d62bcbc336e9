/*
 * A movable date cursor built on one Calendar that starts at construction time. Every
 * previous/next call shifts the same Calendar, so day, month and year moves add up, and the
 * now-named methods return the cursor's position rather than today's date after a move. Each read
 * builds a new US-locale formatter.
 */
package com.branora.energymanagementcloudplatform.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期游标：从今天开始，每次 previous/next 移动一步并返回新位置的文字。
 * 文字格式：日 "yyyy-MM-dd"，月 "yyyy-MM"，年 "yyyy"。
 */
public class Calendar1 {

	private Calendar c = Calendar.getInstance();

	private String format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
	}

	/**
	 * Calendar.add carries into larger fields, so one month back from January gives December of
	 * the year before. Moving months from the 31st lands on the last day of a shorter month.
	 */
	private String move(int field, int n, String pattern) {
		c.add(field, n);
		return format(pattern);
	}

	/** 当前日期 yyyy-MM-dd */
	public String nowdyear() {
		return format("yyyy-MM-dd");
	}

	public String previousyear() {
		return move(Calendar.YEAR, -1, "yyyy");
	}

	public String nextyear() {
		return move(Calendar.YEAR, 1, "yyyy");
	}

	public String nowmonth() {
		return format("yyyy-MM");
	}

	public String previousmonth() {
		return move(Calendar.MONTH, -1, "yyyy-MM");
	}

	public String nextmonth() {
		return move(Calendar.MONTH, 1, "yyyy-MM");
	}

	public String nowday() {
		return format("yyyy-MM-dd");
	}

	public String previousday() {
		return move(Calendar.DAY_OF_MONTH, -1, "yyyy-MM-dd");
	}

	public String nextday() {
		return move(Calendar.DAY_OF_MONTH, 1, "yyyy-MM-dd");
	}

	/** 游标所在的日期 yyyy-MM-dd */
	public String getdate() {
		return format("yyyy-MM-dd");
	}

	public int getyear() {
		return c.get(Calendar.YEAR);
	}

	/** 月份，1 起 */
	public int getmonth() {
		// Calendar.MONTH counts from 0, so January comes back as 1.
		return c.get(Calendar.MONTH) + 1;
	}

	/** 游标移到某年某月 (月份 1 起) 的 1 号 */
	public void setmonth(int year, int month) {
		// Only year, month and day change here; the time of day stays as it was.
		c.set(year, month - 1, 1);
	}

	/** 日期前缀 "yyyy-MM-"，后面接两位的日 */
	public String getNowyearmonth() {
		return format("yyyy-MM-");
	}

	/** 当天几号，两位数字 */
	public String getNowday() {
		return format("dd");
	}

	/** 服务器时间 "yyyy-MM-dd…" 转为横轴文字 "MM-dd"；解析不了就原样返回 */
	public String getStringDateShort6(String s) {
		try {
			// parse reads from the start of the text and ignores what follows, so a time part
			// after the date is allowed. A string that starts with a year followed by -07-03 gives
			// "07-03". Text that does not start with a date throws ParseException and comes back
			// unchanged.
			return new SimpleDateFormat("MM-dd", Locale.US).format(
					new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s));
		} catch (ParseException e) {
			return s;
		}
	}
}
