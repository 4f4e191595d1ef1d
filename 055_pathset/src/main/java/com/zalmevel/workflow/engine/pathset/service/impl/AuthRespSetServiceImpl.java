/*
 * Delegates a workflow's authorization and responsible-person settings to command objects run
 * through the inherited command executor. Reading and saving each run one command. Building the
 * page form chains two: it loads the settings entity first, then hands it to the form command.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.authresp.GetAuthRespSetFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.authresp.GetAuthRespSetInfoCmd;
import com.zalmevel.workflow.engine.pathset.cmd.authresp.SaveAuthRespSetCmd;
import com.zalmevel.workflow.engine.pathset.entity.authresp.AuthRespSetEntity;
import com.zalmevel.workflow.engine.pathset.service.AuthRespSetService;

import java.util.Map;

/**
 *  按不同设置维护授权与责任人组件
 *
 */
public class AuthRespSetServiceImpl extends WeaService implements AuthRespSetService {

    /**
     * 授权与责任人组件
     *
     * @param workflowId 流程id
     * @param user       用户
     * @return
     */
    @Override
    public AuthRespSetEntity getAuthRespSetInfo(long workflowId, WeaUser user) {
        // The entity returned here is also the input that getAuthRespSetForm builds its form from.
        return commandExecutor.execute(new GetAuthRespSetInfoCmd(workflowId, user));
    }

    /**
     * 保存授权与责任人设置
     *
     * @param authRespSetEntity
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> saveAuthRespSet(AuthRespSetEntity authRespSetEntity, WeaUser user) {
        return commandExecutor.execute(new SaveAuthRespSetCmd(authRespSetEntity,user));
    }

    /**
     * 授权与责任人页面组件
     *
     * @param workflowId 流程id
     * @param user       用户
     * @return
     */
    @Override
    public Map<String, WeaForm> getAuthRespSetForm(long workflowId, WeaUser user) {
        // Calls getAuthRespSetInfo first with the same workflow id and user, so the form always
        // reflects what the read command returns for that pair.
        return commandExecutor.execute(new GetAuthRespSetFormCmd(getAuthRespSetInfo(workflowId,user),
                                                                 user));
    }
}
