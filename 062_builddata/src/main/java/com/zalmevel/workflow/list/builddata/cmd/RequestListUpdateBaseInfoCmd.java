package com.zalmevel.workflow.list.builddata.cmd;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.delaycomp.WflDelayCompTypeEnum;
import com.zalmevel.workflow.common.dto.list.builddata.WflUpdateBaseInfoConditionDto;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.cfg.WflDelayCompConfig;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompCommonUtil;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompUpdateUtil;
import com.zalmevel.workflow.list.builddata.dao.RequestListBuildDataDao;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 更新来源基本信息 RequestListUpdateBaseInfoCmd
 *
 */
public class RequestListUpdateBaseInfoCmd extends AbstractCommand<Boolean> {
    /**
     * The caller's object is changed during execute: its updateTodo flag is set to true and then
     * false, so it ends as false.
     */
    private RequestListUpdateBaseInfoEntity updateBaseInfoEntity;

    @Autowired
    RequestListBuildDataDao requestListBuildDataDao;

    //禁用延时更新
    private boolean disableDelayUpdate = false;

    @Autowired
    private WflDelayCompUpdateUtil wflDelayCompUpdateUtil;

    @Autowired
    private WflDelayCompCommonUtil wflDelayCompCommonUtil;

    @Autowired
    private WflDelayCompConfig wflDelayCompConfig;

    @Autowired
    private WflCommonConfig wflCommonConfig;

    private RequestBaseInfoEntity requestBaseInfo;

    /**
     * Stays 0 when no base info is given, which makes execute look the id up.
     */
    private long workflowId;

    @Resource
    RequestBaseInfoDao baseInfoDao;

    private static final Logger logger = LoggerFactory.getLogger(RequestListUpdateBaseInfoCmd.class);

    /**
     * A null requestBaseInfo leaves workflowId at 0.
     */
    public RequestListUpdateBaseInfoCmd(RequestListUpdateBaseInfoEntity updateBaseInfoEntity, WeaUser user, RequestBaseInfoEntity requestBaseInfo) {
        this.user = user;
        this.updateBaseInfoEntity = updateBaseInfoEntity;
        this.requestBaseInfo = requestBaseInfo;
        if (requestBaseInfo != null) {
            this.workflowId = requestBaseInfo.getWorkflowId();
        }
    }

    public RequestListUpdateBaseInfoCmd(RequestListUpdateBaseInfoEntity updateBaseInfoEntity, WeaUser user, RequestBaseInfoEntity requestBaseInfo, boolean disableDelayUpdate) {
        this.user = user;
        this.updateBaseInfoEntity = updateBaseInfoEntity;
        this.requestBaseInfo = requestBaseInfo;
        if (requestBaseInfo != null) {
            this.workflowId = requestBaseInfo.getWorkflowId();
        }
        this.disableDelayUpdate = disableDelayUpdate;
    }

    /**
     * With this constructor, disableDelayUpdate keeps its default of false, so delayed updates
     * stay enabled.
     */
    public RequestListUpdateBaseInfoCmd(RequestListUpdateBaseInfoEntity updateBaseInfoEntity, WeaUser user, long workflowId) {
        this.user = user;
        this.updateBaseInfoEntity = updateBaseInfoEntity;
        this.workflowId = workflowId;
    }

    public RequestListUpdateBaseInfoCmd(RequestListUpdateBaseInfoEntity updateBaseInfoEntity, WeaUser user, boolean disableDelayUpdate) {
        this.user = user;
        this.updateBaseInfoEntity = updateBaseInfoEntity;
        this.disableDelayUpdate = disableDelayUpdate;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The lookup matches the request id and tenant, with delete_type 0 and istest 0. If the
        // lookup fails, the error is logged, workflowId stays 0 and the update carries on.
        if (workflowId <= 0) {
            try {
                QueryWrapper<RequestBaseInfoEntity> queryWrapper = new QueryWrapper<>();
                queryWrapper.eq("requestid", updateBaseInfoEntity.getRequestId());
                queryWrapper.eq("delete_type", 0);
                queryWrapper.eq("tenant_key", updateBaseInfoEntity.getTenantKey());
                queryWrapper.eq("istest", 0);
                RequestBaseInfoEntity requestInfo = this.baseInfoDao.getRequestInfo(queryWrapper);
                if (requestInfo != null) {
                    workflowId = requestInfo.getWorkflowId();
                }
            } catch (Exception e) {
                logger.error("数据构建，更新基本表信息，未传workflowId，重新获取workflowId异常", e);
            }
        }

        // The disabled-id check runs only when a positive id was resolved, so a request whose
        // workflow id is still unknown is never blocked here.
        if (workflowId > 0 && !CollectionUtils.isEmpty(wflCommonConfig.getDisableUpdateWfIds()) && wflCommonConfig.getDisableUpdateWfIds().contains(workflowId)) {
            return false;
        }

        // Only the exact string "0" skips the update; an empty value or any other value lets it
        // proceed.
        if (ObjectUtil.isNotEmpty(wflCommonConfig.getEnableUpdateBuildBaseInfo()) && ObjectUtil.equal(wflCommonConfig.getEnableUpdateBuildBaseInfo(), "0")){
            return true;
        }

        WflUpdateBaseInfoConditionDto conditionDto = new WflUpdateBaseInfoConditionDto();

        // All four conditions must hold. For example, a main user id that parses to 0 leaves the
        // condition without a user restriction.
        if (!disableDelayUpdate && user != null && WflCommonUtil.parseLong(user.getMainUserId()) > 0
                && WflCommonUtil.parseBoolean(wflDelayCompConfig.isNewOpenDelayComponent())
                && !wflDelayCompCommonUtil.isDisabledDelayType(WflDelayCompTypeEnum.DELAY_UPDATE_TODO_OR_DONE.name())) {
            // 开启延迟组件时，按主用户限制更新条件
            conditionDto.setUserMasterId(user.getMainUserId());
        }
        // The log call is wrapped in try because building its arguments calls config and util
        // methods, and a failure there must not stop the update.
        try {
            logger.info("RequestListUpdateBaseInfoCmd--user：{}，getOpenDelayComponent：{}，isDisabledDelayType：{}"
                    , (user == null ? 0 : user.getMainUserId()), WflCommonUtil.parseBoolean(wflDelayCompConfig.isNewOpenDelayComponent())
                    , (!wflDelayCompCommonUtil.isDisabledDelayType(WflDelayCompTypeEnum.DELAY_UPDATE_TODO_OR_DONE.name())));
        } catch (Exception e) {
            logger.error("error", e);
        }
        List<RequestListUpdateBaseInfoEntity> updateBaseInfoEntities = new ArrayList<>();
        //更新待办
        updateBaseInfoEntity.setUpdateTodo(true);
        requestListBuildDataDao.updateBaseInfo(updateBaseInfoEntity, conditionDto);
        if (!disableDelayUpdate) {
            // 发送延时更新消息
            wflDelayCompUpdateUtil.sendDelayUpdateMQForTodoOrDone(updateBaseInfoEntity, user);
        }

        // The clone is needed because the same entity is changed next. Without it, both list
        // entries would be one object ending with updateTodo set to false.
        updateBaseInfoEntities.add(SerializationUtils.clone(updateBaseInfoEntity));

        //更新已办
        updateBaseInfoEntity.setUpdateTodo(false);
        requestListBuildDataDao.updateBaseInfo(updateBaseInfoEntity, conditionDto);
        if (!disableDelayUpdate) {
            // 发送延时更新消息
            wflDelayCompUpdateUtil.sendDelayUpdateMQForTodoOrDone(updateBaseInfoEntity, user);
        }
        updateBaseInfoEntities.add(SerializationUtils.clone(updateBaseInfoEntity));

        /**
         * 更新sdk 更新基本信息逻辑
         */
        ServiceUtil.getService(WflSyncTableServiceImpl.class).syncBaseInfo(
                new SyncParamsDto(updateBaseInfoEntity.getTenantKey(), workflowId, updateBaseInfoEntity.getUpdateTime(), updateBaseInfoEntities)
        );

        // True is returned whenever the update runs, and an exception from the sync call is not
        // caught but passes to the caller.
        return true;
    }
}
