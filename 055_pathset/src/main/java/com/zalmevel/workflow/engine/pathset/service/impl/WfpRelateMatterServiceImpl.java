/*
 * Reads and saves the related-matter settings either for the whole application (global) or for one
 * workflow path, each through a command run by the inherited commandExecutor.
 * getRelateMatterSetForm uses its isGlobal flag to pick the global or the path setting. It then
 * hands that entity and the same flag to the form command.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.pathset.cmd.relatematter.GetApplyRelateMatterSetInfoCmd;
import com.zalmevel.workflow.engine.pathset.cmd.relatematter.GetPathRelateMatterSetInfoCmd;
import com.zalmevel.workflow.engine.pathset.cmd.relatematter.GetRelateMatterSetFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.relatematter.SaveRelateMatterSetCmd;
import com.zalmevel.workflow.engine.pathset.service.WfpRelateMatterService;

import java.util.Map;

/**
 * 关联事项设置服务层接口实现类
 *
 * @Descirption 关联事项设置服务层接口实现类
 */
public class WfpRelateMatterServiceImpl extends WeaService implements WfpRelateMatterService {

    /**
     * 获取应用或路径的关联事项设置form信息
     *
     * @param isGlobal   是否是应用
     * @param workflowId 路径id
     * @param user       用户
     * @return 表单集合
     * @description 获取应用或路径的关联事项设置form信息
     **/
    @Override
    public WeaForm getRelateMatterSetForm(boolean isGlobal, long workflowId, WeaUser user) {
        WfpRelateMatterSetEntity setEntity = new WfpRelateMatterSetEntity();
        // When isGlobal is true, the application-wide setting is loaded and workflowId is ignored.
        // When false, the path's setting is loaded with isRpc false.
        if (isGlobal) {
            setEntity = getApplyRelateMatterSetInfo(user);
        } else {
            setEntity = getPathRelateMatterSetInfo(workflowId, false, user);
        }
        return commandExecutor.execute(new GetRelateMatterSetFormCmd(setEntity, isGlobal, user));
    }

    /**
     * 获取应用的关联事项基础设置信息
     *
     * @param user 用户
     * @return 关联事项设置实体
     * @description 获取应用的关联事项基础设置信息
     **/
    @Override
    public WfpRelateMatterSetEntity getApplyRelateMatterSetInfo(WeaUser user) {
        return commandExecutor.execute(new GetApplyRelateMatterSetInfoCmd(user));
    }

    /**
     * 获取路径的关联事项基础设置信息
     *
     * @param workflowId 路径id
     * @param user       用户
     * @return 关联事项设置实体
     * @description 获取路径的关联事项基础设置信息
     **/
    @Override
    public WfpRelateMatterSetEntity getPathRelateMatterSetInfo(long workflowId, boolean isRpc, WeaUser user) {
        // isRpc is passed through to the command; the form method above always sends false.
        return commandExecutor.execute(new GetPathRelateMatterSetInfoCmd(workflowId, isRpc, user));
    }

    /**
     * 保存关联事项基础设置信息
     *
     * @param wfpRelateMatterSetEntity 关联事项基础设置实体
     * @param user                     用户
     * @return 是否成功
     * @description 保存关联事项基础设置信息
     **/
    @Override
    public Map<String, Object> saveRelateMatterSet(WfpRelateMatterSetEntity wfpRelateMatterSetEntity, WeaUser user) {
        // The global flag is read from the entity itself and converted with BoolTransUtil, so the
        // caller does not pass it separately. The entity must therefore not be null.
        return commandExecutor.execute(new SaveRelateMatterSetCmd(wfpRelateMatterSetEntity, BoolTransUtil.toBool(wfpRelateMatterSetEntity.getIsGlobal()), user));
    }
}
