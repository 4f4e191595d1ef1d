package com.zalmevel.workflow.core.api.rest.flow;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

/**
 * Results are paged by pageNo, so a single call may not return every attachment id.
 */
@Api(value = "流程评论附件接口")
public interface WfcCommentFileDataRest {

    /**
     * 根据requestId获取该流程评论下的所有附件ID集合
     * @param requestId 流程requestId
     * @param pageNo 分页
     * @return  附件ID集合
     */
    @ApiOperation(value = "根据requestId获取该流程评论下的所有附件ID集合")
    List<Long> getFileIdByRequestId(long requestId, long pageNo);
}
