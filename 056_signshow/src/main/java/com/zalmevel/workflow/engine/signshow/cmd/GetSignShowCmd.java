/*
 * Looks up one stored sign-show config by workflow id, target id and scene code within the user's
 * tenant, and returns whatever the DAO gives back. A null scene returns null without a query.
 */
package com.zalmevel.workflow.engine.signshow.cmd;

import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpSignShowConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.signshow.dao.SignShowDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 查询某应用场景下的签字意见布局设置
 */
public class GetSignShowCmd extends AbstractCommonCommand<WfpSignShowConfigEntity> {
    private long workflowId;
    private String targetId;
    private WfpSignShowSceneEnum scene;

    @Autowired
    private SignShowDao signShowDao;

    public GetSignShowCmd(long workflowId, String targetId, WfpSignShowSceneEnum scene, WeaUser user) {
        this.workflowId = workflowId;
        this.targetId = targetId;
        this.scene = scene;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpSignShowConfigEntity execute(CommandContext commandContext) {
        // The early return avoids calling getCode on a null scene and skips the database query.
        if (scene == null) {
            return null;
        }
        // The tenant key is taken from user, so user must be non-null whenever scene is set.
        return signShowDao.selectConfig(workflowId, targetId, scene.getCode(), user.getTenantKey());
    }
}
