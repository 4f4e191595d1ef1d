package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.limitreceiver.WfpLimitReceiverEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.limitreceiver.GetLimitReceiverConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.limitreceiver.GetLimitReceiverPromptConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.limitreceiver.GetLimitReceiverSetInfoCmd;
import com.zalmevel.workflow.engine.pathset.cmd.limitreceiver.ResetLimitReceiverPromptConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.limitreceiver.SaveLimitReceiverConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.limitreceiver.SaveLimitReceiverPromptConfigCmd;
import com.zalmevel.workflow.engine.pathset.dto.limitreceiver.WfpLimitReceiverDTO;
import com.zalmevel.workflow.engine.pathset.service.WfpLimitReceiverService;

import java.util.Map;

/**
 * 限制接收人阻断业务接口实现类
 *
 * @Descirption 限制接收人阻断业务接口实现类
 */
public class WfpLimitReceiverServiceImpl extends WeaService implements WfpLimitReceiverService {

    /**
     * 获取限制接收人基础信息
     *
     * @param workflowId     路径id
     * @return 限制接收人设置信息
     * @description 获取限制接收人基础信息
     */
    @Override
    public WfpLimitReceiverRpcDTO getLimitReceiverSetInfo(long workflowId) {
        // None of these methods takes a user argument. The user passed to each command is the
        // field inherited from WeaService.
        return commandExecutor.execute(new GetLimitReceiverSetInfoCmd(workflowId, user));
    }

    /**
     * 获取限制接收人阻断
     *
     * @param workflowId     路径id
     * @param isGlobal       是否是流程
     * @param isBatchSet     是否批量设置
     * @return Map<String, WeaForm> 表单集合
     * @description 获取限制接收人阻断
     */
    @Override
    public Map<String, WeaForm> getLimitReceiverConfig(long workflowId, Boolean isGlobal, Boolean isBatchSet) {
        // isGlobal and isBatchSet are boxed and go to the command unchanged, so null reaches it as
        // null rather than false.
        return commandExecutor.execute(new GetLimitReceiverConfigCmd(workflowId, isGlobal, isBatchSet, user));
    }

    /**
     * 保存限制接收人阻断信息
     *
     * @param wfpLimitReceiverEntity 限制接收人实体
     * @return 布尔
     * @description 保存限制接收人阻断信息
     */
    @Override
    public Boolean saveLimitReceiverConfig(WfpLimitReceiverEntity wfpLimitReceiverEntity) {
        // Saving and reading the block settings are separate commands. The prompt texts are saved
        // through saveLimitReceiverPromptConfig instead.
        return commandExecutor.execute(new SaveLimitReceiverConfigCmd(wfpLimitReceiverEntity, user));
    }

    /**
     * 获取限制接收人阻断提示信息
     *
     * @param workflowId 路径id
     * @param type       类型
     * @param isGlobal   是否是流程
     * @return Map<String, Object> 阻断提示信息
     * @description 获取限制接收人阻断提示信息
     */
    @Override
    public Map<String, Object> getLimitReceiverPromptConfig(long workflowId, String type, Boolean isGlobal) {
        // type is passed through as a raw string; which values are accepted is decided by the
        // command.
        return commandExecutor.execute(new GetLimitReceiverPromptConfigCmd(workflowId, type, isGlobal, user));
    }

    /**
     * 保存限制接收人阻断提示信息
     *
     * @param wfpLimitReceiverDTO 限制接收人阻断提示信息DTO
     * @return 布尔
     * @description 保存限制接收人阻断提示信息
     */
    @Override
    public Boolean saveLimitReceiverPromptConfig(WfpLimitReceiverDTO wfpLimitReceiverDTO) {
        // Same DTO type as the reset below, but here the caller's prompt values are stored.
        return commandExecutor.execute(new SaveLimitReceiverPromptConfigCmd(wfpLimitReceiverDTO, user));
    }

    /**
     * 恢复限制接收人阻断提示信息为默认值
     *
     * @param wfpLimitReceiverDTO 限制接收人阻断提示信息DTO
     * @return 布尔
     * @description 恢复限制接收人阻断提示信息为默认值
     */
    @Override
    public Boolean resetLimitReceiverDefaultPrompt(WfpLimitReceiverDTO wfpLimitReceiverDTO) {
        // Restores the defaults for whatever prompt config the DTO identifies, ignoring any prompt
        // text it carries only as far as the command does.
        return commandExecutor.execute(new ResetLimitReceiverPromptConfigCmd(wfpLimitReceiverDTO, user));
    }


}
