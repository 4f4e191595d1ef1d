package com.zalmevel.workflow.core.api.rest.smartprocess;

import com.zalmevel.workflow.common.constant.smart.SmartProcessType;
import com.zalmevel.workflow.common.dto.smartapproval.SmartCountSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * Smart process counts of requests.
 */
public interface WfcSmartCountRest {

    List<SmartCountSetDto> calculatorFunction(List<Long> requestIds, long workflowId, WeaUser user);

    Map<SmartProcessType, List<SmartCountSetDto>> calculatorFunctions(Map<SmartProcessType, List<Long>> requestIdMap, long workflowId, WeaUser user);

    boolean clearSmartCountSet(List<Long> countSetList, WeaUser user);
}
