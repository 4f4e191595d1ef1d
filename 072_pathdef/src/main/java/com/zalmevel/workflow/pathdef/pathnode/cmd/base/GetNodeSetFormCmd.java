/*
 * Builds the settings form for one workflow node: the field items, the current values, the groups
 * and the ordered layout rows that a settings page renders. The constructor reads the workflow,
 * the node and fallback type and attribute codes from the request map, and execute picks a PC or
 * mobile builder before passing the form through the shared layout filter. Both builders load the
 * node record and fill data only when it exists. They decide which rows appear from node type,
 * node attribute, module and base settings. Non-free nodes of a public segment take a separate,
 * read-only path on PC, and fork-end nodes share one merge-condition block.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpDataProtectSetStatus;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMustInputType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpVoteType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.external.ModuleCardPathConfig;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeShowTitleEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;
import com.zalmevel.workflow.engine.applyset.dao.secondverify.SecondVerifyDao;
import com.zalmevel.workflow.engine.applyset.util.secondverify.SecondVerifySetUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.engine.formdef.util.WfExternalConfigUtil;
import com.zalmevel.workflow.engine.nodeset.dao.sign.FreeNodeSignConfigDao;
import com.zalmevel.workflow.engine.nodeset.dao.sign.NodeSignConfigDao;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeRobotSetServiceImpl;
import com.zalmevel.workflow.engine.nodeset.service.impl.NodeSecondVerifySetServiceImpl;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpNodeSecondVerifySetUtil;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionUtil;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeMergeConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeVoteConfigDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle.EmptyHandleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfArchiveSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.ConformanceSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.ConformanceSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.AddActionModuleUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpAssignFlowUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WorkflowOvertimeSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点设置表单
 */
public class GetNodeSetFormCmd extends AbstractCommonCommand<WeaForm> {
    
    private static final Logger logger = LoggerFactory.getLogger(GetNodeSetFormCmd.class);
    
    public static List<String> startSet = null;
    
    public static List<String> approveSet = null;
    
    public static List<String> commitSet = null;
    
    public static List<String> endSet = null;
    
    public static List<String> voteSet = null;
    
    public static List<String> robotSet = null;
    
    /**
     * 公共布局处理器
     */
    @Autowired
    private LayoutFiterUtil layoutFiterUtil;
    
    /**
     * Workflow the node belongs to, parsed from the request; it also decides at construction time
     * whether the node is handled as part of a public segment.
     */
    private long workflowId;
    
    /**
     * Node whose settings are shown. It selects the free-node or regular DAOs wherever
     * NodeUtil.isFree is checked, and it is the key for every per-node lookup in this command.
     */
    private long nodeId;
    
    private long requestId;
    
    /**
     * Node type code from the request, with 0 passed as the fallback. It shapes the form only when
     * no node record exists, and hasNodeSignSet compares it against 5.
     */
    private int nodeType;
    
    /**
     * Node attribute code from the request, with 0 passed as the fallback. It is used to build a
     * placeholder entity when the node has no stored record, so the layout rules still have an
     * attribute to test.
     */
    private int nodeAttr;
    
    @Autowired
    NodeBaseDao nodeBaseDao;
    
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    
    @Autowired
    NodeLinkDao nodeLinkDao;
    
    @Autowired
    OvertimeSetDao overtimeSetDao;
    
    @Autowired
    NodeVoteConfigDao nodeVoteConfigDao;
    
    @Autowired
    FreeNodeVoteConfigDao freeNodeVoteConfigDao;
    
    /**
     * Operator group reader for regular nodes; isFreeDao below serves free nodes, and
     * getOperatorGroupList is the only place either is used.
     */
    @Autowired
    OperatorGroupDao dao;
    
    @Autowired
    OperatorGroupIsFreeDao isFreeDao;
    
    @Autowired
    EmptyHandleDao emptyHandleDao;
    
    @Autowired
    SubWfArchiveSetDao subWfArchiveSetDao;
    
    @Autowired
    NodeMergeConfigDao mergeConfigDao;
    
    /**
     * Sign config reader for regular nodes; hasNodeSignSet switches to freeNodeSignConfigDao when
     * NodeUtil.isFree holds for the node.
     */
    @Autowired
    NodeSignConfigDao nodeSignConfigDao;
    
    @Autowired
    SecondVerifyDao secondVerifyDao;
    
    @Autowired
    FreeNodeSignConfigDao freeNodeSignConfigDao;
    
    @Autowired
    NodeFormRelateDao nodeFormRelateDao;
    
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    
    @Autowired
    WfpComInfoUtil comInfoUtil;
    
    @Autowired
    WorkflowOvertimeSetUtil overtimeSetUtil;
    
    @Autowired
    WfpAssignFlowUtil assignFlowUtil;
    
    @Autowired
    AddActionUtil addActionUtil;
    
    @Autowired
    BaseSetDao baseSetDao;
    
    /**
     * Gives execute the first related form for the layout filter, while the two builders look up
     * the first related form through wfpRelateFormUtil instead.
     */
    @Autowired
    private FormRelateUtil formRelateUtil;
    
    @Autowired
    private SecondVerifySetUtil secondVerifySetUtil;
    
    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;
    
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    
    @Autowired
    private WfpNodeSecondVerifySetUtil wfpNodeSecondVerifySetUtil;
    
    @Autowired
    private WfpOperatorUtil wfpOperatorUtil;
    
    /**
     * Tenant of the requesting user, captured once in the constructor; some calls use this field
     * while others read user.getTenantKey() again.
     */
    private String tenantKey;
    
    /**
     * Fixed once from workflowId. When true, non-free nodes on PC go to getPublicNodeSetFrom,
     * operator groups come from the operator set service, and execute skips the related-form
     * lookup.
     */
    private boolean isPublicSegment;
    
    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;
    
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    
    @Autowired
    private WfpNodeUtil wfpNodeUtil;
    
    @Autowired
    private WfExternalConfigUtil wfExternalConfigUtil;
    
    /**
     * Parses the inputs into plain fields so later steps need not read the map. params and user
     * must be non-null, since both are read straight away; execute still reads ismobile, and the
     * builders read nodeName, directly from params.
     */
    public GetNodeSetFormCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        tenantKey = user.getTenantKey();
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        this.requestId = DataTransUtil.getLongValue(params.get("requestId"));
        this.nodeType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("nodeType")), 0);
        this.nodeAttr = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("nodeAttr")), 0);
        // The public-segment flag depends only on the workflow id and is settled before any node
        // data is loaded.
        this.isPublicSegment = WfpPublicFlowUtil.isPublicSegment(workflowId);
    }
    
    public BizLogContext getLogContext() {
        return null;
    }
    
    /**
     * Chooses the builder from the ismobile parameter: only the value 1 selects the mobile form,
     * and any other value, including a missing one, selects the PC form. The built form is then
     * handed to the layout filter for the current module and the node-settings base card, together
     * with the relate type of the workflow's first related form.
     */
    @SuppressWarnings("deprecation")
    @Override
    public WeaForm execute(CommandContext commandContext) {
        // 判断是否是移动端取数据
        boolean ismobile = DataTransUtil.getIntValue(params.get("ismobile")) == 1;
        
        WeaForm result = null;
        if (ismobile) {
            result = getNodeSetFromForMobile();
        } else {
            result = getNodeSetFromForPC();
        }
        // For public segments the relate type stays null, so the filter gets no form type; a
        // workflow with no related form also yields null here.
        WfpRelateFormType relateFormType = null;
        if (!this.isPublicSegment) {
            WfpRelateFormEntity firstRelateForm = formRelateUtil.getFirstRelateForm(workflowId, user);
            relateFormType = firstRelateForm != null ? firstRelateForm.getRelateType() : null;
        }
        // The filter receives the fully built form, so rows added by either builder may still be
        // removed or changed there; public-segment forms pass through it as well.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(), FormCardEnum.NODESET_BASE, result,
            relateFormType);
    }
    
    /**
     * Produces the PC form. Free nodes are read from the free-node DAO before the public-segment
     * check, so a free node in a public segment still gets this full form, while other
     * public-segment nodes return the reduced public form at once.
     */
    @SuppressWarnings({"deprecation"})
    private WeaForm getNodeSetFromForPC() {
        WfpNodeBaseEntity wfpNodeBaseEntity;
        
        // 获取节点信息
        if (NodeUtil.isFree(nodeId)) {
            wfpNodeBaseEntity = freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        } else {
            if (isPublicSegment) {
                return getPublicNodeSetFrom();
            }
            wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        }
        
        // 获取流程信息实体类
        WfpBaseInfoEntity wfpBaseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
        
        // When the workflow info is not cached, a bare entity carrying only the id stands in, so
        // the later getIsFree checks can still be evaluated.
        if (wfpBaseInfoEntity == null) {
            wfpBaseInfoEntity = new WfpBaseInfoEntity();
            wfpBaseInfoEntity.setId(workflowId);
        }
        
        // 拼装表单
        WeaForm weaForm = new WeaForm();
        
        // Name typed on the client; it is shown only when the node has no stored record yet.
        String nodeName = DataTransUtil.null2String(params.get("nodeName"));
        
        // Overtime stays enabled unless a module base-set record exists and its flag converts to
        // false; this one flag controls both the overtime item and its row.
        WfpApplyBaseSetEntity baseSetInfo =
            baseSetDao.getBaseSetInfo(ModuleUtil.getModule(), user.getTenantKey());
        boolean isUseOverTime = true;
        if (baseSetInfo != null) {
            isUseOverTime = BoolTransUtil.toBool(baseSetInfo.getUseOverTime());
        }
        
        // Filled from the first related form inside the record branch and used only to decide
        // whether the data-security row appears; without a record it stays null and that row is
        // left out.
        WfpRelateFormType relateFormType = null;
        // Current values are loaded only for a stored node; the else branch builds a placeholder
        // from the request codes so the item and layout steps below run the same way on both
        // paths.
        if (wfpNodeBaseEntity != null) {
            // The stored name goes through the multi-language helper for the node-name field,
            // while nodeNameMultilang carries the name from the cached node info.
            weaForm.getData().put("nodeName",
                wfpMultiLangUtil.replaceMutiLangValue4Set(wfpNodeBaseEntity.getNodeName(),
                    WfpMultiLangTableFieldConfEnum.wfp_node_nodename, user, nodeId));
            
            // 获取节点多语言名称
            weaForm.getData().put("nodeNameMultilang", comInfoUtil.getWfpNodeBaseComInfo(nodeId, user).getNodeName());
            
            // Operator groups with resolved display names; getOperatorGroupList explains the
            // public-node remapping.
            weaForm.getData().put("operator", getOperatorGroupList());
            
            // The robot operator name is read for every stored node whatever its type, and a null
            // name becomes an empty string.
            NodeRobotSetServiceImpl nodeRobotSetService =
                ServiceUtil.getService(NodeRobotSetServiceImpl.class, user);
            String rnsOperatorName = DataTransUtil.null2String(nodeRobotSetService
                .getRobotNodeSetInfo(workflowId, nodeId, user.getTenantKey(), user.getLanguageId()).getRnsOperatorName());
            weaForm.getData().put("rnsOperatorName", rnsOperatorName);
            // Type and attribute are sent as codes; the type code is turned into a string, the
            // attribute code is put in as returned.
            weaForm.getData().put("nodeType", wfpNodeBaseEntity.getNodeType().getType() + "");
            weaForm.getData().put("nodeAttr", wfpNodeBaseEntity.getNodeAttr().getCode());
            
            // 节点附加操作判断
            if (AddActionModuleUtil.supportAddAction(workflowId, user)) {
                // The data key is filled only when the module supports additional actions, the
                // same check that guards the item and the row further down.
                weaForm.getData().put("addAction", addActionUtil.hasAddActionByNodeId(workflowId, nodeId, user));
            }
            // The flags below tell the form whether each sub-setting already holds a
            // configuration; logSet is always true and afterAddSet always false.
            weaForm.getData().put("afterAddSet", false);
            weaForm.getData().put("nodeTitle", hasTitleShowSet());
            weaForm.getData().put("nodeSignSet", hasNodeSignSet());
            weaForm.getData().put("emptyHandleSet", hasEmptyHandleSet());
            weaForm.getData().put("subWfSet", hasSubWfSet());
            weaForm.getData().put("logSet", true);
            // Any positive count of overtime rules for the node marks the overtime setting as
            // present.
            int overtimeCount = overtimeSetDao.hadOvertime(nodeId, tenantKey);
            weaForm.getData().put("overTimeSet", overtimeCount > 0);
            weaForm.getData().put("selectNextFlowSet", assignFlowUtil.getEnable(workflowId, nodeId, user));
            weaForm.getData().put("dataSecuritySet", hasSecondVerifySet());
            weaForm.getData().put("fieldCheckSet", getConformanceSetService().getConformanceNeedCheckShow(nodeId, user));
            
            // Create-time permission values are set only for the start node; for other types these
            // keys are absent from the data even though their switch items are still registered
            // below.
            if (WfpNodeType.START.equals(wfpNodeBaseEntity.getNodeType())) {
                weaForm.getData().put("createAllowAddOperator",
                    BoolTransUtil.toBool(wfpNodeBaseEntity.getCreateAllowAddOperator()));
                weaForm.getData().put("createAllowAddNode",
                    BoolTransUtil.toBool(wfpNodeBaseEntity.getCreateAllowAddNode()));
            }
            
            // 获取节点表单权限表的ID
            long permissionId = 0;
            long formid = 0;
            // permissionId and formid stay 0 unless the first related form and its node-form link
            // are found. When the workflow has no related form, reading its id fails, and the
            // catch logs this and keeps permissionId at 0, with formid also still 0.
            try {
                // OrgUtil.getCurrentUser() is passed here rather than the command's user, so this
                // lookup follows the current context user.
                WfpRelateFormEntity wfpRelateFormEntity =
                    wfpRelateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
                
                if (wfpRelateFormEntity != null) {
                    formid = wfpRelateFormEntity.getRelateKey();
                    // This relate type later gates the data-security row.
                    relateFormType = wfpRelateFormEntity.getRelateType();
                }
                
                permissionId = nodeFormRelateDao.selectNodeFormRelateByNodeIdWfIdAndRelateFormId(nodeId, workflowId,
                    wfpRelateFormEntity.getId(), user.getTenantKey());
            } catch (Exception e) {
                logger.info("没有关联表单，获取不到permissionId");
                permissionId = 0;
            }
            
            Map<String, Object> fieldPermission = new HashMap<>();
            // A permission id of 0 is sent as an empty string; for example, a workflow with no
            // related form yields permissionid "" and formid "0".
            fieldPermission.put("permissionid", permissionId == 0 ? "" : permissionId + "");
            fieldPermission.put("formid", formid + "");
            weaForm.getData().put("fieldPermission", fieldPermission);
            
            // Adds the vote item and its data only for node types that show a pass rule, as
            // decided by showVoteSet.
            getVoteSet(weaForm, wfpNodeBaseEntity);
            
        } else {
            // The placeholder carries no id or name, so only its type and attribute drive the rest
            // of the method.
            wfpNodeBaseEntity = new WfpNodeBaseEntity();
            wfpNodeBaseEntity.setNodeAttr(WfpNodeAttr.getNodeAttr(this.nodeAttr));
            wfpNodeBaseEntity.setNodeType(WfpNodeType.getNodeType(this.nodeType));
            weaForm.getData().put("nodeName", nodeName);
        }
        
        // Items are registered for every row the form may show; which of them appear is decided by
        // the layout lists below, so an item without a row stays hidden.
        weaForm.getItems().put("nodeName", getNodeNameItem());
        
        WeaFormItem operatorItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("operator", operatorItem);
        
        WeaFormItem createAllowAddOperatorItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("createAllowAddOperator", createAllowAddOperatorItem);
        
        WeaFormItem createAllowAddNodeItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("createAllowAddNode", createAllowAddNodeItem);
        
        WeaFormItem allowModifyForm = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("allowModifyForm", allowModifyForm);
        
        // 节点类型下拉框
        WeaFormItem nodeTypeItem = getNodeTypeItem(wfpNodeBaseEntity);
        // The options depend on the node type; see getNodeTypeItem.
        weaForm.getItems().put("nodeType", nodeTypeItem);
        
        // 节点附加操作
        if (AddActionModuleUtil.supportAddAction(workflowId, user)) {
            WeaFormItem preAddItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            weaForm.getItems().put("addAction", preAddItem);
            
        }
        
        WeaFormItem nodeTitleItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("nodeTitle", nodeTitleItem);
        
        WeaFormItem nodeSignSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("nodeSignSet", nodeSignSetItem);
        
        WeaFormItem emptyHandleItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("emptyHandleSet", emptyHandleItem);
        
        WeaFormItem subwfItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("subWfSet", subwfItem);
        
        WeaFormItem logSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("logSet", logSetItem);
        
        // The overtime item exists only when overtime is enabled in the base set, the same flag
        // that guards its row.
        if (isUseOverTime) {
            WeaFormItem overTimeItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            weaForm.getItems().put("overTimeSet", overTimeItem);
        }
        
        WeaFormItem selectNextFlowItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("selectNextFlowSet", selectNextFlowItem);
        
        WeaFormItem dataSecuritySetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("dataSecuritySet", dataSecuritySetItem);
        
        WeaFormItem fieldCheckSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("fieldCheckSet", fieldCheckSetItem);
        
        // All three groups carry the same label. g1 is always added; g2 is skipped for
        // sub-workflow and loop types and for the fork start and fork end attributes; g3 is
        // skipped only for the two fork attributes.
        weaForm.getGroups().add(new WeaFormGroup("g1", SystemEnv.getHtmlLabelName(57460L, "节点设置")));
        
        if (!WfpNodeType.SUB_WF.equals(wfpNodeBaseEntity.getNodeType())
            && !WfpNodeType.LOOP.equals(wfpNodeBaseEntity.getNodeType())
            && !WfpNodeAttr.FORK_END.equals(wfpNodeBaseEntity.getNodeAttr())
            && !WfpNodeAttr.FORK_START.equals(wfpNodeBaseEntity.getNodeAttr())) {
            weaForm.getGroups().add(new WeaFormGroup("g2", SystemEnv.getHtmlLabelName(57460L, "节点设置")));
        }
        if (!WfpNodeAttr.FORK_END.equals(wfpNodeBaseEntity.getNodeAttr())
            && !WfpNodeAttr.FORK_START.equals(wfpNodeBaseEntity.getNodeAttr())) {
            
            weaForm.getGroups().add(new WeaFormGroup("g3", SystemEnv.getHtmlLabelName(57460L, "节点设置")));
        }
        // Rows are built first and added afterwards, so the order of the add calls further down is
        // the order in which rows appear on the page.
        List<WeaFormLayout> layouts1 = getNodeNameLayout();
        
        // The operator row also holds the vote setting whenever showVoteSet is true for the node.
        List<WeaFormLayout> layouts2 = getOperatorLayout(wfpNodeBaseEntity);
        
        List<WeaFormLayout> layouts3 = new ArrayList<>();
        List<WeaFormLayout> layouts4 = new ArrayList<>();
        
        // Create-time rows exist only for the start node of a workflow whose free flag is not 1,
        // and the help tip states when the add-node switch has no effect.
        if (WfpNodeType.START.equals(wfpNodeBaseEntity.getNodeType()) && wfpBaseInfoEntity.getIsFree() != 1) {
            WeaFormLayout createAllowAddNodeLayout =
                new WeaFormLayout("createAllowAddNode", SystemEnv.getHtmlLabelName(57461L, "允许新增审批环节"), "g1",
                    new String[] {"createAllowAddNode"});
            createAllowAddNodeLayout.setHelpTip(SystemEnv.getHtmlLabelName(79798L,
                "固定审批存在多个结束节点或者没有出口指向结束节点时，允许新增审批环节开关启用后不生效"));
            layouts3.add(new WeaFormLayout("createAllowAddOperator",
                SystemEnv.getHtmlLabelName(57463L, "允许新增审批人员"), "g1", new String[] {"createAllowAddOperator"}));
            layouts4.add(createAllowAddNodeLayout);
        }
        
        List<WeaFormLayout> nodeTypeLayout = getNodeTypeLayout();
        
        List<WeaFormLayout> layouts5 = new ArrayList<>();
        layouts5.add(new WeaFormLayout("nodeTitle", SystemEnv.getHtmlLabelName(57447L, "标题显示设置"), "g2",
            new String[] {"nodeTitle"}));
        
        List<WeaFormLayout> layouts6 = new ArrayList<>();
        layouts6.add(new WeaFormLayout("nodeSignSet", SystemEnv.getHtmlLabelName(57448L, "签字意见设置"), "g2",
            new String[] {"nodeSignSet"}));
        
        List<WeaFormLayout> layouts7 = new ArrayList<>();
        layouts7.add(new WeaFormLayout("addAction", SystemEnv.getHtmlLabelName(102069L, "节点附加操作"), "g2",
            new String[] {"addAction"}));
        
        List<WeaFormLayout> layouts9 = new ArrayList<>();
        layouts9.add(new WeaFormLayout("emptyHandleSet", SystemEnv.getHtmlLabelName(57464L, "审批异常处理"), "g3",
            new String[] {"emptyHandleSet"}));
        
        List<WeaFormLayout> layouts10 = new ArrayList<>();
        layouts10.add(new WeaFormLayout("subWfSet", SystemEnv.getHtmlLabelName(53774L, "子流程设置"), "g3",
            new String[] {"subWfSet"}));
        
        List<WeaFormLayout> layoutSelectNextFlowSet = new ArrayList<>();
        layoutSelectNextFlowSet.add(new WeaFormLayout("selectNextFlowSet", SystemEnv.getHtmlLabelName(57451L, "指定流转"), "g3",
            new String[] {"selectNextFlowSet"}));
        
        // The overtime row is built here and added below with the rows of non-fork nodes. It is
        // left out for end nodes or when overtime is off in the base set.
        List<WeaFormLayout> layouts12 = new ArrayList<>();
        if (isUseOverTime) {
            WeaFormLayout overTimeSetWeaFormLayout = new WeaFormLayout("overTimeSet",
                SystemEnv.getHtmlLabelName(57453L, "超时设置"), "g3", new String[] {"overTimeSet"});
            // Only the start node gets the draft help tip on its overtime row.
            if (WfpNodeType.START.equals(wfpNodeBaseEntity.getNodeType())) {
                overTimeSetWeaFormLayout.setHelpTip(SystemEnv.getHtmlLabelName(142667L, user.getLanguageId(), tenantKey,
                    "草稿审批不计算超时"));
            }
            layouts12.add(overTimeSetWeaFormLayout);
        }
        
        List<WeaFormLayout> layouts14 = new ArrayList<>();
        layouts14.add(new WeaFormLayout("dataSecuritySet",
            SystemEnv.getHtmlLabelName(115923L, "二次校验及数据保护设置"), "g3", new String[] {"dataSecuritySet"}));
        
        List<WeaFormLayout> layouts15 = new ArrayList<>();
        layouts15.add(new WeaFormLayout("fieldCheckSet", SystemEnv.getHtmlLabelName(90539L, "节点字段校验"), "g3",
            new String[] {"fieldCheckSet"}));
        
        // The row key differs from its field key allowModifyForm; the row is added only when the
        // external card configuration asks for it.
        List<WeaFormLayout> allowModifyFormLayout = new ArrayList<>();
        allowModifyFormLayout.add(new WeaFormLayout("allowModifyFormLayout",
            SystemEnv.getHtmlLabelName(69260L, "允许修改流程表单内容"), "g1", new String[] {"allowModifyForm"}));
        
        // Fork end nodes show only the name row, the merge-condition block and the
        // additional-action row; fork start nodes drop the merge block; every other node falls
        // through to the full list.
        if (WfpNodeAttr.FORK_END.equals(wfpNodeBaseEntity.getNodeAttr())) {
            weaForm.getLayout().add(layouts1);
            appendMergeConfig(weaForm);
            if (AddActionModuleUtil.supportAddAction(workflowId, user)) {
                weaForm.getLayout().add(layouts7);
            }
        } else if (WfpNodeAttr.FORK_START.equals(wfpNodeBaseEntity.getNodeAttr())) {
            weaForm.getLayout().add(layouts1);
            if (AddActionModuleUtil.supportAddAction(workflowId, user)) {
                weaForm.getLayout().add(layouts7);
            }
        } else {
            // For example, an end node in a non-free workflow gets name, operator, robot set,
            // title, sign opinions, the additional action when supported, sub-workflow and
            // next-flow rows, data security when its conditions hold and allow-modify if
            // configured; node type, exception handling, overtime and field check are left out.
            weaForm.getLayout().add(layouts1);
            weaForm.getLayout().add(layouts2);
            // The robot and wait operator row is added for every non-fork node, right after the
            // operator row, whatever the node type.
            appendRobotSet(weaForm);
            
            if (WfpNodeType.START.equals(wfpNodeBaseEntity.getNodeType()) && wfpBaseInfoEntity.getIsFree() != 1) {
                weaForm.getLayout().add(layouts3);
                weaForm.getLayout().add(layouts4);
            }
            // Start and end nodes hide the type row; their select would only offer their own type.
            if (!WfpNodeType.START.equals(wfpNodeBaseEntity.getNodeType())
                && !WfpNodeType.END.equals(wfpNodeBaseEntity.getNodeType())) {
                weaForm.getLayout().add(nodeTypeLayout);
            }
            weaForm.getLayout().add(layouts5);
            if (!WfpNodeType.SUB_WF.equals(wfpNodeBaseEntity.getNodeType())
                && !WfpNodeType.LOOP.equals(wfpNodeBaseEntity.getNodeType())) {
                weaForm.getLayout().add(layouts6);
            }
            if (AddActionModuleUtil.supportAddAction(workflowId, user)) {
                weaForm.getLayout().add(layouts7);
            }
            if (!WfpNodeType.END.equals(wfpNodeBaseEntity.getNodeType())) {
                weaForm.getLayout().add(layouts9);
            }
            weaForm.getLayout().add(layouts10);
            // Designated flow is offered only when the workflow's free flag is not 1.
            if (wfpBaseInfoEntity.getIsFree() != 1) {
                weaForm.getLayout().add(layoutSelectNextFlowSet);
            }
            if (isUseOverTime && !WfpNodeType.END.equals(wfpNodeBaseEntity.getNodeType())) {
                weaForm.getLayout().add(layouts12);
            }
            
            // Data security needs all three: the first related form is a WEA_FORM, the module is
            // the workflow module, and isOpenSecondVerifySet returns true.
            if (relateFormType == WfpRelateFormType.WEA_FORM && ModuleUtil.getModuleType() == ModuleType.WORKFLOW
                && isOpenSecondVerifySet()) {
                weaForm.getLayout().add(layouts14);
            }
            
            // The field-check row is left out for end nodes; within this branch the node is
            // already known not to be a fork node.
            if (!WfpNodeType.END.equals(wfpNodeBaseEntity.getNodeType())
                && !WfpNodeAttr.FORK_END.equals(wfpNodeBaseEntity.getNodeAttr())
                && !WfpNodeAttr.FORK_START.equals(wfpNodeBaseEntity.getNodeAttr())) {
                weaForm.getLayout().add(layouts15);
            }
            
            // The allow-modify row follows the per-workflow external configuration for module
            // cards.
            WorkflowFunConfig workflowFunConfigs = wfExternalConfigUtil.getWorkflowFunConfigs(workflowId, user);
            ModuleCardPathConfig moduleCardPathConfig = workflowFunConfigs.getModuleCardPathConfig();
            if (moduleCardPathConfig.isNodeShowAllowModifyForm()) {
                weaForm.getLayout().add(allowModifyFormLayout);
            }
        }
        
        // Free nodes get no custom parameters; for other nodes hasVariable carries the operator
        // set service's variable check for this node.
        if (!NodeUtil.isFree(nodeId)) {
            Map<String, Object> customParameters = new HashMap<>();
            boolean hasVariable = ServiceUtil.getService(OperatorSetServiceImpl.class, user)
                .checkHasVariableByNodeId(nodeId, user.getTenantKey());
            customParameters.put("hasVariable", hasVariable);
            weaForm.setCustomParameters(customParameters);
        }
        
        return weaForm;
    }
    
    /**
     * Produces the mobile form. Unlike the PC path it has no public-segment branch, uses groups
     * g1, g4, g2 and g3 with a label span of 10 on each row, and sends overtime and vote settings
     * as display names rather than presence flags.
     */
    @SuppressWarnings({"deprecation"})
    private WeaForm getNodeSetFromForMobile() {
        WfpNodeBaseEntity wfpNodeBaseEntity;
        
        // 获取节点信息
        if (NodeUtil.isFree(nodeId)) {
            wfpNodeBaseEntity = freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        } else {
            wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        }
        // Without a record the placeholder from the request codes is used, and only the request
        // name goes into the data.
        boolean hasNodeRecord = wfpNodeBaseEntity != null;
        if (!hasNodeRecord) {
            wfpNodeBaseEntity = new WfpNodeBaseEntity();
            wfpNodeBaseEntity.setNodeAttr(WfpNodeAttr.getNodeAttr(this.nodeAttr));
            wfpNodeBaseEntity.setNodeType(WfpNodeType.getNodeType(this.nodeType));
        }
        
        // 获取流程信息实体类
        WfpBaseInfoEntity wfpBaseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
        
        if (wfpBaseInfoEntity == null) {
            wfpBaseInfoEntity = new WfpBaseInfoEntity();
            wfpBaseInfoEntity.setId(workflowId);
        }
        
        // 拼装表单
        WeaForm weaForm = new WeaForm();
        // Mobile uses a plain required input limited to 50 characters with a placeholder, instead
        // of the PC custom multi-language item.
        WeaFormItem nodeNameItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeNameItem.setMaxLength("50");
        nodeNameItem.setRequired(true);
        nodeNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(57465L, "请输入"));
        weaForm.getItems().put("nodeName", nodeNameItem);
        
        WeaFormItem operatorItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("operator", operatorItem);
        
        // Create-time switches are registered only for the start node of a non-free workflow,
        // whereas the PC form registers them for every node.
        if (wfpNodeBaseEntity.getNodeType().equals(WfpNodeType.START) && wfpBaseInfoEntity.getIsFree() != 1) {
            WeaFormItem createAllowAddOperatorItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("createAllowAddOperator", createAllowAddOperatorItem);
            WeaFormItem createAllowAddNodeItem = new WeaFormItem(WeaFormItemType.SWITCH);
            weaForm.getItems().put("createAllowAddNode", createAllowAddNodeItem);
        }
        WeaFormItem nodeTypeItem = getNodeTypeItem(wfpNodeBaseEntity);
        weaForm.getItems().put("nodeType", nodeTypeItem);
        
        WeaFormItem nodeSignConfigItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("nodeSignConfig", nodeSignConfigItem);
        
        WeaFormItem overTimeSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("overTimeSet", overTimeSetItem);
        
        WeaFormItem openEmptyHandleItem = new WeaFormItem(WeaFormItemType.SWITCH);
        weaForm.getItems().put("openEmptyHandle", openEmptyHandleItem);
        
        WeaFormItem emptyHandleItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("emptyHandleSet", emptyHandleItem);
        
        // The merge item is required and only added for fork end nodes.
        if (WfpNodeAttr.FORK_END.equals(wfpNodeBaseEntity.getNodeAttr())) {
            WeaFormItem mergeConfigItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            mergeConfigItem.setRequired(true);
            weaForm.getItems().put("mergeConfig", mergeConfigItem);
        }
        
        // The vote item is always registered; its row is added only for vote, approve, commit and
        // robot-type nodes.
        WeaFormItem voteSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("voteSet", voteSetItem);
        
        // 设置节点分组
        WfpNodeAttr nodeAttr = wfpNodeBaseEntity.getNodeAttr();
        WfpNodeType nodeType = wfpNodeBaseEntity.getNodeType();
        // Groups are added in the order g1, g4, g2, g3: fork nodes get only g1, sub-workflow and
        // loop nodes skip g4, and start and end nodes skip g2.
        weaForm.getGroups().add(new WeaFormGroup("g1", ""));
        if (nodeAttr != WfpNodeAttr.FORK_END && nodeAttr != WfpNodeAttr.FORK_START) {
            if (!WfpNodeType.SUB_WF.equals(nodeType) && !WfpNodeType.LOOP.equals(nodeType)) {
                weaForm.getGroups().add(new WeaFormGroup("g4", ""));
            }
            if (nodeType != WfpNodeType.START && nodeType != WfpNodeType.END) {
                weaForm.getGroups().add(new WeaFormGroup("g2", ""));
            }
            weaForm.getGroups().add(new WeaFormGroup("g3", ""));
        }
        
        String nodeName = DataTransUtil.null2String(params.get("nodeName"));
        
        if (hasNodeRecord) {
            weaForm.getData().put("nodeName",
                wfpMultiLangUtil.replaceMutiLangValue4Set(wfpNodeBaseEntity.getNodeName(),
                    WfpMultiLangTableFieldConfEnum.wfp_node_nodename, user, nodeId));
            weaForm.getData().put("operator", getOperatorGroupList());
            NodeRobotSetServiceImpl nodeRobotSetService =
                ServiceUtil.getService(NodeRobotSetServiceImpl.class, user);
            String rnsOperatorName = DataTransUtil.null2String(nodeRobotSetService
                .getRobotNodeSetInfo(workflowId, nodeId, user.getTenantKey(), user.getLanguageId()).getRnsOperatorName());
            weaForm.getData().put("rnsOperatorName", rnsOperatorName);
            weaForm.getData().put("nodeType", wfpNodeBaseEntity.getNodeType().getType() + "");
            weaForm.getData().put("nodeAttr", wfpNodeBaseEntity.getNodeAttr().getCode());
            
            // Overtime is sent as its readable name and the vote rule as the text from
            // getVoteSetShowName.
            weaForm.getData().put("overTimeSet", overtimeSetUtil.getOvertimeName(nodeId, user));
            weaForm.getData().put("voteSet", getVoteSetShowName(nodeId));
            // Both keys get the same value, from two separate reads of the exception-handling
            // record.
            weaForm.getData().put("openEmptyHandle", hasEmptyHandleSet());
            weaForm.getData().put("emptyHandleSet", hasEmptyHandleSet());
            if (wfpNodeBaseEntity.getNodeType().equals(WfpNodeType.START) && wfpBaseInfoEntity.getIsFree() != 1) {
                weaForm.getData().put("createAllowAddOperator",
                    BoolTransUtil.toBool(wfpNodeBaseEntity.getCreateAllowAddOperator()));
                weaForm.getData().put("createAllowAddNode",
                    BoolTransUtil.toBool(wfpNodeBaseEntity.getCreateAllowAddNode()));
            }
            // 获取节点表单权限表的ID
            long permissionId = 0;
            long formid = 0;
            try {
                // Same lookup as in the PC form, but the relate type is not kept, since the mobile
                // form has no data-security row.
                WfpRelateFormEntity wfpRelateFormEntity =
                    wfpRelateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
                if (wfpRelateFormEntity != null) {
                    formid = wfpRelateFormEntity.getRelateKey();
                }
                permissionId = nodeFormRelateDao.selectNodeFormRelateByNodeIdWfIdAndRelateFormId(nodeId, workflowId,
                    wfpRelateFormEntity.getId(), user.getTenantKey());
            } catch (Exception e) {
                logger.info("没有关联表单，获取不到permissionId");
                permissionId = 0;
            }
            
            Map<String, Object> fieldPermission = new HashMap<>();
            fieldPermission.put("permissionid", permissionId == 0 ? "" : permissionId + "");
            fieldPermission.put("formid", formid + "");
            weaForm.getData().put("fieldPermission", fieldPermission);
            
            // 获取节点字段校验列表
            weaForm.getData().put("fieldCheckSet", getConformanceSetService().getConformanceNeedCheckShow(nodeId, user));
            
            // Inline copy of the merge data from appendMergeConfig; the mobile row is added
            // separately so it can carry a label span.
            if (WfpNodeAttr.FORK_END.equals(wfpNodeBaseEntity.getNodeAttr())) {
                Map<String, Object> mergeConfig = new HashMap<>();
                WfpNodeMergeConfigEntity nodeMergeConfigEntity =
                    getNodeBaseService().getNodeMergeConfigByNodeId(nodeId);
                // A stored config without a merge type is reported with the ALL code, so the
                // select always has a value.
                mergeConfig.put("mergeType", nodeMergeConfigEntity.getMergeType() == null
                    ? WfpMergeType.ALL.getCode() + "" : nodeMergeConfigEntity.getMergeType().getCode() + "");
                mergeConfig.put("mergeNum", nodeMergeConfigEntity.getMergeNum() + "");
                weaForm.getData().put("mergeConfig", mergeConfig);
                weaForm.getData().put("flowToForkend", BoolTransUtil.toBool(nodeMergeConfigEntity.getFlowToForkend()));
                weaForm.getData().put("mergeConfigOption", getMergeConfigOptions());
                weaForm.getData().put("branchNodeOptions", getBranchNodeOptions(workflowId, nodeId));
                // Branch node ids are turned into strings so they match the option keys built in
                // getBranchNodeOptions.
                weaForm.getData().put("branchNodes", nodeMergeConfigEntity.getBranchNodeList().stream()
                    .map(DataTransUtil::null2String).collect(Collectors.toList()));
            }
        } else {
            weaForm.getData().put("nodeName", nodeName);
        }
        List<WeaFormLayout> layouts1 = new ArrayList<>();
        WeaFormLayout nodeNameWeaFormLayout = new WeaFormLayout("nodeName", SystemEnv.getHtmlLabelName(57431L, "节点名称"),
            "g1", new String[] {"nodeName"});
        nodeNameWeaFormLayout.setLabelSpan(10);
        layouts1.add(nodeNameWeaFormLayout);
        weaForm.getLayout().add(layouts1);
        // The merge row follows the name row for fork end nodes; fork start nodes end up with the
        // name row alone.
        if (nodeAttr == WfpNodeAttr.FORK_END) {
            List<WeaFormLayout> mergeConfigayout = new ArrayList<>();
            WeaFormLayout mergeConfigWeaFormLayout = new WeaFormLayout("mergeConfig",
                SystemEnv.getHtmlLabelName(22047L, "到达合流的条件"), "g1", new String[] {"mergeConfig"});
            mergeConfigWeaFormLayout.setLabelSpan(10);
            mergeConfigayout.add(mergeConfigWeaFormLayout);
            weaForm.getLayout().add(mergeConfigayout);
        }
        // Every remaining row belongs to non-fork nodes only.
        if (nodeAttr != WfpNodeAttr.FORK_END && nodeAttr != WfpNodeAttr.FORK_START) {
            List<WeaFormLayout> layouts2 = new ArrayList<>();
            WeaFormLayout operatorWeaFormLayout = new WeaFormLayout("operator",
                SystemEnv.getHtmlLabelName(57444L, "操作者"), "g1", new String[] {"operator"});
            operatorWeaFormLayout.setLabelSpan(10);
            layouts2.add(operatorWeaFormLayout);
            List<WeaFormLayout> layouts3 = new ArrayList<>();
            WeaFormLayout nodeTypeWeaFormLayout = new WeaFormLayout("nodeType",
                SystemEnv.getHtmlLabelName(57432L, "节点类型"), "g1", new String[] {"nodeType"});
            nodeTypeWeaFormLayout.setLabelSpan(10);
            layouts3.add(nodeTypeWeaFormLayout);
            
            List<WeaFormLayout> voteSetLayout = new ArrayList<>();
            WeaFormLayout voteSetWeaFormLayout = new WeaFormLayout("voteSet",
                SystemEnv.getHtmlLabelName(57469L, "通过方式"), "g1", new String[] {"voteSet"});
            voteSetWeaFormLayout.setLabelSpan(10);
            voteSetLayout.add(voteSetWeaFormLayout);
            
            List<WeaFormLayout> layouts4 = new ArrayList<>();
            List<WeaFormLayout> layouts5 = new ArrayList<>();
            
            if (wfpNodeBaseEntity.getNodeType().equals(WfpNodeType.START) && wfpBaseInfoEntity.getIsFree() != 1) {
                WeaFormLayout createAllowAddOperatorWeaFormLayout =
                    new WeaFormLayout("createAllowAddOperator", SystemEnv.getHtmlLabelName(57463L, "允许新增审批人员"),
                        "g1", new String[] {"createAllowAddOperator"});
                createAllowAddOperatorWeaFormLayout.setLabelSpan(10);
                layouts4.add(createAllowAddOperatorWeaFormLayout);
                
                WeaFormLayout createAllowAddNodeWeaFormLayout =
                    new WeaFormLayout("createAllowAddNode", SystemEnv.getHtmlLabelName(57461L, "允许新增审批环节"), "g1",
                        new String[] {"createAllowAddNode"});
                createAllowAddNodeWeaFormLayout.setLabelSpan(10);
                layouts5.add(createAllowAddNodeWeaFormLayout);
            }
            
            List<WeaFormLayout> nodeSignLayout = new ArrayList<>();
            WeaFormLayout nodeSignConfigWeaFormLayout =
                new WeaFormLayout("nodeSignConfig", SystemEnv.getHtmlLabelName(57448L, "签字意见设置"), "g4",
                    new String[] {"nodeSignConfig"});
            nodeSignConfigWeaFormLayout.setLabelSpan(10);
            nodeSignLayout.add(nodeSignConfigWeaFormLayout);
            
            List<WeaFormLayout> layouts6 = new ArrayList<>();
            WeaFormLayout overTimeSetWeaFormLayout = new WeaFormLayout("overTimeSet",
                SystemEnv.getHtmlLabelName(57453L, "超时设置"), "g2", new String[] {"overTimeSet"});
            if (wfpNodeBaseEntity.getNodeType().equals(WfpNodeType.START)) {
                overTimeSetWeaFormLayout.setHelpTip(SystemEnv.getHtmlLabelName(142667L, user.getLanguageId(), tenantKey,
                    "草稿审批不计算超时"));
            }
            overTimeSetWeaFormLayout.setLabelSpan(10);
            layouts6.add(overTimeSetWeaFormLayout);
            
            List<WeaFormLayout> layouts8 = new ArrayList<>();
            WeaFormLayout openEmptyHandleWeaFormLayout = new WeaFormLayout("openEmptyHandle",
                SystemEnv.getHtmlLabelName(57464L, "审批异常处理"), "g3", new String[] {"openEmptyHandle"});
            openEmptyHandleWeaFormLayout.setLabelSpan(10);
            layouts8.add(openEmptyHandleWeaFormLayout);
            List<WeaFormLayout> layouts9 = new ArrayList<>();
            WeaFormLayout emptyHandleSetWeaFormLayout = new WeaFormLayout("emptyHandleSet",
                SystemEnv.getHtmlLabelName(58050L, "异常处理方式"), "g3", new String[] {"emptyHandleSet"});
            emptyHandleSetWeaFormLayout.setLabelSpan(10);
            layouts9.add(emptyHandleSetWeaFormLayout);
            
            weaForm.getLayout().add(layouts2);
            // The type row is hidden for start and end nodes, as on PC.
            if (!WfpNodeType.START.equals(nodeType) && !WfpNodeType.END.equals(nodeType)) {
                weaForm.getLayout().add(layouts3);
            }
            // The pass-rule row appears for the same types as in showVoteSet, so its item and its
            // row stay in step.
            if (nodeType == WfpNodeType.VOTE || nodeType == WfpNodeType.APPROVE || nodeType == WfpNodeType.COMMIT
                || WfpNodeType.isRobotType(nodeType)) {
                weaForm.getLayout().add(voteSetLayout);
            }
            
            if (wfpNodeBaseEntity.getNodeType().equals(WfpNodeType.START) && wfpBaseInfoEntity.getIsFree() != 1) {
                weaForm.getLayout().add(layouts4);
                weaForm.getLayout().add(layouts5);
            }
            // 签字意见设置仅在流程模块显示
            if (ModuleUtil.getModuleType() == ModuleType.WORKFLOW
                && !WfpNodeType.SUB_WF.equals(wfpNodeBaseEntity.getNodeType())
                && !WfpNodeType.LOOP.equals(wfpNodeBaseEntity.getNodeType())) {
                weaForm.getLayout().add(nodeSignLayout);
            }
            // Overtime and both exception-handling rows are skipped for end nodes.
            if (wfpNodeBaseEntity.getNodeType() != WfpNodeType.END) {
                weaForm.getLayout().add(layouts6);
            }
            if (!WfpNodeType.END.equals(wfpNodeBaseEntity.getNodeType())) {
                weaForm.getLayout().add(layouts8);
                weaForm.getLayout().add(layouts9);
            }
        }
        
        return weaForm;
    }
    
    /**
     * Loads the node's operator groups and gives each a display name. The node id is first mapped
     * by getPubOperatorNodeId; when the mapping returns a different node, the regular DAO is
     * queried with a fixed sentinel workflow id instead of this workflow's id, while the free-node
     * DAO keeps this.workflowId. Names come from the multi-language table when it holds a
     * non-empty value, otherwise from the group record.
     */
    private List<Map<String, Object>> getOperatorGroupList() {
        List<Map<String, Object>> operatorGroupList = new ArrayList<>();
        List<OperatorGroupEntity> operatorGroupEntityList = new ArrayList<>();
        long oldNodeId = this.nodeId;
        long newNodeId = wfpOperatorUtil.getPubOperatorNodeId(this.nodeId, user);
        long trueWorkflowId = this.workflowId;
        if (oldNodeId != newNodeId) {
            trueWorkflowId = -99999999L;
        }
        // Public segments use the operator set service with the mapped node and the user id
        // instead of either DAO.
        if (isPublicSegment) {
            operatorGroupEntityList = getOperatorSetService(user).getOperatorGroupByNodeId(newNodeId, user.getUserId());
        } else {
            operatorGroupEntityList = NodeUtil.isFree(newNodeId)
                ? isFreeDao.getOperatorGroupIsFreeByWorkfflowIdAndNodeId(this.workflowId, newNodeId,
                    TenantUtil.getCurrentTenantKey())
                : dao.getOperatorGroupByWorkfflowIdAndNodeId(trueWorkflowId, newNodeId,
                    TenantUtil.getCurrentTenantKey());
        }
        // Multi-language names for all group ids are fetched in one call before the loop and keyed
        // by group id.
        List<Long> groupIds =
            operatorGroupEntityList.stream().map(OperatorGroupEntity::getId).collect(Collectors.toList());
        Map<Long, WfpMultiLangSetEntity> groupNameMultiLangMap = wfpMultiLangUtil
            .getMultiLangByTargetIdsAndTablefield(groupIds, WfpMultiLangTableFieldConfEnum.wfp_node_groupname, user);
        
        for (OperatorGroupEntity groupEntity : operatorGroupEntityList) {
            Map<String, Object> operatorGroup = new HashMap<>();
            operatorGroup.put("id", groupEntity.getId() + "");
            
            String groupName = groupEntity.getGroupName();
            long groupId = DataTransUtil.getLongValue(groupEntity.getId());
            // A multi-language entry whose value is empty is ignored, so the stored group name
            // stays.
            if (groupNameMultiLangMap.containsKey(groupId)) {
                WfpMultiLangSetEntity nodeNameMultialng = groupNameMultiLangMap.get(groupId);
                if (!StringUtils.isEmpty(nodeNameMultialng.getFieldvalue())) {
                    groupName = nodeNameMultialng.getFieldvalue();
                }
            }
            
            // When both sources are empty the operator set service supplies the name, which is
            // also written back into the entity, though only the map entry is returned.
            if ("".equals(DataTransUtil.null2String(groupName))) {
                groupName = getOperatorSetService(user).getGroupName(newNodeId, groupEntity.getId(), user);
                groupEntity.setGroupName(groupName);
            }
            // Each entry holds the group id as a string and the resolved name, in the order the
            // DAO or service returned the groups.
            operatorGroup.put("name", groupName);
            
            operatorGroupList.add(operatorGroup);
        }
        
        return operatorGroupList;
    }
    
    /**
     * Maps the vote pass type to its label: BY_PERCENT gives the pass-rate label, BY_NUM the
     * pass-count label, and any other type an empty string. voteType must not be null, because a
     * switch on a null enum throws NullPointerException.
     */
    private String getVotePassTypeName(WfpVoteType voteType) {
        String voteTypeName = "";
        switch (voteType) {
            case BY_PERCENT:
                voteTypeName = SystemEnv.getHtmlLabelName(57458L, "通过率");
                break;
            case BY_NUM:
                voteTypeName = SystemEnv.getHtmlLabelName(57459L, "通过人数");
                break;
            default:
                break;
        }
        return voteTypeName;
    }
    
    /**
     * Builds the mobile display text from the vote config returned by the command: the label, then
     * the pass number in brackets, with a percent sign only for BY_PERCENT. For example BY_PERCENT
     * with passNum 60 gives the pass-rate label plus "(60%)", and BY_NUM with 3 gives the
     * pass-count label plus "(3)".
     */
    private String getVoteSetShowName(long nodeId) {
        WfpNodeVoteConfigEntity voteConfigEntity =
            CommandExecutorUtil.execute(new GetNodeVoteConfigCmd(nodeId, user));
        String passTypeName = getVotePassTypeName(voteConfigEntity.getPassType());
        String percentTag = voteConfigEntity.getPassType().equals(WfpVoteType.BY_PERCENT) ? "%" : "";
        return passTypeName + "(" + voteConfigEntity.getPassNum() + percentTag + ")";
    }
    
    /**
     * True only when a record exists for this workflow and node and its open switch converts to
     * true; a missing record counts as not set.
     */
    @SuppressWarnings("deprecation")
    private boolean hasEmptyHandleSet() {
        
        WfpEmptyHandleEntity emptyHandleEntity =
            emptyHandleDao.getEmptyHandleSetInfo(workflowId, nodeId, user.getTenantKey());
        if (emptyHandleEntity != null && BoolTransUtil.toBool(emptyHandleEntity.getOpenSwitch())) {
            return true;
        }
        return false;
    }
    
    /**
     * Reports whether the node's signature-opinion config differs from the values tested below,
     * and returns false when no config record exists. The type code of the stored base record
     * drives the checks, while nodeType in the condition further down is the request field from
     * the constructor.
     */
    private boolean hasNodeSignSet() {
        boolean isFree = NodeUtil.isFree(nodeId);
        WfpNodeSignConfigEntity nodeSignConfigEntity = isFree
            ? freeNodeSignConfigDao.getSignConfig(workflowId, nodeId, user.getTenantKey())
            : nodeSignConfigDao.getSignConfig(workflowId, nodeId, user.getTenantKey());
        WfpNodeBaseEntity wfpNodeBase = isFree ? freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey())
            : nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());
        // First the must-input rule: for type code 3 anything other than ALL_NOT_MUST counts as
        // set, and for every other code anything other than SELECT_MUST does.
        if (nodeSignConfigEntity != null) {
            if (wfpNodeBase.getNodeType().getType() == 3) {
                if (nodeSignConfigEntity.getMustInput() != WfpMustInputType.ALL_NOT_MUST) {
                    return true;
                }
            } else if (nodeSignConfigEntity.getMustInput() != WfpMustInputType.SELECT_MUST) {
                return true;
            }
            // For type code 0, an operate-type string other than exactly "24,20" counts as set;
            // the whole string is compared, so the same codes in another order also count.
            if (wfpNodeBase.getNodeType().getType() == 0
                && !"24,20".equals(nodeSignConfigEntity.getInputOperateType())) {
                return true;
            }
            // The detailed checks run when the stored type code is not 1 and either the request
            // node type is not 5 or the operate type equals the listed string; otherwise the
            // method ends at the final return true, so any config on a node with type code 1
            // reports true.
            if (wfpNodeBase.getNodeType().getType() != 1
                && (nodeType != 5 || "20,11,22,18,19".equals(nodeSignConfigEntity.getInputOperateType()))) {
                if (wfpNodeBase.getNodeType().getType() == 2
                    && !"22,18,19,20".equals(nodeSignConfigEntity.getInputOperateType())) {
                    return true;
                }
                if (wfpNodeBase.getNodeType().getType() == 3
                    && nodeSignConfigEntity.getMustInput() != WfpMustInputType.ALL_NOT_MUST
                    && !"".equals(nodeSignConfigEntity.getInputOperateType())) {
                    return true;
                }
                // The stored type code is turned into a string and searched for in "0123"; when it
                // is not found and the operate type differs from the listed string, the config
                // counts as set.
                if (!"0123".contains(DataTransUtil.null2String(wfpNodeBase.getNodeType().getType()))
                    && !"11,18,19,22,17,20".equals(nodeSignConfigEntity.getInputOperateType())) {
                    return true;
                }
                // After that, any of these counts as set: hidden input, required signature, hidden
                // area, a non-zero view range select, a non-empty view range, the
                // not-see-each-other flag, feedback turned off, or the nullNotFeedback flag turned
                // on.
                if (BoolTransUtil.toBool(nodeSignConfigEntity.getHideInput())) {
                    return true;
                }
                if (BoolTransUtil.toBool(nodeSignConfigEntity.getMustSignature())) {
                    return true;
                }
                if (BoolTransUtil.toBool(nodeSignConfigEntity.getHideArea())) {
                    return true;
                }
                if (nodeSignConfigEntity.getViewrangeSelect() != 0) {
                    return true;
                }
                if (!"".equals(nodeSignConfigEntity.getViewRange())) {
                    return true;
                }
                if (BoolTransUtil.toBool(nodeSignConfigEntity.getNotSeeEachOther())) {
                    return true;
                }
                if (!BoolTransUtil.toBool(nodeSignConfigEntity.getFeedback())) {
                    return true;
                }
                if (BoolTransUtil.toBool(nodeSignConfigEntity.getNullNotFeedback())) {
                    return true;
                }
                // Reached only when every detailed check matched the values tested above.
                return false;
            }
            return true;
        }
        return false;
    }
    
    /**
     * True only when the main-table submitter setting for this node is the string "1"; any other
     * value, null included, gives false.
     */
    @SuppressWarnings("deprecation")
    private boolean hasSubWfSet() {
        // 流程主表提交人设置
        String mainSubmit = subWfArchiveSetDao.getMainSubmitSet(workflowId, nodeId, user.getTenantKey());
        if ("1".equals(mainSubmit)) {
            return true;
        }
        return false;
    }
    
    /**
     * True when a show-title record exists for the user's language and its title is non-null and
     * non-empty.
     */
    @SuppressWarnings("deprecation")
    private boolean hasTitleShowSet() {
        WfpNodeShowTitleEntity nodeShowTitle = nodeBaseDao.getNodeShowTitle(workflowId, nodeId, user.getTenantKey(), user.getLanguageId());
        if (null != nodeShowTitle && !"".equals(nodeShowTitle.getShowTitle()) && null != nodeShowTitle.getShowTitle()) {
            return true;
        }
        return false;
    }
    
    /**
     * Delegates to the node second-verify service for this workflow, node and user.
     */
    private boolean hasSecondVerifySet() {
        return ServiceUtil.getService(NodeSecondVerifySetServiceImpl.class, user)
            .isHasSecondVerifySet(workflowId, nodeId, user);
    }
    
    /**
     * Decides whether the data-security row may appear. It returns false when the second-verify
     * view flag is off or no tenant-level apply record exists; otherwise it returns true when view
     * authority or handle authority is enabled, or when the workflow's data-protect status is
     * anything other than ALL_SHIELD.
     */
    private boolean isOpenSecondVerifySet() {
        boolean isViewApplySecondVerifySet = secondVerifySetUtil.getIsViewApplySecondVerifySet(user);
        if (isViewApplySecondVerifySet) {
            WfpApplySecondVerifySetEntity applySecondVerifySetInfo = secondVerifyDao.getApplySecondVerifySetInfo(user.getTenantKey());
            if (applySecondVerifySetInfo == null) {
                return false;
            }
            WfpDataProtectSetStatus dataProtectSetStatus = wfpNodeSecondVerifySetUtil.getDataProtectSetStatus(workflowId,
                false, BoolTransUtil.toBool(applySecondVerifySetInfo.getEnableDataProtect()), user);
            boolean showDataProtect = !WfpDataProtectSetStatus.ALL_SHIELD.equals(dataProtectSetStatus);
            return BoolTransUtil.toBool(applySecondVerifySetInfo.getEnableViewAuth())
                || BoolTransUtil.toBool(applySecondVerifySetInfo.getEnableHandleAuth()) || showDataProtect;
        }
        return false;
    }
    
    /**
     * Each of these service getters fetches an instance through ServiceUtil on every call, bound
     * to the given user or to the command user.
     */
    public OperatorSetService getOperatorSetService(WeaUser user) {
        return (OperatorSetService)ServiceUtil.getService(OperatorSetServiceImpl.class, user);
    }
    
    public NodeBaseService getNodeBaseService() {
        return (NodeBaseService)ServiceUtil.getService(NodeBaseServiceImpl.class, user);
    }
    
    public ConformanceSetService getConformanceSetService() {
        return (ConformanceSetService)ServiceUtil.getService(ConformanceSetServiceImpl.class, user);
    }
    
    /**
     * PC and public node-name item: a required custom item limited to 50 characters, whose extra
     * parameters are the multi-language locale settings for this node's name field.
     */
    @SuppressWarnings("deprecation")
    private WeaFormItem getNodeNameItem() {
        WeaFormItem nodeNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        nodeNameItem.setMaxLength("50");
        nodeNameItem.setRequired(true);
        nodeNameItem.setOtherParams(wfpMultiLangUtil.isSetLocale4FormOtherParam(
            WfpMultiLangTableFieldConfEnum.wfp_node_nodename, nodeId, user));
        return nodeNameItem;
    }
    
    /**
     * Builds the type select. Approve, commit, vote and robot-type nodes may switch among approve,
     * commit, vote, robot and wait; a start or end node is offered only its own type; any other
     * type, such as a sub-workflow or loop node, gets an empty option list.
     */
    @SuppressWarnings("deprecation")
    private WeaFormItem getNodeTypeItem(WfpNodeBaseEntity wfpNodeBaseEntity) {
        WeaFormItem nodeTypeItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> nodeTypeOptions = new ArrayList<>();
        if (wfpNodeBaseEntity.getNodeType().equals(WfpNodeType.APPROVE)
            || wfpNodeBaseEntity.getNodeType().equals(WfpNodeType.COMMIT)
            || wfpNodeBaseEntity.getNodeType().equals(WfpNodeType.VOTE)
            || WfpNodeType.isRobotType(wfpNodeBaseEntity.getNodeType())) {
            WfpNodeType[] nodeTypes =
                new WfpNodeType[] {WfpNodeType.APPROVE, WfpNodeType.COMMIT, WfpNodeType.VOTE, WfpNodeType.ROBOT, WfpNodeType.WAIT};
            nodeTypeOptions.addAll(wfpEngineNodeUtil.getOptionByNodeTypes(nodeTypes));
        } else {
            if (wfpNodeBaseEntity.getNodeType().equals(WfpNodeType.START)) {
                nodeTypeOptions.add(wfpEngineNodeUtil.getOptionByNodeType(WfpNodeType.START));
            } else if (wfpNodeBaseEntity.getNodeType().equals(WfpNodeType.END)) {
                nodeTypeOptions.add(wfpEngineNodeUtil.getOptionByNodeType(WfpNodeType.END));
            }
        }
        nodeTypeItem.setOptions(nodeTypeOptions);
        return nodeTypeItem;
    }
    
    /**
     * Node-name row in g1, shared by the PC and public forms.
     */
    private List<WeaFormLayout> getNodeNameLayout() {
        List<WeaFormLayout> layouts1 = new ArrayList<>();
        layouts1.add(new WeaFormLayout("nodeName", SystemEnv.getHtmlLabelName(57431L, "节点名称"), "g1",
            new String[] {"nodeName"}));
        return layouts1;
    }
    
    /**
     * Operator row in g1; when showVoteSet holds, the vote item sits in the same row after the
     * operator item.
     */
    private List<WeaFormLayout> getOperatorLayout(WfpNodeBaseEntity wfpNodeBaseEntity) {
        List<WeaFormLayout> layouts2 = new ArrayList<>();
        String[] coms = new String[] {"operator"};
        if (showVoteSet(wfpNodeBaseEntity)) {
            coms = new String[] {"operator", "voteSet"};
        }
        layouts2.add(new WeaFormLayout("operator", SystemEnv.getHtmlLabelName(57444L, "操作者"), "g1", coms));
        return layouts2;
    }
    
    private List<WeaFormLayout> getNodeTypeLayout() {
        List<WeaFormLayout> nodeTypeLayout = new ArrayList<>();
        nodeTypeLayout.add(new WeaFormLayout("nodeType", SystemEnv.getHtmlLabelName(57432L, "节点类型"), "g1",
            new String[] {"nodeType"}));
        return nodeTypeLayout;
    }
    
    /**
     * Read-only attribute-name row, used only by the public form.
     */
    private List<WeaFormLayout> getNodeAttrNameLayout() {
        List<WeaFormLayout> nodeTypeLayout = new ArrayList<>();
        nodeTypeLayout.add(new WeaFormLayout("nodeAttrName", SystemEnv.getHtmlLabelName(57433L, "节点属性"), "g1",
            new String[] {"nodeAttrName"}));
        return nodeTypeLayout;
    }
    
    /**
     * Builds the form for a non-free node of a public segment from the public flow node record.
     * The type select and attribute name are read-only, a description input is added, and robot
     * and wait nodes get no operator item or row. Fork end nodes show the name plus the merge
     * block, fork start nodes only the name, and all others name, description, operator, type and
     * attribute rows; no groups are added here.
     */
    private WeaForm getPublicNodeSetFrom() {
        WfpNodeBaseEntity nodeBaseEntity = publicFlowNodeDao.selectById(nodeId, user.getTenantKey());
        WfpNodeType nodeType = nodeBaseEntity.getNodeType();
        // 机器人节点和等待节点不显示操作者类型
        boolean hideOperator = WfpNodeType.ROBOT == nodeType || WfpNodeType.WAIT == nodeBaseEntity.getNodeType();
        
        WeaForm weaForm = new WeaForm();
        
        weaForm.getItems().put("nodeName", getNodeNameItem());
        // 节点描述
        WeaFormItem nodeDescItem = new WeaFormItem(WeaFormItemType.INPUT);
        // The description's length limit is set by the public flow helper.
        publicFlowUtil.limitItemLength(nodeDescItem);
        weaForm.getItems().put("nodeDesc", nodeDescItem);
        
        // 节点类型下拉框
        WeaFormItem nodeTypeItem = getNodeTypeItem(nodeBaseEntity);
        nodeTypeItem.setReadOnly(true);
        weaForm.getItems().put("nodeType", nodeTypeItem);
        
        WeaFormItem nodeAttrNameItem = new WeaFormItem(WeaFormItemType.INPUT);
        nodeAttrNameItem.setReadOnly(true);
        weaForm.getItems().put("nodeAttrName", nodeAttrNameItem);
        weaForm.getData().put("nodeName", wfpMultiLangUtil.replaceMutiLangValue4Set(nodeBaseEntity.getNodeName(),
            WfpMultiLangTableFieldConfEnum.wfp_node_nodename, user, nodeId));
        weaForm.getData().put("nodeNameMultilang", comInfoUtil.getWfpNodeBaseComInfo(nodeId, user).getNodeName());
        weaForm.getData().put("nodeDesc", DataTransUtil.null2String(nodeBaseEntity.getNodeDesc()));
        if (!hideOperator) {
            weaForm.getItems().put("operator", new WeaFormItem(WeaFormItemType.CUSTOM));
            weaForm.getData().put("operator", getOperatorGroupList());
        }
        // A missing type or attribute is sent as an empty string.
        String nodeTypeStr = nodeType == null ? "" : nodeType.getType() + "";
        weaForm.getData().put("nodeType", nodeTypeStr);
        
        getVoteSet(weaForm, nodeBaseEntity);
        WfpNodeAttr wfpNodeAttr = nodeBaseEntity.getNodeAttr();
        String nodeAttr = wfpNodeAttr == null ? "" : wfpNodeAttr.getCode() + "";
        // The attribute label is resolved from its label id, with the enum's own label as the
        // default text.
        String nodeAttrName =
            wfpNodeAttr == null ? "" : SystemEnv.getHtmlLabelName(wfpNodeAttr.getLabelId(), wfpNodeAttr.getLabel());
        weaForm.getData().put("nodeAttr", nodeAttr);
        weaForm.getData().put("nodeAttrName", nodeAttrName);
        weaForm.getLayout().add(getNodeNameLayout());
        
        if (WfpNodeAttr.FORK_END.equals(wfpNodeAttr)) {
            appendMergeConfig(weaForm);
            return weaForm;
        } else if (WfpNodeAttr.FORK_START.equals(wfpNodeAttr)) {
            return weaForm;
        } else {
            List<WeaFormLayout> nodeDescLayouts = new ArrayList<>();
            nodeDescLayouts.add(new WeaFormLayout("nodeDesc", SystemEnv.getHtmlLabelName(58828L, "描述"), "g1",
                new String[] {"nodeDesc"}));
            weaForm.getLayout().add(nodeDescLayouts);
            // 隐藏 [操作者类型]
            if (!hideOperator) {
                weaForm.getLayout().add(getOperatorLayout(nodeBaseEntity));
            }
            weaForm.getLayout().add(getNodeTypeLayout());
            weaForm.getLayout().add(getNodeAttrNameLayout());
        }
        return weaForm;
    }
    
    /**
     * 方法描述：需要时添加通过方式设置项及其数据
     *
     * @param weaForm 表单实体
     * @param wfpNodeBaseEntity 节点实体
     */
    private void getVoteSet(WeaForm weaForm, WfpNodeBaseEntity wfpNodeBaseEntity) {
        // The vote config comes from GetNodeVoteConfigCmd run through the command executor, the
        // same source as the mobile display name; code, label and number are sent as separate
        // entries.
        if (showVoteSet(wfpNodeBaseEntity)) {
            WeaFormItem voteSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            weaForm.getItems().put("voteSet", voteSetItem);
            WfpNodeVoteConfigEntity voteConfigEntity =
                CommandExecutorUtil.execute(new GetNodeVoteConfigCmd(nodeId, user));
            Map<String, Object> voteSetData = new HashMap<>();
            voteSetData.put("votePassType", voteConfigEntity.getPassType().getCode());
            voteSetData.put("votePassTypeName", getVotePassTypeName(voteConfigEntity.getPassType()));
            voteSetData.put("votePassNum", voteConfigEntity.getPassNum());
            weaForm.getData().put("voteSet", voteSetData);
        }
    }
    
    /**
     * True for approve, commit and vote nodes and for any type isRobotType accepts; these are the
     * types whose operator row carries the vote item and whose type select offers the five
     * switchable types.
     */
    private boolean showVoteSet(WfpNodeBaseEntity wfpNodeBaseEntity) {
        if (!WfpNodeType.APPROVE.equals(wfpNodeBaseEntity.getNodeType())
            && !WfpNodeType.COMMIT.equals(wfpNodeBaseEntity.getNodeType())
            && !WfpNodeType.VOTE.equals(wfpNodeBaseEntity.getNodeType())
            && !WfpNodeType.isRobotType(wfpNodeBaseEntity.getNodeType())) {
            return false;
        }
        return true;
    }
    
    /**
     * 方法描述：机器人+等待 操作者合并布局
     *
     * @param weaForm 表单实体
     */
    private void appendRobotSet(WeaForm weaForm) {
        // Both items are registered together and shown in one g1 row that reuses the operator
        // label.
        WeaFormItem robotSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("robotSet", robotSetItem);
        WeaFormItem waitSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        weaForm.getItems().put("waitSet", waitSetItem);
        List<WeaFormLayout> layoutsRobotSet = new ArrayList<>();
        layoutsRobotSet.add(new WeaFormLayout("robotSet", SystemEnv.getHtmlLabelName(57444L, "操作者"), "g1",
            new String[] {"robotSet", "waitSet"}));
        weaForm.getLayout().add(layoutsRobotSet);
    }
    
    /**
     * Adds the required merge item, its data and its row in g1. The row is appended here, so
     * callers place it by calling this right after adding the name row.
     */
    private void appendMergeConfig(WeaForm weaForm) {
        WeaFormItem mergeConfigItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        mergeConfigItem.setRequired(true);
        weaForm.getItems().put("mergeConfig", mergeConfigItem);
        Map<String, Object> mergeConfig = new HashMap<>();
        WfpNodeMergeConfigEntity nodeMergeConfigEntity = getNodeBaseService().getNodeMergeConfigByNodeId(nodeId);
        // mergeNum is sent as a string whatever merge type is chosen.
        mergeConfig.put("mergeType", nodeMergeConfigEntity.getMergeType() == null ? WfpMergeType.ALL.getCode() + ""
            : nodeMergeConfigEntity.getMergeType().getCode() + "");
        mergeConfig.put("mergeNum", nodeMergeConfigEntity.getMergeNum() + "");
        weaForm.getData().put("mergeConfig", mergeConfig);
        weaForm.getData().put("flowToForkend", BoolTransUtil.toBool(nodeMergeConfigEntity.getFlowToForkend()));
        weaForm.getData().put("mergeConfigOption", getMergeConfigOptions());
        weaForm.getData().put("branchNodeOptions", getBranchNodeOptions(workflowId, nodeId));
        // Branch ids are turned into strings to match the keys from getBranchNodeOptions; for
        // example id 1024 becomes "1024".
        weaForm.getData().put("branchNodes", nodeMergeConfigEntity.getBranchNodeList().stream()
            .map(DataTransUtil::null2String).collect(Collectors.toList()));
        List<WeaFormLayout> laouts = new ArrayList<>();
        laouts.add(new WeaFormLayout("mergeConfig", SystemEnv.getHtmlLabelName(22047L, "到达合流的条件"), "g1",
            new String[] {"mergeConfig"}));
        weaForm.getLayout().add(laouts);
    }
    
    /**
     * Four merge choices in fixed order: all branches, a branch count, assigned branches and a
     * ratio.
     */
    private List<WeaFormOption> getMergeConfigOptions() {
        List<WeaFormOption> nodeMergeConfigOptions = new ArrayList<>();
        nodeMergeConfigOptions.add(new WeaFormOption(WfpMergeType.ALL.getCode() + "",
            SystemEnv.getHtmlLabelName(57443L, "所有分支通过合并")));
        nodeMergeConfigOptions.add(new WeaFormOption(WfpMergeType.NUM.getCode() + "",
            SystemEnv.getHtmlLabelName(57440L, "通过分支数合并")));
        nodeMergeConfigOptions.add(new WeaFormOption(WfpMergeType.ASSIGN.getCode() + "",
            SystemEnv.getHtmlLabelName(57441L, "指定分支通过合并")));
        nodeMergeConfigOptions.add(new WeaFormOption(WfpMergeType.PERCENT.getCode() + "",
            SystemEnv.getHtmlLabelName(57442L, "比例合并")));
        return nodeMergeConfigOptions;
    }
    
    /**
     * Lists the source nodes of links that end at this node, as options keyed by node id with the
     * node name as text. With no incoming links it returns an empty list without querying nodes.
     * When the current node is a workflow node tied to a public node with a positive id, only
     * source nodes that also have a positive public node id are kept.
     */
    private List<WeaFormOption> getBranchNodeOptions(long workflowId, long nodeId) {
        List<WeaFormOption> branchNodeOptions = new ArrayList<>();
        List<Long> nodeIdList = new ArrayList<>();
        // Uses the method arguments, which both callers fill with this command's workflowId and
        // nodeId.
        List<WfpNodeLinkEntity> linkList = nodeLinkDao.getLinkByDestNodeId(workflowId, nodeId, user.getTenantKey());
        for (WfpNodeLinkEntity nodeLinkEntity : linkList) {
            nodeIdList.add(nodeLinkEntity.getSrcNodeId());
        }
        if (nodeIdList.size() > 0) {
            List<WfpNodeBaseEntity> nodeBaseEntityList =
                nodeBaseDao.getNodeListByNodeIds(nodeIdList, workflowId, user.getTenantKey(), user.getLanguageId());
            // The current node's own info comes from WfpNodeUtil, separately from the node list
            // loaded above.
            WfpNodeBaseEntity entity = WfpNodeUtil.getNodeBaseInfo(nodeId, user);
            if (entity.getPublicAttr() == WfpNodePublicAttrEnum.WORKFLOW_NODE.getId()
                && entity.getPublicNodeId() > 0) {
                nodeBaseEntityList =
                    nodeBaseEntityList.stream().filter(item -> item.getPublicNodeId() > 0).collect(Collectors.toList());
            }
            for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntityList) {
                branchNodeOptions
                    .add(new WeaFormOption(String.valueOf(nodeBaseEntity.getId()), nodeBaseEntity.getNodeName()));
            }
        }
        return branchNodeOptions;
    }
    
}
