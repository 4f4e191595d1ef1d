/*
 * Declares removeReqIntoNoDisturb and removeReqOutNoDisturb, which have identical request and
 * wrapped-result types, so only the method chosen separates their effect.
 */
package com.zalmevel.workflow.list.api.rest.operate;

import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.operate.WflOperateNoDisturbDto;
import com.zalmevel.workflow.common.req.list.operate.WflOperateNoDisturbReq;

/**
 * @description: 审批操作
 **/
public interface WflRequestOperateRest {

    WflCommonRtnDTO<WflOperateNoDisturbDto> removeReqIntoNoDisturb(WflOperateNoDisturbReq wflOperateNoDisturbReq);

    WflCommonRtnDTO<WflOperateNoDisturbDto> removeReqOutNoDisturb(WflOperateNoDisturbReq wflOperateNoDisturbReq);
}
