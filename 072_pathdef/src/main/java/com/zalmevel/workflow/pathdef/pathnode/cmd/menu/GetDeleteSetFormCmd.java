/*
 * Builds the form for the reject-can-delete setting of one workflow node: a single switch item
 * whose value comes from the node's delete setting. The setting is looked up by workflow id, node
 * id and tenant key; when none exists, a new entity with rejectCanDelete set to 1 is used, the
 * same default GetDeleteSettingCmd applies. The value is laid out in one row with label span 8,
 * and the form is passed through layoutFiterUtil.fiterExcuter with the NODESET_MENU_DELETE card.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeDeleteEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeDeleteSetDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 可删除退回节点设置
 * 
 * 
 */
public class GetDeleteSetFormCmd extends AbstractCommonCommand<WeaForm>{

	private long workflowId;		//流程id

	private long nodeId;		//节点id
	
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;

	@Autowired
	private NodeDeleteSetDao nodeDeleteSetDao;

	/**
	 * The user is kept because execute reads its tenant key to scope the lookup.
	 */
	public GetDeleteSetFormCmd(long workflowId, long nodeId, WeaUser weaUser) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = weaUser;
	}

	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public WeaForm execute(CommandContext commandContext) {	
		WfpNodeDeleteEntity wfpNodeDeleteEntity = nodeDeleteSetDao.getNodeDeleteSetInfo(workflowId,nodeId,user.getTenantKey());
		WeaForm weaForm = new WeaForm();
		WeaFormItem rejectCanDeleteItem = new WeaFormItem(WeaFormItemType.SWITCH);
		rejectCanDeleteItem.setMaxLength("300");
		weaForm.getItems().put("rejectCanDelete",rejectCanDeleteItem);
		// A node with no saved setting falls back to 1, so its form shows the same value as
		// GetDeleteSettingCmd returns for it.
		if(wfpNodeDeleteEntity == null){
			wfpNodeDeleteEntity = new WfpNodeDeleteEntity();
			wfpNodeDeleteEntity.setRejectCanDelete(1);
		}

		// The stored integer is converted with BoolTransUtil.toBool for the SWITCH item rather
		// than sent raw.
		weaForm.getData().put("rejectCanDelete", BoolTransUtil.toBool(wfpNodeDeleteEntity.getRejectCanDelete()));

		List<WeaFormLayout> deleteLayouts = new ArrayList<>();
		WeaFormLayout layout =new WeaFormLayout("rejectCanDelete", SystemEnv.getHtmlLabelName(58118L, "退回到发起节点可删除审批"), new String[]{"rejectCanDelete"});
		layout.setLabelSpan(8);
		deleteLayouts.add(layout);
		weaForm.getLayout().add(deleteLayouts);

		return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.NODESET_MENU_DELETE, weaForm);
	}
}
