/*
 * Exposes the monitor-type settings operations: reading the config, listing types as a table,
 * adding, updating, batch-deleting, checking table permissions for given entities and finding
 * which ids are in use. Each method builds one command from its arguments plus the inherited user
 * and runs it through the inherited commandExecutor. The command's result is returned unchanged.
 * The class keeps no state between calls and does no validation or persistence of its own.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.dto.list.monitortype.RequestMonitorTypeConfigRst;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeEntity;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeParamEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype.DoAddMonitorTypeCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype.DoBatchDeleteMonitorTypeCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype.DoGetInUseMonitorTypeCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype.DoGetMonitorTypeCheckCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype.DoGetMonitorTypeConfigCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype.DoGetMonitorTypeDataCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype.DoUpdateMonitorTypeCmd;
import com.zalmevel.workflow.list.services.RequestMonitorTypeService;

import java.util.List;

public class RequestMonitorTypeServiceImpl extends WeaService implements RequestMonitorTypeService {
    @Override
    public RequestMonitorTypeConfigRst getMonitorTypeConfig() {
        return commandExecutor.execute(new DoGetMonitorTypeConfigCmd(user));
    }

    @Override
    public WeaTable getMonitorType(RequestMonitorTypeParamEntity monitorTypeParamEntity) {
        return commandExecutor.execute(new DoGetMonitorTypeDataCmd(monitorTypeParamEntity, user));
    }

    @Override
    public Long addMonitorType(RequestMonitorTypeParamEntity monitorTypeParamEntity) {
        // Returns the Long the add command yields; the parameter entity reaches the command as
        // given, with no copy or check here.
        return commandExecutor.execute(new DoAddMonitorTypeCmd(monitorTypeParamEntity, user));
    }

    @Override
    public Boolean batchDeleteMonitorType(List<Long> monitorTypeIds) {
        // The id list is passed on untouched, so an empty or null list reaches the command as is,
        // and the Boolean comes straight from it.
        return commandExecutor.execute(new DoBatchDeleteMonitorTypeCmd(monitorTypeIds, user));
    }

    @Override
    public Boolean updateMonitorType(RequestMonitorTypeParamEntity monitorTypeParamEntity) {
        return commandExecutor.execute(new DoUpdateMonitorTypeCmd(monitorTypeParamEntity, user));
    }

    @Override
    public WeaTableAsyncPermission getMonitorTypeCheck(List<RequestMonitorTypeEntity> monitorTypeEntityList) {
        // Takes whole entities rather than ids, so the permission answer is built from the objects
        // the caller already holds.
        return commandExecutor.execute(new DoGetMonitorTypeCheckCmd(monitorTypeEntityList, user));
    }

    @Override
    public WflCommonRtnDTO<List<Long>> getInUseMonitorTypeIdList(List<Long> monitorTypeIdList) {
        // Unlike the other methods here, the id list comes back wrapped in WflCommonRtnDTO rather
        // than bare.
        return commandExecutor.execute(new DoGetInUseMonitorTypeCmd(monitorTypeIdList, user));
    }

}
