/*
 * Appends conformance remark text to each comment in a list before printing, and returns the
 * comments in their input order. A comment whose commentor has a nonzero id is extended only when
 * its smart-log flag is on, using text from GetSmartRemarkWordTemplateCmd. Every other comment is
 * extended with the remark template that ConformanceSetRest returns for the comment id.
 * getVerificationContent does the appending in place, and a failure for one comment is logged
 * without stopping the rest.
 */
package com.zalmevel.workflow.verification.cmd;

import com.alibaba.fastjson.JSON;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.ConformanceSetRest;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetReBootNodePrintRemarkCmd extends PubConformanceCmd<List<Comment>> {
	Logger logger = LoggerFactory.getLogger(GetReBootNodePrintRemarkCmd.class);
	@RpcReference(group = "workflow_engine")
	ConformanceSetRest conformanceSetRest;
	private List<Comment> commentList;
	private WeaUser user;

	public GetReBootNodePrintRemarkCmd(List<Comment> commentList, WeaUser user){
		this.commentList = commentList;
		this.user = user;
	}

	@Override
	public List<Comment> execute(CommandContext commandContext) {
		List<Comment> commentListResult = new ArrayList<Comment>();
		// A null or empty input list yields an empty result list, never null.
		if(commentList != null && commentList.size() > 0) {
			logger.info("合规列表打印数量:" + commentList.size());
			for(Comment comment : commentList) {
				try {
					SimpleEmployee simpleEmployee = comment.getCommentor();
	         		logger.info("合规列表comment.getCommentor():" + JSON.toJSONString(simpleEmployee));
	         		// This branch is taken when the commentor exists and has a set, nonzero id. A
	         		// missing commentor, a null id or id 0 goes to the else branch instead.
	         		if(simpleEmployee != null && (simpleEmployee == null || (simpleEmployee != null && simpleEmployee.getId() != null && simpleEmployee.getId() != 0))) {
		         		// If the comment is not a WfcCommentEntity, this cast throws
		         		// ClassCastException, which the catch below logs; the comment is still
		         		// added unchanged.
		         		WfcCommentEntity wfcCommentEntity = (WfcCommentEntity) (Object) comment;
		         		boolean isShowSmartLog = wfcCommentEntity.isShowSmartLog();
		         		if(isShowSmartLog){
		         			String smartRuleSetContent = CommandExecutorUtil.execute(new GetSmartRemarkWordTemplateCmd(comment.getId(), this.user));
		         			this.getVerificationContent(comment, smartRuleSetContent);
		         		}
	         		} else {
	         			logger.info("合规列表comment.getId():" + comment.getId());
		         		String verificationContent =  conformanceSetRest.getRemarkWordTemplateByBusinessId(comment.getId(), this.user);
		         		this.getVerificationContent(comment,verificationContent);
	         		}
				} catch (Exception e) {
					logger.error("err", e);
				}
				// Outside the try, so every comment is returned whether or not its remark lookup
				// succeeded.
				commentListResult.add(comment);
			}
		}
		return commentListResult;
	}

	/**
	 * 获取合规内容处理
	 * @param comment
	 * @param verificationContent
	 */
	private void getVerificationContent(Comment comment, String verificationContent) {
		// The text goes into the content field when it is set, and into the original content
		// otherwise; e.g. content "Agree" with remark "R1" becomes "Agree\nR1". A null or empty
		// remark leaves the comment untouched.
		if(comment.getContent() == null) {
			String content = DataTransUtil.null2String(comment.getOriginContent());
			if(null != verificationContent && !"".equals(verificationContent)) {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(content);
				stringBuffer.append("\n");
				stringBuffer.append(verificationContent);
				comment.setOriginContent(stringBuffer.toString());
			}
			logger.info("合规列表comment.getOriginContent():" + comment.getOriginContent());
		} else {
			String content = DataTransUtil.null2String(comment.getContent());
			if(null != verificationContent && !"".equals(verificationContent)) {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(content);
				stringBuffer.append("\n");
				stringBuffer.append(verificationContent);
				comment.setContent(stringBuffer.toString());
			}
			logger.info("合规列表comment.getContent():" + comment.getContent());
		}
	}

}
