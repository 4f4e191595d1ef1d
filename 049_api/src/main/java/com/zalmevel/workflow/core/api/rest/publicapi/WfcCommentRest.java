package com.zalmevel.workflow.core.api.rest.publicapi;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;

import io.swagger.annotations.Api;

import java.util.List;

/**
 *@Description 流程流程评论rpc抛出
 *
 */
@Api("流程流程评论rpc抛出")
public interface WfcCommentRest {

    /**
     * 根据评论ID评论详情
     * @param employee 当前用户
     */
    public Comment getCommentById(Long id, SimpleEmployee employee);

    /**
     * 查询某个节点被点评的或关于这个节点的点评
     * @param requestId 流程ID
     * @param nodeId 节点id 非必填
     * @param employee 当前用户
     */
    public List<RequestLogEntity> findRequestLogByNodeId(long requestId, long nodeId, SimpleEmployee employee);
}
