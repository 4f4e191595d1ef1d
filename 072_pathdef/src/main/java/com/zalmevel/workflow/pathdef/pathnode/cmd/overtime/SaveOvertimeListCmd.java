/*
 * Updates a list of existing node overtime settings in one batch. Each entity first gets the
 * update time and tenant and takes over the data source of its stored row. A copy of that stored
 * row is kept by index for logging. The first entity's data source alone decides whether sync and
 * reset run. The sync covers every node in the list, but the reset is requested only for the first
 * entity's workflow and node. Afterwards each non-batch entity gets an update log pairing its old
 * row with a fresh read; the map carries the batch update's outcome as result.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOvertimeLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WorkflowOvertimeSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveOvertimeListCmd extends AbstractOvertimeCmd<Map<String, Object>> {
    @RpcReference(group = "workflow_engine")
    WfcOperateDataRest wfcOperateDataRest;
    @Autowired
    WfpOvertimeLogUtil wfpOvertimeLogUtil;
    @Autowired
    WorkflowOvertimeSetUtil overtimeSetUtil;
    /**
     * Data source value marking settings written by batch add; entities carrying it are not
     * logged, and it on the first entity skips sync and reset.
     */
    public static final int BATCH_OVERTIME_SET_DATA_SRC = 11;
     private List<OvertimeSetEntity> wfpOvertimeEntities;

    public SaveOvertimeListCmd(List<OvertimeSetEntity> wfpOvertimeEntities, WeaUser user) {
        this.wfpOvertimeEntities = wfpOvertimeEntities;
        this.user = user;
    }


    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String tenantKey = user.getTenantKey();
        Map<String, Object> apiData = new HashMap<>();
        boolean result = true;
        // Parallel to wfpOvertimeEntities by index, and holds null where no stored row exists for
        // an id.
        List<OvertimeSetEntity> oldOvertimeSetList = new ArrayList<>();
        for (OvertimeSetEntity overtimeSetEntity : wfpOvertimeEntities) {
            overtimeSetEntity.setUpdateTime(currentDateTime);
            overtimeSetEntity.setTenantKey(tenantKey);
            OvertimeSetEntity oldOvertimeSetById = overtimeSetDao.getOvertimeSetById(overtimeSetEntity.getId(), tenantKey);
            if (oldOvertimeSetById != null) {
                // Copying the stored data source overrides the caller's value, so the batch checks
                // below follow what is stored; example: a row stored with 11 is never logged even
                // if sent with another value.
                overtimeSetEntity.setDataSrc(oldOvertimeSetById.getDataSrc());
            }
            oldOvertimeSetList.add(oldOvertimeSetById);
        }
        try {
            // An empty list skips the update, sync and reset entirely, leaving result true.
            if (wfpOvertimeEntities.size() > 0) {
                // The boolean returned by the batch update becomes the result; a false here still
                // lets sync and reset run.
                result  = overtimeSetDao.updateOvertimeList(wfpOvertimeEntities);
                OvertimeSetEntity overtimeSetEntity = wfpOvertimeEntities.get(0);
                if (overtimeSetEntity.getDataSrc() != BATCH_OVERTIME_SET_DATA_SRC) {
                    overtimeSetUtil.syncOvertimeNode(wfpOvertimeEntities.stream().map(e -> e.getNodeId()).collect(Collectors.toList()), user);
                    // 1.1程序端重置加班工时
                    wfcOperateDataRest.resetTaskByNodeidInThread(overtimeSetEntity.getWorkflowId(), overtimeSetEntity.getNodeId(), user.getTenantKey());
                }

            }
        }catch (Exception e){
            // A failure is reported under e and msg, and result is set to false. The log loop
            // below still runs.
            result = false;
            apiData.put("e",e);
            apiData.put("msg",e.getMessage());
        }
        // 操作日志记录，batch_add_option默认不记录日志信息
        for (int i = 0; i < wfpOvertimeEntities.size(); i++) {
            OvertimeSetEntity overtimeSetEntity = wfpOvertimeEntities.get(i);
            if (overtimeSetEntity.getDataSrc() != BATCH_OVERTIME_SET_DATA_SRC) {
                // The row is reread after the update so the log shows the stored values; logging
                // runs whether or not the update above succeeded.
                wfpOvertimeLogUtil.writeOvertimeLog(oldOvertimeSetList.get(i), overtimeSetDao.getOvertimeSetById(overtimeSetEntity.getId(), tenantKey), WfLogOperateType.UPDATE, user);
            }
        }
        apiData.put("result", result);
        return apiData;
    }
}
