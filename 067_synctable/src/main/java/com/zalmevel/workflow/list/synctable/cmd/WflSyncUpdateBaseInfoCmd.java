package com.zalmevel.workflow.list.synctable.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUpdateDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListUpdateBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.synctable.util.WflSyncTableUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class WflSyncUpdateBaseInfoCmd extends AbstractCommand<Boolean> {

    //流程id
    private long workflowId;

    private String tenantKey;

    private LocalDateTime currentTime;

    private List<RequestListUpdateBaseInfoEntity> updateBaseInfoEntities;

    @Resource
    RequestBaseInfoDao baseInfoDao;

    public WflSyncUpdateBaseInfoCmd(long workflowId, String tenantKey, LocalDateTime currentTime, List<RequestListUpdateBaseInfoEntity> updateBaseInfoEntities) {
        this.workflowId = workflowId;
        this.tenantKey = tenantKey;
        this.currentTime = currentTime;
        this.updateBaseInfoEntities = updateBaseInfoEntities;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // An empty update list or a missing tenant stops the command before anything is sent.
        if (CollectionUtils.isEmpty(updateBaseInfoEntities) || StringUtils.isEmpty(tenantKey)) {
            return false;
        }
        // known workflow: all updates go out in a single message; otherwise group the requests by their workflow
        if (workflowId > 0) {
            SyncTableDto syncTableDto = new SyncTableDto();
            syncTableDto.setTenantKey(tenantKey);
            syncTableDto.setWorkflowId(workflowId);
            syncTableDto.setUpdateDtoList(new ArrayList<>());
            updateBaseInfoEntities.forEach(child -> {
                // A null entry is skipped; the return only leaves this lambda call, so the loop
                // goes on.
                if (child == null) return;
                SyncUpdateDto syncUpdateDto = new SyncUpdateDto();
                syncUpdateDto.setSyncTable(child.getSyncTableEnum() == null ? child.isUpdateTodo() ? SyncTableEnum.WFC_OPERATE_TODO_DATA : SyncTableEnum.WFC_OPERATE_DONE_DATA : child.getSyncTableEnum());
                syncUpdateDto.setValueMap(child.getChangeFieldValueMap());
                syncUpdateDto.setDateTimeTypeKeyList(child.getDateTimeChangeFieldKey());
                QueryWrapper baseUpdateSqlWhere = getBaseUpdateSqlWhere(child, tenantKey);
                // An entity with neither a positive request id nor a non-empty id list gets no
                // where clause and is left out of the message.
                if (baseUpdateSqlWhere == null) return;
                syncUpdateDto.setSyncTableSqlWhere(RequestListUtil.getSqlWhereStrByQueryWrapper(baseUpdateSqlWhere));
                syncTableDto.getUpdateDtoList().add(syncUpdateDto);
            });
            // Sent once, even when every entity was skipped and the update list is empty.
            WflSyncTableUtil.sendUserDataMsg(syncTableDto);
        } else {
            List<Long> requestIds = new ArrayList<>();
            updateBaseInfoEntities.forEach(child -> {
                // Only positive request ids are collected, matching the rule getBaseUpdateSqlWhere
                // applies.
                if (child.getRequestId() != null && child.getRequestId() > 0L) {
                    requestIds.add(child.getRequestId());
                }
                if (!CollectionUtils.isEmpty(child.getRequestIdList())) {
                    requestIds.addAll(child.getRequestIdList());
                }
            });
            QueryWrapper<RequestBaseInfoEntity> baseInfoQueryWrapper = new QueryWrapper<>();

            WorkflowPageUtil.wrapperIn(baseInfoQueryWrapper, "requestid", requestIds.stream().distinct().collect(Collectors.toList()), true);

            // This lookup filters on the first entity's own tenant key, while the later where
            // clauses use the command's tenantKey.
            baseInfoQueryWrapper.eq("tenant_key", updateBaseInfoEntities.get(0).getTenantKey());
            baseInfoQueryWrapper.eq("delete_type", 0);
            List<RequestBaseInfoEntity> baseInfoList = baseInfoDao.getRequestInfoBatch(baseInfoQueryWrapper);
            if (CollectionUtils.isEmpty(baseInfoList)) {
                return false;
            }

            // Maps each entity to the request ids it names. For entities equal under their own
            // equals method, the merge keeps the first entity's id list.
            Map<RequestListUpdateBaseInfoEntity, List<Long>> updateBaseInfoMap = updateBaseInfoEntities.stream().collect(Collectors.toMap(Function.identity(), child -> {
                List<Long> curRequestIds = new ArrayList<>();
                if (child.getRequestId() != null && child.getRequestId() > 0L) {
                    curRequestIds.add(child.getRequestId());
                }
                if (!CollectionUtils.isEmpty(child.getRequestIdList())) {
                    curRequestIds.addAll(child.getRequestIdList());
                }
                return curRequestIds;
            }, (map1, map2) -> map1));
            updateBaseInfoMap.forEach((key, value) -> {
                if (CollectionUtils.isEmpty(value)) return;
                // Keeps only the base-info rows for this entity's ids; an id with no live row in
                // the lookup sends nothing.
                List<RequestBaseInfoEntity> baseInfoListTemp = baseInfoList.stream().filter(child -> value.contains(child.getRequestId())).collect(Collectors.toList());
                if (CollectionUtils.isEmpty(baseInfoListTemp)) return;
                // Groups the entity's rows by workflow, appending later rows to the first list for
                // the same workflow id.
                Map<Long, List<RequestBaseInfoEntity>> baseInfoMapTemp = baseInfoListTemp.stream().collect(Collectors.toMap(RequestBaseInfoEntity::getWorkflowId, baseInfo -> {
                            List<RequestBaseInfoEntity> requestBaseInfoListTemp = new ArrayList<>();
                            requestBaseInfoListTemp.add(baseInfo);
                            return requestBaseInfoListTemp;
                        },
                        (baseInfoList11, baseInfoList2) -> {
                            baseInfoList11.addAll(baseInfoList2);
                            return baseInfoList11;
                        }));
                baseInfoMapTemp.forEach((subKey, subValue) -> {
                    SyncTableDto syncTableDto = new SyncTableDto();
                    syncTableDto.setTenantKey(tenantKey);
                    syncTableDto.setWorkflowId(subKey);
                    syncTableDto.setUpdateDtoList(new ArrayList<>());
                    // One update per matching row is added, each built from the entity alone, so
                    // its where clause carries all of the entity's ids. In this branch the table
                    // comes only from isUpdateTodo.
                    subValue.forEach(subChild -> {
                        SyncUpdateDto syncUpdateDto = new SyncUpdateDto();
                        syncUpdateDto.setSyncTable(key.isUpdateTodo() ? SyncTableEnum.WFC_OPERATE_TODO_DATA : SyncTableEnum.WFC_OPERATE_DONE_DATA);
                        syncUpdateDto.setValueMap(key.getChangeFieldValueMap());
                        syncUpdateDto.setDateTimeTypeKeyList(key.getDateTimeChangeFieldKey());
                        QueryWrapper baseUpdateSqlWhere = getBaseUpdateSqlWhere(key, tenantKey);
                        if (baseUpdateSqlWhere == null) return;
                        syncUpdateDto.setSyncTableSqlWhere(RequestListUtil.getSqlWhereStrByQueryWrapper(baseUpdateSqlWhere));
                        syncTableDto.getUpdateDtoList().add(syncUpdateDto);
                    });
                    WflSyncTableUtil.sendUserDataMsg(syncTableDto);
                });

            });

        }
        return true;
    }

    /**
     * Returns null when the entity names no request. Otherwise it joins the tenant, requestid IN
     * the list when the list is non-empty, requestid equal to the single id when that id is
     * positive, user_master_id when getUserMasterId4Cdt is positive, and delete_type 0. For
     * example, id 7 with user 0 gives tenant, requestid 7 and delete_type 0.
     */
    private static QueryWrapper getBaseUpdateSqlWhere(RequestListUpdateBaseInfoEntity updateBaseInfoEntity, String tenantKey) {
        if (updateBaseInfoEntity == null || (
                CollectionUtils.isEmpty(updateBaseInfoEntity.getRequestIdList()) && (updateBaseInfoEntity.getRequestId() == null || updateBaseInfoEntity.getRequestId() <= 0))) return null;
        QueryWrapper queryWrapper = new QueryWrapper();
        queryWrapper.eq("tenant_key", tenantKey);
        WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(updateBaseInfoEntity.getRequestIdList()), queryWrapper, "requestid", updateBaseInfoEntity.getRequestIdList(), true);
        queryWrapper.eq(updateBaseInfoEntity.getRequestId() != null && updateBaseInfoEntity.getRequestId() > 0, "requestid", updateBaseInfoEntity.getRequestId());
        queryWrapper.eq(updateBaseInfoEntity.getUserMasterId4Cdt() > 0, "user_master_id", updateBaseInfoEntity.getUserMasterId4Cdt());
        queryWrapper.eq("delete_type", 0);
        return queryWrapper;
    }
}
