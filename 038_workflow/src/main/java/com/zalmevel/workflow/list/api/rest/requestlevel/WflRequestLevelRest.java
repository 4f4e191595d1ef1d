/*
 * Exposes a single REST lookup that takes a request id and returns that request's parsed level
 * results as a list of DTOs.
 */
package com.zalmevel.workflow.list.api.rest.requestlevel;

import com.zalmevel.workflow.common.dto.titleparse.RequestLevelParseResultDto;

import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * The request id is a boxed Long, so callers can pass null; this interface adds no check of its
 * own.
 */
public interface WflRequestLevelRest {

    /**
     * 获取紧急程度解析结果
     *
     * @param requestId
     * @return
     */
    @ApiOperation("获取紧急程度解析结果")
    List<RequestLevelParseResultDto> getRequestLevelParseRst(Long requestId);


}
