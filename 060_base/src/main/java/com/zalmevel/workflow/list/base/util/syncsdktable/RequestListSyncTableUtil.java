/*
 * Turns a delayed-component update into a table-sync message and broadcasts it on an async
 * channel. syncData checks the tenant key. syncUpdateBaseInfo4Delay then resolves the target
 * table, reads requestid and tenant_key from the condition map and loads the matching request row
 * for its workflow id. It then builds a SyncTableDto that carries one SyncUpdateDto with the
 * update values and a SQL where string rebuilt from the same query wrapper. The static methods
 * reach the injected client and DAO through a static instance set in a @PostConstruct hook, so
 * they depend on the bean having been initialised. getSdkTable4Query separately picks the table
 * name to query, preferring the SDK table.
 */
package com.zalmevel.workflow.list.base.util.syncsdktable;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompUpdateDto;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUpdateDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListUtil;

import java.util.ArrayList;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class RequestListSyncTableUtil {

    /**
     * Set to the Spring bean by init so that static methods can use its injected fields; it stays
     * null until then.
     */
    private static RequestListSyncTableUtil syncTableUtil;
    /**
     * Topic on which every sync message from this class is broadcast.
     */
    private static final String WFL_USERDATA_SYNC_MSG = "wfl-sync-userdata-channel";

    @Resource
    private AsyncClient asyncClient;
    @Resource
    RequestBaseInfoDao baseInfoDao;
    @PostConstruct
    private void init(){
        syncTableUtil = this;
    }

    private final static Logger logger = LoggerFactory.getLogger(RequestListSyncTableUtil.class);

    /**
     * 同步数据
     */
    public static void syncData(SyncParamsDto syncParamsDto) {
        // A null DTO or an empty tenant key stops processing before anything is read or sent.
        if (syncParamsDto == null || StringUtils.isEmpty(syncParamsDto.getTenantKey())) {
            return;
        }
        // 同步延迟组件更新
        syncUpdateBaseInfo4Delay(syncParamsDto.getWflDelayComponentDto());

    }



    /**
     * 延迟组件更新 - 同步
     */
    private static void syncUpdateBaseInfo4Delay(WflDelayCompUpdateDto wflDelayComponentDto) {
        if (wflDelayComponentDto == null) {
            return;
        }
        // 获取表信息
        SyncTableEnum syncTable = SyncTableEnum.getSyncTableByTableNameStr(wflDelayComponentDto.getTableName());
        // The table, the update values and the conditions must all be present; if any one is
        // missing, the whole DTO is logged as JSON and nothing is sent.
        if (syncTable == null || CollectionUtils.isEmpty(wflDelayComponentDto.getUpdateInfoMapObj()) || CollectionUtils.isEmpty(wflDelayComponentDto.getConditionMapObj())) {
            logger.warn("sdk数据同步异常-延迟更新，未获取到有效物理表,wflDelayComponentDto:{}", JSONObject.toJSONString(wflDelayComponentDto));
            return;
        }
        // 获取请求基本信息
        Map<String, Object> conditionMapObj = wflDelayComponentDto.getConditionMapObj();

        // SQL条件
        long requestid = DataTransUtil.getLongValue(conditionMapObj.get("requestid"));
        String tenant_key = DataTransUtil.null2String(conditionMapObj.get("tenant_key")); //租户ID
        // A requestid of 0 or below, or an empty tenant_key, ends processing with a warning.
        if (requestid <= 0 || StringUtils.isEmpty(tenant_key)) {
            logger.warn("sdk数据同步异常-延迟更新，sqlwhere条件无效,wflDelayComponentDto:{}", JSONObject.toJSONString(wflDelayComponentDto));
            return;
        }
        // The same wrapper serves both the DAO lookup and the where string in the message, so the
        // sync update uses exactly the row conditions checked here.
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("requestid", requestid);
        queryWrapper.eq("tenant_key", tenant_key);
        queryWrapper.eq("delete_type", 0);

        // The row is loaded only to supply its workflow id to the message.
        RequestBaseInfoEntity requestInfo = syncTableUtil.baseInfoDao.getRequestInfo(queryWrapper);
        if (requestInfo == null) {
            logger.warn("sdk数据同步异常-延迟更新，未获取到有效baseInfo数据,wflDelayComponentDto:{}", JSONObject.toJSONString(wflDelayComponentDto));
            return;
        }

        SyncTableDto syncTableDto = new SyncTableDto();
        syncTableDto.setTenantKey(tenant_key);
        // A mutable list is set first so that the update DTO can be appended to it below.
        syncTableDto.setUpdateDtoList(new ArrayList<SyncUpdateDto>());
        syncTableDto.setWorkflowId(requestInfo.getWorkflowId());

        SyncUpdateDto syncUpdateDto = new SyncUpdateDto();
        syncUpdateDto.setSyncTable(syncTable);
        syncUpdateDto.setValueMap(wflDelayComponentDto.getUpdateInfoMapObj());
        syncUpdateDto.setSyncTableSqlWhere(RequestListUtil.getSqlWhereStrByQueryWrapper(queryWrapper));
        syncTableDto.getUpdateDtoList().add(syncUpdateDto);
        sendUserDataMsg(syncTableDto);

    }
    /**
     * 获取查询的表名
     *
     * @return java.lang.String
     * @Description 获取查询table优先取sdk表
     */
    public static String getSdkTable4Query(SyncTableEnum syncTableEnum, ModuleType module) {
        // A null enum yields an empty string rather than null.
        if (syncTableEnum == null) {
            return "";
        }
        // Falls back to the enum's own name when no SDK table name is found for the module.
        String sdkTableName = SyncTableEnum.getSdkTableName(syncTableEnum, module);
        if(StringUtils.isEmpty(sdkTableName)){
            return syncTableEnum.getName();
        }
        return sdkTableName;
    }


    /**
     * 发送用户数据同步
     */
    private static void sendUserDataMsg(SyncTableDto tableDto) {
        AsyncBean<SyncTableDto> syncUserDataMsg = new AsyncBean<>();
        syncUserDataMsg.setMessage(tableDto);
        syncUserDataMsg.setTopic(WFL_USERDATA_SYNC_MSG);
        // Sent through the client held by the static instance, so init must have run before this
        // line.
        syncTableUtil.asyncClient.broadCast(syncUserDataMsg);
    }
}
