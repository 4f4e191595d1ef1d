/*
 * Declares the contract for reading the log comments of workflow requests. It covers one request
 * id, or a batch returned as a map keyed by request id. A separate method returns
 * workflow-specific comment entities.
 */
package com.zalmevel.workflow.core.api.rest.publicapi;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;

import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;

/**
 * @description: 获取通用日志接口
 **/
public interface WfcGetRequestLogDataRest {

	/**
	 * 获取通用日志信息接口
	 */
	@ApiOperation(value = "SimpleEmployee对象中包含id就可以")
	List<Comment> getRequestLogData(@ApiParam("requestid") Long requestId, @ApiParam("用户对象") SimpleEmployee weaUser, @ApiParam("是否包含评论，默认不包含") boolean isStorage);
	/**
	 * Batch form of getRequestLogData: the parameter is a list despite its singular name, and the
	 * result maps each request id to its comments.
	 */
	Map<Long, List<Comment>> getRequestLogDatas(@ApiParam("requestids") List<Long> requestId, @ApiParam("用户对象") SimpleEmployee weaUser, @ApiParam("是否包含评论，默认不包含") boolean isStorage);

	/**
	 * 获取通用日志的评论信息
	 */
	@ApiOperation(value = "根据requestid获取WfcCommentEntity信息,SimpleEmployee对象中包含id就可以")
	List<WfcCommentEntity> getWfcCommentData(@ApiParam("requestid") Long requestId, @ApiParam("用户对象") SimpleEmployee weaUser, @ApiParam("是否包含评论，默认不包含") boolean isStorage);

}
