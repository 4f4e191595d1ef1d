/*
 * Builds the operator data a workflow chart shows for each node. getChartNodeOperatorEntity copies
 * one operate record into a chart entity, and when asked it resolves names for robots, users, the
 * leaders of assistants and agent principals. getChartNodeOperator works out a summary string and
 * a group list for a node. Free nodes use the supplied operator info or, failing that,
 * intervention users. Other nodes use operator groups from a preloaded map or from the rest
 * service, and then end-node, robot and sub-workflow rules override the result. buildOperatorName
 * turns an entity and a count into the final label.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.datarule.utils.SpringContextUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestNodeHandlerEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.services.impl.RequestFlowPageServiceImpl;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChartNodeInfoUtil {
    private static Logger logger = LoggerFactory.getLogger(ChartNodeInfoUtil.class);
    /**
     * Fetched once when the class loads and shared by every call that needs to look up an agent
     * principal.
     */
    private static UserService userService = OrgConfig.getUserService();

    /**
     * 构建流程图节点操作者信息实体
     */
    public static ChartNodeOperatorEntity getChartNodeOperatorEntity(OperateEntity operateEntity, boolean needUserName) {
        ChartNodeOperatorEntity chartNodeOperatorEntity = new ChartNodeOperatorEntity();

        chartNodeOperatorEntity.setUserId(operateEntity.getUserId());
        if (needUserName) {
            // The robot bean is looked up only when names are wanted, so calls with needUserName
            // false skip the Spring context entirely.
            WfcRobotUtil wfcRobotUtil = SpringContextUtil.getBean(WfcRobotUtil.class);
            long userId = operateEntity.getUserId();
            String userName = "";
            // A robot id takes its name from the workflow and node it acts on; any other id is
            // resolved as an ordinary user.
            if (RobotUtil.isRoboter(userId)) {//机器人后端处理
                userName = wfcRobotUtil.getRobotName(operateEntity.getWorkflowId(),operateEntity.getNodeId(), OrgUtil.getUser(userId));
            }else{
                userName = UserUtil.getUserName(userId);
            }
            chartNodeOperatorEntity.setUserName(userName);
        }

        chartNodeOperatorEntity.setUserType(operateEntity.getUserType());
        chartNodeOperatorEntity.setBeAgentUserId(operateEntity.getBeAgentUserId());
        chartNodeOperatorEntity.setBeAgentUserType(operateEntity.getBeAgentUserType());
        // This value is replaced below for agent rows, so the copy here only stands for non-agent
        // operators.
        chartNodeOperatorEntity.setAddByUserId(operateEntity.getAddByUserId());

        //操作者为助理时记录其领导
        long leaderId = operateEntity.getLeaderId();
        // An assistant row clears beAgentUserId on the caller's operateEntity itself, so the agent
        // checks below see zero. For example, leaderId 5 with beAgentUserId 9 gives isAgent false
        // and keeps the original addByUserId.
        if (leaderId > 0) {
            operateEntity.setBeAgentUserId(0L);
            chartNodeOperatorEntity.setLeaderId(leaderId);
            chartNodeOperatorEntity.setLeaderName(UserUtil.getUserName(leaderId));
        }

        //设置该条操作者是否是 代理
        long beAgentUserId = operateEntity.getBeAgentUserId();
        // For agent rows the adder shown is whoever added the principal, not whoever added the
        // agent.
        if (beAgentUserId != 0) {
            chartNodeOperatorEntity.setAddByUserId(operateEntity.getBeAgentAddByUserId());
        }

        boolean isAgent = false;
        // When names are wanted, a row counts as agent only if the principal user can be found.
        // Without names, any positive principal id is enough.
        if (needUserName) {
            if (beAgentUserId > 0) {
                WeaUser beAgentOperator = userService.getUserById(beAgentUserId);
                if (beAgentOperator != null) {
                    isAgent = true;
                    chartNodeOperatorEntity.setBeAgentUserName(beAgentOperator.getUserName());// 被代理人
                }
            }
        } else {
            if (beAgentUserId > 0) isAgent = true;
        }

        chartNodeOperatorEntity.setAgent(isAgent);

        // The three times go through the same formatter, so the chart shows receive, view and
        // planned finish times in one format.
        chartNodeOperatorEntity.setReceiveDateTime(DateTimeUtil.format(operateEntity.getReceiveDatetime()));// 接收时间
        chartNodeOperatorEntity.setViewDateTime(DateTimeUtil.format(operateEntity.getFirstViewDatetime()));// 查看时间
        chartNodeOperatorEntity.setPlanFinishDateTime(DateTimeUtil.format(operateEntity.getPlanFinishDateTime()));// 计划完成时间

        return chartNodeOperatorEntity;
    }

    /**
     * 获取流程图节点操作者显示信息及操作者组列表
     */
    public static Map<String, Object> getChartNodeOperator(long requestId, WfpPathEntity wfpPathEntity, WfpNodeBaseEntity nodeBaseEntity, WeaUser creator, OperatorSetRest operatorSetRest, Map<Long, List<OperatorInfoEntity>> freeNode_OperatorInfoEntities) {
        // Passing a null group map makes every non-free node read its groups through
        // operatorSetRest.
        return getChartNodeOperator(requestId, wfpPathEntity, nodeBaseEntity, creator, operatorSetRest, freeNode_OperatorInfoEntities, null);
    }

    /**
     * The same, with the flow's operator groups already read (by node id); a node the map does not
     * hold reads its groups through operatorSetRest.
     */
    public static Map<String, Object> getChartNodeOperator(long requestId, WfpPathEntity wfpPathEntity, WfpNodeBaseEntity nodeBaseEntity, WeaUser creator, OperatorSetRest operatorSetRest, Map<Long, List<OperatorInfoEntity>> freeNode_OperatorInfoEntities, Map<Long, List<OperatorGroupEntity>> operatorGroupMap) {
        // The caller reads the two keys "operatorStr" and "operatorGroupEntityList" from this map.
        Map<String, Object> result = new HashMap<>();

        long workflowId = wfpPathEntity.getId();
        List<OperatorGroupEntity> operatorGroupEntityList = new ArrayList<>();//操作者组列表信息
        String operatorStr = "";
        long nodeId = nodeBaseEntity.getId();
        try {
            if (NodeUtil.isFreeNode(nodeBaseEntity)) {
                // The suffix appears only for more than one operator. With 3 entries the label is
                // the first user's name, then the "等" label, then 3, then the "人" label. With 1
                // entry it is the bare name.
                String suffix = freeNode_OperatorInfoEntities.get(nodeId).size() > 1 ? SystemEnv.getHtmlLabelName(68898L, "等") + (freeNode_OperatorInfoEntities.get(nodeId).size()) + SystemEnv.getHtmlLabelName(68899L, "人") : "";
                if (freeNode_OperatorInfoEntities.get(nodeId).size() > 0) {
                    operatorStr = OrgUtil.getUser(freeNode_OperatorInfoEntities.get(nodeId).get(0).getUserId()).getUserName() + suffix;
                } else {//没有操作者信息时取干预人员
                    // Used only when the node has an operator list that is empty. The same suffix
                    // rule is then applied to the intervention users.
                    List<RequestNodeHandlerEntity> etFreeNodeOperator = getEtFreeNodeOperator(requestId, nodeId, creator);
                    suffix = etFreeNodeOperator.size() > 1 ? SystemEnv.getHtmlLabelName(68898L, "等") + (etFreeNodeOperator.size()) + SystemEnv.getHtmlLabelName(68899L, "人") : "";
                    if (etFreeNodeOperator.size() > 0) {
                        operatorStr = etFreeNodeOperator.get(0).getName() + suffix;
                    }
                }
            } else {
                // Node id 0 and the fork start and end nodes get no groups, so they return an
                // empty string and an empty list.
                if (nodeId != 0 && nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_START && nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_END) {
                    // The preloaded map is used only when it holds the node id; a key mapped to
                    // null still yields null, which the next check handles.
                    operatorGroupEntityList = operatorGroupMap != null && operatorGroupMap.containsKey(nodeId)
                            ? operatorGroupMap.get(nodeId) : operatorSetRest.getOperatorGroup(workflowId, nodeId, creator.getUserId());
                    if (operatorGroupEntityList != null && operatorGroupEntityList.size() > 0) {
                        operatorStr = operatorGroupEntityList.get(0).getGroupName();
                        long groupid = operatorGroupEntityList.get(0).getId();
                        // A group with an empty name gets its display name resolved through the
                        // rest service from the node, group id and creator.
                        if ("".equals(operatorStr)) {
                            operatorStr = operatorSetRest.getGroupName(nodeId, groupid, creator);
                        }
                    }
                }
            }
            if (NodeUtil.isFree(nodeId)) {
                // An ET-sourced free end node with no operator shows the initiator label plus a
                // marker suffix. Because operatorStr is then non-empty, the personal-flow rule
                // below is skipped.
                if (DataSrcEnum.ET.getValue() == nodeBaseEntity.getDatasrc()) {
                    if ("".equals(operatorStr) && nodeBaseEntity.getNodeType() == WfpNodeType.END && creator != null) {
                        operatorStr = SystemEnv.getHtmlLabelName(62881L, "流程发起人") + "_et_end_node";
                    }
                }
            }
            if ("".equals(operatorStr) && nodeBaseEntity.getNodeType() == WfpNodeType.END && creator != null) {
                // Only personal flows fall back to the creator's name on an end node; other belong
                // types leave the string empty.
                if (wfpPathEntity.getBaseInfo().getBelongType() == WfpBelongType.PERSONAL) {
                    operatorStr = creator.getUserName();
                }
            }
            // Robot and sub-workflow nodes always end with no operator text and no groups,
            // whatever the branches above set.
            if (RobotUtil.isRobotNode(nodeBaseEntity.getNodeType()) || nodeBaseEntity.getNodeType() == WfpNodeType.SUB_WF) {
                operatorGroupEntityList = new ArrayList<>();
                operatorStr = "";
            }
        } catch (Exception e) {
            // Any failure is logged at info level, and the result keeps whatever string and list
            // were set before the exception.
            logger.info("{}获取节点操作者报错，nodeId：{}", requestId, nodeId, e);
        }
        result.put("operatorStr", operatorStr);
        result.put("operatorGroupEntityList", operatorGroupEntityList);

        return result;
    }


    /**
     * 取得自由节点的干预人员信息
     */
    public static List<RequestNodeHandlerEntity> getEtFreeNodeOperator(long requestId, long nodeId, WeaUser user) {
        // The service is obtained in the context of the given user, here the request creator.
        RequestFlowPageServiceImpl requestFlowPageService = ServiceUtil.getService(RequestFlowPageServiceImpl.class, user);
        Map<String, Object> params = new HashMap<>();
        params.put("requestId", requestId);
        params.put("nodeId", nodeId);
        Map<String, Object> interventionUsers = requestFlowPageService.getInterventionUsers(params);
        List<RequestNodeHandlerEntity> requestNodeHandlerEntityList = new ArrayList<>();
        try {
            // The cast is unchecked. A missing map or a non-list value throws, is logged, and the
            // empty list is returned; a missing "data" key returns null.
            requestNodeHandlerEntityList = (List<RequestNodeHandlerEntity>) interventionUsers.get("data");
        } catch (Exception e) {
            logger.error("err", e);
        }
        return requestNodeHandlerEntityList;
    }

    /**
     * An assistant suffix takes precedence over agent formatting, and a count above one wraps the
     * result in the localized "{0}等{1}人" template. For example, "Li" with count 3 gives "Li等3人"
     * under the default template.
     */
    public static String buildOperatorName(ChartNodeOperatorEntity chartNodeOperatorEntity, int count, WeaUser currentUser) {
        String operatorName = DataTransUtil.null2String(chartNodeOperatorEntity.getUserName());
        String beAgentUserName = DataTransUtil.null2String(chartNodeOperatorEntity.getBeAgentUserName());

        try {
            // 生成操作者信息串和代理信息串
            if (chartNodeOperatorEntity.getLeaderId() > 0) {
                // Labels here use the viewing user's language and tenant rather than the system
                // default.
                operatorName += "(" + SystemEnv.getHtmlLabelName(175389L, currentUser.getLanguageId(), currentUser.getTenantKey(), "助理") + ")";
            } else if (!"".equals(beAgentUserName)) {
                operatorName = AgentUtil.formatAgent(beAgentUserName, chartNodeOperatorEntity.getUserName());
            }
            if (count > 1) {
                // quoteReplacement keeps a "$" or "\" in a user name from being read as a group
                // reference by replaceAll.
                operatorName = SystemEnv.getHtmlLabelName(68103L, currentUser.getLanguageId(), currentUser.getTenantKey(), "{0}等{1}人").replaceAll("\\{0\\}", Matcher.quoteReplacement(operatorName)).replaceAll("\\{1\\}", count + "");
            }
        } catch (Exception e) {
            // On failure the name built so far is returned, so a label may lack its assistant or
            // count part.
            logger.info("流程图获取节点信息，生成名称失败！" + e);
        }
        return operatorName;
    }
}
