/*
 * Loads reminder contents for a workflow, choosing between the workflow's own contents and the
 * tenant-wide applied configuration. The choice rests on isCustomContent, which execute forces to
 * 1 whenever the current module is not the workflow module. When the tenant-wide list is chosen
 * and non-empty, it is passed through checkPdf together with the related form.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remindcontent;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.path.remind.WfpRemindSetSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindContentDao;
import com.zalmevel.workflow.pathdef.path.util.WfpRemindSetUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程提醒内容：定制模式时按流程查询，否则获取全局配置的提醒内容
 */
public class GetRemindContentCmd extends AbstractCommonCommand<List<WfpRemindContentEntity>> {

    private long workflowId;

    @Autowired
    private WfpRemindContentDao wfpRemindContentDao;

    /**
     * Value 1 selects the per-workflow query; any other value selects the tenant-wide
     * configuration.
     */
    private int isCustomContent;

    @Autowired
    private WfpRemindSetUtil remindSetUtil;

    private WfpRelateFormEntity relateForm;

    public GetRemindContentCmd(long workflowId, WfpRelateFormEntity relateForm, WeaUser user, int isCustomContent) {
        this.workflowId = workflowId;
        this.user = user;
        this.relateForm = relateForm;
        this.isCustomContent = isCustomContent;

    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpRemindContentEntity> execute(CommandContext commandContext) {
        if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
            // Overwrites the constructor value on the command itself, so outside the workflow
            // module the per-workflow branch is always taken.
            isCustomContent = 1;
        }
        if (isCustomContent == 1) {
            // Queries under the WF_REMIND scene id rendered as a string, scoped by workflow and
            // tenant.
            return wfpRemindContentDao.selectByWorkflowId(workflowId, WfpRemindSetSceneEnum.WF_REMIND.getId() + "",  user.getTenantKey());
        } else {
            List<WfpRemindContentEntity> entityList = wfpRemindContentDao.selectAllApplyConfig(user.getTenantKey());
            // checkPdf is skipped for an empty list, which is returned unchanged.
            if (entityList.size() > 0) {
                entityList = remindSetUtil.checkPdf(relateForm, entityList, user);
            }
            return entityList;
        }
    }
}
