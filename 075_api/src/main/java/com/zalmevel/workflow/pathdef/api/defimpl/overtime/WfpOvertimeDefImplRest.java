/*
 * Implements the overtime REST interface without any storage. Both save methods report failure by
 * returning false, and the load method returns null. Nothing passed in is read or kept, so a load
 * that follows a save sees no saved data.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.overtime;

import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOverTimeSetParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOvertimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.pathdef.api.rest.overtime.WfpOvertimeRest;

import java.util.List;

public class WfpOvertimeDefImplRest implements WfpOvertimeRest {
    @Override
    public boolean saveOvertime(RequestOverTimeSetParamEntity overtimeParams) {
        return false;
    }

    @Override
    public List<RequestOvertimeSetEntity> loadOvertime(RequestOverTimeSetParamEntity overtimeParams) {
        return null;
    }

    /**
     * The batch save returns false even when all three lists are empty or null and no node ids are
     * given for deletion.
     */
    @Override
    public boolean saveBatchOvertimeAndRemind(List<OvertimeSetEntity> overtimeSetEntity, List<OvertimeRemindEntity> overtimeRemindEntities, List<Long> deleteOvertimeNodeIds, long userId) {
        return false;
    }
}
