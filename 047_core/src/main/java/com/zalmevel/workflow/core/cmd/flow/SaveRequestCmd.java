/*
 * Saves a workflow request's base record during a flow operation, using the command's runtime
 * data. Execute first works out which system fields are locked for editing at the current node and
 * keeps that in sysMap. It then builds a partial base entity with level, secrecy, limit time and
 * last-operation details and updates it. Next it regenerates the request title and writes it in a
 * second update, then refreshes the system-field context with the title and the level's display
 * name. Both helpers read sysMap and the cached base info in runtimeData, so they must run after
 * execute has set and synced these. Any failure becomes a RequestFlowException, with a separate
 * type when the title column overflows.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.level.WfpCustomLevelRpcDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveOperateEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.CheckRequestInfoCmd;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.RequestCreateUtil;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程创建流程信息
 */
public class SaveRequestCmd extends RequestFlowCommonCommand<Boolean> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private RequestBaseDao requestBaseDao;

    @Autowired
    RequestNameUtil requestNameUtil;

    @Autowired
    RequestCommonUtil requestCommonUtil;

    @Autowired
    RequestCreateUtil requestCreateUtil;

    /**
     * Remote service that resolves a numeric request level to its custom or default display name.
     */
    @RpcReference(group = "workflow_engine")
    WfpCustomLevelRest wfpCustomLevelRest;

    /**
     * Column name returned by CheckRequestInfoCmd that marks the failure as a too-long request
     * title.
     */
    private static final String REQUEST_NAME = "REQUESTNAME";

    /**
     * Maps each system field to whether editing it is forbidden at the current node; at the start
     * node it is empty, so every lookup passes null to getBooleanValue.
     */
    private Map<WfpSysFieldType, Boolean> sysMap;

    public SaveRequestCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Stays false unless the main base-info update reports at least one affected row.
        boolean updateResult = false;

        try {
            // The current node may be null; the Optional chain then treats it as a non-start node,
            // and the lock lookup runs with node id 0.
            WfpNodeEntity wfpNodeEntity = runtimeData.getUserCurrentNode();
            //锁定开始节点
            if (Optional.ofNullable(wfpNodeEntity).map(WfpNodeEntity::getNodeType).orElse(null) != WfpNodeType.START) {
                //服务端控制是否允许编辑(如果是非开始节点，就把数据库查出来老的数据，如果是开始节点就直接放行并且赋值给老数据)
                sysMap = CommandExecutorUtil.execute(new GetSysFieldForbidEditCmd(runtimeData.getWorkflowId(),
                        Optional.ofNullable(runtimeData.getUserCurrentNode()).map(WfpNodeEntity::getId).orElse(0L), runtimeData.getRequestParamData().getSysFieldLinkageChanged(),
                        user));
            } else {
                sysMap = new HashMap<>(1);
            }


            // Start instant for the elapsed-millisecond entries written to flowLog below.
            LocalDateTime start = DateTimeUtil.getCurrentDate();
            RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
            //更新requestbase表数据
            RequestBaseInfoEntity requestBase = new RequestBaseInfoEntity();
            // A fresh entity keyed only by request id; each optional field below is set only when
            // its system field is not locked.
            requestBase.setRequestId(requestParamData.getRequestId());
            //请求层更新重要级别
            if (!DataTransUtil.getBooleanValue(sysMap.get(WfpSysFieldType.REQUEST_LEVEL))) {
                // The level goes into the update even when negative, but the cached runtime base
                // is synced only for levels >= 0, e.g. -1 updates the entity and leaves the cache
                // unchanged.
                requestBase.setRequestLevel(requestParamData.getRequestLevel());
                //通过同一个对象获取更新优化
                RequestBaseInfoEntity runtimeBase = runtimeData.getRequestBaseInfo();
                if (runtimeBase != null && requestParamData.getRequestLevel() >= 0) {
                    runtimeBase.setRequestLevel(requestParamData.getRequestLevel());
                }
            }
            //请求层更新密级
            if (!DataTransUtil.getBooleanValue(sysMap.get(WfpSysFieldType.SECLEVEL))) {
                // Secrecy level and its validity are written together and are controlled by the
                // single SECLEVEL lock.
                requestBase.setSecLevel(requestParamData.getSecLevel());
                requestBase.setSecValidity(requestParamData.getSecValidity());
            }
            //请求层期限 更新
            if (wfpNodeEntity != null && wfpNodeEntity.getNodeType() == WfpNodeType.START
                    && !DataTransUtil.getBooleanValue(sysMap.get(WfpSysFieldType.EXPIRY_TIME))) {
                // Limit time is only editable at the start node. An explicit string is normalised
                // to "yyyy-MM-dd HH:mm:ss" and parsed; without one, API operations take the
                // workflow's default. Otherwise it stays null, and because needUpdateLimitTime is
                // 1 that null is written too.
                LocalDateTime limitTime = null;
                if (!StringUtils.isEmpty(requestParamData.getLimitTime())) {
                    String formatDateStr = DateTimeUtil.dateFillAndFormatDateStr(requestParamData.getLimitTime(), "yyyy-MM-dd HH:mm:ss", 0);
                    limitTime = DateTimeUtil.parse(formatDateStr);
                } else if (RequestCreateUtil.isApiOperate(requestParamData)) {
                    limitTime = requestCreateUtil.getDefaultLimitTime(wfpNodeEntity.getWorkflowId(), runtimeData.getCurrentDatetime(), user);
                }
                requestBase.setLimitTime(limitTime);
                //限定流程期限更新
                requestBase.setNeedUpdateLimitTime(1);
                // The cached base info is kept in step so later steps in this operation see the
                // new limit time.
                if (runtimeData.getRequestBaseInfo() != null) {
                    runtimeData.getRequestBaseInfo().setLimitTime(limitTime);
                }
            }

            // Tenant, update time, last operator, operate time and request mark are set on every
            // call, regardless of field locks.
            requestBase.setTenantKey(user.getTenantKey());
            requestBase.setUpdateTime(DateTimeUtil.getCurrentDate());
            requestBase.setLastOperator(user.getUserId());
            requestBase.setLastOperateDateTime(runtimeData.getCurrentDatetime());
            if (wfpNodeEntity != null) {
                requestBase.setLastNodeId(wfpNodeEntity.getId());
            }
            requestBase.setRequestMark(runtimeData.getRequestMark());
            if (wfpNodeEntity != null) {
                requestBase.setLastNodeType(wfpNodeEntity.getNodeType());
            }
            //节点在手写前保存会造成创建时间不准确问题
            if (requestCommonUtil.isUnStartFlow(requestParamData.getRequestId(), user) && runtimeData.getOperateType() == RequestOperateTypeEnum.SUBMIT) {
                // Creation time is reset to the operate time only when a request that has not yet
                // started is submitted.
                requestBase.setCreateDateTime(runtimeData.getCurrentDatetime());
            }
            flowLog.addExeCmdLog("init update data：" + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
            start = DateTimeUtil.getCurrentDate();
            // Affected-row count of the main update; it decides the return value.
            int count = requestBaseDao.updateRequestBaseInfo(requestBase);

            // The cached mark is synced after the write, and only when a mark is present.
            if (runtimeData.getRequestBaseInfo() != null && runtimeData.getRequestMark() != null) {
                runtimeData.getRequestBaseInfo().setRequestMark(runtimeData.getRequestMark());
            }
            flowLog.addExeCmdLog("update ：" + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
            updateResult = count > 0;
            //更新requestbase 请求名称
            updateRequestSetName();
            //更新上下文
            updateSystemContext();

            flowLog.addExeCmdLog("update success");
        } catch (Exception e) {
            // The request id is resolved null-safely for the log message and falls back to 0 when
            // any part is missing.
            logger.error("-----> 更新流程信息异常：requestId = {}", Optional.ofNullable(runtimeData).map(RequestRuntimeDataEntity::getRequestParamData).map(RequestOperateBaseParamEntity::getRequestId).orElse(0L), e);
            // The regenerated title and the exception are passed to CheckRequestInfoCmd; a
            // REQUESTNAME result becomes the over-length error, and anything else is wrapped as a
            // generic update error.
            String columnName = CommandExecutorUtil.execute(new CheckRequestInfoCmd(requestNameUtil.generateRequestName(runtimeData, user), e));
            if (REQUEST_NAME.equals(columnName)) {
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.REQUEST_NAME_OVER_LENGTH);
            }
            throw new RequestFlowException(e, RequestFlowExceptionTypeEnum.UPDATE_REQUEST_BASE_ERROR);
        }
        // Set only on the success path, because the catch block always throws.
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        return updateResult;
    }

    /**
     * 更新流程名称
     */
    private void updateRequestSetName() {
        // A second, separate update that carries only the request id, tenant, title and update
        // time.
        RequestBaseInfoEntity requestInfo = new RequestBaseInfoEntity();
        requestInfo.setRequestId(runtimeData.getRequestId());
        requestInfo.setTenantKey(user.getTenantKey());
        WfpNodeEntity wfpNodeEntity = runtimeData.getUserCurrentNode();
        AutoApproveOperateEntity autoApproveEntity = runtimeData.getRequestParamData().getAutoApproveOperateEntity();
        //不是机器人节点 并且不是自动审批时,才生成流程标题
        if ((wfpNodeEntity == null || !RobotUtil.isRobotNode(wfpNodeEntity.getNodeType())) && autoApproveEntity == null) {
            // The last argument is true when the title field is not locked at this node.
            requestInfo.setRequestName(requestNameUtil.generateRequestName(runtimeData, user, !DataTransUtil.getBooleanValue(sysMap.get(WfpSysFieldType.REQUEST_NAMEL))));
            // An empty generated title is never written.
            if (StringUtils.isEmpty(requestInfo.getRequestName())) {
                return;
            }
            //如果requestName未变化,则不更新
            if (runtimeData.getRequestBaseInfo() != null && requestInfo.getRequestName().equals(runtimeData.getRequestBaseInfo().getRequestName())) {
                return;
            }
            if (runtimeData.getRequestBaseInfo() != null) {
                // The cache is updated before the write so updateSystemContext below reads the new
                // title.
                runtimeData.getRequestBaseInfo().setRequestName(requestInfo.getRequestName());
            }
            requestInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
            requestBaseDao.updateRequestBaseInfo(requestInfo);
        }
    }

    /**
     * 校验并初始化系统字段上下文
     */
    private void updateSystemContext() {
        //兼容老数据
        if (runtimeData.getSystemContext() == null) {
            // Requests without a system context are left as they are.
            return;
        }
        try {
            // Both values are read from the cached base info, which execute and
            // updateRequestSetName have just synced; if that cache is null, the resulting
            // exception is caught below.
            RequestBaseInfoEntity requestInfo = runtimeData.getRequestBaseInfo();
            //变更后的流程标题
            WfFieldValueEntity requestNameFieldValue = new WfFieldValueEntity();
            requestNameFieldValue.setName(SystemContext.REQ_REQUEST_NAME.getLaebel());
            requestNameFieldValue.setRealValue(requestInfo.getRequestName());
            runtimeData.getSystemContext().put(SystemContext.REQ_REQUEST_NAME, requestNameFieldValue);

            //重要级别
            int requestLevel = requestInfo.getRequestLevel();
            WfFieldValueEntity requestLevelFieldValue = new WfFieldValueEntity();
            // A user id of 0 falls back to the request's creator for the level lookup.
            long userId = user.getUserId() == 0L ? requestInfo.getCreator() : user.getUserId();
            WfpCustomLevelRpcDto wfpCustomLevelRpcDto = wfpCustomLevelRest.getCustomLevel(requestLevel, userId);
            String levelName = "";
            if (wfpCustomLevelRpcDto != null) {
                // A non-empty custom name wins over the default name; if the lookup returns null,
                // the label stays empty.
                levelName = !"".equals(DataTransUtil.null2String(wfpCustomLevelRpcDto.getCustomName())) ? wfpCustomLevelRpcDto.getCustomName() : wfpCustomLevelRpcDto.getDefaultName();
            }

            // The value is the level number as a string, paired with its display label.
            requestLevelFieldValue.generateValueObjByList(requestLevel + "", levelName);
            runtimeData.getSystemContext().put(SystemContext.REQUEST_LEVEL, requestLevelFieldValue);
        } catch (Exception e) {
            // Context errors are only logged, so they never fail the save that has already been
            // written.
            logger.error("init system field context error ", e);
        }
    }

}
