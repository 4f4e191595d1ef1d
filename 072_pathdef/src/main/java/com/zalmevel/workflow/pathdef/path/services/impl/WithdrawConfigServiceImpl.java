/*
 * Handles the withdraw configuration of a workflow: add, read, remark-required check, update and
 * delete. Each method wraps exactly one command and runs it through the commandExecutor inherited
 * from WeaService. No method here declares a transaction.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.withdraw.AddWithdrawConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.withdraw.DeleteWithdrawConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.withdraw.GetWithdrawConfigCmd;
import com.zalmevel.workflow.pathdef.path.cmd.withdraw.GetWithdrawConfigRemarkRequiredCmd;
import com.zalmevel.workflow.pathdef.path.cmd.withdraw.UpdateWithdrawConfigCmd;
import com.zalmevel.workflow.pathdef.path.services.WithdrawConfigService;

import java.util.Map;

/**
 * 配置撤回 Service 层实现类
 */
public class WithdrawConfigServiceImpl extends WeaService implements WithdrawConfigService {

    /**
     * 配置撤回新增
     * @param wfpWithdrawConfigEntity
     * @param user
     */
    @Override
    public Map<String, Object> addWithdrawConfig(WfpWithdrawConfigEntity wfpWithdrawConfigEntity, WeaUser user) {
        // Returns the command's result map as is; its keys are set by AddWithdrawConfigCmd.
        return commandExecutor.execute(new AddWithdrawConfigCmd(wfpWithdrawConfigEntity, user));
    }

    /**
     * 配置撤回获取
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public WfpWithdrawConfigEntity getWithdrawConfig(long workflowId, WeaUser user) {
        // Looks up the config by workflow ID and the caller's user.
        return commandExecutor.execute(new GetWithdrawConfigCmd(workflowId, user));
    }

    /**
     * 配置撤回获取审批意见撤回后是否必填
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public boolean getWithdrawConfigRemarkRequired(long workflowId, WeaUser user) {
        // The command's result becomes the boolean returned to the caller.
        return commandExecutor.execute(new GetWithdrawConfigRemarkRequiredCmd(workflowId, user));
    }

    /**
     * 配置撤回更新
     * @param wfpWithdrawConfigEntity
     * @param user
     */
    @Override
    public Map<String, Object> updateWithdrawConfig(WfpWithdrawConfigEntity wfpWithdrawConfigEntity, WeaUser user) {
        // Like the add method, it hands back the command's map unchanged.
        return commandExecutor.execute(new UpdateWithdrawConfigCmd(wfpWithdrawConfigEntity, user));
    }

    /**
     * 配置撤回删除
     * @param workflowId
     * @param user
     */
    @Override
    public Map<String, Object> deleteWithdrawConfig(long workflowId, WeaUser user) {
        // Deletion is keyed by workflow ID, not by a config entity.
        return commandExecutor.execute(new DeleteWithdrawConfigCmd(workflowId, user));
    }
}
