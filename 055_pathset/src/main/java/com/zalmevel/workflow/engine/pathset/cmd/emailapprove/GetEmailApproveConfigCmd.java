/*
 * Builds the settings form for email approval on one workflow. It reads the workflow's stored
 * email-approval rows for the user's tenant, takes the row flagged as default for the switch and
 * node-range values, and notes whether any per-node rows exist. It then declares six form items,
 * fills in their starting data, and lays them out in five rows, with the first row holding two
 * items. The form is passed through the layout filter for the email-approval card and returned
 * under "weaForm", next to an "auth" flag.
 */
package com.zalmevel.workflow.engine.pathset.cmd.emailapprove;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.pathset.dao.emailapprove.WfpEmailApproveCongfigDao;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetEmailApproveConfigCmd extends AbstractCommonCommand<Map<String,Object>> {

	/**
	 * Label column span applied to every one of the five layout rows.
	 */
	private final static int LABELSPAN_OUT =6;
	@Autowired
	private WfpEmailApproveCongfigDao wfpEmailApproveCongfigDao;
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	/**
	 * Set once by the constructor; it selects which workflow's rows the DAO loads.
	 */
	long workflowId = 0L;

	public GetEmailApproveConfigCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}
	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String,Object> datas = new HashMap<String,Object>();
		// May hold one default row plus any number of node rows. A null or empty result leaves
		// both the entity and nodeset at their fallbacks.
		List<WfpEmailApproveEntity> list = wfpEmailApproveCongfigDao.getEmailApproveConfig(workflowId, user.getTenantKey());
		WfpEmailApproveEntity entity = null;
		boolean nodeset = false;
		if(null!=list && list.size()>0){
			//取默认设置
			entity = list.stream().filter(e -> BoolTransUtil.toBool(e.getIsdefault())).findAny().orElse(null);

			// findAny above picks an arbitrary default row if several are flagged. nodeset becomes
			// true as soon as one non-default row exists: rows [default, node 7] give true, while
			// [default] alone gives false.
			nodeset = list.stream().filter(e -> !BoolTransUtil.toBool(e.getIsdefault())).count() > 0;
		}
		// Without a default row, the form shows email approval off and range 0 (all nodes), so the
		// data lines below never read a null entity.
		if(null == entity){
			entity = new WfpEmailApproveEntity();
			entity.setEnable(BoolTransUtil.toInt(false));
			entity.setNodeRange(0);
		}

		WeaForm weaForm = new WeaForm();

		//启用邮件审批
		WeaFormItem enableItem = new WeaFormItem(WeaFormItemType.SWITCH);
		weaForm.getItems().put("enable", enableItem);

		WeaFormItem enableCustomItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		weaForm.getItems().put("enableCustom", enableCustomItem);

		// The option keys "0" and "1" match the numeric nodeRange stored on the entity.
		WeaFormItem nodeRangeItem = new WeaFormItem(WeaFormItemType.RADIO);
		List<WeaFormOption> nodeRangeOptions = new ArrayList<WeaFormOption>();
		nodeRangeOptions.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(56325L,"全部节点")));
		nodeRangeOptions.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(56326L,"指定节点")));
		nodeRangeItem.setOptions(nodeRangeOptions);
		weaForm.getItems().put("nodeRange", nodeRangeItem);

		WeaFormItem nodesetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		// The node settings item is the only custom item marked required.
		nodesetItem.setRequired(true);
		weaForm.getItems().put("nodeset", nodesetItem);

		WeaFormItem defaultContentSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		weaForm.getItems().put("defaultContentSet", defaultContentSetItem);

		//预设审批设置
		WeaFormItem approveSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
		weaForm.getItems().put("approveSet", approveSetItem);

		weaForm.getData().put("enable",entity.getEnable());
		// Concatenating with "" turns range 1 into "1", so the value equals a radio option key and
		// that option is selected.
		weaForm.getData().put("nodeRange",entity.getNodeRange()+"");
		weaForm.getData().put("nodeset",nodeset);



		// Every layout row uses this empty group id.
		String groupid = "";
		//启用邮件审批
		ArrayList<WeaFormLayout> enableArr = new ArrayList<WeaFormLayout>();
		// Each row is its own list added to the layout, so the rows keep this insertion order.
		// This first row pairs the switch with its custom companion item.
		WeaFormLayout enableLayout = new WeaFormLayout("1",SystemEnv.getHtmlLabelName(106345L,user.getLanguageId(),"启用邮件审批"),groupid,new String[]{"enable","enableCustom"});
		enableLayout.setLabelSpan(LABELSPAN_OUT);
		enableArr.add(enableLayout);
		weaForm.getLayout().add(enableArr);
		//审批范围
		ArrayList<WeaFormLayout> nodeRangeArr = new ArrayList<WeaFormLayout>();
		WeaFormLayout nodeRangeLayout = new WeaFormLayout("2",SystemEnv.getHtmlLabelName(106349L,"审批范围"),groupid,new String[]{"nodeRange"});
		nodeRangeLayout.setLabelSpan(LABELSPAN_OUT);
		nodeRangeArr.add(nodeRangeLayout);
		weaForm.getLayout().add(nodeRangeArr);
		//节点设置
		ArrayList<WeaFormLayout> nodesetArr = new ArrayList<WeaFormLayout>();
		WeaFormLayout nodesetLayout = new WeaFormLayout("3",SystemEnv.getHtmlLabelName(57460L,user.getLanguageId(),"节点设置"),groupid,new String[]{"nodeset"});
		nodesetLayout.setLabelSpan(LABELSPAN_OUT);
		nodesetArr.add(nodesetLayout);
		weaForm.getLayout().add(nodesetArr);
		//默认内容设置
		ArrayList<WeaFormLayout> defaultContentSetArr = new ArrayList<WeaFormLayout>();
		WeaFormLayout defaultContentSetLayout = new WeaFormLayout("4",SystemEnv.getHtmlLabelName(106350L,user.getLanguageId(),"默认审批内容设置"),groupid,new String[]{"defaultContentSet"});
		defaultContentSetLayout.setLabelSpan(LABELSPAN_OUT);
		defaultContentSetArr.add(defaultContentSetLayout);
		weaForm.getLayout().add(defaultContentSetArr);
		//审批设置
		ArrayList<WeaFormLayout> approveSetItemArr = new ArrayList<WeaFormLayout>();
		WeaFormLayout approveSetItemLayout = new WeaFormLayout("5",SystemEnv.getHtmlLabelName(106344L,user.getLanguageId(),"邮件审批设置"),groupid,new String[]{"approveSet"});
		approveSetItemLayout.setLabelSpan(LABELSPAN_OUT);
		approveSetItemArr.add(approveSetItemLayout);
		weaForm.getLayout().add(approveSetItemArr);

		//根据控制中心进行元素控制
		datas.put("weaForm",layoutFiterUtil.fiterExcuter(ModuleType.WORKFLOW, FormCardEnum.FUNSET_EMAIL_APPROVE,weaForm));

		//邮件审批功能权限控制(如果审批设置没有权限，直接设置成不可见)
		datas.put("auth",true);

		// The returned map holds the filtered form under "weaForm" and "auth" set to true.
		return datas;
	}

	@Override
	public BizLogContext getLogContext() {
		// No business log context is supplied for this read command.
		return null;
	}

	public long getWorkflowId() {
		return workflowId;
	}

}
