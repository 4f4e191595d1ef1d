/*
 * Implements smart counting for workflow requests: computing count settings for a list of request
 * ids or for lists grouped by SmartProcessType, and clearing count settings. None of the methods
 * reads its arguments or keeps state.
 */
package com.zalmevel.workflow.core.api.defimpl.smartprocess;

import com.zalmevel.workflow.common.constant.smart.SmartProcessType;
import com.zalmevel.workflow.common.dto.smartapproval.SmartCountSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.rest.smartprocess.WfcSmartCountRest;

import java.util.List;
import java.util.Map;

public class WfcSmartCountRestDefImpl implements WfcSmartCountRest {
    @Override
    public List<SmartCountSetDto> calculatorFunction(List<Long> requestIds, long workflowId,
                                                     WeaUser user) {
        return null;
    }

    /**
     * The input map is keyed by SmartProcessType. The method returns null rather than an empty map
     * for any input, including an empty map.
     */
    @Override
    public Map<SmartProcessType, List<SmartCountSetDto>> calculatorFunctions(
            Map<SmartProcessType, List<Long>> requestIdMap, long workflowId, WeaUser user) {
        return null;
    }

    /**
     * Returns the primitive false for every call, for an empty list as for any other.
     */
    @Override
    public boolean clearSmartCountSet(List<Long> countSetList, WeaUser user) {
        return false;
    }
}
