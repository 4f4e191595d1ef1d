/*
 * Copies the form configuration of the old workflow's main form to the new workflow. It does this
 * through the remote form-setting copy service in the "workflow_engine" RPC group, and only for
 * workflows whose related form type is WEA_FORM. handler builds a WfCnvCopyFormSettingDto from the
 * request: save type, old main form id, old and new workflow ids, the node id mapping, and the
 * form conversion data. The form data is converted from the engine entity type into the common
 * entity type the DTO expects. The remote call's boolean result is returned as the hook result.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.dto.version.WfCnvCopyFormSettingDto;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.version.WfCnvFormEntity;
import com.zalmevel.workflow.core.api.rest.form.WfcFormSettingCopyRest;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程存为新版 复制表单配置钩子
 */
@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = true)
public class WfCnvCopyFormSettingHookImpl implements WfCnvHookHandler {

	private static Logger logger = LoggerFactory.getLogger(WfCnvCopyFormSettingHookImpl.class);

	@Autowired
	private WfpRelateFormUtil wfpRelateFormUtil;

	@RpcReference(group = "workflow_engine")
	private WfcFormSettingCopyRest wfcFormSettingCopyRest;


	@Override
	public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
		logger.info("流程存为新版WfCnvFormDataLinkageHookImpl钩子执行，requestParams：" + requestParams);
		// Any other form type skips the copy and reports success.
		if (requestParams.getRelateFormType() != WfpRelateFormType.WEA_FORM) {
			return true;
		}
		WeaUser user = requestParams.getUser();
		long oldWorkflowId = requestParams.getOldWorkflowId();

		//获取oldWorkflowId对应的主表单
		WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(oldWorkflowId, user);
		// The id stays -1 when the old workflow has no related form, and the DTO is still sent
		// with that value.
		long formId = -1L;
		if (firstRelateForm != null) {
			formId = firstRelateForm.getRelateKey();
		}
		WfCnvCopyFormSettingDto wfCnvCopyFormSettingDto = new WfCnvCopyFormSettingDto();
		wfCnvCopyFormSettingDto.setSaveType(requestParams.getSaveType());
		wfCnvCopyFormSettingDto.setOldFormId(formId);
		wfCnvCopyFormSettingDto.setOldWorklowId(oldWorkflowId);
		wfCnvCopyFormSettingDto.setNewWorklowId(requestParams.getNewWorkflowId());
		wfCnvCopyFormSettingDto.setNodeIdMapping(requestParams.getNodeIdMapping());
		// The engine and common WfCnvFormEntity are different classes. BeanUtils.copyProperties
		// copies only properties whose names and types match. When the request has no form data,
		// an empty entity is sent instead of null.
		WfCnvFormEntity commonCnvFormEntity = new WfCnvFormEntity();
		com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity wfCnvFormEntity = requestParams.getWfCnvFormEntity();
		if (wfCnvFormEntity != null) {
			BeanUtils.copyProperties(wfCnvFormEntity, commonCnvFormEntity);
		}
		wfCnvCopyFormSettingDto.setWfCnvFormEntity(commonCnvFormEntity);
		return wfcFormSettingCopyRest.copyFormSetting(wfCnvCopyFormSettingDto, user);
	}

	/**
	 * The body is empty, so a failed chain is not undone for the form settings copied here.
	 */
	@Override
	public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

	}


}
