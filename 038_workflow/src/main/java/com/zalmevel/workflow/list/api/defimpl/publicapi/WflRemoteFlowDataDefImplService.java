/*
 * Implements the remote flow data service: getUnOperator ignores the request ids, size and
 * pageAble flag and returns null, not a map.
 */
package com.zalmevel.workflow.list.api.defimpl.publicapi;

import com.zalmevel.workflow.common.dto.unoperator.UnOperatorResDto;
import com.zalmevel.workflow.list.api.rest.publicapi.WflRemoteFlowDataService;

import java.util.List;
import java.util.Map;

public class WflRemoteFlowDataDefImplService implements WflRemoteFlowDataService {
    @Override
    public Map<String, UnOperatorResDto> getUnOperator(List<Long> requestId, Integer size, Boolean pageAble) {
        return null;
    }
}
