/*
 * Builds the editable form for a node's empty-handle setting, where the handling way is one of
 * five options: by assigned persons, by the applicant, auto-flow to the next node, submit to an
 * assigned node, or the user picks the operator. It loads the stored setting and the node's base
 * info, from the free-node DAOs when NodeUtil.isFree(nodeId) holds and from the regular DAO and
 * WfpNodeUtil otherwise, and fills defaults when no setting is stored. It then builds three items
 * (handleWay radio, assignNode browser, assignPerson browser), their data, two groups and three
 * layout rows. The form finally passes through layoutFiterUtil.fiterExcuter with the module type
 * and the NODESET_EMPTYHANDLE card.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserQueryConditionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.WeaUserUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle.EmptyHandleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle.FreeEmptyHandleDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * job:human:执行人页签下的执行人处理
 */
public class GetEmptyHandleFormMobileCmd extends AbstractCommonCommand<WeaForm> {

	/**
	 * Both ids are fixed at construction; nodeId picks the free or regular DAO branch, and both
	 * ids scope the lookups and the node browser filter.
	 */
	private long workflowId;
	private long nodeId;

	/**
	 * The DAOs come in pairs, free and regular, and execute uses only one of each pair per call,
	 * chosen by NodeUtil.isFree(nodeId).
	 */
	@Autowired
	EmptyHandleDao emptyHandleDao;
	@Autowired
	FreeEmptyHandleDao freeEmptyHandleDao;
	@Autowired
	NodeBaseDao nodeBaseDao;
	@Autowired
	FreeNodeBaseDao freeNodeBaseDao;
	@Autowired
	private LayoutFiterUtil layoutFiterUtil;

    /**
     * The user goes into the inherited field; execute reads its tenant key and passes it to the
     * browser and user helpers, so it must not be null.
     */
    public GetEmptyHandleFormMobileCmd(long workflowId,long nodeId,WeaUser user){
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
		public WeaForm execute(CommandContext commandContext) {
		WfpEmptyHandleEntity wfpEmptyHandleEntity;
		WfpNodeBaseEntity wfpNodeBaseEntity;
		// Free nodes are looked up by nodeId and tenant alone, while regular nodes also need
		// workflowId; base info comes from freeNodeBaseDao or WfpNodeUtil.
		if(NodeUtil.isFree(nodeId)){
			wfpEmptyHandleEntity = freeEmptyHandleDao.getEmptyHandleSetInfo(nodeId,user.getTenantKey());
			//获取节点基本信息
			wfpNodeBaseEntity = freeNodeBaseDao.getNodeBaseInfo(workflowId,nodeId,user.getTenantKey());
		}else{
			wfpEmptyHandleEntity = emptyHandleDao.getEmptyHandleSetInfo(workflowId,nodeId,user.getTenantKey());
			//获取节点基本信息
			wfpNodeBaseEntity = WfpNodeUtil.getNodeBaseInfo(nodeId,user);
		}
		// With no base info no form is built and null is returned, so callers must handle null.
		if(wfpNodeBaseEntity == null){
			return null;
		}
		// A node with no stored setting gets an unsaved default with the assign-person way and
		// switch 0, so the form still renders with that option preselected.
		if(wfpEmptyHandleEntity == null){
			wfpEmptyHandleEntity = new WfpEmptyHandleEntity();
			wfpEmptyHandleEntity.setNodeId(nodeId);
			wfpEmptyHandleEntity.setWorkflowId(workflowId);
			//默认:由指定人员处理
			wfpEmptyHandleEntity.setHandleWay(WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON);
			wfpEmptyHandleEntity.setOpenSwitch(0);
		}
		if(wfpEmptyHandleEntity.getHandleWay() == null){
			wfpEmptyHandleEntity.setHandleWay(WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON);
		}

		//表单的初始化
		WeaForm weaForm = new WeaForm();
		//处理方式
		WeaFormItem handleWayItem = new WeaFormItem(WeaFormItemType.RADIO);
		List<WeaFormOption> handleWayOptions = new ArrayList<>();
		handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.CONFIG_ASSIGN_PERSON.getCode() + "", SystemEnv.getHtmlLabelName(58051L,"由指定人员处理")));
		handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.APPLICANT_HANDLE.getCode() + "", SystemEnv.getHtmlLabelName(58053L,"由审批发起人处理")));
		handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.AUTO_FLOW_TO_NEXT_NODE.getCode() + "", SystemEnv.getHtmlLabelName(58054L,"自动流转至下一节点")));
		handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.FLOW_ASSIGN_NODE.getCode() + "", SystemEnv.getHtmlLabelName(58055L,"提交至指定节点")));
		//操作者
		handleWayOptions.add(new WeaFormOption(WfpEmptyHandleWay.USER_SELECT_PERSON.getCode()+"", SystemEnv.getHtmlLabelName(58052L,"由用户指定操作者")));

		handleWayItem.setOptions(handleWayOptions);
		Map<String,Object> otherParams = new HashMap<>();
		// This flag is only handed to the form renderer through otherParams, as the inline note
		// says.
		otherParams.put("isHoldRight",true);//支持展开收起的权限控制
		handleWayItem.setOtherParams(otherParams);
		weaForm.getItems().put("handleWay",handleWayItem);

		//指定节点
		WeaFormItem assignNodeItem = new WeaFormItem(WeaFormItemType.BROWSER);
		// Single-select node browser whose filters depend on the current node's attribute, built
		// by getNodeBrowserBean.
		assignNodeItem.setRequired(true);
		assignNodeItem.setBrowserBean(getNodeBrowserBean(workflowId + "", false,wfpNodeBaseEntity));

		weaForm.getItems().put("assignNode",assignNodeItem);

		//流转人员
		WeaFormItem assignPersonItem = new WeaFormItem(WeaFormItemType.BROWSER);
		//资源类型
		WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
		// Multi-select person browser of type resource in the hrm module; its chosen values come
		// from data["assignPerson"], filled further down.
		weaBrowserBean.setMultiple(true);
		weaBrowserBean.setType("resource");
		weaBrowserBean.setModule("hrm");
		//人员选择
		Map<String, String> associativeProps = new HashMap<>();
		associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L,"请选择"));
		weaBrowserBean.setBrowserAssociativeProps(associativeProps);
		assignPersonItem.setBrowserBean(weaBrowserBean);

		assignPersonItem.setRequired(true);

		weaForm.getItems().put("assignPerson",assignPersonItem);

		//表单分组
		weaForm.getGroups().add(new WeaFormGroup("g1",""));
		weaForm.getGroups().add(new WeaFormGroup("g2",""));

		//表单数据
		weaForm.getData().put("id",wfpEmptyHandleEntity.getId());
		//转指定节点
		List<BrowserEntity> assignNodesData=  WfBrowserDataUtil.transformToBrowserData(wfpEmptyHandleEntity.getAssignNode()+"", WfBrowserTypeEnum.PATH_NODE, user);
		//流转人
		List<Long> assignPersonIds = new ArrayList<>();
		// The stored assignPerson is a key into the multi-data store; only a positive key is
		// resolved, otherwise the id list stays empty and joins to an empty string for the user
		// lookup.
		if(wfpEmptyHandleEntity.getAssignPerson()>0L){
			assignPersonIds = MultiDataUtilNew.getData(wfpEmptyHandleEntity.getAssignPerson(), MultiDataSceneEnum.WFP_NODESET_EMPTYHANDLEUSER,user);
		}

		//处理流转人转浏览按钮数据
		List<BrowserDataDto> assignPerson =
				WeaUserUtil.getUserBorowserData(StringUtils.join(assignPersonIds.toArray(),","),user);
		// isOpen is always true here, whatever openSwitch holds in the entity.
		weaForm.getData().put("isOpen",true);
		weaForm.getData().put("assignPerson",assignPerson);
		weaForm.getData().put("assignNode",assignNodesData);
		// Written as a string code so it equals one of the radio option values built above.
		weaForm.getData().put("handleWay",wfpEmptyHandleEntity.getHandleWay().getCode()+"");
		//流程节点名称
		weaForm.getData().put("nodeName",wfpNodeBaseEntity.getNodeName());
		//表单布局
		List<WeaFormLayout> layouts1 = new ArrayList<>();
		// Each layout row gives id, label, group and item keys; handleWay spans the full width of
		// 24 in g1, while the two browsers in g2 use 12.
		WeaFormLayout handleWayWeaFormLayout = new WeaFormLayout("1","","g1",new String[]{"handleWay"});
		handleWayWeaFormLayout.setLabelSpan(24);
		layouts1.add(handleWayWeaFormLayout);
		//表单布局2
		List<WeaFormLayout> layouts2 = new ArrayList<>();
		WeaFormLayout assignNodeWeaFormLayout = new WeaFormLayout("2",SystemEnv.getHtmlLabelName(58058L,"选择指定节点"),"g2",new String[]{"assignNode"});
		assignNodeWeaFormLayout.setLabelSpan(12);
		layouts2.add(assignNodeWeaFormLayout);
		//表单布局3
		List<WeaFormLayout> layouts3 = new ArrayList<>();
		WeaFormLayout assignPersonWeaFormLayout = new WeaFormLayout("3",SystemEnv.getHtmlLabelName(58059L,"选择指定人员"),"g2",new String[]{"assignPerson"});
		assignPersonWeaFormLayout.setLabelSpan(12);
		layouts3.add(assignPersonWeaFormLayout);
		// Rows are added in display order: handle way, then assigned node, then assigned persons.
		weaForm.getLayout().add(layouts1);
		weaForm.getLayout().add(layouts2);
		weaForm.getLayout().add(layouts3);
		//调用执行类
		return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.NODESET_EMPTYHANDLE,weaForm);
	}

	/**
	 * Builds the node picker for workflowId; the common node type excludes fork start, end and
	 * middle nodes, other types exclude only fork start and end, and the node list is then
	 * narrowed by nodeids.
	 */
	private WeaBrowserBean getNodeBrowserBean(String workflowId,boolean multiple,WfpNodeBaseEntity wfpNodeBaseEntity){
		WeaBrowserBean nodeBrowser = new WeaBrowserBean();
		nodeBrowser.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
		nodeBrowser.setType("workflowPathNodeBrowser");
		nodeBrowser.setMultiple(multiple);
		Map<String,Object> params = new HashMap<>();
		params.put("workflowId",workflowId);

		nodeBrowser.setHasAdvanceSearch(true);

		//排除的节点属性
		if(WfpNodeAttr.COMMON.equals(wfpNodeBaseEntity.getNodeAttr())){
			//普通节点:排除分叉起始、分叉结束和分叉中间节点
			params.put("nodeAttrs",WfpNodeAttr.FORK_START.getCode()+","+WfpNodeAttr.FORK_END.getCode()+","+ WfpNodeAttr.FORK_MIDDLE.getCode());
		}else{
			//其他节点:排除分叉起始和分叉结束节点
			params.put("nodeAttrs",WfpNodeAttr.FORK_START.getCode()+","+WfpNodeAttr.FORK_END.getCode());
		}
		//nodeAttrsCondition
		params.put("nodeAttrsCondition", WfBrowserQueryConditionTypeEnum.NIN.getType());
		//处理节点条件---- 表单页面当前指定节点不能选自己----如果选的是分叉中间节点，则可以选分叉中间节点中其他的节点
		if(WfpNodeAttr.FORK_MIDDLE.equals(wfpNodeBaseEntity.getNodeAttr())){
			// For a fork-middle node the choices are limited to the other middle nodes that
			// getForkMiddleByNodeId returns for it; for example, results 10, 11 and 12 with
			// current node 10 give nodeids "11,12" with IN.
			List<WfpNodeBaseEntity> forkMiddleList = getNodeBaseService(user).getForkMiddleByNodeId(DataTransUtil.getLongValue(workflowId),-1L ,nodeId);
			List<Long> forkMiddleId = new ArrayList<>();
			for (WfpNodeBaseEntity forkMiddle : forkMiddleList) {
				if(forkMiddle.getId() != nodeId){
					forkMiddleId.add(Long.valueOf(forkMiddle.getId()));
				}
			}
			// With no sibling the IN list would be empty, so -1 is put in as the only value.
			if(forkMiddleId.isEmpty()){
				params.put("nodeids", -1);
			}else{
				params.put("nodeids", StringUtils.join(forkMiddleId,","));
			}
			params.put("nodeidsCondition",WfBrowserQueryConditionTypeEnum.IN.getType());
		}else {
			// For every other node only the node itself is excluded, through NIN.
			params.put("nodeids",nodeId+"");
			params.put("nodeidsCondition",WfBrowserQueryConditionTypeEnum.NIN.getType());
		}


		// One shared map serves as data, complete and dest params, so any change to it reaches all
		// three.
		nodeBrowser.setDataParams(params);
		nodeBrowser.setCompleteParams(params);
		nodeBrowser.setDestDataParams(params);
		return nodeBrowser;
	}

	/**
	 * The service is looked up through ServiceUtil for the given user on each call.
	 */
	private NodeBaseService getNodeBaseService(WeaUser user) {
	return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class,user);
	}
}
