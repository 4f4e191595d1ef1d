/*
 * Returns the draft-opinion display settings for one widget of a workflow through a single RPC
 * call to the workflow engine. The constructor captures the workflow id, the widget id and the
 * user, and execute passes all three ids to the remote REST interface. The DTO is returned as
 * received, with no caching or checks.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionRest;

/**
 * 获取指定流程、控件的草稿意见显示设置信息
 */
public class GetDraftOpinionWidgetSetCmd extends AbstractCommand<WfpDraftOpinionWidgetRpcDTO> {

    /**
     * A remote proxy in the "workflow_engine" RPC group, shared in shape with the workflow-level
     * settings command.
     */
    @RpcReference(group = "workflow_engine")
    private WfpDraftOpinionRest wfpDraftOpinionRest;

    /**
     * 流程ID
     */
    private long workflowId;

    /**
     * 控件ID
     */
    private long widgetId;


    /**
     * 获取指定流程、控件的草稿意见显示设置信息
     * @param workflowId 流程id
     * @param widgetId 获取页面控件ID
     * @param user 操作用户
     */
    public GetDraftOpinionWidgetSetCmd(long workflowId, long widgetId, WeaUser user){
        this.workflowId = workflowId;
        this.widgetId = widgetId;
        // The user must be non-null, because execute reads its user id.
        this.user = user;
    }

    @Override
    public WfpDraftOpinionWidgetRpcDTO execute(CommandContext commandContext) {
        // Unlike the workflow-level call, this one also sends the widget id, so each widget's
        // settings are fetched separately.
        return  wfpDraftOpinionRest.getDraftOpinionWidgetData(workflowId,widgetId,user.getUserId());
    }

}
