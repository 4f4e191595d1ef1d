/*
 * Declares operations on the list display titles of workflow requests: resetting stored titles for
 * one path or for a set of workflows, reading one or many titles, updating the request number in
 * the to-do and done tables, and stripping HTML tags from a string.
 */
package com.zalmevel.workflow.list.api.rest.titleparse;

import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

public interface WflRequestNameHtmlRest {
    @ApiOperation("重置某个路径下的流程标题")
    boolean reSetRequestNameHtml(Long workflowId, Long pathMark);

    @ApiOperation("全局设置修改重置标题")
    boolean reSetAllRequestNameHtml(List<Long> workflowIds, Long operatorId);

    @ApiOperation("根据requestId,workflowId,userId来获取指定流程的列表显示标题")
    String getRequestNameHtml(Long requestId, Long workflowId, Long userId);

    /**
     * Batch form of getRequestNameHtml in which one workflowId is shared by every entry in
     * requestList; results come back keyed by a Long.
     */
    @ApiOperation("根据requestId,workflowId,userId批量获取列表显示标题")
    Map<Long, RequestTitleParseResultVoEntity> batchGetRequestNameHtml(List<RequestNameHtmlParseDto> requestList, Long workflowId);

    @ApiOperation("更新 wfc_operate_todo, wfc_operate_done表的 流程编号")
    boolean updateRequestMark(Long userId, String rightStr, Long requestId);

    @ApiOperation(value = "传入一个字符串，去掉字符串中的html标签")
    String delRequestNameHtmlTag(final String str);
}
