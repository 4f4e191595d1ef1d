/*
 * Supplies message-template variables for event "82" of module "workflow/core". Each call builds a
 * new list holding one MsgTempVarDto from the CURRENT_NODE constant of RequestMessageContextEnum,
 * and the paramMap argument is not read.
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

@MsgTempTypeLink(module = "workflow/core", eventIds = {"82"})
public class FlowRemindVariableCfg implements MsgTempVarService{

	@Override
	public List<MsgTempVarDto> getMsgTempVar(Map<String, Object> paramMap) throws Exception {
        List<MsgTempVarDto> destDtoList = new ArrayList<MsgTempVarDto>();
        RequestMessageContextEnum messageContext = RequestMessageContextEnum.CURRENT_NODE;
        // The entry carries the constant's id, a display name from SystemEnv.getHtmlLabelName
        // given its label and desc, and its content key.
        destDtoList.add(new MsgTempVarDto(messageContext.getId(), SystemEnv.getHtmlLabelName(messageContext.getLabel(),messageContext.getDesc()),messageContext.getContentKey()));
        
        return destDtoList;
	}

}
