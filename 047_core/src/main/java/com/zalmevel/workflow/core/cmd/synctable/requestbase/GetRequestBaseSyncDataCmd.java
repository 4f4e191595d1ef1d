/*
 * Turns a workflow event on a request into a sync-table payload that mirrors the request's base
 * record. The command reloads the base record by request id and tenant, then picks a branch from
 * the event. A CREATE_END flow event yields an insert payload that carries the whole record. Any
 * other event yields an update payload whose fields depend on the operate event type. The result
 * can be passed to SendSyncTableMsgCmd, and it is null when the record is not found.
 */
package com.zalmevel.workflow.core.cmd.synctable.requestbase;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncInsertDto;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.entity.synctable.RequestBaseSyncTransEntity;

import java.util.ArrayList;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 同步表数据赋值
 */
public class GetRequestBaseSyncDataCmd extends AbstractCommand<SyncTableDto> {

    private static Logger logger = LoggerFactory.getLogger(GetRequestBaseSyncDataCmd.class);

    /**
     * The event's flow type picks insert or update, and its operate type picks which fields go
     * into an update.
     */
    private WorkflowEvent eventType;

    /**
     * Only its request id is read; the data itself is reloaded from the DAO, so the payload
     * reflects the stored record rather than the in-memory entity.
     */
    private WorkflowRequestEntityInterface requestEntity;

    @Autowired
    private RequestBaseDao requestBaseDao;

    public GetRequestBaseSyncDataCmd(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap, WeaUser user) {
        this.eventType = eventType;
        this.requestEntity = requestEntity;
        // The custom properties map and the user are kept in fields inherited from
        // AbstractCommand.
        this.params=customPropertiesMap;
        this.user = user;
    }

    @Override
    public SyncTableDto execute(CommandContext commandContext) {
        String tenantKey=user.getTenantKey();
        long requestId = requestEntity.getRequestId();
        RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId, tenantKey);
        // A missing record is logged at info level and returns null rather than throwing, so
        // callers must handle a null payload.
        if(requestBaseInfo==null){
            logger.info("获取requestBaseInfo为null,requestId:{},tenantKey:{}", requestId, tenantKey);
            return null;
        }
        WorkflowExeEventType flowEventType = eventType.getFlowEventType();
        // Only the end of creation is an insert. Every other flow event, including a null flow
        // type, is treated as an update.
        boolean isCreate = flowEventType != null && flowEventType == WorkflowExeEventType.CREATE_END;
        if (isCreate) {
            return getInsertSyncTableDto(requestBaseInfo);
        } else {
            return getUpdateSyncTableDto(requestBaseInfo);
        }
    }

    /**
     * 获取更新的字段
     */
    private SyncTableDto getUpdateSyncTableDto(RequestBaseInfoEntity requestBaseInfo) {
        WorkflowOperateEventType operateEventType = eventType.getOperateEventType();
        RequestBaseSyncTransEntity requestBaseSyncTransEntity = new RequestBaseSyncTransEntity(requestBaseInfo.getRequestId(), requestBaseInfo.getWorkflowId(), requestBaseInfo.getTenantKey());
        //更新评论事件组装数据
        if (operateEventType == WorkflowOperateEventType.UPDATECOMMENT_END) {
            requestBaseSyncTransEntity.setLastFeedBackOperator(requestBaseInfo.getLastFeedBackOperator());
            requestBaseSyncTransEntity.setLastFeedBackDatetime(requestBaseInfo.getLastFeedBackDatetime());
            requestBaseSyncTransEntity.setLastCommentTime(requestBaseInfo.getLastCommentTime());
            // The update time here is the current time rather than the stored updateTime, because
            // the base record's own timestamp is not read for this event.
            requestBaseSyncTransEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            //修改标题
        } else if (operateEventType == WorkflowOperateEventType.UPDATEREQUESTNAME_END) {
            requestBaseSyncTransEntity.setRequestName(requestBaseInfo.getRequestName());
            requestBaseSyncTransEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        } else {
            //其他事件节点组装可能变更的数据
            requestBaseSyncTransEntity.setDeleteType(requestBaseInfo.getDeleteType());
            requestBaseSyncTransEntity.setRequestLevel(requestBaseInfo.getRequestLevel());
            requestBaseSyncTransEntity.setSecLevel(requestBaseInfo.getSecLevel());
            requestBaseSyncTransEntity.setSecValidity(requestBaseInfo.getSecValidity());
            requestBaseSyncTransEntity.setLimitTime(requestBaseInfo.getLimitTime());
            requestBaseSyncTransEntity.setLimitTimeProcessed(requestBaseInfo.getLimitTimeProcessed());
            requestBaseSyncTransEntity.setUpdateTime(requestBaseInfo.getUpdateTime());
            requestBaseSyncTransEntity.setLastOperator(requestBaseInfo.getLastOperator());
            requestBaseSyncTransEntity.setLastOperateDateTime(requestBaseInfo.getLastOperateDateTime());
            requestBaseSyncTransEntity.setRequestMark(requestBaseInfo.getRequestMark());
            requestBaseSyncTransEntity.setLastNodeId(requestBaseInfo.getLastNodeId());
            requestBaseSyncTransEntity.setLastNodeType(requestBaseInfo.getLastNodeType());
            requestBaseSyncTransEntity.setCreateDateTime(requestBaseInfo.getCreateDateTime());
            requestBaseSyncTransEntity.setStatus(requestBaseInfo.getStatus());
            requestBaseSyncTransEntity.setFlowStatus(requestBaseInfo.getFlowStatus());
            requestBaseSyncTransEntity.setFinishDateTime(requestBaseInfo.getFinishDateTime());
            requestBaseSyncTransEntity.setLastFeedBackOperator(requestBaseInfo.getLastFeedBackOperator());
            requestBaseSyncTransEntity.setLastFeedBackDatetime(requestBaseInfo.getLastFeedBackDatetime());
            requestBaseSyncTransEntity.setLastCommentTime(requestBaseInfo.getLastCommentTime());
            requestBaseSyncTransEntity.setMinOvertime(requestBaseInfo.getMinOvertime());
            requestBaseSyncTransEntity.setRequestName(requestBaseInfo.getRequestName());
        }
        // The trans entity builds the sync DTO from whichever fields were set above.
        return requestBaseSyncTransEntity.getSyncTableDto();
    }

    /**
     * 获取新建的字段
     */
    private SyncTableDto getInsertSyncTableDto(RequestBaseInfoEntity requestBaseInfo) {
        SyncTableDto syncTableDto = new SyncTableDto();
        syncTableDto.setWorkflowId(requestBaseInfo.getWorkflowId());
        syncTableDto.setTenantKey(requestBaseInfo.getTenantKey());
        SyncInsertDto syncInsertDto = new SyncInsertDto(SyncTableEnum.WFC_REQUESTBASE_DATA);
        syncInsertDto.getRequestBaseInfoList().add(requestBaseInfo);
        syncTableDto.setInsertDtoList(new ArrayList<>());
        syncTableDto.getInsertDtoList().add(syncInsertDto);
        return syncTableDto;

    }

}
