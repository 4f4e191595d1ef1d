/*
 * Command that hands its list of update DTOs to triggerDelayUpdateEvent and returns that call's
 * Boolean as its own result.
 */
package com.zalmevel.workflow.list.cmd.delaycomp;

import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompUpdateDto;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompUpdateUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class WflDelayUpdateTodoOrDoneCmd extends AbstractCommand<Boolean> {

	private List<WflDelayCompUpdateDto> wflDelayDtoList;
	@Autowired
	private WflDelayCompUpdateUtil      wflDelayCompUpdateUtil;

	public WflDelayUpdateTodoOrDoneCmd(List<WflDelayCompUpdateDto> wflDelayDtoList) {
		this.wflDelayDtoList = wflDelayDtoList;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// No validation or exception handling here; both are left to the util.
		return wflDelayCompUpdateUtil.triggerDelayUpdateEvent(wflDelayDtoList);
	}

}
