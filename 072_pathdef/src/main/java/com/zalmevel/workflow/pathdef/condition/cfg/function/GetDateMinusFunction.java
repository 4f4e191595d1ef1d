/*
 * Returns the number of whole days from the second date argument to the first. Both strings are
 * turned into Calendars by getCalendar, and getBetweenDays converts their millisecond difference
 * into days. An empty argument gives 0.
 */
package com.zalmevel.workflow.pathdef.condition.cfg.function;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.cfg.FunctionUtil;
import com.zalmevel.workflow.rule.common.cfg.function.AbstractFunction;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class GetDateMinusFunction extends AbstractFunction {

	@Override
    public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception {
        Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);
        
        String date1 = DataTransUtil.null2String(valueMap.get(0));
        String date2 = DataTransUtil.null2String(valueMap.get(1));
        if("".equals(date1)||"".equals(date2)){
        	return 0;
        }

        // The arguments are passed in reverse, so the result is first minus second: a first date
        // ten days after the second gives 10, and the reverse gives -10.
        return (long)getBetweenDays(date2,date1);
    }
	/**
	 * 计算两个日期之间的间隔天数
	 */
	public int getBetweenDays(String date1, String date2) {
		Calendar fromcalendar = getCalendar(date1);
		Calendar tocalendar = getCalendar(date2);
		if(fromcalendar!=null&&tocalendar!=null){
			// Milliseconds divided by 3600, 24 and 1000 give days; integer division truncates
			// toward zero, so a gap of 36 hours counts as 1.
			return (int) ((tocalendar.getTimeInMillis() - fromcalendar.getTimeInMillis()) / 3600 / 24 / 1000);
		}else{
			// An unsupported length or a parse failure on either side yields 0 days.
			return 0;
		}
	}
	
	/**
	 * Ten characters selects a date pattern and nineteen a date-time pattern; any other length
	 * gives null.
	 */
	public Calendar getCalendar(String datetime) {
		int datetimelength = datetime.length();

		switch (datetimelength) {
		case 10:
			return getCalendar(datetime, "yyyy-MM-dd");
		case 19:
			return getCalendar(datetime, "yyyy-MM-dd HH:mm:ss");
		default:
			return null;
		}
	}
	
	public Calendar getCalendar(String datetime, String formart) {
		SimpleDateFormat SDF = new SimpleDateFormat(formart);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(SDF.parse(datetime));
		} catch (ParseException e) {
			return null;
		}
		return calendar;
	}
}
