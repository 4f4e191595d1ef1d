/*
 * Turns one overtime temp-data record into an overtime task for a single request and node, or
 * returns null when the record holds neither handle tasks nor remind tasks. Request, node,
 * workflow, tenant, current-id and user-map values come from inherited fields, while the operator,
 * setting, time map, module type and task lists come from the temp data itself. A current-node
 * lookup supplies the id folded into the task's unique key. The finished task is also stored back
 * on the same temp data object before being returned.
 */
package com.zalmevel.workflow.core.cmd.overtime.scan;

import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.entity.overtime.HandleTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTaskEntity;
import com.zalmevel.workflow.core.entity.overtime.OvertimeTempDataEntity;
import com.zalmevel.workflow.core.entity.overtime.RemindTaskEntity;
import com.zalmevel.workflow.core.util.flow.WorkflowOvertimeUtil;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ParseToOvertimeTaskCmd extends AbstractOvertimeTempCommonCmd<OvertimeTaskEntity> {

    /**
     * Injected DAO, used only to fetch the current-node rows for this request and node when
     * building the unique key.
     */
    @Autowired
    CurrentNodeDao currentNodeDao;


    public ParseToOvertimeTaskCmd(OvertimeTempDataEntity overtimeTempDataEntity) {
        super(overtimeTempDataEntity);
    }

    @Override
    public OvertimeTaskEntity execute(CommandContext commandContext) {
        List<HandleTaskEntity> handleTaskEntityList = overtimeTempDataEntity.getHandleTaskEntityList();
        List<RemindTaskEntity> remindTaskEntityList = overtimeTempDataEntity.getRemindTaskEntityList();
        // 没有数据过滤
        if(handleTaskEntityList.size() == 0 && remindTaskEntityList.size() == 0){
            // Null here means no task is stored on the temp data either, so callers must handle a
            // null result.
            return null;
        }
        OvertimeTaskEntity overtimeTaskEntity = new OvertimeTaskEntity();

        OvertimeSetEntity overtimeSetEntity = overtimeTempDataEntity.getOvertimeSetEntity();
        overtimeTaskEntity.setOneRequestOperator(overtimeTempDataEntity.getOneRequestOperator());
        // The task id is the overtime setting's id, not a new id.
        overtimeTaskEntity.setId(overtimeSetEntity.getId());
        overtimeTaskEntity.setOvertimeMap(overtimeTempDataEntity.getHandletimeMap());

        if(handleTaskEntityList.size() != 0 || remindTaskEntityList.size() != 0){
            // 有一项不为空，补充信息
            overtimeTaskEntity.setWorkflowId(workflowId);
            overtimeTaskEntity.setRequestId(requestId);
            overtimeTaskEntity.setNodeId(nodeId);
            overtimeTaskEntity.setCurrentIdList(idList);
            overtimeTaskEntity.setUserIdMap(userIdMap);
            overtimeTaskEntity.setHandleTaskEntities(handleTaskEntityList);
            overtimeTaskEntity.setRemindTaskEntities(remindTaskEntityList);
            overtimeTaskEntity.setTenantKey(tenantKey);
            overtimeTaskEntity.setModuleType(overtimeTempDataEntity.getModuleType());
            // the key DoOvertimeValidateCmd compares: the setting and the node's current-node row the task was made for
            List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestIdAndNodeId(requestId, Arrays.asList(nodeId), tenantKey);
            // Only the first row's id is used, so rows with ids 7 and 9 give 7; a null or empty
            // result falls back to 0, so the key is still built.
            long currentNodeCid = currentNodeEntities == null || currentNodeEntities.isEmpty() ? 0 : currentNodeEntities.get(0).getId();
            overtimeTaskEntity.setOvertimeSetUniqueKey(WorkflowOvertimeUtil.makeOvertimeTaskUniqueKey(overtimeSetEntity, currentNodeCid));
        }

        // Writing the task back lets later steps that share this temp data object read it without
        // the return value.
        overtimeTempDataEntity.setOvertimeTaskEntity(overtimeTaskEntity);
        return overtimeTaskEntity;
    }
}
