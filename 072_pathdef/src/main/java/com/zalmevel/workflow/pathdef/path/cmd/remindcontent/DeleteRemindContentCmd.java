/*
 * Deletes the remind content rows of a time-limit remind, together with their multi-language
 * texts, for the scene given in the query condition. Only the WF_LIMIT_TIME_REMIND scene does any
 * work. A null scene returns false, and any other scene returns true with nothing deleted.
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
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindContentDao;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除提醒内容
 */
public class DeleteRemindContentCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Supplies the scene, workflow id and reference id that select what to delete.
     */
    private WfpRemindContentQueryCondition condition;
    @Autowired
    private WfpRemindContentDao wfpRemindContentDao;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    public DeleteRemindContentCmd(WfpRemindContentQueryCondition condition,
                                  WeaUser user) {
        this.condition = condition;
        this.user = user;
    }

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
                long refId = condition.getRefId();
                long workflowId = condition.getWorkflowId();
                // Both the reference id and the workflow id must be positive; otherwise false is
                // returned before any query runs.
                if (refId <= 0 || workflowId <= 0) {
                    return false;
                }

                // Matches only live rows (delete_type 0) of the user's tenant, this workflow, this
                // reference and this scene.
                QueryWrapper<WfpRemindContentEntity> queryWrapper = new QueryWrapper<>();
                queryWrapper.eq("delete_type", 0);
                queryWrapper.eq("tenant_key", user.getTenantKey());
                queryWrapper.eq("workflowid", workflowId);
                queryWrapper.eq("ref_id", refId);
                queryWrapper.eq("scence", sceneEnum.getId());
                List<WfpRemindContentEntity> oldList = wfpRemindContentDao.selectByCusCondition(null, queryWrapper);
                // When nothing matches, no delete or multi-language call is made, and the command
                // still returns true.
                if (oldList.size() > 0) {
                    List<Long> ids = oldList.stream().map(item -> item.getId()).collect(Collectors.toList());
                    // Deletes the matched rows by id with the current time. The same ids then
                    // drive the multi-language cleanup below, which covers four translatable
                    // fields: system content, SMS content, email title and email content.
                    wfpRemindContentDao.deleteByIds(ids, user.getTenantKey(), DateTimeUtil.getCurrentDate());
                    //删除多语言
                    wfpMultiLangUtil.deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_system_contentName, ids, user);
                    wfpMultiLangUtil.deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_sms_contentName, ids, user);
                    wfpMultiLangUtil.deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_title, ids, user);
                    wfpMultiLangUtil.deleteMultilangSetByTargetIds(WfpMultiLangTableFieldConfEnum.wfp_remind_contentdef_email_contentName, ids, user);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
