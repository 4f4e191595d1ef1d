/*
 * Builds the form descriptor for a workflow's save-as-document settings card. execute adds one
 * custom item under a single layout group whose title comes from an i18n label. It then checks
 * whether a configuration exists, first in the module cache entry that DoAddWorkflowToDocCmd fills
 * and otherwise in the database, and records the answer as the boolean data value "hasData". The
 * form passes through the layout filter for the current module type and this card, and the
 * filter's result is what the caller receives.
 */
package com.zalmevel.workflow.pathdef.path.cmd.todoc;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.WfpWorkflowToDocDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetTodocConfigCmd extends AbstractCommonCommand<WeaForm> {
	long workflowId;
	@Autowired
	WfpWorkflowToDocDao wfpWorkflowToDocDao;
	
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	@Autowired
    private BaseCache baseCache;
	
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	public DoGetTodocConfigCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
		WeaForm weaForm = new WeaForm();
		List<List<WeaFormLayout>> layout = weaForm.getLayout();

		Map<String, WeaFormItem> items = weaForm.getItems();
		Map<String, Object> data = weaForm.getData();

		// 配置项卡片
		WeaFormItem customSetting = new WeaFormItem(WeaFormItemType.CUSTOM);
		// The item key "customTab" must match the field name listed in the layout below, or the
		// card would reference no item.
		items.put("customTab", customSetting);
		List<WeaFormLayout> customMobileUrlLayouts = new ArrayList<>();
		// Label 107000 is looked up with the given Chinese text as its fallback.
		customMobileUrlLayouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(107000L, "审批存为文档设置"), new String[] { "customTab" }));
		layout.add(customMobileUrlLayouts);
		WfpWorkflowToDocEntity workflowToDocEntity;
		// The cache key is the workflow ID as a string; a hit skips the database, and the cast
		// assumes the cached value is the entity. A database hit is not written back to the cache.
		if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_TO_DOC", DataTransUtil.null2String(workflowId))) {
			Object obj= baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_TO_DOC", DataTransUtil.null2String(workflowId));
			workflowToDocEntity = (WfpWorkflowToDocEntity) obj;
		}else {
			workflowToDocEntity = wfpWorkflowToDocDao.queryByWorkflowId(workflowId, user.getTenantKey());
		}
		// Only whether a configuration exists is reported; none of its fields are put into the
		// form data.
		if (workflowToDocEntity == null) {
			data.put("hasData", false);
		} else {
			data.put("hasData", true);
		}
		return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.WORKFLOW_TO_DOC, weaForm);
	}

}
