/*
 * Saves a list of reminder field-voluation entities under the current user's tenant. Each entity
 * is stamped with the tenant key. An entity with an id of zero or below gets a generated id, the
 * create time and creator 1 and is queued for insert; the rest get the update time and are queued
 * for update. Updates are written in one batch call before inserts, and each call is made only for
 * a non-empty list. The returned map holds only result true.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.RemindFieldVoluationEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveFieldVoluationCmd extends AbstractOvertimeCmd<Map<String, Object>> {
    private List<RemindFieldVoluationEntity> wfpRemindFieldVoluationEntities;

    public SaveFieldVoluationCmd( List<RemindFieldVoluationEntity> wfpRemindFieldVoluationEntities, WeaUser user) {
        this.wfpRemindFieldVoluationEntities = wfpRemindFieldVoluationEntities;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        Map<String, Object> apiData = new HashMap<>();
        boolean result = true;

        List<RemindFieldVoluationEntity> insertDataList = new ArrayList<>();
        List<RemindFieldVoluationEntity> updateDataList = new ArrayList<>();
        for (RemindFieldVoluationEntity remindFieldVoluationEntity : wfpRemindFieldVoluationEntities) {
            remindFieldVoluationEntity.setTenantKey(tenantKey);
            // Example: ids 0, 42 and -1 give two inserts with fresh generated ids and one update
            // of row 42.
            if (remindFieldVoluationEntity.getId() <= 0) {
                remindFieldVoluationEntity.setId(IdGenerator.generate());
                remindFieldVoluationEntity.setCreateTime(currentDateTime);
                remindFieldVoluationEntity.setCreator(1L);
                insertDataList.add(remindFieldVoluationEntity);

            } else if (remindFieldVoluationEntity.getId() > 0) {
                remindFieldVoluationEntity.setUpdateTime(currentDateTime);
                updateDataList.add(remindFieldVoluationEntity);
            }
        }
        if (updateDataList.size() > 0) {
            overtimeRemindDao.updateFieldVoluation(updateDataList);
        }
        if (insertDataList.size() > 0) {
            overtimeRemindDao.insertFieldVoluation(insertDataList);

        }
        apiData.put("result", result);
        return apiData;
    }
}
