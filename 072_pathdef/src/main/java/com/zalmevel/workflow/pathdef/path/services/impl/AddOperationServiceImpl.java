/*
 * Exposes the add-operation settings of a workflow path as service calls: create, update, reorder,
 * delete, read details, list data rules, and REST-facing add and query variants. No method holds
 * logic of its own. Each one wraps its arguments and the inherited user in a command object and
 * returns what the inherited commandExecutor produces, so validation and persistence live in the
 * command classes. The class keeps no state beyond the user and executor it gets from WeaService,
 * and its methods need no particular call order.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.pathdef.path.addOperation.WfpOperationTriggerModeEnum;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.AddAddOperationCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.AddAddOperationForRestCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.DeleteAddOperation4PathSetCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.DeleteAddOperationCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.GetAddOperationCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.GetAddOperationDetailCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.GetAddOperationForRestCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.GetDataRuleListCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.GetExecuteAddOperationCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.JudgeIsUsedCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.UpdateAddOperationCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.UpdateAddOperationObjIdsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.UpdateAddOperationOrderCmd;
import com.zalmevel.workflow.pathdef.path.cmd.addOpertion.UpdateConditionKeyCmd;
import com.zalmevel.workflow.pathdef.path.services.AddOperationService;

import java.util.List;
import java.util.Map;

/**
 * @description: [ 附加操作 接口实现 ]
 */
public class AddOperationServiceImpl extends WeaService implements AddOperationService {
    /**
     * Each method builds one command with the current user and passes it to commandExecutor.
     */
    @Override
    public Boolean updateAddOperationObjIds(long id, List<Long> objIds) {
        // The boxed Boolean comes back unchanged, so a null from the command reaches the caller as
        // null instead of failing here.
        return commandExecutor.execute(new UpdateAddOperationObjIdsCmd(id, objIds, user));
    }

    @Override
    public Map<String, Object> addAddOperation(Map<String, Object> params) {
        return this.commandExecutor.execute(new AddAddOperationCmd(params, user));
    }

    @Override
    public Map<String, Object> updateAddOperation(Map<String, Object> params) {
        return this.commandExecutor.execute(new UpdateAddOperationCmd(params, user));
    }

    @Override
    public Map<String, Object> getAddOperation(long workflowId) {
        return this.commandExecutor.execute(new GetAddOperationCmd(workflowId, user));
    }

    @Override
    public Map<String, Object> deleteAddOperation(long id, long workflowId) {
        // The entry id and its workflowId both go into the command; this method does not derive
        // one from the other.
        return this.commandExecutor.execute(new DeleteAddOperationCmd(id, workflowId, user));
    }

    @Override
    public Map<String, Object> updateAddOperationOrder(List<WfpAddOperationEntity> listData) {
        // The whole list goes into a single command rather than one command per entry.
        return this.commandExecutor.execute(new UpdateAddOperationOrderCmd(listData, user));
    }

    @Override
    public Map<String, Object> getAddOperationDetail(long id, long workflowId) {
        return this.commandExecutor.execute(new GetAddOperationDetailCmd(id, workflowId, user));
    }

    @Override
    public List<WfpAddOperationEntity> getExecuteAddOperation(long workflowId,WfpOperationTriggerModeEnum wfpOperationTriggerModeEnum) {
        // The trigger-mode enum goes to the command as given, with no check here, including when
        // it is null.
        return commandExecutor.execute(new GetExecuteAddOperationCmd(workflowId,wfpOperationTriggerModeEnum, user));
    }

    @Override
    public boolean deleteAddOperation4PathSet(Long workflowId, Long nodeId) {
        // The cast unboxes the command's result, so the command must return a non-null Boolean or
        // this call throws NullPointerException.
        return (boolean) commandExecutor.execute(new DeleteAddOperation4PathSetCmd(workflowId, nodeId, user));
    }

    @Override
    public WeaTable getDataRuleList(long current, long workflowId, long pageSize) {
        // Arguments keep their order: current, then workflowId, then pageSize.
        return this.commandExecutor.execute(new GetDataRuleListCmd(current, workflowId, pageSize, user));
    }

    @Override
    public boolean updateConditionKey(WfpAddOperationEntity wfpAddOperationEntity) {
        // The same unboxing rule applies: a null result from the command throws
        // NullPointerException here.
        return (boolean) commandExecutor.execute(new UpdateConditionKeyCmd(wfpAddOperationEntity, user));
    }

    @Override
    public List<WfpAddOperationEntity> getAddOperationForRest(WfpAddOperationEntity wfpAddOperationEntity) {
        return this.commandExecutor.execute(new GetAddOperationForRestCmd(wfpAddOperationEntity, user));
    }

    @Override
    public Long addAddOperationForRest(Long workflowId, String addOperationName, Long ruleId, List<Long> objIds, int triggerMode, int addOperationSrc) {
     // longValue() unboxes workflowId and ruleId before the command is built, so a null for either
     // throws NullPointerException in this method. objIds, triggerMode and addOperationSrc pass
     // through unchecked.
     return    this.commandExecutor.execute(new AddAddOperationForRestCmd(workflowId.longValue() , addOperationName, ruleId.longValue() , objIds, triggerMode, addOperationSrc, user));
    }

    @Override
    public Long addAddOperationForRest(WfpAddOperationEntity wfpAddOperationEntity) {
        // This builds the same command type as the field-by-field overload above, but from a whole
        // entity, so no unboxing happens here.
        return  this.commandExecutor.execute(new AddAddOperationForRestCmd(wfpAddOperationEntity, user));
    }

    @Override
    public Boolean judgeIsUsed(long workflowId) {
        return  commandExecutor.execute(new JudgeIsUsedCmd(workflowId, user));
    }
}
