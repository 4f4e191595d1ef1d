/*
 * Deletes a second-level comment by running a RequestDeleteCommentCmd through the command
 * executor, passing the comment id and the current user from OrgUtil as the acting user.
 */
package com.zalmevel.workflow.core.common.services;

import com.zalmevel.basecommon.comment.service.FlowCommentService;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.comment.RequestDeleteCommentCmd;

import org.springframework.stereotype.Service;

@Service
public class RequestFlowCommentServiceImpl implements FlowCommentService {

	@Override
	public void deleteSecondComment(Comment comment) {
		CommandExecutorUtil.execute(new RequestDeleteCommentCmd(comment.getId(), OrgUtil.getCurrentUser()));
	}

}
