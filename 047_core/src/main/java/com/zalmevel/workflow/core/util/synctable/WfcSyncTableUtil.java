/*
 * Turns pending table-sync records into message-queue broadcasts. Entities are grouped by
 * workflow, and their non-null update DTOs are gathered into one SyncTableDto per workflow. That
 * DTO goes to the second sendSyncTableDataMsg overload, which chunks updates and inserts
 * separately using MAX_MSG_LENGTH and hands each chunk to sendSyncTableMqMsg. That last step
 * broadcasts on a fixed topic through the AsyncClient of the Spring bean, reached through the
 * static instance saved at startup, so every static entry point depends on init having run.
 */
package com.zalmevel.workflow.core.util.synctable;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.workflow.common.dto.synctable.SyncInsertDto;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUpdateDto;
import com.zalmevel.workflow.core.entity.synctable.RequestBaseSyncTransEntity;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * @Description 数据同步工具类
 */
@Component
public class WfcSyncTableUtil {
    /**
     * Holds the Spring-managed instance so the static methods can reach the injected asyncClient;
     * it stays null until init runs.
     */
    private static WfcSyncTableUtil wfcSyncTableUtil;

    /**
     * 数据同步Mq消息
     */
    private static final String WFC_REQUEST_DATA_SYNC_MSG = "wfl-sync-userdata-channel";

    @Resource
    private AsyncClient asyncClient;

    /**
     * mq每次发送的数据最大条数
     */
    public static final int MAX_MSG_LENGTH = 500;

    @PostConstruct
    private void init(){
        wfcSyncTableUtil=this;
    }

    /**
     * 获取日志实例
     */
    private static final Logger logger = LoggerFactory.getLogger(WfcSyncTableUtil.class);

    /**
     * 不需要同步的模块
     */
    public static final Set<Integer> unNeedSyncModule=new HashSet<>();

    /**
     * 向mq发送数据同步信息，按流程分组异步同步数据
     */
    public static void sendSyncTableDataMsg(List<RequestBaseSyncTransEntity> syncTransEntities) {
        // A null or empty list sends nothing.
        if(CollectionUtils.isEmpty(syncTransEntities)){
            return;
        }
        // Collectors.groupingBy rejects null keys, so every entity needs a non-null workflowId;
        // each distinct key then yields exactly one SyncTableDto.
        Map<Long, List<RequestBaseSyncTransEntity>> syncDataGroup = syncTransEntities.stream()
                .collect(Collectors.groupingBy(e -> e.getWorkflowId()));
        for(Long workflowId : syncDataGroup.keySet()){
            List<RequestBaseSyncTransEntity> syncTransEntitiesTemp = syncDataGroup.get(workflowId);
            if(CollectionUtils.isEmpty(syncTransEntitiesTemp)){
                continue;
            }
            // Entities without an update DTO are dropped. If every entity in a group is dropped,
            // the list is empty and the overload below sends no update message for that workflow,
            // and since no insert list is set here, it sends nothing at all.
            List<SyncUpdateDto> syncUpdateDtos = syncTransEntitiesTemp.stream()
                    .map(e -> e.getSyncUpdateDto())
                    .filter(e -> e != null)
                    .collect(Collectors.toList());
            SyncTableDto syncTableDto = new SyncTableDto();
            syncTableDto.setWorkflowId(workflowId);
            // The tenant key comes from the group's first entity only; other entities of the same
            // workflow that carry a different tenant key are sent under this one.
            syncTableDto.setTenantKey(syncTransEntitiesTemp.get(0).getTenantKey());
            syncTableDto.setUpdateDtoList(syncUpdateDtos);
            sendSyncTableDataMsg(syncTableDto);
        }
    }

    /**
     * 发送数据同步Mq消息
     * @param tableDto 需要同步的数据
     */
    public static void sendSyncTableDataMsg(SyncTableDto tableDto) {
        if(tableDto == null){
            return;
        }
        // Updates and inserts travel in separate messages. Each chunk copy carries only one of the
        // two lists plus the workflow id and tenant key, and all update chunks are sent before any
        // insert chunk.
        if(!CollectionUtils.isEmpty(tableDto.getUpdateDtoList())){
            // MAX_MSG_LENGTH is passed as the chunk size, and each sublist returned by getDataList
            // becomes one broadcast, so three sublists mean three update messages.
            List<List<SyncUpdateDto>> dataList = BatchExecuteSqlUtil.getDataList(tableDto.getUpdateDtoList(), MAX_MSG_LENGTH);
            for(List<SyncUpdateDto> syncUpdateDtos : dataList){
                SyncTableDto syncTableDtoTemp = new SyncTableDto();
                syncTableDtoTemp.setUpdateDtoList(syncUpdateDtos);
                syncTableDtoTemp.setWorkflowId(tableDto.getWorkflowId());
                syncTableDtoTemp.setTenantKey(tableDto.getTenantKey());
                sendSyncTableMqMsg(syncTableDtoTemp);
            }
        }
        if(!CollectionUtils.isEmpty(tableDto.getInsertDtoList())){
            List<List<SyncInsertDto>> dataList = BatchExecuteSqlUtil.getDataList(tableDto.getInsertDtoList(), MAX_MSG_LENGTH);
            for(List<SyncInsertDto> syncInsertDtos : dataList){
                SyncTableDto syncTableDtoTemp = new SyncTableDto();
                syncTableDtoTemp.setInsertDtoList(syncInsertDtos);
                syncTableDtoTemp.setWorkflowId(tableDto.getWorkflowId());
                syncTableDtoTemp.setTenantKey(tableDto.getTenantKey());
                sendSyncTableMqMsg(syncTableDtoTemp);
            }
        }
    }

    /**
     * Wraps one chunk in an AsyncBean on the WFC_REQUEST_DATA_SYNC_MSG topic and broadcasts it.
     * The full payload and the send result are each logged as JSON, and nothing is returned to the
     * caller.
     */
    private static void sendSyncTableMqMsg(SyncTableDto tableDto){
        // 发送Mq消息
        // 创建异步消息对象
        AsyncBean<SyncTableDto> syncUserDataMsg = new AsyncBean<>();
        // 设置消息
        syncUserDataMsg.setMessage(tableDto);
        // 设置mq的topic
        syncUserDataMsg.setTopic(WFC_REQUEST_DATA_SYNC_MSG);
        logger.info("weaver-workflow-core数据同步，此次消息为:syncObj:{}", JSONObject.toJSONString(tableDto));
        // 异步发送消息
        AsyncSendResultBean asyncSendResultBean = wfcSyncTableUtil.asyncClient.broadCast(syncUserDataMsg);
        logger.info("weaver-workflow-core数据同步，此次消息结果为:{}", JSONObject.toJSONString(asyncSendResultBean));
    }
}
