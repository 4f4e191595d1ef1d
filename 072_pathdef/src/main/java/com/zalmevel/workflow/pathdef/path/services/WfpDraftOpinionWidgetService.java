/*
 * Declares a single copy operation for node annotation widget data, mapping a WfComponentCopyDto
 * to a WfComponentCopyResultDto.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyResultDto;

public interface WfpDraftOpinionWidgetService {

	/**
	 * 复制节点批注组件数据
	 */
	public WfComponentCopyResultDto copyDraftOpinionWidget(WfComponentCopyDto wfComponentCopyDto);
}
