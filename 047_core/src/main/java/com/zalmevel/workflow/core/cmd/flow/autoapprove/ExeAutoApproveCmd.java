/*
 * Starts auto-approval for a request once a flow step has produced auto-approve data. It returns
 * false when there is no data or when neither automatic flow nor rear approval applies. In preview
 * mode, each queued operation is submitted on the calling thread. Otherwise, the whole data set
 * goes to a RequestAutoApproveThread on the async flow pool, and the method returns true without
 * waiting. Each synchronous operation is turned into request parameters with a comment, submitted
 * as that operation's auto-approve user, and its operate row is reset when the submit fails.
 */
package com.zalmevel.workflow.core.cmd.flow.autoapprove;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.AutoApproveTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.job.flow.RequestAutoApproveThread;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestAutoApproveUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 自动批准命令类<br>
 * 描述：1、启动异步线程（正式自动批准流）2、预览模式下同步执行自动批准<br>
 *
 */
public class ExeAutoApproveCmd extends AbstractCommand<Boolean> {
	private static Logger logger = LoggerFactory.getLogger(ExeAutoApproveCmd.class);
	/**
	 * Used only on the synchronous path, to reset the operate row of a failed submission.
	 */
	@Autowired
	OperateDao operateDao;
	/** 自动批准临时数据实体 */
	private AutoApproveTempDataEntity autoApproveTempData;

	/**
	 * A null argument is allowed; execute then returns false.
	 */
	public ExeAutoApproveCmd(AutoApproveTempDataEntity autoApproveTempData) {
		this.autoApproveTempData = autoApproveTempData;
	}

	/**
	 * 执行自动批准：预览模式下同步执行，否则交给异步线程池执行
	 * 
	 * @param commandContext
	 *            命令上下文
	 * @return 是否执行了自动批准
	 */
	@Override
	public Boolean execute(CommandContext commandContext) {

		// Both flags false means the request must be moved on by hand, so nothing is started.
		if (autoApproveTempData == null || (!autoApproveTempData.isCanAutoFlow() && !autoApproveTempData.isRearApprove())) {
			// 无需流程自动流转(即相当于需要人为流转)
			return false;
		}

		/** 表示预览模式 */
		if (autoApproveTempData.isTest()) {
			// 同步执行自动批准
			this.syncExecuteTask();
		} else {
			// 实际流转
			/** 开启异步线程（用于真正执行自动批准流） */
			RequestAutoApproveThread autoApproveThread = new RequestAutoApproveThread(autoApproveTempData);
			// The true returned below only means the work was queued; the thread's outcome is not
			// awaited.
			WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(autoApproveThread);
		}
		
		return true;

	}

	/**
	 * 同步逐条执行自动批准操作
	 * 
	 * @return 当前操作者已自动批准过当前请求时返回false
	 */
	private boolean syncExecuteTask() {
		/** 是否为后置提交自动批准 */
		boolean rearApprove = autoApproveTempData.isRearApprove();
		/** 自动批准操作数据 */
		List<AutoApproveOperateEntity> autoApproveOperateList = autoApproveTempData.getAutoApproveOperateList();
		/** 遍历自动批准操作数据并逐条进行自动批准操作 */
		for (AutoApproveOperateEntity autoApproveOperate : autoApproveOperateList) {
			// 组建自动批准的请求参数
			RequestParamDataEntity requestParamData = this.parseAutoApproveOperateToRequestParamData(autoApproveOperate);
			/** 判断当前节点的当前操作者是否已经自动批准过当前请求 */
			if (autoApproveTempData.isCanFlowToNextNode()) { // 针对于流程可以流转至下一节点的情况
				// Checked only when the flow can reach the next node. The first operation found
				// already approved ends the whole loop, so later operations in the list are not
				// submitted.
				if (RequestAutoApproveUtil.isHadAutoApprove(autoApproveOperate, autoApproveTempData, requestParamData)) {
					return false;
				}
			}
			if (rearApprove) {
				// Marks rear-approval submissions so the runtime sees them as triggered by the
				// rear flow.
				requestParamData.setApiTriggerSource(ApiTriggerSourceEnum.REAR_FLOW);
			}
			// Replaces the per-operation other-params set during conversion with the request-wide
			// params, so the null check below tests the request-wide map.
			requestParamData.setAllRequestParams(autoApproveTempData.getAllRequestParams());
			Map<String, Object> allRequestParams = requestParamData.getAllRequestParams();
			if (allRequestParams != null) {
				// The comment carries the last comment text in all three content fields.
				Comment comment = new Comment();
				comment.setImAtContent(requestParamData.getRemark());
				comment.setContent(requestParamData.getRemark());
				comment.setOriginContent(requestParamData.getRemark());
				Object atLinkList = allRequestParams.get("atLinkList");
				// Only a List value under "atLinkList" is copied; any other type is left out of
				// the comment.
				if (atLinkList instanceof List) {
					comment.setAtLinkList((List) atLinkList);
				}

				requestParamData.setComment(comment);
			}
			// 完成当前自动批准操作请求参数设定后，进行提交操作
			/** 承载提交操作的结果 */
			RequestOperationResultEntity operationResult = null;
			// Exceptions are logged and not rethrown, so one failed submit does not stop the
			// remaining operations.
			try {
				/** 实例化请求提交接口类对象 */
				WeaUser user = autoApproveOperate.getAutoApproveUser();
				// The runtime service is built for the auto-approve user, so the submit runs as
				// that user.
				RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
				operationResult = runtimeService.submitRequest(requestParamData);
			} catch (Exception e) {
				logger.error("err", e);
			} finally {
				// A thrown exception leaves the result null, and a false status fails too; both
				// reset the operate row under that user's tenant.
				if (operationResult == null || !operationResult.isStatus()) {
					operateDao.autoApproveFailRestOperate(autoApproveOperate.getRequestId(), autoApproveOperate.getAutoApproveUserId(), autoApproveOperate.getAutoApproveNodeId(),autoApproveOperate.getAutoApproveUser().getTenantKey());
				}
			}
		}

		return true;
	}
	
	/**
	 * 将自动批准操作实体转换为请求参数数据实体
	 * 
	 * @param autoApproveOperate
	 *            自动批准操作实体
	 * @return
	 */
	private RequestParamDataEntity parseAutoApproveOperateToRequestParamData(AutoApproveOperateEntity autoApproveOperate) {
		// Builds the submit parameters for one operation, marking the source as auto-approve so
		// the runtime can tell it apart from a manual submit.
		RequestParamDataEntity paramData = new RequestParamDataEntity();
		/** 设定请求Id */
		paramData.setRequestId(autoApproveOperate.getRequestId());
		paramData.setUserCurrentNodeId(autoApproveOperate.getAutoApproveNodeId());
		paramData.setRemark(autoApproveOperate.getLastComment());
		// A penetrate operation is submitted as AUTO_PENETRATE; all others are submitted as
		// AUTO_APPROVE.
		AutoApproveTypeEnum approveType = autoApproveOperate.isPenetrate() ? AutoApproveTypeEnum.AUTO_PENETRATE : AutoApproveTypeEnum.AUTO_APPROVE;
		paramData.setApproveType(approveType);
		// The synchronous path runs only in preview mode, so this copies true on that path.
		paramData.setTest(autoApproveTempData.isTest());
		paramData.setAutoApproveOperateEntity(autoApproveOperate);
		paramData.setAllRequestParams(autoApproveOperate.getOtherParams());
		paramData.setFullTextAnnotation(autoApproveOperate.getFullTextAnnotation());
		paramData.setCustomSignature(autoApproveOperate.getCustomSignature());
		paramData.setHandWrittenSign(autoApproveOperate.getHandWrittenSign());
		// 写入流程操作的来源
		paramData.setFlowOperateSource(FlowOperateSourceEnum.AUTO_APPROVE);
		return paramData;
	}

}
