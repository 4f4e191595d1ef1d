/*
 * Sets how far back the overtime scan looks, unless a specific request id greater than zero is
 * being scanned, in which case the running data is returned untouched. The look-back length in
 * months comes from the MAX_OVRTIME_DATE_RANGE global config, defaulting to 6, and is subtracted
 * from the current date.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.entity.overtime.OvertimeRuningDataEntity;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取超时扫描开始时间
 * 
 *
 */
public class GetOvertimeStartTimeCmd extends AbstractOvertimeCommonCmd<OvertimeRuningDataEntity> {
    
    @Autowired
    private WfcGlobalConfigUtil wfcGlobalConfigUtil;
    
    public GetOvertimeStartTimeCmd(OvertimeRuningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public OvertimeRuningDataEntity execute(CommandContext commandContext){
        if(runningData.getRequestId() > 0) {
            return runningData;
        }
        
        GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.MAX_OVRTIME_DATE_RANGE);
        int month = 6;
        if(config != null) {
            // A missing, non-numeric or non-positive value falls back to 6 months: "3" gives 3,
            // while "abc" parses to -1 and "0" stays 0, and both of those give 6.
            int intValue = DataTransUtil.getIntValue(DataTransUtil.null2String(config.getConfigValue()), -1);
            month = intValue <=0 ? month : intValue;
        }
        LocalDateTime startDateTime = DateTimeUtil.getCurrentDate().minusMonths(month);
        runningData.setStartDateTime(startDateTime);
        return runningData;
    }

}
