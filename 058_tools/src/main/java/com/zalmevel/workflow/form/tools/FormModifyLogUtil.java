/*
 * Sets the operation type recorded on a FormData from a workflow action code, with the
 * monitor-edit flag taking precedence over the code.
 */
package com.zalmevel.workflow.form.tools;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.log.OperationType;

import org.springframework.stereotype.Component;

@Component
public class FormModifyLogUtil {

	/**
	 * Changes formData rather than returning a value. When monitorEditFormData is false, type must
	 * be non-null, because the switch unboxes it.
	 */
	public void getFormOperateType(FormData formData, Integer type, boolean monitorEditFormData) {
		if(monitorEditFormData){
				formData.setType(OperationType.WF_MONITOR_MODIFY);
			return;
		}
		// Any code not listed, such as 1, falls back to SUBMIT.
		switch (type) {
			case 63:
				formData.setType(OperationType.TURN_TODO);
				break;
			case 12:
				formData.setType(OperationType.AGENT);
				break;
			case 7:
				formData.setType(OperationType.ADD_STEP);
				break;
			case 5:
				formData.setType(OperationType.REJECT);
				break;
			case 8:
				formData.setType(OperationType.ADD_OPERATOR);
				break;
			case 23:
				formData.setType(OperationType.SAVE);
				break;
			case 34:
				formData.setType(OperationType.SUBMIT_REJECT_NODE);
				break;
			case 35:
				formData.setType(OperationType.REMARK_ADVICE);
				break;
			case 55:
				formData.setType(OperationType.REPLY);
				break;
			case 65:
				formData.setType(OperationType.REMARK_ADVICE_TURN_TODO);
				break;
			default:
				formData.setType(OperationType.SUBMIT);
				break;
		}
	}

}
