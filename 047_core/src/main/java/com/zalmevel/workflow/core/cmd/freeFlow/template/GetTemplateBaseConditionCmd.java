/*
 * Builds the base settings form for a free-flow template, used both for new templates and for
 * editing existing ones. execute loads the template by id within the tenant, and a missing
 * template switches the form to add mode. When node ids are given, their base entities are fetched
 * from the workflow engine's node service to offer a node choice. The group, data, items and
 * layout are then added in that order. The data and items depend on the isAdd and nodeList values
 * set earlier in execute.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.template;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.freeFlow.TemplateTypeEnum;
import com.zalmevel.workflow.common.entity.core.freeFlow.FreeFlowTemplateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.freeFlow.FreeFlowTemplateDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetTemplateBaseConditionCmd extends AbstractCommand<WeaResult<Object>> {

	private long templateId;
	/**
	 * Set in execute and read by addFormData and addFormItem to tell a new template from an
	 * existing one.
	 */
	private boolean isAdd = false;
	
	private int languageid;
	
	private String nodeIds;
	
	/**
	 * This stays null when no node ids are passed. The node item, layout and data are then left
	 * out, because CollectionUtils.isEmpty treats null as empty.
	 */
	private List<WfpNodeBaseEntity> nodeList;
	
	@RpcReference(group  = "workflow_engine")
	private WfpNodeRest wfpNodeRest;
	
	@Autowired
	private FreeFlowTemplateDao freeFlowTemplateDao;
	
	@Autowired
	private AuthorityService authorityService;
	
	public GetTemplateBaseConditionCmd(Long templateId,String nodeIds, WeaUser user){
		this.templateId = templateId;
		this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
		this.user = user;
		this.nodeIds = nodeIds;
	}
	
	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		
		FreeFlowTemplateEntity freeFlowTemplateEntity= freeFlowTemplateDao.getTemplateById(templateId, user.getTenantKey());
		if(freeFlowTemplateEntity == null) {
			isAdd = true;
		}
		
		if(StringUtils.isNotEmpty(nodeIds)) {
			// Empty pieces are dropped, so "3,,5," becomes [3, 5]. A non-numeric piece makes
			// Long.valueOf throw NumberFormatException.
			List<Long> nodeIdList = Arrays.stream(nodeIds.split(",")).filter(item -> StringUtils.isNotEmpty(item)).map(item -> Long.valueOf(item)).collect(Collectors.toList());
			// Node order follows the iteration order of the values in the map returned by the node
			// service.
			nodeList = wfpNodeRest.getNodeBaseListByNodeIds(nodeIdList, user).values().stream().collect(Collectors.toList());
		}
		
		WeaForm newAgentWeaForm = new WeaForm();
		addFromGroup(newAgentWeaForm);
		addFormData(newAgentWeaForm, freeFlowTemplateEntity);
		addFormItem(newAgentWeaForm);
		addFromLayout(newAgentWeaForm);
		
		return WeaResult.success(newAgentWeaForm);
	}
	
	
	private void addFromGroup(WeaForm weaForm) {
		
		// The group is inserted at index 0 under the key "base", which every layout below refers
		// to.
		weaForm.getGroups().add(0, new WeaFormGroup("base",""));
	}
	
	private void addFormItem(WeaForm weaForm) {
		
		boolean hasPublicTemplateEditRight = authorityService.checkPermissionSet("workflow_FreeFlowTemp", "workflow_allFreeFlowTemplateList", user.getUserId());
		
		if(!CollectionUtils.isEmpty(nodeList)) {
			WeaFormItem nodeItem = new WeaFormItem(WeaFormItemType.SELECT);
			List<WeaFormOption> nodeOptions = new ArrayList<>();
			for(WfpNodeBaseEntity node : nodeList) {
				WeaFormOption option = new WeaFormOption();
				option.setId(String.valueOf(node.getId()));
				option.setContent(node.getNodeName());
				nodeOptions.add(option);
			}
			nodeItem.setOptions(nodeOptions);
			weaForm.getItems().put("nodeId",nodeItem);
		}
		
		WeaFormItem nameItem = new WeaFormItem(WeaFormItemType.INPUT);
		nameItem.setMaxLength("100");
		nameItem.setRequired(true);
		weaForm.getItems().put("name",nameItem);
		
		WeaFormItem typeItem = new WeaFormItem(WeaFormItemType.SELECT);
		typeItem.setOptions(TemplateTypeEnum.getWeaFormOption(this.languageid, this.user.getTenantKey()));
		
		// The type select is editable only when creating a new template and the user holds the
		// all-templates right. When editing, or without the right, it is read-only.
		if(!(isAdd && hasPublicTemplateEditRight)) {
			typeItem.setReadOnly(true);
		}
		
		weaForm.getItems().put("type",typeItem);
		
		
	}
	
	private void addFromLayout(WeaForm weaForm) {
		
		if(!CollectionUtils.isEmpty(nodeList)) {
			List<WeaFormLayout> nodeLaypout = new ArrayList<>();
			nodeLaypout.add(new WeaFormLayout("nodeLaypout", SystemEnv.getHtmlLabelName(56348L,this.languageid, this.user.getTenantKey(),"选择节点"), "base", new String[] {"nodeId"}));
			weaForm.getLayout().add(nodeLaypout);
		}
		
		List<WeaFormLayout> nameLaypout = new ArrayList<>();
		nameLaypout.add(new WeaFormLayout("nameLaypout", SystemEnv.getHtmlLabelName(65496L,this.languageid, this.user.getTenantKey(),"模板名称"), "base", new String[] {"name"}));
		weaForm.getLayout().add(nameLaypout);
		
		List<WeaFormLayout> typeLaypout = new ArrayList<>();
		typeLaypout.add(new WeaFormLayout("typeLaypout",  SystemEnv.getHtmlLabelName(53492L,this.languageid, this.user.getTenantKey(),"类型"), "base", new String[] {"type"}));
		weaForm.getLayout().add(typeLaypout);
		
		// Label span 8 is applied to every layout row in the form, including any added before this
		// method.
		for(List<WeaFormLayout> layouts : weaForm.getLayout()) {
			for(WeaFormLayout layout : layouts) {
				layout.setLabelSpan(8);
			}
		}
	}
	
	private void addFormData(WeaForm weaForm,FreeFlowTemplateEntity freeFlowTemplateEntity) {
		// An existing template fills the name and type. A new one starts with an empty name and
		// the personal type.
		if(!isAdd) {
			weaForm.getData().put("name", freeFlowTemplateEntity.getTpName());
			weaForm.getData().put("type", freeFlowTemplateEntity.getTpType()+"");
		}else {
			weaForm.getData().put("name", "");
			weaForm.getData().put("type", TemplateTypeEnum.PERSONAL.getType() + "");
		}
		
		if(!CollectionUtils.isEmpty(nodeList)) {
			// The first fetched node is preselected.
			weaForm.getData().put("nodeId", String.valueOf(nodeList.get(0).getId()));
		}
	}
	
	

}
