/*
 * Implements the sync service by wrapping each call in a command object and running it through
 * commandExecutor, so the table work happens inside the command classes. Each method copies only
 * the SyncParamsDto fields its command takes. For example, delete passes the two delete requests
 * and the update time, while full sync passes both user-data sets and flags whether each set's
 * size exceeds WflSyncTableUtil.MAX_MSG_LENGTH. syncWfType skips the executor: it builds update
 * messages itself and hands them to WflSyncTableUtil.sendUserDataMsg.
 */
package com.zalmevel.workflow.list.synctable.services.impl;

import com.zalmevel.workflow.common.dto.list.listdata.WflGetOrginUserDataParamsDto;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncParamsDto;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUpdateDto;
import com.zalmevel.workflow.common.dto.synctable.SyncWfTypeParamsDto;
import com.zalmevel.workflow.common.dto.synctable.SyncUserDataConditionDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.synctable.cmd.WflSyncDelUserDataCmd;
import com.zalmevel.workflow.list.synctable.cmd.WflSyncUpdateBaseInfoCmd;
import com.zalmevel.workflow.list.synctable.cmd.WflSyncUpdateUserDataCmd;
import com.zalmevel.workflow.list.synctable.cmd.WflSyncUpdateUserDataWithValueCmd;
import com.zalmevel.workflow.list.synctable.cmd.WflSyncUserByConditionCmd;
import com.zalmevel.workflow.list.synctable.cmd.WflSyncUserDataCmd;
import com.zalmevel.workflow.list.synctable.cmd.callback.WflSycnGetDoneDataCmd;
import com.zalmevel.workflow.list.synctable.cmd.callback.WflSycnGetTodoDataCmd;
import com.zalmevel.workflow.list.synctable.services.WflSyncTableService;
import com.zalmevel.workflow.list.synctable.util.WflSyncTableUtil;

import java.util.List;

/**
 * commandExecutor is not declared here or in the interface, so it comes from WeaService.
 */
public class WflSyncTableServiceImpl extends WeaService implements WflSyncTableService {
    @Override
    public void syncDelUserData(SyncParamsDto syncParamsDto) {
        // Only ids, the two delete requests and the update time go to the delete command. No
        // user-data payload is passed.
        commandExecutor.execute(new WflSyncDelUserDataCmd(syncParamsDto.getWorkflowId(),
                syncParamsDto.getTenantKey(),
                syncParamsDto.getDeleteTodoRequest(),
                syncParamsDto.getDeleteDoneRequest(),
                syncParamsDto.getUpdateTime()
        ));
    }

    @Override
    public void syncUserData(SyncParamsDto syncParamsDto) {
        // The two boolean arguments use strict comparisons against 500. A to-do size of 501 gives
        // true, while exactly 500 gives false.
        commandExecutor.execute(new WflSyncUserDataCmd(syncParamsDto.getWorkflowId(),
                syncParamsDto.getTenantKey(),
                syncParamsDto.getTodoUserData(),
                syncParamsDto.getDoneUserData(),
                syncParamsDto.getDeleteTodoRequest(),
                syncParamsDto.getDeleteDoneRequest(),
                syncParamsDto.getTodoDataSize() > WflSyncTableUtil.MAX_MSG_LENGTH,
                syncParamsDto.getDoneDataSize() > WflSyncTableUtil.MAX_MSG_LENGTH
        ));
    }

    @Override

    public void syncUpdateUserData(SyncParamsDto syncParamsDto) {
        // The incremental update carries no row data, only the update time and the update operate
        // info.
        commandExecutor.execute(new WflSyncUpdateUserDataCmd(syncParamsDto.getWorkflowId(),
                syncParamsDto.getTenantKey(),
                syncParamsDto.getUpdateTime(),
                syncParamsDto.getUpdateOperateInfo()
        ));
    }

    @Override
    public void syncUpdateUserDataWithValue(SyncParamsDto syncParamsDto) {
        // Here the tenant key comes first and the workflow id last, unlike the other commands, so
        // the order must stay matched to this constructor.
        commandExecutor.execute(new WflSyncUpdateUserDataWithValueCmd(
                syncParamsDto.getTenantKey(),
                syncParamsDto.getTodoUpdateUserDataEntities(),
                syncParamsDto.getDoneUpdateUserDataEntities(),
                syncParamsDto.getWorkflowId()
        ));
    }

    @Override
    public void syncBaseInfo(SyncParamsDto syncParamsDto) {
        // The base-info entities to write travel with the workflow id, tenant key and update time.
        commandExecutor.execute(new WflSyncUpdateBaseInfoCmd(
                syncParamsDto.getWorkflowId(),
                syncParamsDto.getTenantKey(),
                syncParamsDto.getUpdateTime(),
                syncParamsDto.getUpdateBaseInfoEntities()));
    }

    @Override
    public void correctSdkUserData(SyncUserDataConditionDto syncUserDataConditionDto) {
        // The condition DTO is passed through whole, and the command works out which rows to
        // correct.
        commandExecutor.execute(new WflSyncUserByConditionCmd(syncUserDataConditionDto));
    }

    @Override
    public List<RequestListDataEntity> selTodoListDataByCondition(WflGetOrginUserDataParamsDto paramsDto) {
        // Reads go through the same executor as writes, and the command's list is returned as is.
        return commandExecutor.execute(new WflSycnGetTodoDataCmd(paramsDto));
    }

    @Override
    public List<RequestListDataEntity> selDoneListDataByCondition(WflGetOrginUserDataParamsDto paramsDto) {
        // Same path as the to-do read, but with the done-data command.
        return commandExecutor.execute(new WflSycnGetDoneDataCmd(paramsDto));
    }

    /**
     * Sends the new workflow type of the given workflows (updateByWfId) to the synced to-do, done
     * and request base tables: one message per workflow, the value as "workflowtype".
     */
    public void syncWfType(SyncWfTypeParamsDto paramsDto) {
        // A null DTO, a false updateByWfId or a null id list returns silently. An empty list
        // simply loops zero times.
        if (paramsDto == null || !paramsDto.isUpdateByWfId() || paramsDto.getWorkflowIds4Cdt() == null) {
            return;
        }
        for (Long workflowId : paramsDto.getWorkflowIds4Cdt()) {
            // A null id is skipped rather than stopping the remaining workflows.
            if (workflowId == null) {
                continue;
            }
            // A new list is built for each workflow, so no two messages share update entries.
            List<SyncUpdateDto> updateDtoList = new java.util.ArrayList<>();
            // Each workflow gets three SyncUpdateDto entries, one per table, all setting the same
            // column name.
            for (SyncTableEnum table : new SyncTableEnum[]{SyncTableEnum.WFC_OPERATE_TODO_DATA, SyncTableEnum.WFC_OPERATE_DONE_DATA, SyncTableEnum.WFC_REQUESTBASE_DATA}) {
                SyncUpdateDto updateDto = new SyncUpdateDto();
                updateDto.setSyncTable(table);
                // Each entry gets its own single-key map. If getNewWfType() is null, HashMap
                // stores null as the value.
                java.util.Map<String, Object> valueMap = new java.util.HashMap<>();
                valueMap.put("workflowtype", paramsDto.getNewWfType());
                updateDto.setValueMap(valueMap);
                updateDtoList.add(updateDto);
            }
            SyncTableDto tableDto = new SyncTableDto();
            tableDto.setWorkflowId(workflowId);
            tableDto.setTenantKey(paramsDto.getTenantKey());
            tableDto.setUpdateDtoList(updateDtoList);
            // No insert list is set, so only the update branch of sendUserDataMsg runs for this
            // DTO.
            WflSyncTableUtil.sendUserDataMsg(tableDto);
        }
    }
}
