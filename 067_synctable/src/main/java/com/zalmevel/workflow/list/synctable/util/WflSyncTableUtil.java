/*
 * Publishes sync changes for workflow tables as asynchronous broadcast messages and looks up a
 * workflow id by condition. The static methods reach the Spring-managed instance through a static
 * field set in @PostConstruct, so they depend on the bean having been initialised. sendUserDataMsg
 * passes update lists to DataListSplit with MAX_MSG_LENGTH and sends each child list as its own
 * message, sends inserts one per message, and routes every message through sendSyncTableMqMsg.
 */
package com.zalmevel.workflow.list.synctable.util;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUpdateDto;
import com.zalmevel.workflow.list.base.util.DataListSplit;
import com.zalmevel.workflow.list.synctable.dao.WflSyncTableDao;

import java.util.ArrayList;
import java.util.Collections;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class WflSyncTableUtil {
    /**
     * Set by init(). Until then, any static method reading the dao or the client through it hits a
     * null.
     */
    private static WflSyncTableUtil wflSyncTableUtil;

    @PostConstruct
    private void init() {
        wflSyncTableUtil = this;
    }

    /**
     * Every message goes to this single topic, whether it carries updates or inserts.
     */
    private static final String WFL_USERDATA_SYNC_MSG = "wfl-sync-userdata-channel";


    @Resource
    private AsyncClient asyncClient;


    /**
     * 同步待办和已办的最大长度
     */
    public static final int MAX_MSG_LENGTH = 500;

    /**
     * Package-private, and read only through the static instance by getWorkflowIdByCondition.
     */
    @Resource
    WflSyncTableDao wflSyncTableDao;


    private final static Logger logger = LoggerFactory.getLogger(WflSyncTableUtil.class);

    /**
     * main方法：sync扭转的数据，将其存放到队列中
     *
     * @param tableDto
     */
    public static void sendUserDataMsg(SyncTableDto tableDto) {
        // A null DTO sends nothing. A null or empty update list or insert list skips only its own
        // branch.
        if (tableDto == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(tableDto.getUpdateDtoList())) {
            // Each child copies the parent's workflow id and tenant key, but
            // needCallBackGetUserDatas is not copied here, only in the insert branch.
            DataListSplit<SyncUpdateDto> updateDtoList = new DataListSplit<>(tableDto.getUpdateDtoList(), MAX_MSG_LENGTH);
            updateDtoList.forEach(child -> {
                SyncTableDto syncTableDtoTemp = new SyncTableDto();
                syncTableDtoTemp.setUpdateDtoList(child);
                syncTableDtoTemp.setWorkflowId(tableDto.getWorkflowId());
                syncTableDtoTemp.setTenantKey(tableDto.getTenantKey());
                sendSyncTableMqMsg(syncTableDtoTemp);
            });
        }
        if (!CollectionUtils.isEmpty(tableDto.getInsertDtoList())) {
            // Inserts are never grouped: n insert entries produce n messages.
            tableDto.getInsertDtoList().forEach(child -> {
                SyncTableDto syncTableDtoTemp = new SyncTableDto();
                syncTableDtoTemp.setInsertDtoList(new ArrayList<>(Collections.singletonList(child)));
                syncTableDtoTemp.setTenantKey(tableDto.getTenantKey());
                syncTableDtoTemp.setWorkflowId(tableDto.getWorkflowId());
                syncTableDtoTemp.setNeedCallBackGetUserDatas(tableDto.isNeedCallBackGetUserDatas());
                sendSyncTableMqMsg(syncTableDtoTemp);
            });
        }
    }

    /**
     * 将需要待办已办修改的数据同步到mq
     *
     * @param tableDto 待同步的内容
     */
    private static void sendSyncTableMqMsg(SyncTableDto tableDto) {
        AsyncBean<SyncTableDto> syncUserDataMsg = new AsyncBean<>();
        syncUserDataMsg.setMessage(tableDto);
        syncUserDataMsg.setTopic(WFL_USERDATA_SYNC_MSG);
        // The full JSON payload of every message is logged at info level before it is broadcast.
        logger.info("待办已办数据同步，此次消息为:syncObj:{}", JSONObject.toJSONString(tableDto));
        wflSyncTableUtil.asyncClient.broadCast(syncUserDataMsg);
    }

    /**
     * 根据条件查询workflowId
     *
     * @param queryWrapper
     */
    public static long getWorkflowIdByCondition(QueryWrapper<Long> queryWrapper) {
        // -1 means no result. It is returned for a null wrapper and when the query yields null.
        if (queryWrapper == null) {
            return -1L;
        }
        // 将查询限制为一行
        Page<Long> page = new Page<>(1L, 1L);
        Long workflowIdByCondition = wflSyncTableUtil.wflSyncTableDao.getWorkflowIdByCondition(queryWrapper, page);
        return workflowIdByCondition == null ? -1L : workflowIdByCondition;
    }


}
