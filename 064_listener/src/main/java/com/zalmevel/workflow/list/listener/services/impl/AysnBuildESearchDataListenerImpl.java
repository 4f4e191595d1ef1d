/*
 * Decides, for each workflow event, whether the search index for a request is refreshed and how.
 * aysnBuildESearchData is the entry gate. It filters by module, event type, the push switch and
 * the blocked workflow ids, then hands off to doNotify. doNotify either runs
 * PartUpdateEsSysDataCmd for a partial update, or loads the request's base record and queues a
 * full index message plus chunked operation-log messages through the async client. The
 * constructors fix the queue names, and the event queue falls back to its default when it is
 * empty.
 */
package com.zalmevel.workflow.list.listener.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.esearch.data.api.entity.aysnc.ESearchDataMessage;
import com.zalmevel.esearch.data.api.entity.aysnc.PartUpdateESearchDataMessage;
import com.zalmevel.esearch.data.api.enums.IndexOperateTypeEnum;
import com.zalmevel.esearch.data.api.enums.PartUpdateSceneEnum;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.list.mq.QueueNameEnum;
import com.zalmevel.workflow.common.entity.bridge.list.BridgeRequestESParamDto;
import com.zalmevel.workflow.common.entity.core.flow.ProcessFlowDataDetail;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.listener.cmd.es.PartUpdateEsSysDataCmd;
import com.zalmevel.workflow.list.listener.services.AysnBuildESearchDataListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class AysnBuildESearchDataListenerImpl extends WeaService implements AysnBuildESearchDataListener {
    private static Logger logger = LoggerFactory.getLogger(AysnBuildESearchDataListenerImpl.class);
    @Resource
    private AsyncClient asyncClient;

    /**
     * Queue for the full index message. The constructor sets it, and doNotify puts the default
     * full-search queue back whenever it holds the empty string.
     */
    private String flowEventQueueName = "";

    /**
     * Queue for the per-user operation-log messages. Both constructors end up setting it to the
     * full-search oplog queue, whatever queue name is passed in.
     */
    private String flowOpLogQueueName = "";

    @Autowired
    RequestBaseInfoDao baseInfoDao;

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    @Autowired
    private WflCommonConfig wflCommonConfig;

    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     * Once dependency injection has finished, stores the container-managed instance in the static
     * eSearchDataListener field.
     */
    @PostConstruct
    private void init() {
        eSearchDataListener = this;
    }

    private static AysnBuildESearchDataListenerImpl eSearchDataListener;

    /**
     * Returns false when indexing does not apply (module not connected, a read event with no
     * usable change, pushing switched off). Returns true for events it skips on purpose
     * (no-refresh events, blocked workflows). Otherwise returns doNotify's result; the module and
     * no-refresh checks run before the config switch is read.
     */
    @Override
    public boolean aysnBuildESearchData(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // Only the workflow and official-document module types feed the search index; any other
        // module returns false at once.
        List<Integer> connectEsModule = new ArrayList<>(Arrays.asList(ModuleType.WORKFLOW.getType(), ModuleType.ODOC.getType()));
        int curModule = ModuleUtil.getModule();
        if (!connectEsModule.contains(curModule)) {
            logger.info("构建微搜数据-当前模块未对接微搜");
            return false;
        }
        // When enableShardingTable returns 2, the request id is registered as the sharding key
        // before any data access in this call.
        if (ShardingTableUtil.enableShardingTable() == 2) {
            ShardingTableUtil.setKeyWfcRequestId(DataTransUtil.null2String(requestEntity.getRequestId()));
        }
        // 对于此类事件不更新微搜
        if (getNoRefreshEsType().contains(eventType.getOperateEventType())) {
            logger.info("构建微搜数据-不需要构建微搜数据的事件eventType:{}", eventType);
            return true;
        }
        // A read-end event is indexed only when something changed. Entries are grouped by the code
        // of modifyBefore, the group with the smallest code is taken, and at least one entry in it
        // must have a non-null modifyAfter. Example: codes 2, 0, 0 give groups 0 and 2, and only
        // the two code-0 entries are checked.
        if (eventType.getOperateEventType() == WorkflowOperateEventType.REQUEST_READ_END) {
            List<RequestOperateModifyDataEntity> operateModifyData = requestEntity.getOperateModifyData();
            // Every operate-modify entry must have a non-null modifyBefore here, because its code
            // is read as the grouping key.
            Map<Integer, List<RequestOperateModifyDataEntity>> optModifyDataByRemark = operateModifyData.stream().collect(Collectors.groupingBy(item -> item.getModifyBefore().getCode()));
            // 这里是将map排序，扔进LinkedHashMap里面去就变成按顺序排列了
            Map<Integer, List<RequestOperateModifyDataEntity>> sortedOptModifyDataMap = new LinkedHashMap<>();
            optModifyDataByRemark.entrySet().stream().sorted(Map.Entry.comparingByKey()).forEachOrdered(item -> sortedOptModifyDataMap.put(item.getKey(), item.getValue()));
            // 取出第一个set进去的元素
            if (sortedOptModifyDataMap.isEmpty()) {
                return false;
            }
            Map.Entry<Integer, List<RequestOperateModifyDataEntity>> firstOptModifyData = sortedOptModifyDataMap.entrySet().iterator().next();
            Optional<RequestOperateModifyDataEntity> hasCalcBuildFlag = firstOptModifyData.getValue().stream().filter(item -> Objects.nonNull(item.getModifyAfter())).findFirst();
            if (!hasCalcBuildFlag.isPresent()) {
                return false;
            }
        }
        // Global switch: data is pushed only when the configured value is exactly the string 1.
        boolean pushEs = "1".equals(wflCommonConfig.getControlPushEs());
        if (!pushEs) {
            logger.info("构建微搜数据-未开启微搜数据构建");
            return false;
        }
        long workflowId = requestEntity.getWorkflowId();
        long requestId = requestEntity.getRequestId();
        // The blocked list is a comma-separated config string of workflow ids, each parsed to a
        // long. For example, 12,34 skips requests of workflows 12 and 34 while still returning
        // true.
        List<Long> shieldingPushEsWfIds = Stream.of(DataTransUtil.null2String(wflCommonConfig.getShieldingPushEsWfIds()).split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(shieldingPushEsWfIds) && shieldingPushEsWfIds.contains(workflowId)) {
            logger.info("aysnBuildESearchData当前工作流下的数据已被屏蔽推送es：requestId:{},workflowId:{}", requestId, workflowId);
            return true;
        }
        // Circular-reference detection is turned off so the logged JSON writes repeated objects
        // out in full instead of as reference markers.
        logger.info("构建微搜数据-监听到事件eventType:{},requestEntity:{},customPropertiesMap:{}"
                , eventType, JSONObject.toJSONString(requestEntity, SerializerFeature.DisableCircularReferenceDetect), customPropertiesMap);
        return doNotify(eventType, requestEntity, customPropertiesMap);
    }

    /**
     * The default constructor routes index messages to the full-search queue.
     */
    public AysnBuildESearchDataListenerImpl() {
        this(QueueNameEnum.WFC_CORE_FULL_SEARCH.getQueueName());
    }

    public AysnBuildESearchDataListenerImpl(String flowEventQueueName) {
        this.flowEventQueueName = flowEventQueueName;
        this.flowOpLogQueueName = QueueNameEnum.WFC_CORE_FULL_SEARCH_OPLOG.getQueueName();
    }

    /**
     * Chooses between a partial and a full update. The partial path is taken only when the event
     * is in neither full-update list, the module is 0 and at most 1000 distinct users appear, so
     * 1000 users go partial and 1001 go full. The full path returns false for a missing or test
     * base record or an exception, and true after the send.
     */
    private Boolean doNotify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        WorkflowOperateEventType operateEventType = eventType.getOperateEventType();
        WorkflowExeEventType flowEventType = eventType.getFlowEventType();
        // 获取到所有的操作人
        List<Long> modifyUserIdList = requestEntity.getOperateModifyData().stream().map(RequestOperateModifyDataEntity::getUserId).distinct().collect(Collectors.toList());
        if (!getAllUpdateOperateEventType().contains(operateEventType)
                && !getAllUpdateExeEventType().contains(flowEventType)
                && ModuleUtil.getModule() == 0
                && modifyUserIdList.size() <= 1000) {
            // The partial path returns the command's result and queues no messages from this
            // class.
            return commandExecutor.execute(new PartUpdateEsSysDataCmd(eventType, requestEntity, customPropertiesMap, user, true));
        }
        // Restores the default event queue when the field was left as the empty string.
        flowEventQueueName = "".equals(flowEventQueueName) ? QueueNameEnum.WFC_CORE_FULL_SEARCH.getQueueName() : flowEventQueueName;
        // 需要修改es，反查是否是测试流程，是就不进es
        WeaUser currentUser = Optional.ofNullable(requestEntity.getCurrentUser()).orElse(requestEntity.getUser());
        RequestBaseInfoEntity requestInfo = baseInfoDao.getRequestInfoById(requestEntity.getRequestId(),currentUser.getTenantKey());
        // Test requests are kept out of the index, and a missing base record also stops the update
        // with false.
        if (requestInfo == null || requestInfo.isTest()) {
            logger.info("构建微搜数据失败--requestbase表中没有数据--requestId：{}，eventType：{}，baseInfo：{}", requestEntity.getRequestId(), eventType, requestEntity.getRequestBaseInfo());
            return false;
        }
        // A security level of 0 is replaced by the public resource level before the record is
        // indexed.
        if (requestInfo.getSecLevel() == 0) {
            requestInfo.setSecLevel(getPublicSecLevel());
        }
        try {
            ProcessFlowDataDetail detail = new ProcessFlowDataDetail();
            // An empty title is filled from the request name before the record is indexed.
            if (StringUtils.isEmpty(requestInfo.getRequestNameTitle())) {
                requestInfo.setRequestNameTitle(requestInfo.getRequestName());
            }
            detail.setRequestId(requestEntity.getRequestId());
            detail.setRequestBaseInfo(requestInfo);
            detail.setWorkflowId(requestEntity.getWorkflowId());
            detail.setUser(requestEntity.getUser());
            // Creation is decided by the flow event, and otherwise the operate event picks the
            // index operation. When the flow event is not CREATE_END and the operate event is
            // null, no message is set on the detail.
            if (flowEventType == WorkflowExeEventType.CREATE_END) {
                detail.setMessage(getESearchDataMessage(IndexOperateTypeEnum.CREATE, requestEntity.getRequestId(), requestEntity));
            } else if (operateEventType != null) {
                switch (operateEventType) {
                    case DELETE_END:
                        detail.setMessage(getESearchDataMessage(IndexOperateTypeEnum.DELETE, requestEntity.getRequestId(), requestEntity));
                        // Delete messages also carry the request id as the document id.
                        detail.getMessage().setId(String.valueOf(requestEntity.getRequestId()));
                        break;
                    case RESTORED_END:
                        detail.setMessage(getESearchDataMessage(IndexOperateTypeEnum.CREATE, requestEntity.getRequestId(), requestEntity));
                        detail.setMessage(getESearchDataMessage(IndexOperateTypeEnum.UPDATE, requestEntity.getRequestId(), requestEntity));
                        break;
                    // Every other operate event, including ones outside the no-refresh list,
                    // produces an UPDATE message.
                    default:
                        detail.setMessage(getESearchDataMessage(IndexOperateTypeEnum.UPDATE, requestEntity.getRequestId(), requestEntity));
                }
            }

            // Operation-log messages are queued before the main index message. If any send throws,
            // the catch returns false, though messages sent earlier stay sent.
            sendOpLogMsg(requestEntity);
            logger.info("构建微搜数据-推送成功--发送消息queue:{},消息内容:{}", flowEventQueueName, JSONObject.toJSONString(detail));
            AsyncBean<ProcessFlowDataDetail> flowEventAsyncBean = new AsyncBean<>();
            flowEventAsyncBean.setMessage(detail);
            flowEventAsyncBean.setQueue(flowEventQueueName);
            // When a bridge service is configured, the bridge interceptor is called with the
            // detail and the async bean before the send.
            if(BridgeServiceUtil.getBridgeServiceEnum() != null){
                BridgeRequestESParamDto esParamDto = new BridgeRequestESParamDto();
                esParamDto.setProcessFlowDataDetail(detail);
                bridgeWfEngineServiceDispatchUtil.esSendDataSyncMsgInterceptor(BridgeServiceUtil.getBridgeServiceEnum(),esParamDto,flowEventAsyncBean);
            }
            asyncClient.send(flowEventAsyncBean);
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
        return true;
    }

    /**
     * 发送操作日志es同步消息
     */
    private void sendOpLogMsg(WorkflowRequestEntityInterface requestEntity) {
        // 用户id列表
        List<Long> userIds = requestEntity.getOperateModifyData().stream().map(RequestOperateModifyDataEntity::getUserId).collect(Collectors.toList());
        // User ids are not de-duplicated here and are sent in slices of 500. For example, 1200 ids
        // give three messages covering 0-499, 500-999 and 1000-1199, and an empty list sends
        // nothing.
        int size = 500;
        for (int i = 0; i < userIds.size(); i += size) {
            List<Long> subUserIds = userIds.subList(i, Math.min(i + size, userIds.size()));
            AsyncBean<PartUpdateESearchDataMessage> flowOpLogInfoBean = new AsyncBean<>();
            flowOpLogInfoBean.setQueue(this.flowOpLogQueueName);
            PartUpdateESearchDataMessage flowOpLogInfo = new PartUpdateESearchDataMessage();
            // The tenant is read from the request's user, which must be non-null on this path.
            flowOpLogInfo.setTenantKey(requestEntity.getUser().getTenantKey());
            flowOpLogInfo.setEmployeeIdList(subUserIds);
            // 工作流一定是requestId
            flowOpLogInfo.setId(String.valueOf(requestEntity.getRequestId()));
            // 查询的类型
            flowOpLogInfo.setSceneType(PartUpdateSceneEnum.WORK_FLOW_DEAL_STATUS.getSceneType());
            flowOpLogInfo.setModule("workflow");
            // 发送更新操作
            flowOpLogInfo.setOptType(IndexOperateTypeEnum.UPDATE);
            flowOpLogInfoBean.setMessage(flowOpLogInfo);
            asyncClient.send(flowOpLogInfoBean);
        }
    }

    /**
     * Returns the public resource security level, or 4 when the lookup throws.
     */
    public int getPublicSecLevel() {
        int userSecLevel = 4;
        try {
            userSecLevel = wfSecLevelUtil.getPublicResourceSecretLevel();
        } catch (Exception e1) {
            logger.error("secLevelFlag获取公开类型密级异常");
            logger.error("err", e1);
        }
        return userSecLevel;
    }

    /**
     * The tenant key comes from the request's user, or from a new empty WeaUser when there is
     * none, so a missing user does not throw here.
     */
    private ESearchDataMessage getESearchDataMessage(IndexOperateTypeEnum operateType, long requestId,
                                                     WorkflowRequestEntityInterface requestEntity) {
        return new ESearchDataMessage(ModuleUtil.getModuleName(), String.valueOf(requestId)
                , Optional.ofNullable(requestEntity.getUser()).orElse(new WeaUser()).getTenantKey(), operateType);
    }

    // 执行这些事件不需要刷新微搜数据
    private static List<WorkflowOperateEventType> getNoRefreshEsType(){
        // A new list is built on every call. Events listed here make aysnBuildESearchData return
        // true without indexing.
        return Arrays.asList(
                WorkflowOperateEventType.REQUEST_READ_START,
                WorkflowOperateEventType.ATTENTION_END,
                WorkflowOperateEventType.SUPERVISE_START,
                WorkflowOperateEventType.EXCEPTION_DESIGNATED_INTERVENER_END,
                WorkflowOperateEventType.SEND_MSG_START,
                WorkflowOperateEventType.OPERATE_COMMON_START,
                WorkflowOperateEventType.UPDATECOMMENT_END,
                WorkflowOperateEventType.OPERATE_COMMON_END
        );
    }

    // 执行这些事件时需要更新es全量数据
    private static List<WorkflowOperateEventType> getAllUpdateOperateEventType() {
        // Events listed here always take doNotify's full path, whatever the module or user count.
        return Arrays.asList(
                WorkflowOperateEventType.STOP_END,
                WorkflowOperateEventType.CANCEL_END,
                WorkflowOperateEventType.TRANSFER_WF_RIGHT_END,
                WorkflowOperateEventType.TRANSFER_WF_RIGHT_START,
                WorkflowOperateEventType.TRANSFER_WF_RIGHT_TODO_MORE,
                WorkflowOperateEventType.RESTORED_END,
                WorkflowOperateEventType.RESTART_END
        );
    }

    // 执行这些事件时需要更新es全量数据
    private static List<WorkflowExeEventType> getAllUpdateExeEventType() {
        // On the flow-event side, only CREATE_END forces the full path.
        return Arrays.asList(
                WorkflowExeEventType.CREATE_END
        );
    }
}
