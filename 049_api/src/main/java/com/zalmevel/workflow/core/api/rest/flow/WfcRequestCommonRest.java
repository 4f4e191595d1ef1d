/*
 * Declares common remote operations on requests: handing over approvals that have not yet reached
 * a user, paging through flow comments, and adding signature remarks for robot nodes when printing
 * to Excel or Word.
 */
package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

@Api(value = "流程通用rpc接口")
public interface WfcRequestCommonRest {
    /**
     * The three boxed ids name the user handing over, the receiver and the creator, and the
     * outcome is returned as a WeaResult of String.
     */
    @ApiOperation(value = "未流转到达的审批处理")
    public WeaResult<String> addNotArriveRequestTransfer(@ApiParam(value = "移交人") Long transferUserId,
                                                         @ApiParam(value = "接收人") Long receiverId,
                                                         @ApiParam(value = "创建人") Long creatorId);

    /**
     * Paging uses offset and limit, and the first parameter is a single long id.
     */
    @ApiOperation(value = "获取流程评论数据")
    Page<Comment> getFlowComment(long requestIds, long isUpdate, int offset, int limit);

    @ApiOperation(value = "根据查询条件获取流程评论数据")
    Page<Comment> extCommentPageQuery(CommentQueryParam queryParam, String replyValue, Page<Comment> page);

    /**
     * Takes the list of comments already gathered and returns the list with the robot node remarks
     * added.
     */
    @ApiOperation(value = "机器人节点打印excel，word格式的时候补充签字意见")
    List<Comment> getReBootNodePrintRemark(List<Comment> result,WeaUser user);

}
