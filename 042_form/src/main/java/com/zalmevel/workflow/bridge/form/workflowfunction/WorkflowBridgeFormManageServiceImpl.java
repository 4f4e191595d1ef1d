/*
 * Before a form is saved, it is forced to company ownership and rejected if its name already
 * exists. A duplicate name raises a RuntimeException whose message is localized for the employee's
 * language and tenant. Otherwise the base save runs and its returned form is passed back.
 */
package com.zalmevel.workflow.bridge.form.workflowfunction;

import com.zalmevel.common.form.formmanage.service.FormManageService;
import com.zalmevel.common.form.formmanage.service.impl.FormManageServiceImpl;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.FormType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.Map;

/**
 * @description 表单保存前 事件
 **/
public class WorkflowBridgeFormManageServiceImpl extends FormManageServiceImpl implements FormManageService {

	@Override
	public Form saveManageForm(Form form, SimpleEmployee employee, Map<String, Object> customParam) {
		// Ownership is set before the duplicate check and the save, so both receive the
		// company-owned form.
		form.setOwnership(FormType.company);
		boolean isRename = super.checkFormNameRepeat(form,employee);
        if(isRename){
        	throw new RuntimeException(SystemEnv.getHtmlLabelName(256186L, I18nLanguageUtil.getLangId(employee.getId()),employee.getTenantKey(), "表单名称重复，请修改表单名称再保存"));
		}
		form = super.saveManageForm(form, employee, customParam);

		return form;
	}

}
