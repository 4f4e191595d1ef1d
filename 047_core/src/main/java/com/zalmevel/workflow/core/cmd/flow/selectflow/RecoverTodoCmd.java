/*
 * Restores the current user's operate record on a request to a to-do state. It rewrites the
 * operate row and records the change through OperateDataCacheUtil. It then reopens the fork branch
 * the operate belongs to if that branch is flagged completed. Finally, it puts the operate's node
 * back among the request's current nodes when no current node has that id, and sends the new row
 * out as a sync-table message. All inputs come from the two constructor arguments and the injected
 * DAOs.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.emonitor.bean.WeaResult;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.entity.synctable.CurrentNodeSyncTransEntity;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.synctable.WfcSyncTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class RecoverTodoCmd extends AbstractCommand<WeaResult<Object>> {
    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity requestCommonEntity;
    @Autowired
    RequestRejectUtil requestRejectUtil;
    @Autowired
    OperateDao operateDao;
    @Autowired
    ForkInfoDao forkInfoDao;
    @Autowired
    CurrentNodeDao currentNodeDao;

    /**
     * The user is read from the authority data, so userAuth must not be null; user is a field of
     * AbstractCommand and later supplies the tenant key and creator id.
     */
    public RecoverTodoCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity) {
        this.userAuth = userAuth;
        this.user = userAuth.getUser();
        this.requestCommonEntity = requestCommonEntity;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        OperateEntity currentOperate = userAuth.getCurrentOperate();
        // The single operate is wrapped in a list because batchUpdate and the snapshot helper take
        // lists; the setters below change this same object, so the list sees the new values.
        List<OperateEntity> needUpdateOperate = Arrays.asList(currentOperate);

        // The snapshot is taken before any setter runs so that oldDatas holds the values from
        // before the restore; taken after the setters, the old and new data passed to
        // addModifyData would be identical.
        List<Map<String, Object>> oldDatas = OperateDataCacheUtil.operateToMapObj(needUpdateOperate);
        // Fork and branch marks are read here to find the branch record this operate belongs to.
        long forkMark = currentOperate.getForkMark();
        long branchMark = currentOperate.getBranchMark();
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        // The remark flag goes back to the value held in preIsRemark, and one currentDate is used
        // for both operate timestamps and for the reopened branch, so they carry the same time.
        currentOperate.setIsRemark(currentOperate.getPreIsRemark());
        currentOperate.setUpdateTime(currentDate);
        currentOperate.setOperateDatetime(currentDate);
        currentOperate.setOperateType(OperateSmallTypeEnum.RESTORE_TODO);
        operateDao.batchUpdate(needUpdateOperate);
        List<Map<String, Object>> newDatas = OperateDataCacheUtil.operateToMapObj(needUpdateOperate);
        OperateDataCacheUtil.addModifyData(requestCommonEntity.getRequestId(), OperationTableEnum.OPERATE_NEW,
                oldDatas, newDatas);
        ForkInfoEntity branchByBranchMark = forkInfoDao.findBranchByBranchMark(requestCommonEntity.getRequestId(),
                forkMark, branchMark, user.getTenantKey());
        // Only a branch flagged completed (1) is set back to 0; a missing branch, or one already
        // open, is left unchanged.
        if(branchByBranchMark!=null && branchByBranchMark.getIsCompleted()==1){
            forkInfoDao.updateCompletedById(branchByBranchMark.getId(),currentDate,0,user.getTenantKey());
        }

        // A null result from the DAO counts as no current nodes, so the node is then always
        // inserted.
        List<CurrentNodeEntity> currentNodeEntities = Optional.ofNullable(currentNodeDao.findByRequestId(requestCommonEntity.getRequestId(), user.getTenantKey())).orElse(new ArrayList<>());
        Set<Long> currntNodeIds = currentNodeEntities.stream().map(e->e.getNodeId()).collect(Collectors.toSet());

        // Insertion happens only when none of the request's current nodes has the operate's node
        // id, so a node already present is not added a second time.
        if(!currntNodeIds.contains(currentOperate.getNodeId())){
            CurrentNodeEntity currentNodeEntity = new CurrentNodeEntity();
            currentNodeEntity.setId(IdGenerator.generate());
            currentNodeEntity.setNodeId(currentOperate.getNodeId());
            currentNodeEntity.setNodeType(currentOperate.getNodeType());
            currentNodeEntity.setRequestId(requestCommonEntity.getRequestId());
            currentNodeEntity.setCreator(user.getUserId());
            currentNodeEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            currentNodeEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
            // operateLogId takes the request's batch number, falling back to 0 when that number is
            // null.
            currentNodeEntity.setOperateLogId(Optional.ofNullable(requestCommonEntity).map(RequestCommonEntity::getBatchNumber).orElse(0L));
            currentNodeDao.insert(currentNodeEntity);
            // The inserted entity is turned into a sync-table DTO scoped to the user's tenant and
            // the request's workflow, then sent as a message.
            SyncTableDto insertSyncTableDto = CurrentNodeSyncTransEntity.getInsertSyncTableDto(currentNodeEntity,user.getTenantKey(), requestCommonEntity.getWorkflowId());
            WfcSyncTableUtil.sendSyncTableDataMsg(insertSyncTableDto);
        }
        // Success is returned whether or not a current node was inserted.
        return WeaResult.success("success");
    }
}
