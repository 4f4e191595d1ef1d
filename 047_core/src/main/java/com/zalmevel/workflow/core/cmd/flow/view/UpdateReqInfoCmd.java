/*
 * Marks one request as read for the current user and records what changed. It dispatches a
 * read-start event, then loads the request's base info, the user's node and the user's operator
 * rows for the request. For each row it stamps view times and may move a pending remark to a read
 * or handled state, tracking the before and after value. It then saves the rows, dispatches a
 * read-end event that carries those changes, and marks messages read. Operators found by a
 * circulate-remark lookup get a read notice. requestBaseInfo is set inside execute and read later
 * by writeLog.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperatorStatusDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.operate.ReadDao;
import com.zalmevel.workflow.core.util.flow.CoOperateUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateReqInfoCmd extends AbstractCommand<WeaResult<Object>> {
	private Logger logger = LoggerFactory.getLogger(this.getClass());

	 @Autowired
	private WorkflowExeEventDispatch flowExeEventDispatch;

	@Autowired
	OperatorStatusDao operatorStatusMapper;
	@Autowired
	OperateDao operateDao;
	@Autowired
	ReadDao readDao;
	@RpcReference(group = "workflow_engine")
	WfpNodeRest wfpNodeRest;
	@Autowired
	RequestOperateLogUtil operateLogUtil;
	@Autowired
	RequestBaseDao requestBaseDao;
	@Autowired
	RequestSendMsgService requestSendMsgService;
	@Autowired
	RequestSendMsgService sendMsgService;

	/**
	 * Set by either constructor; requestBaseInfo is filled only inside execute and may stay null
	 * if loading fails.
	 */
	private long requestId;
	private long workflowId;
	private long userCurrentNodeId;
	RequestBaseInfoEntity requestBaseInfo;

	public UpdateReqInfoCmd(Map<String, Object> requestParamDataEntity, WeaUser user) {
		this.requestId=DataTransUtil.getLongValue(requestParamDataEntity.get("requestId"));
		this.workflowId=DataTransUtil.getLongValue(requestParamDataEntity.get("workflowId"));
		this.userCurrentNodeId=DataTransUtil.getLongValue(requestParamDataEntity.get("userCurrentNodeId"));
		this.user = user;
	}

	/**
	 * Each argument must be non-null, because it is unboxed into a primitive long field.
	 */
	public UpdateReqInfoCmd(Long requestId, Long workflowId, Long userCurrentNodeId,WeaUser user) {
		this.requestId = requestId;
		this.workflowId = workflowId;
		this.userCurrentNodeId = userCurrentNodeId;
		this.user = user;
	}

	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		Map<String,Object> result = new HashMap<>();
		// 请求列表读更新入口
		try {
			RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
			operateEventData.setRequestId(requestId);
			operateEventData.setOperateModifyData(new ArrayList<>());
			operateEventData.setUser(user);
			// Sent before anything is read or written, with an empty modify list; the end event
			// later carries the real changes.
			flowExeEventDispatch.dispatch(WorkflowOperateEventType.REQUEST_READ_START, operateEventData, null);

			//查询请求信息
			requestBaseInfo = requestBaseDao.findByRequestId(requestId,user.getTenantKey());

			// Queried before the operator rows below are updated.
			List<Long> viewNotifyOperator = getViewNotifyOperator();
			//获取节点信息
			WfpNodeEntity wfpNodeEntity=wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(workflowId,userCurrentNodeId,requestId),user);
			LocalDateTime now = LocalDateTime.now();
			List<RequestOperateModifyDataEntity> operateModifyData = new ArrayList<>();
			List<OperateEntity> updateOperate=new ArrayList<>();
			List<Integer> todoNoSubmitRemark = OperateRemarkEnum.getTodoNoSubmitRemark();
			List<Integer> todoNoSubmitRemarkAgent = OperateRemarkEnum.getTodoNoSubmitRemarkAgent();
			todoNoSubmitRemark.addAll(todoNoSubmitRemarkAgent);
			todoNoSubmitRemark.add(OperateRemarkEnum.CO_ORGANIZER_OPERATOR.getCode());
			// Operator rows for this single request, queried with the current user's id and
			// tenant.
			List<OperateEntity> byRequestIds = readDao.findByRequestIds(Arrays.asList(requestId), user.getUserId(), user.getTenantKey());
			for(OperateEntity operateEntity:byRequestIds){
				long nodeId = operateEntity.getNodeId();
				LocalDateTime firstViewDatetime = operateEntity.getFirstViewDatetime();
				// The first view time is written only once; later reads keep the original value.
				if(firstViewDatetime==null){
					operateEntity.setFirstViewDatetime(now);
				}
				WfpNodeType nodeType = operateEntity.getNodeType();
				// An end-node row with no operate time gets one on its first view.
				if(nodeType==WfpNodeType.END && operateEntity.getOperateDatetime()==null){
					operateEntity.setOperateDatetime(now);
				}
				operateEntity.setViewDatetime(now);
				operateEntity.setUpdateTime(now);
				OperateRemarkEnum isRemark = operateEntity.getIsRemark();
				// The old remark is kept in isRemark first, so the modify record still holds the
				// value from before the change.
				operateEntity.setIsRemark(null);//不修改isRemark字段
				RequestOperateModifyDataEntity operateModifyDataEntity = new RequestOperateModifyDataEntity();//操作修改数据
				operateModifyDataEntity.setNodeId(nodeId);
				operateModifyDataEntity.setUserId(operateEntity.getUserId());
				operateModifyDataEntity.setOperateId(operateEntity.getId());
				operateModifyDataEntity.setModifyType(DataModifyTypeEnum.UPDATE);
				operateModifyDataEntity.setModifyBefore(isRemark);
				// Stays false unless the carbon-copy co-operator check below passes, so by default
				// only remarks in the code list are converted.
				boolean needUpdateCcCoOerator = false;
				if(isRemark==OperateRemarkEnum.CC_CO_OPERATOR && StringUtils.isNotEmpty(operateEntity.getCoPermissions())){
					//如果是可以在发起人之前提交的协办，查是否有协办待提交
					if(CoOperateUtil.canSubmitOnlyBeforeSponsor(operateEntity)){
						// Counts unsubmitted organiser rows in the same detail group and node; for
						// example, count 0 allows the conversion, while count 2 leaves the remark
						// pending.
						int count = operateDao.countOrganiserUnSubmit(requestId, user.getTenantKey(),operateEntity.getDetailGroupId(),operateEntity.getNodeId());
						needUpdateCcCoOerator=count<=0;
					}
				}
				// The remark changes only if its code is in the list or the co-operator check
				// passed.
				if(todoNoSubmitRemark.contains(isRemark.getCode()) || needUpdateCcCoOerator ){
					//流程节点，归档节点（未处理和代理未处理，修改为已阅、已阅（代理）
					switch (isRemark){
						case CIRCULATE_OPERATOR_NO_BACK:
						case CC_OPERATOR_NO_FEEDBACK:
						case FORWARD_OPERATOR_NO_FEEDBACK:
						case CC_CO_OPERATOR:
							operateEntity.setIsRemark(OperateRemarkEnum.ANNOTATED);
							operateModifyDataEntity.setModifyAfter(OperateRemarkEnum.ANNOTATED);
							break;
						case CIRCULATE_OPERATOR_NO_BACK_AGENT:
						case CC_OPERATOR_NO_FEEDBACK_AGENT:
						case FORWARD_OPERATOR_NO_FEEDBACK_AGENT:
							operateEntity.setIsRemark(OperateRemarkEnum.ANNOTATED_AGENT);
							operateModifyDataEntity.setModifyAfter(OperateRemarkEnum.ANNOTATED_AGENT);
							break;
						case CO_ORGANIZER_OPERATOR:
							operateEntity.setIsRemark(OperateRemarkEnum.OPERATED);
							operateModifyDataEntity.setModifyAfter(OperateRemarkEnum.OPERATED);
							break;

						// Any other remark keeps isRemark null, so the stored value is unchanged
						// and modifyAfter is left unset, but the times below are still written.
						default:
							break;
					}
					//改为已阅后记录处理时间
					operateEntity.setOperateDatetime(now);
					// The current user is recorded as the one who handled the row.
					operateEntity.setProcessUser(user.getUserId());
					//返回提示刷新列表
					result.put("isReloadList",true);
				}
				// Every row is added, even when its remark did not change, so view times are saved
				// for all of them.
				operateModifyData.add(operateModifyDataEntity);
				updateOperate.add(operateEntity);
			}

			// A new event object is built; the one sent with the start event is not reused.
			operateEventData = new RequestOperateEventDataEntity();
			operateEventData.setRequestId(requestId);
			operateEventData.setWorkflowId(workflowId);
			operateEventData.setUser(user);
			operateEventData.setUserCurrentNode(wfpNodeEntity);
			operateEventData.setOperateModifyData(operateModifyData);
			operateEventData.setRequestBaseInfo(requestBaseInfo);
			// The request info is not changed here, so the same object serves as both current and
			// before-update info.
			operateEventData.setBeforeUpdateRequestInfo(requestBaseInfo);
			// Skips the database write when the user has no operator rows on this request.
			if(updateOperate.size()>0) {
				readDao.updateOperate(updateOperate,user.getTenantKey());
			}
			//发送事件
			flowExeEventDispatch.dispatch(WorkflowOperateEventType.REQUEST_READ_END,operateEventData, null);


			// Runs after the end event, so message read state is updated only once the rows are
			// saved.
			requestSendMsgService.markRead(user,requestId);

			//发送消息
			if(viewNotifyOperator!=null && viewNotifyOperator.size()>0){
				Comment comment = new Comment();
				// The label's {0} is filled with the reader's user name.
				String content = SystemEnv.getHtmlLabelName(94090L,user.getLanguageId(),user.getTenantKey(),
						"{0}已阅知审批", Collections.singletonList(user.getUserName()));
				comment.setContent(content);
				comment.setImAtContent(content);
				sendMsgService.annotationNotifyOperator(viewNotifyOperator,requestId,user,comment, null, MsgOptTypeEnum.readReminder);
			}

		} catch (Exception e) {
			logger.error("err" , e);
			// Any exception ends the command here with a localized failure, and writeLog is
			// skipped.
			return WeaResult.fail(I18nUtil.getMsg(181806L,"系统更新异常",user));
		}
		// The read log is written only on the success path.
		writeLog();
		return WeaResult.success(result);
	}
	/**
	 * Uses an empty request name when base info was never loaded.
	 */
	private void writeLog(){
		String requestName="";
		if(requestBaseInfo!=null){
			requestName=requestBaseInfo.getRequestName();
		}
		LoggerContext loggerContext= operateLogUtil.getLoggerContext(requestId,requestName,OperateLogTypeEnum.read, user,"",LinkType.blank,null);
		operateLogUtil.writeLog(loggerContext);
	}

	/*
	查询是否需要发送已阅引起通知提醒
	 */
	private List<Long> getViewNotifyOperator() {
		// The four circulate remarks, with and without agent and no-feedback forms, that decide
		// who gets the read notice.
		List<OperateRemarkEnum> isRemarks = Stream.of(OperateRemarkEnum.CIRCULATE_OPERATOR,OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT
				,OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK,OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT).collect(Collectors.toList());
		return operateDao.findNotifyOperatorByView(requestId,isRemarks,user.getUserId(),user.getTenantKey());

	}
}
