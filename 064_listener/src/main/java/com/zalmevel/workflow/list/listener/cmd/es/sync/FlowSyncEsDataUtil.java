/*
 * Sends partial search-index updates for workflow requests as asynchronous queue messages,
 * covering either a request's base info or its operator log entries. The static entry points reach
 * the DAO, the config and the async client through a static instance that init() replaces with the
 * container-built bean, so these calls only work after that bean is constructed. Both send paths
 * first read a comma-separated list of workflow ids from config and return true without sending
 * when the workflow is in that list. The short base-info overload loads and converts the request
 * row, then delegates to the full overload.
 */
package com.zalmevel.workflow.list.listener.cmd.es.sync;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.esearch.data.api.entity.aysnc.ESearchDataMessage;
import com.zalmevel.esearch.data.api.entity.aysnc.PartUpdateESearchDataMessage;
import com.zalmevel.esearch.data.api.entity.workflow.WorkflowOpLogForESearch;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.esearch.data.api.enums.PartUpdateSceneEnum;
import com.zalmevel.esearch.data.api.rest.PartUpdateRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.mq.QueueNameEnum;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfo4Es;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfoDbEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.listener.util.msg.FlowSendEsMsgUtil;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class FlowSyncEsDataUtil {

    /**
     * Starts as a plain instance whose injected fields are null, so a static call made before
     * init() runs throws NullPointerException on the first field access.
     */
    private static FlowSyncEsDataUtil syncEsDataUtil = new FlowSyncEsDataUtil();

    private static Logger logger = LoggerFactory.getLogger(FlowSyncEsDataUtil.class);
    @Resource
    private RequestBaseInfoDao baseInfoDao;
    @Autowired
    private WflCommonConfig wflCommonConfig;
    @RpcReference
    private PartUpdateRest partUpdateSync;

    @Resource
    private AsyncClient asyncClient;

    @PostConstruct
    public void init() {
        // Publishes the injected bean to the static methods, replacing the placeholder instance.
        syncEsDataUtil = this;
    }

    /**
     * 部分更新-基础数据
     */
    public static Boolean partUpdateEsBaseInfoData(Long dataId, String tenantKey,
                                                   IndexOperateTypeEnum syncType, WeaUser user) {
        // The log call dereferences syncType and user, so a null for either throws before the
        // lookup runs.
        logger.info("微搜数据更新-基础数据增量更新-start-入参，dataId:{},syncType:{},user:{}", dataId, syncType.getCode(),
                user.getUserId());
        // Looks up the single id, scoped to the tenant, through the batch query.
        List<RequestBaseInfoDbEntity> baseInfoList = syncEsDataUtil.baseInfoDao
                .getEsRequestInfoBatchByIds4Es(Collections.singletonList(dataId), tenantKey);
        // An empty lookup is the only case in which this class returns false.
        if (CollectionUtils.isEmpty(baseInfoList)) {
            logger.info("微搜数据更新-基础数据增量更新-获取到的baseInfoList为空，入参requestids:{},tenantKey:{}", dataId, tenantKey);
            return false;
        }
        List<RequestBaseInfo4Es> requestBaseInfo4Es = FlowSendEsMsgUtil.convertFlowData2Es(baseInfoList);

        // Only the first converted item is used, and its request and workflow ids go through
        // Long.valueOf for the overload below.
        RequestBaseInfo4Es baseInfoItem = requestBaseInfo4Es.get(0);
        // The delegate's result is ignored, so this overload returns true even when the workflow
        // is shielded or the send fails.
        partUpdateEsBaseInfoData(Long.valueOf(baseInfoItem.getRequestId()), Long.valueOf(baseInfoItem.getWorkflowId()),
                tenantKey, syncType, baseInfoItem, user);

        return true;
    }

    /**
     * 部分更新操作日志数据(同步操作者信息)
     *
     * @param requestId  RequestId
     * @param workflowId wfId
     * @param tenantKey  租户key
     * @param reqOptLogs requestOpLog List
     * @param user       操作人-user
     * @return true
     */
    public static Boolean partUpdateEsOptLogData(Long requestId, Long workflowId, String tenantKey, IndexOperateTypeEnum syncType,
                                                 List<RequestListDataVoEntity> reqOptLogs, WeaUser user) {
        logger.info("微搜数据更新-更新操作者信息数据,入参：requestId{},reqOptLogs:{}", requestId, JSONObject.toJSONString(reqOptLogs));
        // Null config becomes a string before splitting, and each piece goes through getLongValue;
        // for example "101,205" gives [101, 205].
        List<Long> shieldingPushEsWfIds = Stream.of(DataTransUtil.null2String(syncEsDataUtil.wflCommonConfig.getShieldingPushEsWfIds())
                .split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
        // Example: with that config and workflowId 205, the method logs and returns true without
        // sending anything.
        if (!CollectionUtils.isEmpty(shieldingPushEsWfIds) && shieldingPushEsWfIds.contains(workflowId)) {
            logger.info("partUpdateEsOptLogData当前工作流下的数据已被屏蔽推送es：requestid:{},workflowid:{}", requestId, workflowId);
            return true;
        }
        List<Long> buildUseridList = reqOptLogs.stream().map(RequestListDataEntity::getUserMasterId).distinct()
                .collect(Collectors.toList());
        // The converted entries are the payload; each batch of them is serialized into the message
        // detail below.
        List<WorkflowOpLogForESearch> changeOptLogs = FlowSendEsMsgUtil.convertFlowOptLog2EsChange(reqOptLogs);

        // The scene is deal status and the operation type is always UPDATE, whatever syncType was
        // passed in.
        PartUpdateESearchDataMessage partUpdateESData = new PartUpdateESearchDataMessage();
        partUpdateESData.setId(DataTransUtil.null2String(requestId));
        partUpdateESData.setSceneType(PartUpdateSceneEnum.WORK_FLOW_DEAL_STATUS.getSceneType());
        partUpdateESData.setTenantKey(tenantKey);
        partUpdateESData.setModule(ModuleUtil.getModuleName());
        partUpdateESData.setOptType(IndexOperateTypeEnum.UPDATE);
        partUpdateESData.setRetryTime(2);

        String queueName = QueueNameEnum.WFC_CORE_PART_UPDATE_OPLOG.getQueueName();
        // One bean and one message object are refilled for every batch, and only the detail string
        // changes between sends.
        AsyncBean<PartUpdateESearchDataMessage> flowEventAsyncBean = new AsyncBean<>();
        flowEventAsyncBean.setQueue(queueName);

        // When conversion yields no entries, nothing is queued and the method still returns true.
        if (!CollectionUtils.isEmpty(changeOptLogs)) {
            // 分批发送，每批200条
            int parseCount = 200;
            DataListSplit<WorkflowOpLogForESearch> parseDtoSplit = new DataListSplit<>(changeOptLogs, parseCount);
            for (List<WorkflowOpLogForESearch> subList : parseDtoSplit) {
                // Circular-reference detection is off, so fastjson writes repeated objects in full
                // instead of emitting $ref markers.
                partUpdateESData
                        .setDetail(JSONObject.toJSONString(subList, SerializerFeature.DisableCircularReferenceDetect));
                flowEventAsyncBean.setMessage(partUpdateESData);
                syncEsDataUtil.asyncClient.send(flowEventAsyncBean);
                logger.info("微搜数据更新-更新操作者信息数据-发送消息：queueName:{},changeOptLogs{}", queueName,
                        JSONObject.toJSONString(subList, SerializerFeature.DisableCircularReferenceDetect));

                try {
                    // A 10 ms pause between batches paces the sends, about 30 ms for three
                    // batches. An interrupt is logged, the interrupt status is kept, and no
                    // further batch goes out.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    logger.error("err-", e);
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // True is returned whether every batch was sent or the loop stopped on an interrupt.
        return true;
    }

    /**
     * 部分更新-基础数据
     *
     * @param requestId     RequestId
     * @param workflowId    WorkflowId
     * @param tenantKey     租户key
     * @param syncType      操作类型
     * @param baseInfoItem  格式化后的基础数据
     * @param user          操作用户
     * @return true
     */
    public static Boolean partUpdateEsBaseInfoData(Long requestId, Long workflowId, String tenantKey, IndexOperateTypeEnum syncType,
                                            RequestBaseInfo4Es baseInfoItem, WeaUser user) {
        // The enum is serialized to JSON for the log, and user.getUserId() throws on a null user
        // before the try block is reached.
        logger.info("微搜数据更新-更新流程基本信息数据-start-入参，RequestBaseInfo4Es:{},syncType:{},user:{}",
                JSONObject.toJSONString(baseInfoItem), JSONObject.toJSONString(syncType), user.getUserId());
        List<Long> shieldingPushEsWfIds = Stream.of(DataTransUtil.null2String(syncEsDataUtil.wflCommonConfig.getShieldingPushEsWfIds())
                .split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(shieldingPushEsWfIds) && shieldingPushEsWfIds.contains(workflowId)) {
            logger.info("partUpdateEsBaseInfoData当前工作流下的数据已被屏蔽推送es：requestid:{},workflowid:{}", requestId, workflowId);
            return true;
        }
        // Any exception while building or sending the message is logged and swallowed, so the
        // caller still gets true.
        try {
            ESearchDataMessage esMsg = new ESearchDataMessage(ModuleUtil.getModuleName(),
                    DataTransUtil.null2String(requestId), tenantKey, syncType);
            // On DELETE the item is marked with deleteType 1 before it is serialized into the
            // detail, so the marker travels in the payload; this also changes the caller's object.
            if (syncType == IndexOperateTypeEnum.DELETE) {
                baseInfoItem.setDeleteType(1);
                esMsg.setId(DataTransUtil.null2String(requestId));
            }
            PartUpdateESearchDataMessage partUpdateESData = new PartUpdateESearchDataMessage();
            partUpdateESData.setId(DataTransUtil.null2String(requestId));
            partUpdateESData.setSceneType(PartUpdateSceneEnum.WORK_FLOW_BASE_INFO.getSceneType());
            partUpdateESData.setTenantKey(tenantKey);
            partUpdateESData.setModule(ModuleUtil.getModuleName());
            // Unlike the operator-log path, the operation type here follows syncType.
            partUpdateESData.setOptType(syncType);
            partUpdateESData
                    .setDetail(JSONObject.toJSONString(baseInfoItem, SerializerFeature.DisableCircularReferenceDetect));
            partUpdateESData.setRetryTime(2);

            // This is the same queue the operator-log path uses; the scene type set above tells
            // the two message kinds apart.
            String queueName = QueueNameEnum.WFC_CORE_PART_UPDATE_OPLOG.getQueueName();
            AsyncBean<PartUpdateESearchDataMessage> flowEventAsyncBean = new AsyncBean<>();
            flowEventAsyncBean.setMessage(partUpdateESData);
            flowEventAsyncBean.setQueue(queueName);
            syncEsDataUtil.asyncClient.send(flowEventAsyncBean);
            logger.info("微搜数据更新-更新流程基本信息数据-发送消息：queueName:{},baseInfoItem{}", queueName,
                    JSONObject.toJSONString(baseInfoItem, SerializerFeature.DisableCircularReferenceDetect));
        } catch (Exception e) {
            logger.error("err-", e);
        }

        return true;
    }
}
