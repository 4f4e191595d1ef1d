/*
 * Supplies message-template variables for events "80", "81", "83" and "84" of module
 * "workflow/core". Each call returns a fresh one-entry list built from REQUEST_CURRENT_OPERATOR,
 * ignoring paramMap.
 */
package com.zalmevel.workflow.core.cfg.msg;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.em.msg.api.dto.MsgTempVarDto;
import com.zalmevel.em.msg.componet.annotation.MsgTempTypeLink;
import com.zalmevel.em.msg.componet.service.MsgTempVarService;
import com.zalmevel.workflow.core.constant.message.RequestMessageContextEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求 公共提醒 变量
 */
@MsgTempTypeLink(module = "workflow/core", eventIds = {"80","81","83","84"})
public class RequestCommonRemindVariableCfg implements MsgTempVarService{

	@Override
	public List<MsgTempVarDto> getMsgTempVar(Map<String, Object> paramMap) throws Exception {
        List<MsgTempVarDto> destDtoList = new ArrayList<MsgTempVarDto>();
        // This constant replaces the CURRENT_NODE constant used for event "82"; changing it alters
        // the variable for all four events at once.
        RequestMessageContextEnum messageContext = RequestMessageContextEnum.REQUEST_CURRENT_OPERATOR;
        // The entry carries the constant's id, a display name from SystemEnv.getHtmlLabelName, and
        // its content key.
        destDtoList.add(new MsgTempVarDto(messageContext.getId(), SystemEnv.getHtmlLabelName(messageContext.getLabel(),messageContext.getDesc()),messageContext.getContentKey()));
        return destDtoList;
	}

}
