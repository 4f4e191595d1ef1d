/*
 * Back-fills carbon-copy (CC) operate rows for requests returned by the ET compensation query, one
 * pool task per request, and gathers each task's outcome. compensationCCEtRequest guards the run
 * with a static flag, so only one batch runs at a time. It submits a task per request that calls
 * CCRequest and blocks on a latch until every task has finished. CCRequest resolves the creator,
 * the node and the CC recipients, then inserts one operate row per recipient plus a single
 * compensation row. The two static lists hold the execution logs of succeeded and failed requests,
 * and the returned map exposes both lists.
 */
package com.zalmevel.workflow.core.util.flow.etTransfer;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowBaseEntity;
import com.zalmevel.workflow.common.entity.core.flow.et.FlowEtCCCompensationEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExtendEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoTotalEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetTotalEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.flow.TransOperatorFieldContentCmd;
import com.zalmevel.workflow.core.dao.flow.ETOperateDataDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EtCCReauestUtil {

    Logger logger = LoggerFactory.getLogger(EtCCReauestUtil.class);

    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest;

    @Autowired
    private RequestBaseDao requestBaseDao;

    @Autowired
    private OperateDao operateDao;

    @Autowired
    private ETOperateDataDao etOperateDataDao;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    @Autowired
    RequestCommonUtil requestCommonUtil;

    /**
     * Static flag shared by every instance. It is set and checked under the class lock and is
     * cleared in the finally block of compensationCCEtRequest, so a second caller gets the "in
     * progress" message instead of starting another run.
     */
    private static boolean isSync = false;
    /**
     * Static lists that collect per-request logs. Tasks add to them under the class lock, and they
     * are cleared only when a new run starts. The returned map holds these same list objects, not
     * copies.
     */
    private static List<Object> ccSuccessReauestData = new ArrayList<>();
    private static List<Object> ccErrorReauestData = new ArrayList<>();

    /**
     * Returns success with both lists when the run completes. It returns fail with the same lists,
     * holding whatever had been recorded so far, if the query, the submission or the wait throws.
     */
    public WeaResult<Object> compensationCCEtRequest() {

        // Checking the flag, setting it and clearing the lists happen under one lock, so two
        // concurrent callers cannot both start a run.
        synchronized (EtCCReauestUtil.class) {
            if (isSync) {
                return WeaResult.success(I18nUtil.getMsg(180739L, "数据同步中，请稍后", null));
            }
            isSync = true;
            ccSuccessReauestData.clear();
            ccErrorReauestData.clear();
        }
        Map<String, Object> apiData = new HashMap<>();
        apiData.put("ccErrorReauestData", ccErrorReauestData);
        apiData.put("ccSuccessReauestData", ccSuccessReauestData);
        try {
            // An empty or null result still passes through the finally block, so the flag is reset
            // even on this early return.
            List<FlowBaseEntity> flowBaseEntities = etOperateDataDao.findAllNeedCompensationEtRequest();
            if (flowBaseEntities == null || flowBaseEntities.size() <= 0) {
                return WeaResult.success("没有需要转换的数据");
            }

            // The latch is sized to the number of requests. Each task counts it down in its
            // finally block after recording its result, so await returns only after every task has finished.
            CountDownLatch countDownLatch = new CountDownLatch(flowBaseEntities.size());

            for (FlowBaseEntity flowBaseEntity : flowBaseEntities) {
                long requestId = flowBaseEntity.getFlowRequest();
                // The node id is the negated flow step, so a step of 12 gives node id -12. That
                // value is used for every lookup and insert in CCRequest.
                long nodeId = -flowBaseEntity.getFlowStep();
                String tenantKey = flowBaseEntity.getTenantKey();

                LocalRunnable runnable = new LocalRunnable() {
                    @Override
                    public void execute() throws Exception {
                        try {
                            // CCRequest catches its own exceptions and returns a failed result
                            // instead of throwing. Each outcome therefore lands in one of the two
                            // lists.
                            WeaResult ccResult = CCRequest(requestId, nodeId, tenantKey);
                            synchronized (EtCCReauestUtil.class) {
                                if (ccResult.isStatus()) {
                                    ccSuccessReauestData.add(ccResult.getData());
                                } else {
                                    ccErrorReauestData.add(ccResult.getData());
                                }
                            }
                        } finally {
                            countDownLatch.countDown();
                        }
                    }
                };
                // If submission throws part way through the loop, the outer catch returns fail and
                // the await is never reached.
                ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "compensationCCEtRequest", runnable);
            }
            // Blocks the caller until every submitted task has counted down. A task stuck in
            // CCRequest keeps this call waiting.
            countDownLatch.await();
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(500, "抄送失败:" + e.getMessage(), apiData);
        } finally {
            // Runs on success, on the early empty return and on failure, so the next call can
            // start a new batch.
            isSync = false;
        }
        return WeaResult.success(apiData, "抄送完成");
    }

    /**
     * Creates CC operate rows for one request at one node and records a compensation entry. Every
     * outcome is returned as a result wrapping the execution log rather than thrown. The latch is
     * counted down by the calling task after the result has been recorded.
     */
    private WeaResult<CmdExecuteLogEntity> CCRequest(long requestId, long nodeId, String tenantKey) {

        // The log collects one message per decision or recipient and is the data of every result
        // this method returns, success or fail.
        CmdExecuteLogEntity cmdExecuteLogEntity = CmdExecuteLogEntity.init(EtCCReauestUtil.class.getName());
        try {
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, tenantKey);
            if (requestBaseInfoEntity == null) {
                cmdExecuteLogEntity.addExeCmdMsg("流程实例不存在;requestId:" + requestId + "  tenantKey:" + tenantKey);
                return WeaResult.fail(500, I18nUtil.getMsg(66437L, "流程实例不存在", null), cmdExecuteLogEntity);
            }

            long workflowId = requestBaseInfoEntity.getWorkflowId();
            long creatorId = requestBaseInfoEntity.getUserId();
            // The creator of the request acts as the user for all later remote calls and
            // tenant-keyed lookups.
            WeaUser user = OrgUtil.getUser(creatorId);
            if (user == null) {
                cmdExecuteLogEntity.addExeCmdMsg("流程创建人不存在;requestId:" + requestId + "  tenantKey:" + tenantKey + "   creatorId：" + creatorId);
                return WeaResult.fail(500, I18nUtil.getMsg(180714L, "创建人不存在", user), cmdExecuteLogEntity);
            }

            // The node is looked up with the creator's id. Its order, type and attribute are
            // copied onto every operate row.
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(nodeId, user.getUserId());
            if (wfpNodeBaseEntity == null) {
                cmdExecuteLogEntity.addExeCmdMsg("流程抄送节点不存在;requestId:" + requestId + "  tenantKey:" + tenantKey + "   nodeId：" + nodeId + "   creatorId：" + creatorId);
                return WeaResult.fail(500, I18nUtil.getMsg(180798L, "流程抄送节点不存在", user), cmdExecuteLogEntity);
            }

            // Checks for existing CC rows in the latest operate round of this node. A count above
            // zero returns success without inserting, so rerunning the batch does not duplicate
            // rows for requests already handled.
            Integer operateRound = operateDao.findMaxOperateRoundByTargetNodeId(requestId, nodeId, user.getTenantKey());
            int ccCount = etOperateDataDao.hadCcData(requestId, nodeId, operateRound, tenantKey);
            if (ccCount > 0){
                cmdExecuteLogEntity.addExeCmdMsg("流程抄送节点已抄送，无需抄送;requestId:" + requestId + "  tenantKey:" + tenantKey + "   nodeId：" + nodeId + "   creatorId：" + creatorId);
                return WeaResult.success(cmdExecuteLogEntity,I18nUtil.getMsg(180799L, "流程抄送节点已抄送，无需抄送", user));
            }

            // 获取节点操作者设置
            OperatorSetTotalEntity operatorSetTotal = operatorSetRest.getNodeOperatorSet(requestId, nodeId, user);
            // These settings feed both the field-content command and the operator resolution
            // below.
            List<OperatorSetEntity> operatorSetList = operatorSetTotal.getOperatorSetList();

            // 获取下一节点操作者
            RequestRuntimeDataEntity requestInfo = new RequestRuntimeDataEntity();
            // Builds a minimal runtime context for operator resolution: the CC node as the current
            // node, the request's base info and id, and an empty target-operator map.
            WfpNodeEntity wfpNodeEntity = new WfpNodeEntity(nodeId, workflowId);
            requestInfo.setUserCurrentNode(wfpNodeEntity);
            requestInfo.setRequestBaseInfo(requestBaseInfoEntity);
            requestInfo.setRequestId(requestId);
            Map<String, List<Long>> targetNodeOperatorIds = new HashMap<>();
            requestInfo.getCalFlowInfoGlobalEntity().setTargetNodeOperatorIds(targetNodeOperatorIds);

            // 得到请求正文域的值
            Map<Long, List<WfFieldValueEntity>> requestContext = CommandExecutorUtil.execute(new TransOperatorFieldContentCmd(operatorSetList, requestId, null, user));

            OperatorExtendEntity operatorExtendEntity = new OperatorExtendEntity();
            // With onlyCc set on the extension, the result is expected to contain CC recipients.
            // The loop below still skips any entry whose sign order is neither CC variant.
            operatorExtendEntity.setOnlyCc(true);
            OperatorInfoTotalEntity operatorInfoTotal = operatorInfoRest.getNextNodeOperator(requestInfo,
                    user, operatorSetList, requestContext, operatorExtendEntity);
            List<OperatorInfoEntity> nextNodeOperatorList = operatorInfoTotal.getOperatorInfoList();
            if (nextNodeOperatorList == null || nextNodeOperatorList.size() <= 0) {
                cmdExecuteLogEntity.addExeCmdMsg("抄送人获取不到;requestId:" + requestId + "  nodeId:" + nodeId + "  tenantKey:" + tenantKey + "   creatorId：" + creatorId);
                return WeaResult.fail(500, "抄送人获取不到", cmdExecuteLogEntity);
            }

            OperateEntity recevePersonEntity = null;
            // Group ids continue from the request's current maximum. With a maximum of 5 and three
            // recipients, the rows get sign groups 6, 7 and 8.
            long currentGroupid = operateDao.getMaxGroupIdByRequestId(requestId, user.getTenantKey());
            // The same query as the earlier round lookup. Its result becomes the operate round of
            // every new row, which matches the round the duplicate check examined.
            Integer userOperateRound = operateDao.findMaxOperateRoundByTargetNodeId(requestId, nodeId, user.getTenantKey());
            List<OperateEntity> operateEntityList = new ArrayList<>();
            LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
            String receivePersonIds = "";
            for (OperatorInfoEntity operatorInfoEntity : nextNodeOperatorList) {
                SignOrder signOrder = operatorInfoEntity.getSignOrder();
                long receivePersonId = operatorInfoEntity.getUserId();
                OperateRemarkEnum receiveRemarkEnum;
                // CC_NO_SUBMIT maps to the no-feedback CC remark and CC_SUBMIT to the plain CC
                // remark. Any other sign order is logged and the recipient is skipped.
                if (signOrder == SignOrder.CC_NO_SUBMIT) {
                    receiveRemarkEnum = OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK;
                } else if (signOrder == SignOrder.CC_SUBMIT) {
                    receiveRemarkEnum = OperateRemarkEnum.CC_OPERATOR;
                } else {
                    cmdExecuteLogEntity.addExeCmdMsg("抄送接收人会签属性不对;requestId:" + requestId + "  tenantKey:" + tenantKey + "   userid：" + operatorInfoEntity.getUserId() + "   showName：" + operatorInfoEntity.getShowName());
                    continue;
                }

                recevePersonEntity = new OperateEntity();
                recevePersonEntity.setUserId(receivePersonId);
                recevePersonEntity.setUserType(0);

                OperateEntity operateEntity = new OperateEntity();
                // Ids are appended with a leading comma, for example ",101,102". The first
                // character is stripped when the compensation row is written.
                receivePersonIds += "," + receivePersonId;
                long cid = IdGenerator.generate();
                operateEntity.setId(cid);
                operateEntity.setRequestId(requestId);
                operateEntity.setWorkflowId(workflowId);
                operateEntity.setWorkflowType(requestBaseInfoEntity.getWorkflowType());
                operateEntity.setNodeId(nodeId);
                // The current and previous remark are both set to the CC value, so the row starts
                // out as a CC row.
                operateEntity.setIsRemark(receiveRemarkEnum);
                operateEntity.setPreIsRemark(receiveRemarkEnum);
                operateEntity.setUserId(receivePersonId);
                operateEntity.setUserType(0);
                operateEntity.setSignGroup(++currentGroupid);
                // 设置接收时间
                operateEntity.setReceiveDatetime(currentDateTime);
                operateEntity.setCreator(-1L);
                operateEntity.setCreateTime(currentDateTime);
                operateEntity.setTenantKey(tenantKey);
                operateEntity.setNodeOrder(wfpNodeBaseEntity.getOrderId());
                operateEntity.setNodeType(wfpNodeBaseEntity.getNodeType());
                operateEntity.setNodeAttr(wfpNodeBaseEntity.getNodeAttr());
                operateEntity.setNeedWfBack(1);
                operateEntity.setOperateRound(userOperateRound);
                // Marks the row's user source as a transfer CC.
                operateEntity.setUserSource(OperateUserSourceEnum.TRANSFER_CC);
                cmdExecuteLogEntity.addExeCmdMsg("添加抄送人;requestId:" + requestId + "  tenantKey:" + tenantKey + "   receivePersonId：" + receivePersonId + "   receiveRemarkEnum：" + receiveRemarkEnum);
                RequestOperateUtil.setOperatorMasterUserId(operateEntity);
                operateEntityList.add(operateEntity);
            }

            // Reached when every resolved operator had a non-CC sign order.
            if (operateEntityList.size() <= 0) {
                cmdExecuteLogEntity.addExeCmdMsg("过滤操作者后，没有抄送人;requestId:" + requestId + "  nodeId:" + nodeId + "  tenantKey:" + tenantKey + "   creatorId：" + creatorId);
                return WeaResult.fail(500, "过滤操作者后，没有抄送人", cmdExecuteLogEntity);
            }
            // 增加排序字段
            requestCommonUtil.setShowOrder(operateEntityList, requestId, user.getTenantKey());
            // The compensation row is written only after this batch insert returns without
            // throwing. A failure here skips the compensation insert and goes to the catch block.
            operateDao.batchInsert(operateEntityList);

            List<FlowEtCCCompensationEntity> list = new ArrayList<>();
            FlowEtCCCompensationEntity flowEtCCCompensationEntity = new FlowEtCCCompensationEntity();
            list.add(flowEtCCCompensationEntity);
            flowEtCCCompensationEntity.setId(IdGenerator.generate());
            flowEtCCCompensationEntity.setRequestId(requestId);
            flowEtCCCompensationEntity.setNodeId(nodeId);
            // Strips the leading comma, turning ",101,102" into "101,102". The empty branch keeps
            // "" unchanged.
            flowEtCCCompensationEntity.setReceivePersonIds(receivePersonIds.length() > 0 ? receivePersonIds.substring(1) : receivePersonIds);
            flowEtCCCompensationEntity.setCreator(-1L);
            flowEtCCCompensationEntity.setUpdateTime(currentDateTime);
            flowEtCCCompensationEntity.setCreateTime(currentDateTime);
            flowEtCCCompensationEntity.setTenantKey(tenantKey);
            etOperateDataDao.batchInsertEtCCCompensation(list);
        } catch (Exception e) {
            // Any exception from a lookup, a remote call or an insert ends up here. It is logged
            // and returned as a failed result with the log attached, so the pool task never sees
            // it.
            logger.error("补偿et抄送数据失败;requestId:" + requestId + "  tenantKey:" + tenantKey, e);
            cmdExecuteLogEntity.addExeCmdMsg("补偿et抄送数据失败;requestId:" + requestId + "  tenantKey:" + tenantKey + "  errormsg：" + e.getMessage());
            return WeaResult.fail(500, "补偿et抄送数据失败", cmdExecuteLogEntity);
        }
        return WeaResult.success(cmdExecuteLogEntity);
    }
}
