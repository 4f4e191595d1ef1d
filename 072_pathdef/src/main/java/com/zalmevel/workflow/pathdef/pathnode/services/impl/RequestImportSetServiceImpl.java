/*
 * Serves the request-import settings of one workflow node by wrapping each call in a command
 * object and passing it to commandExecutor, then returning that command's result. Every command is
 * built with this.user, so the acting user always goes along with the workflow and node ids or the
 * entity. No method here keeps its own state or checks its inputs.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRequestImportEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.DeleteRequestImportSettingCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetRequestImportSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.GetRequestImportSettingCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.InsertRequestImportSettingCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.UpdateRequestImportSettingCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.RequestImportSetService;

/**
 * Neither commandExecutor nor user is declared in this class; both are reached through WeaService.
 */
public class RequestImportSetServiceImpl extends WeaService implements RequestImportSetService {

    /**
     * 根据流程主键ID和节点主键ID，获取设置中的前台表单数据；
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public WeaForm getRequestImportForm(long workflowId, long nodeId) {

        // Nothing is cached here, so each call runs a new form command.
        return commandExecutor.execute(new GetRequestImportSetFormCmd(workflowId,nodeId,this.user));

    }

    /**
     * 新建一个流程导入请求的设置信息；
     * @param wfpNodeRequestImportEntity
     * @return
     */
    @Override
    public WfpNodeRequestImportEntity insertNodeRequestImportSetInfo(WfpNodeRequestImportEntity wfpNodeRequestImportEntity) {

        // The entity goes to the command as given, and the command's result is returned.
        return commandExecutor.execute(new InsertRequestImportSettingCmd(wfpNodeRequestImportEntity,this.user));
     }

    /**
     * 获取流程导入请求设置值信息；
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public WfpNodeRequestImportEntity getNodeRequestImportSetInfo(long workflowId, long nodeId) {

        // Uses the same workflow and node ids as getRequestImportForm but returns the settings
        // entity rather than a form.
        return commandExecutor.execute(new GetRequestImportSettingCmd(workflowId,nodeId,this.user));
    }

    /**
     * 更新流程导入请求的设置信息
     * @param wfpNodeRequestImportEntity
     * @return
     */
    @Override
    public WfpNodeRequestImportEntity updateNodeRequestImportSetInfo(WfpNodeRequestImportEntity wfpNodeRequestImportEntity) {
        // Mirrors the insert call and differs only in the command type.
        return commandExecutor.execute(new UpdateRequestImportSettingCmd(wfpNodeRequestImportEntity,this.user));
    }

    /**
     * 删除流程导入请求的设置信息
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public Boolean deleteNodeRequestImportSetInfo(long workflowId, long nodeId) {
        // The Boolean is returned boxed, so callers should allow for null before unboxing it.
        return commandExecutor.execute(new DeleteRequestImportSettingCmd(workflowId,nodeId,this.user));
    }
}
