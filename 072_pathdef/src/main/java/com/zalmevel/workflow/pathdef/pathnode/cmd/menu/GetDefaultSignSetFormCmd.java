/*
 * Builds the settings form for one node menu button: a default approval opinion text input and,
 * for most button types, a feedback-control select. The menu record is loaded by menu id and
 * tenant key, from the free-node or the normal-node menu DAO depending on whether the node is
 * free. When no record is found, a new AGREE record with an empty sign and feedback control 0 is
 * used instead. The record's menu type picks the dialog title and whether the feedback select
 * appears; items, data values and layout rows are then filled in step, so the layout only names
 * items that exist. The finished form goes through layoutFiterUtil.fiterExcuter with the module
 * type and the NODESET_MENU_DEFAULTSIGN card before it is returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.FreeNodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 默认批注信息设置表单
 * 
 * 
 */
public class GetDefaultSignSetFormCmd extends AbstractCommonCommand<WeaForm>{
	
	private long workflowId;		//流程id
	
	private long nodeId;		//节点id
	
	private long requestId;	
	
	private long menuId;
	
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;
	
	@Autowired

	NodeMenuDao nodeMenuDao;
	@Autowired

	FreeNodeMenuDao freeNodeMenuDao;
	
	/**
	 * Each id is read from the params map by its key and converted with
	 * DataTransUtil.getLongValue. The params and user are stored on inherited fields, and execute
	 * needs the user for its tenant key.
	 */
	public GetDefaultSignSetFormCmd(Map<String, Object> params,WeaUser user) {
		this.params = params;
		workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
		requestId = DataTransUtil.getLongValue(params.get("requestId"));
		menuId = DataTransUtil.getLongValue(params.get("menuId"));
		this.user = user;
	}

	/**
	 * Supplies no business log context for this command.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaForm execute(CommandContext commandContext) {
		
		WeaForm weaForm = new WeaForm();

		boolean showFeedbackControl = true;	
		
		WfpNodeMenuEntity  wfpNodeMenuEntity;
		
		// Free nodes keep their menus in FreeNodeMenuDao and other nodes in NodeMenuDao; both look
		// the menu up by menuId within the user's tenant.
		if(NodeUtil.isFree(nodeId)){
			wfpNodeMenuEntity = freeNodeMenuDao.getNodeMenuInfoById(menuId,user.getTenantKey());
		}else{
			wfpNodeMenuEntity = nodeMenuDao.getNodeMenuInfoById(menuId,user.getTenantKey());
		}
		
		// With no stored record the form still opens: the sign is empty, feedback control is 0 and
		// the type is AGREE, so the approve-settings title is used and the select is shown with 0
		// chosen.
		if(wfpNodeMenuEntity == null){
			wfpNodeMenuEntity = new WfpNodeMenuEntity();
			wfpNodeMenuEntity.setDefaultSign("");
			wfpNodeMenuEntity.setFeedbackControl(0);

			wfpNodeMenuEntity.setMenutype(WfpMenuType.AGREE);
		}
		
		String dialogTitle="";
		// Only SUBMIT_REJECTNODE turns the feedback select off; every other case, including
		// default, leaves showFeedbackControl true and differs only in its title label.
		switch (wfpNodeMenuEntity.getMenutype()) {
		case SUBMIT:
			showFeedbackControl=true;
			dialogTitle=SystemEnv.getHtmlLabelName(58102L, "提交设置");
			break;
		case AGREE:
			showFeedbackControl=true;
			dialogTitle=SystemEnv.getHtmlLabelName(58103L, "批准设置");
			break;
		case VERIFY:
			showFeedbackControl=true;
			dialogTitle=SystemEnv.getHtmlLabelName(58104L, "确认设置");
			break;
		case SUBMIT_REJECTNODE:
			showFeedbackControl=false;
			dialogTitle=SystemEnv.getHtmlLabelName(58105L, "提交至退回节点设置");
			break;
		case POSTIL_FORWARD: //转发批注
			showFeedbackControl=true;
			dialogTitle=SystemEnv.getHtmlLabelName(212288L, "转发批注设置");
			break;
		case INSTRUCTION: //抄送批注
			showFeedbackControl=true;
			dialogTitle=SystemEnv.getHtmlLabelName(212289L, "抄送批注设置");
			break;
		case REPLY: //征询回复
			showFeedbackControl =true;
			dialogTitle=SystemEnv.getHtmlLabelName(212290L, "征询回复设置");
			break;
		case REMARKADVICE_TURNTODO: //征询转办
			showFeedbackControl =true;
			dialogTitle=SystemEnv.getHtmlLabelName(212291L, "征询转办设置");
			break;
		case CIRCULATE_REC://传阅批示	
			showFeedbackControl =true;
			dialogTitle=SystemEnv.getHtmlLabelName(212411L,"批示设置");
			break;
		default:
			dialogTitle=SystemEnv.getHtmlLabelName(58111L, "设置");
			break;
		}
		
		WeaFormItem defaultSignItem = new WeaFormItem(WeaFormItemType.INPUT);

		weaForm.getItems().put("defaultSign",defaultSignItem);
		// The option keys 0, 1 and 2 match the integer feedbackControl on the menu record, which
		// is written to data as a string below.
		if(showFeedbackControl){
			WeaFormItem feedbackControlItem = new WeaFormItem(WeaFormItemType.SELECT);
			List<WeaFormOption> feedbackControlOptions = new ArrayList<>();
			feedbackControlOptions.add(new WeaFormOption("0",SystemEnv.getHtmlLabelName(58112L, "需反馈")));
			feedbackControlOptions.add(new WeaFormOption("1",SystemEnv.getHtmlLabelName(58113L, "不需反馈")));
			feedbackControlOptions.add(new WeaFormOption("2",SystemEnv.getHtmlLabelName(58114L, "操作者选择")));

			feedbackControlItem.setOptions(feedbackControlOptions);
			weaForm.getItems().put("feedbackControl",feedbackControlItem);
		}
		
		weaForm.getGroups().add(new WeaFormGroup("g1",SystemEnv.getHtmlLabelName(58115L, "功能设置"))); 

		// The select value is sent as a one-element list of strings, e.g. feedbackControl 2
		// becomes ["2"]; it is put in data even when the select item is left out.
		List<String> feedbackControl = new ArrayList<>();
		feedbackControl.add(wfpNodeMenuEntity.getFeedbackControl()+"");

		weaForm.getData().put("defaultSign", wfpNodeMenuEntity.getDefaultSign());
		weaForm.getData().put("feedbackControl", feedbackControl);
		
		weaForm.getData().put("title", dialogTitle);
		
		// Each layout row is its own list in group g1; the feedback row is added under the same
		// condition as its item, so no row points at an item that is absent.
		List<WeaFormLayout> layouts1 = new ArrayList<>();
		layouts1.add(new WeaFormLayout("1",SystemEnv.getHtmlLabelName(58116L, "默认审批意见"), "g1", new String[]{"defaultSign"}));
		weaForm.getLayout().add(layouts1);
		if(showFeedbackControl){
			List<WeaFormLayout> layouts2 = new ArrayList<>();
			layouts2.add(new WeaFormLayout("2",SystemEnv.getHtmlLabelName(58117L, "反馈控制"), "g1", new String[]{"feedbackControl"}));
			weaForm.getLayout().add(layouts2);
		}
		// The form returned by fiterExcuter, not weaForm itself, is what the caller receives.
		return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.NODESET_MENU_DEFAULTSIGN, weaForm);
	}
}
