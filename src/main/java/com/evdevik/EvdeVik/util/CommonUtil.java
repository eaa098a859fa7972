/*
 * Static helpers for screen-size scaling, digit and distance formatting, zodiac icon lookup, link
 * navigation and time-slot selections. getTimeForList and getListFromTime convert in opposite
 * directions between a map of selected slots and a code string such as "6-0,1,3--7-0,2". In that
 * map, key 0 means unlimited, key 1 holds workday slots and key 2 holds rest-day slots, with slot
 * indexes 0 to 2 written as codes 1 to 3. The image-size getters all scale one base size from
 * getElementSzie, which reads the screen in dp through px2dip.
 */
package com.evdevik.EvdeVik.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.ui.setting.CommonProblemActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonUtil {

	public static final String COMMON_PROBLEM = "common_problem";

	public static int HDPI = 240;
	public static int XHDPI = 320;
	public static int XXHDPI = 480;

	/**
	 * Multiplies density by the 160 dpi baseline and rounds down to a bucket. Density 2.0 gives
	 * 320 (XHDPI), 1.5 gives 240 (HDPI), and anything lower also falls to HDPI.
	 */
	public static int getDpi(Context context) {
		int dpi;
		float deusity = context.getResources().getDisplayMetrics().density;
		float dpi_float = 160 * deusity;
		if (dpi_float >= XXHDPI)
			dpi = XXHDPI;
		else if (dpi_float >= XHDPI)
			dpi = XHDPI;
		else
			dpi = HDPI;
		return dpi;
	}

	/**
	 * True only for one or more ASCII digits, so null, empty, "-1" and "1.5" all give false.
	 */
	public static boolean isNumber(String str) {
		boolean isNumber = false;
		if (null == str)
			return isNumber;
		else
			isNumber = str.matches("[0-9]+");
		return isNumber;
	}

	/**
	 * Truncates a decimal string toward zero, so "3.9" becomes "3" and "-3.9" becomes "-3"; an
	 * empty string is returned unchanged.
	 */
	public static String paseDoubleToInt(String value) {
		if (!"".equals(value))
			value = new StringBuilder(String.valueOf((int) Double
					.parseDouble(value))).toString();
		return value;
	}

	/**
	 * Returns display text with one line per selected slot, plus the matching code string. The map
	 * must hold a list at key 0 and, when that list is empty, at keys 1 and 2. Example: key 1
	 * holding [0, 2] and key 2 holding [1] gives code "6-0,1,3--7-0,2" and three lines, where only
	 * the first workday line and the first rest-day line carry their day label.
	 */
	public static String[] getTimeForList(Context context,
			Map<Integer, List<Integer>> value) {
		String time = "";
		String time_temp = "";
		String[] times = new String[2];
		// Any entry under key 0 means no restriction, skips the per-day slots and gives code
		// "5-0".
		if (value.get(0).size() > 0) {
			time = "不限";
			time_temp = "5-0";
		} else {
			Log.v("xiongyun", "value get = " + value.get(1).size());
			String day_work = "工作日";
			String day_break = "休息日";
			// Padding used in place of the day label on later lines of the same day, so the slot
			// times line up; it is one space wider on XXHDPI screens.
			String split = "            ";
			if (getDpi(context) == XXHDPI)
				split = "             ";
			else if (getDpi(context) == XHDPI)
				split = "            ";
			// 工作日
			if (value.get(1).size() > 0) {
				time_temp = new StringBuilder(String.valueOf(time_temp))
						.append("6-0").toString();
				if (value.get(1).contains(new Integer(0))) {
					if (!"".equals(time))
						time += "\n";
					time = new StringBuilder(String.valueOf(time))
							.append(day_work).append("  10：00--13：00")
							.toString();
					time_temp = new StringBuilder(String.valueOf(time_temp))
							.append(",1").toString();
				}
				if (value.get(1).contains(new Integer(1))) {
					if (!"".equals(time))
						time += "\n";
					if (time.contains(day_work))
						time = new StringBuilder(String.valueOf(time))
								.append(split).append("  13：00--18：00")
								.toString();
					else
						time = new StringBuilder(String.valueOf(time))
								.append(day_work).append("  13：00--18：00")
								.toString();
					time_temp = new StringBuilder(String.valueOf(time_temp))
							.append(",2").toString();
				}
				if (value.get(1).contains(new Integer(2))) {
					if (!"".equals(time))
						time += "\n";
					if (time.contains(day_work))
						time = new StringBuilder(String.valueOf(time))
								.append(split).append("  18：00--21：00")
								.toString();
					else
						time = new StringBuilder(String.valueOf(time))
								.append(day_work).append("  18：00--21：00")
								.toString();
					time_temp = new StringBuilder(String.valueOf(time_temp))
							.append(",3").toString();
				}
			}
			// 休息日
			if (value.get(2).size() > 0) {
				// The "--" separator is added only after workday codes, so a selection with only
				// rest days starts directly with "7-0".
				if (!"".equals(time_temp)) {
					time_temp = new StringBuilder(String.valueOf(time_temp))
							.append("--").toString();
				}
				time_temp = new StringBuilder(String.valueOf(time_temp))
						.append("7-0").toString();

				if (value.get(2).contains(new Integer(0))) {
					if (!"".equals(time))
						time += "\n";
					if (time.contains(day_break))
						time = new StringBuilder(String.valueOf(time))
								.append(split).append("  10：00--13：00")
								.toString();
					else
						time = new StringBuilder(String.valueOf(time))
								.append(day_break).append("  10：00--13：00")
								.toString();
					time_temp = new StringBuilder(String.valueOf(time_temp))
							.append(",1").toString();
				}
				if (value.get(2).contains(new Integer(1))) {
					if (!"".equals(time))
						time += "\n";
					if (time.contains(day_break))
						time = new StringBuilder(String.valueOf(time))
								.append(split).append("  13：00--18：00")
								.toString();
					else
						time = new StringBuilder(String.valueOf(time))
								.append(day_break).append("  13：00--18：00")
								.toString();
					time_temp = new StringBuilder(String.valueOf(time_temp))
							.append(",2").toString();
				}
				if (value.get(2).contains(new Integer(2))) {
					if (!"".equals(time))
						time += "\n";
					if (time.contains(day_break))
						time = new StringBuilder(String.valueOf(time))
								.append(split).append("  18：00--21：00")
								.toString();
					else
						time = new StringBuilder(String.valueOf(time))
								.append(day_break).append("  18：00--21：00")
								.toString();
					time_temp = new StringBuilder(String.valueOf(time_temp))
							.append(",3").toString();
				}

			}
		}
		times[0] = time;
		times[1] = time_temp;
		return times;
	}

	/**
	 * Parses a code string back into a map that always has lists at keys 0, 1 and 2, all empty
	 * when value is null. Day code 5 adds 0 under key 0, 6 selects key 1 and any other code
	 * selects key 2. Slot codes 1 to 3 become indexes 0 to 2, so "6-0,1,3" gives key 1 [0, 2]
	 * because the "0" matches no slot. Groups without a "-" are skipped.
	 */
	public static Map<Integer, List<Integer>> getListFromTime(
			String value) {
		Map<Integer, List<Integer>> maps = new HashMap<Integer, List<Integer>>();
		maps.put(0, new ArrayList<Integer>());
		maps.put(1, new ArrayList<Integer>());
		maps.put(2, new ArrayList<Integer>());
		if (null != value) {
			String[] allowDate = value.split("--");
			for (String string : allowDate) {
				String[] time = string.split("-");
				if (time.length >= 2) {
					if ("5".equals(time[0])) {
						maps.get(0).add(new Integer(0));
					} else {
						int index = 0;
						if ("6".equals(time[0]))
							index = 1;
						else
							index = 2;
						String[] timeInDate = time[1].split(",");
						for (String in : timeInDate) {
							if ("1".equals(in))
								maps.get(index).add(new Integer(0));
							else if ("2".equals(in))
								maps.get(index).add(new Integer(1));
							else if ("3".equals(in))
								maps.get(index).add(new Integer(2));
						}
					}
				}
			}
		}
		return maps;
	}

	/**
	 * Picks a base element size from the screen size in dp and returns 40 when context is null. A
	 * width of 600 dp or more gives 50 to 60; below that, smaller heights give 20 to 35. Width
	 * divided by six is kept only when no branch matches. For example, 360 x 640 dp with a 1280 px
	 * height gives 60, while 480 x 800 px at density 1.5 is 320 x 533 dp and gives 35.
	 */
	public static int getElementSzie(Context context) {
		int maxSize = 40;
		if (null != context) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int defalt_Height = px2dip(dm.heightPixels, context);
			int defalt_Width = px2dip(dm.widthPixels, context);
			maxSize = defalt_Width / 6;
			if (defalt_Width >= 800) {
				maxSize = 60;
			} else if (defalt_Width >= 650) {
				maxSize = 55;
			} else if (defalt_Width >= 600) {
				maxSize = 50;
			} else if (defalt_Height <= 400) {
				maxSize = 20;
			} else if (defalt_Height <= 480) {
				maxSize = 25;
			} else if (defalt_Height <= 520) {
				maxSize = 30;
			} else if (defalt_Height <= 570) {
				maxSize = 35;
			} else if (defalt_Height <= 640) {
				if (dm.heightPixels <= 960)
					maxSize = 35;
				else if (dm.heightPixels <= 1000)
					maxSize = 45;
			}
		}
		return maxSize;
	}

	/**
	 * Rounds pixels divided by density to the nearest whole dp, so 1280 px at density 2.0 gives
	 * 640.
	 */
	public static int px2dip(float pxValue, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Default image items are five base sizes wide and seven high, and the minimum is three by
	 * three.
	 */
	public static int getImageMessageItemDefaultWidth(Context context) {
		return getElementSzie(context) * 5;
	}

	public static int getImageMessageItemDefaultHeight(Context context) {
		return getElementSzie(context) * 7;
	}

	public static int getImageMessageItemMinWidth(Context context) {
		return getElementSzie(context) * 3;
	}

	public static int getImageMessageItemMinHeight(Context context) {
		return getElementSzie(context) * 3;
	}

	/**
	 * Maps the twelve Chinese zodiac sign names, Aries through Pisces, to constellation_1 through
	 * constellation_12; any other name, including null, returns 0.
	 */
	public static int getContellationResId(String name) {

		if ("白羊座".equals(name))
			return R.drawable.constellation_1;

		else if ("金牛座".equals(name))
			return R.drawable.constellation_2;

		else if ("双子座".equals(name))
			return R.drawable.constellation_3;

		else if ("巨蟹座".equals(name))
			return R.drawable.constellation_4;

		else if ("狮子座".equals(name))
			return R.drawable.constellation_5;

		else if ("处女座".equals(name))
			return R.drawable.constellation_6;

		else if ("天秤座".equals(name))
			return R.drawable.constellation_7;

		else if ("天蝎座".equals(name))
			return R.drawable.constellation_8;

		else if ("射手座".equals(name))
			return R.drawable.constellation_9;

		else if ("摩羯座".equals(name))
			return R.drawable.constellation_10;

		else if ("水瓶座".equals(name))
			return R.drawable.constellation_11;

		else if ("双鱼座".equals(name))
			return R.drawable.constellation_12;

		return 0;
	}

	/**
	 * Null or empty text gives a could-not-locate message, values below 0.01 give "0.00 km" and
	 * values above 200 give ">200 km"; other values get two decimals. Non-numeric text makes
	 * Float.parseFloat throw NumberFormatException.
	 */
	public static String getDitanceText(String text) {
		if (TextUtils.isEmpty(text))
			return "未能定位";
		Float f = Float.parseFloat(text);
		DecimalFormat df = new DecimalFormat("###.00");
		text = df.format(f);
		if (f < 0.01) {
			text = "0.00 km";
		} else if (f > 200) {
			text = ">200 km";
		} else {
			// The "###.00" pattern drops the leading zero, so 0.5 formats as ".50" and is shown as
			// "0.50 km".
			if (text.startsWith(".")) {
				text = "0" + text;
			}
			text = text + " km";
		}
		return text;
	}

	/**
	 * Only the COMMON_PROBLEM tag opens a screen; any other tag, including null, does nothing.
	 */
	public static void gotoLinkByTag(final Context context,
			final String linkTag) {
		Log.v("xiongyun", "tag = " + linkTag);
		Intent intent = null;
		if (COMMON_PROBLEM.equals(linkTag)) {
			intent = new Intent();
			intent.setClass(context, CommonProblemActivity.class);
		}

		if (null != intent) {
			// The new-task flag lets this start an activity from a context that is not an
			// Activity, such as an application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
