/*
 * Reads and saves signature-opinion settings for workflow paths, with each method passing its
 * arguments to a command run by the inherited commandExecutor. The form and save methods take a
 * user argument. The single and batch getters build their commands with the user field inherited
 * from WeaService.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.signconfig.GetBatchPathSignConfigInfoCmd;
import com.zalmevel.workflow.engine.pathset.cmd.signconfig.GetPathSignConfigFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.signconfig.GetPathSignConfigInfoCmd;
import com.zalmevel.workflow.engine.pathset.cmd.signconfig.SavePathSignConfigCmd;
import com.zalmevel.workflow.engine.pathset.service.WfpSignConfigService;

import java.util.List;
import java.util.Map;

/**
 * 签字意见业务接口实现类
 * @description 签字意见业务接口实现类
 */
public class WfpSignConfigServiceImpl extends WeaService implements WfpSignConfigService {

    /**
     * 获取签字意见设置信息
     *
     * @param workflowId 路径id
     * @param user       用户
     * @return 页面form
     * @description 获取签字意见设置信息
     */
    @Override
    public Map<String, WeaForm> getPathSignConfigForm(long workflowId, WeaUser user) {
        // Returns a map of forms that one command builds from the workflow ID; no entity is loaded
        // here first.
        return commandExecutor.execute(new GetPathSignConfigFormCmd(workflowId, user));
    }

    /**
     * 更新签字意见设置信息
     *
     * @param wfpSignConfigEntity 签字意见设置实体
     * @param user                用户
     * @return 是否更新成功
     * @description 更新签字意见设置信息
     */
    @Override
    public Map<String, Object> savePathSignConfig(WfpSignConfigEntity wfpSignConfigEntity, WeaUser user) {
        // The save command's result map is returned unchanged.
        return commandExecutor.execute(new SavePathSignConfigCmd(wfpSignConfigEntity, user));
    }

    /**
     * 根据路径id获取签字意见设置信息
     *
     * @param workflowId 路径id
     * @return 签字意见设置信息
     */
    @Override
    public WfpSignConfigEntity getPathSignConfigInfo(long workflowId) {
        // Passes false as the command's second argument, a value the caller cannot change.
        return commandExecutor.execute(new GetPathSignConfigInfoCmd(workflowId, false, user));
    }

    /**
     * 根据路径ID集合批量获取签字意见设置信息
     *
     * @param workflowIds 路径id集合
     * @param userId      用户ID
     * @return 签字意见设置信息集合
     */
    @Override
    public List<WfpSignConfigEntity> getBatchSignConfig(List<Long> workflowIds, long userId) {
        // Fetches all listed paths in one command, built with the inherited user field.
        return commandExecutor.execute(new GetBatchPathSignConfigInfoCmd(workflowIds, this.user));
    }


}
