/*
 * Reads and writes system-field permission settings for a workflow node or other target in a given
 * scene. Reads run `GetSysFieldPermissionSetCmd` through `commandExecutor` and reshape the list of
 * entities into maps keyed by field type or into a single flag. When a workflow picks its form by
 * range, reads and saves switch to the free-node commands. `formRelateUtil` makes that choice:
 * from the RPC condition when reading, and from the workflow id when saving. Duplicate field types
 * are resolved by keeping the first entity the command returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.dto.sysfield.FieldPermissionRestCondition;
import com.zalmevel.workflow.common.dto.sysfield.WfpSysFieldPermissionRpcDto;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.GetFreeNodeSysFieldPermissionSetCmd;
import com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate.SaveFreeNodeSysFieldPermissionSetCmd;
import com.zalmevel.workflow.pathdef.form.util.WfpFormRangeUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield.AddSysFieldPermissionSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield.GetNodeHasSysFieldPermissionSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield.GetSysFieldPermissionEditTableCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield.GetSysFieldPermissionSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield.SaveSysFieldPermissionForFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield.SaveSysFieldPermissionSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeSysFieldPermissionSetService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class NodeSysFieldPermissionSetServiceImpl extends WeaService implements NodeSysFieldPermissionSetService {

    @Resource(name = "workflowPath_NodeFormRelateRest")
	private  NodeFormRelateRest nodeFormRelateRest;
    @Autowired
    private WfpFormRangeUtil wfpFormRangeUtil;

    @Autowired
    private FormRelateUtil formRelateUtil;

    @Override
    public List<WfpSysFieldPermissionEntity> getSysFieldPermissionList(Long workflowId, Long targetId, WfpSysFieldPermissonSceneEnum sceneEnum) {
        return commandExecutor.execute(new GetSysFieldPermissionSetCmd(workflowId, targetId, sceneEnum, user));
    }


    @Override
    public Map<WfpSysFieldType, WfpSysFieldPermissionEntity> getSysFieldPermissionSetMap(Long workflowId, Long targetId, WfpSysFieldPermissonSceneEnum sceneEnum) {
        // Several entities can share one field type, so the merge function below is what keeps
        // `toMap` from throwing on a duplicate key.
        List<WfpSysFieldPermissionEntity> wfpSysFieldPermissionEntities = commandExecutor.execute(new GetSysFieldPermissionSetCmd(workflowId, targetId, sceneEnum, user));
        //避免存在重复字段，拆分后取第一个即可；
        return wfpSysFieldPermissionEntities.stream().collect(Collectors.toMap(WfpSysFieldPermissionEntity::getFieldType, entity -> entity, (k1, k2) -> k1));
    }

    @Override
    public Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> getSysFieldPermissionSetMapForRpc(Long workflowId, Long targetId, WfpSysFieldPermissonSceneEnum sceneEnum) {
        // Passes a null condition, so the choice between free-form and standard reading is left
        // entirely to `isChooseFormRangeByRpcCondition(workflowId, null)`.
        return getSysFieldPermissionSetMapForRpc(workflowId, targetId, sceneEnum, null);
    }

    @Override
    public Map<WfpSysFieldType, WfpSysFieldPermissionRpcDto> getSysFieldPermissionSetMapForRpc(Long workflowId, Long targetId, WfpSysFieldPermissonSceneEnum sceneEnum, FieldPermissionRestCondition condition) {

        List<WfpSysFieldPermissionEntity> wfpSysFieldPermissionEntities = new ArrayList<>();
        // When this is true the free-node command is keyed by the request id from `condition`;
        // otherwise the scene enum selects the stored settings.
        boolean isFreeForm = formRelateUtil.isChooseFormRangeByRpcCondition(workflowId, condition);
        if (isFreeForm) {
            // This branch runs through the static `CommandExecutorUtil` instead of the inherited
            // `commandExecutor` field.
            wfpSysFieldPermissionEntities = CommandExecutorUtil.execute(new GetFreeNodeSysFieldPermissionSetCmd(workflowId, targetId, condition.getRequestId(), user));
        } else {
            wfpSysFieldPermissionEntities = commandExecutor.execute(new GetSysFieldPermissionSetCmd(workflowId, targetId, sceneEnum, user));
        }

        // Each entity is copied into an RPC DTO. If two entities share a field type, the `(k1, k2)
        // -> k1` merge keeps the first DTO.
        return wfpSysFieldPermissionEntities.stream().collect(Collectors.toMap(WfpSysFieldPermissionEntity::getFieldType, entity -> {
            WfpSysFieldPermissionRpcDto sysFieldPermissionRpcDto = new WfpSysFieldPermissionRpcDto();
            BeanUtils.copyProperties(entity, sysFieldPermissionRpcDto);
            // `copyProperties` alone is not enough for these three flags, so each is set again
            // through `BoolTransUtil.toBool`, turning the entity's stored flag into a boolean.
            sysFieldPermissionRpcDto.setIsedit(BoolTransUtil.toBool(entity.getIsedit()));
            sysFieldPermissionRpcDto.setIsmandatory(BoolTransUtil.toBool(entity.getIsmandatory()));
            sysFieldPermissionRpcDto.setIsview(BoolTransUtil.toBool(entity.getIsview()));
            return sysFieldPermissionRpcDto;
        }, (k1, k2) -> k1));
    }

    @Override
    public Map<WfpSysFieldType, Boolean> getNodeSysFieldIsEditMap(Long workflowId, Long nodeId) {
        // The scene is fixed to `NODE_SYS_PERMISSION`, so `nodeId` is treated as the node target.
        List<WfpSysFieldPermissionEntity> wfpSysFieldPermissionEntities = commandExecutor.execute(new GetSysFieldPermissionSetCmd(workflowId, nodeId, WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION, user));
        // A field counts as editable when it is either editable or mandatory. For example, a field
        // with isedit false and ismandatory true maps to true. On duplicate types the first value
        // wins.
        return wfpSysFieldPermissionEntities.stream().collect(Collectors.toMap(WfpSysFieldPermissionEntity::getFieldType, entity ->
                BoolTransUtil.toBool(entity.getIsedit()) || BoolTransUtil.toBool(entity.getIsmandatory()), (k1, k2) -> k1));
    }

    @Override
    public Boolean getNodeSysFieldIsEdit(Long workflowId, Long nodeId) {
        // If the node forbids modification for this user, the method returns false at once and the
        // permission list is never read.
        boolean allowModify = nodeFormRelateRest.getAllowModify(nodeId, user.getUserId());
        if(!allowModify) {
        	return false;
        }
        Boolean isedit = false;
        // Apart from the allow-modify check above, this reads the same settings as
        // `getNodeSysFieldIsEditMap`.
        List<WfpSysFieldPermissionEntity> wfpSysFieldPermissionEntities = commandExecutor.execute(new GetSysFieldPermissionSetCmd(workflowId, nodeId, WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION, user));
        // The loop does not stop early. The result is true if any entity is editable or mandatory,
        // and false for an empty list.
        for (WfpSysFieldPermissionEntity fieldPermissionEntity : wfpSysFieldPermissionEntities) {
            if (BoolTransUtil.toBool(fieldPermissionEntity.getIsedit()) || BoolTransUtil.toBool(fieldPermissionEntity.getIsmandatory())) {
                isedit = true;
            }
        }

        return isedit;
    }

    @Override
    public EditTableEntity<WfpSysFieldPermissionEntity> getSysFieldPermissionEditTable(Long workflowId, Long targetId, WfpSysFieldPermissonSceneEnum sceneEnum,long requestId) {
        return commandExecutor.execute(new GetSysFieldPermissionEditTableCmd(workflowId, targetId, sceneEnum, user,requestId));
    }

    @Override
    public WeaResult<Boolean> saveSysFieldPermissionSet(Map<String, Object> params) {
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // A workflow that chooses its form by range saves through the free-node command; every
        // other workflow uses the standard save command.
        if(formRelateUtil.isChooseFormRangeByWfId(workflowId)){
            return commandExecutor.execute(new SaveFreeNodeSysFieldPermissionSetCmd(params, user));
        }
        return commandExecutor.execute(new SaveSysFieldPermissionSetCmd(params, user));
    }

    @Override
    public boolean hasSysFieldPermissionSet(Long workflowId, Long targetId, WfpSysFieldPermissonSceneEnum sceneEnum) {
        // This overload adds an extra `true` argument to the command.
        // `wfpFormRangeUtil.hasSysPermissionSet` then decides from the returned list whether a
        // setting exists.
        List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList = commandExecutor.execute(new GetSysFieldPermissionSetCmd(workflowId, targetId, sceneEnum,true, user));
        return wfpFormRangeUtil.hasSysPermissionSet(sysFieldPermissionEntityList);
    }

    @Override
    public Map<Long, Boolean> hasSysFieldPermissionSetByWorkflowId(Long workflowId) {
        // Returns one flag per node, keyed by node id, for the whole workflow in a single command.
        return commandExecutor.execute(new GetNodeHasSysFieldPermissionSetCmd(workflowId,user));
    }

    @Override
    public boolean addSysFieldPermissionSet(WfpSysFieldPermissionEntity wfpSysFieldPermissionEntity) {
        return commandExecutor.execute(new AddSysFieldPermissionSetCmd(wfpSysFieldPermissionEntity,user));
    }

    @Override
    public boolean saveSysFieldPermissionForForm(List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList, Map<String, Object> customParams) {
        return commandExecutor.execute(new SaveSysFieldPermissionForFormCmd(sysFieldPermissionEntityList,customParams,user));
    }
}
