/*
 * Builds the preview data for one email-approval content setting. It loads either the workflow's
 * default row or a single node's row, falling back to default text under a new negative id, and
 * clears the PDF options when archiving is not open. Placeholders in the title and content are
 * then replaced through formatField. The result is copied into an EmailApproveEntity with
 * translation parameters and returned with flags about archiving and whether the workflow's first
 * related form is a native form.
 */
package com.zalmevel.workflow.engine.pathset.cmd.emailapprove;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.pathdef.todoc.DoGetOpenTodocUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.formdef.util.FieldContextUtil;
import com.zalmevel.workflow.engine.pathset.dao.emailapprove.WfpEmailApproveCongfigDao;
import com.zalmevel.workflow.engine.pathset.entity.emailapprove.EmailApproveEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetEmailApproveContentCmd extends AbstractCommonCommand<Map<String,Object>> {

	long workflowId  = 0L;
	long nodeId = 0L;
	/**
	 * True selects the workflow's default row; false selects the row for nodeId.
	 */
	boolean isdefault = false;
	@Autowired
	private WfpEmailApproveCongfigDao wfpEmailApproveCongfigDao;
	@Autowired
	private FieldContextUtil fieldContextUtil;
	@Autowired
	DoGetOpenTodocUtil doGetOpenTodocUtil;

	public GetEmailApproveContentCmd(long workflowId, long nodeId,boolean isdefault, WeaUser user) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.isdefault = isdefault;
		this.user = user;
	}


	@Override
	public Map<String,Object> execute(CommandContext commandContext) {
		Map<String,Object> datas = new HashMap<String,Object>();
		WfpEmailApproveEntity entity = null;
		if(isdefault){
			entity = wfpEmailApproveCongfigDao.getEmailApproveDefaultConfig(workflowId,user.getTenantKey());
		}else{
			entity = wfpEmailApproveCongfigDao.getEmailApproveConfigByNodeId(workflowId,nodeId, user.getTenantKey());
		}

		if(null == entity){
			// With no stored row, the text comes from the default command in the user's language,
			// and the other settings keep the new entity's initial values.
			WfpEmailApproveEntity defaultEntity = CommandExecutorUtil.execute(new GetEmailApproveConfigDefaultCmd(user));
			entity = new WfpEmailApproveEntity();
			entity.setTitle(defaultEntity.getTitle());
			entity.setContent(defaultEntity.getContent());
			// The negated generated id gives the unsaved entity a key whose absolute value later
			// names its translation records.
			entity.setId(-IdGenerator.generate());
		}
		//判断归档是否已开启，
		boolean openTodoc = doGetOpenTodocUtil.getOpenTodoc(user);
		if(!openTodoc){
			entity.setSendPdf(0);//未开启pdf配置，重置
			entity.setPdfContainSign(0);
		}

		//预览字段替换
		entity.setTitle(fieldContextUtil.formatField(DataTransUtil.null2String(entity.getTitle()),GetEmailApproveConfigDefaultCmd.strRegex,user));
		entity.setContent(fieldContextUtil.formatField(DataTransUtil.null2String(entity.getContent()),GetEmailApproveConfigDefaultCmd.strRegex,user));

		EmailApproveEntity eEntity = new EmailApproveEntity();
		// Copies the matching bean properties, so the preview entity carries the formatted title
		// and content.
		BeanUtils.copyProperties(entity,eEntity);

		// Ids 0 and -1 get no translation parameters. Any other id, saved or freshly negated, is
		// used by absolute value, so -8051 becomes "8051".
		if(eEntity.getId()>0 || eEntity.getId()<-1){
			WfpMultilangCommonParam titleLang = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_title,Math.abs(eEntity.getId())+"");//多语言
			WfpMultilangCommonParam contentLang = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_email_approve_email_content,Math.abs(eEntity.getId())+"");//多语言
			eEntity.setTitleLang(titleLang);
			eEntity.setContentLang(contentLang);
		}

		//是否原生表单流程（表单节点归档失败，不予提示）
		WfpRelateFormEntity relateForm = ServiceUtil.getService(FormRelateServiceImpl.class).getFirstRelateForm(workflowId, user);

		datas.put("datas",eEntity);
		// Reported true only when archiving is open and the first related form is a native form.
		datas.put("openTodoc",openTodoc && null != relateForm && relateForm.isWeaForm());
		datas.put("isWeaForm",null != relateForm && relateForm.isWeaForm());

		return datas;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	public long getWorkflowId() {
		return workflowId;
	}
	public long getNodeId() {
		return nodeId;
	}
	public boolean isIsdefault() {
		return isdefault;
	}
}
