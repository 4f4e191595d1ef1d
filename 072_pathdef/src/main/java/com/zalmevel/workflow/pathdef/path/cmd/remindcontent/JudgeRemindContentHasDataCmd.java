/*
 * Reports whether a remind-content record already exists for the condition's workflow and
 * reference id. Only the WF_LIMIT_TIME_REMIND scene is checked against the database. A null scene,
 * any other scene or a non-positive id gives false without a query. The query is scoped to the
 * user's tenant and to rows whose delete_type is 0.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remindcontent;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.WfpRemindContentQueryCondition;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindContentDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeRemindContentHasDataCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Supplies the scene, refId and workflowId read in execute, so it must not be null when the
     * command runs.
     */
    private WfpRemindContentQueryCondition condition;

    public JudgeRemindContentHasDataCmd(WfpRemindContentQueryCondition condition, WeaUser user) {
        this.condition = condition;
        // user is inherited from AbstractCommonCommand, and its tenant key scopes the query.
        this.user = user;
    }

    /**
     * Set by field injection, since the constructor does not assign it.
     */
    @Autowired
    private WfpRemindContentDao wfpRemindContentDao;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        WfpRemindSetSceneEnum sceneEnum = condition.getSceneEnum();
        if (sceneEnum == null) {
            return false;
        }
        switch (sceneEnum) {
            case WF_LIMIT_TIME_REMIND:
                // Both ids must be positive before querying. For example, refId 0 with workflowId
                // 5 returns false at once.
                long refId = condition.getRefId();
                long workflowId = condition.getWorkflowId();
                if (refId <= 0 || workflowId <= 0) {
                    return false;
                }
                QueryWrapper<WfpRemindContentEntity> queryWrapper=new QueryWrapper<>();
                queryWrapper.eq("delete_type", 0);
                queryWrapper.eq("tenant_key", user.getTenantKey());
                queryWrapper.eq("workflowid", condition.getWorkflowId());
                queryWrapper.eq("ref_id", condition.getRefId());
                // The scene is matched by its id in the column named scence, so rows for other
                // scenes with the same ids are not counted.
                queryWrapper.eq("scence", sceneEnum.getId());
                List<WfpRemindContentEntity> entityList = wfpRemindContentDao.selectByCusCondition(null,queryWrapper);

                if (entityList.size() > 0) {
                    // 已经配置
                    return true;
                }
                // With no matching rows, execution leaves the switch and reaches the final false.
                break;
            default:
                return false;
        }

        return false;
    }
}
