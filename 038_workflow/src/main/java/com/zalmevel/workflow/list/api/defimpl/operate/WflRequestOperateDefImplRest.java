/*
 * Implements the request operate interface with two methods that each return null without reading
 * their request object, so callers get no WflCommonRtnDTO to inspect.
 */
package com.zalmevel.workflow.list.api.defimpl.operate;

import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.operate.WflOperateNoDisturbDto;
import com.zalmevel.workflow.common.req.list.operate.WflOperateNoDisturbReq;
import com.zalmevel.workflow.list.api.rest.operate.WflRequestOperateRest;

public class WflRequestOperateDefImplRest implements WflRequestOperateRest {
    /**
     * wflOperateNoDisturbReq is never dereferenced, so a null request gives the same null result
     * as a filled one.
     */
    @Override
    public WflCommonRtnDTO<WflOperateNoDisturbDto> removeReqIntoNoDisturb(WflOperateNoDisturbReq wflOperateNoDisturbReq) {
        return null;
    }

    @Override
    public WflCommonRtnDTO<WflOperateNoDisturbDto> removeReqOutNoDisturb(WflOperateNoDisturbReq wflOperateNoDisturbReq) {
        return null;
    }
}
