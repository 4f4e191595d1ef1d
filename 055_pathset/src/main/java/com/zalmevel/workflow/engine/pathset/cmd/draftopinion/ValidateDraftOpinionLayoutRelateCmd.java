/*
 * Tells whether a layout's draft opinion widget links conflict with a workflow, depending on the
 * scene asked for. execute loads every widget-layout link of the layout for the user's tenant. It
 * returns true at the first link that matches the scene, and false otherwise.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.workflow.common.constant.pathdef.ValidateLayoutStrongRelateSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpWidgetRelateLayoutEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpWidgetRelateLayoutDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ValidateDraftOpinionLayoutRelateCmd extends AbstractCommonCommand<Boolean> {

    private long workflowId;
    private long layoutId;

    private ValidateLayoutStrongRelateSceneEnum sceneEnum;

    @Autowired
    private WfpWidgetRelateLayoutDao wfpWidgetRelateLayoutDao;

    public ValidateDraftOpinionLayoutRelateCmd(long workflowId, long layoutId,
            ValidateLayoutStrongRelateSceneEnum sceneEnum, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.layoutId = layoutId;
        this.sceneEnum = sceneEnum;
        this.user = weaUser;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<WfpWidgetRelateLayoutEntity> layoutRelateList = wfpWidgetRelateLayoutDao.getByLayoutId(layoutId, user.getTenantKey());
        // A null or empty list gives false for either scene.
        if (layoutRelateList != null && layoutRelateList.size() > 0) {
            for (WfpWidgetRelateLayoutEntity wfpWidgetRelateLayoutEntity : layoutRelateList) {
                // With IS_SAME_AS_CURRENT_WORKFLOW, only a link bound to a positive workflow other
                // than workflowId counts: with workflowId 10, links to 10 and 0 give false, while
                // a link to 12 gives true. With IS_EXIST_STRONG_RELATE, any link with a positive
                // workflow counts, so a link to 10 alone gives true.
                switch (sceneEnum) {
                    case IS_SAME_AS_CURRENT_WORKFLOW: if (wfpWidgetRelateLayoutEntity.getWorkflowid() > 0 && wfpWidgetRelateLayoutEntity.getWorkflowid() != workflowId) {
                        return true;
                    }
                        break;

                    case IS_EXIST_STRONG_RELATE: if (wfpWidgetRelateLayoutEntity.getWorkflowid() > 0) {
                        return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

}
