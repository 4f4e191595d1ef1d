/*
 * Builds the data a workflow designer screen needs to lay out operator settings for a node, a
 * group or an operator rule. It reads request parameters and the node's type, then works out a set
 * of flags: create, vote, archive, public node, sub-company support, customer portal, security
 * levels and virtual organisations. From those flags it builds the tabs, the selectable item types
 * under each tab, and the form items for each item type. execute drives the flow: getGroupinfo
 * picks the tabs, getTabInfo filters each tab's item types into options, and getitems fetches and
 * trims the form items for each option. getTabInfo also fills the shared defaultExecuteOrdersDesc
 * map, and execute's setting of operatorOutInterface feeds getGroupinfo, so these steps must run
 * in that order.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.cfg.nodeoperator.NodeOperatorConfigBiz;
import com.zalmevel.workflow.common.cfg.nodeoperator.item.AbstractItem;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorApproveType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExcludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorVirtualType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.TabEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpConditionCheckCmd;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFormFiterConfig;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.services.BaseExtService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseExtServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpProjectFieldOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpTaskFieldOperatorUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is the response map assembled by execute. execute reads params, user and
 * defaultExecuteOrdersDesc, and only the two-argument constructor sets them.
 */
public class GetLayoutConfigInfoCmd extends AbstractCommonCommand<Map<String,Object>> {
    Logger logger= LoggerFactory.getLogger(GetLayoutConfigInfoCmd.class);
    private Map<String,Object> params;
    /**
     * Returned as "matrixTmp" by loadAllLayOutConfig. No method shown here assigns it, so the
     * response carries "-1".
     */
    private String matrixTmp="-1";
    private WeaUser user;
	/**
	 * Maps an item type code to a localized note describing the default ordering for that type.
	 * getTabInfo writes an entry for every item type it walks, including types it later filters
	 * out, and execute returns the whole map.
	 */
	private Map<String,String> defaultExecuteOrdersDesc;

    @Autowired
    private OperatorSetDao operatorSetDao;
    @Autowired
    private PublicFlowSegmentDao publicFlowSegmentDao;
    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private OperatorPubGroupDao operatorRuleDao;
    @Autowired
	private ConditionDao conditionDao;
	@Autowired
	private WfpFormUtil wfpFormUtil;
    /**
     * Stays null unless execute finds a private deployment and sets it to "1". getGroupinfo
     * compares it with "1".equals, so the null case simply hides the outer-interface tab.
     */
    private String operatorOutInterface;
	@Autowired
	private WfDeployUtil wfDeployUtil;
	@Autowired
	ModulePurchasedUtil modulePurchasedUtil;
	@Autowired
	WfpTaskFieldOperatorUtil wfpTaskFieldOperatorUtil;
	@Autowired
	WfpProjectFieldOperatorUtil wfpProjectFieldOperatorUtil;
	@Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
	@Autowired
	WfpOperatorUtil wfpOperatorUtil;
	@Autowired
	private FormRelateUtil formRelateUtil;

    /**
     * Resolves the effective node and its role flags, asks loadAllLayOutConfig for the tabs and
     * items, then adds workflow-level data such as names, security level bounds, form kind and the
     * org "disable all" flag. The steps are ordered because later ones read values that earlier
     * ones put into apidatas or into fields.
     */
    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
		String tenantKey  = getTenantKey();
		// Reads the tenant from user directly, so execute needs a non-null user even though
		// getTenantKey has a fallback for the null case.
		boolean privateDeploy = wfDeployUtil.isPrivateDeploy(user.getTenantKey());
		if (privateDeploy) {
			operatorOutInterface = "1";
		}
		boolean isSubSupoort  = false;
		// Sub-company support stays false when no SubCompService is registered. That in turn hides
		// item types whose isOpen is 3 in getTabInfo.
		SubCompService subCompService = OrgConfig.getSubCompService();
		if(subCompService!=null){
			isSubSupoort = subCompService.isSubCompanySupport(tenantKey);
		}
		Map<String,Object> apidatas=new HashMap<>();
		long workflowId=DataTransUtil.getLongValue(params.get("workflowId"));
		long nodeId=-1L;
		String isCreate="";
		String isArchive="";
		String operatorRuleTriggerId=DataTransUtil.null2String(params.get("operatorRuleTriggerId"));
		OperatorSourceType operatorSourceType=OperatorSourceType.NODE_OPERATOR;
		String sourceType=DataTransUtil.null2String(params.get("sourceType"));
		operatorSourceType=OperatorSourceType.getOperatorSourceType(DataTransUtil.getIntValue(sourceType,1));
		boolean isVoteType=false;
		long oldNodeId=DataTransUtil.getLongValue(params.get("nodeId"));
		nodeId=oldNodeId;
		// Overtime and limited-time sources use the requested node id as is. Other sources pass it
		// through getPubOperatorNodeId, and if that returns a different id, getIsPub treats the
		// node as public.
		if(operatorSourceType!=OperatorSourceType.OVERTIME_OPERATOR && operatorSourceType!=OperatorSourceType.LIMITED_TIME_OPERATOR) {
			nodeId = wfpOperatorUtil.getPubOperatorNodeId(oldNodeId,user);
		}
		long groupId=DataTransUtil.getLongValue(params.get("groupId"));
		WfpNodeBaseEntity wfpNodeBaseEntity = new WfpNodeBaseEntity();
		// Node-type flags come from the stored node only when the resolved id is positive.
		// getNodeBaseInfo may return null, which leaves all three flags unset and makes nodeName
		// fall back to "" later.
		if(nodeId>0) {
		    wfpNodeBaseEntity = WfpNodeUtil.getNodeBaseInfo(nodeId, user);
            if(wfpNodeBaseEntity!=null && wfpNodeBaseEntity.getNodeType()==WfpNodeType.START) {
                isCreate="1";
            }
			if(wfpNodeBaseEntity!=null && wfpNodeBaseEntity.getNodeType()==WfpNodeType.VOTE) {
				isVoteType=true;
			}
            if(wfpNodeBaseEntity!=null && wfpNodeBaseEntity.getNodeType()==WfpNodeType.END) {
                isArchive="1";
            }
        }
		String isCreateParams = DataTransUtil.null2String(params.get("isCreate"));
		String isVoteTypeParams = DataTransUtil.null2String(params.get("isVoteType"));
        String isArchiveParams = DataTransUtil.null2String(params.get("isArchive"));
		String isAuthResp = DataTransUtil.null2String(params.get("isAuthResp"));
		// Request flags can only switch the node-derived flags on, never off. For example, an END
		// node with isArchive="" still keeps isArchive="1".
		if("1".equals(isCreateParams)){
			isCreate="1";
		}
		if("1".equals(isVoteTypeParams)){
			isVoteType=true;
		}
		if("1".equals(isArchiveParams)){
			isArchive="1";
		}
		// With isAuthResp="1" the request values fully replace the node-derived ones. For example,
		// a START node with isCreate="" in the request ends up with isCreate="".
		if("1".equals(isAuthResp)){//只取请求参数值
			isCreate=isCreateParams;
			isVoteType="1".equals(isVoteTypeParams)?true:false;
			isArchive=isArchiveParams;
		}
		boolean isCustomerPortal=IsCustomerPortal(workflowId);
		boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
        // getVirtualItem stores "isSuportVirtualId" in apidatas as a side effect, and the next
        // line reads it back with an unboxing cast. The call therefore has to come first.
        WeaFormItem virtualItem = getVirtualItem(apidatas);
        boolean isSuportVirtualId =(boolean) apidatas.get("isSuportVirtualId");
		int isPub=getIsPub(nodeId ,oldNodeId);
        String belongSceneId=DataTransUtil.null2String(params.get("belongSceneId"));
		long pubSegmentId=-1L;
		// A belongSceneId in the request takes precedence. Otherwise the segment id is looked up
		// from the resolved node, the original node and the workflow.
		if(!"".equals(belongSceneId)) {
			pubSegmentId=DataTransUtil.getLongValue(belongSceneId);
		}else{
			pubSegmentId=wfpOperatorUtil.getPubSegmentId(nodeId,oldNodeId, workflowId,user);
        }
        // Only public nodes get a scene. When a segment id is positive the scene is a flow
        // fragment identified by that segment. Otherwise it is a common node identified by the
        // resolved nodeId.
        if(isPub==1){
			if(pubSegmentId>0){
		        apidatas.put("belongScene", WfpVariableReferScene.FLOWFRAGMENT.getSceneCode());
		        apidatas.put("belongSceneId",DataTransUtil.null2String(pubSegmentId)+"");
            }else{
		        apidatas.put("belongScene", WfpVariableReferScene.COMMONNODE.getSceneCode());//普通节点
		        apidatas.put("belongSceneId",DataTransUtil.null2String(nodeId)+"");
            }
        }
		// A non-empty belongScene parameter overwrites the computed scene code with its integer
		// value, whether or not the node is public. belongSceneId is left unchanged.
		String belongScene = DataTransUtil.null2String(params.get("belongScene"));
		if(!"".equals(belongScene)) {
			apidatas.put("belongScene", DataTransUtil.getIntValue(belongScene));
		}
		int batchMaintain=DataTransUtil.getIntValue(params.get("batchMaintain"));// 1:批量维护
		// putAll merges the layout keys into apidatas. The map loadAllLayOutConfig returns has no
		// belongScene keys, so the scene values set above survive the merge.
		apidatas.putAll(loadAllLayOutConfig(workflowId, nodeId,
				groupId, isCreate, operatorSourceType, isVoteType ,
				isArchive, operatorRuleTriggerId,isSubSupoort,isCustomerPortal,enableSecurityLevel, isSuportVirtualId,virtualItem,isPub,pubSegmentId,batchMaintain));
        apidatas.put("nodeName",wfpNodeBaseEntity!=null?wfpNodeBaseEntity.getNodeName():"");

		WfpBaseInfoEntity wfpBaseInfoEntity=baseInfoDao.getBaseInfo(workflowId,tenantKey,ModuleUtil.getModule());
		apidatas.put("workflowName",wfpBaseInfoEntity!=null?wfpBaseInfoEntity.getWorkflowName():"");
		// The default level bounds are only reported when security levels are enabled for the
		// tenant. getLevelItem supplies its own min/max regardless of this flag.
		if(enableSecurityLevel){
			Map<String,Integer> defaultLevel = new HashMap<>();
			defaultLevel.put("minLevel", OrgConfig.getUserService().getConfigMinLevel(tenantKey));
			defaultLevel.put("maxLevel", OrgConfig.getUserService().getConfigMaxLevel(tenantKey));
			apidatas.put("defaultLevel", defaultLevel);
		}
		apidatas.put("privateDeploy",privateDeploy);
		apidatas.put("allowOrganizer",true);
		// For operator rules this is true without any form lookup. See getIsWeaForm.
		boolean isWeaForm = getIsWeaForm(workflowId, operatorSourceType);
		apidatas.put("isWeaForm",isWeaForm);
		// This must come after loadAllLayOutConfig, because getTabInfo fills
		// defaultExecuteOrdersDesc while the tabs are built. An earlier put would store the same
		// map instance, but only if it ran after construction.
		apidatas.put("defaultExecuteOrdersDesc",defaultExecuteOrdersDesc);
		boolean isBatchWeaForm = getBatchWeaForm(operatorSourceType);
		apidatas.put("isBatchWeaForm",isBatchWeaForm);
        // Sends the flag as the strings "1" and "0", not as a boolean.
        apidatas.put("isDisableAll", OrgUtil.isDisableAll(user.getUserId(), user.getTenantKey())?"1":"0");
        return apidatas;
    }

	/**
	 * Returns 1 when the request says isPub=1, or when the node id was remapped to a different
	 * public node id. For example, isPub=0, oldNodeId=12 and a resolved nodeId of 30 give 1, while
	 * equal ids give the parsed request value.
	 */
	private int getIsPub(long nodeId, long oldNodeId) {
		int isPub=DataTransUtil.getIntValue(params.get("isPub"));
		if(isPub==1){
			return isPub;
		}
		if(oldNodeId!=nodeId){
			isPub=1;
		}
		return isPub;
	}

	/**
	 * Returns true when batchWorkflowIds is absent or empty. Otherwise it ANDs getIsWeaForm over
	 * every listed workflow and stops at the first false, so ["5","7"] with workflow 7 not using a
	 * WeaForm gives false.
	 */
	private  boolean getBatchWeaForm(OperatorSourceType operatorSourceType) {
		boolean isBatchWeaForm = true;
		String batchWorkflowIds=DataTransUtil.null2String(params.get("batchWorkflowIds"));
		if(!"".equals(batchWorkflowIds)) {
			// The null2String check only shows that the parameter is non-empty; the cast expects
			// the raw value to be a List of id strings.
			List<String> batchWorkflowIdsList=(List<String>)params.get("batchWorkflowIds");
			if(batchWorkflowIdsList!=null && batchWorkflowIdsList.size()>0) {
				for (String batchWorkflowId:batchWorkflowIdsList) {
					isBatchWeaForm=getIsWeaForm(DataTransUtil.getLongValue(batchWorkflowId),operatorSourceType);
					if(!isBatchWeaForm){
						break;
					}
				}
			}
		}
		return isBatchWeaForm;
	}


	/**
	 * Operator rules report true without any lookup. For other sources the workflow's first
	 * related form decides, and a workflow with no related form also reports true.
	 */
	private  boolean getIsWeaForm(long workflowId, OperatorSourceType operatorSourceType){
		boolean isWeaForm = true;
		if(operatorSourceType!=OperatorSourceType.OPERATOR_RULE) {
			FormRelateService wfpRelateFormService = (FormRelateService) ServiceUtil.getService(FormRelateServiceImpl.class, user);
			WfpRelateFormEntity wfpRelateForm = wfpRelateFormService.getFirstRelateForm(workflowId, user);

			if (wfpRelateForm != null) {
				// An ebuilder-type relation counts as a WeaForm even when the entity's own
				// isWeaForm flag is false.
				isWeaForm = wfpRelateForm.isWeaForm()||WfpRelateFormType.WEA_EBUILDER.equals(wfpRelateForm.getRelateType());
			}
		}
		return isWeaForm;
	}

	/**
	 * True only for a positive workflow id whose form data holds allowUseInDoor=1. Any exception
	 * during the lookup is logged and treated as false, so the customer-portal tab and items are
	 * then hidden.
	 */
	private boolean IsCustomerPortal(long workflowId) {
        boolean isCustomerPortal=false;
        try {
            if(workflowId>0) {
                BaseExtService baseExtService = (BaseExtService) ServiceUtil.getService(BaseExtServiceImpl.class,user);
                WeaForm weaForm =baseExtService.selectFormByWorkflowId(workflowId);
                if(weaForm!=null){
                    int allowUseInDoor= DataTransUtil.getIntValue(weaForm.getData().get("allowUseInDoor"));
                    if(allowUseInDoor==1){
                        isCustomerPortal=true;
                    }
                }
            }
        }catch (Exception e){
            logger.error("IsCustomerPortal",e);
        }
        return isCustomerPortal;
    }

	/**
     * 适用虚拟组织
     */
    public WeaFormItem getVirtualItem(Map<String,Object> apidatas ){
        // The item is returned even when no virtual organisations exist. In that case it has an
        // empty option list and no value.
        WeaFormItem virtualItem=new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> virtualOptions=new ArrayList<>();
        List<Map<String, String>> maps=OrgConfig.getUserService().loadVirtualList(user.getTenantKey());
        // A null or empty list from loadVirtualList means virtual organisations are unsupported,
        // and that flag is written into apidatas for execute to read.
        boolean isSuportVirtualId=!(maps==null||maps.isEmpty());
        apidatas.put("isSuportVirtualId",isSuportVirtualId);
        if(isSuportVirtualId) {
            for(Map<String, String> map:maps){
                String id= map.get("id");
                String content=map.get("content");
                WeaFormOption virtualOption=new WeaFormOption(id,content);
                virtualOptions.add(virtualOption);
            }
            // The first organisation returned by loadVirtualList becomes the default selection.
            // This is only reached when the list is non-empty, so get(0) has an entry.
            virtualItem.setValue( virtualOptions.get(0));
        }
        virtualItem.setOptions(virtualOptions);
        virtualItem.setHelpfulTip("virtualId");
        return virtualItem;
    }
    /**
     * 获取安全级别范围
     */
    public WeaFormItem getLevelItem() {
        // Builds a range item whose value is the configured min/max and whose otherParams carry
        // the allowed bounds. loadAllLayOutConfig builds it once and passes the same instance to
        // every getitems call.
        Map<String, Object> valueParams = new HashMap<String, Object>(16);
        int max = OrgConfig.getUserService().getConfigMaxLevel(user.getTenantKey());
        int min = OrgConfig.getUserService().getConfigMinLevel(user.getTenantKey());
        valueParams.put("min", min);
        valueParams.put("max", max);
        Map<String, Object> otherParams = new HashMap<String, Object>(16);
        otherParams.put("allowMinLevel", OrgConfig.getUserService().getAllowMinLevel(user.getTenantKey()));
        otherParams.put("allowMaxLevel", OrgConfig.getUserService().getAllowMaxLevel(user.getTenantKey()));
        WeaFormItem formItem = new WeaFormItem(WeaFormItemType.SCOPE);
        formItem.setHelpfulTip("level");
        formItem.setSelectWidth("100");
        formItem.setRequired(false);
        formItem.setValue(valueParams);
        formItem.setOtherParams(otherParams);
        return formItem;
    }

	/**
	 * Produces the "tabs" list and a single "forminfo" map. In forminfo, tab ids map to their
	 * select items and item type ids map to their field-item maps, so both kinds of id share one
	 * key space. Group name, multi-language state, operator-rule data, a reserved group id and,
	 * for node operators, the free-choice flag are also added.
	 */
	public Map<String, Object> loadAllLayOutConfig(long workflowId,
												   long nodeId, long groupId, String isCreate,
												   OperatorSourceType operatorSourceType, boolean isVoteType ,
												   String isArchive, String operatorRuleTriggerId,boolean isSubSupport,
												   boolean isCustomerPortal, boolean enableSecurityLevel, boolean isSuportVirtualId, WeaFormItem virtualItem, int isPub,long pubSegmentId,int batchMaintain) {
		Map<String, Object> apidatas = new HashMap<String, Object>();
		Map<String, Object> forminfo = new HashMap<String, Object>();
		List<TabEntity> pageTabInfo = getGroupinfo( isCreate , isArchive , workflowId,  operatorSourceType,operatorRuleTriggerId, isVoteType,isCustomerPortal,isPub);
		// The level item is shared across all item maps in this response rather than built per
		// option.
		WeaFormItem levelItem = getLevelItem();

		for(TabEntity pageTab:pageTabInfo){
			String id = pageTab.getId();
			// The tab's select item is stored under the tab id itself. Its options, already
			// filtered by getTabInfo, drive the inner loop.
			WeaFormItem item = getTabInfo(id, isCreate, isArchive,operatorSourceType, isSubSupport,isCustomerPortal,enableSecurityLevel,isPub);
			forminfo.put(id, item);
			List<WeaFormOption> options = item.getOptions();
			int itemCount=0;
			for(WeaFormOption option : options){
				// MANAGER_CYCLE 只按第一个选项生成一组配置项
				if(DataTransUtil.getIntValue(id) == OperatorBigType.MANAGER_CYCLE.getBigType()){
					if(itemCount==0) {
						StringBuffer itemId=new StringBuffer();
						itemId.append(id);
						itemId.append("_item");
						forminfo.put(itemId.toString(), getitems(id, option.getId(), isCreate, workflowId,
								nodeId, operatorSourceType, isVoteType ,
								operatorRuleTriggerId,isSubSupport,isArchive,enableSecurityLevel, isSuportVirtualId,levelItem,virtualItem,isPub,pubSegmentId,batchMaintain));
						itemCount++;
					}
					continue;
				}
				Map<String, Object> getitems = null;
				// The part-time job option reuses the map already stored under the general job
				// type's code rather than building its own. It gets null if that option has not
				// been processed yet, and otherwise the very same map instance.
				if(OperatorItemType.HRM_GENERAL_JOBPARTTIME.getType().equals(option.getId())) {
					getitems = (Map<String, Object>) forminfo.get(OperatorItemType.HRM_GENERAL_JOB.getType());
				}else{
					getitems = getitems(id, option.getId(), isCreate, workflowId, nodeId, operatorSourceType,
							isVoteType ,operatorRuleTriggerId ,isSubSupport,isArchive,enableSecurityLevel, isSuportVirtualId,levelItem,virtualItem,isPub,pubSegmentId,batchMaintain);
				}
				forminfo.put(option.getId(), getitems);
			}
		}
		// The project field's item map carries an "openProjectOrganization" flag set by
		// getProjectRoleVirtualItem. It is lifted to the top level only when that option exists
		// and the flag is non-null.
		Map<String, Object> projectField = (Map<String, Object>)forminfo.get( DataTransUtil.null2String(OperatorItemType.PROJECT_FIELD.getType()));
		if (projectField!=null) {
			Boolean openProjectOrganization = (Boolean) projectField.get("openProjectOrganization");
			if(openProjectOrganization!=null){
				apidatas.put("openProjectOrganization", openProjectOrganization);
			}
		}
		apidatas.put("isVoteType", isVoteType?"1":"0");// 是否是投票节点
		apidatas.put("isCreate", isCreate);// 是否是发起节点
		apidatas.put("isArchive", isArchive);// 是否是归档节点
		apidatas.put("tabs", pageTabInfo);// 获得大组件列表的tab页签
		apidatas.put("forminfo", forminfo);// 获得分组装配项
		apidatas.put("groupName", getGroupName(groupId, nodeId, operatorSourceType,isCreate));// 获取分组名称
		// The multi-language check runs only for an existing group, groupId>0. It uses OrgUtil's
		// current user rather than the command's user field.
		boolean isSetLocale = groupId>0 && wfpMultiLangUtil.isSetLocale(WfpMultiLangTableFieldConfEnum.wfp_node_groupname, groupId, OrgUtil.getCurrentUser());
		Map<String,Boolean> isSetLocaleMap = new HashMap<String, Boolean>();
		isSetLocaleMap.put("groupName", isSetLocale);
		apidatas.put("isSetLocaleMap", isSetLocaleMap);// 名称是否已设置多语言

		apidatas.put("matrixTmp", matrixTmp);
		apidatas.put("operatorRuleInfo", getOperatorRuleInfo(groupId , operatorSourceType));
		String reserveGroupId="";
		// A new id is reserved only for negative group ids, meaning a group not yet saved. groupId
		// 0 or a positive id gets "".
		if(groupId<0){
			reserveGroupId=DataTransUtil.null2String(IdGenerator.generate());
		}
		apidatas.put("reserveGroupId", reserveGroupId);
		// The free-choice check runs only for node operators. Other sources leave the
		// "hasFreeChose" key out entirely.
		if(operatorSourceType==OperatorSourceType.NODE_OPERATOR) {
			boolean hasFreeChose=(boolean)CommandExecutorUtil.execute(new VerifyIsFreeChoiceOperatorSetNodeIdCmd(nodeId, user));
			apidatas.put("hasFreeChose", hasFreeChose);
		}
		return apidatas;
	}


	/**
	 * Fills name, description, status, trigger form and condition text for an existing operator
	 * rule. Any other source, or a groupId of 0 or less, returns an empty map.
	 */
	public Map<String,String> getOperatorRuleInfo(long groupId ,OperatorSourceType operatorSourceType){
		Map<String,String> result=new HashMap<>();
		if(operatorSourceType==OperatorSourceType.OPERATOR_RULE&&groupId>0){
			OperatorRuleEntity operatorRuleEntity= operatorRuleDao.getOperatorRule(groupId,getTenantKey());
			result.put("name",operatorRuleEntity.getName());
			result.put("desc",operatorRuleEntity.getDes());
			result.put("status", DataTransUtil.null2String(operatorRuleEntity.getStatus()));
			long triggerId=operatorRuleEntity.getTriggerId();
			result.put("triggerId", DataTransUtil.null2String(triggerId));
			// A positive trigger id is resolved to its form name. If the lookup returns nothing or
			// fails with null, triggerId is overwritten with "-1" and no operatorRuleTrigger key
			// is written.
			if(triggerId>0) {
				List<Long> ids = new ArrayList<>();
				ids.add(triggerId);
				List<Object> objects = getFormName(ids);
				if(objects!=null && objects.size()>0) {
					WfFormEntity wfFormEntity = (WfFormEntity) objects.get(0);
					String formName="";
					if(wfFormEntity!=null) {
						formName = wfFormEntity.getName();
					}
					result.put("operatorRuleTrigger", DataTransUtil.null2String(formName));
				}else{
					result.put("triggerId", "-1");//表单已被删除
				}
			}else{
				result.put("operatorRuleTrigger", "");
			}
			long conditionKey=operatorRuleEntity.getConditionKey();
			result.put("conditionKey", DataTransUtil.null2String(conditionKey));
			// Condition text is fetched only when the key is positive and WfpConditionCheckCmd
			// returns true. A failure inside getConditionCn is logged and yields "".
			if(conditionKey> 0&& (boolean)CommandExecutorUtil.execute(new WfpConditionCheckCmd(conditionKey , ConditionSource.PUBLIC_OPERATOR, groupId, user))){
				String conditionCn="";
				try {
					ConditionSetManager conditionSetManager=new ConditionSetManager(conditionDao, user);
					conditionCn= conditionSetManager.getConditionCn(conditionKey);
				}catch (Exception e){
					logger.error("err",e);
				}
				result.put("operatorRuleCondition", DataTransUtil.null2String(conditionCn));
			}else{
				result.put("operatorRuleCondition", "");
			}
		}
		return result;
	}

	/**
	 * Converts form ids to form entities. Any exception is logged and returns null, which
	 * getOperatorRuleInfo treats like a deleted form.
	 */
	private List<Object> getFormName(List<Long> ids) {
		try {
			return wfpFormUtil.convertIdsToEntity(ids, FormBrowserTypeEnum.FORM, user.getUserId());
		}catch (Exception e){
			logger.error("err",e);
			return null;
		}
    }

	/**
	 * A name is looked up only for saved node-operator groups, with the create flag passed as a
	 * boolean. All other cases return "".
	 */
	public String getGroupName(long groupId,long nodeId,OperatorSourceType operatorSourceType,String isCreate) {
		if(groupId>0 && operatorSourceType==OperatorSourceType.NODE_OPERATOR) {
            return CommandExecutorUtil.execute(new GetGroupNameCmd(nodeId, groupId, "1".equals(isCreate)?true:false, user));
        }
		return "";
	}

	public Map<String, Object> getitems(String id, String itemType, String isCreate,
			 long wfid, long nodeid, OperatorSourceType operatorSourceType, boolean isVoteType ,String operatorRuleTriggerId ,boolean isSubSupport,String isArchive,boolean enableSecurityLevel, boolean isSuportVirtualId,WeaFormItem levelItem,WeaFormItem virtualItem,int isPub,long pubSegmentId,int batchMaintain) {
		// Builds one option's map. It holds "items", the ordered form items; "linkAge", from the
		// setting entity; and "openProjectOrganization". The items come from NodeOperatorConfigBiz
		// and are then trimmed by source type, batch mode and node role.
		Map<String, Object> totalItems = new HashMap<String, Object>();
		List<WeaFormItem> items = new ArrayList<WeaFormItem>();

		NodeOperatorConfigBiz nodeOperatorConfigBiz = NodeOperatorConfigBiz.getInstance();
		// For an operator rule with a positive trigger id, the trigger form id is set on the
		// NodeOperatorConfigBiz instance before the settings are read.
		if (operatorSourceType==OperatorSourceType.OPERATOR_RULE&&DataTransUtil.getLongValue(operatorRuleTriggerId)>0){
		    nodeOperatorConfigBiz.setFormId(DataTransUtil.getLongValue(operatorRuleTriggerId));
        }
		boolean privateDeploy = wfDeployUtil.isPrivateDeploy(user.getTenantKey());
		OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(DataTransUtil.getIntValue(itemType));
		// Operator rules are always loaded with isCreate "1", whatever the node's own create flag
		// is.
		OperatorSettingEntity entity = nodeOperatorConfigBiz.getOperatorSettingInfo( itemType , user ,
				operatorSourceType==OperatorSourceType.OPERATOR_RULE?"1":isCreate ,  wfid ,
				nodeid, isSubSupport,operatorSourceType ,enableSecurityLevel, isSuportVirtualId,levelItem,virtualItem, privateDeploy,isPub,pubSegmentId);
			//批量维护不显示被排除人员为节点操作者
		if(batchMaintain==1){
			List<WeaFormItem> excludeSet = entity.getExcludeSet();
			if(excludeSet!=null && !excludeSet.isEmpty()){
				excludeSet.get(0).getTypesBrowserBean().getOptions().removeIf(o -> DataTransUtil.getIntValue(o.getId())==OperatorExcludeType.EXCLUDE_NODEOPERATOR.getExcludeType());
				excludeSet.get(0).getTypesBrowserBean().getBrowsers().remove(DataTransUtil.null2String(OperatorExcludeType.EXCLUDE_NODEOPERATOR.getExcludeType()));
			}
				//批量维护不显示字段经理、字段本人选项
			if(operatorItemType==OperatorItemType.MANAGER_CYCLE_FIELD || operatorItemType==OperatorItemType.MANAGER_CYCLE_CREATOR || operatorItemType==OperatorItemType.MANAGER_CYCLE_OPERATOR) {
				List<WeaFormItem> formFields = entity.getFieldData();
				for (WeaFormItem formField : formFields) {
					if ("targetType".equals(formField.getHelpfulTip())) {
						List<WeaFormOption> options = formField.getOptions();
						if(options!=null) {
							options.removeIf(next -> next.getId().equals(DataTransUtil.null2String(OperatorApproveType.FIELD_MANAGER.getType()))
									|| next.getId().equals(DataTransUtil.null2String(OperatorApproveType.FIELD_SELF.getType())));
						}
					}
				}
			}
		}

			//任务字段查询角色信息
		if(operatorItemType==OperatorItemType.TASK_FIELD) {
			List<WeaFormItem> formFields = entity.getFieldData();
			for (WeaFormItem formField : formFields) {
				if ("objLevelType".equals(formField.getHelpfulTip())) {
					List<WeaFormOption> options = formField.getOptions();
					Map<Long, String> allRoles=null;
					try {
						allRoles = wfpTaskFieldOperatorUtil.getAllRoles(getTenantKey());
					} catch (Exception e) {
						if (WeaverDubboSentinelUtil.isRpcNoProviderException(e)|| WeaverDubboSentinelUtil.isRpcNetWorkException(e)){
							logger.error("wfpTaskFieldOperatorUtil.getAllRoles WeaverDubboSentinel Trigger" , e);
						}
						allRoles=new HashMap<>();
						logger.error("error:",e);
					}
				    Set<Long> roleIds = allRoles.keySet();
				    for(Long roleId:roleIds){
				        WeaFormOption option = new WeaFormOption(DataTransUtil.null2String(roleId), allRoles.get(roleId));
				        options.add(option);
                    }
				}
			}
		}

		// This call can remove and re-insert the virtualId item in entity.getFieldData(). It must
		// run before fieldData is copied into fields below.
		totalItems.put("openProjectOrganization", getProjectRoleVirtualItem(operatorItemType, isSuportVirtualId, entity));

		List<WeaFormItem> fields = new ArrayList<WeaFormItem>();
		// Operator rules never show the "isBelong" item. Supervisor operators drop "includeType"
		// only for the all-users item type.
		if(operatorSourceType == OperatorSourceType.OPERATOR_RULE){
			List<WeaFormItem> formFields = entity.getFieldData();
			for (WeaFormItem weaFormItem : formFields) {
				if("isBelong".equals(weaFormItem.getHelpfulTip())){
					continue;
				}
				fields.add(weaFormItem);
			}
		}else {
			List<WeaFormItem> formFields = entity.getFieldData();
            for (WeaFormItem weaFormItem : formFields) {
            	if(operatorSourceType == OperatorSourceType.SUPERVISOR_OPERATOR && itemType.equals(OperatorItemType.HRM_GENERAL_ALL_USER.getType())){
            		if("includeType".equals(weaFormItem.getHelpfulTip())){
            			continue;
            		}
            	}
                fields.add(weaFormItem);

            }
		}

		// For the all-users type, level items come before the field items; for every other type
		// they come last before sign order. For example, all-users gives level, fields, second
		// fields, while other types give fields, second fields, level.
		boolean hrmAllUser =  itemType.equals(OperatorItemType.HRM_GENERAL_ALL_USER.getType());
		if(hrmAllUser){
			items.addAll(entity.getLevelData());
		}
		items.addAll(fields);
	    items.addAll(entity.getSecondFieldData());
		if(!hrmAllUser){
			items.addAll(entity.getLevelData());
		}
		// Sign-order items are included only for node operators and operator rules. Other sources
		// get no sign-order items at all.
		if ((operatorSourceType == OperatorSourceType.NODE_OPERATOR
				|| operatorSourceType == OperatorSourceType.OPERATOR_RULE)) {
			List<WeaFormItem> signOrder = entity.getSignOrder();
            List<WeaFormItem> voteSignOrder=new ArrayList<>();
			// Vote nodes drop NO_SIGN and IN_TURN. Manager-cycle types keep the entity's list
			// unchanged. All other types go through getNotInTurnSignOrder, which drops IN_TURN
			// only on archive nodes.
			if(isVoteType){
                getVoteSignOrder(signOrder, voteSignOrder);
            }else if(!(OperatorBigType.MANAGER_CYCLE.getBigType()== operatorItemType.getBigType())){
                signOrder=getNotInTurnSignOrder(signOrder,isArchive);
            }
			items.addAll(isVoteType? voteSignOrder:signOrder);
		}
		// Exclude items are always appended last, after the batch-mode trimming done above.
		items.addAll(entity.getExcludeSet());
		totalItems.put("items", items);
		totalItems.put("linkAge", entity.getLinkAge());
		return totalItems;
	}

	/**
	 * Only the project field type is affected, and the method returns whether project organisation
	 * is open. When it is open, the virtualId item is replaced by one whose first option is
	 * "single project organisation", followed by copies of the tenant's virtual options.
	 */
	private boolean getProjectRoleVirtualItem(OperatorItemType operatorItemType,boolean isSuportVirtualId, OperatorSettingEntity entity) {
		if(operatorItemType == OperatorItemType.PROJECT_FIELD){
			boolean openProjectOrganization = false;
			try {
				// A failure in the check is logged and treated as closed, so the field data is
				// left untouched.
				openProjectOrganization = wfpProjectFieldOperatorUtil.isOpenProjectOrganizationVirtual(getTenantKey());
			} catch (Exception e) {
				logger.error("error:",e);
			}
			if(openProjectOrganization){
				List<WeaFormItem> fieldData = entity.getFieldData();
				WeaFormItem virtualItem_temp = null;
				int i=-1;
				// With virtual support, the existing virtualId item is removed and its index i
				// remembered, so the replacement goes back into the same slot. Without support, an
				// empty select stands in, i stays -1 and the new item is appended.
				if(isSuportVirtualId){
					for (Iterator<WeaFormItem> iterator = fieldData.iterator(); iterator.hasNext(); ) {
						WeaFormItem next = iterator.next();
						i++;
						if("virtualId".equals(next.getHelpfulTip())) {
							virtualItem_temp = next;
							iterator.remove();
							break;
						}
					}
				}else{
					virtualItem_temp = new WeaFormItem(WeaFormItemType.SELECT);
				}
				// Stays null when virtual support is on but no virtualId item was found. In that
				// case nothing is inserted.
				if (virtualItem_temp != null) {
					WeaFormItem projectVirtualItem = new WeaFormItem(WeaFormItemType.SELECT);
					List<WeaFormOption> options = virtualItem_temp.getOptions();
					List<WeaFormOption> options_temp = new ArrayList<>();

					String optionId= DataTransUtil.null2String(OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getType());
					String content =SystemEnv.getHtmlLabelName(OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getLabelId(),OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getDesc());
					WeaFormOption option = new WeaFormOption(optionId, content);
					options_temp.add(option);
					if (options != null && !options.isEmpty()) {
						for (WeaFormOption weaFormOption : options) {
							WeaFormOption optionTemp = new WeaFormOption(weaFormOption.getId(), weaFormOption.getContent());
							options_temp.add(optionTemp);
						}
					}else{
						options_temp.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(OperatorVirtualType.ADMINISTRATION.getLabelId(), OperatorVirtualType.ADMINISTRATION.getDesc())));
					}

					projectVirtualItem.setOptions(options_temp);
					// Index 1 always exists because the list holds the project option plus at
					// least one more. For example, options [A, B] become [project, A, B] with A
					// preselected.
					projectVirtualItem.setValue(options_temp.get(1));
					projectVirtualItem.setHelpfulTip("virtualId");
					if(i>=0){
						fieldData.add(i, projectVirtualItem);
					}else {
						fieldData.add(projectVirtualItem);
					}
				}
			}
			return openProjectOrganization;
		}
		return false;
	}

	/**
	 * Returns new items copying the type, tip, required flag, width and value of each sign-order
	 * item. On archive nodes the IN_TURN option is left out; otherwise every option is kept. The
	 * option objects themselves are shared with the source list.
	 */
	private List<WeaFormItem> getNotInTurnSignOrder(List<WeaFormItem> signOrder, String isArchive) {
	    List<WeaFormItem> notInTurnSignOrder=new ArrayList<>();
        for(WeaFormItem weaFormItem:signOrder){
            WeaFormItem notInTurnFormItem=new WeaFormItem(weaFormItem.getItemType());
            notInTurnFormItem.setHelpfulTip(weaFormItem.getHelpfulTip());
            notInTurnFormItem.setRequired(weaFormItem.isRequired());
            notInTurnFormItem.setSelectWidth(weaFormItem.getSelectWidth());
            List<WeaFormOption> weaFormOptionList = weaFormItem.getOptions();
            List<WeaFormOption> notInTurnFormOptionList=new ArrayList<>();
            for(WeaFormOption weaFormOption:weaFormOptionList){
                // isArchive must be non-null here. execute passes "" or "1", never null.
                if(isArchive.equals("1")&&DataTransUtil.getIntValue(weaFormOption.getId())==SignOrder.IN_TURN.getValue()){
                    continue;
                }
                notInTurnFormOptionList.add(weaFormOption);
            }
            notInTurnFormItem.setValue(weaFormItem.getValue());
            notInTurnFormItem.setOptions(notInTurnFormOptionList);
            notInTurnSignOrder.add(notInTurnFormItem);
        }
        return notInTurnSignOrder;
    }

    /**
     * Fills the caller's list instead of returning one. Each copied item keeps every option except
     * NO_SIGN and IN_TURN, whatever the node's archive state.
     */
    private void getVoteSignOrder(List<WeaFormItem> signOrder, List<WeaFormItem> voteSignOrder) {
        for(WeaFormItem weaFormItem:signOrder){
            WeaFormItem voteFormItem=new WeaFormItem(weaFormItem.getItemType());
            voteFormItem.setHelpfulTip(weaFormItem.getHelpfulTip());
            voteFormItem.setRequired(weaFormItem.isRequired());
            voteFormItem.setSelectWidth(weaFormItem.getSelectWidth());
            List<WeaFormOption> weaFormOptionList = weaFormItem.getOptions();
            List<WeaFormOption> voteFormOptionList=new ArrayList<>();
            for(WeaFormOption weaFormOption:weaFormOptionList){
                if(DataTransUtil.getIntValue(weaFormOption.getId())==SignOrder.NO_SIGN.getValue()){
                    continue;
                }
                if(DataTransUtil.getIntValue(weaFormOption.getId())==SignOrder.IN_TURN.getValue()){
                    continue;
                }
                voteFormOptionList.add(weaFormOption);
            }
            voteFormItem.setValue(weaFormItem.getValue());
            voteFormItem.setOptions(voteFormOptionList);
            voteSignOrder.add(voteFormItem);
        }
    }

	public Map<String, Object> getLinks(String itemType, String isCreate) {
		// Reports which features the item type supports: sign order, levels, virtual organisations
		// and helpful tips. All come from the item instance NodeOperatorConfigBiz provides for
		// this type and create flag.
		Map<String, Object> links = new HashMap<String, Object>();
		AbstractItem sbstractItem = NodeOperatorConfigBiz.getInstance().getItemInstance(itemType,user,isCreate);
		links.put("isSignOrder", sbstractItem.isSignOrder());
		links.put("isLevels", sbstractItem.isLevel(itemType));
		links.put("isVirtuals", sbstractItem.isVirtual(itemType));
		links.put("helpfulTips", sbstractItem.hasHelpfulTips(itemType));
		return links;
	}


	public WeaFormItem getTabInfo(String id, String isCreate ,String isArchive, OperatorSourceType operatorSourceType,boolean isSubSupport,boolean isCustomerPortal,boolean enableSecurityLevel,int isPub) {
		// Builds the select, or the radio for the outer-interface tab, listing the item types the
		// tab offers in this context. It walks the tab's configured item types in order, skipping
		// those ruled out by node role, source type, module purchase and isOpen state.
		Map<String, Object> otherParams = new HashMap<String, Object>();
		otherParams.put("detailtype",3);
		boolean isOuterInterface = OperatorBigType.OUTER_INTERFACE.getBigType()==DataTransUtil.getIntValue(id);
		WeaFormItem weaFormItem = new WeaFormItem(WeaFormItemType.SELECT);
		if(isOuterInterface){
			weaFormItem.setItemType(WeaFormItemType.RADIO);
		}
		weaFormItem.setSelectWidth("100");
		NodeOperatorConfigBiz biz = NodeOperatorConfigBiz.getInstance();
		// getLayoutConfig is keyed by tab id string. A tab id with no entry would give null here,
		// so callers pass ids from getGroupinfo.
		List<OperatorItemType> tabInfo=biz.getLayoutConfig().get(id);
		List<WeaFormOption> options = new ArrayList<>();
		int length=tabInfo.size();
		for(int i=0;i<length;i++){
			OperatorItemType operatorItemType = tabInfo.get(i);
			String itemType = operatorItemType.getType();
			// The default-order note is recorded before any filter runs, so even skipped item
			// types get an entry. Matrix, relate field, node operator and free choice use the "no
			// sorting by default" text; all others embed their default rule.
			String operatorExecuteOrders = WfpOperatorUtil.getOperatorExecuteOrdersShow(operatorItemType, "", enableSecurityLevel);
			if(operatorItemType == OperatorItemType.MATRIX||operatorItemType == OperatorItemType.RELATE_FIELD||operatorItemType == OperatorItemType.NODE_OPERATOR||operatorItemType==OperatorItemType.FREE_CHOSE) {
				defaultExecuteOrdersDesc.put(operatorItemType.getType(),SystemEnv.getHtmlLabelName(151625L,"不设置则默认不做排序"));
			}else{
				defaultExecuteOrdersDesc.put(operatorItemType.getType(),SystemEnv.getHtmlLabelName(146298L,"不设置则按默认规则，默认规则：{0}", new String[]{operatorExecuteOrders}));
			}
			// Public nodes never offer the public-group or ebuilder-field types. Node operator is
			// removed separately below.
			if(isPub==1 && (operatorItemType == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP || operatorItemType == OperatorItemType.EBUILDER_FIELD)){
				continue;
			}
			// Start nodes hide free choice, the public group, the creator, the customer-portal
			// manager, this-field and outside users, and the node operator.
			if("1".equals(isCreate)) {
				switch (operatorItemType) {
					case FREE_CHOSE://发起节点的节点操作者不显示自由选择
					case HRM_GENERAL_PUBLIC_GROUP:
					case HRM_GENERAL_CREATER:
					case CUSTOMER_PORTAL_MANAGER:
					case CUSTOMER_PORTAL_FIELD_THIS:
					case CUSTOMER_PORTAL_OUTUSERS:
					case NODE_OPERATOR:
						continue;
				}
			}
			if(isPub==1){
				switch (operatorItemType) {
					case NODE_OPERATOR:
						continue;
				}
			}
			if("1".equals(isArchive)) {
				switch (operatorItemType) {
					case FREE_CHOSE://归档节点的节点操作者不显示自由选择
						continue;
				}
			}
			// Operator rules hide the public group, node operator and free choice, since those
			// depend on a specific node.
			if(operatorSourceType==OperatorSourceType.OPERATOR_RULE) {
				switch (operatorItemType) {
					case HRM_GENERAL_PUBLIC_GROUP:
					case NODE_OPERATOR:
					case FREE_CHOSE:
						continue;
				}
			}
			if(operatorSourceType==OperatorSourceType.SUPERVISOR_OPERATOR){
				switch (operatorItemType) {
					case MEETING_FIELD:
					case TASK_FIELD://督办节点的节点操作者不显示批量会议室、批量任务
						continue;
				}
			}
			// Copy-clearly and vicarious-recording sources hide the group-type and most
			// field-based item types in this list.
			if ((operatorSourceType==OperatorSourceType.COPY_CLEARLY_OPERATOR || operatorSourceType==OperatorSourceType.VICARIOUS_RECORDING_OPERATOR)) {
				switch (operatorItemType) {
					case HRM_GENERAL_PUBLIC_GROUP:
					case HRM_GENERAL_CREATER:
					case HRM_GENERAL_GROUP:
					case HRM_GENERAL_JOBLEVEL:
					case MEETING_FIELD:
					case DOC_FIELD:
					case PROJECT_FIELD:
					case EBUILDER_FIELD:
					case CUSTOM_FIELD:
					case TASK_FIELD:
					case MEETING_ROOM_FIELD:
					case EMPLOYEE_SCOPE_FIELD:
					case EMPLOYEE_ORGANIZATION_FIELD:
					case EMPLOYEE_SHARE_FIELD:
						continue;
				}
			}
			// Groups the four time- or copy-related source types that share the same filtering
			// rules below.
			boolean isOverTimeOperator=operatorSourceType==OperatorSourceType.OVERTIME_OPERATOR|| operatorSourceType==OperatorSourceType.COPY_CLEARLY_OPERATOR|| operatorSourceType==OperatorSourceType.VICARIOUS_RECORDING_OPERATOR|| operatorSourceType==OperatorSourceType.LIMITED_TIME_OPERATOR;
			// For these sources, external users and free choice are always hidden. All users is
			// hidden only for the overtime-like group. Node operator is hidden only for overtime
			// and limited time, and current node operator only for copy and vicarious recording.
			if((isOverTimeOperator|| operatorSourceType==OperatorSourceType.SUPERVISOR_OPERATOR)) {
				switch (operatorItemType) {
					case HRM_GENERAL_ALL_OUT_USER:
					case FREE_CHOSE:
					case HRM_GENERAL_OUTTER:
						continue;
					case HRM_GENERAL_ALL_USER:
						if(isOverTimeOperator) {
							continue;
						}
						break;
					case NODE_OPERATOR:
						if(operatorSourceType==OperatorSourceType.OVERTIME_OPERATOR||operatorSourceType==OperatorSourceType.LIMITED_TIME_OPERATOR) {
							continue;
						}
						break;
					case NODE_CURRENT_OPERATOR:
						if(operatorSourceType==OperatorSourceType.COPY_CLEARLY_OPERATOR || operatorSourceType==OperatorSourceType.VICARIOUS_RECORDING_OPERATOR) {
							continue;
						}
						break;
				}
				// Types with isOpen==2 are offered only to the overtime-like group. The final
				// check below needs isOpen 1 or 3, so such a type can never be added twice.
				if(operatorItemType.getIsOpen() == 2 && isOverTimeOperator) {
					options.add(new WeaFormOption(itemType, SystemEnv.getHtmlLabelName(operatorItemType.getLabelId(), operatorItemType.getDesc())));
				}
			}
			//客户门户相关选项，如此流程节点不支持客户门户，则不显示
			if((isCustomerPortal||!(
					operatorItemType==OperatorItemType.CUSTOMER_PORTAL_TYPE||
							operatorItemType==OperatorItemType.CUSTOMER_PORTAL_STATE||
							operatorItemType==OperatorItemType.CUSTOMER_PORTAL_DEPARTMENT||
							operatorItemType==OperatorItemType.CUSTOMER_PORTAL_MANAGER||
							operatorItemType==OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS||
							operatorItemType==OperatorItemType.CUSTOMER_PORTAL_OUTUSERS||
							operatorItemType==OperatorItemType.CUSTOMER_PORTAL_ALL))&&
					//判断是否开通相关模块才显示
					(operatorItemType==OperatorItemType.DOC_FIELD?isPurchasedModule("document",getTenantKey()):true)&&
					(operatorItemType==OperatorItemType.PROJECT_FIELD?isPurchasedModule("mainline", getTenantKey()):true)&&
					(operatorItemType==OperatorItemType.CUSTOM_FIELD?isPurchasedModule("customer",getTenantKey()):true)&&
					(operatorItemType==OperatorItemType.TASK_FIELD?isPurchasedModule("task",getTenantKey()):true)&&
					(operatorItemType==OperatorItemType.UNIT_FIELD?isPurchasedModule("odoc",getTenantKey()):true)&&
					(operatorItemType.getIsOpen() == 1 || (isSubSupport&&operatorItemType.getIsOpen() == 3))){
				options.add(new WeaFormOption(itemType, SystemEnv.getHtmlLabelName(operatorItemType.getLabelId(), operatorItemType.getDesc())));
			}
		}
		// Options listed in the module type's hide list for the operator-set card are then
		// removed. The loop iterates a copy because it removes options from the list it would
		// otherwise be looping over.
		Map<FormCardEnum, String[]> formCardEnumMap = LayoutFormFiterConfig.getCfg(ModuleUtil.getModuleType());
		String[] hideOptionArr = formCardEnumMap.get(FormCardEnum.OPERATOR_SET_OPTION);
		if( hideOptionArr != null ){
			List<WeaFormOption> tempOptionList = new ArrayList<WeaFormOption>(options);
			List<String> hideOptionList = Arrays.asList(hideOptionArr);
			for( WeaFormOption option : tempOptionList ){
				if( hideOptionList.indexOf(option.getId()) > -1 ){
					options.remove(option);
				}
			}
		}
		weaFormItem.setOptions(options);
		return weaFormItem;
	}


	/**
	 * Returns the top-level tabs in enum order, considering only big types whose isOpen is 1.
	 * Which tabs survive depends on whether this is a start node or operator rule, on the source
	 * type, on form presence, on public status and on purchased modules.
	 */
	public List<TabEntity> getGroupinfo(String isCreate, String isArchive, long workflowId, OperatorSourceType operatorSourceType, String operatorRuleTriggerId, Boolean isVoteType, boolean isCustomerPortal,int isPub) {
		List<TabEntity> groupinfo = new ArrayList<TabEntity>();
		OperatorBigType[] operatorBigTypes = OperatorBigType.values();
		boolean isOverTimeOperator = (operatorSourceType == OperatorSourceType.OVERTIME_OPERATOR||operatorSourceType==OperatorSourceType.COPY_CLEARLY_OPERATOR|| operatorSourceType==OperatorSourceType.VICARIOUS_RECORDING_OPERATOR|| operatorSourceType==OperatorSourceType.LIMITED_TIME_OPERATOR);
		if(operatorBigTypes != null && operatorBigTypes.length > 0 ){
			for(OperatorBigType operatorBigType : operatorBigTypes){
				if(operatorBigType.getIsOpen() != 1 ){continue;}
				// Start nodes and operator rules consider only matrix, general, customer portal
				// and relate field, plus FIELD when a trigger form is set. Relate field
				// additionally needs a non-start node and the form module, and public nodes drop
				// relate field and customer portal.
				if("1".equals(isCreate) || (operatorSourceType==OperatorSourceType.OPERATOR_RULE) ){
					switch (operatorBigType) {
						case MARTRIX:
						case GENERAL:
						case CUSTOMER_PORTAL:
						case RELATE_FIELD:
							if(((!"1".equals(isCreate)&&isPurchasedModule("form",getTenantKey()))||(operatorBigType != OperatorBigType.RELATE_FIELD)) && !(isCustomerPortal==false && operatorBigType == OperatorBigType.CUSTOMER_PORTAL) && !(operatorBigType==OperatorBigType.CUSTOMER_PORTAL && isOverTimeOperator) && !(isPub == 1 &&(operatorBigType==OperatorBigType.RELATE_FIELD || operatorBigType==OperatorBigType.CUSTOMER_PORTAL))) {
								groupinfo.add(new TabEntity(DataTransUtil.null2String(operatorBigType.getBigType()), SystemEnv.getHtmlLabelName(operatorBigType.getLabelId(), operatorBigType.getDesc())));
							}
							break;
						case FIELD:
							// The FIELD tab appears here only when operatorRuleTriggerId parses to
							// a positive id, so a start node without a trigger gets no FIELD tab.
							if(DataTransUtil.getLongValue(operatorRuleTriggerId)>0){
								groupinfo.add(new TabEntity(DataTransUtil.null2String(operatorBigType.getBigType()), SystemEnv.getHtmlLabelName(operatorBigType.getLabelId(), operatorBigType.getDesc())));

							}
							break;
					}
				}else if(!(operatorBigType==OperatorBigType.FIELD || operatorBigType==OperatorBigType.RELATE_FIELD )||!formRelateUtil.isNoFormByWfId(workflowId) || isPub==1){
					// Overtime-like and supervisor sources offer only matrix, general, relate
					// field and field. Relate field needs the form module, and copy or
					// vicarious-recording sources also lose relate field and matrix.
					if(isOverTimeOperator || operatorSourceType==OperatorSourceType.SUPERVISOR_OPERATOR) {
						switch (operatorBigType) {
							case MARTRIX:
							case GENERAL:
							case RELATE_FIELD:
							case FIELD:
							if( (!isPurchasedModule("form", getTenantKey()) && operatorBigType == OperatorBigType.RELATE_FIELD)
									|| ((operatorSourceType==OperatorSourceType.COPY_CLEARLY_OPERATOR || operatorSourceType==OperatorSourceType.VICARIOUS_RECORDING_OPERATOR)
									&& (operatorBigType == OperatorBigType.RELATE_FIELD || operatorBigType == OperatorBigType.MARTRIX))){
								break;
							}
							groupinfo.add(new TabEntity(DataTransUtil.null2String(operatorBigType.getBigType()), SystemEnv.getHtmlLabelName(operatorBigType.getLabelId(), operatorBigType.getDesc())));
							break;
						}
					}else{
						// Other sources skip manager cycle on archive nodes, the customer portal
						// when the workflow does not allow it, and relate field and portal on
						// public nodes. The outer interface tab appears only with
						// operatorOutInterface "1" on a non-public node.
						if(("1".equals(isArchive)&&operatorBigType==OperatorBigType.MANAGER_CYCLE)||(!isCustomerPortal&&operatorBigType==OperatorBigType.CUSTOMER_PORTAL)||(isPub==1&&(operatorBigType==OperatorBigType.RELATE_FIELD||operatorBigType==OperatorBigType.CUSTOMER_PORTAL))||(!("1".equals(operatorOutInterface) && isPub!=1)&&operatorBigType==OperatorBigType.OUTER_INTERFACE)){
							continue;
						}
						// The relate-field tab additionally requires the form module; other tabs
						// pass unconditionally.
						if((isPurchasedModule("form",getTenantKey()) || operatorBigType != OperatorBigType.RELATE_FIELD)){
							groupinfo.add(new TabEntity(DataTransUtil.null2String(operatorBigType.getBigType()), SystemEnv.getHtmlLabelName(operatorBigType.getLabelId(), operatorBigType.getDesc())));
						}
					}
				}
			}
		}
		return groupinfo;
	}

    /**
     * 固定返回 0
     */
	public String getIscust(long workflowId ){
		return "0";
	}

    /**
     * Leaves params, user and defaultExecuteOrdersDesc null; execute reads all three.
     */
    public GetLayoutConfigInfoCmd() {
    }

    public GetLayoutConfigInfoCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
		// Each command gets its own map, so default-order notes never carry over between requests.
		this.defaultExecuteOrdersDesc = new HashMap<>();
    }


    /**
     * Supplies no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }



	/**
	 * Prefers the command's user. When that is null, it falls back to the tenant bound to the
	 * current context.
	 */
	private String getTenantKey() {
		if(user!=null){
			return user.getTenantKey();
		}else{
			return TenantUtil.getCurrentTenantKey();
		}
	}

	/**
	 * Any error while checking the purchase is logged and treated as not purchased, which hides
	 * the tabs or item types that depend on the module.
	 */
	private boolean isPurchasedModule(String module, String tenantKey) {
		try {
			return ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule(module, tenantKey));
		} catch (Exception e) {
			logger.error("err:",e);
			return false;
		}
	}
}
