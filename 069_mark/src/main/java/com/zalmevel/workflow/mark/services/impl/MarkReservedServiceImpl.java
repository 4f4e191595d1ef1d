/*
 * Reserved-code service: adding, deleting, searching, previewing and maintaining reserved serial
 * codes each map to a reserved-package command run by the inherited commandExecutor, with the
 * inherited user attached in most calls. Entity-based methods return primitive booleans through an
 * unboxing cast, while the map-based ones return the command's map, table, tree list or Boolean as
 * produced. No field is written here, so the order of calls is left to the commands and their
 * callers.
 */
package com.zalmevel.workflow.mark.services.impl;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.mark.cmd.reserved.DoAddMarkReservedCmd;
import com.zalmevel.workflow.mark.cmd.reserved.DoAddMarkReservedListCmd;
import com.zalmevel.workflow.mark.cmd.reserved.DoDeleteMarkReservedByIdsCmd;
import com.zalmevel.workflow.mark.cmd.reserved.DoUpdateMarkReservedListInfoCmd;
import com.zalmevel.workflow.mark.cmd.reserved.GetCodeMaintenanceListCmd;
import com.zalmevel.workflow.mark.cmd.reserved.GetMarkReserveCurSequenceIdCmd;
import com.zalmevel.workflow.mark.cmd.reserved.GetMarkReserveSearchConditionCmd;
import com.zalmevel.workflow.mark.cmd.reserved.GetMarkReservedByworkflowDefIdCmd;
import com.zalmevel.workflow.mark.cmd.reserved.GetPreviewReserveCodePreviewCmd;
import com.zalmevel.workflow.mark.cmd.reserved.LoadCodeMaintenanceTreeCmd;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.services.MarkReservedService;

import java.util.List;
import java.util.Map;

/**
 * <p>Description: 预留码表的 Service</p>
 *
 */
public class MarkReservedServiceImpl extends WeaService implements MarkReservedService {
    
    @Override
    public boolean addMarkReserved(MarkReservedEntity markReservedEntity) {
        // Adds one reserved entity; the cast unboxes, so a null result throws
        // NullPointerException.
        return (boolean) commandExecutor.execute(new DoAddMarkReservedCmd(markReservedEntity, user));
    }
    
    @Override
    public boolean updateMarkReserved(MarkReservedEntity markReservedEntity) {
        return false;
    }
    
    @Override
    public boolean updateMarkReservedList(List<MarkReservedEntity> markReservedEntityList) {
        return false;
    }
    
    @Override
    public boolean addMarkReservedList(List<MarkReservedEntity> markReservedEntityList) {
        return (boolean) commandExecutor.execute(new DoAddMarkReservedCmd(markReservedEntityList));
    }
    
    @Override
    public List<MarkReservedEntity> getMarkReservedByworkflowDefId(long markDefId) {
        // The lookup uses markDefId, which is passed straight to the command.
        return commandExecutor.execute(new GetMarkReservedByworkflowDefIdCmd(markDefId, user));
    }
    
    @Override
    public boolean deleteMarkReserveByIds(Map<String, Object> params) {
        // The ids to delete travel inside the parameter map; the unboxing cast means a null
        // command result throws rather than reading as false.
        return (boolean) commandExecutor.execute(new DoDeleteMarkReservedByIdsCmd(params, user));
    }

    @Override
    public WeaSearchCondition getMarkReserveSearchCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetMarkReserveSearchConditionCmd(params, user));
    }
    
    @Override
    public Map<String, Object> getMarkReserveCurSequenceId(Map<String, Object> params) {
        // Returns the command's map as is; which keys describe the current sequence is set by
        // GetMarkReserveCurSequenceIdCmd.
        return commandExecutor.execute(new GetMarkReserveCurSequenceIdCmd(params, user));
    }
    
    @Override
    public Map<String, Object> getPreviewReserveCodePreview(Map<String, Object> params) {
        return commandExecutor.execute(new GetPreviewReserveCodePreviewCmd(params, user));
    }
    
    @Override
    public Map<String, Object> doAddMarkReservedList(Map<String, Object> params) {
        // This map-based batch add is distinct from addMarkReservedList: it uses
        // DoAddMarkReservedListCmd with the inherited user and returns the command's result map
        // instead of a boolean.
        return commandExecutor.execute(new DoAddMarkReservedListCmd(params, user));
    }
    
    @Override
    public List<Map<String, String>> loadCodeMaintenanceTree(Map<String, Object> params) {
        // Tree nodes come back as string-to-string maps built by the command, unlike the WeaTable
        // that getCodeMaintenanceList returns.
        return commandExecutor.execute(new LoadCodeMaintenanceTreeCmd(params, user));
    }
    
    @Override
    public WeaTable getCodeMaintenanceList(Map<String, Object> params) {
        return commandExecutor.execute(new GetCodeMaintenanceListCmd(params, user));
    }
    
    @Override
    public Boolean updateMarkReserveListInfo(Map<String, Object> params) {
        // Returns the boxed Boolean from DoUpdateMarkReservedListInfoCmd as produced, so a null
        // result passes through rather than throwing.
        return commandExecutor.execute(new DoUpdateMarkReservedListInfoCmd(params, user));
    }
}
