/*
 * Turns Unix timestamps in seconds, passed as strings, into relative text or yyyy-MM-dd text on a
 * TextView, and shortens large counts. Each method parses its string with Integer.parseInt, so
 * every input must be a decimal integer within int range or a NumberFormatException is thrown.
 */
package com.garvatia.utils;

import android.annotation.SuppressLint;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//处理时间格式的类
@SuppressLint("SimpleDateFormat")
public class DateUtils {

	@SuppressLint("SimpleDateFormat")
	public static void dateCompare(String serverTime, TextView tView) {
		// 获取当天时间设置为00:00:00 毫秒为0
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date date_00 = cal.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// A time before today's local midnight shows a date unless it is under an hour old.
		// Today's times fall into coarse buckets below: for example, 3 hours ago shows "1小时前" and
		// 7 hours ago shows "6小时前".
		if (date_00.getTime()
				- new Date(Integer.parseInt(serverTime) * 1000L).getTime() > 0) {
			if (new Date().getTime()
					- new Date(Integer.parseInt(serverTime) * 1000L).getTime() < 60 * 60 * 1000) {
				tView.setText("刚刚");
			} else {
				tView.setText(sdf.format(new Date(Integer.parseInt(serverTime) * 1000L)));
			}

		} else {
			if (new Date().getTime()
					- new Date(Integer.parseInt(serverTime) * 1000L).getTime() < 60 * 60 * 1000) {
				tView.setText("刚刚");
			} else if (new Date().getTime()
					- new Date(Integer.parseInt(serverTime) * 1000L).getTime() < 6 * 60 * 60 * 1000) {
				tView.setText("1小时前");
			} else if (new Date().getTime()
					- new Date(Integer.parseInt(serverTime) * 1000L).getTime() < 12 * 60 * 60 * 1000) {
				tView.setText("6小时前");
			} else if (new Date().getTime()
					- new Date(Integer.parseInt(serverTime) * 1000L).getTime() < 24 * 60 * 60 * 1000) {
				tView.setText("12小时前");
			} else {
				tView.setText(sdf.format(new Date(Integer.parseInt(serverTime) * 1000L)));
			}
		}

	}
	
	public static void compareTime(String serverTime, TextView tView) {
		// 获取当天时间设置为00:00:00 毫秒为0
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.MILLISECOND, 0);
				cal.getTime();

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				
				// Counts whole hours by integer division. 150 minutes gives 2, so the text is
				// "2小时前"; under 60 minutes gives 0 and "刚刚"; 24 hours or more shows the date.
				if ((new Date().getTime() - new Date(Integer.parseInt(serverTime) * 1000L).getTime())/(60 * 60 * 1000) == 0) {
					tView.setText("刚刚");
				} else {
					if ((new Date().getTime() - new Date(Integer.parseInt(serverTime) * 1000L).getTime())/(60 * 60 * 1000) < 24) {
						int time1 = (int) ((new Date().getTime() - new Date(Integer.parseInt(serverTime) * 1000L).getTime())/(60 * 60 * 1000));
						tView.setText(time1+"小时前");
					}else {
						tView.setText(sdf.format(new Date(Integer.parseInt(serverTime) * 1000L)));
					}
				}
	}
	
	public static void showNumber(String num, TextView tView) {
		// Both bounds are exclusive: 25000 shows "2w", 25000000 shows "2kw", and exactly 10000 or
		// 10000000 is shown unchanged.
		if (Integer.parseInt(num)>10000 && Integer.parseInt(num)<10000000) {
			tView.setText(Integer.parseInt(num)/10000+"w");
		}else
			if (Integer.parseInt(num)>10000000) {
				tView.setText(Integer.parseInt(num)/10000000 +"kw");
			}else {
				tView.setText(num);
			}
	}
	
}
