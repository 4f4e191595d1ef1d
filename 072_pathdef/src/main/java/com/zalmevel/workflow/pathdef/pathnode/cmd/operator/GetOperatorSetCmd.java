/*
 * Builds the complete operator configuration for one workflow node within one request, plus an
 * error entity when groups on the node have no operators. execute maps the requested node to its
 * public-service node, loads the base settings from either the free-node or the fixed-node DAOs
 * depending on NodeUtil.isFree, and bulk-loads related data only when the settings need it. That
 * related data covers people picks, supervisor-cycle settings, matrices, groups, public rules and
 * referenced nodes. A single loop then enriches each setting in place. Request-level settings and,
 * for free nodes, cc settings are appended afterwards, missing groups are detected, and link-log
 * rows may be written. Any exception is turned into a generic error entity instead of propagating.
 * execute rewrites the nodeId and workflowId fields, and getTenantKey may replace user, so the
 * helpers see these updated values.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.workflow.common.constant.core.freeFlow.FreeNodeDataSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorLinkLogType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.FlowLogRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorLinkLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetTotalEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveEndEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.engine.applyset.service.impl.VariableServiceImpl;
import com.zalmevel.workflow.engine.pathset.service.VariableMappingService;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorReqSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorLinkLogDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorReqSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetOperatorSetCmd extends AbstractCommonCommand<OperatorSetTotalEntity> {

    Logger logger = LoggerFactory.getLogger(GetOperatorSetCmd.class);

    /**
     * Request whose request-level settings and people picks are loaded; it also prefixes every
     * timing line.
     */
    protected long requestId;

    /**
     * Set only by the four-argument constructor; saveOperatorLinkLog does nothing while it is
     * null, and getCurrentNodeIndex reads its log id.
     */
    protected RequestRuntimeDataEntity requestInfo;

    /**
     * Filled in execute from the requested node's base info and left at 0 if that node is not
     * found; read by the NODE_OPERATOR fallback lookup and by getFieldName.
     */
    protected long workflowId;

    /**
     * Starts as the caller's node but is overwritten in execute with the public-service node id,
     * so every DAO call after that point uses the mapped node.
     */
    protected long nodeId;

    /**
     * May arrive null or without a user id; getTenantKey then replaces it with the current user as
     * a side effect.
     */
    private WeaUser user;

    @Autowired
    OperatorSetDao dao;
    @Autowired
    HrmOperatorSetDao hrmOperatorSetDao;
    @Autowired
    OperatorGroupDao operatorGroupDao;
    @Autowired
    OperatorGroupIsFreeDao operatorGroupIsFreeDao;
    /**
     * Each DAO whose name ends in IsFree reads the free-node counterpart of the same data, and
     * execute picks between the two with NodeUtil.isFree(nodeId).
     */
    @Autowired
    OperatorSetIsFreeDao isFreeDao;
    @Autowired
    HrmOperatorSetIsFreeDao hrmOperatorSetIsFreeDao;
    @Autowired
    OperatorReqSetDao operatorReqSetDao;
    @Autowired
    HrmOperatorReqSetDao hrmOperatorReqSetDao;
    @Autowired
    OperatorMatrixDao operatorMatrixDao;
    @Autowired
    OperatorMatrixIsFreeDao operatorMatrixIsFreeDao;
    @Autowired
    OperatorMatrixRuleDao operatorMatrixRuleDao;
    @Autowired
    OperatorMatrixRuleIsFreeDao operatorMatrixRuleIsFreeDao;
    @Autowired
    private OperatorSupCycSetDao operatorSupCycSetDao;
    @Autowired
    private OperatorSupCycSetIsFreeDao operatorSupCycSetIsFreeDao;
    @Autowired
    private OperatorSupCycEndDao operatorSupCycEndDao;
    @Autowired
    private OperatorSupCycEndIsFreeDao operatorSupCycEndIsFreeDao;
    @Autowired
    private OperatorPubGroupDao operatorPubGroupDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    OperatorLinkLogDao operatorLinkLogDao;

    @Autowired
    private WfpContextUtil wfpContextUtil;

    @Autowired
    private WfpOperatorUtil wfpOperatorUtil;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;
    /**
     * Leaves requestId and nodeId at 0 and user null, so getTenantKey has to resolve the user from
     * OrgUtil.getCurrentUser.
     */
    public GetOperatorSetCmd() {

    }

    /**
     * Without requestInfo, saveOperatorLinkLog never writes link-log rows for this command.
     */
    public GetOperatorSetCmd(long requestId, long nodeId, WeaUser user) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.user = user;
    }

    /**
     * The only constructor that enables link-log recording, because it supplies the runtime
     * request data.
     */
    public GetOperatorSetCmd(long requestId, long nodeId, RequestRuntimeDataEntity requestInfo, WeaUser user) {
        this.requestId = requestId;
        this.requestInfo = requestInfo;
        this.nodeId = nodeId;
        this.user = user;
    }

    /**
     * No business log context is produced for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public OperatorSetTotalEntity execute(CommandContext commandContext) {
        // Kept because nodeId is replaced just below; the enrichment loop writes this value back
        // onto each setting so the results refer to the node the caller asked for.
        long oldNodeId = nodeId;

        // Java evaluates the arguments left to right, so getTenantKey() runs before
        // user.getLanguageId() and can fill a null user first.
        WfpNodeBaseEntity currentNode = nodeBaseDao.getNodeBaseInfoById(nodeId, getTenantKey(), user.getLanguageId());
        if (currentNode != null) {
            // If the node is not found, workflowId stays 0 and the NODE_OPERATOR fallback uses
            // each setting's own workflow id instead.
            workflowId = DataTransUtil.getLongValue(currentNode.getWorkflowId());
        }

        //获取公共服务对应的节点
        nodeId = wfpOperatorUtil.getPubOperatorNodeId(nodeId, user);

        // Collects timing entries for the whole call; it is also passed into
        // getWfFieldValueEntityMap and written once at info level after the lists are merged.
        StringBuffer totalLogger = new StringBuffer();
        totalLogger.append("GetOperatorSetCmd" + requestId).append("\n");

        OperatorSetTotalEntity operatorSetTotal = new OperatorSetTotalEntity();
        try {
            String tenantKey = getTenantKey();

            //节点操作者设置
            long startTime = System.currentTimeMillis();
            // Both loaders check isFree again themselves and return an empty list for the other
            // node kind, so the ternary and the loaders agree.
            List<OperatorSetEntity> operatorSetEntitys = NodeUtil.isFree(nodeId) ? getFreeOperatorSetList(tenantKey) : getFixOperatorSetList(tenantKey);
            long startTime02 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取节点操作组定义01：" + (startTime02 - startTime)).append("\n");
            // Base info of the mapped node, not of the requested one; it drives the vote, end,
            // robot and simple-mode checks and is passed to every field-conversion command.
            WfpNodeBaseEntity wfpNodeBaseEntity = NodeUtil.isFree(nodeId) ? freeNodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey) : nodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey, user.getLanguageId());
            long startTime12 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取节点操作组定义04：" + (startTime12 - startTime02)).append("\n");
            //1.1获取人员界面选人信息:当前节点有人员操作者配置时才能进行查询
            boolean isHrmOperators = WfpOperatorUtil.isFixHrmOperators(operatorSetEntitys);
            List<HrmOperatorSetEntity> hrmSetAllNodeList = new ArrayList<>();
            if (isHrmOperators) {
                hrmSetAllNodeList.addAll(NodeUtil.isFree(nodeId) ? hrmOperatorSetIsFreeDao.getHrmOperatorSetIsFreeListByNodeId(nodeId, tenantKey) : hrmOperatorSetDao.getHrmOperatorSetListByNodeId(nodeId, tenantKey));
            }
            long startTime03 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取节点操作组定义02：" + (startTime03 - startTime02)).append("\n");

            //局部设置的人员操作者
            List<HrmOperatorSetEntity> freeHrmOperatorSetList = new ArrayList<>();
            // These picks are keyed by request id rather than node id, so they cover what was
            // chosen on the request form for any node.
            boolean isFixFreeHrmOperatorSets = WfpOperatorUtil.isFixFreeHrmOperatorSets(operatorSetEntitys);
            if (isFixFreeHrmOperatorSets) {
                freeHrmOperatorSetList.addAll(hrmOperatorReqSetDao.getHrmOperatorReqSetListByReqId(requestId, tenantKey));
            }
            long startTime04 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取节点操作组定义03：" + (startTime04 - startTime03)).append("\n");
            //2.获取主管节点审批的设置
            boolean isManagerCycleSet = WfpOperatorUtil.isManagerCycleSet(operatorSetEntitys);
            List<OperatorSupApproveEndEntity> operatorSupApproveEndAllNodeList = new ArrayList<>();
            List<OperatorSupApproveSetEntity> OperatorSupApproveSetEntityAllNodeList = new ArrayList<>();
            if (isManagerCycleSet) {
                operatorSupApproveEndAllNodeList.addAll(NodeUtil.isFree(nodeId)
                            ? operatorSupCycEndIsFreeDao.getOperatorSupApproveEndListByNodeId(nodeId, tenantKey)
                            : operatorSupCycEndDao.getOperatorSupApproveEndListByNodeId(nodeId, tenantKey));
                OperatorSupApproveSetEntityAllNodeList.addAll(NodeUtil.isFree(nodeId)
                        ? operatorSupCycSetIsFreeDao.getOperatorSupApproveSetListByNodeId(nodeId, tenantKey)
                        : operatorSupCycSetDao.getOperatorSupApproveSetListByNodeId(nodeId, tenantKey));
            }
            long startTime05 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取节点操作组定义04：" + (startTime05 - startTime04)).append("\n");
            //3.矩阵

            boolean operatorMatrix = WfpOperatorUtil.isOperatorMatrix(operatorSetEntitys);
            List<OperatorMatrixEntity> operatorMatrixEntityAllNodeList = new ArrayList<>();
            List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityAllNodeList = new ArrayList<>();
            if (operatorMatrix) {
                operatorMatrixEntityAllNodeList.addAll(NodeUtil.isFree(nodeId)
                            ? operatorMatrixIsFreeDao.getMatrixByNodeId(nodeId, tenantKey)
                            : operatorMatrixDao.getMatrixByNodeId(nodeId, tenantKey));
                operatorMatrixRuleEntityAllNodeList.addAll(NodeUtil.isFree(nodeId)
                            ? operatorMatrixRuleIsFreeDao.getMatrixRuleByNodeId(nodeId, tenantKey)
                            : operatorMatrixRuleDao.getMatrixRuleByNodeId(nodeId, tenantKey));
            }
            long startTime06 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取节点操作组定义05：" + (startTime06 - startTime05)).append("\n");
            //获取所有操作者组信息
            Map<Long, OperatorGroupEntity> allGroupMap = getAllGroupList(tenantKey, operatorSetEntitys);
            long startTime21 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取节点操作组定义21：" + (startTime21 - startTime06)).append("\n");
            //获取所有公共规则信息
            Map<Long, OperatorRuleEntity> allRuleMap = getAllPubGroupMap(tenantKey, operatorSetEntitys);
            long startTime22 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取节点操作组定义22：" + (startTime22 - startTime21)).append("\n");
            //获取节点的信息
            Map<Long, WfpNodeBaseEntity> allNodeMap = getAllNodeMap(operatorSetEntitys);
            long startTime23 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取节点操作组定义23：" + (startTime23 - startTime22)).append("\n");
            // Settings are changed in place, so the same objects end up in the returned list.
            for (OperatorSetEntity operatorSet : operatorSetEntitys) {
                // Runs before the type check, so even untyped settings report the original node id
                // when a public-service mapping happened.
                if (oldNodeId != nodeId) {
                    operatorSet.setNodeId(oldNodeId);
                }
                //1.赋值人员信息:仅当前节点存在人员操作者才赋值
                OperatorItemType operatorItemType = operatorSet.getType();
                // Untyped settings stay in the list but get no enrichment at all.
                if (operatorItemType == null) {
                    continue;
                }
                // The helper filters the all-node list down to the entries that belong to this
                // setting.
                if (hrmSetAllNodeList != null && hrmSetAllNodeList.size() > 0) {
                    operatorSet.setHrmSetList(WfpOperatorUtil.getHrmSetOperatorList(hrmSetAllNodeList, operatorSet));
                }
                //2.赋值界面所选人员信息
                if (freeHrmOperatorSetList != null && freeHrmOperatorSetList.size() > 0) {
                    List<HrmOperatorSetEntity> hrmSetList = WfpOperatorUtil.getHrmSetOperatorIsFreeChose(freeHrmOperatorSetList, operatorSet);
                    operatorSet.setHrmReqSetList(hrmSetList);
                }
                //3.赋值主管节点审批的设置
                if (OperatorSupApproveSetEntityAllNodeList != null && OperatorSupApproveSetEntityAllNodeList.size() > 0) {
                    // Supervisor settings are matched to a setting by the setting's own id, which
                    // serves as the group detail id.
                    long groupDetailId = operatorSet.getId();
                    operatorSet.setManagerApproveSet(WfpOperatorUtil.getOperatorSupAproveSet(OperatorSupApproveSetEntityAllNodeList, groupDetailId));
                }
                //4.赋值主管节点审批的流程截至设置
                if (operatorSupApproveEndAllNodeList != null && operatorSupApproveEndAllNodeList.size() > 0) {
                    long groupDetailId = operatorSet.getId();
                    operatorSet.setManagerApproveEndList(WfpOperatorUtil.getOperatorSupApproveEndList(operatorSupApproveEndAllNodeList, groupDetailId));
                }
                //5.赋值所有矩阵定义
                OperatorMatrixEntity operatorMatrixEntity = null;
                if (operatorMatrixEntityAllNodeList != null && operatorMatrixEntityAllNodeList.size() > 0) {
                    operatorMatrixEntity = WfpOperatorUtil.getOperatorMatrixEntity(operatorMatrixEntityAllNodeList, operatorSet);
                    operatorSet.setOperatorMatrixEntity(operatorMatrixEntity);
                }
                // Rules are looked up by the id of the matched matrix, so a setting with no
                // matching matrix gets no rule list.
                if (operatorMatrixEntity != null && operatorMatrixRuleEntityAllNodeList != null && operatorMatrixRuleEntityAllNodeList.size() > 0) {
                    long matrixId = operatorMatrixEntity.getId();
                    operatorSet.setOperatorMatrixRuleList(WfpOperatorUtil.getOperatorMatrixRuleList(operatorMatrixRuleEntityAllNodeList, matrixId));
                }

                //6.获取操作组的名称
                OperatorGroupEntity operatorGroupEntity = null;
                // On a map miss, the fixed-node group table is tried first and then the free-node
                // table; the name stays unset if neither has the group.
                if (allGroupMap != null && allGroupMap.get(operatorSet.getGroupId()) != null) {
                    operatorGroupEntity = allGroupMap.get(operatorSet.getGroupId());
                } else {
                    operatorGroupEntity = operatorGroupDao.getOperatorGroupById(operatorSet.getGroupId(), tenantKey);
                    if (operatorGroupEntity == null) {
                        operatorGroupEntity = operatorGroupIsFreeDao.getOperatorGroupIsFreeByGroupId(operatorSet.getGroupId(), tenantKey);
                    }
                }
                if (operatorGroupEntity != null) {
                    operatorSet.setGroupName(operatorGroupEntity.getGroupName());
                }
                //7.动态获取选项的名称,赋值操作者
                switch (operatorItemType) {
                    case HRM_GENERAL_PUBLIC_GROUP:
                        long pubGroupId = operatorSet.getObjectId();
                        // A public group id of 0 or below leaves the object name and condition key
                        // unset.
                        if (pubGroupId > 0) {
                            OperatorRuleEntity operatorRuleEntity = null;
                            if (allRuleMap != null && allRuleMap.get(pubGroupId) != null) {
                                operatorRuleEntity = allRuleMap.get(pubGroupId);
                            } else {
                                operatorRuleEntity = operatorPubGroupDao.getPubGroupById(pubGroupId, tenantKey);
                            }
                            if (operatorRuleEntity != null) {
                                // The object name joins the rule name and its delete type, for
                                // example name "A" with delete type 1 gives "A_1".
                                StringBuilder sb = new StringBuilder(operatorRuleEntity.getName());
                                operatorSet.setObjectName(sb.append("_")
                                    .append(operatorRuleEntity.getDeleteType())
                                    .toString());
                                //7.1赋值公共规则内的查询条件的ID
                                long operatorConditionId = operatorRuleEntity.getConditionKey();
                                // The condition key is copied only when positive, so settings
                                // whose rule has none keep their existing value.
                                if (operatorConditionId > 0) {
                                    operatorSet.setPubConditionKey(operatorConditionId);
                                }
                            }
                        }
                        break;
                    case NODE_OPERATOR:
                        WfpNodeBaseEntity nodeBaseInfo = null;
                        if (allNodeMap != null && allNodeMap.get(operatorSet.getObjectId()) != null) {
                            nodeBaseInfo = allNodeMap.get(operatorSet.getObjectId());

                        } else {
                            // The fallback uses the node's workflow when it was resolved (above 0)
                            // and otherwise the setting's own workflow, with the setting's tenant
                            // key.
                            nodeBaseInfo = nodeBaseDao.getNodeBaseInfo(workflowId > 0 ? workflowId : operatorSet.getWorkflowId(), operatorSet.getObjectId(), operatorSet.getTenantKey());
                        }
                        operatorSet.setObjectName(nodeBaseInfo == null ? null : nodeBaseInfo.getNodeName());
                        break;
                }
                //8.赋值字段信息的连接ID和显示文本(比较耗时)
                getWfFieldValueEntityMap(operatorSet, tenantKey, wfpNodeBaseEntity, totalLogger);
                // 补充表决节点的处理逻辑
                if (wfpNodeBaseEntity != null && wfpNodeBaseEntity.getNodeType() == WfpNodeType.VOTE) {
                    setVoteNodeSignOrder(operatorSet);
                }

            }
            //局部操作者放在縂的集合中
            long startTime09 = System.currentTimeMillis();
            // Queried with the mapped nodeId. Each row is marked open so that it counts in the
            // missing-group check further down.
            List<OperatorSetEntity> operatorReqSetEntitys = operatorReqSetDao.getOperatorReqSetEntity(requestId, nodeId, getTenantKey());
            for (OperatorSetEntity operatorReqSet : operatorReqSetEntitys) {
                operatorReqSet.setIsOpen(1);
                OperatorItemType operatorItemType = operatorReqSet.getType();
                // As in the loop above, rows without a type are kept but get no hrm list.
                if (operatorItemType == null) {
                    continue;
                }
                switch (operatorItemType) {
                    // Only these six people-based types get their request-level people list; all
                    // other types pass through unchanged.
                    case HRM_GENERAL_HRMRESOURCE:
                    case HRM_GENERAL_DEPARTMENT:
                    case HRM_GENERAL_ROLE:
                    case HRM_GENERAL_GROUP:
                    case HRM_GENERAL_OUTTER:
                    case HRM_GENERAL_JOBLEVEL:
                        List<HrmOperatorSetEntity> hrmSetList = hrmOperatorReqSetDao.getHrmOperatorReqSetList(operatorReqSet.getId(), getTenantKey());
                        operatorReqSet.setHrmSetList(hrmSetList);
                        break;
                }
            }
            long startTime10 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取节点操作组定义06：" + (startTime10 - startTime09)).append("\n");
            // Appended after the enrichment loop, so request-level settings receive no group name,
            // object name or field conversion from steps 1 to 8.
            operatorSetEntitys.addAll(operatorReqSetEntitys);

            //自由流程抄送操作者
            if (NodeUtil.isFree(nodeId)) {
                // Cc settings for free nodes come from a separate command and are also appended
                // without the loop's enrichment.
                List<OperatorSetEntity> allCcOperatorList = CommandExecutorUtil.execute(new GetEtCcOperatorSetCmd(nodeId, user));
                operatorSetEntitys.addAll(allCcOperatorList);
            }
            long startTime11 = System.currentTimeMillis();
            totalLogger.append(requestId + "获取节点操作组定义：" + (startTime11 - startTime)).append("\n");
            totalLogger.append("GetOperatorSetCmd end" + requestId).append("\n");
            logger.info(totalLogger.toString());
            // 当前节点存在未设置操作者的操作组
            List<OperatorGroupEntity> operatorGroupList = NodeUtil.isFree(nodeId)
                ? operatorGroupIsFreeDao.getOperatorGroupIsFreeByNodeId(nodeId, tenantKey)
                : operatorGroupDao.getOperatorGroupByNodeId(nodeId, tenantKey);
            // Two views of the missing groups. noOperatorSetGroupId drives the error and only
            // counts open settings that have a non-cc sign order, while the 4log list counts every
            // appended setting. For example, with groups [10, 20, 30], one open SIGN setting in 10
            // and one CC_SUBMIT setting in 20, the first list ends as [20, 30] and the 4log list
            // as [30].
            List<Long> noOperatorSetGroupId4log = null;
            if (operatorGroupList != null) {
                List<Long> hasOperatorSetGroupId = new ArrayList<>();
                List<Long> hasOperatorSetGroupId4log = new ArrayList<>();
                List<Long> noOperatorSetGroupId = operatorGroupList.stream()
                    .map(OperatorGroupEntity::getId)
                    .collect(Collectors.toList());
                noOperatorSetGroupId4log = operatorGroupList.stream()
                    .map(OperatorGroupEntity::getId)
                    .collect(Collectors.toList());
                if (!operatorSetEntitys.isEmpty()) {
                    // A setting with a null sign order, a cc sign order or an open flag other than
                    // 1 does not make its group count as staffed.
                    hasOperatorSetGroupId.addAll(operatorSetEntitys
                        .stream()
                        .filter(o -> o.getSignOrder() != null && o.getSignOrder() != SignOrder.CC_NO_SUBMIT && o.getSignOrder() != SignOrder.CC_SUBMIT && o.getIsOpen() == 1)
                        .map(OperatorSetEntity::getGroupId)
                        .distinct()
                        .collect(Collectors.toList()));
                    hasOperatorSetGroupId4log.addAll(operatorSetEntitys
                        .stream()
                        .map(OperatorSetEntity::getGroupId)
                        .distinct()
                        .collect(Collectors.toList()));
                }
                //removeAll方法取两个集合的差值，noOperatorSetGroupId中去除hasOperatorSetGroupId中的，剩余的为没有操作者的操作组
                if (!hasOperatorSetGroupId.isEmpty()) {
                    // removeAll drops every occurrence of each staffed id, so duplicate groups in
                    // the definition list are all removed.
                    noOperatorSetGroupId.removeAll(hasOperatorSetGroupId);
                }
                if (!hasOperatorSetGroupId4log.isEmpty()) {
                    noOperatorSetGroupId4log.removeAll(hasOperatorSetGroupId4log);
                }
                // Kept empty if resolving the names fails; the error entity is then built without
                // group names.
                List<String> noOperatorSetGroupNames = new ArrayList<>();
                try {
                    noOperatorSetGroupNames = operatorGroupList.stream()
                        .filter(o -> noOperatorSetGroupId.contains(o.getId()))
                        .map(OperatorGroupEntity::getGroupName)
                        .collect(Collectors.toList());
                } catch (Exception e) {
                    logger.error("noOperatorSetGroupNames ERROR", e);
                }
                // 不是结束节点&&（集合为空||存在未设置操作者的节点分组） 则设置错误提示
                if (wfpNodeBaseEntity.getNodeType() != WfpNodeType.END && (operatorGroupList.isEmpty() || !noOperatorSetGroupId.isEmpty())) {
                    //设置了审批组但是未设置操作者
                    OperatorErrorEntity operatorError = CommandExecutorUtil.execute(new GetOperatorErrorInfoCmd(DataTransUtil.null2String(wfpNodeBaseEntity.getNodeName()), user, 0, noOperatorSetGroupNames));
                    // The helper command may return null, and in that case no error entity is
                    // attached.
                    if (operatorError != null) {
                        operatorSetTotal.setOperatorErrorEntity(operatorError);
                    }
                }
            }
            //机器人节点不需要记录
            if (wfpNodeBaseEntity.getNodeType() != WfpNodeType.ROBOT) {
                // Free nodes whose source is simple mode are also excluded from link logging.
                if (!(NodeUtil.isFree(nodeId) && wfpNodeBaseEntity.getSource() == FreeNodeDataSourceEnum.SIMPLE_MODE.getCode())) {
                    //流程图上无操作者才记录
                    if (operatorGroupList != null && !operatorGroupList.isEmpty() && noOperatorSetGroupId4log.isEmpty()) {
                        //有操作者,不记录
                    } else {
                        // This branch is also taken when operatorGroupList is null;
                        // saveOperatorLinkLog treats a null group list as "no groups" and writes a
                        // single row with group id -1.
                        saveOperatorLinkLog(wfpNodeBaseEntity, operatorGroupList, noOperatorSetGroupId4log);
                    }
                }
            }

            // Reached only without an exception; on failure the result carries only the error
            // entity and no setting list.
            operatorSetTotal.setOperatorSetList(operatorSetEntitys);
        } catch (Exception e) {
            //操作组配置异常
            OperatorErrorEntity operatorError = new OperatorErrorEntity();
            // 86659 serves both as the error code and as the label id, with the Chinese text as
            // the default tip.
            operatorError.setErrorCode(86659);
            operatorError.setErrorTips(SystemEnv.getHtmlLabelName(86659, "操作者设置系统异常！"));
            operatorSetTotal.setOperatorErrorEntity(operatorError);
            logger.error("err", e);
        }

        return operatorSetTotal;
    }

    /**
     * Collects the object ids of NODE_OPERATOR settings and resolves them with one call. If an id
     * appears twice the first node is kept, and on failure an empty map is returned so the loop
     * falls back to single lookups.
     */
    private Map<Long, WfpNodeBaseEntity> getAllNodeMap(List<OperatorSetEntity> operatorSetEntitys) {
        List<Object> allNodeIdList = operatorSetEntitys.stream().filter(operatorSet -> operatorSet.getType() == OperatorItemType.NODE_OPERATOR).map(OperatorSetEntity::getObjectId).collect(Collectors.toList());
        Map<Long, WfpNodeBaseEntity> allNodeMap = new HashMap<>();
        if (!allNodeIdList.isEmpty()) {
            try {
                List<WfpNodeBaseEntity> allNodeBaseList = wfpComInfoUtil.getWfpNodeBaseComInfoList(allNodeIdList, user);
                if (allNodeBaseList != null && !allNodeBaseList.isEmpty()) {
                    allNodeMap = allNodeBaseList.stream()
                        .collect(Collectors.toMap(WfpNodeBaseEntity::getId, obj -> obj, (key1, key2) -> key1));
                }
            } catch (Exception e) {
                logger.error("getAllNodeMap Error:", e);
            }
        }
        return allNodeMap;
    }

    /**
     * Resolves all public-group ids with one DAO call. On duplicate ids the first rule wins, and
     * any exception leaves an empty map so the loop queries per setting.
     */
    private Map<Long, OperatorRuleEntity> getAllPubGroupMap(String tenantKey, List<OperatorSetEntity> operatorSetEntitys) {
        List<Long> allPubGroupIdList = operatorSetEntitys.stream().filter(operatorSet -> operatorSet.getType() == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP).map(OperatorSetEntity::getObjectId).collect(Collectors.toList());
        Map<Long, OperatorRuleEntity> allRuleMap = new HashMap<>();
        if (allPubGroupIdList != null && allPubGroupIdList.size() > 0) {
            try {
                List<OperatorRuleEntity> allPubGroupRuleList = operatorPubGroupDao.getPubGroupByIds(allPubGroupIdList, tenantKey);
                if (allPubGroupRuleList != null && allPubGroupRuleList.size() > 0) {
                    allRuleMap = allPubGroupRuleList.stream().collect(Collectors.toMap(OperatorRuleEntity::getId, obj -> obj, (key1, key2) -> key1));
                }
            } catch (Exception e) {
                logger.error("getAllPubGroupMap Error:", e);
            }
        }
        return allRuleMap;
    }

    /**
     * Looks up every group id in the fixed table, then sends the ids still missing to the
     * free-node table. When the fixed query returns nothing, the free table is not consulted here
     * and the loop's per-setting lookups cover those groups.
     */
    private Map<Long, OperatorGroupEntity> getAllGroupList(String tenantKey, List<OperatorSetEntity> operatorSetEntitys) {
        List<Long> allGroupIdList = operatorSetEntitys.stream().map(OperatorSetEntity::getGroupId).collect(Collectors.toList());
        Map<Long, OperatorGroupEntity> allGroupMap = new HashMap<>();
        if (allGroupIdList != null && allGroupIdList.size() > 0) {
            try {
                List<OperatorGroupEntity> groupList = operatorGroupDao.getOperatorGroupByIds(allGroupIdList, tenantKey);
                if (groupList != null && groupList.size() > 0) {
                    List<Long> unGroupIdList = new ArrayList<>();
                    for (OperatorGroupEntity operatorGroupI : groupList) {
                        if (allGroupIdList.stream().filter(groupIdRender -> DataTransUtil.getLongValue(groupIdRender) == operatorGroupI.getId()).findAny().isPresent()) {
                            allGroupMap.put(operatorGroupI.getId(), operatorGroupI);
                        }
                    }
                    for (Long groupId : allGroupIdList) {
                        // Because the map is never null at this point, the test reduces to
                        // skipping ids that are already resolved.
                        if (allGroupMap != null && (allGroupMap == null || allGroupMap.get(groupId) != null)) {
                            continue;
                        }
                        unGroupIdList.add(groupId);
                    }
                    if (unGroupIdList != null && unGroupIdList.size() > 0) {
                        List<OperatorGroupEntity> unAllGroupList = operatorGroupIsFreeDao.getOperatorGroupByIds(unGroupIdList, tenantKey);
                        if (unAllGroupList != null && unAllGroupList.size() > 0) {
                            for (OperatorGroupEntity operatorGroupI : unAllGroupList) {
                                if (allGroupIdList.stream().filter(groupIdRender -> DataTransUtil.getLongValue(groupIdRender) == operatorGroupI.getId()).findAny().isPresent()) {
                                    allGroupMap.put(operatorGroupI.getId(), operatorGroupI);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                logger.error("getAllGroupList Error:", e);
            }
        }
        return allGroupMap;
    }

    /**
     * 获取需要提交的集合
     *
     * @param operatorSetEntities
     * @return
     */
    private List<OperatorSetEntity> getSubmitOperatorSet(List<OperatorSetEntity> operatorSetEntities) {
        // Keeps settings whose sign order is set and is neither CC_NO_SUBMIT nor CC_SUBMIT; null
        // or empty input yields an empty list.
        List<OperatorSetEntity> submitOperatorSet = new ArrayList<OperatorSetEntity>();
        if (operatorSetEntities != null && operatorSetEntities.size() > 0) {
            //排除抄送类型的操作者
            for (OperatorSetEntity operatorSet : operatorSetEntities) {
                SignOrder signOrder = operatorSet.getSignOrder();
                if (signOrder != null && signOrder != SignOrder.CC_NO_SUBMIT && signOrder != SignOrder.CC_SUBMIT) {
                    submitOperatorSet.add(operatorSet);
                }
            }
        }
        return submitOperatorSet;
    }

    /**
     * 获取固定流程节点操作者集合
     *
     * @param tenantKey
     * @return
     */
    private List<OperatorSetEntity> getFixOperatorSetList(String tenantKey) {
        List<OperatorSetEntity> fixOperatorSetList = new ArrayList<OperatorSetEntity>();

        // 固定流程才有，获取操作节点的操作者设置
        if (!NodeUtil.isFree(nodeId)) {
            // One extra rule lookup is issued for each public-group setting whose data source is
            // 1.
            List<OperatorSetEntity> operatorSetData = dao.getOperatorSetEntity1(nodeId, tenantKey);
            if (operatorSetData != null && operatorSetData.size() > 0) {
                for (OperatorSetEntity operatorSetEntity : operatorSetData) {
                    if (operatorSetEntity.getDataSrc() == 1 && operatorSetEntity.getType() == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP) {
                        long pubGroupId = operatorSetEntity.getObjectId();
                        // 跳过数据来源为1且状态为0的公共规则
                        if (pubGroupId > 1) {
                            OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getOperatorRule(pubGroupId, tenantKey);
                            if (operatorRuleEntity != null && operatorRuleEntity.getDataSrc() == 1 && operatorRuleEntity.getStatus() == 0) {
                                continue;
                            }
                        }
                    }
                    fixOperatorSetList.add(operatorSetEntity);
                }
            }
        }
        return fixOperatorSetList;
    }

    /**
     * 获取自由流程节点组和操作者集合
     *
     * @param tenantKey
     * @return
     */
    private List<OperatorSetEntity> getFreeOperatorSetList(String tenantKey) {
        List<OperatorSetEntity> freeOperatorSetList = new ArrayList<OperatorSetEntity>();

        // 自由流程才有，获取操作节点的操作者设置
        if (NodeUtil.isFree(nodeId)) {
            // Only end nodes trigger the creator rewrite below, so a missing node base is treated
            // as not an end node.
            WfpNodeBaseEntity wfpNodeBaseEntity = freeNodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey);
            boolean isEnd = false;
            if (wfpNodeBaseEntity != null && wfpNodeBaseEntity.getNodeType() == WfpNodeType.END) {
                isEnd = true;
            }

            List<OperatorSetEntity> freeOperatorSetData = isFreeDao.getOperatorSetIsFreeEntity(nodeId, tenantKey);
            if (freeOperatorSetData != null && freeOperatorSetData.size() > 0) {
                for (OperatorSetEntity operatorSetEntity : freeOperatorSetData) {
                    //过滤掉设置了etOperatorType的操作者
                    String etOperatorType = operatorSetEntity.getEtOperatorType();
                    // Settings that carry any non-empty etOperatorType value are dropped from this
                    // list.
                    if (etOperatorType != null && !"".equals(etOperatorType)) {
                        continue;
                    }

                    // 结束节点指定操作者更改为创建人
                    if (isEnd && operatorSetEntity.getDataSrc() == 1 && operatorSetEntity.getType() == OperatorItemType.FREE_CHOSE) {
                        operatorSetEntity.setType(OperatorItemType.HRM_GENERAL_CREATER);
                        operatorSetEntity.setIncludeType(OperatorIncludeType.OPERATOR);
                        operatorSetEntity.setEtDefaultCreator(true);
                    } else if (isEnd && operatorSetEntity.getDataSrc() == 1 && operatorSetEntity.getType() == OperatorItemType.HRM_GENERAL_CREATER) {
                        operatorSetEntity.setEtDefaultCreator(true);
                    } else if (operatorSetEntity.getDataSrc() == 1 && operatorSetEntity.getType() == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP) {
                        long pubGroupId = operatorSetEntity.getObjectId();
                        // 跳过数据来源为1且状态为0的公共规则
                        if (pubGroupId > 1) {
                            OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getOperatorRule(pubGroupId, tenantKey);
                            if (operatorRuleEntity != null && operatorRuleEntity.getDataSrc() == 1 && operatorRuleEntity.getStatus() == 0) {
                                continue;
                            }
                        }
                    }
                    freeOperatorSetList.add(operatorSetEntity);
                }
            }
        }
        return freeOperatorSetList;
    }

    /**
     * 设置表决节点的签字流程
     *
     * @param operatorSet
     */
    public void setVoteNodeSignOrder(OperatorSetEntity operatorSet) {
        // NO_SIGN is raised to SIGN, and both clear the organize and detail orders and zero the
        // compete flags; any other sign order is left as it is.
        SignOrder signOrder = operatorSet.getSignOrder();
        if (signOrder == SignOrder.NO_SIGN || signOrder == SignOrder.SIGN) {
            operatorSet.setSignOrder(SignOrder.SIGN);
            operatorSet.setOrganizeSignOrder(null);
            operatorSet.setDetailSignOrder(null);
            operatorSet.setCompeteSignOrder(0);
            operatorSet.setCompeteOtherView(0);
        }
    }

    /**
     * @param operatorSet
     * @param tenantKey
     * @param wfpNodeBaseEntity
     * @param totalLogger
     * @return void
     * @description 解析表单字段
     */
    public void getWfFieldValueEntityMap(OperatorSetEntity operatorSet, String tenantKey, WfpNodeBaseEntity wfpNodeBaseEntity, StringBuffer totalLogger) {
        // These entries carry no newline separators, so each setting's timings run together on one
        // line of the final log.
        totalLogger.append("getWfFieldValueEntityMap start" + requestId);
        long start = System.currentTimeMillis();
        OperatorItemType operatorItemType = operatorSet.getType();
        // Expects a non-null type, which execute guarantees by skipping untyped settings. The
        // types covered are the FIELD big type plus the supervisor-cycle field type and the three
        // customer-portal types.
        if (operatorItemType.getBigType() == OperatorBigType.FIELD.getBigType() || operatorSet.getType() == OperatorItemType.MANAGER_CYCLE_FIELD
            || operatorSet.getType() == OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS || operatorSet.getType() == OperatorItemType.CUSTOMER_PORTAL_OUTUSERS
            || operatorSet.getType() == OperatorItemType.CUSTOMER_PORTAL_MANAGER) {
            //操作者中存在字段类型的处理
            long start01 = System.currentTimeMillis();
            // The converted context id replaces the object id, and the display name is then
            // derived from it.
            long contextId = CommandExecutorUtil.execute(new GetWfFieldContextConvertorCmd(nodeId, operatorSet, user, wfpNodeBaseEntity));
            operatorSet.setObjectId(contextId);
            operatorSet.setObjectName(getFieldName(contextId));
            long start02 = System.currentTimeMillis();
            totalLogger.append(requestId + "01:" + (start02 - start01));
        }
        long start08 = System.currentTimeMillis();
        totalLogger.append(requestId + "表单字段转换" + (start08 - start));
        //如果是公共规则，则需要转换contextId
        if (operatorItemType == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP) {
            long start01 = System.currentTimeMillis();
            // Public groups need two conversions: one for the operator settings inside the group
            // and one mapping for the rule field context ids.
            List<OperatorSetEntity> pubGroupOperatorSetList = CommandExecutorUtil.execute(new GetPubGroupFieldContextConvertorCmd(nodeId, operatorSet, user, wfpNodeBaseEntity));
            operatorSet.setPubGroupOperatorSetList(pubGroupOperatorSetList);
            long start02 = System.currentTimeMillis();
            totalLogger.append(requestId + "02:" + (start02 - start01));
            List<Map<Long, Long>> pubGroupRuleFieldContextIdList = CommandExecutorUtil.execute(new GetPubGroupRuleContextConvertorCmd(nodeId, operatorSet, user, wfpNodeBaseEntity));
            operatorSet.setPubGroupRuleContextIdList(pubGroupRuleFieldContextIdList);
            long start03 = System.currentTimeMillis();
            totalLogger.append(requestId + "03:" + (start03 - start02));
        }
        long start09 = System.currentTimeMillis();
        totalLogger.append(requestId + "公共规则转换:" + (start09 - start08));
        //如果是关联字段或者矩阵，则需要处理关联字段
        if (operatorItemType == OperatorItemType.RELATE_FIELD || operatorItemType == OperatorItemType.MATRIX) {
            List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList = operatorSet.getOperatorMatrixRuleList();
            // The rule list comes from step 5 of execute, so relate-field or matrix settings
            // without matched rules are not converted.
            if (operatorMatrixRuleEntityList != null && operatorMatrixRuleEntityList.size() > 0) {
                long start01 = System.currentTimeMillis();
                List<OperatorMatrixRuleEntity> operatorMatrixRuleList = CommandExecutorUtil.execute(new GetRelateFieldContextConvertorCmd(operatorMatrixRuleEntityList, nodeId, user, wfpNodeBaseEntity));
                operatorSet.setOperatorMatrixRuleList(operatorMatrixRuleList);
                long start02 = System.currentTimeMillis();
                totalLogger.append(requestId + "04:" + (start02 - start01));
            }
        }

        long start10 = System.currentTimeMillis();
        totalLogger.append(requestId + "业务表单转换:" + (start10 - start09));
        totalLogger.append(requestId + "getWfFieldValueEntityMap end");
    }

    /**
     * Ids below -1 are treated as variables. A variable that maps to a positive form context id is
     * shown as that form field instead. For example, -5 mapped to 123 takes the form-field branch,
     * while an unmapped -5 yields the variable label, a dot and the variable name.
     */
    private String getFieldName(Long contextId) {
        try {
            if (contextId < -1) {
                VariableMappingService variableMappingService = ServiceUtil.getService(VariableMappingServiceImpl.class, user);
                VariableMappingEntity varMappingByVarId = variableMappingService.getVarMappingByVarId(contextId, workflowId, user);
                if (varMappingByVarId != null) {
                    long contextid = DataTransUtil.getLongValue(varMappingByVarId.getContextId());
                    if (contextid > 0) {
                        contextId = contextid;
                    }
                }
            }
            StringBuilder fieldNameSb = new StringBuilder();
            if (contextId < -1) {
                VariableServiceImpl variableService = ServiceUtil.getService(VariableServiceImpl.class, user);
                VariableEntity variableInfo = variableService.getVariableInfo(contextId, user);
                String fieldName = variableInfo.getVarName();
                fieldNameSb.append(SystemEnv.getHtmlLabelName(58851, "变量")).append(".").append(fieldName);
            } else {
                // Form fields are prefixed with the detail-table or main-table label and a dot,
                // and get a deleted marker appended when the field is deleted.
                WfFormFieldEntity contextFieldInfo = wfpContextUtil.getContextFieldInfo(contextId, user);
                String fieldName = DataTransUtil.null2String(contextFieldInfo.getName());
                boolean isDetail = contextFieldInfo.isDetail();
                boolean isdel = contextFieldInfo.isDelete();
                if (isDetail) {
                    fieldNameSb.append(SystemEnv.getHtmlLabelName(63187, "明细表")).append(".");
                } else {
                    fieldNameSb.append(SystemEnv.getHtmlLabelName(63188, "主表")).append(".");
                }
                fieldNameSb.append(fieldName);
                if (isdel) {
                    fieldNameSb.append(SystemEnv.getHtmlLabelName(99376, "[已删除]"));
                }
            }
            return fieldNameSb.toString();
        } catch (Exception e) {
            logger.info("getOperator Error:", e);
            return "";
        }
    }

    private void saveOperatorLinkLog(WfpNodeBaseEntity wfpNodeBaseEntity, List<OperatorGroupEntity> operatorGroupList, List<Long> noOperatorSetGroupIds) {
        if (requestInfo != null) {
            logger.info("saveOperatorLinkLog=>requestid:" + requestId + " groupList:" + (operatorGroupList == null || operatorGroupList.isEmpty()) + " noOperatorSetGroupIds:" + noOperatorSetGroupIds);
            // The index is computed before the test-mode check, so the DAO query runs even when
            // nothing ends up being recorded.
            int currentNodeIndex = getCurrentNodeIndex(wfpNodeBaseEntity.getId());
            long logId = DataTransUtil.getLongValue(requestInfo.getLogId());
            int isTest = DataTransUtil.getIntValue(requestInfo.getRequestBaseInfo().getIsTest());
            FlowLogRuntimeDataEntity flowLogRuntimeData = requestInfo.getFlowLogRuntimeData();
            boolean needRecord = false;
            if (flowLogRuntimeData != null) {
                needRecord = flowLogRuntimeData.isNeedRecord();
            }
            // Rows are written only for non-test requests whose flow-log runtime data asks for
            // recording.
            if (isTest != 1 && needRecord) {
                //不为流程测试时记录
                List<OperatorLinkLogEntity> operatorLinkLogEntities = new ArrayList<>();
                if (operatorGroupList == null || operatorGroupList.isEmpty()) {
                    //无操作组，整个节点无操作者。
                    operatorLinkLogEntities.add(getOperatorLinkLogEntity(-1L, wfpNodeBaseEntity.getId(), requestId, logId, currentNodeIndex, LocalDateTime.now()));
                } else {
                    //有操作组但是没有操作者的组分组
                    if (!noOperatorSetGroupIds.isEmpty()) {
                        // All rows of one call share the same timestamp.
                        LocalDateTime now = LocalDateTime.now();
                        for (Long noOperatorSetGroupId : noOperatorSetGroupIds) {
                            operatorLinkLogEntities.add(getOperatorLinkLogEntity(noOperatorSetGroupId, wfpNodeBaseEntity.getId(), requestId, logId, currentNodeIndex, now));
                        }
                    }
                }

                CommandExecutorUtil.execute(new DoSaveOperatorLinkLogCmd(operatorLinkLogEntities, user));
            }
        }
    }

    /**
     * The nodeId parameter shadows the field; execute passes the mapped node's id here. Creator
     * and tenant key are taken from user, the group detail is always -1 and the type is
     * NO_GROUPORDETAIL.
     */
    private OperatorLinkLogEntity getOperatorLinkLogEntity(long groupId, long nodeId, long requestId, long requestLogId, int nodeIndex, LocalDateTime now) {
        OperatorLinkLogEntity operatorLinkLog = new OperatorLinkLogEntity();
        operatorLinkLog.setId(IdGenerator.generate());
        operatorLinkLog.setCreator(user.getUserId());
        operatorLinkLog.setDeleteType(0);
        operatorLinkLog.setUpdateTime(now);
        operatorLinkLog.setCreateTime(now);
        operatorLinkLog.setTenantKey(user.getTenantKey());
        operatorLinkLog.setGroupId(groupId);
        operatorLinkLog.setGroupdetailId(-1L);
        operatorLinkLog.setRequestId(requestId);
        operatorLinkLog.setNodeId(nodeId);
        operatorLinkLog.setNodeIndex(nodeIndex);
        operatorLinkLog.setRequestLogId(requestLogId);
        operatorLinkLog.setLinkLogType(OperatorLinkLogType.NO_GROUPORDETAIL);
        logger.info("getOperatorSetCmd getOperatorLinkLogEntity:" + JsonUtil.toJsonString(operatorLinkLog));
        return operatorLinkLog;
    }

    public int getCurrentNodeIndex(long nodeId) {
        //查询当前节点的索引
        long logId = DataTransUtil.getLongValue(requestInfo.getLogId());
        // Returns the index stored for this log and node plus one, so a stored index of 2 gives 3.
        int nodeIndex = DataTransUtil.getIntValue(operatorLinkLogDao.getNodeIndexByLogId(logId, nodeId, getTenantKey()));
        return nodeIndex + 1;//从1开始
    }

    private String getTenantKey() {
        // Replaces the user field when it is null or has no user id, which also affects later
        // calls such as user.getLanguageId().
        if (user == null || (user != null && user.getUserId() == null)) {
            user = OrgUtil.getCurrentUser();
        }
        if (user != null) {
            return user.getTenantKey();
        } else {
            // Used only when no current user could be found either.
            return TenantUtil.getCurrentTenantKey();
        }
    }
}
