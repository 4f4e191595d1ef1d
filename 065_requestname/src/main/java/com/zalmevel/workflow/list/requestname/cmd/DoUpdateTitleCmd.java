/*
 * Writes a request's parsed title into the list tables and then syncs the change. It first
 * resolves the workflow id from the request base record when none was given, and turns off the
 * list-title write when that workflow is in a configured skip list. If either update flag is still
 * on, it builds one update entity and applies it twice through the DAO, first as the to-do pass
 * and then as the done pass, while a ShardingTableUtil key holds the request id. Each pass also
 * queues a delayed update, and copies of both passes plus a base-data copy go to the sync-table
 * service in one call.
 */
package com.zalmevel.workflow.list.requestname.cmd;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.list.delaycomp.WflDelayCompTypeEnum;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.list.builddata.WflUpdateBaseInfoConditionDto;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.cfg.WflDelayCompConfig;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompCommonUtil;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompUpdateUtil;
import com.zalmevel.workflow.list.requestname.dao.RequestTitleParseDao;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class DoUpdateTitleCmd extends AbstractCommand<Boolean> {
    private String requestNameHtml;
    private String requestNameTitle;
    private long requestId;
    /**
     * Boxed so that null can mean "not known yet"; execute fills it from the request base record
     * when it is null or not positive.
     */
    private Long workflowId;
    private String tenantKey;
    /**
     * Stays false in the first two constructors, so those callers only update the list title
     * fields.
     */
    private boolean needUpdateRequestName;
    /**
     * Written to the update entity only when needUpdateRequestName is true and this string is
     * non-empty.
     */
    private String requestName;
    //是否需要更新4list
    private boolean needUpdateRequestName4list=true;

    @Autowired
    protected RequestTitleParseDao titleParseDao;
    @Autowired
    protected RequestBaseInfoDao baseInfoDao;
    @Autowired
    private WflDelayCompUpdateUtil wflDelayCompUpdateUtil;
    @Autowired
    private WflDelayCompCommonUtil wflDelayCompCommonUtil;
    @Autowired
    private WflDelayCompConfig wflDelayCompConfig;
    @Autowired
    private WflCommonConfig wflCommonConfig;

    private final Logger logger = LoggerFactory.getLogger(DoUpdateTitleCmd.class);

    /**
     * Leaves workflowId null, so execute must look it up by requestId before it can check the skip
     * list.
     */
    public DoUpdateTitleCmd(String requestNameHtml, String requestNameTitle, long requestId, String tenantKey, WeaUser user) {
        this.requestNameHtml = requestNameHtml;
        this.requestNameTitle = requestNameTitle;
        this.requestId = requestId;
        this.tenantKey = tenantKey;
        this.user = user;
        this.needUpdateRequestName4list=true;
    }

    public DoUpdateTitleCmd(String requestNameHtml, String requestNameTitle, long requestId, long workflowId,
                            String tenantKey, WeaUser user) {
        this.requestNameHtml = requestNameHtml;
        this.requestNameTitle = requestNameTitle;
        this.requestId = requestId;
        this.workflowId=workflowId;
        this.tenantKey = tenantKey;
        this.user = user;
        this.needUpdateRequestName4list=true;
    }

    /**
     * Only this constructor lets the caller turn off the list-title write or ask for a
     * request-name update.
     */
    public DoUpdateTitleCmd(String requestNameHtml, String requestNameTitle, long requestId, String tenantKey,
                            WeaUser user,boolean needUpdateRequestName,boolean needUpdateRequestName4list,String requestName, long workflowId) {
        this.requestNameHtml = requestNameHtml;
        this.requestNameTitle = requestNameTitle;
        this.requestId = requestId;
        this.tenantKey = tenantKey;
        this.user = user;
        this.needUpdateRequestName=needUpdateRequestName;
        this.needUpdateRequestName4list=needUpdateRequestName4list;
        this.requestName=requestName;
        this.workflowId = workflowId;

    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        // Any value of zero or less is treated like a missing id and replaced with the one stored
        // for requestId.
        if(workflowId==null || workflowId<=0){
            RequestBaseInfoEntity requestInfoById = baseInfoDao.getRequestInfoById(requestId, tenantKey);
            workflowId=requestInfoById.getWorkflowId();
        }
        //请求标题不进行解析的工作流id列表
        List<Long> shieldingParseWfIdList = Stream.of(DataTransUtil.null2String(wflCommonConfig.getShieldingParseRequestNameWfIds())
                .split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
        //特定流程流程不需要更新标题到Requestnamelist
        if (workflowId != null && workflowId > 0L && !CollectionUtils.isEmpty(shieldingParseWfIdList) &&
                shieldingParseWfIdList.contains(workflowId)) {
            // The skip list comes from a comma-separated config value, and each piece is converted
            // with DataTransUtil.getLongValue. With "12,34" configured, workflow 34 matches, so
            // only the title write is turned off and a name update can still run.
            logger.info("当前数据已被屏蔽标题更新：requestid:{},workflowid:{}", requestId, workflowId);
            needUpdateRequestName4list=false;
        }

        // With both flags off there is nothing to write, so the command returns before any DAO
        // call, timestamp or sync.
        if (!needUpdateRequestName4list &&!needUpdateRequestName){
            return true;
        }

        // This single timestamp is shared by the title write, both base-info passes and the sync
        // parameters.
        LocalDateTime currentTime = DateTimeUtil.getCurrentDate();
        long startTime = System.currentTimeMillis();

        //更新单任务表标题(已存在keyWfcRequestId时不重复设置，防止提前清除keyWfcRequestId)
        boolean hasSetShardingTableVariable = Boolean.FALSE;
        if (ShardingTableUtil.getKeyWfcRequestId() == null) {
            ShardingTableUtil.setKeyWfcRequestId(ObjectUtil.toString(requestId));
            // The flag records that this call owns the key, so the finally block clears only a key
            // that this call set.
            hasSetShardingTableVariable = Boolean.TRUE;
        }
        // One entity is reused for both passes. Title fields stay unset when the list flag is off,
        // and the name stays unset when requestName is empty.
        RequestListUpdateBaseInfoEntity updateBaseInfo = new RequestListUpdateBaseInfoEntity();
        //收集需要同步的基础信息
        List<RequestListUpdateBaseInfoEntity> updateBaseInfoEntities = new ArrayList<>();
        try {
            if(needUpdateRequestName4list) {
                titleParseDao.updateRequestnamehtml(requestId, tenantKey, requestNameHtml, requestNameTitle, currentTime);
                updateBaseInfo.setRequestNameHtml(requestNameHtml);
                updateBaseInfo.setRequestNameTitle(requestNameTitle);
            }
            // An empty requestName skips the name even when needUpdateRequestName is true.
            if(needUpdateRequestName && !StringUtils.isEmpty(requestName)) {
                updateBaseInfo.setRequestName(requestName);
            }
            updateBaseInfo.setRequestId(requestId);
            updateBaseInfo.setTenantKey(tenantKey);
            updateBaseInfo.setUpdateTime(currentTime);
            // 开启延迟组件时，标题更新根据当前登录人来做
            WflUpdateBaseInfoConditionDto conditionDto = new WflUpdateBaseInfoConditionDto();
            // The user master id is set as a condition only when all three checks pass: the user
            // has a positive main id, the delay component is switched on, and the to-do/done delay
            // type is not disabled. Otherwise the DAO gets an empty condition.
            if (user != null && WflCommonUtil.parseLong(user.getMainUserId()) > 0L &&
                    WflCommonUtil.parseBoolean(wflDelayCompConfig.getOpenDelayComponent()) &&
                    !wflDelayCompCommonUtil.isDisabledDelayType(WflDelayCompTypeEnum.DELAY_UPDATE_TODO_OR_DONE.name())) {
                conditionDto.setUserMasterId(user.getMainUserId());
            }

            // Marks the first pass as the to-do update.
            updateBaseInfo.setUpdateTodo(true);
            titleParseDao.updateOperateTodoOrDoneBaseInfo(updateBaseInfo, conditionDto);
            // 异步更新待办基础信息列表
            wflDelayCompUpdateUtil.sendDelayUpdateMQForTodoOrDone(updateBaseInfo, user);
            // It is cloned here so that the setUpdateTodo(false) below cannot change the to-do
            // copy kept in the list.
            updateBaseInfoEntities.add(ObjectUtil.clone(updateBaseInfo));

            // The done pass reuses the same entity with only the to-do flag flipped.
            updateBaseInfo.setUpdateTodo(false);
            titleParseDao.updateOperateTodoOrDoneBaseInfo(updateBaseInfo, conditionDto);
            updateBaseInfoEntities.add(ObjectUtil.clone(updateBaseInfo));
            // 异步更新已办基础信息列表
            wflDelayCompUpdateUtil.sendDelayUpdateMQForTodoOrDone(updateBaseInfo, user);

            logger.info("DoUpdateTitleCmd====>标题更新--requestid:{},title:{},html:{},tenantKey:{},耗时:{}ms",
                    requestId, requestNameTitle, requestNameHtml, tenantKey, System.currentTimeMillis() - startTime);
        } finally {
            // The key is removed only after both to-do/done writes, so both of them run with it set,
            // and also when one of them throws.
            if (hasSetShardingTableVariable) {
                ShardingTableUtil.removeKeyWfcRequestId();
            }
        }

        //更新base_data表
        RequestListUpdateBaseInfoEntity updateBaseInfoEntity4ReqBase =
                ObjectUtil.clone(updateBaseInfo);
        // This third copy is cloned from the entity after the done pass, so its to-do flag is
        // false, and it is tagged for the request base-data table.
        updateBaseInfoEntity4ReqBase.setSyncTableEnum(SyncTableEnum.WFC_REQUESTBASE_DATA);
        updateBaseInfoEntities.add(updateBaseInfoEntity4ReqBase);
        WflSyncTableServiceImpl wflSyncTableServiceImpl = ServiceUtil.getService(WflSyncTableServiceImpl.class);
        // The list holds the to-do copy, the done copy and the base-data copy, in that order. The
        // resolved workflowId and the shared timestamp go with it.
        wflSyncTableServiceImpl.syncBaseInfo(new SyncParamsDto(tenantKey,workflowId, updateBaseInfo.getUpdateTime(),
                updateBaseInfoEntities));

        // Always returns true; DAO or sync failures show up as exceptions, never as false.
        return true;
    }
}
