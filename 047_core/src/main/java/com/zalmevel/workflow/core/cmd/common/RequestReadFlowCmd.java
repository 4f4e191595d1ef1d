/*
 * Marks a batch of workflow requests as read for the current user and settles the pending remarks
 * that reading can complete. Request and node ids are taken from the input, then request base rows
 * and the user's operate rows are loaded through sharding-aware DAO calls. Each operate row gets
 * its view timestamps and, where its remark allows, a finished remark, and the change is recorded
 * in one event-data entry per request. After a single batch update, a read-end event is sent for
 * each request and a message read mark for each updated row. Any exception is logged and the
 * result is 0.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestReadEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.constant.daoMethod.WfcDaoMethodEnum;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.operate.ReadDao;
import com.zalmevel.workflow.core.util.flow.CoOperateUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RequestReadFlowCmd extends AbstractCommand<Integer> {

    Logger logger = LoggerFactory.getLogger(RequestReadFlowCmd.class);

    /**
     * Input entries; each one supplies a request id and, optionally, the node id used to look up
     * node configuration.
     */
    List<RequestReadEntity> listParam;

    @Autowired
    RequestSendMsgService requestSendMsgService;
    @Autowired
    ReadDao readDao;
    @Autowired
    OperateDao operateDao;
    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    private RequestCommonUtil requestCommonUtil;

    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;

    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    /**
     * Keeps the default recordLog of true.
     */
    public RequestReadFlowCmd(List<RequestReadEntity> listParam, WeaUser user) {
        this.user = user;
        this.listParam = listParam;

    }

    /** Whether the read is written to the request's view log (the SDK may read without a log). */
    private boolean recordLog = true;

    /**
     * Runs the two-argument constructor first so user and listParam are set, then overrides
     * recordLog.
     */
    public RequestReadFlowCmd(List<RequestReadEntity> listParam, boolean recordLog, WeaUser user) {
        this(listParam, user);
        this.recordLog = recordLog;
    }

    /**
     * Returns the count reported by readDao.updateOperate, or 0 when the user has no operate rows
     * for these requests or when anything throws.
     */
    @Override
    public Integer execute(CommandContext commandContext) {
        try {
            List<Long> requestIds = new ArrayList<>();
            List<Long> nodeIds = new ArrayList<>();
            List<OperateEntity> updateOperate = new ArrayList<>();
            List<RequestOperateEventDataEntity> operateEventDataList = new ArrayList<>();
            LocalDateTime now = LocalDateTime.now();
            List<Integer> todoNoSubmitRemark = OperateRemarkEnum.getTodoNoSubmitRemark();
            List<Integer> todoNoSubmitRemarkAgent = OperateRemarkEnum.getTodoNoSubmitRemarkAgent();
            RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();

            // The agent codes and the co-organizer code are added so that the single contains
            // check in the loop covers every remark code that a read can settle.
            todoNoSubmitRemark.addAll(todoNoSubmitRemarkAgent);
            todoNoSubmitRemark.add(OperateRemarkEnum.CO_ORGANIZER_OPERATOR.getCode());

            // Duplicate entries give duplicate request ids; the base-info map below keeps only the
            // first row per id.
            for (RequestReadEntity requestReadEntity : listParam) {
                requestIds.add(requestReadEntity.getRequestId());
            }
            for (RequestReadEntity requestReadEntity : listParam) {
                // Entries without a node id are skipped, so the node lookup gets only real ids.
                if (requestReadEntity.getNodeId() != null) {
                    nodeIds.add(requestReadEntity.getNodeId());
                }
            }

            // The sharding key is set right before each DAO query; it is set again before the
            // operate query below.
            RequestShardingTableUtil.setKeyWfcSpareType2Recent();
            List<RequestBaseInfoEntity> requestBaseList = requestBaseDao.findByRequestIds(requestIds,
                user.getTenantKey());
            requestCommonUtil.payShardingRequestBaseInfo(WfcDaoMethodEnum.BASE, requestIds, requestBaseList, 0L, user);
            // On duplicate request ids the merge function keeps the first entity, so toMap does
            // not throw.
            Map<Long, RequestBaseInfoEntity> requestBaseMap =
                requestBaseList.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getRequestId, e -> e,
                    (t1, t2) -> t1));

            Map<String, WfpNodeBaseEntity> nodeInfoMapByNodeIds;

            // Skips the remote call when no node ids were given. The map is keyed by the node id
            // as a string, which is why the lookup below uses nodeId + "".
            if (CollectionUtils.isEmpty(nodeIds)) {
                nodeInfoMapByNodeIds = new HashMap<>();
            } else {
                nodeInfoMapByNodeIds = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(nodeIds, user.getUserId());
            }

            // The start event carries an empty event-data object, because no rows have been
            // processed yet.
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.REQUEST_READ_START, operateEventData, null);

            // Holds one event-data entry per request id, so that several operate rows of the same
            // request add their modify records to a single event.
            Map<Long, RequestOperateEventDataEntity> dataEntityMap = new HashMap<>();

            RequestShardingTableUtil.setKeyWfcSpareType2Recent();
            List<OperateEntity> byRequestIds = readDao.findByRequestIds(requestIds, user.getUserId(), user.getTenantKey());
            requestCommonUtil.payShardingOperate(WfcDaoMethodEnum.REDD_BASE, requestIds, byRequestIds, user);

            // writeLog only logs three list sizes.
            if (recordLog) {
                writeLog(requestIds, requestBaseList, byRequestIds);
            }

            for (OperateEntity operateEntity : byRequestIds) {
                long nodeId = operateEntity.getNodeId();
                long requestId = operateEntity.getRequestId();
                LocalDateTime firstViewDatetime = operateEntity.getFirstViewDatetime();
                // The first view time is set only once; later reads change only the view time.
                if (firstViewDatetime == null) {
                    operateEntity.setFirstViewDatetime(now);
                }

                WfpNodeType nodeType = operateEntity.getNodeType();
                // A row on an END node gets an operate time on its first read if it has none.
                if (nodeType == WfpNodeType.END && operateEntity.getOperateDatetime() == null) {
                    operateEntity.setOperateDatetime(now);
                }

                operateEntity.setViewDatetime(now);
                operateEntity.setUpdateTime(now);
                // The old remark is kept in isRemark and the entity's remark is cleared, so the
                // row gets a new remark only from the switch below.
                OperateRemarkEnum isRemark = operateEntity.getIsRemark();
                operateEntity.setIsRemark(null);
                // Every row gets an UPDATE modify record holding the old remark; modify-after is
                // filled only when the remark changes.
                RequestOperateModifyDataEntity operateModifyDataEntity = new RequestOperateModifyDataEntity();
                operateModifyDataEntity.setNodeId(nodeId);
                operateModifyDataEntity.setUserId(operateEntity.getUserId());
                operateModifyDataEntity.setOperateId(operateEntity.getId());
                operateModifyDataEntity.setModifyType(DataModifyTypeEnum.UPDATE);
                operateModifyDataEntity.setModifyBefore(isRemark);
                boolean needUpdateCcCoOerator = false;
                // A CC co-operator row is settled only if it has co-permissions, may submit only
                // before the sponsor, and the organiser has no unsubmitted rows for the same
                // request, detail group and node (count <= 0).
                if (isRemark == OperateRemarkEnum.CC_CO_OPERATOR
                        && StringUtils.isNotEmpty(operateEntity.getCoPermissions())
                        && CoOperateUtil.canSubmitOnlyBeforeSponsor(operateEntity)) {
                    int count = operateDao.countOrganiserUnSubmit(requestId, user.getTenantKey(), operateEntity.getDetailGroupId(),operateEntity.getNodeId());
                    needUpdateCcCoOerator = count <= 0;
                }

                if (todoNoSubmitRemark.contains(isRemark.getCode()) || needUpdateCcCoOerator) {
                    // Mapping: non-agent circulate/cc/forward and CC co-operator become ANNOTATED
                    // and get an operate time now; the agent variants become ANNOTATED_AGENT and
                    // keep their operate time; CO_ORGANIZER_OPERATOR becomes OPERATED. For
                    // example, FORWARD_OPERATOR_NO_FEEDBACK_AGENT gives ANNOTATED_AGENT.
                    switch (isRemark) {
                        case CIRCULATE_OPERATOR_NO_BACK:
                        case CC_OPERATOR_NO_FEEDBACK:
                        case FORWARD_OPERATOR_NO_FEEDBACK:
                        case CC_CO_OPERATOR:
                            operateEntity.setIsRemark(OperateRemarkEnum.ANNOTATED);
                            operateEntity.setOperateDatetime(now);
                            break;
                        case CIRCULATE_OPERATOR_NO_BACK_AGENT:
                        case CC_OPERATOR_NO_FEEDBACK_AGENT:
                        case FORWARD_OPERATOR_NO_FEEDBACK_AGENT:
                            operateEntity.setIsRemark(OperateRemarkEnum.ANNOTATED_AGENT);
                            break;
                        case CO_ORGANIZER_OPERATOR:
                            operateEntity.setIsRemark(OperateRemarkEnum.OPERATED);
                            break;
                    }
                    // Modify-after follows the same mapping as the switch, so the event record
                    // matches the new remark.
                    if (isRemark == OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK || isRemark == OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK
                            || isRemark == OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK|| isRemark == OperateRemarkEnum.CC_CO_OPERATOR) {
                        operateModifyDataEntity.setModifyAfter(OperateRemarkEnum.ANNOTATED);
                    } else if (isRemark == OperateRemarkEnum.CO_ORGANIZER_OPERATOR) {
                        operateModifyDataEntity.setModifyAfter(OperateRemarkEnum.OPERATED);
                    } else {
                        operateModifyDataEntity.setModifyAfter(OperateRemarkEnum.ANNOTATED_AGENT);
                    }

                    // The processing user is recorded only for rows whose remark was settled.
                    operateEntity.setProcessUser(user.getUserId());
                }
                // If this request already has an entry, the modify record is added to it and the
                // row is queued; no second event is created.
                operateEventData = dataEntityMap.get(requestId);
                if (operateEventData != null) {
                    List<RequestOperateModifyDataEntity> operateModifyData = operateEventData.getOperateModifyData();
                    if (operateModifyData == null) {
                        operateModifyData = new ArrayList<>();
                        operateEventData.setOperateModifyData(operateModifyData);
                    }
                    operateModifyData.add(operateModifyDataEntity);
                    updateOperate.add(operateEntity);
                    continue;
                }
                // The first row of a request creates its event entry, filled from this row, the
                // user and the request's base info.
                operateEventData = new RequestOperateEventDataEntity();

                dataEntityMap.put(requestId, operateEventData);

                List<RequestOperateModifyDataEntity> operateModifyData = new ArrayList<>();
                operateModifyData.add(operateModifyDataEntity);
                operateEventData.setRequestId(operateEntity.getRequestId());
                operateEventData.setWorkflowId(operateEntity.getWorkflowId());
                operateEventData.setUser(user);
                // Current node info is set only when the remote lookup returned config for this
                // row's node.
                if (nodeInfoMapByNodeIds.get(nodeId + "") != null) {

                    operateEventData.setUserCurrentNode(new WfpNodeEntity(nodeInfoMapByNodeIds.get(nodeId + "")));
                }
                operateEventData.setOperateModifyData(operateModifyData);
                operateEventData.setRequestBaseInfo(requestBaseMap.get(requestId));
                // Before-update and current base info are the same object from the map, or null if
                // the request had no base row.
                operateEventData.setBeforeUpdateRequestInfo(requestBaseMap.get(requestId));
                operateEventDataList.add(operateEventData);
                updateOperate.add(operateEntity);
            }

            // Every operate row is queued, so the update runs whenever the user has at least one
            // operate row.
            if (updateOperate.size() > 0) {

                int i = readDao.updateOperate(updateOperate, user.getTenantKey());
                // Read-end events are sent only after the batch update, once per request rather
                // than once per row.
                for (RequestOperateEventDataEntity requestOperateEventDataEntity : operateEventDataList) {
                    flowExeEventDispatch.dispatch(WorkflowOperateEventType.REQUEST_READ_END,
                        requestOperateEventDataEntity, null);
                }
                // markRead is called once per updated row, so a request with several rows for this
                // user is marked more than once.
                for (OperateEntity operateEntity : updateOperate) {
                    requestSendMsgService.markRead(user, operateEntity.getRequestId());
                }
                return i;
            }
            return 0;
        } catch (Exception e) {
            // The exception is swallowed after logging, so callers see 0 and cannot tell a failure
            // from an empty batch.
            logger.error("批量已读失败", e);
        }
        return 0;
    }

    /**
     * Logs the request id count, the base row count and, as the third value, the operate row
     * count. Logging errors are caught so they cannot stop the read.
     */
    private void writeLog(List<Long> requestIds, List<RequestBaseInfoEntity> requestBaseList, List<OperateEntity> byRequestIds) {
        try {
            logger.info("requestIds:{},requestBaseList:{},requestBaseMap:{}", requestIds.size(), requestBaseList.size(), byRequestIds.size());
        } catch (Exception e) {
           logger.error("err", e);
        }
    }
}
