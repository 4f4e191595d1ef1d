/*
 * Handles encrypted sharing of workflow attachments. It reads a workflow's configuration as an
 * entity or as a form, saves and edits it, lists the workflows where it is open, saves or deletes
 * it for many workflows at once, and saves menu settings. Every method hands the inherited
 * commandExecutor one command, except the form reader, which chains two. getEncryptShareInfo
 * reuses GetSecondVerifySetInfoCmd from the apply-set package rather than an encrypt-share
 * command.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareOpenEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.cmd.secondverify.GetSecondVerifySetInfoCmd;
import com.zalmevel.workflow.engine.pathset.cmd.encryptshare.DoBatchDeleteEncryptShareConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.encryptshare.DoBatchSaveEncryptShareConfig;
import com.zalmevel.workflow.engine.pathset.cmd.encryptshare.GetEncryptShareConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.encryptshare.GetEncryptShareConfigFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.encryptshare.GetOpenEncryptShareConfigWfCmd;
import com.zalmevel.workflow.engine.pathset.cmd.encryptshare.SaveEncryptShareConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.encryptshare.SaveEncryptShareSetCmd;
import com.zalmevel.workflow.engine.pathset.cmd.encryptshare.UpdateEncryptShareConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.encryptshare.WfpBatchGetEncryptShareConfigCmd;
import com.zalmevel.workflow.engine.pathset.service.WfpEncryptShareConfigService;

import java.util.List;

/**
 * 附件加密共享接口实现类
 */
public class WfpEncryptShareConfigServiceImpl extends WeaService implements WfpEncryptShareConfigService {
    /**
     * 获取附件加密共享配置信息
     *
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public WeaForm geEncryptShareConfigForm(long workflowId, WeaUser user) {
        // The entity loaded first is the input to the form command below, so the two steps must
        // keep this order. The user parameter shadows the inherited field in both calls.
        WfpEncryptShareEntity encryptShareEntity = commandExecutor.execute(new GetEncryptShareConfigCmd(workflowId, user));
        return commandExecutor.execute(new GetEncryptShareConfigFormCmd(encryptShareEntity, user));
    }


    /**
     * 保存附件加密共享配置信息数据
     *
     * @param wfpEncryptShareEntity
     * @param user
     * @return
     */
    @Override
    public Boolean saveEncryptShareConfig(WfpEncryptShareEntity wfpEncryptShareEntity, WeaUser user) {
        return commandExecutor.execute(new SaveEncryptShareConfigCmd(wfpEncryptShareEntity, user));
    }

    /**
     * 获取默认或者自定义的附件加密共享配置信息
     *
     * @param workflowId
     * @return
     */
    @Override
    public WfpEncryptShareEntity getEncryptShareConfig(long workflowId) {
        // Runs the same load as the first step of geEncryptShareConfigForm, but with the inherited
        // user field.
        return commandExecutor.execute(new GetEncryptShareConfigCmd(workflowId, user));
    }

    /**
     * 附件加密共享开启接口
     *
     * @param encryptShareOpenEntity
     * @param user
     * @return
     */
    @Override
    public WeaTable getOpenEncryptShareConfigWfList(WfpEncryptShareOpenEntity encryptShareOpenEntity, WeaUser user) {
        // The caller's user and the filter entity go to the command, and the table it returns is
        // passed back directly rather than wrapped in a WeaResult.
        return commandExecutor.execute(new GetOpenEncryptShareConfigWfCmd(encryptShareOpenEntity, user));
    }

    /**
     * 批量关闭配置
     *
     * @param encryptShareConfigIds
     * @return
     */
    @Override
    public Boolean batchDeleteEncryptShareConfig(List<String> encryptShareConfigIds) {
        // Takes configuration ids as strings. By contrast, batchSaveEncryptShareConfig takes
        // workflow ids as strings, and batchGetEncryptShareConfig takes them as Long values.
        return commandExecutor.execute(new DoBatchDeleteEncryptShareConfigCmd(encryptShareConfigIds, user));
    }

    /**
     * 批量保存附加共享
     *
     * @param workflowIds
     * @return
     */
    @Override
    public Boolean batchSaveEncryptShareConfig(List<String> workflowIds) {
        // Each string in workflowIds is passed to the command without being parsed, and the
        // Boolean result is returned as it is.
        return commandExecutor.execute(new DoBatchSaveEncryptShareConfig(workflowIds, user));

    }


    /**
     * 单条编辑附加共享流数据
     *
     * @param wfpEncryptShareEntity
     * @return
     */
    @Override
    public Boolean updateEncryptShareConfigById(WfpEncryptShareEntity wfpEncryptShareEntity) {

        // Unlike saveEncryptShareConfig, which takes an explicit user, this method gives the
        // command the inherited user field.
        return commandExecutor.execute(new UpdateEncryptShareConfigCmd(wfpEncryptShareEntity, user));
    }

    /**
     * 获取附加共享关联的二次验证设置信息
     *
     * @return
     */
    @Override
    public WfpApplySecondVerifySetEntity getEncryptShareInfo() {
        // Needs no argument: the command reads the second-verification settings using only the
        // inherited user field.
        return commandExecutor.execute(new GetSecondVerifySetInfoCmd(user));
    }

    /**
     * 菜单信息保存
     *
     * @param wfpEncryptShareSetEntity
     * @return
     */
    @Override
    public Boolean saveEncryptShareSetData(WfpEncryptShareSetEntity wfpEncryptShareSetEntity) {
        // Menu settings travel in their own entity type and command, separate from the share
        // configuration itself.
        return commandExecutor.execute(new SaveEncryptShareSetCmd(wfpEncryptShareSetEntity, user));
    }


    /**
     * 批量根据流程id获取附加共享数据
     *
     * @param workflowids
     * @return
     */
    @Override
    public List<WfpEncryptShareEntity> batchGetEncryptShareConfig(List<Long> workflowids) {

        // Takes Long workflow ids, unlike the string ids of the batch save and delete methods, and
        // returns the command's list unchanged.
        return commandExecutor.execute(new WfpBatchGetEncryptShareConfigCmd(workflowids, user));
    }

}
