/*
 * Declares the draft opinion settings contract. It reads the workflow-level config, widgets per
 * node or per workflow, a single widget by id and the menu button styles. It saves and deletes
 * widgets, checks log view permission and finds the widgets tied to a layout. Every method except
 * the layout lookup takes the caller's user id.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionRpcDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionWidgetRpcDTO;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetParamEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * 拟签意见设置对外rpc接口
 **/
@Api(value = "拟签意见设置相关接口")
public interface WfpDraftOpinionRest {

    @ApiOperation(value = "获取拟签意见设置数据")
    WfpDraftOpinionRpcDTO getDraftOpinionConfigData(long wfId, long userId);

    @ApiOperation(value = "获取拟签意见字段设置数据")
    WfpDraftOpinionWidgetRpcDTO getDraftOpinionWidgetData(long wfId, long nodeId, long userId);

    /**
     * Fetches one widget by its id within the workflow. The isRead flag is passed through to that
     * lookup.
     */
    @ApiOperation(value = "获取单个拟签意见字段设置数据")
    WfpDraftOpinionWidgetEntity getDraftOpinionWidgetDataById(long wfId, long widgetId, boolean isRead, long userId);

    @ApiOperation(value = "获取拟签意见字段设置数据")
    List<WfpDraftOpinionWidgetRpcDTO> getDraftOpinionWidgets(long workflowId, long userId);

    @ApiOperation(value = "保存拟签意见组件设置")
    boolean saveDraftOpinionWidgetConfig(WfpDraftOpinionWidgetParamEntity draftOpinionWidgetParam, long userId);

    /**
     * This overload also takes the form id when deleting widgets by id list. The overload below
     * takes only the workflow and node.
     */
    @ApiOperation(value = "删除拟签意见组件")
    boolean deleteDraftOpinionWidget(long formId, long wfId, long nodeId, List<Long> widgetIds, long userId);

    @ApiOperation(value = "删除拟签意见组件")
    boolean deleteDraftOpinionWidget(long wfId, long nodeId, List<Long> widgetIds, long userId);

    /**
     * Checks the permission by node and user alone, without a workflow id.
     */
    @ApiOperation(value = "是否拥有日志查看权限")
    boolean hasLogViewPermission(long nodeId, long userId);

    @ApiOperation(value = "获取拟签意见菜单按钮样式列表")
    List<WfpDraftOpinionMenuStyleEntity> getDraftOpinionMenuStyleSet(long workflowId, long userId);

    /**
     * Takes the layout id as a boxed Long, so the signature accepts null. It is the only method
     * here without a user id.
     */
    List<Long> getLayoutRelateWidgetId(long workflowId, long nodeId, Long layoutId);
}
