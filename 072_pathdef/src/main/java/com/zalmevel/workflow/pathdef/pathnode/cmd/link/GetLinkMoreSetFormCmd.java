/*
 * Builds the "more settings" form for one link, with a switch for whether a number is generated
 * and an input for the exit tip. It reads the link by workflow id and link id for the user's
 * tenant and fills both items with the stored values. It places them in one group as two
 * single-item layout rows, then passes the form to the layout filter for the current module and
 * card type.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点间联线 更多设置  编码生成配置表单
 */
public class GetLinkMoreSetFormCmd extends AbstractCommonCommand<WeaForm>{

	private long workflowId;
	private long linkId;
	@Autowired
	NodeLinkDao nodeLinkDao;
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	/**
	 * The params map is kept on the command, and the workflow and link ids are read from it as
	 * longs through DataTransUtil.
	 */
	public GetLinkMoreSetFormCmd(Map<String, Object> params,WeaUser user){
		this.params = params;
		this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		this.linkId = DataTransUtil.getLongValue(params.get("linkId"));
		this.user = user;
	}
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
		WfpNodeLinkEntity wfpNodeLinkEntity = nodeLinkDao.getNodeLinkInfoById(workflowId, linkId, user.getTenantKey());
		WeaForm weaForm = new WeaForm();
		
		WeaFormItem isBuildCodeItem = new WeaFormItem(WeaFormItemType.SWITCH);
		// The item keys must match the keys written into data and into the layout field arrays, so
		// each layout row can find its item and value.
		weaForm.getItems().put("isBuildCode", isBuildCodeItem);
		WeaFormItem tipsInfoItem = new WeaFormItem(WeaFormItemType.INPUT);
		weaForm.getItems().put("tipsInfo", tipsInfoItem);
		
		weaForm.getGroups().add(new WeaFormGroup("g1",SystemEnv.getHtmlLabelName(58064,"出口更多设置")));
		// The switch shows "1" only when the stored flag is exactly 1; any other value, such as 0
		// or 2, shows as "0".
		weaForm.getData().put("isBuildCode",wfpNodeLinkEntity.getIsBuildCode() == 1 ? "1" : "0");
		weaForm.getData().put("tipsInfo", wfpNodeLinkEntity.getTipsInfo());
		List<WeaFormLayout> layouts1 = new ArrayList<WeaFormLayout>();
		layouts1.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(58063,"生成编号"), "g1", new String[] { "isBuildCode" }));
		
		List<WeaFormLayout> layouts2 = new ArrayList<WeaFormLayout>();
		layouts2.add(new WeaFormLayout("2", SystemEnv.getHtmlLabelName(58065,"出口提示"), "g1", new String[] { "tipsInfo" }));
		
		// Each layout list added here becomes one row under group g1, so this order puts the
		// numbering switch above the exit tip.
		weaForm.getLayout().add(layouts1);
		weaForm.getLayout().add(layouts2);
		// The caller receives whatever the filter returns for this module and the LINKSET_MORE
		// card, not weaForm itself.
		return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.LINKSET_MORE, weaForm);
	}

}
