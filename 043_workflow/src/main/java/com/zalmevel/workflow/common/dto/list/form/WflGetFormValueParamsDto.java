/*
 * Serializable parameter bundle naming the requests and workflow whose form values are read. The
 * field ids are split into three lists: common fields, desensitization-amount fields and
 * encrypt-amount fields. formId and formType are separate and set only through setters.
 */
package com.zalmevel.workflow.common.dto.list.form;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@NoArgsConstructor
public class WflGetFormValueParamsDto implements Serializable {

	private List<Long> requestIds;
	
	private long workflowId;
	
	private List<Long> commonFieldIds;
	
	private List<Long> desensitizationAmountFieldIds;
	
	private List<Long> encryptAmountFieldIds;
	
	private long formId;
	
	private WfpRelateFormType formType;

	/**
	 * Sets only the request, workflow and three field-id lists, so formId stays 0 and formType
	 * stays null until their setters run. Each list is stored by reference rather than copied.
	 */
	public WflGetFormValueParamsDto(List<Long> requestIds, long workflowId, List<Long> commonFieldIds,
			List<Long> desensitizationAmountFieldIds, List<Long> encryptAmountFieldIds) {
		this.requestIds = requestIds;
		this.workflowId = workflowId;
		this.commonFieldIds = commonFieldIds;
		this.desensitizationAmountFieldIds = desensitizationAmountFieldIds;
		this.encryptAmountFieldIds = encryptAmountFieldIds;
	}

}
