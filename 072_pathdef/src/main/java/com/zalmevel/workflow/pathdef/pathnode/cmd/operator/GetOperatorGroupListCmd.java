/*
 * Builds the display rows for a node's operator settings, one map per operator-set entity, for a
 * stored group or for entities passed in for analysis. execute may swap nodeId for the public
 * operator node and notes whether the group's node is a start or vote node. It then loads the sets
 * and hands them to getOperatorSetMapList. That method adds exclusions and calls getOperatorSetMap
 * for the common fields, then a switch on the item type whose helpers read values already stored
 * in the map, such as level, includeTypeCN, virtualIdCN, groupType and condition. isAnalysis makes
 * helpers read child data from the entities instead of DAOs, and NodeUtil.isFree(nodeId) picks
 * between the regular and IsFree DAOs.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.nodeoperator.NodeOperatorConfigBiz;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.org.service.GroupService;
import com.zalmevel.workflow.common.cfg.org.service.JobLevelService;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.DetailSignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorApproveType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExcludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSystemField;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorVirtualType;
import com.zalmevel.workflow.common.constant.nodeoperator.OrganizeSignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.nodeoperator.BrowserDataDtoTitle;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExcludeSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveEndEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaGroup;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.nodeoperator.OperatorUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.applyset.service.impl.VariableServiceImpl;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.formdef.util.WfpBusinessFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorExcludeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.OperatorRelateTableContentUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpCustomerPortalOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpEBuilderFieldOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpMatrixOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpProjectFieldOperatorUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpTaskFieldOperatorUtil;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取节点操作者列表
 */
public class GetOperatorGroupListCmd extends AbstractCommonCommand<List<Map<String, Object>>> {

    /**
     * Used for the per-row timing trace and for the exceptions that the formatting steps catch and
     * log instead of rethrowing.
     */
    Logger logger = LoggerFactory.getLogger(GetOperatorGroupListCmd.class);

    /**
     * Operator group to list. execute reads the DAOs only when it is above zero; the analysis
     * constructor leaves it at 0.
     */
    private long groupId;

    /**
     * When above zero, execute loads only this one operator set of the group instead of every set
     * in it.
     */
    private long groupDetailId;

    /**
     * Numeric source code that DataTransUtil parses into OperatorSourceType. getOperatorSetMap
     * parses it again (default 1) to choose the condition label, and compares it as text with the
     * supervisor type for the level field.
     */
    private String sourceType;

    // 节点是否是创建节点
    private boolean isCreate;
    // 节点是否是会签节点
    private boolean isVoteType;

    /**
     * Request user. It supplies tenant key, language and user id for the lookups, and getTenantKey
     * falls back to TenantUtil's current tenant only while it is null.
     */
    private WeaUser user;

    /**
     * Node whose operators are listed. execute may replace it with the public operator node id,
     * and the replaced value decides through NodeUtil.isFree which DAO family every later lookup
     * uses.
     */
    private long nodeId;

    /**
     * 多租户下是否有虚拟组织
     */
    private boolean hasVirtualOrganize = false;

    /**
     * 是否批量维护
     */
    private boolean isBatchMaintain = false;

    /**
     * 是否用于解析
     */
    private boolean isAnalysis = false;

    /**
     * Entities rendered directly in analysis mode. Helpers read their HRM sets, matrix, matrix
     * rules and manager-cycle settings from these objects instead of querying the DAOs.
     */
    private List<OperatorSetEntity> analysisOperatorSetList;

    /**
     * Output list in analysis mode. execute appends the rows here, not to the list it returns, so
     * an analysis run returns an empty list and the caller reads this one.
     */
    private List<Map<String,Object>> analysisOperatorSetMap;

    /**
     * With no arguments, user stays null, so getTenantKey uses the current tenant and the flags
     * keep their field defaults.
     */
    public GetOperatorGroupListCmd() {
    }

    /**
     * Analysis constructor. groupId stays 0, so execute only renders operatorSetEntityList into
     * operatorSetMap. hasVirtualOrganize is true when the tenant's virtual-organisation list is
     * non-empty; it decides whether virtual-organisation names are appended to item names and item
     * levels.
     */
    public GetOperatorGroupListCmd(boolean isBatchMaintain, WeaUser user, boolean isAnalysis, String sourceType, long nodeId, List<OperatorSetEntity> operatorSetEntityList, List<Map<String, Object>> operatorSetMap) {
        this.isBatchMaintain = isBatchMaintain;
        List<Map<String, String>> maps = OrgConfig.getUserService().loadVirtualList(user.getTenantKey());
        this.user = user;
        this.hasVirtualOrganize = maps != null && !maps.isEmpty();
        this.isAnalysis = isAnalysis;
        this.sourceType = sourceType;
        this.nodeId = nodeId;
        this.analysisOperatorSetList = operatorSetEntityList;
        this.analysisOperatorSetMap = operatorSetMap;
    }

    /**
     * Several DAOs below come in pairs with an IsFree twin, for groups, sets, HRM sets,
     * manager-cycle settings, matrices and matrix rules. The code picks the twin whenever
     * NodeUtil.isFree(nodeId) holds, except for supervisor groups and sets, which always use the
     * regular DAOs.
     */
    @Autowired
    private OperatorGroupDao operatorGroupDao;

    @Autowired
    private OperatorGroupIsFreeDao operatorGroupIsFreeDao;

    @Autowired
    private OperatorSetDao operatorSetDao;

    @Autowired
    private OperatorSetIsFreeDao operatorSetIsFreeDao;

    /**
     * Exclusion rows for all listed sets are read with a single query, and this DAO is used for
     * both free and regular nodes.
     */
    @Autowired
    private OperatorExcludeSetDao operatorExcludeSetDao;

    @Autowired
    private HrmOperatorSetDao hrmOperatorSetDao;

    @Autowired
    private HrmOperatorSetIsFreeDao hrmOperatorSetIsFreeDao;

    @Autowired
    private OperatorSupCycSetDao operatorSupCycSetDao;

    @Autowired
    private OperatorSupCycSetIsFreeDao operatorSupCycSetIsFreeDao;

    @Autowired
    private OperatorSupCycEndDao operatorSupCycEndDao;

    @Autowired
    private OperatorSupCycEndIsFreeDao operatorSupCycEndIsFreeDao;

    @Autowired
    private OperatorMatrixDao operatorMatrixDao;

    @Autowired
    private OperatorMatrixIsFreeDao operatorMatrixIsFreeDao;

    @Autowired
    private OperatorMatrixRuleDao operatorMatrixRuleDao;

    @Autowired
    private OperatorMatrixRuleIsFreeDao operatorMatrixRuleIsFreeDao;

    /**
     * Resolves a public rule group's name and status for HRM_GENERAL_PUBLIC_GROUP rows in
     * getPublicGroup.
     */
    @Autowired
    private OperatorPubGroupDao operatorPubGroupDao;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    /**
     * Used by execute to check that a rule group exists for OPERATOR_RULE sources, and by
     * getOperatorSetMap to read a public group's status for the isOpen flag.
     */
    @Autowired
    private OperatorPubGroupDao operatorRuleDao;

    /**
     * Shared by the per-list ConditionSetManager, which resolves condition text, and by
     * getConditionSourceId, which reads a condition's source id.
     */
    @Autowired
    private ConditionDao conditionDao;

    @Autowired
    private WfpFormUtil wfpFormUtil;

    @Autowired
    private WfpBusinessFormUtil wfpBusinessFormUtil;

    @Autowired
    private WfpMatrixOperatorUtil wfpMatrixOperatorUtil;

    @Autowired
    private WfpContextUtil      wfpContextUtil;

    @Autowired
    private WfpCustomerPortalOperatorUtil wfpCustomerPortalOperatorUtil;

    @Autowired
    private WfpTaskFieldOperatorUtil wfpTaskFieldOperatorUtil;

    @Autowired
    private WfpEBuilderFieldOperatorUtil wfpEBuilderFieldOperatorUtil;

    /**
     * Remote form service with a 3000 ms timeout and one retry. It loads form fields filtered by
     * workflow id whenever an operator set has a positive workflow id.
     */
    @RpcReference(group = "workflow_engine",timeout = 3000,retries = 1)
    WfcFormRest wfcFormRest;

    @Autowired
    private WfpProjectFieldOperatorUtil wfpProjectFieldOperatorUtil;

    /**
     * Maps the given node to its public operator node in execute before any lookup happens.
     */
    @Autowired
    private WfpOperatorUtil wfpOperatorUtil;

    /**
     * Constructor for listing a stored group. isBatchMaintain stays false, so each row gets the
     * full type-specific display text.
     */
    public GetOperatorGroupListCmd(long groupId, long groupDetailId, String sourceType, long nodeId, WeaUser user) {
        this.groupId = groupId;
        this.groupDetailId = groupDetailId;
        this.sourceType = sourceType;
        this.nodeId = nodeId;
        this.user = user;
        List<Map<String, String>> maps = OrgConfig.getUserService().loadVirtualList(user.getTenantKey());
        this.hasVirtualOrganize = maps != null && !maps.isEmpty();
    }

    /**
     * Same as the five-argument constructor plus isBatchMaintain. When that flag is true, each row
     * carries only the exclusion fields and the base fields from getOperatorSetMap; the type
     * switch and the execute-order text are skipped.
     */
    public GetOperatorGroupListCmd(long groupId, long groupDetailId, String sourceType, long nodeId, WeaUser user, boolean isBatchMaintain) {
        this.groupId = groupId;
        this.groupDetailId = groupDetailId;
        this.sourceType = sourceType;
        this.nodeId = nodeId;
        this.user = user;
        List<Map<String, String>> maps = OrgConfig.getUserService().loadVirtualList(user.getTenantKey());
        this.hasVirtualOrganize = maps != null && !maps.isEmpty();
        this.isBatchMaintain = isBatchMaintain;
    }

    @Override
    public List<Map<String, Object>> execute(CommandContext commandContext) {
        // Read once from user, or from the current tenant when user is null; the group, rule and
        // set lookups below all use this key.
        final String tenantKey = getTenantKey();
        List<Map<String, Object>> operatorSetList = new ArrayList<>();
        // 获取操作者来源类型，超时和限时操作者以外使用公共操作者节点
        OperatorSourceType operatorSourceType = OperatorSourceType.getOperatorSourceType(DataTransUtil.getIntValue(sourceType));
        // Overtime and limited-time operators keep the node they were given. Every other source
        // switches nodeId here, before any DAO call, because the free-node check and every later
        // DAO choice read the switched id.
        if(operatorSourceType != OperatorSourceType.OVERTIME_OPERATOR && operatorSourceType != OperatorSourceType.LIMITED_TIME_OPERATOR){
            nodeId = wfpOperatorUtil.getPubOperatorNodeId(nodeId,user);
        }
        // Analysis mode renders the supplied entities into analysisOperatorSetMap and skips the
        // group checks entirely, leaving the returned list empty.
        if(isAnalysis){
            getOperatorSetMapList(analysisOperatorSetList,operatorSourceType,analysisOperatorSetMap);
        }else if(groupId > 0){
            // isSearch records that the group or rule exists; only then are its operator sets
            // loaded, so an unknown groupId yields an empty list.
            boolean isSearch = false;
            if (operatorSourceType == OperatorSourceType.OPERATOR_RULE) {
                // Rule groups are checked through operatorRuleDao and leave isCreate and
                // isVoteType untouched.
                OperatorRuleEntity operatorRuleEntity = operatorRuleDao.getOperatorRule(groupId, tenantKey);
                if (operatorRuleEntity != null) {
                    isSearch = true;
                }
            } else if (operatorSourceType == OperatorSourceType.SUPERVISOR_OPERATOR) {
                // Supervisor groups always use the regular group DAO, whatever kind of node nodeId
                // is.
                OperatorGroupEntity operatorGroupEntity = operatorGroupDao.getOperatorGroupById(groupId, tenantKey);
                if (operatorGroupEntity != null) {
                    isSearch = true;
                }
            } else {
                // Other sources also read the group's own node to set isCreate and isVoteType. If
                // that node is missing, both flags keep their current values, which are false on a
                // fresh command.
                OperatorGroupEntity operatorGroupEntity = NodeUtil.isFree(nodeId) ? operatorGroupIsFreeDao.getOperatorGroupIsFreeByGroupId(groupId, tenantKey) : operatorGroupDao.getOperatorGroupById(groupId, tenantKey);
                if (operatorGroupEntity != null) {
                    isSearch = true;
                    // Free nodes are found by node id alone, regular nodes by workflow id plus
                    // node id.
                    WfpNodeBaseEntity wfpNodeBaseEntity = NodeUtil.isFree(nodeId) ? freeNodeBaseDao.getNodeBaseInfoById(operatorGroupEntity.getNodeId(), tenantKey) : nodeBaseDao.getNodeBaseInfo(operatorGroupEntity.getWorkflowId(), operatorGroupEntity.getNodeId(), tenantKey);
                    if (wfpNodeBaseEntity != null) {
                        // 是否是创建节点
                        if (wfpNodeBaseEntity.getNodeType() == WfpNodeType.START) { //如果创建节点
                            isCreate = true;
                        } else {
                            isCreate = false;
                        }
                        // 是否是会签节点
                        if (wfpNodeBaseEntity.getNodeType() == WfpNodeType.VOTE) { //如果会签节点
                            isVoteType = true;
                        } else {
                            isVoteType = false;
                        }
                    }
                }
            }
            if (isSearch) {
                List<OperatorSetEntity> operatorSetEntityList = new ArrayList<>();

                // A positive groupDetailId narrows the result to one set, or to none when the
                // lookup returns null. Supervisor sources again use only the regular set DAO.
                if (groupDetailId > 0) {
                    OperatorSetEntity operatorSet = OperatorSourceType.SUPERVISOR_OPERATOR == operatorSourceType ? operatorSetDao.getOperatorSetEntityByGroupDetailId(groupDetailId, tenantKey) : NodeUtil.isFree(nodeId) ? operatorSetIsFreeDao.getOperatorSetEntityByGroupDetailId(groupDetailId, tenantKey) : operatorSetDao.getOperatorSetEntityByGroupDetailId(groupDetailId, tenantKey);
                    if (operatorSet != null) {
                        operatorSetEntityList.add(operatorSet);
                    }
                } else {
                    // Otherwise every set of the group is loaded. The DAO's order becomes the row
                    // order and the rowId numbering.
                    operatorSetEntityList = OperatorSourceType.SUPERVISOR_OPERATOR == operatorSourceType ? operatorSetDao.getOperatorSetEntityByGroupId(groupId, tenantKey) : NodeUtil.isFree(nodeId) ? operatorSetIsFreeDao.getOperatorSetEntityByGroupId(groupId, tenantKey) : operatorSetDao.getOperatorSetEntityByGroupId(groupId, tenantKey);
                }

                // Rows are appended to operatorSetList, which execute then returns.
                getOperatorSetMapList(operatorSetEntityList,operatorSourceType,operatorSetList);
            }
        }
        return operatorSetList;
    }

    /**
     * 拼装内容
     * @param operatorSetEntityList
     * @param operatorSourceType
     * @param operatorSetList
     */
    public void getOperatorSetMapList( List<OperatorSetEntity> operatorSetEntityList, OperatorSourceType operatorSourceType, List<Map<String, Object>> operatorSetList){
        // Null or empty input adds nothing and also skips the exclusion query.
        if(operatorSetEntityList == null || operatorSetEntityList.isEmpty()){
            return;
        }
        // Collects all set ids so getOperatorExcludeSet can fetch every exclusion with one query
        // instead of one query per row.
        List<Long> operatorSetIds = operatorSetEntityList.stream().map(OperatorSetEntity::getId).collect(Collectors.toList());
        // Keyed by set id. Sets without exclusions have no entry, which the loop treats as having
        // no exclusions.
        Map<Long, List<OperatorExcludeSetEntity>> operatorExcludeSetMap = getOperatorExcludeSet(operatorSetIds);

        // 标记每个操作者的顺序ID
        int rowId = 1;
        // One manager serves the whole list, so cached condition lookups are shared between rows.
        // setCache is turned on before the first row, and the finally block clears it whether the
        // loop ends normally or by exception.
        ConditionSetManager conditionSetManager = new ConditionSetManager(conditionDao,user);
        try{
            conditionSetManager.setCache(true);

            // Any exception inside this loop is caught below and only logged. The list then keeps
            // the rows already added and silently drops the rest.
            for (OperatorSetEntity operatorSet : operatorSetEntityList) {
                // 如果查不到具体的数据 则不放回
                if (operatorSet.getType() == null) {
                    // A set with no type is skipped before anything is added, and it does not use
                    // up a rowId, so row ids stay consecutive.
                    continue;
                }
                Map<String, Object> operatorSetMap = new HashMap<>();
                List<OperatorExcludeSetEntity> excludeSetEntities = operatorExcludeSetMap.get(operatorSet.getId());
                List<Map<String,Object>> excludeInfoMapList = new ArrayList<>();
                StringBuilder sb = new StringBuilder();
                // excludeSet is always written, possibly as an empty list. The summary starts with
                // the exclude label whenever exclusion rows exist, and an entry whose object
                // cannot be resolved is left out of both the list and the text.
                if (excludeSetEntities != null) {

                    sb.append(SystemEnv.getHtmlLabelName(58121, "排除")).append("：");
                    for (OperatorExcludeSetEntity excludeSetEntity : excludeSetEntities) {
                        Map<String, Object> excludeInfoMap = new HashMap<>();
                        OperatorExcludeType excludeType = excludeSetEntity.getExcludeType();
                        long excludeObj = DataTransUtil.getLongValue(excludeSetEntity.getExcludeObj());

                        excludeInfoMap.put("excludeType", DataTransUtil.null2String(excludeType.getExcludeType()));
                        excludeInfoMap.put("exclude_objId", DataTransUtil.null2String(excludeObj));

                        // Resolves the excluded object by its exclude type. A null result drops
                        // this exclusion from the output.
                        BrowserDataDto excludeObjDto = WfpOperatorUtil.getExcludeObjMap(excludeObj,excludeType,getTenantKey(),user);
                        if(excludeObjDto!=null){
                            excludeInfoMap.put("exclude_objs", excludeObjDto);

                            String excludeName = DataTransUtil.null2String(excludeObjDto.getName());
                            excludeInfoMap.put("excludeName",excludeName);
                            // Resolved exclusions are appended as label(name) with no separator
                            // between entries. For example, two exclusions give prefix：A(x)B(y).
                            sb.append(SystemEnv.getHtmlLabelName(excludeType.getLabelId(), excludeType.getDesc())).append("(").append(excludeName).append(")");


                            // Only node-operator exclusions carry isLastCycle. A value of 1 adds
                            // the bracketed last-round label after the name.
                            if (excludeType == OperatorExcludeType.EXCLUDE_NODEOPERATOR) {
                                int isLastCycle = DataTransUtil.getIntValue(excludeSetEntity.getIsLastCycle());
                                excludeInfoMap.put("isLastCycle", DataTransUtil.null2String(isLastCycle));
                                if (isLastCycle == 1) {
                                    sb.append("[").append(SystemEnv.getHtmlLabelName(65296, "仅最后一轮操作者")).append("]");
                                }
                            }

                            excludeInfoMapList.add(excludeInfoMap);
                        }
                    }
                }

                operatorSetMap.put("excludeSet", excludeInfoMapList);
                operatorSetMap.put("excludeSetCN", sb.toString());
                // 获取操作者基础信息行
                long startTime = System.currentTimeMillis();
                // The base fields must be written first. The type-specific steps below read level,
                // includeTypeCN, virtualIdCN, groupType, condition and the co-organiser keys back
                // out of this map.
                getOperatorSetMap(rowId, operatorSet, operatorSetMap, operatorSourceType,conditionSetManager);
                long endTime = System.currentTimeMillis();
                // Logs the time spent in getOperatorSetMap for each row at info level.
                logger.info("dev======>getgroupdt1.1:" + (endTime - startTime));
                // 自定义名称解析
                if(OperatorBigType.CUSTOMER_PORTAL.getBigType() == operatorSet.getType().getBigType()){
                    // Customer-portal sets are named by their own helper and all others by
                    // NodeOperatorConfigBiz. Either way the returned entity replaces operatorSet
                    // for the rest of the row, so the objectName and type read below come from it.
                    operatorSet = wfpCustomerPortalOperatorUtil.getOperatorSetName(operatorSet);
                }else{
                    operatorSet = NodeOperatorConfigBiz.getInstance().fullOperatorShowInfo(operatorSet);
                }

                // Batch maintenance keeps only the exclusion and base fields; the display text
                // below is skipped, but the row is still added.
                if (!isBatchMaintain) {
                    // 设置展示信息
                    OperatorItemType operatorItemType = operatorSet.getType();

                    // If the named entity has lost its type, the row is skipped without being
                    // added and rowId does not advance. getTableFieldTypeName next returns the
                    // resolved form field id for field-type items (0 otherwise) and rewrites
                    // objectName with a table prefix.
                    if(operatorItemType == null){continue;}

                    // 表单字段名称，类型
                    long tableFieldId = getTableFieldTypeName(operatorSet, operatorSetMap, operatorItemType);

                    // 根据传入的操作类型不同，占位信息也不同
                    switch (operatorItemType) {
                        // 组织架构权限
                        case HRM_GENERAL_HRMRESOURCE:   //指定人员
                        // These person, free-choice, position, role, part-time position, level,
                        // outer-user and group items share one path: getHrmOperatorsInfo lists the
                        // chosen objects as itemName. Only roles add their include-type label as
                        // itemLevel.
                        case FREE_CHOSE:                // 人员自选
                        case HRM_GENERAL_JOB:           // 指定岗位
                        case HRM_GENERAL_ROLE:          // 指定角色
                        case HRM_GENERAL_JOBPARTTIME:   // 兼职岗位
                        case HRM_GENERAL_JOBLEVEL:      // 指定职务层级
                        case HRM_GENERAL_OUTTER:    // 外部用户
                        case HRM_GENERAL_GROUP:     // 常用群组
                            // 获取展示值
                            getHrmOperatorsInfo(operatorSet,operatorSetMap);

                            // role才有的名称
                            if (operatorItemType == OperatorItemType.HRM_GENERAL_ROLE)
                                operatorSetMap.put("itemLevel", SystemEnv.getHtmlLabelName(operatorSet.getIncludeType().getLabelId(), operatorSet.getIncludeType().getDesc()));

                            break;

                        // 主管审批操作者取上级
                        case MANAGER_CYCLE_CREATOR:     //创建人主管
                        // The three manager-cycle kinds all build groupType, itemName, target
                        // fields and the end-approver condition in getSupApproveSetInfo.
                        case MANAGER_CYCLE_OPERATOR:    //指定人员主管
                        case MANAGER_CYCLE_FIELD:   //字段值主管
                            // 获取展示值
                            getSupApproveSetInfo(operatorSet,operatorSetMap);
                            break;
                        // Matrix and related business-form items share getMatrixInfo, which
                        // branches internally on whether the type is RELATE_FIELD.
                        case MATRIX:
                        case RELATE_FIELD:
                            //矩阵 关联业务表单
                            // 获取展示值
                            getMatrixInfo(operatorSet,operatorSetMap);
                            break;
                        // Public rule groups show the group's name, or in analysis mode the first
                        // underscore-separated part of objectName.
                        case HRM_GENERAL_PUBLIC_GROUP:
                            // 公共规则组
                            getPublicGroup(operatorSet,operatorSetMap);
                            break;
                        // All-user items have no itemName; only itemLevel is filled, from the
                        // security level and the out-user flag.
                        case HRM_GENERAL_ALL_USER:
                            //所有用户
                            getAllUser(operatorSet,operatorSetMap);
                            break;
                        // Both node-operator kinds overwrite includeType and includeTypeCN from
                        // the base step with node-specific values.
                        case NODE_OPERATOR:
                        case NODE_CURRENT_OPERATOR:
                            //节点操作者
                            getNodeOperator(operatorSet, operatorSetMap);
                            break;
                        // Creator items build itemName from the include type, or from the object
                        // name for the manager include type.
                        case HRM_GENERAL_CREATER:
                            // 发起人，获取展示值
                            getCreater(operatorSet,operatorSetMap);
                            break;
                        // Department and subcompany items first list their objects so that
                        // itemName exists. The custom-user type and the department field rely on
                        // values already in the map.
                        case HRM_GENERAL_DEPARTMENT: //指定部门
                        case HRM_GENERAL_SUBCOMPANY: //指定分部
                        case HRM_GENERAL_ALL_OUT_USER:  // 自定义用户
                        case DEP_FIELD:                 // 部门字段
                            if(operatorItemType == OperatorItemType.HRM_GENERAL_DEPARTMENT ||  operatorItemType == OperatorItemType.HRM_GENERAL_SUBCOMPANY){
                                getHrmOperatorsInfo(operatorSet,operatorSetMap);
                            }
                            // 名称
                            String level = DataTransUtil.null2String(operatorSetMap.get("level"));
                            // Converts the base step's level string, which is empty when the set
                            // type does not allow security levels.
                            operatorSetMap.put("itemLevel",PraseLevelStr(level));
                            operatorSetMap.put("objectIdCN", DataTransUtil.null2String(operatorSet.getObjectName()));

                            StringBuffer itemName = new StringBuffer();
                            // For departments, subcompanies and the department field, itemName was
                            // written earlier, by getHrmOperatorsInfo or getTableFieldTypeName.
                            // The custom-user type uses objectIdCN instead.
                            if(operatorItemType == OperatorItemType.HRM_GENERAL_DEPARTMENT || operatorItemType == OperatorItemType.HRM_GENERAL_SUBCOMPANY || operatorItemType == OperatorItemType.DEP_FIELD){
                                itemName.append(DataTransUtil.null2String(operatorSetMap.get("itemName")));
                            }else{
                                itemName.append(DataTransUtil.null2String(operatorSetMap.get("objectIdCN")));
                            }


                            // 根据包含关系 会签关系 判断影响范围
                            String includeTypeCN = DataTransUtil.null2String(operatorSetMap.get("includeTypeCN"));
                            // A non-empty include text is wrapped in brackets. For example,
                            // itemName A and includeTypeCN B give A(B).
                            if (!"".equals(includeTypeCN)) {
                                itemName.append("(").append(includeTypeCN).append(")");
                            }
                            operatorSetMap.put("itemName", itemName);

                            // 如果是部门字段
                            if(operatorItemType == OperatorItemType.DEP_FIELD){
                                // The co-organiser values were written by getOperatorSetMap.
                                // coPermissions is always a List there, which is why this cast
                                // holds.
                                int coIsOpen = DataTransUtil.getIntValue(operatorSetMap.get("coIsOpen"));
                                int coOperatorType = DataTransUtil.getIntValue(operatorSetMap.get("coOperatorType"));
                                String coOperatorCN = DataTransUtil.null2String(operatorSetMap.get("coOperatorCN"));
                                int coSignOrder = DataTransUtil.getIntValue(operatorSetMap.get("coSignOrder"));
                                List<String> coPermissions = (List<String>)operatorSetMap.get("coPermissions");
                                // coOrganiserCN is set only for the department field: the full
                                // sentence when coIsOpen is 1, an empty string otherwise.
                                if(coIsOpen == 1){
                                    StringBuffer coOrganiserCN = getCoOperatorCondition(
                                            coOperatorType,coOperatorCN,
                                            coSignOrder,coPermissions
                                    );
                                    operatorSetMap.put("coOrganiserCN", coOrganiserCN);
                                }else{
                                    operatorSetMap.put("coOrganiserCN", "");
                                }
                            }
                            break;
                        // Java interface items show the outer-interface label with the Java label
                        // in brackets, and the custom action's name as itemName.
                        case OUTER_INTERFACE_JAVA:
                            StringBuffer groupType = new StringBuffer();
                            groupType.append(SystemEnv.getHtmlLabelName(OperatorBigType.OUTER_INTERFACE.getLabelId(), OperatorBigType.OUTER_INTERFACE.getDesc()));
                            groupType.append("(");
                            groupType.append(SystemEnv.getHtmlLabelName(OperatorItemType.OUTER_INTERFACE_JAVA.getLabelId(), OperatorItemType.OUTER_INTERFACE_JAVA.getDesc()));
                            groupType.append(")");
                            operatorSetMap.put("groupType", groupType);
                            operatorSetMap.put("itemName", operatorSet.getCustomActionName());
                            break;
                        // SQL interface items mirror the Java case, but use the SQL label and the
                        // custom SQL's name.
                        case OUTER_INTERFACE_SQL:
                            groupType = new StringBuffer();
                            groupType.append(SystemEnv.getHtmlLabelName(OperatorBigType.OUTER_INTERFACE.getLabelId(), OperatorBigType.OUTER_INTERFACE.getDesc()));
                            groupType.append("(");
                            groupType.append(SystemEnv.getHtmlLabelName(OperatorItemType.OUTER_INTERFACE_SQL.getLabelId(), OperatorItemType.OUTER_INTERFACE_SQL.getDesc()));
                            groupType.append(")");
                            operatorSetMap.put("groupType", groupType);
                            operatorSetMap.put("itemName", operatorSet.getCustomSqlName());
                            break;
                        // Items with no case of their own show the object name plus bracketed
                        // include text, and their level string as itemLevel.
                        default: {
                            // 名称  分部
                            operatorSetMap.put("objectIdCN", DataTransUtil.null2String(operatorSet.getObjectName()));
                            StringBuffer defaultItemName = new StringBuffer();
                            // 根据包含关系 会签关系 判断影响范围
                            defaultItemName.append(DataTransUtil.null2String(operatorSetMap.get("objectIdCN")));
                            String defaultIncludeTypeCN = DataTransUtil.null2String(operatorSetMap.get("includeTypeCN"));
                            if (!"".equals(defaultIncludeTypeCN)) {
                                defaultItemName.append("(").append(defaultIncludeTypeCN).append(")");
                            }
                            String defaultLevel = DataTransUtil.null2String(operatorSetMap.get("level"));
                            operatorSetMap.put("itemLevel",PraseLevelStr(defaultLevel));

                            operatorSetMap.put("itemName",defaultItemName);
                            break;
                        }
                    }

                    // Field items, the three customer-portal user items and the unit field get a
                    // field-style itemName. Only FIELD big-type items also wrap groupType in the
                    // field label, so a groupType G becomes field label(G).
                    if (operatorItemType.getBigType() == OperatorBigType.FIELD.getBigType()
                            || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_MANAGER
                            || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS
                            || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_OUTUSERS
                            || operatorItemType == OperatorItemType.UNIT_FIELD

                    ) {
                        if (operatorItemType.getBigType() == OperatorBigType.FIELD.getBigType()) {
                            StringBuffer groupType = new StringBuffer();
                            groupType.append(SystemEnv.getHtmlLabelName(OperatorBigType.FIELD.getLabelId(), OperatorBigType.FIELD.getDesc()));
                            groupType.append("(");
                            groupType.append(DataTransUtil.null2String(operatorSetMap.get("groupType")));
                            groupType.append(")");
                            operatorSetMap.put("groupType", groupType);
                        }
                        // 字段解析
                        StringBuilder itemName = new StringBuilder();
                        // Replaces the bare field name stored by getTableFieldTypeName with the
                        // entity's objectName, which that method set to the prefixed form: table
                        // label, a dot, then the field name.
                        operatorSetMap.put("objectIdCN", DataTransUtil.null2String(operatorSet.getObjectName()));
                        String objectIdCN = DataTransUtil.null2String(operatorSetMap.get("objectIdCN"));
                        itemName.append(objectIdCN);
                        // Task and meeting fields append either the task role's name or the
                        // obj-level label in brackets.
                        if (operatorItemType == OperatorItemType.TASK_FIELD ||
                                operatorItemType == OperatorItemType.MEETING_FIELD // 会议
                        ) {
                            getTaskLevelObjShow(itemName, operatorSet, operatorSetMap);
                        }
                        // 根据包含关系 会签关系 判断影响范围
                        if (operatorSet.getIncludeType() != null && operatorItemType != OperatorItemType.EBUILDER_FIELD && operatorSet.getIncludeType() != OperatorIncludeType.PROJECT_ROLE) {
                            // The include label is skipped for eBuilder fields and for project
                            // roles, because their own helpers below append it in a different
                            // form.
                            itemName.append("(").append(SystemEnv.getHtmlLabelName(operatorSet.getIncludeType().getLabelId(), operatorSet.getIncludeType().getDesc())).append(")");
                        }
                        // Job fields never get the virtual name here. Other types get it only when
                        // allowVirtualName agrees, the set has a positive virtualId and the tenant
                        // has virtual organisations.
                        if (operatorItemType != OperatorItemType.JOB_FIELD &&
                                WfpOperatorUtil.allowVirtualName(operatorItemType, operatorSet.getIncludeType(), operatorSet.getObjLevel())) {
                            long virtualID = DataTransUtil.getLongValue(operatorSet.getVirtualId());
                            if (virtualID > 0 && hasVirtualOrganize) {
                                String virtualIdCN = DataTransUtil.null2String(operatorSetMap.get("virtualIdCN"));
                                itemName.append("(").append(virtualIdCN).append(")");
                            }
                        }
                        operatorSetMap.put("itemName", itemName);

                        // objectId is replaced by the resolved form field id. For the unit field,
                        // and for ids that did not resolve, this writes "0".
                        operatorSetMap.put("objectId", DataTransUtil.null2String(tableFieldId));

                        // 如果是岗位会获取
                        if (operatorItemType == OperatorItemType.JOB_FIELD)
                            getLevelObjShow(operatorSet, operatorSetMap);

                        // Project fields add their project-role text only when the include type is
                        // PROJECT_ROLE.
                        if (operatorItemType == OperatorItemType.PROJECT_FIELD)
                            getProjectRoleObjLevelShow(operatorSet, operatorSetMap);

                        if (operatorItemType == OperatorItemType.EBUILDER_FIELD) {
                            geteBuilderObjLevelShow(operatorSet, operatorSetMap);
                        }

                        // HRM fields that use the operator's own position show the obj-level label
                        // as itemLevel.
                        if (operatorItemType == OperatorItemType.HRM_FIELD && operatorSet.getIncludeType() != null && operatorSet.getIncludeType() == OperatorIncludeType.OPERATOR_SELF_JOB) {
                            OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();
                            if (operatorObjLevelType != null) {
                                operatorSetMap.put("itemLevel", SystemEnv.getHtmlLabelName(operatorObjLevelType.getLabelId(), operatorObjLevelType.getDesc()));
                            }
                        }

                        // 单位字段（投递单位/收文单位）
                        if (operatorItemType == OperatorItemType.UNIT_FIELD) {
                            OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();
                            // 未设置时默认拥有者
                            if (operatorObjLevelType == null){
                                // A unit field with no obj level shows the owner label as its
                                // itemLevel.
                                operatorSetMap.put("itemLevel", SystemEnv.getHtmlLabelName(OperatorObjLevelType.UNIT_RECEIVEANDSEND_OWNER.getLabelId(), OperatorObjLevelType.UNIT_RECEIVEANDSEND_OWNER.getDesc()));

                            }else{
                                operatorSetMap.put("itemLevel", SystemEnv.getHtmlLabelName(operatorObjLevelType.getLabelId(), operatorObjLevelType.getDesc()));
                            }
                        }
                    }
                    // 自定义名称解析
                    if(operatorItemType.getBigType() == OperatorBigType.CUSTOMER_PORTAL.getBigType()){
                        // Every customer-portal item wraps groupType in the portal label. The
                        // type, state and department items also drop objectId when they have no
                        // object name, so no stale id is shown.
                        StringBuffer groupType = new StringBuffer();
                        groupType.append(SystemEnv.getHtmlLabelName(OperatorBigType.CUSTOMER_PORTAL.getLabelId(), OperatorBigType.CUSTOMER_PORTAL.getDesc()));
                        groupType.append("(");
                        groupType.append(DataTransUtil.null2String(operatorSetMap.get("groupType")));
                        groupType.append(")");
                        operatorSetMap.put("groupType", groupType);
                        String level = DataTransUtil.null2String(operatorSetMap.get("level"));
                        if((operatorSet.getObjectName() == null || "".equalsIgnoreCase(operatorSet.getObjectName())) &&
                                (operatorItemType == OperatorItemType.CUSTOMER_PORTAL_TYPE || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_STATE || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_DEPARTMENT)){
                            operatorSetMap.remove("objectId");
                        }

                        // Uses the overload that does not check the tenant's security-level
                        // switch.
                        operatorSetMap.put("itemLevel",PraseLevelStr(level,WfpOperatorUtil.allowSecLevel(operatorItemType,operatorSet.getIncludeType())));
                    }
                    // 执行顺序解析
                    boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(OrgUtil.getCurrentUser().getTenantKey());
                    // The security-level switch is read for the current user's tenant and passed
                    // to both execute-order helpers, which render the stored order text as a value
                    // and as display text.
                    operatorSetMap.put("executeOrders", WfpOperatorUtil.getOperatorExecuteOrders(DataTransUtil.null2String(operatorSet.getExecuteOrders()),enableSecurityLevel));
                    // 执行顺序展示
                    operatorSetMap.put("executeOrdersCN", WfpOperatorUtil.getOperatorExecuteOrdersShow(DataTransUtil.null2String(operatorSet.getExecuteOrders()),enableSecurityLevel));

                }
                // Rows are appended in entity order, and rowId advances only for rows actually
                // added.
                operatorSetList.add(operatorSetMap);
                rowId += 1;
            }
        }catch (Exception e){
            logger.error("GetOperatorGroupListCmd ERROR:",e);
        }finally {
            // Clears the manager's cached conditions whether the loop finished or failed.
            conditionSetManager.clear();
        }
    }

    /**
     *
     * @param coOperatorType 协办人类型 0-指定人员，1-系统设定协办人
     * @param coOperatorCN 协办人
     * @param coSignOrder 会签关系 0-非会签，1-会签，其他-不影响流程流转
     * @param coPermissions 协办人权限 1-仅能在主办人提交前提交意见，2-未查看一直停留在待办，其他-可修改表单内容
     * @return
     */
    private StringBuffer getCoOperatorCondition(int coOperatorType, String coOperatorCN, int coSignOrder,List<String> coPermissions ){
        // Builds the co-organiser sentence from labels joined with full-width brackets: prefix,
        // copy-to(name or system label), sign order(…), then permissions(…) only when the list is
        // non-empty. For example, type 0, name A, sign order 1 and permissions [1] give …（A）…（sign
        // label）…（first permission label）.
        StringBuffer coOrganiserCN = new StringBuffer();
        coOrganiserCN.append(SystemEnv.getHtmlLabelName(118589,"协办人条件："));
        coOrganiserCN.append(SystemEnv.getHtmlLabelName(118590,"抄送给"));
        coOrganiserCN.append("（");
        if(coOperatorType == 1){
            coOrganiserCN.append(SystemEnv.getHtmlLabelName(118440,"系统设定协办人"));
        }else{
            coOrganiserCN.append(coOperatorCN);
        }
        coOrganiserCN.append("）");
        coOrganiserCN.append(SystemEnv.getHtmlLabelName(57999,"会签关系")+"（");
        coOrganiserCN.append(getCoSignOrderCN(coSignOrder));
        coOrganiserCN.append("）");
        if(coPermissions != null && coPermissions.size() > 0){
            coOrganiserCN.append(SystemEnv.getHtmlLabelName(118435,"协办人权限"));
            coOrganiserCN.append("（");
            coOrganiserCN.append(getCoPermissionsCN(coPermissions));
            coOrganiserCN.append("）");
        }
        return coOrganiserCN;
    }

    /**
     * 协办人权限
     * @param coPermissions 1-仅能在主办人提交前提交意见，2-未查看一直停留在待办，其他-可修改表单内容
     * @return
     */
    private String getCoPermissionsCN(List<String> coPermissions){
        // Maps each code to a label and joins them with commas. Any code other than 1 or 2 maps to
        // the third label, and duplicates are kept, so [1,1] shows the first label twice.
        List<String> permissionsCN = new ArrayList<>();
        if(coPermissions != null && coPermissions.size() > 0){
            for (String item : coPermissions) {
                if ("1".equals(item)){
                    permissionsCN.add(SystemEnv.getHtmlLabelName(118437,"仅能在主办人提交前提交意见"));
                }else if("2".equals(item)){
                    permissionsCN.add(SystemEnv.getHtmlLabelName(118438,"未查看一直停留在待办"));
                }else{
                    permissionsCN.add(SystemEnv.getHtmlLabelName(118439,"可修改表单内容"));
                }
            }
        }

        return StringUtils.join(permissionsCN, ",");
    }

    /**
     * 会签关系
     * @param signOrder 0-非会签,1-会签,其他-不影响流程流转
     * @return
     */
    private String getCoSignOrderCN(int signOrder){
        // 0 and 1 have their own labels; every other value, including negatives, maps to the third
        // label.
        if(signOrder == 0){
            return SystemEnv.getHtmlLabelName(57996,"非会签");
        }else if(signOrder == 1){
            return SystemEnv.getHtmlLabelName(57995,"会签");
        }else{
            return SystemEnv.getHtmlLabelName(118436,"不影响流程流转");
        }
    }

    /**
     * 安全级别
     * */
    private String PraseLevelStr(String Level){
        // Returns "" when the tenant has security levels off or the text is blank. When
        // getLevelMap gives an empty or "null" maxLevel, it returns >=minLevel, or >= the tenant's
        // allowed minimum when minLevel is the text "null". For example, minLevel 10 with an empty
        // maxLevel gives >=10; any other text comes back unchanged.
        boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
        if(!enableSecurityLevel){
            return "";
        }
        if("".equals(Level.trim())){
            return "";
        }

        Map<String, String> levelMap = WfpOperatorUtil.getLevelMap(Level);
        if(!levelMap.isEmpty()){
            String minLevel = levelMap.get("minLevel");
            String maxLevel = levelMap.get("maxLevel");
            if("".equals(maxLevel.trim()) || "null".equals(maxLevel.trim())){
                if("null".equals(minLevel)){
                    return ">=" + OrgConfig.getUserService().getAllowMinLevel(user.getTenantKey());
                }else{
                    return String.format(">=%s", minLevel);
                }

            }

        }

        return Level;
    }

    /**
     * 安全级别
     * */
    private String PraseLevelStr(String Level,boolean allowSeclevel){
        // Same conversion as the one-argument overload, but it never checks the tenant's
        // security-level switch.
        if("".equals(Level.trim())){
            return "";
        }

        Map<String, String> levelMap = WfpOperatorUtil.getLevelMap(Level);
        if(!levelMap.isEmpty()){
            String minLevel = levelMap.get("minLevel");
            String maxLevel = levelMap.get("maxLevel");
            if("".equals(maxLevel.trim()) || "null".equals(maxLevel.trim())){
                if("null".equals(minLevel)){
                    return ">=" + OrgConfig.getUserService().getAllowMinLevel(user.getTenantKey());
                }else{
                    return String.format(">=%s", minLevel);
                }

            }

        }

        return Level;
    }


    /**
     * 表单字段名称，是什么字段
     */
    private long getTableFieldTypeName(OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap, OperatorItemType operatorItemType) {
        // Only FIELD big-type items and three customer-portal items resolve anything; all other
        // types return 0 and leave the map alone. Any exception is logged and the id resolved so
        // far is returned.
        long resultObjectId = 0;
        if (operatorItemType.getBigType() == OperatorBigType.FIELD.getBigType()
                || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS
                || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_OUTUSERS
                || operatorItemType == OperatorItemType.CUSTOMER_PORTAL_MANAGER) {
            try {
                long objectId = operatorSet.getObjectId();
                int isOldObjId = operatorSet.getIsOldObjId();
                if (objectId > 0) {
                    long contextId = objectId;
                    long relateFormId = -1;
                    // When isOldObjId is 1, objectId already is the form field id. Otherwise it is
                    // a context field id mapped to the field key and the relate form; if that
                    // lookup finds nothing, the raw id is used with no relate form.
                    if (isOldObjId != 1){
                        WfpContextFieldEntity wfpContextField = wfpContextUtil.getContextField(objectId, user);
                        if (wfpContextField != null) {
                            contextId = getTabFieldContextId(wfpContextField);
                            relateFormId = DataTransUtil.getLongValue(wfpContextField.getRelateFormId());
                        }
                    }
                    resultObjectId = contextId;
                    List<Long> ids = new ArrayList<>();
                    ids.add(contextId);
                    // The workflow id and relate form decide which source getFieldObject reads.
                    // Only the first result is used, and it is cast to WfFormFieldEntity.
                    List<Object> wfpContextFieldEntity = getFieldObject(ids, relateFormId, operatorSet.workflowId);
                    if (wfpContextFieldEntity != null && wfpContextFieldEntity.size() > 0) {
                        WfFormFieldEntity wfFormFieldEntity = (WfFormFieldEntity) wfpContextFieldEntity.get(0);
                        String fieldName = DataTransUtil.null2String(wfFormFieldEntity.getName());
                        boolean isDetail = wfFormFieldEntity.isDetail();
                        StringBuffer fieldNameSb = new StringBuffer();
                        if (isDetail) {
                            fieldNameSb.append(SystemEnv.getHtmlLabelName(63187, "明细表")).append(".");
                            operatorSetMap.put("detail", 1);
                        } else {
                            fieldNameSb.append(SystemEnv.getHtmlLabelName(63188, "主表")).append(".");
                            operatorSetMap.put("detail", 0);
                        }
                        fieldNameSb.append(fieldName);
                        // The entity gets the prefixed name, table label plus "." plus field name,
                        // while objectIdCN and itemName hold the bare name; detail is 1 for
                        // detail-table fields and 0 otherwise.
                        operatorSet.setObjectName(fieldNameSb.toString());
                        operatorSetMap.put("objectIdCN", fieldName);
                        operatorSetMap.put("itemName", fieldName);
                        operatorSetMap.put("deleteStatus", wfFormFieldEntity.isDelete() ? "1" : "0");
                    }

                } else if (objectId < -1) {
                    resultObjectId = objectId;
                    // 变量（负数id）
                    VariableServiceImpl variableService = ServiceUtil.getService(VariableServiceImpl.class, user);
                    VariableEntity variableInfo = variableService.getVariableInfo(objectId, user);
                    String fieldName = variableInfo.getVarName();
                    StringBuffer fieldNameSb = new StringBuffer();
                    fieldNameSb.append(SystemEnv.getHtmlLabelName(58851, "变量")).append(".").append(fieldName);
                    operatorSet.setObjectName(fieldNameSb.toString());
                    operatorSetMap.put("objectIdCN", fieldName);
                    operatorSetMap.put("itemName", fieldName);
                    int isDetail = variableInfo.getIsDetail();
                    operatorSetMap.put("detail", isDetail);
                    // Any non-zero delete type is shown as deleted ("1").
                    String deleteStatus = variableInfo.getDeleteType() == 0 ? "0" : "1";
                    operatorSetMap.put("deleteStatus", deleteStatus);
                }

                // groupType is reset to the item-type label whenever this branch runs, even when
                // no field resolved. This replaces the belong suffix getOperatorSetMap may have
                // added.
                StringBuffer groupType = new StringBuffer();
                groupType.append(SystemEnv.getHtmlLabelName(operatorItemType.getLabelId(), operatorItemType.getDesc()));
                operatorSetMap.put("groupType", groupType.toString());

            } catch (Exception e) {
                logger.error("err",e);
            }
        }
        return resultObjectId;
    }

    private long getTabFieldContextId(WfpContextFieldEntity wfpContextFieldEntity) {
        // Returns -1 for a null entity; otherwise it parses the context field's key as the form
        // field id.
        long contextId = -1;
        if (wfpContextFieldEntity != null) {
            contextId = DataTransUtil.getLongValue(wfpContextFieldEntity.getFieldKey());
        }
        return contextId;
    }

    /**
     * 获取指定字段信息
     * @param ids
     * @return
     */
    private List<Object> getFieldObject(List<Long> ids,long relateFormId, long workflowId) {
        // Chooses the source in order. A positive workflowId uses the remote form service filtered
        // by workflow and ids. Otherwise a positive relateFormId uses the form util with that
        // relate form's type, and anything else uses the plain form util. Any exception makes the
        // method return null.
        try {
            // 工作流查询配置的字段
            if(workflowId > 0){
                WfFormFieldCondition condition = new WfFormFieldCondition();
                condition.setWorkflowId(workflowId);
                condition.setFieldIdList(ids);
                List<WfFormFieldEntity> wfFormFieldEntities = wfcFormRest.getFormFieldByCondition(condition, user.getUserId());
                return new ArrayList<>(wfFormFieldEntities);
            }else{
                // 关联表单按关联类型获取字段
                if(relateFormId > 0){
                    // The relate form is loaded only to learn its relate type, which selects how
                    // the ids are converted.
                    FormRelateService formRelateService = (FormRelateService)com.zalmevel.workflow.common.framework.util.ServiceUtil.getService(FormRelateServiceImpl.class,user);
                    WfpRelateFormEntity wfpRelateForm = formRelateService.getRelateForm(relateFormId, user);
                    return wfpFormUtil.convertIdsToEntity(
                            ids,
                            FormBrowserTypeEnum.FORM_FIELD,
                            wfpRelateForm.getRelateType(),
                            user.getUserId()
                    );
                }else{
                    return wfpFormUtil.convertIdsToEntity(
                            ids,
                            FormBrowserTypeEnum.FORM_FIELD,
                            user.getUserId()
                    );
                }

            }
        }catch (Exception e){
            logger.error("err",e);
        }

        return null;
    }

    /**
     * 发起人
     */
    private void getCreater(OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap) {
        // Creator rows take their itemLevel from the level string the base step stored.
        String level = DataTransUtil.null2String(operatorSetMap.get("level"));
        operatorSetMap.put("itemLevel", PraseLevelStr(level));

        StringBuffer itemName = new StringBuffer();
        // The manager include type shows the object name. Any other include type shows its label,
        // and a null include type leaves itemName empty.
        if (operatorSet.getIncludeType() == OperatorIncludeType.OPERATOR_MANAGER) {
            operatorSetMap.put("objectIdCN", DataTransUtil.null2String(operatorSet.getObjectName()));
            String objectIdCN = DataTransUtil.null2String(operatorSetMap.get("objectIdCN"));
            itemName.append(objectIdCN);
        } else {
            itemName.append(operatorSet.getIncludeType() != null ? SystemEnv.getHtmlLabelName(operatorSet.getIncludeType().getLabelId(), operatorSet.getIncludeType().getDesc()) : "");
        }

        // Reads the virtual id from the map, as the base step's string, and appends the virtual
        // name only when it is positive and the tenant has virtual organisations.
        if (WfpOperatorUtil.allowVirtualName(operatorSet.getType(), operatorSet.getIncludeType(), operatorSet.getObjLevel())) {
            String virtualId = DataTransUtil.null2String(operatorSetMap.get("virtualId"));
            long virtualID = DataTransUtil.getLongValue(virtualId);
            if (virtualID > 0 && hasVirtualOrganize) {
                String virtualIdCN = DataTransUtil.null2String(operatorSetMap.get("virtualIdCN"));
                itemName.append("(").append(virtualIdCN).append(")");
            }
        }

        operatorSetMap.put("itemName", itemName);


        // The own-position include type also lists its level objects through getLevelObjShow.
        if (operatorSet.getIncludeType() == OperatorIncludeType.OPERATOR_SELF_JOB && operatorSet.getObjLevel() != null) {
            getLevelObjShow(operatorSet, operatorSetMap);
        }
    }

    /**
     * 节点操作者
     *
     * @param operatorSet
     * @param operatorSetMap
     */
    private void getNodeOperator(OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap) {
        // Builds itemLevel, which is the last-round label when isLastCycle is 1 and empty
        // otherwise. It then rebuilds includeType and includeTypeCN as node-specific strings,
        // replacing the base step's values.
        int isLastCycle = operatorSet.getIsLastCycle();
        operatorSet.getOnlyOperated();
        StringBuilder itemLevel = new StringBuilder();
        if (isLastCycle == 1) {
            itemLevel.append(SystemEnv.getHtmlLabelName(65296, "仅最后一轮操作者"));
        }
        operatorSetMap.put("itemLevel", itemLevel);


        StringBuffer itemName = new StringBuffer();

        StringBuffer includeTypeId = new StringBuffer();
        StringBuffer includeTypeICN = new StringBuffer();
        OperatorIncludeType includeType = operatorSet.getIncludeType();
        if (includeType != null) {
            switch (includeType) {
                // Previous-node operators use the bare include type as the key and its label as
                // both texts.
                case NODE_OPERATOR_PRE_NODE_OPERATOR:
                    // 前一节点的操作者
                    includeTypeId.append(includeType.getIncludeType());
                    includeTypeICN.append(SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
                    itemName.append(SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
                    break;
                // For the current node the key is includeType-objectId, and the text is the
                // include label followed by the node's name.
                case NODE_OPERATOR_CURRENT_NODE:
                    // 当前节点
                    includeTypeId.append(includeType.getIncludeType()).append("-");
                    // A negative objectId means "this node": the set's own nodeId is written back
                    // onto the entity and used in the key. The map's objectId written by the base
                    // step is not updated.
                    long objectId = operatorSet.getObjectId();
                    if (objectId < 0) {
                        objectId = operatorSet.getNodeId();
                    }
                    operatorSet.setObjectId(objectId);
                    includeTypeId.append(operatorSet.getObjectId());
                    itemName.append(SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
                    String itemNameStr = getNodeOperatorObjectName(operatorSet);
                    itemName.append(itemNameStr);
                    includeTypeICN.append(itemName);
                    break;
                // Other include types use includeType-objectId as the key, and the referenced
                // node's name as both itemName and includeTypeCN.
                default:
                    includeTypeId.append(includeType.getIncludeType()).append("-");
                    includeTypeId.append(operatorSet.getObjectId());
                    itemNameStr = getNodeOperatorObjectName(operatorSet);
                    itemName.append(itemNameStr);
                    includeTypeICN.append(itemNameStr);
                    break;
            }
        }
        operatorSetMap.put("includeType", includeTypeId);
        operatorSetMap.put("includeTypeCN", includeTypeICN);

        OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();
        if (operatorObjLevelType != null) {
            OperatorItemType operatorItemType = operatorSet.getType();
            // For the current-operator item the obj-level label replaces the whole name; other
            // node items append it in brackets.
            if (operatorItemType == OperatorItemType.NODE_CURRENT_OPERATOR) {
                itemName.delete(0, itemName.length());
                itemName.append(SystemEnv.getHtmlLabelName(operatorObjLevelType.getLabelId(), operatorObjLevelType.getDesc()));
            } else {
                itemName.append("(").append(SystemEnv.getHtmlLabelName(operatorObjLevelType.getLabelId(), operatorObjLevelType.getDesc())).append(")");
            }
        }

        // Appends the virtual name only when allowVirtualName agrees, the set has a positive
        // virtualId and the tenant has virtual organisations.
        if (WfpOperatorUtil.allowVirtualName(operatorSet.getType(), operatorSet.getIncludeType(), operatorSet.getObjLevel())) {
            long virtualID = DataTransUtil.getLongValue(operatorSet.getVirtualId());
            if (virtualID > 0 && hasVirtualOrganize) {
                String virtualIdCN = DataTransUtil.null2String(operatorSetMap.get("virtualIdCN"));
                itemName.append("(").append(virtualIdCN).append(")");
            }
        }

        operatorSetMap.put("itemName", itemName);
    }

    /**
     * 获取节点的名称
     *
     * @param operatorSet
     * @return
     */
    private String getNodeOperatorObjectName(OperatorSetEntity operatorSet) {
        String itenName = "";
        long objectId = operatorSet.getObjectId();
        // Analysis mode trusts the entity's stored objectName. Otherwise only a positive id is
        // looked up, and zero or negative ids give "".
        if(isAnalysis){
            itenName = DataTransUtil.null2String(operatorSet.getObjectName());
        }else if (objectId > 0) {
            long workflowId = operatorSet.getWorkflowId();

            // Free nodes are found by id alone. Regular nodes use workflow id, node id and the
            // user's language, falling back to language id 7 when user is null.
            WfpNodeBaseEntity wfpNodeBaseEntity = NodeUtil.isFree(objectId) ? freeNodeBaseDao.getNodeBaseInfoById(objectId, getTenantKey())
                    : nodeBaseDao.getNodeBaseInfoMultilang(workflowId, objectId, getTenantKey(),user != null ? user.getLanguageId() : 7);
            if (wfpNodeBaseEntity != null) {
                itenName = DataTransUtil.null2String(wfpNodeBaseEntity.getNodeName());
            }
        }
        return itenName;
    }

    /**
     * itemLevel is the converted level, followed by the out-user label for the out-user include
     * type.
     */
    private void getAllUser(OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap) {
        // 安全级别范围
        StringBuffer levelStr = new StringBuffer();
        String level = DataTransUtil.null2String(operatorSetMap.get("level"));
        levelStr.append(PraseLevelStr(level));
        boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());

        // The comma is added only when a level string exists and security levels are on, which are
        // the cases where the first part can be non-empty.
        if (operatorSet.getIncludeType() == OperatorIncludeType.OUT_USER) {
            if (!"".equals(level) && enableSecurityLevel)
                levelStr.append(",");
            levelStr.append(SystemEnv.getHtmlLabelName(OperatorIncludeType.OUT_USER.getLabelId(), OperatorIncludeType.OUT_USER.getDesc()));
        }
        operatorSetMap.put("itemLevel", levelStr);
    }

    private void getPublicGroup(OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap) {
        long objectId = operatorSet.getObjectId();
        // Analysis mode has no DAO access, so the group name is taken from objectName up to the
        // first underscore. For example, A_B gives A, and a name without underscores is used
        // whole.
        if(isAnalysis){
            String objectName = operatorSet.getObjectName();
            if(!"".equals(objectName)){
                String[] nameParts = objectName.split("_");
                if(nameParts.length >= 1){operatorSetMap.put("itemName", DataTransUtil.null2String(nameParts[0]));}
            }
        }else{
            // Only a positive id is looked up. The rule's status is stored alongside its name.
            if (objectId > 0) {
                OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getPubGroupById(objectId, getTenantKey());
                if (operatorRuleEntity != null) {
                    operatorSetMap.put("itemName", operatorRuleEntity.getName());
                    operatorSetMap.put("objectIdCN", operatorRuleEntity.getName());
                    operatorSetMap.put("operatorRuleStatus", operatorRuleEntity.getStatus());
                }
            }
        }
    }

    /**
     * 获取矩阵信息
     *
     * @param operatorSet
     * @param operatorSetMap
     */
    private void getMatrixInfo(OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap) {
        // The set's own id is the key under which its matrix header is stored.
        long groupDetailId = operatorSet.getId();
        OperatorMatrixEntity operatorMatrixEntity;
        if(isAnalysis){
            operatorMatrixEntity = operatorSet.getOperatorMatrixEntity();
        }else{
            operatorMatrixEntity = NodeUtil.isFree(nodeId) ? operatorMatrixIsFreeDao.getMatrixByGroupDetailId(groupDetailId, getTenantKey()) : operatorMatrixDao.getMatrixByGroupDetailId(groupDetailId, getTenantKey());
        }
        if (operatorMatrixEntity != null) {
            long targetId = operatorMatrixEntity.getTargetId();
            operatorSetMap.put("targetId", DataTransUtil.null2String(targetId));

            long sourceId = operatorMatrixEntity.getSourceId();
            // MATRIX items read target field and source names from the matrix helper; RELATE_FIELD
            // items read them from the business-form helper.
            String fieldName = operatorSet.getType() == OperatorItemType.MATRIX ? wfpMatrixOperatorUtil.getFieldNameByTargetId(targetId,user,sourceId,operatorSet.getTenantKey()) : wfpBusinessFormUtil.getBusinessFieldName(targetId,user);
            String formName = operatorSet.getType() == OperatorItemType.MATRIX ? wfpMatrixOperatorUtil.getMatrixNameBySourceId(sourceId,operatorSet.getTenantKey()) : wfpBusinessFormUtil.getBusinessFormName(sourceId,user);
            String sourceIdType = "";
            // sourceIdType exists only for matrices. Later, values "0" and "1" replace each rule's
            // source field name with the subcompany or department label.
            if(operatorSet.getType() == OperatorItemType.MATRIX){
                sourceIdType = wfpMatrixOperatorUtil.getMatrixTypeBySourceId(sourceId,operatorSet.getTenantKey());
                operatorSetMap.put("sourceIdType", sourceIdType);
            }
            operatorSetMap.put("targetIdCN", fieldName == null ? "" : fieldName);
            operatorSetMap.put("sourceId", DataTransUtil.null2String(sourceId));
            operatorSetMap.put("sourceIdCN", formName == null ? "" : formName);
            int targetScope = operatorMatrixEntity.getTargetScope();
            operatorSetMap.put("targetScope", targetScope);
            // targetScopeCN starts empty here. Each plain matrix rule below overwrites it, so the
            // last such rule's value is the one kept.
            operatorSetMap.put("targetScopeCN", "");
            operatorSetMap.put("matrixId", DataTransUtil.null2String(operatorMatrixEntity.getId()));
            // 获取矩阵规则
            List<OperatorMatrixRuleEntity> operatorMatrixRuleList = null;
            // Rules come from the entity in analysis mode, otherwise from the free or regular rule
            // DAO by matrix id.
            if(isAnalysis){
                operatorMatrixRuleList = operatorSet.getOperatorMatrixRuleList();
            }else{
                operatorMatrixRuleList = NodeUtil.isFree(nodeId) ? operatorMatrixRuleIsFreeDao.getMatrixRuleByMatrixId(operatorMatrixEntity.getId(), getTenantKey()) : operatorMatrixRuleDao.getMatrixRuleByMatrixId(operatorMatrixEntity.getId(), getTenantKey());
            }

            StringBuffer condition = new StringBuffer();
            if (operatorMatrixRuleList != null && operatorMatrixRuleList.size() > 0) {
                List<JSONObject> matrixRules = new ArrayList<>();
                // index counts rules so that " AND " is placed between rules but not after the
                // last one.
                int index = 0;
                for (OperatorMatrixRuleEntity operatorMatrixRuleEntity : operatorMatrixRuleList) {
                    Map<String, Object> matrixRulesMap = new HashMap<>();
                    String content = operatorMatrixRuleEntity.getContent();
                    String operate = operatorMatrixRuleEntity.getOperate();
                    matrixRulesMap.put("operate", operate);
                    String operateCN = "";
                    // A null or empty operator gets empty display text; other values go through
                    // getOperateCN.
                    if (operate != null && !"".equals(operate)) {
                        operateCN = getOperateCN(operate);
                    }
                    matrixRulesMap.put("operateCN", operateCN);

                    if (operatorSet.getType() == OperatorItemType.RELATE_FIELD) {
                        // 关联业务表单
                        matrixRulesMap.put("content", formName != null && !"".equals(formName) ? OperatorRelateTableContentUtil.getContentJSONObject(content) : "");
                        // In related-form rules, type 1 compares against a form field or system
                        // context; any other type compares against the constant content.
                        int matrixRuleType = operatorMatrixRuleEntity.getType();
                        matrixRulesMap.put("type", DataTransUtil.null2String(matrixRuleType));
                        String typeCN = matrixRuleType == 1 ? SystemEnv.getHtmlLabelName(58851, "变量") : SystemEnv.getHtmlLabelName(64695, "常量");
                        matrixRulesMap.put("typeCN", typeCN);
                        long sourceField = operatorMatrixRuleEntity.getSourceField();
                        String sourceFieldComp = DataTransUtil.null2String(sourceField);
                        String sourceFieldCN = "";
                        // A positive source field is a business-form field, shown with a deleted
                        // suffix when flagged. Zero or negative values are system fields, shown
                        // with their label, and sourceField then holds the system field's name
                        // instead of its number.
                        if (sourceField > 0) {
                            Map<String, Object> sourceFieldObject = wfpBusinessFormUtil.getBusinessFieldObject(sourceField, user);
                            StringBuffer sourceFieldName = new StringBuffer();
                            if (sourceFieldObject != null) {
                                sourceFieldName.append(DataTransUtil.null2String(sourceFieldObject.get("name")));
                                Boolean sourceFieldIsDelete = sourceFieldObject.get("delete") == null ? false : (Boolean) sourceFieldObject.get("delete");
                                if (sourceFieldIsDelete)
                                    sourceFieldName.append(SystemEnv.getHtmlLabelName(73528, "(已删除)"));
                            }
                            sourceFieldCN = sourceFieldName == null ? "" : sourceFieldName.toString();
                        } else {
                            OperatorSystemField operatorSystemField = OperatorSystemField.getOperatorSystemFieldById(DataTransUtil.getIntValue(sourceField));
                            if (operatorSystemField != null) {
                                sourceFieldCN = SystemEnv.getHtmlLabelName(operatorSystemField.getLabelId(), operatorSystemField.getDesc());
                                sourceFieldComp = operatorSystemField.getName();
                            }
                        }
                        matrixRulesMap.put("sourceField", sourceFieldComp);
                        matrixRulesMap.put("sourceFieldCN", sourceFieldCN);
                        long targetField = operatorMatrixRuleEntity.getTargetField();
                        String targetFieldCom = DataTransUtil.null2String(targetField);
                        matrixRulesMap.put("targetField", DataTransUtil.null2String(targetField));
                        String targetFieldCN = "";
                        // A positive target field is a form field looked up without a relate form.
                        // Otherwise it is a SystemContext value, and its etname replaces the
                        // number under the targetField key.
                        if (targetField > 0) {
                            // 表单字段
                            List<Long> ids = new ArrayList<>();
                            ids.add(targetField);
                            List<Object> wfpContextFieldEntity = getFieldObject(ids,-1,operatorSet.workflowId);
                            if (wfpContextFieldEntity != null && wfpContextFieldEntity.size() > 0) {
                                StringBuffer forFieldSb = new StringBuffer();
                                WfFormFieldEntity wfFormFieldEntity = (WfFormFieldEntity) wfpContextFieldEntity.get(0);
                                if (wfFormFieldEntity != null){
                                    forFieldSb.append(wfFormFieldEntity.getName());
                                    if (wfFormFieldEntity.isDelete())
                                        forFieldSb.append(SystemEnv.getHtmlLabelName(73528, "(已删除)"));
                                    targetFieldCN = forFieldSb.toString();
                                }
                            }

                        } else {
                            SystemContext systemContext = SystemContext.getSystemContext(DataTransUtil.getIntValue(targetField));
                            if (systemContext != null) {
                                targetFieldCN = systemContext.getLaebel();
                                targetFieldCom = systemContext.getEtname();
                            }
                        }
                        matrixRulesMap.put("targetField", targetFieldCom);
                        matrixRulesMap.put("targetFieldCN", targetFieldCN);
                        matrixRulesMap.put("matrixRuleId", DataTransUtil.null2String(operatorMatrixRuleEntity.getId()));
                        // Variable rules read as source, operator, then target, with the target
                        // omitted for null and notnull. For example, source A, operator label O
                        // and target T give "A O T".
                        if (matrixRuleType == 1) {
                            condition.append(sourceFieldCN).append(" ").append(operateCN).append(" ");
                            if (!"null".equals(operate) && !"notnull".equals(operate))
                                condition.append(targetFieldCN);

                        } else if (!"null".equals(operate) && !"notnull".equals(operate)) {
                            // Constant rules quote the content text. Source A, operator label O
                            // and content 100 give "A O  '100 '", with the spacing written exactly
                            // as shown.
                            condition.append(sourceFieldCN).append(" ").append(operateCN).append(" ").append(" '").append(OperatorRelateTableContentUtil.getContentText(content)).append(" '");
                        } else {
                            condition.append(sourceFieldCN).append(" ").append(operateCN).append(" ");
                        }
                    } else {
                        // 矩阵
                        int type = operatorMatrixRuleEntity.getType();

                        // Plain matrix rules: types 0 and 1 hold organisation ids in content, type
                        // 2 names a form field as the value, and any other type names a form field
                        // as the content.
                        String sourceType = operatorMatrixRuleEntity.getSourceType();
                        matrixRulesMap.put("sourceType", sourceType);
                        long sourceField = operatorMatrixRuleEntity.getSourceField();
                        long targetField = operatorMatrixRuleEntity.getTargetField();
                        long virtualId = operatorMatrixRuleEntity.getVirtualId();
                        matrixRulesMap.put("sourceField", DataTransUtil.null2String(sourceField));
                        matrixRulesMap.put("targetField", DataTransUtil.null2String(targetField));
                        // 解析数据
                        String typeCN = "";
                        String contentCN = "";
                        String targetName = "";
                        String virtualIdCN = "";
                        List<String> hrmOperators = new ArrayList<>();
                        List<String> hrmOperatorsCN = new ArrayList<>();
                        List<BrowserDataDto> hrmBrowserDataDtos = new ArrayList<>();
                        // Type 0 lists specific departments or subcompanies and type 1 refers to
                        // the creator's one. The sourceType decides whether ids in content are
                        // looked up as departments or as subcompanies.
                        if (type == 0 || type == 1) {
                            matrixRulesMap.put("matrixRuleId", DataTransUtil.null2String(operatorMatrixRuleEntity.getId()));
                            matrixRulesMap.put("type", DataTransUtil.null2String(type));
                            matrixRulesMap.put("content", content);
                            OperatorItemType operatorItemType = null;
                            if ("department".equals(sourceType)) {
                                operatorItemType = OperatorItemType.HRM_GENERAL_DEPARTMENT;
                                typeCN = type == 0 ? SystemEnv.getHtmlLabelName(65259, "指定部门") : SystemEnv.getHtmlLabelName(116545,"发起人部门（系统字段）");
                            } else if ("subcompany".equals(sourceType)) {
                                operatorItemType = OperatorItemType.HRM_GENERAL_SUBCOMPANY;
                                typeCN = type == 0 ? SystemEnv.getHtmlLabelName(65260, "指定分部") : SystemEnv.getHtmlLabelName(116546,"发起人分部（系统字段）");
                            }
                            // Comma-separated ids are resolved one by one. Ids that are missing or
                            // belong to another tenant are dropped from both the names and the
                            // browser data.
                            if (content != null && !"".equals(content)) {
                                String[] objids = content.split(",");
                                for (String objid : objids) {
                                    getHrmOperators(DataTransUtil.getLongValue(objid), hrmOperators, hrmOperatorsCN, operatorItemType, hrmBrowserDataDtos);
                                }
                            }
                            contentCN = StringUtils.join(hrmOperatorsCN, ",");
                            matrixRulesMap.put("typeCN", typeCN);
                            matrixRulesMap.put("contentDto", hrmBrowserDataDtos);
                            matrixRulesMap.put("contentCN", contentCN);
                            // Non-empty names are wrapped in parentheses, so ids resolving to A
                            // and B give "(A,B)" for the condition text.
                            contentCN = "".equals(contentCN) ? contentCN : String.format("(%s)", contentCN);
                            // The virtual name is looked up only when the tenant has virtual
                            // organisations and the rule has a positive virtualId. It is appended
                            // to typeCN only for creator-based rules (type 1).
                            List<Map<String, String>> maps = OrgConfig.getUserService().loadVirtualList(operatorSet.getTenantKey());
                            if (maps != null && !maps.isEmpty() && virtualId > 0) {
                                virtualIdCN = OrgConfig.getUserService().getVirtualNameById(virtualId, operatorSet.getTenantKey());
                            }
                            if (!"".equals(virtualIdCN) && type == 1) {
                                typeCN = String.format("%s(%s)", typeCN, virtualIdCN);
                            }
                            matrixRulesMap.put("virtualId", DataTransUtil.null2String(virtualId));
                            matrixRulesMap.put("virtualIdCN", virtualIdCN);

                        } else if (type == 2) {
                            matrixRulesMap.put("type", DataTransUtil.null2String(targetField));
                            targetName = operatorMatrixRuleEntity.getTargetName();
                            if (targetField > 0) {
                                WfFormFieldEntity field = null;
                                //工作流生成字段表单信息查询字段配置
                                if(operatorSet.getWorkflowId() <= 0){
                                    // Without a workflow id the field is read through the form
                                    // util; with one, through the remote service filtered by
                                    // workflow. Either way the name gets a main or detail prefix
                                    // and a deleted suffix when flagged.
                                    field = wfpFormUtil.getField(targetField, user.getUserId());
                                }else{
                                    WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
                                    wfFormFieldCondition.setFieldId(targetField);
                                    wfFormFieldCondition.setWorkflowId(operatorSet.getWorkflowId());
                                    List<WfFormFieldEntity> formFieldByCondition = wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
                                    if(formFieldByCondition != null && !formFieldByCondition.isEmpty()){
                                        field = formFieldByCondition.get(0);
                                    }
                                }
                                if (field != null) {
                                    boolean isDelete = field.isDelete();
                                    boolean isDetail = field.isDetail();
                                    if (isDetail) {
                                        targetName = String.format("%s.%s", SystemEnv.getHtmlLabelName(63187, "明细表"), field.getName());
                                    } else {
                                        targetName = String.format("%s.%s", SystemEnv.getHtmlLabelName(63188, "主表"), field.getName());
                                    }
                                    if (isDelete) {
                                        targetName = String.format("%s%s", targetName, SystemEnv.getHtmlLabelName(73528, "(已删除)"));
                                    }
                                }
                            }
                            // For type 2 the field name becomes typeCN and contentCN stays empty,
                            // so the condition reads source, belong label, field.
                            typeCN = targetName;
                            matrixRulesMap.put("typeCN", typeCN);
                        } else {
                            // The remaining types resolve the field the same way, but put its name
                            // in contentCN and leave typeCN empty.
                            targetName = operatorMatrixRuleEntity.getTargetName();
                            if (targetField > 0) {
                                WfFormFieldEntity field = null;
                                if(operatorSet.getWorkflowId() <= 0){
                                    field = wfpFormUtil.getField(targetField, user.getUserId());
                                }else{
                                    WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
                                    wfFormFieldCondition.setFieldId(targetField);
                                    wfFormFieldCondition.setWorkflowId(operatorSet.getWorkflowId());
                                    List<WfFormFieldEntity> formFieldByCondition = wfcFormRest.getFormFieldByCondition(wfFormFieldCondition, user.getUserId());
                                    if(formFieldByCondition != null && !formFieldByCondition.isEmpty()){
                                        field = formFieldByCondition.get(0);
                                    }
                                }
                                if (field != null) {
                                    boolean isDelete = field.isDelete();
                                    boolean isDetail = field.isDetail();
                                    if (isDetail) {
                                        targetName = String.format("%s.%s", SystemEnv.getHtmlLabelName(63187, "明细表"), field.getName());
                                    } else {
                                        targetName = String.format("%s.%s", SystemEnv.getHtmlLabelName(63188, "主表"), field.getName());
                                    }
                                    if (isDelete) {
                                        targetName = String.format("%s%s", targetName, SystemEnv.getHtmlLabelName(73528, "(已删除)"));
                                    }
                                }
                            }
                            contentCN = targetName;
                        }
                        matrixRulesMap.put("targetFieldCN", targetName);
                        String sourceName = operatorMatrixRuleEntity.getSourceName();
                        // Matrices typed "0" or "1" show a fixed subcompany or department label as
                        // the source field; others show the rule's own source name.
                        if("0".equals(sourceIdType)){
                            matrixRulesMap.put("sourceFieldCN", SystemEnv.getHtmlLabelName(100887, "分部"));
                        }else if("1".equals(sourceIdType)){
                            matrixRulesMap.put("sourceFieldCN", SystemEnv.getHtmlLabelName(100876, "部门"));
                        }else{
                            matrixRulesMap.put("sourceFieldCN", sourceName);
                        }

                        // 逐级向上条件
                        String targetScopeCN = getTargetScopeCN(targetScope,operate);
                        // Scope text appears only for the operators getTargetScopeCN accepts,
                        // wrapped as [label:text].
                        targetScopeCN = "".equals(targetScopeCN) ? targetScopeCN : String.format("[%s:%s]",SystemEnv.getHtmlLabelName(115060, "逐级向上条件"),targetScopeCN);
                        operatorSetMap.put("targetScopeCN", targetScopeCN);
                        // For example, source S, typeCN T, contentCN (A,B) and operator O give "S
                        // belong-label T(A,B)(O)", followed by any scope text.
                        condition.append(sourceName).append(" ").append(SystemEnv.getHtmlLabelName(58772, "属于")).append(" ").append(typeCN).append(contentCN);
                        if (!"".equals(operateCN)) {
                            condition.append("(").append(operateCN).append(")");
                        }

                        condition.append(targetScopeCN);
                    }
                    // index++ is compared before it increments, so three rules give "r1 AND r2 AND
                    // r3".
                    if (index++ != operatorMatrixRuleList.size() - 1)
                        condition.append(" AND ");
                    // fastjson turns the rule map into a JSONObject for the front end.
                    matrixRules.add((JSONObject) JSON.toJSON(matrixRulesMap));
                }
                operatorSetMap.put("matrixRules", matrixRules);
            }
            // groupType gains the source form or matrix name in brackets, when there is one.
            String sourceName = DataTransUtil.null2String(operatorSetMap.get("sourceIdCN"));
            String targetName = DataTransUtil.null2String(operatorSetMap.get("targetIdCN"));
            StringBuffer groupType = new StringBuffer();
            groupType.append(DataTransUtil.null2String(operatorSetMap.get("groupType")).trim());
            if (!"".equals(sourceName))
                groupType.append("(").append(sourceName).append(")");
            operatorSetMap.put("groupType", groupType);


            operatorSetMap.put("itemName", targetName);
            operatorSetMap.put("itemLevel", "");
            // The batch condition stored by the base step goes after the rule text on a new line.
            // matrixRuleCondition keeps the rule text alone.
            String condtionCn = DataTransUtil.null2String(operatorSetMap.get("condition"));
            if (!"".equals(condtionCn)){
                operatorSetMap.put("matrixRuleCondition",condition.toString());
                condition.append("\n").append(condtionCn);
            }else{
                operatorSetMap.put("matrixRuleCondition",condition.toString());
                condition.append(condtionCn);
            }
            // The business-form or matrix condition label and "：" are inserted before everything,
            // so the result reads label：rules, then a newline and the batch condition.
            operatorSetMap.put("condition", condition.insert(0, "：").insert(0, operatorSet.getType() == OperatorItemType.RELATE_FIELD ? SystemEnv.getHtmlLabelName(64702, "业务表单条件") : SystemEnv.getHtmlLabelName(109844, "矩阵条件")).toString());

            // When the source form or matrix name is unresolved, the rule-derived keys and
            // itemName are removed so that no half-built text is shown.
            if (formName == null || "".equals(formName)) {
                operatorSetMap.remove("condition");
                operatorSetMap.remove("itemName");
                operatorSetMap.remove("targetIdCN");
                operatorSetMap.remove("matrixRules");
                operatorSetMap.remove("matrixRuleCondition");
            }
        }
    }

    /**
     * 逐级向上条件的描述，仅包含关系为 49、50、67 时有值
     * @param targetScope
     * @param operate
     * @return
     */
    private String getTargetScopeCN(int targetScope,String operate) {
        // Returns text only for operators 49, 50 and 67 with scope 1, 2 or 3. Scope 3 joins both
        // labels with a comma; every other combination returns "".
        if("49".equals(operate)
                || "50".equals(operate) || "67".equals(operate)
        ) {
            switch (targetScope) {
                case 1:
                    return SystemEnv.getHtmlLabelName(116245, "未设置操作者");
                case 2:
                    return SystemEnv.getHtmlLabelName(116246, "操作者为发起人");
                case 3:
                    return String.format("%s,%s", SystemEnv.getHtmlLabelName(116245, "未设置操作者"),SystemEnv.getHtmlLabelName(116246, "操作者为发起人"));
            }
        }
        return "";
    }

    /**
     * 获取矩阵数据中 符号描述
     *
     * @param operate
     * @return
     */
    private String getOperateCN(String operate) {

        // Comparison operators map to fixed labels. The listed numeric codes go through
        // OperatorIncludeType, and any other operator yields "".
        StringBuffer result = new StringBuffer();
        switch (operate) {
            case "=":
                result.append(SystemEnv.getHtmlLabelName(58770, "等于"));
                break;
            case "!=":
                result.append(SystemEnv.getHtmlLabelName(58771, "不等于"));
                break;
            case "in":
                result.append(SystemEnv.getHtmlLabelName(58774, "包含"));
                break;
            case "notin":
                result.append(SystemEnv.getHtmlLabelName(58775, "不包含"));
                break;
            case ">=":
                result.append(SystemEnv.getHtmlLabelName(58767, "大于等于"));
                break;
            case "<=":
                result.append(SystemEnv.getHtmlLabelName(58769, "小于等于"));
                break;
            case "notnull":
                result.append(SystemEnv.getHtmlLabelName(58783, "不为空"));
                break;
            case "null":
                result.append(SystemEnv.getHtmlLabelName(58782, "为空"));
                break;
            case "in_sub":
                result.append(SystemEnv.getHtmlLabelName(64640, "包含（子部门）"));
                break;
            case "notin_sub":
                result.append(SystemEnv.getHtmlLabelName(64641, "不包含（子部门）"));
                break;
            case "in_pt_dept":
                result.append(SystemEnv.getHtmlLabelName(64642, "包含（兼职部门）"));
                break;
            case "notin_pt_dept":
                result.append(SystemEnv.getHtmlLabelName(64643, "不包含（兼职部门）"));
                break;
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "49":
            case "50":
            case "67":
                OperatorIncludeType operatorIncludeType = OperatorIncludeType.getOperatorIncludeType(DataTransUtil.getIntValue(operate));
                result.append(SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(), operatorIncludeType.getDesc()));
                break;
        }
        return result.toString();
    }

    /**
     * 主管请求信息
     *
     * @param operatorSet
     * @param operatorSetMap
     */
    private void getSupApproveSetInfo(OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap) {
        // groupType is the manager-cycle label. itemName starts as the item-type label, gets the
        // specified user or field name in brackets, and ends with the all-superiors label. The
        // supervisor settings and end approvers then fill target and condition keys.
        operatorSetMap.put("groupType", SystemEnv.getHtmlLabelName(OperatorBigType.MANAGER_CYCLE.getLabelId(), OperatorBigType.MANAGER_CYCLE.getDesc()));
        StringBuffer groupTypeCN = new StringBuffer();
        groupTypeCN.append(SystemEnv.getHtmlLabelName(operatorSet.getType().getLabelId(), operatorSet.getType().getDesc()));
        groupTypeCN.append("(").append(SystemEnv.getHtmlLabelName(64703, "所有上级")).append(")");
        operatorSetMap.put("groupTypeCN", groupTypeCN);
        long groupDetailId = operatorSet.getId();
        StringBuffer itemName = new StringBuffer();
        StringBuffer condition = new StringBuffer();
        itemName.append(SystemEnv.getHtmlLabelName(operatorSet.getType().getLabelId(), operatorSet.getType().getDesc()));
        if ((operatorSet.getType() == OperatorItemType.MANAGER_CYCLE_OPERATOR)) {
            // 指定人员人名
            String ObjName = "";
            long objectId = operatorSet.getObjectId();
            // The specified user is shown only when it exists in the current tenant. Otherwise the
            // base step's objectId is removed, and itemName gets empty brackets, for example
            // label()(all-superiors label).
            if (objectId > 0) {

                WeaUser weaUser = OrgConfig.getUserService().getUserById(objectId);
                if (weaUser != null && getTenantKey().equalsIgnoreCase(weaUser.getTenantKey())) {
                    ObjName = DataTransUtil.null2String(operatorSet.getObjectName());
                    operatorSetMap.put("objectIdAtavar", HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, Arrays.asList(objectId), getTenantKey()));
                    operatorSetMap.put("objectIdCN", ObjName);
                } else {
                    operatorSetMap.remove("objectId");
                }
            }
            itemName.append("(").append(ObjName).append(")");
        }
        if ((operatorSet.getType() == OperatorItemType.MANAGER_CYCLE_FIELD)) {

            long objectId = operatorSet.getObjectId();
            // getManagerCycleFieldObjectCn rewrites the entity's objectName, which is why the name
            // is read only after this call. A positive resolved id replaces objectId.
            long resultObjectId = getManagerCycleFieldObjectCn(operatorSet,objectId);
            itemName.append("(").append(DataTransUtil.null2String(operatorSet.getObjectName())).append(")");

            operatorSetMap.put("objectIdCN", DataTransUtil.null2String(operatorSet.getObjectName()));
            if(resultObjectId > 0){
                operatorSetMap.put("objectId", DataTransUtil.null2String(resultObjectId));
            }
        }
        itemName.append("(").append(SystemEnv.getHtmlLabelName(64703, "所有上级")).append(")");

        OperatorSupApproveSetEntity operatorSupApproveSet = null;
        List<OperatorSupApproveEndEntity> operatorSupApproveEndList  = null;
        // Analysis mode reads the supervisor setting and end list from the entity; otherwise they
        // come from the free or regular DAOs by set id.
        if(isAnalysis){
            operatorSupApproveSet = operatorSet.getManagerApproveSet();
            operatorSupApproveEndList = operatorSet.getManagerApproveEndList();
        }else {
            operatorSupApproveSet = NodeUtil.isFree(nodeId) ? operatorSupCycSetIsFreeDao.getOperatorSupApproveSetList(groupDetailId, getTenantKey()) : operatorSupCycSetDao.getOperatorSupApproveSetList(groupDetailId, getTenantKey());
            operatorSupApproveEndList = NodeUtil.isFree(nodeId) ? operatorSupCycEndIsFreeDao.getOperatorSupApproveEndList(groupDetailId, getTenantKey()) : operatorSupCycEndDao.getOperatorSupApproveEndList(groupDetailId, getTenantKey());
        }
        if (operatorSupApproveSet != null) {
            // 上级类型
            operatorSetMap.put("targetType", operatorSupApproveSet.getTargetType() == null ? "" : operatorSupApproveSet.getTargetType().getType());
            // A missing target type gives empty type text.
            String targetTypeCN =  operatorSupApproveSet.getTargetType() == null ? "" : SystemEnv.getHtmlLabelName(operatorSupApproveSet.getTargetType().getLabelId(), operatorSupApproveSet.getTargetType().getLabel());

            operatorSetMap.put("targetTypeCN",targetTypeCN);

            long targetId = operatorSupApproveSet.getTargetId();
            OperatorApproveType targetType = operatorSupApproveSet.getTargetType();
            // 如果主对象存在
            if(targetId > 0){
                // A chosen user with a positive id is shown only when it belongs to the current
                // tenant; otherwise no targetId is written.
                if(targetType == OperatorApproveType.CHOICE){
                    WeaUser targetUser = OrgUtil.getUser(targetId);
                    String targetIdCN = "";

                    if(targetUser != null && getTenantKey().equalsIgnoreCase(targetUser.getTenantKey())){
                        operatorSetMap.put("targetId", DataTransUtil.null2String(targetId));
                        targetUser = OrgUtil.transI18SingleUser(targetUser,targetUser.getTenantKey());
                        targetIdCN = DataTransUtil.null2String(targetUser == null? "": targetUser.getUserName());
                        operatorSetMap.put("targetIdAtavar", HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, Arrays.asList(targetId), getTenantKey()));
                        operatorSetMap.put("targetIdCN", targetIdCN);
                    }
                }else if(targetType == OperatorApproveType.FIELD_MANAGER || targetType == OperatorApproveType.FIELD_SELF ){
                    getManagerCycleTargetIdCN(operatorSetMap,targetId,operatorSet.workflowId);
                }
            }else{
                // Field-based targets are resolved even when targetId is zero or negative, which
                // getManagerCycleTargetIdCN treats as a variable id.
                if(targetType == OperatorApproveType.FIELD_MANAGER || targetType == OperatorApproveType.FIELD_SELF ){
                    getManagerCycleTargetIdCN(operatorSetMap,targetId,operatorSet.workflowId);
                }
            }

            operatorSetMap.put("supApproveSetId", DataTransUtil.null2String(operatorSupApproveSet.getId()));
        }else{
            // With no stored setting the row defaults to the ALL target type and targetId "-1".
            operatorSetMap.put("targetType", OperatorApproveType.ALL.getType());
            String targetTypeCN =  SystemEnv.getHtmlLabelName(OperatorApproveType.ALL.getLabelId(), OperatorApproveType.ALL.getLabel());
            operatorSetMap.put("targetTypeCN",targetTypeCN);
            operatorSetMap.put("targetId", DataTransUtil.null2String(-1L));

        }

        List<String> endApprovers = new ArrayList<>();
        List<String> endApproversCN = new ArrayList<>();
        List<Long> endApproverIds = new ArrayList<>();
        // 结束逐级审批人
        UserService userService = OrgConfig.getUserService();
        // The end-approver keys are written only when the list is non-empty. Users that are
        // missing or belong to another tenant are skipped, so the keys can still be empty strings.
        if (operatorSupApproveEndList != null && operatorSupApproveEndList.size() > 0) {
            for (OperatorSupApproveEndEntity operatorSupApproveEndEntity : operatorSupApproveEndList) {
                long endApprover = operatorSupApproveEndEntity.getEndApprover();
                if (endApprover > 0) {
                    WeaUser weaUser = userService.getUserById(endApprover);
                    if (weaUser != null && getTenantKey().equalsIgnoreCase(weaUser.getTenantKey())) {
                        endApproverIds.add(endApprover);
                        endApprovers.add(DataTransUtil.null2String(endApprover));
                        weaUser = OrgUtil.transI18SingleUser(weaUser,weaUser.getTenantKey());
                        endApproversCN.add(DataTransUtil.null2String(weaUser.getUserName()));
                    }
                }
            }

            operatorSetMap.put("endApprovers", StringUtils.join(endApprovers,","));
            operatorSetMap.put("endApproversCN", StringUtils.join(endApproversCN,","));
            operatorSetMap.put("endApproversAtavar", HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, endApproverIds, getTenantKey()));
        }

        // 处理虚拟组织信息
        if (operatorSet.getVirtualId() > 0 && hasVirtualOrganize) {
            // Uses the entity's virtual id, and only when it is positive and the tenant has
            // virtual organisations.
            String virtualName = OrgConfig.getUserService().getVirtualNameById(operatorSet.getVirtualId(), operatorSet.getTenantKey());
            itemName.append("(").append(virtualName).append(")");
        }

        String level = DataTransUtil.null2String(operatorSetMap.get("level"));
        operatorSetMap.put("itemLevel",PraseLevelStr(level));
        operatorSetMap.put("itemName", itemName);
        // The end-approver condition text and endApproversCondition are built only when at least
        // one end approver resolved.
        if (!"".equals(DataTransUtil.null2String(operatorSetMap.get("endApproversCN")))) {
            condition.append(SystemEnv.getHtmlLabelName(OperatorBigType.MANAGER_CYCLE.getLabelId(), OperatorBigType.MANAGER_CYCLE.getDesc()))
                    .append(SystemEnv.getHtmlLabelName(58935, "条件")).append("：").append(SystemEnv.getHtmlLabelName(64704, "结束逐级审批人员"))
                    .append("(").append(operatorSetMap.get("endApproversCN")).append(")");

            StringBuffer endApproversCondition = new StringBuffer();
            endApproversCondition.append(SystemEnv.getHtmlLabelName(64704, "结束逐级审批人员")).append("(").append(operatorSetMap.get("endApproversCN")).append(")");
            operatorSetMap.put("endApproversCondition",endApproversCondition);

        }
        // A batch condition from the base step is appended, after a newline only when end-approver
        // text already exists; the result replaces the condition key.
        String condtionCn = DataTransUtil.null2String(operatorSetMap.get("condition"));
        if (!"".equals(condtionCn)){
            if(condition.length() > 0){
                condition.append("\n").append(condtionCn);
            }else{
                condition.append(condtionCn);
            }
        }

        operatorSetMap.put("condition", condition);
    }

    /**
     * 获取上级管理类型字段值主管，上下级类型字段名称
     * @param operatorSet
     * @return
     */
    private long getManagerCycleFieldObjectCn(OperatorSetEntity operatorSet,long objectId) {
        // Sets the entity's objectName to the prefixed field name, with a deleted suffix when
        // flagged, and returns the resolved form field id. For zero and negative ids it names a
        // variable instead and returns 0.
        long resultObjectId = 0;
        int isOldObjId = operatorSet.getIsOldObjId();
        if (objectId > 0) {
            long contextId = objectId;
            long relateFormId = -1;
            if (isOldObjId != 1) {
                WfpContextFieldEntity wfpContextField = wfpContextUtil.getContextField(objectId, user);
                if (wfpContextField != null) {
                    contextId = getTabFieldContextId(wfpContextField);
                    //        获取表单字段信息
                    relateFormId = wfpContextField.getRelateFormId();
                }
            }
            // When isOldObjId is 1, or the context lookup fails, the raw objectId is used as the
            // field id.
            resultObjectId = contextId;

            List<Long> ids = new ArrayList<>();
            ids.add(contextId);
            List<Object> wfpContextFieldEntity = getFieldObject(ids, relateFormId, operatorSet.workflowId);
            if (wfpContextFieldEntity != null && wfpContextFieldEntity.size() > 0) {
                WfFormFieldEntity wfFormFieldEntity = (WfFormFieldEntity) wfpContextFieldEntity.get(0);
                String fieldName = DataTransUtil.null2String(wfFormFieldEntity.getName());
                boolean isDetail = wfFormFieldEntity.isDetail();
                boolean isDelete = wfFormFieldEntity.isDelete();
                StringBuffer fieldNameSb = new StringBuffer();
                if (isDetail) {
                    fieldNameSb.append(SystemEnv.getHtmlLabelName(63187, "明细表")).append(".");
                } else {
                    fieldNameSb.append(SystemEnv.getHtmlLabelName(63188, "主表")).append(".");
                }
                fieldNameSb.append(fieldName);
                if (isDelete)
                    fieldNameSb.append(SystemEnv.getHtmlLabelName(73528, "(已删除)"));
                operatorSet.setObjectName(fieldNameSb.toString());
            }
        } else {
            //         获取系统变量信息 负数
            VariableServiceImpl variableService = ServiceUtil.getService(VariableServiceImpl.class, user);
            // Every non-positive id, including 0 and -1, is treated as a variable here, and only
            // delete type 1 is shown as deleted.
            VariableEntity variableInfo = variableService.getVariableInfo(objectId, user);
            String fieldName = DataTransUtil.null2String(variableInfo.getVarName());
            boolean isDelete = variableInfo.getDeleteType() == 1;
            StringBuffer fieldNameSb = new StringBuffer();
            fieldNameSb.append(SystemEnv.getHtmlLabelName(58851, "变量")).append(".").append(fieldName);
            if (isDelete)
                fieldNameSb.append(SystemEnv.getHtmlLabelName(73528, "(已删除)"));
            operatorSet.setObjectName(fieldNameSb.toString());
        }
        return resultObjectId;
    }

    /**
     * 获取 表单字段名称 有些操作者类型，取字段作为服务对象
     * @param operatorSetMap
     * @param targetId
     */
    private void getManagerCycleTargetIdCN(Map<String, Object> operatorSetMap,long targetId,long workflowId) {
        // Writes targetId, targetIdCN and targetIdAtavar for a field or variable target.
        // targetIdCN carries the deleted suffix, while the avatar entry's name is the text without
        // it and its id is the raw targetId.
        String targetIdCN = "";
        if(targetId > 0) {
            long contextId = targetId;
            long relateFormId = -1;
            WfpContextFieldEntity wfpContextField = wfpContextUtil.getContextField(targetId, user);

            if(wfpContextField != null) {
                contextId = getTabFieldContextId(wfpContextField);
                //        获取表单字段信息
                relateFormId = wfpContextField.getRelateFormId();
            }
            // targetId in the map becomes the resolved form field id, which can differ from the
            // stored context id.
            operatorSetMap.put("targetId", DataTransUtil.null2String(contextId));
            List<Long> ids = new ArrayList<>();
            ids.add(contextId);
            List<Object> wfpContextFieldEntity = getFieldObject(ids,relateFormId,workflowId);
            if (wfpContextFieldEntity != null && !wfpContextFieldEntity.isEmpty()) {
                WfFormFieldEntity wfFormFieldEntity = (WfFormFieldEntity) wfpContextFieldEntity.get(0);
                String fieldName = DataTransUtil.null2String(wfFormFieldEntity.getName());
                boolean isDetail = wfFormFieldEntity.isDetail();
                boolean isDelete = wfFormFieldEntity.isDelete();
                StringBuilder fieldNameSb = new StringBuilder();
                if(isDetail){
                    fieldNameSb.append(SystemEnv.getHtmlLabelName(63187, "明细表")).append(".");
                }else{
                    fieldNameSb.append(SystemEnv.getHtmlLabelName(63188, "主表")).append(".");
                }
                fieldNameSb.append(fieldName);
                // targetIdCN is copied before the deleted suffix is added, so the avatar name
                // never carries it.
                targetIdCN = fieldNameSb.toString();
                if(isDelete){
                    fieldNameSb.append(SystemEnv.getHtmlLabelName(73528, "(已删除)"));
                }
                operatorSetMap.put("targetIdCN",fieldNameSb.toString());
            }
        }else{
            // Non-positive ids are variables, and their id is stored unchanged.
            VariableServiceImpl variableService = ServiceUtil.getService(VariableServiceImpl.class,user);

            operatorSetMap.put("targetId",DataTransUtil.null2String(targetId));

            VariableEntity variableInfo = variableService.getVariableInfo(targetId, user);
            String fieldName = DataTransUtil.null2String(variableInfo.getVarName());
            boolean isDelete = variableInfo.getDeleteType() == 1;
            StringBuilder fieldNameSb = new StringBuilder();
            fieldNameSb.append(SystemEnv.getHtmlLabelName(58851, "变量")).append(".").append(fieldName);
            targetIdCN = fieldNameSb.toString();
            if(isDelete){
                fieldNameSb.append(SystemEnv.getHtmlLabelName(73528, "(已删除)"));
            }

            operatorSetMap.put("targetIdCN",fieldNameSb.toString());
        }
        List<BrowserDataDto> targetIdAtavar = new ArrayList<>();
        BrowserDataDto browserDataDto = new BrowserDataDto();
        browserDataDto.setId(DataTransUtil.null2String(targetId));
        browserDataDto.setName(targetIdCN);
        targetIdAtavar.add(browserDataDto);
        operatorSetMap.put("targetIdAtavar",targetIdAtavar);
    }

    /**
     * 获取人力资源信息
     *
     * @param operatorSet
     * @param operatorSetMap
     */
    private void getHrmOperatorsInfo(OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap) {
        // Sources are tried in order: HRM rows (from the entity in analysis mode, otherwise from
        // the DAO), then a single positive objectId, then the entity's own HRM list, and finally
        // empty values. In every case itemName is the resolved names joined with commas.
        List<HrmOperatorSetEntity> hrmSetList = null;
        if(isAnalysis){
            hrmSetList = operatorSet.getHrmSetList();
        }else{
            hrmSetList  = NodeUtil.isFree(nodeId) ? hrmOperatorSetIsFreeDao.getHrmOperatorSetIsFreeList(operatorSet.getId(), getTenantKey()) : hrmOperatorSetDao.getHrmOperatorSetList(operatorSet.getId(), getTenantKey());
        }

        if (hrmSetList != null && hrmSetList.size() > 0) {
            List<String> hrmOperators = new ArrayList<>();
            List<String> hrmOperatorsCN = new ArrayList<>();
            List<BrowserDataDto> hrmBrowserDataDtos = new ArrayList<>();
            List<BrowserDataDtoTitle> hrmBrowserDataDtoTitles = new ArrayList<>();
            OperatorItemType operatorItemType = null;
            for (HrmOperatorSetEntity hrmOperatorSetEntity : hrmSetList) {
                long objId = hrmOperatorSetEntity.getObjId();
                // Negative object ids are skipped. The item type used for titles is taken from the
                // last row that was not skipped.
                if (objId < 0) {
                    continue;
                }
                operatorItemType = hrmOperatorSetEntity.getType();

                getHrmOperators(objId, hrmOperators, hrmOperatorsCN, operatorItemType, hrmBrowserDataDtos);
            }

            // Department and subcompany entries get their full parent-path title; a null type,
            // when every row was skipped, adds no titles.
            transBrowserDataDto(hrmBrowserDataDtoTitles, hrmBrowserDataDtos, operatorItemType);
            operatorSetMap.put("hrmOperators", StringUtils.join(hrmOperators, ","));
            operatorSetMap.put("hrmOperatorsCN", StringUtils.join(hrmOperatorsCN, ","));
            operatorSetMap.put("hrmBrowserDataDtos", hrmBrowserDataDtoTitles);
            operatorSetMap.put("itemName", StringUtils.join(hrmOperatorsCN, ","));

        } else if (operatorSet.getObjectId() > 0) {
            List<String> hrmOperators = new ArrayList<>();
            List<String> hrmOperatorsCN = new ArrayList<>();
            List<BrowserDataDto> hrmBrowserDataDtos = new ArrayList<>();
            List<BrowserDataDtoTitle> hrmBrowserDataDtoTitles = new ArrayList<>();
            OperatorItemType operatorItemType = operatorSet.getType();
            long objId = operatorSet.getObjectId();
            getHrmOperators(objId, hrmOperators, hrmOperatorsCN, operatorItemType, hrmBrowserDataDtos);

            transBrowserDataDto(hrmBrowserDataDtoTitles, hrmBrowserDataDtos, operatorItemType);
            operatorSetMap.put("hrmOperators", StringUtils.join(hrmOperators, ","));
            operatorSetMap.put("hrmOperatorsCN", StringUtils.join(hrmOperatorsCN, ","));
            operatorSetMap.put("hrmBrowserDataDtos", hrmBrowserDataDtoTitles);
            operatorSetMap.put("itemName", StringUtils.join(hrmOperatorsCN, ","));

        }else if(operatorSet.getHrmSetList() != null && !operatorSet.getHrmSetList().isEmpty()){
            // In analysis mode this list is the one already tried in the first branch, so this
            // branch only adds results when the DAO returned nothing.
            List<HrmOperatorSetEntity> hrmSetList1 = operatorSet.getHrmSetList();
            List<String> hrmOperators = new ArrayList<>();
            List<String> hrmOperatorsCN = new ArrayList<>();
            List<BrowserDataDto> hrmBrowserDataDtos = new ArrayList<>();
            List<BrowserDataDtoTitle> hrmBrowserDataDtoTitles = new ArrayList<>();
            OperatorItemType operatorItemType = null;
            for (HrmOperatorSetEntity hrmOperatorSetEntity : hrmSetList1) {
                long objId = hrmOperatorSetEntity.getObjId();
                if (objId < 0) {
                    continue;
                }
                operatorItemType = hrmOperatorSetEntity.getType();

                getHrmOperators(objId, hrmOperators, hrmOperatorsCN, operatorItemType, hrmBrowserDataDtos);
            }

            transBrowserDataDto(hrmBrowserDataDtoTitles, hrmBrowserDataDtos, operatorItemType);
            operatorSetMap.put("hrmOperators", StringUtils.join(hrmOperators, ","));
            operatorSetMap.put("hrmOperatorsCN", StringUtils.join(hrmOperatorsCN, ","));
            operatorSetMap.put("hrmBrowserDataDtos", hrmBrowserDataDtoTitles);
            operatorSetMap.put("itemName", StringUtils.join(hrmOperatorsCN, ","));
        }else{
            // With nothing configured the keys still exist, as empty strings and an empty list, so
            // the front end can rely on them.
            List<BrowserDataDtoTitle> hrmBrowserDataDtoTitles = new ArrayList<>();
            operatorSetMap.put("hrmOperators", "");
            operatorSetMap.put("hrmOperatorsCN", "");
            operatorSetMap.put("hrmBrowserDataDtos", hrmBrowserDataDtoTitles);
            operatorSetMap.put("itemName", "");
        }

        // Positions and part-time positions with an obj level append the include text in square
        // brackets, for example A,B[inc], then list their level objects.
        if ((operatorSet.getType() == OperatorItemType.HRM_GENERAL_JOB ||operatorSet.getType() == OperatorItemType.HRM_GENERAL_JOBPARTTIME) && operatorSet.getObjLevel() != null) {
            StringBuffer itemName = new StringBuffer();
            itemName.append(DataTransUtil.null2String(operatorSetMap.get("itemName")));
            String includeTypeCN = DataTransUtil.null2String(operatorSetMap.get("includeTypeCN"));
            if (!"".equals(includeTypeCN)) {
                itemName.append("[").append(includeTypeCN).append("]");
            }
            operatorSetMap.put("itemName", itemName);

            getLevelObjShow(operatorSet, operatorSetMap);
        }
    }

    /**
     * 转换成前台展示数据
     *
     * @param hrmBrowserDataDtoTitles
     * @param hrmBrowserDataDtos
     */
    private void transBrowserDataDto(List<BrowserDataDtoTitle> hrmBrowserDataDtoTitles, List<BrowserDataDto> hrmBrowserDataDtos, OperatorItemType operatorItemType) {
        // Copies each browser entry into a titled entry. Departments and subcompanies get their
        // full parent path as title; other types get no title.
        if (hrmBrowserDataDtos != null) {
            int size = hrmBrowserDataDtos.size();
            for (int i = 0; i < size; i++) {
                BrowserDataDto browserDataDto = hrmBrowserDataDtos.get(i);
                BrowserDataDtoTitle browserDataDtoTitle = new BrowserDataDtoTitle();
                browserDataDtoTitle.set_entityType(browserDataDto.get_entityType());
                browserDataDtoTitle.setIcon(browserDataDto.getIcon());
                browserDataDtoTitle.setId(browserDataDto.getId());
                browserDataDtoTitle.setBizId(browserDataDto.getBizId());
                browserDataDtoTitle.setName(browserDataDto.getName());
                browserDataDtoTitle.setDelete(browserDataDto.getDelete());
                if (operatorItemType == OperatorItemType.HRM_GENERAL_DEPARTMENT) {
                    String allSuperDepName = OrgConfig.getDepService().getAllSuperDepName(DataTransUtil.getLongValue(browserDataDto.getId()), getTenantKey());
                    browserDataDtoTitle.setTitle(allSuperDepName);

                } else if (operatorItemType == OperatorItemType.HRM_GENERAL_SUBCOMPANY) {
                    String allSuperSubName = OrgConfig.getSubCompService().getAllSuperSubName(DataTransUtil.getLongValue(browserDataDto.getId()), getTenantKey());
                    browserDataDtoTitle.setTitle(allSuperSubName);
                }
                hrmBrowserDataDtoTitles.add(browserDataDtoTitle);
            }
        }
    }

    /**
     * Same copy as transBrowserDataDto, but the title is chosen by obj level: department levels
     * get the department path and subcompany levels the subcompany path.
     */
    private void transObjLevelDataDto(List<BrowserDataDtoTitle> hrmBrowserDataDtoTitles, List<BrowserDataDto> hrmBrowserDataDtos, OperatorObjLevelType operatorObjLevelType) {
        if (hrmBrowserDataDtos != null) {
            int size = hrmBrowserDataDtos.size();
            for (int i = 0; i < size; i++) {
                BrowserDataDto browserDataDto = hrmBrowserDataDtos.get(i);
                BrowserDataDtoTitle browserDataDtoTitle = new BrowserDataDtoTitle();
                browserDataDtoTitle.set_entityType(browserDataDto.get_entityType());
                browserDataDtoTitle.setIcon(browserDataDto.getIcon());
                browserDataDtoTitle.setId(browserDataDto.getId());
                browserDataDtoTitle.setBizId(browserDataDto.getBizId());
                browserDataDtoTitle.setName(browserDataDto.getName());
                browserDataDtoTitle.setDelete(browserDataDto.getDelete());
                if (operatorObjLevelType == OperatorObjLevelType.SELECT_DEPARTMENT ||
                        operatorObjLevelType == OperatorObjLevelType.SELF_SUB_DEPARTMENT ||
                        operatorObjLevelType == OperatorObjLevelType.SELF_UP_DEPARTMENT) {
                    String allSuperDepName = OrgConfig.getDepService().getAllSuperDepName(DataTransUtil.getLongValue(browserDataDto.getId()), getTenantKey());
                    browserDataDtoTitle.setTitle(allSuperDepName);

                } else if (operatorObjLevelType == OperatorObjLevelType.SELECT_SUBCOMPANY ||
                        operatorObjLevelType == OperatorObjLevelType.SELF_SUB_SUBCOMPANY ||
                        operatorObjLevelType == OperatorObjLevelType.SELF_UP_SUBCOMPANY) {
                    String allSuperSubName = OrgConfig.getSubCompService().getAllSuperSubName(DataTransUtil.getLongValue(browserDataDto.getId()), getTenantKey());
                    browserDataDtoTitle.setTitle(allSuperSubName);
                }
                hrmBrowserDataDtoTitles.add(browserDataDtoTitle);
            }
        }
    }

    private void getProjectRoleObjLevelShow(OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap) {
        // Only PROJECT_ROLE include types are handled. itemName becomes name(include label-role
        // name), and itemLevel is the obj-level label.
        OperatorIncludeType includeType = operatorSet.getIncludeType();
        if (includeType == OperatorIncludeType.PROJECT_ROLE) {

            String itemName = DataTransUtil.null2String(operatorSetMap.get("itemName"));

            OperatorObjLevelType objLevel = operatorSet.getObjLevel();
            // 项目角色
            long levelObj = DataTransUtil.getLongValue(operatorSet.getLevelObj());

            long virtualId = operatorSet.getVirtualId();

            String levelObjCN = wfpProjectFieldOperatorUtil.getProjectRoleName(levelObj, operatorSet.getTenantKey());
            itemName = String.format("%s(%s-%s)", itemName, SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()), levelObjCN);

            // If the project-organisation check throws, the error is logged and that switch is
            // treated as off.
            boolean openProjectOrganization = false;
            try{
                openProjectOrganization = wfpProjectFieldOperatorUtil.isOpenProjectOrganizationVirtual(getTenantKey());
            }catch (Exception e){
                logger.error("error:",e);
            }
            // A virtual name is added only for the project-manager level with a positive
            // virtualId, when either tenant virtual organisations or the project switch is on.
            if ((hasVirtualOrganize || openProjectOrganization) && virtualId > 0 && objLevel == OperatorObjLevelType.PROJECT_MANAGER) {
                String virtualName = "";
                // The single-project type needs the project switch. Other ids need tenant virtual
                // organisations, or the project switch with virtualId 1.
                if (virtualId == OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getType()) {
                    if(openProjectOrganization){
                        virtualName = SystemEnv.getHtmlLabelName(OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getLabelId(),OperatorVirtualType.SINGLE_PROJECT_ORGANIZE.getDesc());
                        operatorSetMap.put("virtualIdCN",virtualName);
                    }
                } else if (hasVirtualOrganize || (openProjectOrganization&&virtualId == 1)) {
                    virtualName = OrgConfig.getUserService().getVirtualNameById(operatorSet.getVirtualId(), operatorSet.getTenantKey());
                    operatorSetMap.put("virtualIdCN",virtualName);
                }
                if(!"".equals(virtualName))
                    itemName = String.format("%s(%s)", itemName, virtualName);
            }

            operatorSetMap.put("itemName", itemName);

            operatorSetMap.put("itemLevel", SystemEnv.getHtmlLabelName(objLevel.getLabelId(), objLevel.getDesc()));

            operatorSetMap.put("levelObj", DataTransUtil.null2String(levelObj));
            operatorSetMap.put("levelObjCN", levelObjCN);

            // A single browser entry carries the project role's id and name for the front end.
            BrowserDataDtoTitle browserDataDtoTitle = new BrowserDataDtoTitle();
            browserDataDtoTitle.setId(DataTransUtil.null2String(levelObj));
            browserDataDtoTitle.setName(levelObjCN);

            operatorSetMap.put("leveObjDataDtos", Collections.singletonList(browserDataDtoTitle));
        }
    }

    /**
     * 获取层级对象数据
     *
     * @param operatorSet
     * @param operatorSetMap
     */
    private void getLevelObjShow(OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap) {
        // levelObj is split on commas and empty parts are skipped. A non-numeric part throws
        // NumberFormatException, which reaches getOperatorSetMapList's catch and ends the whole
        // list early.
        OperatorObjLevelType objLevel = operatorSet.getObjLevel();
        List<BrowserDataDtoTitle> levelObjDataDtoTitles = new ArrayList<>();
        List<BrowserDataDto> hrmBrowserDataDtos = new ArrayList<>();
        List<WfFormFieldEntity> wfFormFieldEntities = new ArrayList<>();
        String[] levelObjs = DataTransUtil.null2String(operatorSet.getLevelObj()).split(",");
        List<String> levelObjList = new ArrayList<>();
        List<String> levelObjListCN = new ArrayList<>();
        for (String levelObj : levelObjs) {
            if (!"".equals(levelObj)) {
                getLevelObjs(Long.parseLong(levelObj), levelObjList, levelObjListCN, objLevel, hrmBrowserDataDtos,wfFormFieldEntities,operatorSetMap);

            }
        }
        // 将hrmBrowserDataDtos 转成前台展示数据
        transObjLevelDataDto(levelObjDataDtoTitles,hrmBrowserDataDtos,objLevel);

        // itemLevel is the obj-level label followed by the resolved names, so label L with names A
        // and B gives L(A,B).
        String itemLevel = SystemEnv.getHtmlLabelName(objLevel.getLabelId(), objLevel.getDesc());
        if (levelObjListCN.size() != 0) {
            itemLevel = String.format("%s(%s)", itemLevel, StringUtils.join(levelObjListCN, ","));
        }
        // 如果是总部
        if(objLevel == OperatorObjLevelType.HEADQUARTERS){
            // For headquarters the lists are cleared only after itemLevel is built, so the names
            // stay in itemLevel while levelObj and levelObjCN are empty.
            levelObjList.clear();
            levelObjListCN.clear();
        }

        // 发起人的部门和分部需要展现虚拟组织
        if ((objLevel == OperatorObjLevelType.CREATOR_DEPARTMENT
                || objLevel == OperatorObjLevelType.CREATOR_SUBCOMPANY)
                && operatorSet.getVirtualId() > 0 && hasVirtualOrganize) {
            // Creator department and subcompany levels add the virtual name in brackets, when
            // there is a positive virtualId and the tenant has virtual organisations.
            String virtualName = OrgConfig.getUserService().getVirtualNameById(operatorSet.getVirtualId(), operatorSet.getTenantKey());
            itemLevel = String.format("%s(%s)", itemLevel, virtualName);
        }


        operatorSetMap.put("itemLevel", itemLevel);

        operatorSetMap.put("levelObj", StringUtils.join(levelObjList, ","));
        operatorSetMap.put("levelObjCN", StringUtils.join(levelObjListCN, ","));
        operatorSetMap.put("leveObjDataDtos", levelObjDataDtoTitles);
        // For field levels, the form field entities replace the browser entries under
        // leveObjDataDtos.
        if(!wfFormFieldEntities.isEmpty()){
            operatorSetMap.put("leveObjDataDtos",wfFormFieldEntities);
        }
    }

    /**
     * eBuilder字段的层级展示
     *
     * @param operatorSet
     * @param operatorSetMap
     */

    private void geteBuilderObjLevelShow(OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap) {
        // 包含关系
        OperatorIncludeType includeType = operatorSet.getIncludeType();
        // 获取类型
        String levelObj = DataTransUtil.null2String(operatorSet.getLevelObj());
        // levelObj holds the id of an eBuilder form field. It is stored as objLevelType, and its
        // display name is looked up below.
        operatorSetMap.put("objLevelType", levelObj);
        // 找到表单ID
        long ebformid = wfpEBuilderFieldOperatorUtil.getebFormIdBywfFieldId(operatorSet.getObjectId(),operatorSet.getWorkflowId(),operatorSet.getIsOldObjId(),user);
        // Finds the eBuilder form behind the workflow field, using the same isOldObjId flag as the
        // other field lookups.
        operatorSetMap.put("ebformid", DataTransUtil.null2String(ebformid));

        List<Map<String, String>> fields = wfpEBuilderFieldOperatorUtil.getFields(ebformid);
        String fieleName = "";
        // The last field whose id matches levelObj, compared case-insensitively, gives the name.
        // No match leaves it empty.
        for (Map<String, String> field : fields) {
            if (levelObj.equalsIgnoreCase(DataTransUtil.null2String(field.get("id")))) {
                fieleName = DataTransUtil.null2String(field.get("content"));
            }
        }
        String objLevelTypeCN = DataTransUtil.null2String(fieleName);
        operatorSetMap.put("objLevelTypeCN", objLevelTypeCN);
        String itemName = DataTransUtil.null2String(operatorSetMap.get("itemName"));
        itemName = String.format("%s(%s)(%s)", itemName, objLevelTypeCN, SystemEnv.getHtmlLabelName(includeType.getLabelId(), includeType.getDesc()));
        operatorSetMap.put("itemName", itemName);
    }
    /**
     * 根据条件获取（项目任务时 角色信息）
     *
     * @param itemName
     * @param operatorSet
     * @param operatorSetMap
     */
    private void getTaskLevelObjShow(StringBuilder itemName, OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap) {
        OperatorObjLevelType objLevel = operatorSet.getObjLevel();
        if (objLevel == OperatorObjLevelType.TASK_ROLE) {
            // 从副条件中解析任务角色
            String levelObj = operatorSet.getLevelObj();
            // Task-role levels store the role id as objLevelType and look up its name among all of
            // the tenant's task roles. An unknown id gives an empty name.
            operatorSetMap.put("objLevelType",levelObj);
            Map<Long, String> allRoles = wfpTaskFieldOperatorUtil.getAllRoles(operatorSet.getTenantKey());
            String objLevelTypeCN = DataTransUtil.null2String(allRoles.get(DataTransUtil.getLongValue(levelObj)));
            operatorSetMap.put("objLevelTypeCN",objLevelTypeCN);
            itemName.append("(").append(objLevelTypeCN).append(")");
        }else{
            // Any other obj level appends its own label in brackets.
            itemName.append("(").append(SystemEnv.getHtmlLabelName(objLevel.getLabelId(),objLevel.getDesc())).append(")");
        }
    }

    /**
     * 获取字段内容组织id
     *
     * @param objId            指定人员id
     * @param hrmOperators     指定人员id 合集
     * @param hrmOperatorsCN   指定人员 名称合集
     * @param operatorItemType 指定人员类型
     * @param hrmBrowserDataDtos  指定人员组件集合格式
     */
    private void getHrmOperators(long objId, List<String> hrmOperators, List<String> hrmOperatorsCN, OperatorItemType operatorItemType, List<BrowserDataDto> hrmBrowserDataDtos) {
        // Looks up the object with the service for its type. Ids, names and browser data are added
        // only when the object exists and belongs to the current tenant; types without a case add
        // nothing.
        UserService userService = OrgConfig.getUserService();
        DepartMentService departMentService = OrgConfig.getDepService();
        SubCompService subCompService = OrgConfig.getSubCompService();
        JobService jobService = OrgConfig.getJobService();
        RoleService roleService = OrgConfig.getRoleService();
        GroupService groupService = OrgConfig.getGroupService();
        JobLevelService jobLevelService = OrgConfig.getJobLevelService();

        switch (operatorItemType) {
            case HRM_GENERAL_HRMRESOURCE:   //指定人员
            case FREE_CHOSE:  // 自由选择
            case HRM_GENERAL_OUTTER:    // 外部用户
                // 人员
                WeaUser weaUser = userService.getUserById(objId);
                if (weaUser != null && getTenantKey().equalsIgnoreCase(weaUser.getTenantKey())) {
                    hrmOperators.add(DataTransUtil.null2String(objId));
                    weaUser = OrgUtil.transI18SingleUser(weaUser,weaUser.getTenantKey());
                    hrmOperatorsCN.add(DataTransUtil.null2String(weaUser.getUserName()));
                    hrmBrowserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, Arrays.asList(objId), getTenantKey()));
                }
                break;
            case HRM_GENERAL_JOB:// 指定岗位
            case HRM_GENERAL_JOBPARTTIME:// 指定兼职岗位
                // 岗位
                WeaJob weaJob = jobService.getJobById(objId);
                if (weaJob != null && getTenantKey().equalsIgnoreCase(weaJob.getTenantKey())) {
                    hrmOperators.add(DataTransUtil.null2String(objId));
                    hrmOperatorsCN.add(DataTransUtil.null2String(weaJob.getJobName()));
                    hrmBrowserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.POSITION, Arrays.asList(objId), getTenantKey()));
                }
                break;
            case HRM_GENERAL_ROLE:// 指定角色
                // 角色
                WeaRole weaRole = roleService.getRoleById(objId, getTenantKey());
                if (weaRole != null && getTenantKey().equalsIgnoreCase(weaRole.getTenantKey())) {
                    hrmOperators.add(DataTransUtil.null2String(objId));
                    hrmOperatorsCN.add(DataTransUtil.null2String(weaRole.getRoleName()));
                    hrmBrowserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ROLE, Arrays.asList(objId), getTenantKey()));
                }
                break;
            case HRM_GENERAL_JOBLEVEL:// 指定职务层级
                WeaJobLevel weaJobLevel = jobLevelService.getJobLevelById(objId);
                // Job levels and groups are translated to the user's language before the existence
                // and tenant check.
                weaJobLevel = OrgConfig.getJobLevelService().transIn18WeaJobLevel(weaJobLevel,user.getLanguageId(),getTenantKey());
                if (weaJobLevel != null && getTenantKey().equalsIgnoreCase(weaJobLevel.getTenantKey())) {
                    hrmOperators.add(DataTransUtil.null2String(objId));
                    hrmOperatorsCN.add(DataTransUtil.null2String(weaJobLevel.getJobLevelName()));
                    hrmBrowserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.GRADE, Arrays.asList(objId), getTenantKey()));
                }
                break;
            case HRM_GENERAL_GROUP:// 常用群组
                WeaGroup weaGroup = groupService.getGroupByGroupId(objId);
                weaGroup = OrgConfig.getGroupService().transIn18WeaGroup(weaGroup,user.getLanguageId(),getTenantKey());
                if (weaGroup != null && getTenantKey().equalsIgnoreCase(weaGroup.getTenantKey())) {
                    hrmOperators.add(DataTransUtil.null2String(objId));
                    hrmOperatorsCN.add(DataTransUtil.null2String(weaGroup.getGroupName()));
                    hrmBrowserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.CHANNEL, Arrays.asList(objId), getTenantKey()));
                }
                break;
            case HRM_GENERAL_DEPARTMENT: // 指定部门
                WeaDepartMent weaDepartMent = departMentService.getDepartMentById(objId);
                if (weaDepartMent != null && getTenantKey().equalsIgnoreCase(weaDepartMent.getTenantKey())) {
                    hrmOperators.add(DataTransUtil.null2String(objId));
                    hrmOperatorsCN.add(DataTransUtil.null2String(weaDepartMent.getDepartMentName()));
                    hrmBrowserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.DEPARTMENT, Arrays.asList(objId), getTenantKey()));
                }
                break;
            case HRM_GENERAL_SUBCOMPANY: //指定分部
                WeaSubCompany weaSubCompany = subCompService.getSubCompById(objId);
                if (weaSubCompany != null && getTenantKey().equalsIgnoreCase(weaSubCompany.getTenantKey())) {
                    hrmOperators.add(DataTransUtil.null2String(objId));
                    hrmOperatorsCN.add(DataTransUtil.null2String(weaSubCompany.getSubCompanyName()));
                    hrmBrowserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.SUBCOMPANY, Arrays.asList(objId), getTenantKey()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取层级对象配置信息
     *
     * @param objId               对象id
     * @param levelObjs           层级对象
     * @param levelObjsCN         层级对象名称
     * @param operatorObjLevelType
     * @param hrmBrowserDataDtos
     */
    private void getLevelObjs(long objId, List<String> levelObjs, List<String> levelObjsCN, OperatorObjLevelType operatorObjLevelType, List<BrowserDataDto> hrmBrowserDataDtos,List<WfFormFieldEntity> wfFormFieldEntities,Map<String, Object> operatorSetMap) {
        // Resolves one level object. Selected departments and subcompanies are tenant-checked,
        // field levels also collect form field entities, and other levels add nothing.
        DepartMentService departMentService = OrgConfig.getDepService();
        SubCompService subCompService = OrgConfig.getSubCompService();
        switch (operatorObjLevelType) {
            case SELECT_DEPARTMENT:
                // 部门
                WeaDepartMent weaDepartMent = departMentService.getDepartMentById(objId);
                if (weaDepartMent != null && getTenantKey().equalsIgnoreCase(weaDepartMent.getTenantKey())) {
                    levelObjs.add(DataTransUtil.null2String(objId));
                    levelObjsCN.add(DataTransUtil.null2String(weaDepartMent.getDepartMentName()));
                    hrmBrowserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.DEPARTMENT, Arrays.asList(objId), getTenantKey()));
                }
                break;
            case SELECT_SUBCOMPANY:
                // 分部
                WeaSubCompany weaSubCompany = subCompService.getSubCompById(objId);
                if (weaSubCompany != null && getTenantKey().equalsIgnoreCase(weaSubCompany.getTenantKey())) {
                    levelObjs.add(DataTransUtil.null2String(objId));
                    levelObjsCN.add(DataTransUtil.null2String(weaSubCompany.getSubCompanyName()));
                    hrmBrowserDataDtos.addAll(HrmBrowserDataFormat.format(HrmBrowserTypeEnums.SUBCOMPANY, Arrays.asList(objId), getTenantKey()));
                }
                break;
            case FIELD:
                // 表单字段
                String fieldName = "";
                // Ids below -1 are variables, wrapped in a new WfFormFieldEntity whose name has
                // the variable prefix and a deleted suffix for any non-zero delete type.
                if(objId < -1){
                    levelObjs.add(DataTransUtil.null2String(objId));
                    VariableServiceImpl variableService = com.zalmevel.workflow.common.framework.util.ServiceUtil.getService(VariableServiceImpl.class,user);
                    VariableEntity variableInfo = variableService.getVariableInfo(objId, user);
                    fieldName = DataTransUtil.null2String(variableInfo.getVarName());
                    StringBuilder forFieldSb = new StringBuilder();
                    forFieldSb.append(SystemEnv.getHtmlLabelName(58851, "变量")).append(".").append(fieldName);
                    String deleteStatus = variableInfo.getDeleteType() == 0 ? "" : SystemEnv.getHtmlLabelName(73528, "(已删除)");
                    forFieldSb.append(deleteStatus);
                    WfFormFieldEntity wfFormFieldEntity = new WfFormFieldEntity();
                    wfFormFieldEntity.setId(variableInfo.getId());
                    wfFormFieldEntity.setName(forFieldSb.toString());
                    wfFormFieldEntities.add(wfFormFieldEntity);
                    levelObjsCN.add(forFieldSb.toString());

                }else{
                    // Other ids are context fields. The main-table prefix is replaced by the
                    // detail prefix for detail fields, and a field that cannot be found adds
                    // nothing.
                    WfFormFieldEntity contextFieldInfo = wfpContextUtil.getContextFieldInfo(objId, user);
                    StringBuilder forFieldSb = new StringBuilder();
                    if(contextFieldInfo != null){
                        levelObjs.add(DataTransUtil.null2String(contextFieldInfo.getId()));
                        wfFormFieldEntities.add(contextFieldInfo);
                        forFieldSb.append(SystemEnv.getHtmlLabelName(63188, "主表"));
                        forFieldSb.append(".");
                        forFieldSb.append(contextFieldInfo.getName());
                        if(contextFieldInfo.isDetail()){
                            forFieldSb = new StringBuilder();
                            forFieldSb.append(SystemEnv.getHtmlLabelName(63187, "'明细表"));
                            forFieldSb.append(".");
                            forFieldSb.append(contextFieldInfo.getName());
                        }
                        if(contextFieldInfo.isDelete()){
                            forFieldSb.append(SystemEnv.getHtmlLabelName(73528, "(已删除)"));
                        }

                        levelObjsCN.add(forFieldSb.toString());
                    }

                }
                break;
            default:
                break;

        }
    }


    /**
     * 获取节点操作数的基础信息行展示 及 组装数据
     *  @param rowId
     * @param operatorSet
     * @param operatorSetMap
     * @param operatorSourceType
     * @param conditionSetManager
     */
    private void getOperatorSetMap(int rowId, OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap, OperatorSourceType operatorSourceType,ConditionSetManager conditionSetManager) {
        // The row id is the position within this list, not a database id.
        operatorSetMap.put("id", DataTransUtil.null2String(rowId));
        operatorSetMap.put("workflowId", DataTransUtil.null2String(operatorSet.getWorkflowId()));
        operatorSetMap.put("nodeId", DataTransUtil.null2String(operatorSet.getNodeId()));
        operatorSetMap.put("groupId", DataTransUtil.null2String(operatorSet.getGroupId()));
        long objectId = operatorSet.getObjectId();
        // An objectId of -1 means no object and is left out of the map.
        if (objectId != -1)
            operatorSetMap.put("objectId", DataTransUtil.null2String(objectId));

        OperatorItemType operatorItemType = operatorSet.getType();

        // Both the item type and its big type are stored as numbers. groupType text is the item
        // label, with the belong suffix on start nodes.
        operatorSetMap.put("groupTypeId", operatorItemType.getType());
        operatorSetMap.put("bigTypeId", operatorItemType.getBigType());
        StringBuffer groupTypeSb = new StringBuffer();
        // 名称
        groupTypeSb.append(SystemEnv.getHtmlLabelName(operatorItemType.getLabelId(), operatorItemType.getDesc()));
        // 如果是创建节点，追加属于/不属于
        getCreateBelongShowName(operatorSet, operatorItemType, groupTypeSb);
        operatorSetMap.put("groupType", groupTypeSb.toString());


        SignOrder signOrder = operatorSet.getSignOrder();
        OrganizeSignOrder organizeSignOrder = operatorSet.getOrganizeSignOrder();
        // The value is 1 when the organise sign order differs from the main sign order, 0 when
        // they match, and -1 when either is missing. For example, SIGN with NO_SIGN gives 1.
        int organizeSignOrderValue = -1;
        if((signOrder == SignOrder.SIGN && organizeSignOrder == OrganizeSignOrder.NO_SIGN) || (signOrder == SignOrder.NO_SIGN  && organizeSignOrder == OrganizeSignOrder.SIGN) ){
            organizeSignOrderValue = 1;
        }else if ((signOrder == SignOrder.SIGN && organizeSignOrder == OrganizeSignOrder.SIGN) || (signOrder == SignOrder.NO_SIGN  && organizeSignOrder == OrganizeSignOrder.NO_SIGN)) {
            organizeSignOrderValue = 0;
        }

        DetailSignOrder detailSignOrder = operatorSet.getDetailSignOrder();
        // The detail sign order is compared with the main sign order the same way: 1 when they
        // differ, 0 when equal, -1 otherwise.
        int detailSignOrderValue = -1;
        if((signOrder == SignOrder.SIGN && detailSignOrder == DetailSignOrder.NO_SIGN) || (signOrder == SignOrder.NO_SIGN  && detailSignOrder == DetailSignOrder.SIGN) ){
            detailSignOrderValue = 1;
        }else if ((signOrder == SignOrder.SIGN && detailSignOrder == DetailSignOrder.SIGN) || (signOrder == SignOrder.NO_SIGN  && detailSignOrder == DetailSignOrder.NO_SIGN)) {
            detailSignOrderValue = 0;
        }

        int competeSignOrder = DataTransUtil.getIntValue(operatorSet.getCompeteSignOrder());
        int competeOtherView  = DataTransUtil.getIntValue(operatorSet.getCompeteOtherView());


        // A missing sign order is stored as -1.
        int signOrderValue = signOrder  == null ? -1 : signOrder.getValue();

        operatorSetMap.put("signOrder",signOrderValue);

        String signOrderCN = "";
        // 会签节点统一按会签展示
        if (isVoteType && signOrder == SignOrder.NO_SIGN) {
            // On vote nodes a non-sign setting is shown and stored as SIGN. Both vote branches
            // zero the organise, detail and compete values, so no extra sign text is produced.
            signOrderCN = operatorSet.getSignOrder() == null ? "" : SystemEnv.getHtmlLabelName(SignOrder.SIGN.getLabelId(), SignOrder.SIGN.getDesc());
            operatorSetMap.put("signOrder",SignOrder.SIGN.getValue());
            organizeSignOrderValue = 0;
            detailSignOrderValue = 0;
            competeSignOrder = 0;
            competeOtherView = 0;
        }else if (isVoteType && signOrder == SignOrder.SIGN) {
            signOrderCN = operatorSet.getSignOrder() == null ? "" : SystemEnv.getHtmlLabelName(operatorSet.getSignOrder().getLabelId(), operatorSet.getSignOrder().getDesc());
            organizeSignOrderValue = 0;
            detailSignOrderValue = 0;
            competeSignOrder = 0;
            competeOtherView = 0;
        } else {
            signOrderCN = operatorSet.getSignOrder() == null ? "" : SystemEnv.getHtmlLabelName(operatorSet.getSignOrder().getLabelId(), operatorSet.getSignOrder().getDesc());
        }

        // Keys are written only for values of 0 or more, and the label, with the item's type name
        // filled in, only for 1.
        if(organizeSignOrderValue >= 0){
            operatorSetMap.put("organizeSignOrder",DataTransUtil.null2String(organizeSignOrderValue));
            if(organizeSignOrderValue > 0){
                String typeName = OperatorUtil.getTypeName(operatorItemType);
                List<String> typeNameList = new ArrayList<>();
                typeNameList.add(typeName);
                String organizeSignOrderCN = operatorSet.getOrganizeSignOrder() == null ? "" : SystemEnv.getHtmlLabelName(operatorSet.getOrganizeSignOrder().getLabelId(), operatorSet.getOrganizeSignOrder().getDesc(),typeNameList);
                operatorSetMap.put("organizeSignOrderCN",organizeSignOrderCN);
            }
        }
        if(detailSignOrderValue >= 0){
            operatorSetMap.put("detailSignOrder",DataTransUtil.null2String(detailSignOrderValue));
            if(detailSignOrderValue > 0){
                String typeName = OperatorUtil.getTypeName(operatorItemType);
                List<String> typeNameList = new ArrayList<>();
                typeNameList.add(typeName);
                String detailSignOrderCN = operatorSet.getDetailSignOrder() == null ? "" : SystemEnv.getHtmlLabelName(operatorSet.getDetailSignOrder().getLabelId(), operatorSet.getDetailSignOrder().getDesc(),typeNameList);
                operatorSetMap.put("detailSignOrderCN",detailSignOrderCN);
            }
        }
        // Compete values are always written; their labels appear only when the value is positive.
        operatorSetMap.put("competeSignOrder",DataTransUtil.null2String(competeSignOrder));
        if(competeSignOrder > 0){
            operatorSetMap.put("competeSignOrderCN",SystemEnv.getHtmlLabelName(235794, "竞签"));
        }
        operatorSetMap.put("competeOtherView",DataTransUtil.null2String(competeOtherView));
        if(competeOtherView > 0){
            operatorSetMap.put("competeOtherViewCN",SystemEnv.getHtmlLabelName(236189, "其余人可在已办继续查看"));
        }

        operatorSetMap.put("signOrderCN", signOrderCN);

        // With no include type the row stores -1 and empty text. Several helpers read
        // includeTypeCN back later.
        int includeType = -1;
        String includeDesc = "";
        OperatorIncludeType operatorIncludeType = operatorSet.getIncludeType();
        if (operatorIncludeType != null) {
            includeType = operatorIncludeType.getIncludeType();
            includeDesc = SystemEnv.getHtmlLabelName(operatorIncludeType.getLabelId(), operatorIncludeType.getDesc());
        }
        operatorSetMap.put("includeType", includeType);
        operatorSetMap.put("includeTypeCN", includeDesc);

        // With no obj level the row stores -1 and empty text.
        int objLevel = -1;
        String objLevelCN = "";
        OperatorObjLevelType operatorObjLevelType = operatorSet.getObjLevel();
        if (operatorObjLevelType != null) {
            objLevel = operatorObjLevelType.getType();
            objLevelCN = SystemEnv.getHtmlLabelName(operatorObjLevelType.getLabelId(), operatorObjLevelType.getDesc());
        }
        operatorSetMap.put("objLevelType", objLevel);
        operatorSetMap.put("objLevelTypeCN", objLevelCN);

        // levelObjCN starts empty and is filled only by the level helpers.
        operatorSetMap.put("levelObj", operatorSet.getLevelObj());
        operatorSetMap.put("levelObjCN", "");
        operatorSetMap.put("operatorSetId", DataTransUtil.null2String(operatorSet.getId()));

        // A positive condition key is resolved through the shared manager. The label depends on
        // whether the source is the supervisor type, and the source id and bare condition text are
        // stored too.
        long conditionId = DataTransUtil.getLongValue(operatorSet.getConditionKey());
        StringBuffer condition = new StringBuffer();

        if (conditionId > 0) {
            String conditionCn = getConditionCn(conditionId,conditionSetManager);
            if(!"".equals(conditionCn)){
                if (OperatorSourceType.getOperatorSourceType(DataTransUtil.getIntValue(sourceType, 1)) == OperatorSourceType.SUPERVISOR_OPERATOR)
                    condition.append(SystemEnv.getHtmlLabelName(98356, "督办条件")).append("：").append(DataTransUtil.null2String(conditionCn).trim());
                else
                    condition.append(SystemEnv.getHtmlLabelName(64716, "批次条件")).append("：").append(DataTransUtil.null2String(conditionCn).trim());
            }
            String conditionSourceId = getConditionSourceId(conditionId);
            operatorSetMap.put("conditionSourceId",conditionSourceId);
            operatorSetMap.put("groupCondition",DataTransUtil.null2String(conditionCn).trim());
        }
        // condition is always written, possibly empty. Matrix and manager-cycle helpers append to
        // it later.
        operatorSetMap.put("condition", condition.toString());

        operatorSetMap.put("conditionId",operatorSet.getConditionKey());

        operatorSetMap.put("isLastCycle", operatorSet.getIsLastCycle());
        // 仅最后一轮操作者
        operatorSetMap.put("isLastCycleCN", operatorSet.getIsLastCycle() == 1 ? SystemEnv.getHtmlLabelName(65296, "仅最后一轮操作者") : "");
        // A public group shows as open only when the set is open and its rule's status is not 0; a
        // missing status keeps it open.
        if (operatorItemType == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP) {
            boolean isOpen = operatorSet.getIsOpen() == 1;
            long ruleObjectId = operatorSet.getObjectId();
            if(ruleObjectId > 0 && isOpen){
                Integer operatorStatus = operatorRuleDao.getOperatorRuleStatus(ruleObjectId,getTenantKey());
                if(operatorStatus != null &&  operatorStatus == 0){
                    isOpen = false;
                }
            }
            operatorSetMap.put("isOpen", isOpen );
        } else {
            operatorSetMap.put("isOpen", operatorSet.getIsOpen() == 1);
        }


        // 安全级别
        StringBuilder levelSb = new StringBuilder();

        // The level is "" when the type does not allow levels, and also for the three employee
        // field types under supervisor sources.
        if (WfpOperatorUtil.allowSecLevel(operatorSet.getType(), operatorSet.getIncludeType())) {
            if (((OperatorSourceType.SUPERVISOR_OPERATOR.getType() + "").equals(sourceType)) &&
                    (operatorSet.getType() ==  OperatorItemType.EMPLOYEE_ORGANIZATION_FIELD || operatorSet.getType() ==  OperatorItemType.EMPLOYEE_SCOPE_FIELD || operatorSet.getType() ==  OperatorItemType.EMPLOYEE_SHARE_FIELD)
            ) {
                levelSb.append("");
            } else {
                // Otherwise it is min~max, with the tenant's allowed minimum as the default min
                // and an empty max. For example, min 10 with no max gives "10~".
                Integer maxLevel = operatorSet.getMaxLevel();
                Integer minLevel = operatorSet.getMinLevel() == null ? OrgConfig.getUserService().getAllowMinLevel(user.getTenantKey()) : operatorSet.getMinLevel();
                levelSb.append(minLevel).append("~").append(maxLevel == null ? "" : maxLevel);
            }
        }

        operatorSetMap.put("level", levelSb.toString());

        // Orders are formatted to two decimals, so 1.5 becomes "1.50" and 0 becomes "0.00".
        operatorSetMap.put("orders", operatorSet.getOrders() == 0.00 ? "0.00" : DataTransUtil.null2String((String.format("%.2f", operatorSet.getOrders()))));
        operatorSetMap.put("orSignNum", operatorSet.getOrSignNum());
        operatorSetMap.put("orSignType", operatorSet.getOrSignType());
        operatorSetMap.put("virtualId", DataTransUtil.null2String(operatorSet.getVirtualId()));
        // The virtual name is looked up for every row, even when virtualId is not positive.
        operatorSetMap.put("virtualIdCN", OrgConfig.getUserService().getVirtualNameById(operatorSet.getVirtualId(), operatorSet.getTenantKey()));
        // isBelongCN has text only on start nodes.
        int isBelong = operatorSet.getIsBelong();
        operatorSetMap.put("isBelong", isBelong);
        operatorSetMap.put("isBelongCN", getIsBelongCn(operatorSet, isBelong));

        operatorSetMap.put("customActionName", operatorSet.getCustomActionName());
        operatorSetMap.put("customActionClazz", operatorSet.getCustomActionClazz());
        operatorSetMap.put("customSql", operatorSet.getCustomSql());
        operatorSetMap.put("customSqlName", operatorSet.getCustomSqlName());
        operatorSetMap.put("customSqlSource", operatorSet.getCustomSqlSource());
        operatorSetMap.put("customSqlSourceType", operatorSet.getCustomSqlSourceType());

        // coIsOpen defaults to 0 when unset; coSignOrder is stored as a number.
        operatorSetMap.put("coIsOpen",  DataTransUtil.getIntValue(DataTransUtil.null2String(operatorSet.getCoIsOpen()),0));    // 是否开启协办人
        operatorSetMap.put("coSignOrder", DataTransUtil.getIntValue(operatorSet.getCoSignOrder()));                             // 协办人会签关系

        // 协办人相关信息
        int coOperatorType = DataTransUtil.getIntValue(operatorSet.getCoOperatorType());
        operatorSetMap.put("coOperatorType",coOperatorType);
        // Only type 0, with a positive co-operator id that exists in this tenant, fills the
        // co-operator keys. Every other case writes empty strings, including coOperatorDto, which
        // then is "" rather than a list.
        if(coOperatorType == 0){
            long coOperator = DataTransUtil.getLongValue(operatorSet.getCoOperator());
            if(coOperator > 0){
                // 校验用户是否存在
                UserService userService = OrgConfig.getUserService();
                WeaUser weaUser = userService.getUserById(coOperator);
                if (weaUser != null && getTenantKey().equalsIgnoreCase(weaUser.getTenantKey())) {
                    List<BrowserDataDto> browserDataDtoList = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.RESOURCE, Arrays.asList(coOperator), getTenantKey());

                    List<String> coOperatorCNList = browserDataDtoList.stream().map(BrowserDataDto::getName).collect(Collectors.toList());
                    String coOperatorCN = "";
                    if (browserDataDtoList != null && browserDataDtoList.size() > 0) {
                        coOperatorCN = StringUtils.join(coOperatorCNList, ",");
                    }

                    operatorSetMap.put("coOperator",DataTransUtil.null2String(coOperator));
                    operatorSetMap.put("coOperatorCN",coOperatorCN);
                    operatorSetMap.put("coOperatorDto",browserDataDtoList);
                }else{
                    operatorSetMap.put("coOperator","");
                    operatorSetMap.put("coOperatorCN","");
                    operatorSetMap.put("coOperatorDto","");
                }
            }else{
                operatorSetMap.put("coOperator","");
                operatorSetMap.put("coOperatorCN","");
                operatorSetMap.put("coOperatorDto","");
            }
        }else{
            operatorSetMap.put("coOperator","");
            operatorSetMap.put("coOperatorCN","");
            operatorSetMap.put("coOperatorDto","");
        }

        // 1-仅能在主办人提交前提交意见，2-未查看一直停留在待办，其他-可修改表单内容
        String coPermissions = DataTransUtil.null2String(operatorSet.getCoPermissions());
        List<String> coPermissionsList = new ArrayList<>();
        // StringUtils.split drops empty tokens, so "1,,2" gives [1, 2]. A blank value gives an
        // empty list.
        if(!"".equals(coPermissions)){
            coPermissionsList = Arrays.asList(StringUtils.split(coPermissions,","));
        }
        operatorSetMap.put("coPermissions",coPermissionsList);
    }

    /**
     * 获取排除对象集合
     * @param operatorSetIds 配置ID集合
     * @return
     */
    private Map<Long, List<OperatorExcludeSetEntity>> getOperatorExcludeSet(List<Long> operatorSetIds){
        // Fetches exclusions for all ids in one query and groups them by the set id they belong
        // to. On any exception the map stays empty, so every row shows no exclusions.
        Map<Long, List<OperatorExcludeSetEntity>> excludeMap = new HashMap<Long, List<OperatorExcludeSetEntity>>();
        try {
            // 通过配置ID获取排除数据
            List<OperatorExcludeSetEntity> operatorExcludeSetEntityList = operatorExcludeSetDao.getOperatorExcludeSetEntityListByOperatorSetIds(operatorSetIds, this.getTenantKey());
            // 配置ID下面的分组
             excludeMap = operatorExcludeSetEntityList.stream().collect(Collectors.groupingBy(OperatorExcludeSetEntity::getGroupdetailId));

        } catch (Exception e) {
            logger.error("GetOperatorGroupListCmd getOperatorExcludeSet ERROR:{0}",e);
        }
        return excludeMap;
    }

    /**
     * 获取条件的名称
     *
     * @param conditionId
     * @return
     */
    private String getConditionCn(long conditionId) {
        String conditionCn = "";
        try {
            ConditionSetManager conditionSetManager = new ConditionSetManager(conditionDao,user);
            if (conditionSetManager != null) {
                conditionCn = conditionSetManager.getConditionCn(conditionId);
            }
        } catch (Exception e) {
            logger.error("err",e);
        }
        return conditionCn;
    }

    /**
     * 获取条件的名称
     *
     * @param conditionId
     * @return
     */
    private String getConditionCn(long conditionId,ConditionSetManager conditionSetManager) {
        // Returns "" when the manager is null or the lookup throws; errors are logged.
        String conditionCn = "";
        try {
            if (conditionSetManager != null) {
                conditionCn = conditionSetManager.getConditionCn(conditionId);
            }
        } catch (Exception e) {
            logger.error("err",e);
        }
        return conditionCn;
    }

    /**
     * 获取条件的来源id
     * @return
     */
    private String getConditionSourceId(long conditionId) {
        // Returns "-1" when the condition has no mapping or the lookup throws.
        long sourceId = -1;
        try {
            MapBaseEntity mapBaseEntity = conditionDao.getConditionMapBaseEntity(DataTransUtil.getLongValue(conditionId),getTenantKey());
            if(mapBaseEntity != null){
                sourceId = mapBaseEntity.getSourceId();
            }
        } catch (Exception e) {
            logger.error("err",e);
        }
        return DataTransUtil.null2String(sourceId);
    }

    /**
     * 当前节点为创建节点时，岗位、角色、职务层级、群组、部门、分部的属于/不属于描述
     * @param operatorSet
     * @param isBelong
     * @return
     */
    private String getIsBelongCn(OperatorSetEntity operatorSet, int isBelong) {
        // Only on start nodes, and only for the seven organisation types. isBelong 2 gives the
        // not-belong label, and any other value, 0 included, gives the belong label.
        String isBelongCn = "";
        if (isCreate) {
            OperatorItemType operatorItemType = operatorSet.getType();
            switch (operatorItemType) {
                case HRM_GENERAL_JOB: // 指定岗位
                case HRM_GENERAL_ROLE:// 指定角色
                case HRM_GENERAL_JOBPARTTIME:// 兼职岗位
                case HRM_GENERAL_JOBLEVEL:// 指定职务层级
                case HRM_GENERAL_GROUP:// 常用群组
                case HRM_GENERAL_DEPARTMENT: // 指定部门
                case HRM_GENERAL_SUBCOMPANY: //指定分部
                    if (isBelong == 2) {
                        isBelongCn = SystemEnv.getHtmlLabelName(58773, "不属于");
                    } else {
                        isBelongCn = SystemEnv.getHtmlLabelName(58772, "属于");
                    }
                    break;
                default:
                    break;
            }
        }
        return isBelongCn;
    }

    /**
     * 如果是创建节点，在类型名称后追加属于/不属于
     *
     * @param operatorSet
     * @param operatorItemType
     * @param groupTypeSb
     */
    private void getCreateBelongShowName(OperatorSetEntity operatorSet, OperatorItemType operatorItemType, StringBuffer groupTypeSb) {
        // Only on start nodes, and only for the same seven types. isBelong 1 or 2 adds the
        // bracketed label; other values add nothing.
        if (isCreate) {
            switch (operatorItemType) {
                case HRM_GENERAL_JOB:
                case HRM_GENERAL_ROLE:
                case HRM_GENERAL_JOBPARTTIME:
                case HRM_GENERAL_JOBLEVEL:
                case HRM_GENERAL_GROUP:
                case HRM_GENERAL_DEPARTMENT: // 指定部门
                case HRM_GENERAL_SUBCOMPANY: //指定分部
                    if (operatorSet.getIsBelong() == 1) {
                        groupTypeSb.append("(").append(SystemEnv.getHtmlLabelName(58772, "属于")).append(")");
                    } else if (operatorSet.getIsBelong() == 2) {
                        groupTypeSb.append("(").append(SystemEnv.getHtmlLabelName(58773, "不属于")).append(")");
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Prefers the request user's tenant, and falls back to TenantUtil's current tenant when no
     * user was set.
     */
    private String getTenantKey(){
        if(user != null){
            return user.getTenantKey();
        }else{
            return TenantUtil.getCurrentTenantKey();
        }
    }

    /**
     * Returns null, so no business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
