/*
 * Pushes request records to the watch sync service when workflow operation events end.
 * requestListSendAttentionData maps the event's operate type to a sync action, rebuilds an
 * EntityDTO from the stored request row through getDtoData, and hands it to
 * SyncWatchEntityService; events of other types send nothing. The method returns true on every
 * path, so callers cannot tell from the result whether a sync happened.
 */
package com.zalmevel.workflow.list.listener.services.impl;

import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.my.api.common.entity.SyncType;
import com.zalmevel.my.api.watch.sync.service.SyncWatchEntityService;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.listener.services.RequestListSendAttentionDataListener;

import java.time.ZoneId;
import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestListSendAttentionDataListenerImpl extends WeaService implements RequestListSendAttentionDataListener {
    /**
     * Remote sync target that receives the built DTOs together with an ADD, UPDATE or DELETE
     * action.
     */
    @Resource
    private SyncWatchEntityService syncWatchEntityService;
    @Autowired
    RequestBaseInfoDao baseInfoDao;
    @Override
    public boolean requestListSendAttentionData(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        WorkflowOperateEventType operateEventType = eventType.getOperateEventType();
        // Saves only matter while the request is still a draft; a SAVE_END on any other flow
        // status returns early without syncing.
        if (WorkflowOperateEventType.SAVE_END == operateEventType && requestEntity.getRequestBaseInfo().getFlowStatus() != RequestFlowStatusEnum.DRAFT){
            return true;
        }
        WeaUser currentUser = requestEntity.getUser();
        // Title renames, forced ends and draft saves send UPDATE, restores send ADD and deletes
        // send DELETE; in each case a missing request row skips the send.
        switch (operateEventType) {
            case UPDATEREQUESTNAME_END:
            case FORCE_OVER_END:
            case SAVE_END:
                EntityDTO dtoData = getDtoData(requestEntity.getRequestId(),currentUser);
                if (dtoData != null){
                    syncWatchEntityService.SyncData(dtoData,SyncType.UPDATE);
                }
                break;
            case RESTORED_END:
                EntityDTO newData = getDtoData(requestEntity.getRequestId(),currentUser);
                if (newData != null){
                    syncWatchEntityService.SyncData(newData,SyncType.ADD);
                }
                break;
            case DELETE_END:
                EntityDTO delDtoData = getDtoData(requestEntity.getRequestId(), currentUser);
                if (delDtoData != null){
                    syncWatchEntityService.SyncData(delDtoData,SyncType.DELETE);
                }
            default:
                break;
        }
        return true;
    }

    /**
     * Reads the request from the database under the user's tenant and returns null when no row
     * exists, which the callers treat as nothing to sync.
     */
    private EntityDTO getDtoData(Long requestId, WeaUser user){
        EntityDTO dto = new EntityDTO();
        RequestBaseInfoEntity baseInfoEntity = baseInfoDao.getRequestInfoById(requestId, user.getTenantKey());
        if (baseInfoEntity != null){
            dto.setId(baseInfoEntity.getRequestId());
            // Converts the stored LocalDateTime to a Date using the JVM's default time zone.
            dto.setCreateTime(Date.from(baseInfoEntity.getCreateDateTime().atZone(ZoneId.systemDefault()).toInstant()));
            dto.setCreator(baseInfoEntity.getCreater());
            dto.setModule(ModuleUtil.getModuleName());
            // Finished is derived from whether a finish time is recorded, not from the flow
            // status.
            dto.setFinished(baseInfoEntity.getFinishDateTime() != null);
            dto.setCreateName(OrgUtil.getUser(baseInfoEntity.getUserId()).getUserName());
            dto.setName(baseInfoEntity.getRequestName());
            dto.setSubTitle(baseInfoEntity.getRequestMark());
            dto.setTenantKey(baseInfoEntity.getTenantKey());
            return dto;
        }
        return null;
    }

}
