/*
 * Marks each not-yet-handled operator row of a request as stopped or cancelled and writes a valid
 * stop/cancel log entry. Each row keeps its previous remark state in preIsRemark, which
 * RequestFlowOpenCmd restores on its copy when the request is reopened. The change cache receives
 * before and after snapshots of the rows. The log records the request's flow status at this
 * moment, and reopening later picks that status up as the one to return to.
 */
package com.zalmevel.workflow.core.cmd.flowSCO;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestSCOLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.operate.RequestFlowSCODao;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 记录流程暂停/取消日志,并更新未操作的操作者状态
 */
public class RequestFlowSCOLogCmd extends AbstractCommand<Boolean> {
    @Autowired
    RequestFlowSCODao dao;
    private RequestUserAuthorityDataEntity userAuth;
    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    OperateDao operateDao;
    @Autowired
    private CurrentNodeDao currentNodeDao;
    RequestCommonEntity requestCommonEntity;

    /**
     * Compared against 1 in execute, where any other non-null value counts as cancel; a null value
     * throws NullPointerException on unboxing once there is a row to update.
     */
    Integer operateType;

    /**
     * @param operateType 1暂停 2取消
     */
    public RequestFlowSCOLogCmd(Map<String, Object> params, WeaUser user, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity,Integer operateType) {
        this.params = params;
        this.user = user;
        this.userAuth = userAuth;
        this.requestCommonEntity=requestCommonEntity;
        this.operateType=operateType;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        LocalDateTime localDateTime = LocalDateTime.now();

        List<OperateEntity> unOperateByNodeAndIsRemark = operateDao.findUnOperateByNodeAndIsRemark(userAuth.getRequestId(), user.getTenantKey());
        // The snapshot is taken before the loop mutates the same entities, so the old state is
        // preserved for the cache diff.
        List<Map<String, Object>> oldDatas = OperateDataCacheUtil.operateToMapObj(unOperateByNodeAndIsRemark);

        for (OperateEntity operateEntity : unOperateByNodeAndIsRemark) {
            OperateRemarkEnum isRemark = operateEntity.getIsRemark();
            // The previous remark was read into isRemark before this overwrite; reading it after
            // this line would store the new stop or cancel state in preIsRemark instead.
            operateEntity.setIsRemark(operateType == 1 ? OperateRemarkEnum.AFTER_STOP : OperateRemarkEnum.AFTER_CANCEL);
            operateEntity.setPreIsRemark(isRemark);
            // The stop or cancel time is stamped as the handled time; reopening clears this field
            // on the copied row.
            operateEntity.setOperateDatetime(localDateTime);
        }

        List<Map<String, Object>> newDatas = OperateDataCacheUtil.operateToMapObj(unOperateByNodeAndIsRemark);
        // The change is recorded in the cache before the database update below.
        OperateDataCacheUtil.addModifyData(userAuth.getRequestId(), OperationTableEnum.OPERATE_NEW, oldDatas, newDatas);

        RequestSCOLogEntity requestSCOLog = new RequestSCOLogEntity();
        requestSCOLog.setId(IdGenerator.generate());
        requestSCOLog.setRequestId(userAuth.getRequestId());
        requestSCOLog.setWorkflowId(userAuth.getWorkflowId());
        requestSCOLog.setUserId(user.getUserId());
        requestSCOLog.setOperateType(operateType);
        requestSCOLog.setUserOperateType(1);
        requestSCOLog.setOperateDateTime(localDateTime);
        // Written as valid; RequestFlowOpenCmd later sets isValid to 0 on it and stamps an end
        // time.
        requestSCOLog.setIsValid(1);
        requestSCOLog.setCreate_time(localDateTime);
        requestSCOLog.setUpdate_time(localDateTime);
        requestSCOLog.setDelete_type(0);
        requestSCOLog.setTenant_key(user.getTenantKey());
        requestSCOLog.setUserIdentityId(user.getJobId());
        requestSCOLog.setCreator(user.getUserId());
        // Records the status the request had when it was stopped or cancelled; reopening returns
        // the latest such status that is not STOP or CANCEL.
        requestSCOLog.setRequestStatus(requestCommonEntity.getRequestBaseInfo().getFlowStatus());

        List<Long> nodeIdByRequestId = currentNodeDao.findNodeIdByRequestId(requestSCOLog.getRequestId(), user.getTenantKey());
        // Takes the largest current node id; this throws NoSuchElementException if none is
        // returned.
        requestSCOLog.setCurrentNodeId(Collections.max(nodeIdByRequestId));
        // Falls back to 0 when the request carries no batch number.
        requestSCOLog.setOperateLogId(Optional.ofNullable(requestCommonEntity.getBatchNumber()).orElse(0l));

        dao.insert(requestSCOLog);
        // The batch call is skipped when no row is pending, but the log entry is inserted either
        // way.
        if(unOperateByNodeAndIsRemark.size()>0){
            operateDao.batchUpdate(unOperateByNodeAndIsRemark);
        }

        return true;
    }
}
