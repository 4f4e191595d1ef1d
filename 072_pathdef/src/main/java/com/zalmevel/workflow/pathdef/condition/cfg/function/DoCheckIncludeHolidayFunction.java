/*
 * Asks whether a date range contains any non-working day for the current user. Two positional
 * arguments are parsed by getDate and put in ascending order. They are then sent, with the
 * inherited user's id and tenant key, to WfpFunctionServiceImpl, whose answer is returned. If
 * either argument has an unsupported length, the result is null instead of a boolean.
 */
package com.zalmevel.workflow.pathdef.condition.cfg.function;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.cfg.FunctionUtil;
import com.zalmevel.workflow.pathdef.condition.service.impl.WfpFunctionServiceImpl;
import com.zalmevel.workflow.rule.common.cfg.function.AbstractFunction;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoCheckIncludeHolidayFunction extends AbstractFunction {

    private static Logger logger = LoggerFactory.getLogger(DoCheckIncludeHolidayFunction.class);

	@Override
    public Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception {
        Map<Integer, Object> valueMap = FunctionUtil.getFunctionValueMap(params, valueParams);
        logger.info("dbg===>校验所选日期范围，是否包含非工作日");
        logger.info("dbg===>valueMap:"+valueMap);
        String date1 = DataTransUtil.null2String(valueMap.get(0));
        String date2 = DataTransUtil.null2String(valueMap.get(1));
        
        Date begin = getDate(date1);
        Date end = getDate(date2);
        if(begin!=null&&end!=null){
        	// Swaps the bounds when the first date is later, so the service always receives a
        	// begin no later than the end, whichever order the form fields were filled in.
        	if(begin.compareTo(end)>0){
        		Date temp = begin;
        		begin = end;
        		end = temp;
        	}
        	logger.info("dbg===>date1: "+date1+" date2: "+date2+" begin: "+begin+" end: "+end);
        	logger.info("dbg===>user:"+user.getUserId()+" tenantKey:"+user.getTenantKey());
        	return ServiceUtil.getService(WfpFunctionServiceImpl.class).checkDateIncludeHoliday(user.getUserId(),begin, end,user.getTenantKey());
        }else{
        	return null;
        }
    }
    
    /**
     * Chooses the pattern from the string length: 10 characters is read as a date, 19 as a date
     * and time, and any other length returns null. A string of a supported length that does not
     * parse throws ParseException to the caller rather than returning null.
     */
    public Date getDate(String datetime) throws ParseException {
		int datetimelength = datetime.length();
		String fmtStr = null;
		switch (datetimelength) {
		case 10:
			fmtStr = "yyyy-MM-dd";
			break;
		case 19:
			fmtStr = "yyyy-MM-dd HH:mm:ss";
			break;
		default:
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(fmtStr);
		return sdf.parse(datetime);
	}
}
