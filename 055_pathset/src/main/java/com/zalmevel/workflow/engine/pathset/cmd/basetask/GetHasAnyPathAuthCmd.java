/*
 * Answers whether the user holds workflow permission. For a positive task id it loads the task in
 * the user's tenant and checks authority over that task's workflow. For any other id it asks
 * whether the user has permission on any workflow at all.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;
import com.zalmevel.workflow.engine.pathset.entity.basetask.WfpBaseTimerTaskEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能描述：是否有任意工作流权限
 */
public class GetHasAnyPathAuthCmd extends AbstractCommonCommand<Boolean> {
    private long id;

    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;

    public GetHasAnyPathAuthCmd(long id, WeaUser user) {
        this.id = id;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean result = false;
        // Only ids above zero are looked up; 0 or a negative id skips the task lookup and goes to
        // the general check instead.
        if (this.id > 0L) {
            WfpBaseTimerTaskEntity wfpBaseTimerTaskEntity = this.baseTimerTaskDao.selectById(this.id, this.user.getTenantKey());
            // A positive id with no matching row yields false rather than an error, and no
            // permission check is made.
            if (wfpBaseTimerTaskEntity == null) {
                return false;
            }
            result = this.pathAuthUtil.judgeAuth(wfpBaseTimerTaskEntity.getWorkflowId(), this.user);
        } else {
            result = this.jugdeAuthUtil.judgeHasAnyPathAuth(this.user);
        }
        return result;
    }
}
