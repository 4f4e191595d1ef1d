/*
 * Groups a request's comment log for display, driven by a raw parameter map and answered through
 * WeaResult.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.Map;

public interface RequestFlowSignShowService {

    /**
     * 批注分组
     * @param paramMap
     */
    WeaResult<Object> getRequestLogGroup(Map<String, Object> paramMap);


}
