/*
 * Picks the timeout setting to use for a request from a list supplied at construction: the first
 * entry is returned, and a null or empty list yields null, so callers can skip the timeout
 * calculation.
 */
package com.zalmevel.workflow.core.cmd.limittime.scan;

import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * 计算超时限制配置 Cmd
 */
public class CalcualteLimitTimeConfigCmd extends AbstractCommand<LimitTimeConfigDto> {

	// 超时限制配置
	private List<LimitTimeConfigDto> configDtoList;

	public CalcualteLimitTimeConfigCmd(List<LimitTimeConfigDto> configDtoList) {
		this.configDtoList = configDtoList;
	}

	@Override
	public LimitTimeConfigDto execute(CommandContext commandContext) {
		// 取第一条超时限制配置
		if (CollectionUtils.isEmpty(configDtoList)) {
			return null;
		}
		// Only list order decides the result and later entries are ignored; for example, a list of
		// three settings returns the one at index 0.
		return configDtoList.get(0);
	}
}
