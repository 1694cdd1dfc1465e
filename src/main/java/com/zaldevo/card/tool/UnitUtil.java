/*
 * Static helpers that format dates, byte sizes, counts and elapsed times as Chinese-labelled text,
 * convert dp to pixels, validate input with regular expressions and hide the soft keyboard. Every
 * check method goes through stringFilter, which needs the whole input to match. The two
 * elapsed-time methods work differently: timeCompare compares the calendar fields of now and a
 * past instant, while convertSecondsToTimeDifference divides a duration given in seconds.
 */
package com.zaldevo.card.tool;

import android.content.Context;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UnitUtil {
	final static int HUNDRED_MILLION = 100000000;
	final static int TEN_THOUSAND = 10000;

	/**
	 * 当前时间转换成字符串：
	 *
	 * @param time
	 * @return
	 */
	public static String convertCurrentData(long time) {

		Date dt = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		String date = sf.format(dt);

		return date;
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 *
	 * @param context
	 * @return
	 */
	public static int convertDipToPx(Context context, float dipValue) {
		// applyDimension returns a float, and the cast truncates it; 1.5dp at density 1.5 is 2.25,
		// which becomes 2.
		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, context.getResources().getDisplayMetrics());
		return pixel;
	}

	public static String formatReadableSize(long size) {
		String readableSize;
		// Integer division picks the unit. For example, 3,500,000 bytes divided by 1,048,576 is 3,
		// so the float 3.338 is formatted as "3.34M".
		if (size / (1024 * 1024) > 0) {
			Float tmpSize = ((float) size) / (1024 * 1024);
			DecimalFormat df = new DecimalFormat("#.00");
			readableSize = df.format(tmpSize) + "M";
		} else if (size / 1024 > 0) {
			// Kilobytes are truncated, so 2047 bytes shows as "1K".
			readableSize = (size / (1024)) + "K";
		} else {
			readableSize = size + "B";
		}

		return readableSize;
	}

	public static String formatReadableSize(String size) {
		String readableSize = "";
		// A null or non-numeric string makes parseLong throw, and the method then returns an empty
		// string.
		try {
			long longSize = Long.parseLong(size);
			readableSize = formatReadableSize(longSize);
		} catch (Exception e) {

		}
		return readableSize;
	}

	public static String formatReadableCount(long count) {
		String message = "";
		// Counts under 10,000 print as they are; larger counts are divided and truncated, so
		// 25,000 gives "2万+" and 250,000,000 gives "2亿+".
		if (count < TEN_THOUSAND) {
			message = String.valueOf(count);
		} else if (count > HUNDRED_MILLION) {
			message = String.valueOf(count / HUNDRED_MILLION).concat("亿+");
		} else {
			message = String.valueOf(count / TEN_THOUSAND).concat("万+");
		}
		return message;
	}

	/**
	 * 将时间 long 格式化
	 */
	public static String formatTime(long time, String pattern) {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// threads.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		return format.format(new Date(time));
	}

	public static String timeCompare(Long ns) {
		Long tms = ns * 1000;// 变成毫秒并且与当前时间比较
		String tstring = "";
		int Y = 0, M = 0, D = 0, H = 0, m = 0;//年月日时分
		int YY = 0, Mo = 0, DD = 0, HH = 0, mm = 0;//年月日时分
		Calendar calendar = Calendar.getInstance();//获取系统的日期
		calendar.setTime(new Date(System.currentTimeMillis()));//获取当前时间
		Y = calendar.get(Calendar.YEAR);//年
		M = calendar.get(Calendar.MONTH) + 1;//月
		D = calendar.get(Calendar.DAY_OF_MONTH);//日
		H = calendar.get(Calendar.HOUR_OF_DAY);//时
		m = calendar.get(Calendar.MINUTE);//分

		calendar.setTime(new Date(tms));
		YY = calendar.get(Calendar.YEAR);
		Mo = calendar.get(Calendar.MONTH) + 1;//月
		DD = calendar.get(Calendar.DAY_OF_MONTH);//日
		HH = calendar.get(Calendar.HOUR_OF_DAY);//时
		mm = calendar.get(Calendar.MINUTE);//分

		// 相差几年
		int temp = Y - YY;
		// The first calendar field with a positive difference decides the text, checked from years
		// down to minutes. For example, a timestamp from earlier the same day, three hours ago,
		// gives "3小时前".
		if (temp > 0) {
			tstring = temp + "年前";
		} else {
			// 相差几个月
			temp = M - Mo;
			if (temp > 0) {
				tstring = temp + "个月前";
			} else {
				// 相差几日
				temp = D - DD;
				if (temp > 0) {
					tstring = temp + "天前";
				} else {
					// 相差几小时
					temp = H - HH;
					if (temp > 0) {
						tstring = temp + "小时前";
					} else {
						// 相差几分钟
						temp = m - mm;
						if (temp > 0) {
							tstring = temp + "分钟前";
						} else {
							// A negative minute difference, as for a later time within the same
							// hour, leaves the result as an empty string.
							if (temp == 0) {
								tstring = "刚刚";
							}
						}
					}
				}
			}
		}
		return tstring;
	}

	public static String convertSecondsToTimeDifference(Long ns) {
		// ns / 60 divides as long before widening, so minutes are whole numbers. Example: 90,000
		// seconds is 1500 minutes; 1500 / 1440 ≥ 1, so the result is "1天前".
		float time = ns / 60;
		String tstring = "";

		// 相差几年
		if (time / (float) (60 * 24 * 31 * 12) >= 1) {
			// A year counts as 12 months of 31 days, and the month branch below also uses 31 days.
			int temp = (int) (time / (float) (60 * 24 * 31 * 12));
			tstring = String.valueOf(temp) + "年前";
		} else {
			//相差几个月
			if (time / (float) (60 * 24 * 31) >= 1) {
				int temp = (int) (time / (float) (60 * 24 * 31));
				tstring = String.valueOf(temp) + "个月前";
			} else {
				//相差几天
				if (time / (float) (60 * 24) >= 1) {
					int temp = (int) (time / (float) (60 * 24));
					tstring = String.valueOf(temp) + "天前";
				} else {
					//相差几小时
					if (time / (float) 60 >= 1) {
						int temp = (int) (time / (float) 60);
						tstring = String.valueOf(temp) + "小时前";
					} else {
						//相差几分钟
						if (time >= 1) {
							int temp = (int) time;
							tstring = String.valueOf(temp) + "分钟前";
						} else {
							//不足一分钟
							if (time < 1) {
								tstring = "刚刚";
							}
						}
					}
				}
			}
		}

		return tstring;
	}


	/**
	 * 检查Email
	 */
	public static boolean checkEmail(String email) {
		// Accepts a local part of letters, digits, underscore, hyphen or dot, then either a dotted
		// domain or a bracketed numeric address, ending in 2–4 letters or 1–3 digits.
		return stringFilter("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$", email);
	}

	/**
	 * 检查身份证号码
	 */
	public static boolean checkIdCard(String idCard) {
		// Accepts either 17 digits followed by a digit or an uppercase X, or exactly 15 digits.
		return stringFilter("(^\\d{17}([0-9]|X)$)|(^\\d{15}$)", idCard);
	}


	/**
	 * 检查手机号码
	 */
	public static boolean checkPhone(String phoneNum) {
		// Needs 11 digits in all: a 1, then 3, 4, 5 or 8, then nine more digits.
		return stringFilter("^[1][3,4,5,8][0-9]{9}$", phoneNum);
	}

	/**
	 * 检查qq
	 */
	public static boolean checkQQ(String qq) {
		// Because matches() covers the whole string, this allows 6 to 11 digits not starting with
		// 0.
		return stringFilter("^[1-9][0-9]{5,10}", qq);
	}

	/**
	 * 检查URL
	 */
	public static boolean checkUrl(String url) {
		// Any letters followed by "://" and then any non-whitespace text are accepted.
		return stringFilter("[a-zA-Z]+://[^\\s]*", url);
	}


	/**
	 * 正则表达式过滤
	 *
	 * @param regEx : 正则表达式
	 * @param input : 待匹配的字符串
	 * @return 匹配结果
	 * @throws PatternSyntaxException
	 */

	public static Boolean stringFilter(String regEx, String input) throws PatternSyntaxException {
		Pattern pattern = Pattern.compile(regEx);
		// Pattern.matcher throws NullPointerException on a null input.
		Matcher matcher = pattern.matcher(input);
		// matches() succeeds only when the entire input fits the pattern, not a substring of it.
		return matcher.matches();
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Context context, IBinder windowToken) {
		InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 places no condition on hiding, such as hiding only input that was shown
		// implicitly; the token identifies the window that owns the focus.
		mInputMethodManager.hideSoftInputFromWindow(windowToken, 0);
	}

}
