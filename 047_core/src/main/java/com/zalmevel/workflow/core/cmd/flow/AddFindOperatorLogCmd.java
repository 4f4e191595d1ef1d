/*
 * Records which operators the engine found for a request's next node, as special-operator main
 * rows with detail rows and as operator link logs. The constructor picks the mode. The list-based
 * one selects paths: it writes a SELECT_FLOW main row and its operator details for each candidate
 * next node. The temp-data one loads operators: it picks one of the last-round, end-node,
 * start/wait/robot or free-node add-sign cases, then logs added-sign operators. Main and detail
 * rows are written synchronously through the two DAOs, while link logs go to a thread pool and are
 * saved through the remote operator-info service.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.LastRoundOperatorEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorLinkLogType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFreeNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.FlowOptGroupDetailOperatorBo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.EndOperatorEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.FreeNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.SpecialOperatorDtLogBo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.SpecialOperatorEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.SpecialOperatorLogBo;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorLinkLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flowdetaillog.FlowOptGroupDtOperatorLogDao;
import com.zalmevel.workflow.core.dao.flowdetaillog.SpecialOperatorLogDao;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class AddFindOperatorLogCmd extends RequestFlowCommonCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Set only by the path-selection constructor; when false, run takes the load branch, which
     * reads flowTempData.
     */
    private boolean selectFlow;

    @Autowired
    SpecialOperatorLogDao specialOperatorLogDao;
    @Autowired
    FlowOptGroupDtOperatorLogDao flowOptGroupDtOperatorLogDao;

    /**
     * Set only by the load-mode constructor; run's load branch, getOperatorInfoEntity and
     * getLastRound all read it, so they only make sense in that mode.
     */
    private RequestFlowTempDataEntity flowTempData;

    /**
     * Candidate next nodes with their operators, set only by the path-selection constructor.
     */
    private List<RequestNextNodeInfoEntity> nextNodeInfoEntities;

    /**
     * Remote service that addLog calls from the detail-log pool thread to persist link logs.
     */
    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    /**
     * Load mode: selectFlow stays false and nextNodeInfoEntities stays null, so run uses
     * flowTempData.
     */
    public AddFindOperatorLogCmd(RequestRuntimeDataEntity runtimeData, RequestFlowTempDataEntity flowTempData) {
        super(runtimeData);
        this.flowTempData = flowTempData;
    }

    /**
     * Path-selection mode: run walks this list only when selectFlow is true.
     */
    public AddFindOperatorLogCmd(RequestRuntimeDataEntity runtimeData, List<RequestNextNodeInfoEntity> nextNodeInfoEntities, boolean selectFlow) {
        super(runtimeData);
        this.nextNodeInfoEntities = nextNodeInfoEntities;
        this.selectFlow = selectFlow;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            run();
        } catch (Exception e) {
            logger.error("addFindOperatorLog err", e);
            return false;
        } finally {
            flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        }
        return true;
    }

    /**
     * Hands the save to the detail-log thread pool, so the caller does not wait and exceptions in
     * the task never reach execute's catch; the lambda reads the list when the task runs, and an
     * empty list skips the remote call.
     */
    private void addLog(List<OperatorLinkLogEntity> operatorLinkLogEntities, final WeaUser user) {
        WfcThreadPoolUtil.getDetailLogThreadPool().execute(() -> {
            if (operatorLinkLogEntities.size() > 0) {
                logger.info("requestId:{},saveOperatorLinkLog--->{}", runtimeData.getRequestId(), JSON.toJSONString(operatorLinkLogEntities));
                operatorInfoRest.saveOperatorLinkLog(operatorLinkLogEntities, user);
            }
        });
    }

    private void run() {
        // Prediction-only calculations leave no operator log at all.
        if (runtimeData.getCalFlowInfoGlobalEntity().getStartCalFlowInfoType() == CalFlowInfoTypeEnum.CAN_ONLY_PREDICT) {
            return;
        }
        // Respects the runtime switch that turns off flow-log recording.
        if (!runtimeData.getFlowLogRuntimeData().isNeedRecord()) {
            return;
        }
        // One timestamp is shared by every main and detail row written in this run, so they carry
        // identical create and update times.
        LocalDateTime now = LocalDateTime.now();
        if (selectFlow) {  //选路径
            if (CollectionUtils.isEmpty(nextNodeInfoEntities)) {  //没有路径
                return;
            }
            // Each candidate node gets its own SELECT_FLOW main row, and the id generated for it
            // in getSpecial becomes the mainId of the detail rows that insertOperator writes.
            for (RequestNextNodeInfoEntity nextNodeInfoEntity : nextNodeInfoEntities) {
                SpecialOperatorLogBo lastRound = getSelectFLow(now, nextNodeInfoEntity.getNextNode().getId());
                specialOperatorLogDao.insert(lastRound);
                List<OperatorInfoEntity> operatorInfoEntityList = nextNodeInfoEntity.getNodeOperators();
                insertOperator(operatorInfoEntityList, now, lastRound.getId());
            }
        } else {   //加载
            WfpNodeEntity nextNode = flowTempData.getNextNode();
            LastRoundOperatorEnum lastLoadOperatorType = flowTempData.getLastLoadOperatorType();
            List<OperatorInfoEntity> operatorInfoEntityList = flowTempData.getNodeFilteredOperates();
            // With no filtered operators nothing is logged in load mode; this return also skips
            // the add-sign block further down.
            if (CollectionUtils.isEmpty(operatorInfoEntityList)) {
                return;
            }
            // The cases are checked in order and only one runs: a last-round type wins over the
            // end-node flag, which wins over the node type check, which wins over free-node
            // add-sign.
            if (lastLoadOperatorType != null) {  //最后一轮
                SpecialOperatorLogBo lastRound = getLastRound(now, flowTempData.getNextNode().getId());
                specialOperatorLogDao.insert(lastRound);
                insertOperator(operatorInfoEntityList, now, lastRound.getId());
            } else if (flowTempData.isEndNodeAddOperator()) {   //结束
                SpecialOperatorLogBo endFLow = getEndFLow(now, flowTempData.getNextNode().getId());
                specialOperatorLogDao.insert(endFLow);
                insertEndOperator(operatorInfoEntityList, now, endFLow.getId());
            } else if (nextNode.getNodeType() == WfpNodeType.START || nextNode.getNodeType() == WfpNodeType.WAIT || nextNode.getNodeType() == WfpNodeType.ROBOT) {  //开始、等待、机器人节点
                OperatorLinkLogEntity operatorLinkLogEntity = initOperatorLinkLog();
                Map<String, Object> operatorSet = new HashMap<>();
                operatorSet.put("isOpen", true);
                operatorSet.put("orders", "0.0");
                if (nextNode.getNodeType() == WfpNodeType.WAIT || nextNode.getNodeType() == WfpNodeType.ROBOT) {
                    // Wait and robot nodes credit the step to the robot user derived from the
                    // current user, and the link log's group id is the enum's value rather than a
                    // generated id.
                    WeaUser roboter = RobotUtil.getRoboter(user);
                    operatorSet.put("itemName", roboter.getUserName());
                    operatorSet.put("operatorInfo", Collections.singletonList(new OperatorInfoEntity(roboter.getUserId(), UserType.USER)));
                    operatorLinkLogEntity.setLinkLogType(OperatorLinkLogType.ROBOT);
                    operatorLinkLogEntity.setGroupId(OperatorLinkLogType.ROBOT.getValue());
                } else if (nextNode.getNodeType() == WfpNodeType.START) {
                    operatorSet.put("groupType", OperatorItemType.HRM_GENERAL_HRMRESOURCE.getType());
                    // The creator is taken as the first filtered operator; the list is known to be
                    // non-empty from the check above.
                    long userId = operatorInfoEntityList.get(0).getUserId();
                    operatorSet.put("itemName", OrgUtil.getUser(userId).getUserName());
                    operatorSet.put("operatorInfo", Collections.singletonList(new OperatorInfoEntity(userId, UserType.USER)));
                    operatorLinkLogEntity.setLinkLogType(OperatorLinkLogType.CREATOR);
                    operatorLinkLogEntity.setGroupId(OperatorLinkLogType.CREATOR.getValue());
                }
                operatorLinkLogEntity.setOperatorSet(JSON.toJSONString(operatorSet));
                operatorLinkLogEntity.setNodeId(nextNode.getId());
                operatorLinkLogEntity.setRequestLogId(runtimeData.getLogId());
                addLog(Collections.singletonList(operatorLinkLogEntity), user);
            } else if (flowTempData.isFreeNodeOperator()) {  //自由节点加签
                List<OperatorLinkLogEntity> operatorLinkLogEntities = new ArrayList<>();
                // The free-node operators for this node are looked up by next node id, and the
                // first entry's sign order then governs the grouping of all of them.
                List<RequestFreeNodeOperatorEntity> requestFreeNodeOperatorEntities = flowTempData.getNodeFreeNodeOperators().get(nextNode.getId());
                // In IN_TURN mode parsing removes entries from this list, so the size read for
                // reduce below is the size after pruning.
                Map<String, Object> parseMap = parseFreeNodeOperators(requestFreeNodeOperatorEntities);
                SignOrder signOrder = requestFreeNodeOperatorEntities.get(0).getSignOrder();
                long ccGroupId = IdGenerator.generate();
                long signMaxGroupId = 0;
                // Non-CC groups get ccGroupId minus a counter that starts at size-1 and falls by
                // one per non-CC group, while CC groups take ccGroupId without decrementing.
                // Example: entries SIGN A, SIGN B of another type, CC_SUBMIT C give reduce 2, so A
                // gets ccGroupId-2, B gets ccGroupId-1 and C gets ccGroupId.
                int reduce = requestFreeNodeOperatorEntities.size() - 1;
                Object freeNodeOperators = parseMap.get("freeNodeOperators");

                // The cast below relies on parseFreeNodeOperators storing an ArrayList of
                // FreeNodeOperatorEntity under this key.
                if (freeNodeOperators != null && freeNodeOperators instanceof ArrayList<?>) {
                    for (FreeNodeOperatorEntity freeNodeOperator : ((ArrayList<FreeNodeOperatorEntity>) freeNodeOperators)) {
                        String itemName = "";
                        // IN_TURN groups share the combined label built during parsing; other
                        // groups are named from their own object ids.
                        if (freeNodeOperator.getSignOrder() == SignOrder.IN_TURN) {
                            itemName = DataTransUtil.null2String(parseMap.get("itemName"));
                        } else {
                            itemName = getItemName(freeNodeOperator.getOperatorItemType(), freeNodeOperator.getObjId());
                        }
                        long groupId = (freeNodeOperator.getSignOrder() == SignOrder.CC_SUBMIT || freeNodeOperator.getSignOrder() == SignOrder.CC_NO_SUBMIT) ? ccGroupId : ccGroupId - (reduce--);

                        // Tracks the group id of the most recent SIGN group, which CC groups
                        // processed after it reuse; it stays 0 if none has been seen.
                        if (freeNodeOperator.getSignOrder() == SignOrder.SIGN) {
                            signMaxGroupId = groupId;
                        }
                        List<OperatorInfoEntity> operatorInfos;
                        long userGroupId = 0L;
                        // The first entry's sign order takes precedence: for IN_TURN or NO_SIGN
                        // every group's operators use ccGroupId. Otherwise CC groups attach to
                        // signMaxGroupId and the others to their own groupId, and a 0 here makes
                        // getOperatorLinkLogEntity generate a fresh group id.
                        if (signOrder == SignOrder.IN_TURN || signOrder == SignOrder.NO_SIGN) {
                            userGroupId = ccGroupId;
                            operatorInfos = trans2OperatorInfos(freeNodeOperator, ccGroupId);
                        } else if (freeNodeOperator.getSignOrder() == SignOrder.CC_SUBMIT || freeNodeOperator.getSignOrder() == SignOrder.CC_NO_SUBMIT) {
                            userGroupId = signMaxGroupId;
                            operatorInfos = trans2OperatorInfos(freeNodeOperator, signMaxGroupId);
                        } else {
                            userGroupId = groupId;
                            operatorInfos = trans2OperatorInfos(freeNodeOperator, groupId);
                        }

                        // IN_TURN items pass no item type, so their link log carries no groupType.
                        OperatorLinkLogEntity operatorLinkLogEntity = getOperatorLinkLogEntity(freeNodeOperator.getSignOrder(), freeNodeOperator.getSignOrder() == SignOrder.IN_TURN ? null : freeNodeOperator.getOperatorItemType(), operatorInfos, userGroupId,
                                itemName, nextNode.getId(), OperatorLinkLogType.ADD_NODE);
                        operatorLinkLogEntities.add(operatorLinkLogEntity);
                    }
                }
                addLog(operatorLinkLogEntities, user);
            }
            // Runs after whichever load case ran above, but not after the early returns.
            List<OperatorInfoEntity> addSignOperators = flowTempData.getAddSignOperators();  //加签人
            if (addSignOperators.size() > 0) {
                List<OperatorLinkLogEntity> operatorLinkLogEntities = new ArrayList<>();
                // Groups the added-sign operators by group detail id, keeping first-seen order
                // through LinkedHashMap, so there is one ADD_OPERATOR link log per detail group;
                // its sign order and group id come from the group's first operator.
                Map<Long, List<OperatorInfoEntity>> optDtOperator = addSignOperators.stream().collect(Collectors.groupingBy(OperatorInfoEntity::getGroupDetailId, LinkedHashMap::new, Collectors.toList()));
                optDtOperator.forEach((optDtId, operatorInfos) -> {
                    List<Long> userIdList = operatorInfos.stream().map(OperatorInfoEntity::getUserId).collect(Collectors.toList());
                    String itemName = getItemName(userIdList);
                    OperatorLinkLogEntity operatorLinkLogEntity = getOperatorLinkLogEntity(operatorInfos.get(0).getSignOrder(), OperatorItemType.HRM_GENERAL_HRMRESOURCE, operatorInfos, operatorInfos.get(0).getGroupId(), itemName, nextNode.getId(), OperatorLinkLogType.ADD_OPERATOR);
                    operatorLinkLogEntities.add(operatorLinkLogEntity);
                });
                addLog(operatorLinkLogEntities, user);
            }
        }
    }

    /**
     * Merges entries that share both item type and sign order into one FreeNodeOperatorEntity that
     * collects their object ids and user ids. It returns a map with signOrder, freeNodeOperators
     * and, in IN_TURN mode only, itemName, and it mutates the caller's list in that mode.
     */
    private Map<String, Object> parseFreeNodeOperators(List<RequestFreeNodeOperatorEntity> requestFreeNodeOperatorEntities) {
        Map<String, Object> map = new HashMap<>();
        SignOrder signOrder = requestFreeNodeOperatorEntities.get(0).getSignOrder();
        map.put("signOrder", signOrder);
        // The combined label is built before pruning, so it names every non-CC entry. Then only
        // the first entry and the CC entries survive. Example: IN_TURN A, IN_TURN B, CC_SUBMIT C
        // gives a label naming A and B, and the list becomes A, C.
        if (signOrder == SignOrder.IN_TURN) {   //依次逐个处理时只保留第一条及抄送
            String itemName = getInTurnItemName(requestFreeNodeOperatorEntities);
            map.put("itemName", itemName);
            int i = 0;
            for (Iterator<RequestFreeNodeOperatorEntity> iterator = requestFreeNodeOperatorEntities.iterator(); iterator.hasNext(); ) {
                RequestFreeNodeOperatorEntity requestFreeNodeOperator = iterator.next();
                // The first element is kept whatever its own sign order, because the
                // post-increment compares the old value of i.
                if (i++ == 0) continue;
                if (requestFreeNodeOperator.getSignOrder() == SignOrder.CC_NO_SUBMIT || requestFreeNodeOperator.getSignOrder() == SignOrder.CC_SUBMIT)
                    continue;
                iterator.remove();
            }
        }
        List<FreeNodeOperatorEntity> freeNodeOperatorEntities = new ArrayList<>();
        for (RequestFreeNodeOperatorEntity requestFreeNodeOperatorEntity : requestFreeNodeOperatorEntities) {
            boolean hasType = false;
            OperatorItemType operatorItemType = requestFreeNodeOperatorEntity.getOperatorItemType();
            // A linear scan over the groups built so far, so groups keep the order in which each
            // type and sign-order pair first appears.
            for (FreeNodeOperatorEntity freeNodeOperatorEntity : freeNodeOperatorEntities) {
                if (freeNodeOperatorEntity.getOperatorItemType() == operatorItemType && freeNodeOperatorEntity.getSignOrder() == requestFreeNodeOperatorEntity.getSignOrder()) {
                    // The entry's object id is parsed with Long.valueOf; a non-numeric id throws,
                    // which execute turns into a false result.
                    freeNodeOperatorEntity.getObjId().add(Long.valueOf(requestFreeNodeOperatorEntity.getObjId()));
                    freeNodeOperatorEntity.getUserIds().addAll(requestFreeNodeOperatorEntity.getUserIds());
                    hasType = true;
                    break;
                }
            }
            if (!hasType) {
                FreeNodeOperatorEntity freeNodeOperatorEntity = new FreeNodeOperatorEntity();
                freeNodeOperatorEntity.setOperatorItemType(operatorItemType);
                freeNodeOperatorEntity.getObjId().add(Long.valueOf(requestFreeNodeOperatorEntity.getObjId()));
                freeNodeOperatorEntity.getUserIds().addAll(requestFreeNodeOperatorEntity.getUserIds());
                freeNodeOperatorEntity.setSignOrder(requestFreeNodeOperatorEntity.getSignOrder());
                freeNodeOperatorEntities.add(freeNodeOperatorEntity);
            }
        }
        map.put("freeNodeOperators", freeNodeOperatorEntities);
        return map;
    }

    /**
     * Builds the localized approver label, a colon, then each non-CC entry's name followed by a
     * comma. Example: A and B give "label:A,B".
     */
    private String getInTurnItemName(List<RequestFreeNodeOperatorEntity> requestFreeNodeOperatorEntities) {
        StringBuffer sb = new StringBuffer();
        sb.append(SystemEnv.getHtmlLabelName(237794, user.getLanguageId(), "审批人员"));
        sb.append(":");
        for (RequestFreeNodeOperatorEntity requestFreeNodeOperatorEntity : requestFreeNodeOperatorEntities) {
            if (requestFreeNodeOperatorEntity.getSignOrder() == SignOrder.CC_SUBMIT || requestFreeNodeOperatorEntity.getSignOrder() == SignOrder.CC_NO_SUBMIT)
                continue;
            sb.append(getItemName(requestFreeNodeOperatorEntity.getOperatorItemType(), requestFreeNodeOperatorEntity.getObjId()));
            sb.append(",");
        }
        if (requestFreeNodeOperatorEntities.size() > 0) {
            // Cuts the last character, which is the trailing comma whenever at least one non-CC
            // name was appended.
            return sb.substring(0, sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Every merged item gets one new group detail id that all its operators share; users with no
     * filtered operator of the same sign order are dropped, so the result can be shorter than the
     * user list or empty.
     */
    private List<OperatorInfoEntity> trans2OperatorInfos(FreeNodeOperatorEntity freeNodeOperator, long groupId) {
        List<OperatorInfoEntity> operateInfos = new ArrayList<>();
        long groupDtId = IdGenerator.generate();
        for (Long userId : freeNodeOperator.getUserIds()) {
            SignOrder signOrder = freeNodeOperator.getSignOrder();
            OperatorInfoEntity operatorInfoEntity = getOperatorInfoEntity(userId, signOrder, freeNodeOperator.getOperatorItemType(), groupId, groupDtId);
            if (operatorInfoEntity != null) {
                operateInfos.add(operatorInfoEntity);
            }
        }
        return operateInfos;
    }

    /**
     * Matches on user id and sign order together, and the first match wins; the properties are
     * copied onto a new object so the entries in the filtered list keep their original group
     * fields.
     */
    private OperatorInfoEntity getOperatorInfoEntity(long userId, SignOrder signOrder, OperatorItemType operatorItemType, long groupId, long groupDtId) {
        List<OperatorInfoEntity> operatorInfoEntityList = flowTempData.getNodeFilteredOperates();
        for (OperatorInfoEntity operatorInfoEntity : operatorInfoEntityList) {
            if (operatorInfoEntity.getUserId() == userId && operatorInfoEntity.getSignOrder() == signOrder) {
                OperatorInfoEntity operatorInfo = new OperatorInfoEntity();
                BeanUtils.copyProperties(operatorInfoEntity, operatorInfo);
                operatorInfo.setGroupDetailType(operatorItemType);
                operatorInfo.setGroupDetailId(groupDtId);
                operatorInfo.setGroupId(groupId);
                return operatorInfo;
            }
        }
        return null;
    }

    /**
     * Serializes the operator set to JSON for the link log. An empty operator list adds a
     * localized "operator not found" reason, a group id of zero or below is replaced by a fresh
     * id, and the group detail id comes from the first operator or is freshly generated when there
     * are none.
     */
    private OperatorLinkLogEntity getOperatorLinkLogEntity(SignOrder signOrder, OperatorItemType operatorItemType, List<OperatorInfoEntity> operatorInfos, long groupId,
                                                           String itemName, long nodeId, OperatorLinkLogType linkLogType) {
        OperatorLinkLogEntity operatorLinkLogEntity = initOperatorLinkLog();
        Map<String, Object> operatorSet = new HashMap<>();
        operatorSet.put("isOpen", true);
        operatorSet.put("itemName", itemName);
        operatorSet.put("signOrder", signOrder);
        operatorSet.put("signOrderCN", SystemEnv.getHtmlLabelName(signOrder.getLabelId(), user.getLanguageId(), signOrder.getDesc()));
        if (CollectionUtils.isEmpty(operatorInfos)) {
            operatorSet.put("reasons", SystemEnv.getHtmlLabelName(240409, user.getLanguageId(), "节点操作者无法找到"));
        }
        // For ADD_OPERATOR the user source is set in place on the passed objects, which are
        // elements of flowTempData's add-sign list.
        if (linkLogType == OperatorLinkLogType.ADD_OPERATOR) {
            operatorSet.put("operatorInfo", getOperatorInfos(operatorInfos));
        } else {
            operatorSet.put("operatorInfo", operatorInfos);
        }
        if (operatorItemType != null) {
            operatorSet.put("groupType", operatorItemType.getType());
        }
        operatorLinkLogEntity.setOperatorSet(JSON.toJSONString(operatorSet));
        operatorLinkLogEntity.setLinkLogType(linkLogType);
        operatorLinkLogEntity.setGroupId(groupId <= 0 ? IdGenerator.generate() : groupId);
        operatorLinkLogEntity.setGroupdetailId(CollectionUtils.isEmpty(operatorInfos) ? IdGenerator.generate() : operatorInfos.get(0).getGroupDetailId());
        operatorLinkLogEntity.setNodeId(nodeId);
        operatorLinkLogEntity.setRequestLogId(runtimeData.getLogId());
        return operatorLinkLogEntity;
    }

    /**
     * Fills the audit fields every link log shares: a new id, creator and tenant from the current
     * user, equal create and update times, and the request id.
     */
    private OperatorLinkLogEntity initOperatorLinkLog() {
        OperatorLinkLogEntity operatorLinkLogEntity = new OperatorLinkLogEntity();
        operatorLinkLogEntity.setId(IdGenerator.generate());
        operatorLinkLogEntity.setCreator(user.getUserId());
        operatorLinkLogEntity.setTenantKey(user.getTenantKey());
        operatorLinkLogEntity.setDeleteType(0);
        LocalDateTime now = LocalDateTime.now();
        operatorLinkLogEntity.setCreateTime(now);
        operatorLinkLogEntity.setUpdateTime(now);
        operatorLinkLogEntity.setRequestId(runtimeData.getRequestId());
        return operatorLinkLogEntity;
    }

    /**
     * Joins the name of each object id with commas, dropping the trailing comma; an empty id list
     * yields an empty string.
     */
    private String getItemName(OperatorItemType operatorItemType, List<Long> objIds) {
        StringBuffer sb = new StringBuffer();
        for (Long objId : objIds) {
            sb.append(getItemName(operatorItemType, objId.longValue()));
            sb.append(",");
        }
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    /**
     * Only the four listed item types resolve to a name, through user, department or group
     * lookups; any other type falls through to an empty string.
     */
    private String getItemName(OperatorItemType operatorItemType, long objId) {
        switch (operatorItemType) {
            case HRM_GENERAL_OUTTER:
            case HRM_GENERAL_HRMRESOURCE:
                return OrgUtil.getUser(objId).getUserName();
            case HRM_GENERAL_DEPARTMENT:
                return OrgUtil.getDepartMent(objId).getDepartMentName();
            case HRM_GENERAL_GROUP:
                return OrgConfig.getGroupService().getGroupByGroupId(objId).getGroupName();
        }
        return "";
    }

    /**
     * Fetches all users in one OrgUtil call and joins their names with commas in the order the
     * lookup returns them.
     */
    private String getItemName(List<Long> userIds) {
        List<WeaUser> userList = OrgUtil.getUserList(userIds);
        List<String> userNames = userList.stream().map(WeaUser::getUserName).collect(Collectors.toList());
        return StringUtils.join(userNames, ",");
    }

    /**
     * Changes the given objects in place and returns the same list.
     */
    private List<OperatorInfoEntity> getOperatorInfos(List<OperatorInfoEntity> operatorInfoEntities) {
        for (OperatorInfoEntity operatorInfoEntity : operatorInfoEntities) {
            operatorInfoEntity.setUserSource(OperateUserSourceEnum.ADD_SIGN);
        }
        return operatorInfoEntities;
    }

    private SpecialOperatorLogBo getSelectFLow(LocalDateTime now, long nodeId) {
        SpecialOperatorLogBo specialOperatorLogBo = getSpecial(now, nodeId);
        specialOperatorLogBo.setSpecialType(SpecialOperatorEnum.SELECT_FLOW);
        return specialOperatorLogBo;
    }

    private SpecialOperatorLogBo getEndFLow(LocalDateTime now, long nodeId) {
        SpecialOperatorLogBo specialOperatorLogBo = getSpecial(now, nodeId);
        specialOperatorLogBo.setSpecialType(SpecialOperatorEnum.END_FLOW);
        return specialOperatorLogBo;
    }

    /**
     * Besides the LAST_ROUND type, this records which last-round kind applied, read from
     * flowTempData, so it is only used in load mode.
     */
    private SpecialOperatorLogBo getLastRound(LocalDateTime now, long nodeId) {
        SpecialOperatorLogBo specialOperatorLogBo = getSpecial(now, nodeId);
        specialOperatorLogBo.setSpecialType(SpecialOperatorEnum.LAST_ROUND);
        specialOperatorLogBo.setLastRoundType(flowTempData.getLastLoadOperatorType());
        return specialOperatorLogBo;
    }

    /**
     * Builds a main row's shared fields; the id generated here is the mainId that the detail rows
     * and the group-detail count row point back to.
     */
    private SpecialOperatorLogBo getSpecial(LocalDateTime now, long nodeId) {
        SpecialOperatorLogBo specialOperatorLogBo = new SpecialOperatorLogBo();
        specialOperatorLogBo.setId(IdGenerator.generate());
        specialOperatorLogBo.setDeleteType(0);
        specialOperatorLogBo.setCreator(user.getUserId());
        specialOperatorLogBo.setCreateTime(now);
        specialOperatorLogBo.setUpdateTime(now);
        specialOperatorLogBo.setTenantKey(user.getTenantKey());
        specialOperatorLogBo.setLogId(runtimeData.getLogId());
        specialOperatorLogBo.setNodeId(nodeId);
        return specialOperatorLogBo;
    }

    /**
     * Each operator is classified in order as CC_SUBMIT, CC_NO_SUBMIT, request creator, or else
     * end operator, and showOrder is the category's code, so rows sort by category rather than by
     * input position. Example: a creator who is also CC_SUBMIT is recorded as CC_FEED.
     */
    private void insertEndOperator(List<OperatorInfoEntity> operatorInfoEntityList, LocalDateTime now, long mainId) {
        if (CollectionUtils.isEmpty(operatorInfoEntityList)) {
            return;
        }
        List<SpecialOperatorDtLogBo> specialOperatorDtLogBos = new ArrayList<>();
        for (OperatorInfoEntity operatorInfo : operatorInfoEntityList) {
            SignOrder signOrder = operatorInfo.getSignOrder();
            long userId = operatorInfo.getUserId();
            SpecialOperatorDtLogBo specialOperatorDtLogBo = initSpecialOperatorDt(now);
            specialOperatorDtLogBo.setMainId(mainId);
            specialOperatorDtLogBo.setUserId(userId);
            if (signOrder == SignOrder.CC_SUBMIT) {
                specialOperatorDtLogBo.setEndOperatorType(EndOperatorEnum.CC_FEED);
            } else if (signOrder == SignOrder.CC_NO_SUBMIT) {
                specialOperatorDtLogBo.setEndOperatorType(EndOperatorEnum.CC_NO_FEED);
            } else if (userId == runtimeData.getRequestBaseInfo().getCreator()) {
                specialOperatorDtLogBo.setEndOperatorType(EndOperatorEnum.CREATOR);
            } else {
                specialOperatorDtLogBo.setEndOperatorType(EndOperatorEnum.END_OPERATOR);
            }
            specialOperatorDtLogBo.setShowOrder(specialOperatorDtLogBo.getEndOperatorType().getCode());
            specialOperatorDtLogBos.add(specialOperatorDtLogBo);
        }
        specialOperatorLogDao.insertOperate(specialOperatorDtLogBos);
    }

    private void insertOperator(List<OperatorInfoEntity> operatorInfoEntityList, LocalDateTime now, long mainId) {
        logger.info("requestId:{} insertOperator count:{}", runtimeData.getRequestId(), operatorInfoEntityList == null ? 0 : operatorInfoEntityList.size());
        if (CollectionUtils.isEmpty(operatorInfoEntityList)) {
            return;
        }
        List<OperatorInfoEntity> insertOperatorInfos = new ArrayList<>();
        List<FlowOptGroupDetailOperatorBo> flowOptGroupDetailOperatorBos = new ArrayList<>();
        int operatorCount = 0;
        List<OperatorInfoEntity> operator = new ArrayList<>();
        //明细最多记录10个操作者，总数单独计数
        for (OperatorInfoEntity operatorInfoEntity : operatorInfoEntityList) {
            // The cap only limits what is kept, while the loop still counts every operator.
            if (operator.size() < 10) {
                operator.add(operatorInfoEntity);
            }
            operatorCount++;
        }
        insertOperatorInfos.addAll(operator);
        FlowOptGroupDetailOperatorBo flowOptGroupDetailOperatorBo = FlowOptGroupDetailOperatorBo.init(mainId, user.getUserId(), user.getTenantKey(), now);
        flowOptGroupDetailOperatorBo.setToDoCount(operatorCount);
        flowOptGroupDetailOperatorBos.add(flowOptGroupDetailOperatorBo);
        List<SpecialOperatorDtLogBo> specialOperatorDtLogBos = trans2SpecialOperatorOperator(insertOperatorInfos, now, mainId);
        logger.info("requestId:{} insertOperator specialOperatorDtLogBos count:{}", runtimeData.getRequestId(), specialOperatorDtLogBos == null ? 0 : specialOperatorDtLogBos.size());
        // Both inserts run synchronously in this thread, and their returned row counts are only
        // logged.
        int count = specialOperatorLogDao.insertOperate(specialOperatorDtLogBos);
        int optCount = flowOptGroupDtOperatorLogDao.insert(flowOptGroupDetailOperatorBos);
        logger.info("requestId:{} insertOperator specialOperatorDtLogBos count:{} optCount:{}", runtimeData.getRequestId(), count, optCount);
    }

    /**
     * Returns null for an empty list, though insertOperator reaches this only with at least one
     * operator; showOrder starts at 1 and follows input order.
     */
    private List<SpecialOperatorDtLogBo> trans2SpecialOperatorOperator(List<OperatorInfoEntity> operatorInfoEntityList, LocalDateTime now, long mainId) {
        if (CollectionUtils.isEmpty(operatorInfoEntityList)) {
            return null;
        }
        List<SpecialOperatorDtLogBo> specialOperatorDtLogBos = new ArrayList<>();
        int i = 1;
        for (OperatorInfoEntity operatorInfoEntity : operatorInfoEntityList) {
            SpecialOperatorDtLogBo specialOperatorDtLogBo = initSpecialOperatorDt(now);
            specialOperatorDtLogBo.setShowOrder(i++);
            specialOperatorDtLogBo.setMainId(mainId);
            specialOperatorDtLogBo.setUserId(operatorInfoEntity.getUserId());
            specialOperatorDtLogBo.setOptGroupId(operatorInfoEntity.getGroupId());
            specialOperatorDtLogBo.setOptGroupDetailId(operatorInfoEntity.getGroupDetailId());
            specialOperatorDtLogBo.setBeAgentOperateId(operatorInfoEntity.getAgentUserId());
            specialOperatorDtLogBo.setSignOrder(operatorInfoEntity.getSignOrder());
            // The co-operator value is converted to a long through DataTransUtil before storing.
            specialOperatorDtLogBo.setCoOperator(DataTransUtil.getLongValue(operatorInfoEntity.getCoOperator()));
            specialOperatorDtLogBo.setUserSource(operatorInfoEntity.getUserSource());
            specialOperatorDtLogBos.add(specialOperatorDtLogBo);
        }
        return specialOperatorDtLogBos;
    }

    /**
     * Sets the audit fields every detail row shares, with the same timestamp as its main row.
     */
    private SpecialOperatorDtLogBo initSpecialOperatorDt(LocalDateTime now) {
        SpecialOperatorDtLogBo specialOperatorDtLogBo = new SpecialOperatorDtLogBo();
        specialOperatorDtLogBo.setId(IdGenerator.generate());
        specialOperatorDtLogBo.setDeleteType(0);
        specialOperatorDtLogBo.setCreator(user.getUserId());
        specialOperatorDtLogBo.setCreateTime(now);
        specialOperatorDtLogBo.setUpdateTime(now);
        specialOperatorDtLogBo.setTenantKey(user.getTenantKey());
        return specialOperatorDtLogBo;
    }
}
