/*
 * Turns a JSON-encoded reminder frequency into a readable label string. getFrequencyStr parses the
 * object, reads the values item1 to item6, and dispatches on item1 to one builder, passing only
 * the items that type uses. By their template text, types 1 to 5 are day, week, month, quarter and
 * year. Each builder starts from a template label filled with the interval, then appends label
 * text chosen by code values. The ordinal and weekday codes map to the same fixed label ids in
 * every builder, and no state is kept between calls.
 */
package com.zalmevel.workflow.engine.applyset.util.todoremind;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * 待办提醒频率Str转化工具类
 *
 */
public class FrequencyUtil {

	/**
	 * 根据待办提醒频率数据，获取频率Str
	 *
	 * @param frequency
	 * @return
	 */
	public static String getFrequencyStr(String frequency) {
		// Null or empty input returns an empty string before any parsing is tried.
		if (frequency == null || "".equals(frequency)) {
			return "";
		}

		JSONObject frequecyObject = JSONObject.parseObject(frequency);
		// All six keys must be present with non-null values, whatever the type, because toString
		// is called on each one; a missing key throws NullPointerException before the switch.
		String frequencyType = frequecyObject.get("item1").toString();
		String interval = frequecyObject.get("item2").toString(); // 间隔
		String detail3 = frequecyObject.get("item3").toString();
		String detail4 = frequecyObject.get("item4").toString();
		String detail5 = frequecyObject.get("item5").toString();
		String detail6 = frequecyObject.get("item6").toString();

		// Type codes outside 1 to 5 reach the empty result below. Example: item1 "4", item2 "2",
		// item3 "1", item4 "10" go to the quarter builder as interval 2, sign 1, day 10.
		switch (frequencyType) {
			case "1":
				return SystemEnv.getHtmlLabelName(212283L, "按日每{0}天", new String[]{interval});
			case "2":
				return getWeekFrequencyStr(interval, detail3);
			case "3":
				return getMonthFrequencyStr(interval, detail3, detail4, detail5);
			case "4":
				return getQuartersFrequencyStr(interval, detail3, detail4);
			case "5":
				return getYearFrequencyStr(interval, detail3, detail4, detail5, detail6);
		}
		return "";
	}

	/**
	 * 年频率提示语
	 *
	 * @param interval     间隔
	 * @param month        月
	 * @param mode         模式（1-日期，其他-星期）
	 * @param signOrOrdinal 正负数/序数
	 * @param dayOrWeekdays  天/星期
	 * @return
	 */
	public static String getYearFrequencyStr(String interval, String month, String mode, String signOrOrdinal, String dayOrWeekdays) {
		// 按年每{0}年{1}月
		String frequencyStr = SystemEnv.getHtmlLabelName(212456L, "按年每{0}年{1}月", new String[]{interval, month});
		// 1：日期
		if ("1".equals(mode)) {
			// 1.正负数
			frequencyStr += SystemEnv.getHtmlLabelName(58956L, "日期");
			// Any sign value other than "1", including null, appends the count-from-end label.
			if ("1".equals(signOrOrdinal)) {
				frequencyStr += SystemEnv.getHtmlLabelName(64864L, "正数");
			} else {
				frequencyStr += SystemEnv.getHtmlLabelName(64865L, "倒数");
			}
			// 2.第几天
			frequencyStr += SystemEnv.getHtmlLabelName(64868L, "第") + dayOrWeekdays + SystemEnv.getHtmlLabelName(61590L, "天");
		} else {
			frequencyStr += SystemEnv.getHtmlLabelName(64850L, "星期");

			// 1.序数
			String weekNumber = "";
			// Ordinals 1 to 5 and 6 (last) are recognised, and any other value appends nothing; a
			// null value throws, as a switch on a null String does.
			switch (signOrOrdinal) {
				case "1":
					weekNumber += SystemEnv.getHtmlLabelName(64851L, "第一个");
					break;
				case "2":
					weekNumber += SystemEnv.getHtmlLabelName(64852L, "第二个");
					break;
				case "3":
					weekNumber += SystemEnv.getHtmlLabelName(64853L, "第三个");
					break;
				case "4":
					weekNumber += SystemEnv.getHtmlLabelName(64854L, "第四个");
					break;
				case "5":
					weekNumber += SystemEnv.getHtmlLabelName(64855L, "第五个");
					break;
				case "6":
					weekNumber += SystemEnv.getHtmlLabelName(64856L, "最后一个");
					break;
			}
			frequencyStr += weekNumber;

			// 2.星期
			String week = "";
			// Comma-separated weekday codes 1 to 7. An unknown code adds no label but still adds
			// its comma, so "1,9" ends as "周一,".
			String[] split = dayOrWeekdays.split(",");
			for (String s : split) {
				switch (s) {
					case "1":
						week += SystemEnv.getHtmlLabelName(64857L, "周一");
						break;
					case "2":
						week += SystemEnv.getHtmlLabelName(64858L, "周二");
						break;
					case "3":
						week += SystemEnv.getHtmlLabelName(64859L, "周三");
						break;
					case "4":
						week += SystemEnv.getHtmlLabelName(64860L, "周四");
						break;
					case "5":
						week += SystemEnv.getHtmlLabelName(64861L, "周五");
						break;
					case "6":
						week += SystemEnv.getHtmlLabelName(64862L, "周六");
						break;
					case "7":
						week += SystemEnv.getHtmlLabelName(64863L, "周日");
						break;
				}

				week += ",";
			}
			// Drops the comma added after the last code. For example, "1,3" builds "周一,周三," and
			// ends as "周一,周三". An empty input splits to one empty element, which still adds one
			// comma, so the length here is never zero.
			week = week.substring(0, week.length() - 1);
			frequencyStr += week;
		}

		return frequencyStr;
	}

	/**
	 * 季度频率提示语
	 *
	 * @param interval   间隔
	 * @param sign       正负数
	 * @param day        天
	 * @return
	 */
	public static String getQuartersFrequencyStr(String interval, String sign, String day) {
		// 按季度每{0}季度
		String frequencyStr = SystemEnv.getHtmlLabelName(212285L, "按季度每{0}季度", new String[]{interval});

		// 1.正负数
		if ("1".equals(sign)) {
			// Unlike the month and year forms, the quarter form has no weekday mode and always
			// counts days. It counts from the start when sign is "1" and from the end otherwise.
			frequencyStr += SystemEnv.getHtmlLabelName(64864L, "正数");
		} else {
			frequencyStr += SystemEnv.getHtmlLabelName(64865L, "倒数");
		}
		// 2.第几天
		frequencyStr += SystemEnv.getHtmlLabelName(64868L, "第") + day + SystemEnv.getHtmlLabelName(61590L, "天");

		return frequencyStr;
	}

	/**
	 * 月频率提示语
	 *
	 * @param interval   间隔
	 * @param mode       模式（1-日期，其他-星期）
	 * @param signOrOrdinal 正负数/序数
	 * @param dayOrWeekday 天/星期
	 * @return
	 */
	public static String getMonthFrequencyStr(String interval, String mode, String signOrOrdinal, String dayOrWeekday) {
		// 按月每{0}月
		String frequencyStr = SystemEnv.getHtmlLabelName(212286L, "按月每{0}月", new String[]{interval});

		// 1：日期
		if ("1".equals(mode)) {
			// 1.正负数
			frequencyStr += SystemEnv.getHtmlLabelName(58956L, "日期");
			if ("1".equals(signOrOrdinal)) {
				frequencyStr += SystemEnv.getHtmlLabelName(64864L, "正数");
			} else {
				frequencyStr += SystemEnv.getHtmlLabelName(64865L, "倒数");
			}
			// 2.第几天
			frequencyStr += SystemEnv.getHtmlLabelName(64868L, "第") + dayOrWeekday + SystemEnv.getHtmlLabelName(61590L, "天");
		} else {
			frequencyStr += SystemEnv.getHtmlLabelName(64850L, "星期");

			// 1.序数
			String weekNumber = "";
			// Same ordinal mapping as in the year builder; unknown values add nothing.
			switch (signOrOrdinal) {
				case "1":
					weekNumber += SystemEnv.getHtmlLabelName(64851L, "第一个");
					break;
				case "2":
					weekNumber += SystemEnv.getHtmlLabelName(64852L, "第二个");
					break;
				case "3":
					weekNumber += SystemEnv.getHtmlLabelName(64853L, "第三个");
					break;
				case "4":
					weekNumber += SystemEnv.getHtmlLabelName(64854L, "第四个");
					break;
				case "5":
					weekNumber += SystemEnv.getHtmlLabelName(64855L, "第五个");
					break;
				case "6":
					weekNumber += SystemEnv.getHtmlLabelName(64856L, "最后一个");
					break;
			}
			frequencyStr += weekNumber;

			// 2.星期
			String week = "";
			// Month mode takes a single weekday code rather than a list, so nothing is split or
			// trimmed; an unknown code adds no label.
			switch (dayOrWeekday) {
				case "1":
					week += SystemEnv.getHtmlLabelName(64857L, "周一");
					break;
				case "2":
					week += SystemEnv.getHtmlLabelName(64858L, "周二");
					break;
				case "3":
					week += SystemEnv.getHtmlLabelName(64859L, "周三");
					break;
				case "4":
					week += SystemEnv.getHtmlLabelName(64860L, "周四");
					break;
				case "5":
					week += SystemEnv.getHtmlLabelName(64861L, "周五");
					break;
				case "6":
					week += SystemEnv.getHtmlLabelName(64862L, "周六");
					break;
				case "7":
					week += SystemEnv.getHtmlLabelName(64863L, "周日");
					break;
			}
			frequencyStr += week;
		}
		return frequencyStr;
	}

	/**
	 * 周频率提示语
	 *
	 * @param interval
	 * @param weekdays
	 * @return
	 */
	public static String getWeekFrequencyStr(String interval, String weekdays) {
		// 按周每{0}周
		String frequencyStr = SystemEnv.getHtmlLabelName(212287L, "按周每{0}周", new String[]{interval});
		// weekdays must be non-null. Each code maps as in the year builder, and the trailing comma
		// is trimmed below.
		String[] split = weekdays.split(",");
		String week = "";
		for (String s : split) {
			switch (s) {
				case "1":
					week += SystemEnv.getHtmlLabelName(64857L, "周一");
					break;
				case "2":
					week += SystemEnv.getHtmlLabelName(64858L, "周二");
					break;
				case "3":
					week += SystemEnv.getHtmlLabelName(64859L, "周三");
					break;
				case "4":
					week += SystemEnv.getHtmlLabelName(64860L, "周四");
					break;
				case "5":
					week += SystemEnv.getHtmlLabelName(64861L, "周五");
					break;
				case "6":
					week += SystemEnv.getHtmlLabelName(64862L, "周六");
					break;
				case "7":
					week += SystemEnv.getHtmlLabelName(64863L, "周日");
					break;
			}
			week += ",";
		}
		week = week.substring(0, week.length() - 1);
		frequencyStr += week;
		return frequencyStr;
	}
}
