/*
 * Turns a request's generic comments into workflow comment entities carrying signature data. One
 * lookup maps comment ids to request log entries. Each WfcCommentEntity with a log entry then gets
 * its handwritten sign and custom signature copied in, plus a seal file id fetched per comment.
 * The result keeps the input order and drops every comment that is not a WfcCommentEntity.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.dataProtection.DataProtectDao;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetWfcCommentCmd extends AbstractCommand<List<WfcCommentEntity>> {
	private static final Logger logger = LoggerFactory.getLogger(GetWfcCommentCmd.class);
	@Autowired
	RequestLogUtil requestLogUtil;
	@Autowired
	DataProtectDao dataProtectDao;

	private Long requestId;
	private List<Comment> commentList;

	public GetWfcCommentCmd(long requestId, List<Comment> commentList, WeaUser user) {
		this.requestId = requestId;
		this.commentList = commentList;
		this.user = user;
	}

	@Override
	public List<WfcCommentEntity> execute(CommandContext commandContext) {
		List<WfcCommentEntity> result = new ArrayList<>();



		// Fetched once for the whole list, so the loop does a map lookup instead of a query per
		// comment.
		Map<Long, RequestLogEntity> requestLogMap = requestLogUtil.getRequestLogEntityByCommentIds(requestId, commentList, user);
		for (Comment comment : commentList) {
			if (comment instanceof WfcCommentEntity) {
				// The cast keeps the same object, so the setters below change the caller's comment
				// instance as well.
				WfcCommentEntity wfcCommentEntity = (WfcCommentEntity) comment;
				Long commentId = comment.getId();
				RequestLogEntity requestLogEntity = requestLogMap.get(commentId);
				// Comments without a log entry are still returned, just without signature fields;
				// the seal lookup runs only when an entry exists.
				if(requestLogEntity!=null){
					wfcCommentEntity.setHandWrittenSign(requestLogEntity.getHandWrittenSign());
					wfcCommentEntity.setCustomSignature(requestLogEntity.getCustomSignature());

					Long sealFileId = dataProtectDao.findSealFileIdByCommentId(requestId, commentId, user.getTenantKey());
					wfcCommentEntity.setProtectImgFileId(sealFileId);
				}
				result.add(wfcCommentEntity);
			}
		}
		return result;
	}


}
