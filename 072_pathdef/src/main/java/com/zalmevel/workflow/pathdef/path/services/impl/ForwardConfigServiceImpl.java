/*
 * Reads and saves the per-workflow forward settings: the allow-choose-receiver flag and the
 * forbid-batch flag. Each request goes to the inherited command executor together with the current
 * user. A read with no stored config falls back to a fresh entity that carries only the workflow
 * id. A save keeps one row per workflow: it looks up the stored config first, then adds a new row
 * or updates the existing one.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.path.forwardconfig.WfpForwardConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.cmd.forwardconfig.AddForwardConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.forwardconfig.GetForbidBatchForwardWfIdsCmd;
import com.zalmevel.workflow.pathdef.path.cmd.forwardconfig.GetForwardConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.forwardconfig.GetForwardConfigFormCmd;
import com.zalmevel.workflow.pathdef.path.cmd.forwardconfig.UpdateForwardConfigCmd;
import com.zalmevel.workflow.pathdef.path.services.ForwardConfigService;

import java.util.List;
import java.util.Map;

/**
 * @classImplementName ForwardConfigServiceImpl
 * @description 转发流程相关信息配置service实现
 */
public class ForwardConfigServiceImpl extends WeaService implements ForwardConfigService {

    /**
     * 获取转发流程的配置信息
     */
    @Override
    public WfpForwardConfigEntity getForwardConfig(long workflowId) {
        // The lookup returns null when the workflow has no stored config; the fallback means
        // callers never receive null, and every field except the workflow id keeps the entity's
        // own default.
        WfpForwardConfigEntity forwardConfigEntity = commandExecutor.execute(new GetForwardConfigCmd(workflowId, user));
        if(forwardConfigEntity == null){
            forwardConfigEntity = new WfpForwardConfigEntity();
            forwardConfigEntity.setWorkflowId(workflowId);
        }
        return forwardConfigEntity;
    }
    /**
     * 获取转发流程的配置信息的表单
     * @param workflowId 流程id
     * @return
     */
    @Override
    public WeaForm getForwardForm(long workflowId) {
        return commandExecutor.execute(new GetForwardConfigFormCmd(workflowId, user));
    }
    /**
     * 保存转发流程的配置信息
     *
     * @param params
     * @return
     */
    @Override
    public boolean saveForwardForm(Map<String, Object> params) {
        // A workflow id of zero or below ends the save with false before any lookup or write is
        // issued.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        if (workflowId <= 0) {
            return false;
        }
        String allowChooseReceiver =
                DataTransUtil.null2String(params.get("allowChooseReceiver"));
        String forbidBatch = DataTransUtil.null2String(params.get("forbidBatch"));
        //判断指定的工作流有没有配置过，配置过就更新，否则插入，每个流程只配置一次
        WfpForwardConfigEntity oldEntity =
                commandExecutor.execute(new GetForwardConfigCmd(workflowId, user));
        if (oldEntity == null) {
            WfpForwardConfigEntity newEntity = new WfpForwardConfigEntity();
            newEntity.setWorkflowId(workflowId);
            // Only the exact, case-sensitive string "true" sets a flag; on insert any other value
            // leaves the field at the entity default instead of writing 0.
            if ("true".equals(allowChooseReceiver)) {
                newEntity.setAllowChooseReceiver(1);
            }
            if ("true".equals(forbidBatch)) {
                newEntity.setForbidBatch(1);
            }
            commandExecutor.execute(new AddForwardConfigCmd(newEntity, user));
        } else {
            // On update both flags are always rewritten, so any value other than "true" (for
            // example forbidBatch "false", or absent) turns a stored 1 back into 0.
            if ("true".equals(allowChooseReceiver)) {
                oldEntity.setAllowChooseReceiver(1);
            } else {
                oldEntity.setAllowChooseReceiver(0);
            }
            if ("true".equals(forbidBatch)) {
                oldEntity.setForbidBatch(1);
            } else {
                oldEntity.setForbidBatch(0);
            }
            commandExecutor.execute(new UpdateForwardConfigCmd(oldEntity, user));
        }
        // True is returned once the add or update command has run; the command's outcome is not
        // inspected here.
        return true;
    }
    /**
     * 获取禁用批量转发的流程id列表
     * @param tenantKey 当前租户标识
     * @return List<Long> 流程id列表
     */
    @Override
    public List<Long> getForbidBatchForwardWfIds(String tenantKey) {
        // Scoped by tenant key alone; unlike the other methods, no user is passed to the command.
        return commandExecutor.execute(new GetForbidBatchForwardWfIdsCmd(tenantKey));
    }
}
