/*
 * Builds the edit form for a node's title setting. It loads the setting with the same
 * free-or-regular DAO choice as GetNodeTitleCmd and falls back to an empty entity when nothing is
 * stored. It then fills a WeaForm with one input item, one group, the id and title as data, and a
 * single layout row that places the item in that group.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.nodetitle;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodetitle.WfpNodeTitleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.nodetitle.FreeNodeTitleSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.nodetitle.NodeTitleSetDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeTitleFormCmd extends AbstractCommonCommand<WeaForm> {

	private long workflowId;
	private long nodeId;

	@Autowired
	NodeTitleSetDao nodeTitleSetDao;

	@Autowired
	FreeNodeTitleSetDao freeNodeTitleSetDao;

	public GetNodeTitleFormCmd(long workflowId, long nodeId, WeaUser user) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
		WfpNodeTitleEntity nodeTitleEntity = null;
		boolean isFree = NodeUtil.isFree(nodeId);
		if(isFree) {
			nodeTitleEntity = freeNodeTitleSetDao.getNodeTitleSet(workflowId, nodeId, user.getTenantKey());
		}else {
			nodeTitleEntity = nodeTitleSetDao.getNodeTitleSet(workflowId, nodeId, user.getTenantKey());
		}
		// With no stored setting the form still renders: the title becomes an empty string and the
		// id is whatever a newly built entity holds.
		if (nodeTitleEntity == null) {
			nodeTitleEntity = new WfpNodeTitleEntity();
			nodeTitleEntity.setNodeTitle("");
		}
		WeaForm weaForm = new WeaForm();

		WeaFormItem nodeTitle = new WeaFormItem(WeaFormItemType.INPUT);
		// The key nodeTitle must match the data key and the field name listed in the layout below;
		// otherwise the item gets no value or no position.
		weaForm.getItems().put("nodeTitle", nodeTitle);
		weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(101331L, "流程标题显示信息")));
		// 以上为表单字段
		weaForm.getData().put("id", nodeTitleEntity.getId());
		weaForm.getData().put("nodeTitle", nodeTitleEntity.getNodeTitle());
		// 以下为表单字段分组数据及字段布局
		List<WeaFormLayout> layouts = new ArrayList<WeaFormLayout>();
		// The layout row's group id g1 refers to the group added above, and the string array lists
		// the item keys shown in that row.
		layouts.add(new WeaFormLayout("1", SystemEnv.getHtmlLabelName(64767L, "收回条件"), "g1", new String[] { "nodeTitle" }));
		weaForm.getLayout().add(layouts);
		// 以上为表单字段分组数据及字段布局
		return weaForm;
	}
}
