/*
 * Fetches the stored draft opinion widget settings for one workflow and widget within the user's
 * tenant.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionWidgetDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class getRangeSetIdCmd extends AbstractCommonCommand<WfpDraftOpinionWidgetEntity> {

    @Autowired
    WfpDraftOpinionWidgetDao wfpDraftOpinionWidgetDao;

    private long workflowId = 0;
    private long widgetId = 0;

    /**
     * No checks are made on the ids; they pass straight to the lookup.
     */
    public getRangeSetIdCmd(long workflowId, long widgetId, WeaUser weaUser) {
        this.workflowId = workflowId;
        this.widgetId = widgetId;
        this.user = weaUser;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpDraftOpinionWidgetEntity execute(CommandContext commandContext) {
        // Starts with an empty entity, so callers get a non-null result even when nothing is
        // stored. When several rows match, the first one returned is used. Callers can tell the
        // two cases apart by the entity's fields, since the empty entity carries only default
        // values.
        WfpDraftOpinionWidgetEntity entity = new WfpDraftOpinionWidgetEntity();
        List<WfpDraftOpinionWidgetEntity> draftOpinionWidgetEntityList =
                wfpDraftOpinionWidgetDao.getByWfidAndWidgetId(workflowId, widgetId, user.getTenantKey());
        if (null != draftOpinionWidgetEntityList && draftOpinionWidgetEntityList.size() > 0) {
            entity = draftOpinionWidgetEntityList.get(0);
        }
        return entity;
    }
}
