/*
 * Fills a time-limit reminder configuration with its detail rows for one tenant. execute checks
 * the condition's tenant key and ids and the given DTO, loads the detail entities by the DTO's id
 * and tenant key, copies them into DTOs, and sets them on the same object it returns.
 */
package com.zalmevel.workflow.pathdef.path.cmd.limittime.remind;

import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.WfpLimitTimeDtDto;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.WfpLimitTimeDt;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.limittime.LimitTimeDao;
import com.zalmevel.workflow.pathdef.path.dao.limittime.remind.WfpLimitTimeDtDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能描述: 获取到期提醒数据
 */
public class GetLimitTimeConfigCmd extends AbstractCommand<LimitTimeConfigDto> {

    @Autowired
    WfpLimitTimeDtDao wfpLimitTimeDtDao;

    @Autowired
    LimitTimeDao limitTimeDao;

    private LimitTimeConditionsEntity condition;

    private LimitTimeConfigDto limitTimeConfigDto;

    public GetLimitTimeConfigCmd (LimitTimeConditionsEntity condition, LimitTimeConfigDto limitTimeConfigDto) {
        this.condition = condition;
        this.limitTimeConfigDto = limitTimeConfigDto;
    }

    /**
     * 获取到期提醒数据
     */
    @Override
    public LimitTimeConfigDto execute(CommandContext commandContext) {
        // mainid and workflowid only gate the call, which returns null when both are 0; the query
        // itself uses limitTimeConfigDto.getId().
        long mainid = condition.getMainid();
        String tenantKey = condition.getTenantKey();
        long workflowid = condition.getWorkflowid();
        // A null or empty tenant key returns null before any query runs.
        if(StringUtils.isEmpty(tenantKey)){
            return null;
        }
        if(mainid == 0 && workflowid == 0){
            return null;
        }
        if(null == limitTimeConfigDto){
            return null;
        }
        // The caller's DTO is changed in place and returned, so the caller sees the new list even
        // if it ignores the result.
        List<WfpLimitTimeDt> wfpLimitTimeDtList = wfpLimitTimeDtDao.getListByMainidAndTkey(limitTimeConfigDto.getId(), tenantKey);
        List<WfpLimitTimeDtDto> wfpLimitTimeDtDtos = copyProp4List(wfpLimitTimeDtList);
        limitTimeConfigDto.setWfpLimitTimeDtList(wfpLimitTimeDtDtos);
        return limitTimeConfigDto;
    }

    /**
     * 循环复制
     */
    List<WfpLimitTimeDtDto> copyProp4List(List<WfpLimitTimeDt> wfpLimitTimeDtList){
        if(null == wfpLimitTimeDtList){
            return null;
        }
        List<WfpLimitTimeDtDto> res = new ArrayList<>();
        for(WfpLimitTimeDt item : wfpLimitTimeDtList){
            WfpLimitTimeDtDto wfpLimitTimeDtDto = new WfpLimitTimeDtDto();
            // Spring copies the readable properties whose names and types match writable ones on
            // the target; nested objects are shared by reference, not cloned.
            BeanUtils.copyProperties(item, wfpLimitTimeDtDto);
            res.add(wfpLimitTimeDtDto);
        }
        return res;
    }

}
