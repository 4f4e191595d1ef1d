/*
 * Exposes smart-approval calculation over REST by passing each call to a SmartProcessCountService
 * looked up for the calling user. Calculation can run on one list of request ids, or on several
 * lists grouped by SmartProcessType, and stored count settings can be cleared. No method adds
 * logic of its own, so results and exceptions come straight from the service.
 */
package com.zalmevel.workflow.core.api.rest.impl.smartprocess;

import com.zalmevel.workflow.common.constant.smart.SmartProcessType;
import com.zalmevel.workflow.common.dto.smartapproval.SmartCountSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.api.rest.smartprocess.WfcSmartCountRest;
import com.zalmevel.workflow.verification.services.SmartProcessCountService;
import com.zalmevel.workflow.verification.services.impl.SmartProcessCountServiceImpl;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 智能审批计算函数 rest实现
 */
@Service("workflowCore_SmartCountRest")
public class WfcSmartCountRestImpl implements WfcSmartCountRest {


    private static Logger log = LoggerFactory.getLogger(WfcSmartCountRestImpl.class);


    @Override
    public List<SmartCountSetDto> calculatorFunction(List<Long> requestIds, long workflowId, WeaUser user) {
        return getSmartProcessCountService(user).calculatorFunction(requestIds, workflowId, user);
    }

    @Override
    public Map<SmartProcessType, List<SmartCountSetDto>> calculatorFunctions(Map<SmartProcessType, List<Long>> requestIdMap, long workflowId, WeaUser user) {
        return getSmartProcessCountService(user).calculatorFunctions(requestIdMap, workflowId, user);
    }

    @Override
    public boolean clearSmartCountSet(List<Long> countSetList, WeaUser user) {
        return getSmartProcessCountService(user).clearSmartCountSet(countSetList, user);
    }


    /**
     * Resolves the implementation through ServiceUtil with the caller's user on every call. No
     * instance is kept in a field, so each delegating method supplies its own user.
     */
    private SmartProcessCountService getSmartProcessCountService(WeaUser user) {
        return ServiceUtil.getService(SmartProcessCountServiceImpl.class, user);
    }
}
