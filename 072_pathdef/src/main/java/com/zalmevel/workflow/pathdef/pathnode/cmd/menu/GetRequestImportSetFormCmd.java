/*
 * Builds the settings form for request import on a workflow node. The form has a switch for
 * allowing read-only fields and a field browser for fields that need no import, each in its own
 * layout group. Only the switch gets data, and only when a stored setting exists for this
 * workflow, node and tenant. The finished form is passed through layoutFiterUtil for the current
 * module type and the NODESET_REQUESTIMPORT card, and that call's return value is the result.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRequestImportEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeRequestImportSetDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestImportSetFormCmd extends AbstractCommonCommand<WeaForm> {
	// 流程ID
	private long workflowId;
	// 节点ID
	private long nodeId;

	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	@Autowired
    NodeRequestImportSetDao nodeRequestImportSetDao;

	public GetRequestImportSetFormCmd(long workflowId, long nodeId, WeaUser weaUser) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = weaUser;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
        // May be null when nothing is stored for this workflow and node.
        WfpNodeRequestImportEntity wfpNodeRequestImportEntity = nodeRequestImportSetDao.getNodeRequestImportSetInfo(workflowId, nodeId,user.getTenantKey());
		WeaForm weaForm = new WeaForm();

		WeaFormItem allowReadItem = new WeaFormItem(WeaFormItemType.SWITCH);
        // Item keys must match the layout item names given below for each item to be placed in its
        // group.
        weaForm.getItems().put("allowRead", allowReadItem);

		WeaFormItem fieldNotImportItem = new WeaFormItem(WeaFormItemType.BROWSER);
		// A browser of kind "field" with an empty first argument. No value is loaded into it here.
		WeaBrowserBean weaBrowserBean = new WeaBrowserBean("","field");
		fieldNotImportItem.setBrowserBean(weaBrowserBean);
		weaForm.getItems().put("fieldNotImport", fieldNotImportItem);
		// With no stored setting the switch has no data entry, so the form starts without a value
		// for it.
		if(wfpNodeRequestImportEntity!=null){
			weaForm.getData().put("allowRead",wfpNodeRequestImportEntity.isAllowRead());
		}
		List<WeaFormLayout> allowReadLayout = new ArrayList<WeaFormLayout>();
		// The label is looked up by id, with the Chinese text used as the fallback.
		allowReadLayout.add(new WeaFormLayout("allowRead", SystemEnv.getHtmlLabelName(58132L,"允许导入只读字段"), new String[] { "allowRead" }));

		List<WeaFormLayout> fieldNotImportLayout = new ArrayList<WeaFormLayout>();
		fieldNotImportLayout.add(new WeaFormLayout("fieldNotImport", SystemEnv.getHtmlLabelName(58133L,"无需导入字段"), new String[] { "fieldNotImport" }));

		// Layout groups are added in this order, so allowRead appears before fieldNotImport.
		weaForm.getLayout().add(allowReadLayout);
		weaForm.getLayout().add(fieldNotImportLayout);
		// The filtered form is returned, not the form built above.
		return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(),FormCardEnum.NODESET_REQUESTIMPORT, weaForm);
	}

}
