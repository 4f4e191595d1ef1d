/*
 * Reads and saves attachment/document sharing settings for workflow paths through commands run by
 * the inherited commandExecutor. The form method first loads the path's setting entity and passes
 * it to a form-building command. The plain getters reuse the same load command but take the
 * inherited user field instead of a user argument.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.resourceshare.GetResourceShareConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.resourceshare.GetResourceShareConfigFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.resourceshare.SaveResourceShareConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.resourceshare.WfpBatchGetResourceShareConfigCmd;
import com.zalmevel.workflow.engine.pathset.dto.resourceshare.WfpResourceShareConfigDTO;
import com.zalmevel.workflow.engine.pathset.service.WfpResouceShareConfigService;

import java.util.List;

/**
 * 附件/文档共享设置相关业务接口
 *
 * @Descirption 附件/文档共享设置相关业务接口
 */
public class WfpResouceShareConfigServiceImpl extends WeaService implements WfpResouceShareConfigService {

    /**
     * 获取附件/文档共享设置form
     *
     * @param workflowId 路径id
     * @param user       用户
     * @return from
     * @description 获取附件/文档共享设置form
     */
    @Override
    public WeaForm getResourceShareConfigForm(long workflowId, WeaUser user) {
        // Same load command as getResourceShareConfig; the entity it returns feeds the form
        // command.
        WfpResourceShareConfigEntity wfpResourceShareConfigEntity = commandExecutor.execute(new GetResourceShareConfigCmd(workflowId, user));
        return commandExecutor.execute(new GetResourceShareConfigFormCmd(wfpResourceShareConfigEntity, user));
    }

    /**
     * 保存附件/文档共享设置信息
     *
     * @return 是否成功
     * @description 保存附件/文档共享设置信息
     */
    @Override
    public Boolean saveResourceShareConfig(WfpResourceShareConfigDTO wfpResourceShareConfigDTO, WeaUser user) {
        // The whole DTO and the user go to one save command, whose Boolean result is returned.
        return commandExecutor.execute(new SaveResourceShareConfigCmd(wfpResourceShareConfigDTO, user));
    }

    @Override
    public WfpResourceShareConfigEntity getResourceShareConfig(long workflowId) {
        // Uses the inherited user field, so the result follows whatever user this service instance
        // holds.
        return commandExecutor.execute(new GetResourceShareConfigCmd(workflowId, this.user));
    }

    @Override
    public List<WfpResourceShareConfigEntity> batchGetResourceShareConfig(List<Long> workflowIds) {
        // Loads the settings for all given paths in one command, again with the inherited user
        // field.
        return commandExecutor.execute(new WfpBatchGetResourceShareConfigCmd(workflowIds, this.user));
    }
}
