/*
 * Exposes the document-share settings of a workflow path. Each method wraps its arguments in a
 * command object, passes it to the inherited commandExecutor and returns the result unchanged.
 * Reads come back as a raw entity, as a list for several workflow ids, or as a form built in two
 * steps from the entity. Methods that take no user argument give the commands the inherited user
 * field instead.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.docshare.AddDocShareConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.docshare.GetDocShareConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.docshare.GetDocShareConfigFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.docshare.SaveDocShareConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.docshare.WfpBatchGetDocShareConfigCmd;
import com.zalmevel.workflow.engine.pathset.service.WfpDocShareConfigService;

import java.util.List;
import java.util.Map;

public class WfpDocShareConfigServiceImpl extends WeaService implements WfpDocShareConfigService {
    /**
     * 获取文档共享信息
     *
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public WeaForm getDocShareConfigForm(long workflowId, WeaUser user) {
        // The entity loaded here is the only input, apart from the user, to the form command on
        // the next line, so this lookup must run first. The user parameter shadows the inherited
        // field in both calls.
        WfpDocShareConfigEntity docShareConfigEntity = commandExecutor.execute(new GetDocShareConfigCmd(workflowId, user));
        return commandExecutor.execute(new GetDocShareConfigFormCmd(docShareConfigEntity, user));
    }

    /**
     * 保存文档共享信息
     *
     * @param wfpDocShareConfigEntity
     * @param user
     * @return
     */
    @Override
    public Boolean saveDocShareConfig(WfpDocShareConfigEntity wfpDocShareConfigEntity, WeaUser user) {
        return commandExecutor.execute(new SaveDocShareConfigCmd(wfpDocShareConfigEntity, user));
    }

    /**
     * 获取文档共享信息数据
     *
     * @param workflowId
     * @return
     */
    @Override
    public WfpDocShareConfigEntity getDocShareConfig(long workflowId) {
        // Runs the same lookup as the first step of getDocShareConfigForm, but with the inherited
        // user field because no user is passed in.
        return commandExecutor.execute(new GetDocShareConfigCmd(workflowId, user));
    }

    /**
     * 根据流程id获取文档共享信息
     *
     * @param workflowIds
     * @return
     */
    @Override
    public List<WfpDocShareConfigEntity> batchGetDocShareConfig(List<Long> workflowIds) {
        return commandExecutor.execute(new WfpBatchGetDocShareConfigCmd(workflowIds, user));
    }

    /**
     * 新增文档共享设置
     *
     * @param wfpDocShareConfigEntity
     * @return
     */
    @Override
    public Map<String, Object> addDocShareConfig(WfpDocShareConfigEntity wfpDocShareConfigEntity) {
        return commandExecutor.execute(new AddDocShareConfigCmd(wfpDocShareConfigEntity, user));
    }
}
