/*
 * Spring service that carries out workflow message work by running one command per task through
 * the inherited commandExecutor, mostly passing the inherited current user. The mail and SMS
 * reminder path builds one RemindRunningDataEntity and shares it across every step. First,
 * approval-mail data is computed for each operator from the node's allowed menus. Next, message
 * info is built by loading config, then computing way, users and content, in that order. Approval
 * mails are sent from the entity's email map before the messages are parsed and sent. Status
 * updates for to-do messages branch on the workflow operate event type.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.mail.send.entity.EmailSendVo;
import com.zalmevel.mc.api.entity.SendMessageEntity;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.message.AddShareParams;
import com.zalmevel.workflow.common.entity.message.MailAndSmsExInfoParamEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsExInfoResultEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgInfoEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.message.SendMailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.msg.DeleteMsgCmd;
import com.zalmevel.workflow.core.cmd.msg.GetMsgHanleLogCmd;
import com.zalmevel.workflow.core.cmd.msg.MarkMsgReadCmd;
import com.zalmevel.workflow.core.cmd.msg.MsgNeedToDoneCmd;
import com.zalmevel.workflow.core.cmd.msg.MsgToDoneCmd;
import com.zalmevel.workflow.core.cmd.msg.ReSendTodoMsgCmd;
import com.zalmevel.workflow.core.cmd.msg.SendFlowRemindCmd;
import com.zalmevel.workflow.core.cmd.msg.UpdateRequestStatusMsgToDoneCmd;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.CalculateRemindContextCmd;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.CalculateRemindUserCmd;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.CalculateRemindWayCmd;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.LoadRemindConfigCmd;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.ParseToSendMessageCmd;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.SendMailAndSmsRemindCmd;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.common.AddShareCmd;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.common.CalcualteMailAndSmsExInfoCmd;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.common.CalculateSendMessageCmd;
import com.zalmevel.workflow.core.cmd.msg.mailAndSms.common.SendMailAndSmsMessageCmd;
import com.zalmevel.workflow.core.cmd.msg.mailApporve.CalculateEmailApproveInfoCmd;
import com.zalmevel.workflow.core.cmd.msg.mailApporve.LoadEmailApproveConfigCmd;
import com.zalmevel.workflow.core.cmd.msg.mailApporve.SendMailApproveCmd;
import com.zalmevel.workflow.core.entity.flow.mailAndSms.RemindRunningDataEntity;
import com.zalmevel.workflow.core.services.MsgService;
import com.zalmevel.workflow.core.services.RequestRightMenuService;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.log.RequestWriteLogUtil;
import com.zalmevel.workflow.core.util.robot.WfcRobotUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class MsgServiceImpl extends WeaService implements MsgService {

	Logger logger = LoggerFactory.getLogger(MsgServiceImpl.class);

	@Autowired
	RequestWriteLogUtil requestWriteLogUtil;

	/**
	 * Resolves an operator's authority on the request, which supplies the current node used to
	 * pick approval-mail menus.
	 */
	@Autowired
	RequestAuthUtil authUtil;

	/**
	 * Supplies a node's robot settings, whose operate type decides which menus a robot operator is
	 * offered.
	 */
	@Autowired
	WfcRobotUtil wfcRobotUtil;

	@Override
	public boolean markRead(long requestId) {
		// Only the status flag of the command result is returned, so callers cannot see its
		// message.
		return commandExecutor.execute(new MarkMsgReadCmd(requestId, user)).isStatus();
	}

	@Override
	public List<MailAndSmsMsgInfoEntity> getMailAndSmsMsgInfo(MailAndSmsMsgParamEntity msgParam) {
		// Passing null makes the private overload create its own running entity and log that
		// entity's command logs itself.
		return getMailAndSmsMsgInfo(msgParam, null);
	}

	/**
	 * needLog is true only when no running entity is passed in. When the caller shares its entity,
	 * as sendMailAndMsgRemind does, the caller logs the command logs instead. The method returns
	 * an empty list on bad parameters, on a null config or on any exception, and records the
	 * reason on the entity.
	 */
	private List<MailAndSmsMsgInfoEntity> getMailAndSmsMsgInfo(MailAndSmsMsgParamEntity msgParam, RemindRunningDataEntity remindRunningDataEntity){
		List<MailAndSmsMsgInfoEntity> result = new ArrayList<>();
		boolean needLog = remindRunningDataEntity == null;
		try{
			if(remindRunningDataEntity == null){
				remindRunningDataEntity = new RemindRunningDataEntity(user);
				remindRunningDataEntity.setMailAndSmsMsgParam(msgParam);
			}
			// Parameters are rejected when operate modify data is null or empty, or when the
			// workflow id or request id is not positive. For example, a request id of 0 adds the
			// message and returns an empty list.
			if(msgParam.getOperateModifyData() == null || msgParam.getOperateModifyData().size() <= 0 || msgParam.getWorkflowId() <= 0 || msgParam.getRequestId() <= 0 ){
				remindRunningDataEntity.addMsg("参数异常");
				return result;
			}
			// A null config stops the pipeline here, so way, user and content are never computed.
			WfpRemindConfigEntity wfpRemindConfigEntity = commandExecutor.execute(new LoadRemindConfigCmd(remindRunningDataEntity,msgParam,user));
			if(wfpRemindConfigEntity == null){
				remindRunningDataEntity.addMsg("加载设置为null(检查应用设置短信，邮件提醒是否开启；后端设置接口是否报错)");
				return  result;
			}
			// These three commands run in this fixed order on the same entity, and the result is
			// read from the entity only after the last one finishes.
			commandExecutor.execute(new CalculateRemindWayCmd(remindRunningDataEntity,msgParam,user));
			commandExecutor.execute(new CalculateRemindUserCmd(remindRunningDataEntity,msgParam,user));
			commandExecutor.execute(new CalculateRemindContextCmd(remindRunningDataEntity,msgParam,user));
			result = remindRunningDataEntity.getMailAndSmsMsgInfo();
		}catch (Exception e){
			logger.error("getMailAndSmsMsgInfo报错，requestid:{},nodeid:{},err",msgParam.getRequestId(),msgParam.getUserCurrentNodeId(),e);
			logger.info("{}getMailAndSmsMsgInfo日志：{}",msgParam.getRequestId(),JSON.toJSONString(remindRunningDataEntity));
		}finally {
			if(needLog){
				logger.info("{}getMailAndSmsMsgInfo日志1：{}",msgParam.getRequestId(),remindRunningDataEntity == null?null:JSON.toJSONString(remindRunningDataEntity.getCmdExecuteLogs()));
			}
		}
		return result;
	}

	@Override
	public WeaResult<Object> sendMailAndMsgRemind(MailAndSmsMsgParamEntity msgParam) {
		// One entity is shared by the approval-mail and message steps, so the email map filled
		// during getMailApproveInfo is read below.
		RemindRunningDataEntity remindRunningDataEntity = new RemindRunningDataEntity(user);
		remindRunningDataEntity.setMailAndSmsMsgParam(msgParam);
		try{
			//邮件获取
			getMailApproveInfo(msgParam, remindRunningDataEntity);
			//消息提醒
			List<MailAndSmsMsgInfoEntity> mailAndSmsMsgInfo = msgParam.getMailAndSmsMsgInfo();
			// Message info already set on msgParam is used as given and is not recomputed. A
			// non-null empty list therefore skips computation and ends at the "no need to send"
			// return.
			if(mailAndSmsMsgInfo == null){
				mailAndSmsMsgInfo = getMailAndSmsMsgInfo(msgParam,remindRunningDataEntity);
			}
			//发送邮件
			Map<String, EmailSendVo> emailSendVoMap = remindRunningDataEntity.getEmailSendVoMap();
			logger.info("-----> 发送邮件开始：requestId = {},emailSendVoMap.size = {}",msgParam.getRequestId(),Optional.ofNullable(emailSendVoMap).orElse(new HashMap<>()).size());
			// Approval mails go out before the message list is checked, so they are sent even when
			// there are no messages to send.
			if(emailSendVoMap != null && emailSendVoMap.size() > 0){
				commandExecutor.execute(new SendMailApproveCmd(remindRunningDataEntity,user));
			}

			if(mailAndSmsMsgInfo == null || mailAndSmsMsgInfo.size() <= 0){
				return WeaResult.success("无需发送消息");
			}

			// The list is stored on the entity so the parse command can read it from the shared
			// state.
			remindRunningDataEntity.setMailAndSmsMsgInfo(mailAndSmsMsgInfo);
			List<SendMessageEntity> sendMessageEntities = commandExecutor.execute(new ParseToSendMessageCmd(remindRunningDataEntity,msgParam,user));
			commandExecutor.execute(new SendMailAndSmsRemindCmd(remindRunningDataEntity,msgParam,sendMessageEntities,user));
		}catch (Exception e){
			logger.error("-----> 发送审批邮件和消息异常：requestId = {}",msgParam.getRequestId(),e);
		}finally {
			logger.info("{}getMailAndSmsMsgInfo日志2：{}",msgParam.getRequestId(),JSON.toJSONString(remindRunningDataEntity.getCmdExecuteLogs()));
		}
		return WeaResult.success("发送成功");
	}

	@Override
	public boolean deleteMsg(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		return commandExecutor.execute(new DeleteMsgCmd(eventType,requestEntity, customPropertiesMap)).isStatus();
	}

	@Override
	public boolean updateMsgToDone(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		// DELETE_END, STOP_END and CANCEL_END mark messages done by request status. RECOVER_END
		// and RESTORED_END resend to-do messages. RESTART_END does nothing and returns true. Every
		// other event type marks done from the request's operate modify data.
		WorkflowOperateEventType operateEventType = eventType.getOperateEventType();
		if(operateEventType == WorkflowOperateEventType.DELETE_END || operateEventType == WorkflowOperateEventType.STOP_END
			|| operateEventType == WorkflowOperateEventType.CANCEL_END){
			return commandExecutor.execute(new UpdateRequestStatusMsgToDoneCmd(eventType,requestEntity.getRequestId(),user)).isStatus();
		}else if(operateEventType == WorkflowOperateEventType.RECOVER_END || operateEventType == WorkflowOperateEventType.RESTORED_END){ //恢复实体
			//恢复逻辑
			String resendMsg = DataTransUtil.null2String(customPropertiesMap.get("resendMsg"));
			// Only the exact string "false" skips the resend. Any other value of resendMsg falls
			// through to ReSendTodoMsgCmd.
			if("false".equals(resendMsg)){
				logger.info("{},resendMsg:{}",requestEntity.getRequestId(),resendMsg);
				return true;
			}
			return commandExecutor.execute(new ReSendTodoMsgCmd(eventType,requestEntity.getRequestId(),user)).isStatus();
		}else if(operateEventType == WorkflowOperateEventType.RESTART_END){    //重开
			return true;
		}
		// The event type is passed here as well, unlike the list-based overload below, which has
		// no event context.
		return commandExecutor.execute(new MsgToDoneCmd(requestEntity.getOperateModifyData(),operateEventType,requestEntity.getRequestId(),user)).isStatus();
	}

	@Override
	public boolean updateMsgToDone(List<RequestOperateModifyDataEntity> modifyDataEntities, long requestId) {
		return commandExecutor.execute(new MsgToDoneCmd(modifyDataEntities,requestId,user)).isStatus();
	}

	@Override
	public boolean sendFlowRemindMsg(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
		return commandExecutor.execute(new SendFlowRemindCmd(eventType,requestEntity,user)).isStatus();
	}

	@Override
	public boolean sendFlowRemindMsg(List<RequestOperateModifyDataEntity> modifyDataEntities, long requestId) {
		return commandExecutor.execute(new SendFlowRemindCmd(modifyDataEntities,requestId,user)).isStatus();
	}

	@Override
	public WeaResult<Boolean> msgNeedToDone(long requestId, long msgId) {
		// The command result is returned whole, message included, rather than reduced to a
		// boolean.
		return commandExecutor.execute(new MsgNeedToDoneCmd(requestId, msgId, user));
	}

	@Override
	public WeaResult<WeaTable> getMsgHanleLogCmd(Map<String, Object> params) {
		return commandExecutor.execute(new GetMsgHanleLogCmd(params, user));
	}

	/**
	 * 获取邮件审批信息
	 * @param msgParam
	 * @param remindRunningDataEntity
	 */
	private void getMailApproveInfo(MailAndSmsMsgParamEntity msgParam,RemindRunningDataEntity remindRunningDataEntity) {
		// Approval mail is computed only for the listed operate types, and the empty branch just
		// lets those types continue. Any other type is logged and the method returns before any
		// config is loaded.
		RequestOperateTypeEnum operateType = msgParam.getOperateType();
		if(operateType == RequestOperateTypeEnum.SUBMIT || operateType == RequestOperateTypeEnum.TURN_TODO ||
				operateType == RequestOperateTypeEnum.MANUAL_AGENT || operateType == RequestOperateTypeEnum.REJECT ||
				operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE ||operateType == RequestOperateTypeEnum.INTERVENTION
				|| operateType == RequestOperateTypeEnum.JOIN_SIGN
				|| operateType == RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT
				|| operateType == RequestOperateTypeEnum.OVERTIME_DESIGNATE_INTERVENER
				|| operateType == RequestOperateTypeEnum.EXCEPTION_DESIGNATE_INTERVENER
				|| operateType == RequestOperateTypeEnum.timeOutAutoApprove
				|| operateType == RequestOperateTypeEnum.timeOutAutoReject){

		} else {
			logger.info("{}getMailAndSmsMsgInfo日志：不发送邮件" + operateType,msgParam.getRequestId());
			return;
		}

		// Config is a map keyed by Long; a null or empty map means no approval mail for this
		// operation.
		Map<Long, WfpEmailApproveEntity> nodeApproveSetMap = commandExecutor.execute(new LoadEmailApproveConfigCmd(remindRunningDataEntity,msgParam,user));
		if(nodeApproveSetMap == null || nodeApproveSetMap.size() <= 0){
			return;
		}

		List<RequestOperateModifyDataEntity> operateModifyData = msgParam.getOperateModifyData();
		if(operateModifyData != null){
			for(RequestOperateModifyDataEntity operateModifyDatum:operateModifyData){
				//抄送的操作者，默认不发送审批邮件
				if(operateModifyDatum.getModifyAfter() == OperateRemarkEnum.CC_OPERATOR
					|| operateModifyDatum.getModifyAfter() == OperateRemarkEnum.CC_OPERATOR_AGENT
					|| operateModifyDatum.getModifyAfter() == OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK
					|| operateModifyDatum.getModifyAfter() == OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT){
					continue;
				}

				RequestViewParamEntity requestViewParam = new RequestViewParamEntity();
				long userId = operateModifyDatum.getUserId();
				boolean isRoboter = RobotUtil.isRoboter(userId);
				// A robot operator is skipped when the entity's robot approval map has no entry,
				// or an empty one, for this operate id.
				if(isRoboter && CollectionUtils.isEmpty(remindRunningDataEntity.getRobotEmailApproveInfoMap().get(operateModifyDatum.getOperateId()))){
					continue;
				}
				// Robots are resolved as the tenant's robot user from the current user's tenant
				// key; everyone else is looked up by user id.
				WeaUser operateUser = isRoboter? RobotUtil.getRoboter(user.getTenantKey()):OrgUtil.getUser(userId);
				// The view parameters describe an existing request, not a new one, seen from the
				// operator's own node.
				requestViewParam.setCreate(false);
				requestViewParam.setRequestId(msgParam.getRequestId());
				requestViewParam.setUserCurrentNodeId(operateModifyDatum.getNodeId());
				requestViewParam.setWorkflowId(msgParam.getWorkflowId());

				//获取当前审批节点的操作菜单
				List<WfpMenuType> menuTypes = new ArrayList<>();
				menuTypes.add(WfpMenuType.AGREE);            //审批通过
				menuTypes.add(WfpMenuType.APPEAL);           //申诉
				menuTypes.add(WfpMenuType.SUBMIT);           //同意提交
				menuTypes.add(WfpMenuType.SUBMIT_REJECTNODE); //提交驳回节点
				menuTypes.add(WfpMenuType.REJECT);           //驳回操作


				RequestUserAuthorityDataEntity userAuth = authUtil.verifyRequest(requestViewParam, operateUser);
				WfpNodeEntity userCurrentNode = userAuth.getUserCurrentNode();
				// Operators whose current node is an END node get no approval mail. A null current
				// node still goes on to the menu lookup, except that a robot then gets no menus.
				if(userCurrentNode != null){
					WfpNodeType nodeType = userCurrentNode.getNodeType();
					if(nodeType == WfpNodeType.END){
						continue;
					}
				}
				// Human menus come from a RequestRightMenuService obtained for the operator, not
				// for the current user. A null result becomes an empty list, so the command below
				// always receives a non-null list.
				List<WfpNodeMenuEntity> nodeMenus = isRoboter?(userCurrentNode == null ? null : makeRobotNodeOperateBtn(userCurrentNode,operateUser)):getService(operateUser).getSpecifiedOperateMenuByMenuType(userAuth, menuTypes, requestViewParam);
				nodeMenus = Optional.ofNullable(nodeMenus).orElse(new ArrayList<>());

				// Runs once per remaining operator and adds that operator's approval-mail data to
				// the shared entity.
				commandExecutor.execute(new CalculateEmailApproveInfoCmd(remindRunningDataEntity,msgParam,nodeMenus,operateModifyDatum,user));
			}
		}
	}

	/**
	 * 生成机器替人处理逻辑
	 * @param userCurrentNode
	 * @param user
	 * @return
	 */
	private List<WfpNodeMenuEntity> makeRobotNodeOperateBtn(WfpNodeEntity userCurrentNode,WeaUser user){
		// The parameter named user hides the field, so titles use the robot user's language and
		// tenant. rnsOperateType 0 yields only VERIFY and 1 yields AGREE then REJECT. Any other
		// value yields only REJECT.
		List<WfpNodeMenuEntity> result = new ArrayList<>();
		int languageId = user.getLanguageId();
		WfpNodeRobotSetDTO robotInfo = wfcRobotUtil.getRobotInfo(userCurrentNode.getBaseInfo().getWorkflowId(),userCurrentNode.getBaseInfo().getId(),user);
		int rnsOperateType = robotInfo.getRnsOperateType();
		//核实
		if(rnsOperateType == 0){
			WfpNodeMenuEntity approveBtn = new WfpNodeMenuEntity();
			approveBtn.setMenutype(WfpMenuType.VERIFY);
			approveBtn.setTitle(WfpMenuType.VERIFY.getTitle(languageId,user.getTenantKey()));
			result.add(approveBtn);
			return result;
		}
		//审批
		if(rnsOperateType == 1){
			WfpNodeMenuEntity approveBtn = new WfpNodeMenuEntity();
			approveBtn.setMenutype(WfpMenuType.AGREE);
			approveBtn.setTitle(WfpMenuType.AGREE.getTitle(languageId,user.getTenantKey()));
			result.add(approveBtn);
		}

		//驳回
		WfpNodeMenuEntity rejectBtn = new WfpNodeMenuEntity();
		rejectBtn.setMenutype(WfpMenuType.REJECT);
		rejectBtn.setTitle(WfpMenuType.REJECT.getTitle(languageId,user.getTenantKey()));
		result.add(rejectBtn);
		return result;
	}

	@Override
	public MailAndSmsExInfoResultEntity calcualteExInfo(MailAndSmsExInfoParamEntity exInfoParam) {
		return commandExecutor.execute(new CalcualteMailAndSmsExInfoCmd(exInfoParam,user));
	}

	@Override
	public WeaResult<Object>  sendMailAndMsgRemind(SendMailAndSmsMsgParamEntity msgParam){
		// With no extra-info parameters, the extra-info step is skipped.
		return sendMailAndMsgRemind(msgParam,null);
	}

	@Override
	public WeaResult<Object> sendMailAndMsgRemind(SendMailAndSmsMsgParamEntity msgParam, MailAndSmsExInfoParamEntity exInfoParam) {
		// A null parameter fails fast, before validation would dereference it.
		if(msgParam == null){
			return WeaResult.fail("param is null");
		}
		//参数校验
		WeaResult<Boolean> vailidateParamsResult = msgParam.vailidateParams();
		// Validation failures are logged at the configured level, and their message is returned in
		// a failed result.
		if(!vailidateParamsResult.isStatus()){
			requestWriteLogUtil.writeLogByCongfigLevel(logger,"{}sendMailAndMsgRemind-vailidateParamsResult-error,msg{},params:{}",msgParam.getRequestId(),vailidateParamsResult.getMsg(),vailidateParamsResult.toString());
			return WeaResult.fail(vailidateParamsResult.getMsg());
		}

		//生成mailAndSmsExInfo
		if(exInfoParam != null){
			MailAndSmsExInfoResultEntity mailAndSmsExInfoResultEntity = calcualteExInfo(exInfoParam);
			msgParam.setMailAndSmsExInfo(mailAndSmsExInfoResultEntity);
		}

		//生成sendMessage
		List<SendMessageEntity> sendMessageEntities = commandExecutor.execute(new CalculateSendMessageCmd(msgParam,user));

		//发送邮件和短信
		return commandExecutor.execute(new SendMailAndSmsMessageCmd(msgParam,sendMessageEntities,user));
	}

	@Override
	public WeaResult<Object> addShare(AddShareParams shareParams) {
		return commandExecutor.execute(new AddShareCmd(shareParams,user));
	}

	private RequestRightMenuService getService(WeaUser user){
		// The service is looked up for the given user, so menu checks run as that operator; the
		// result is cast to the interface type.
		return (RequestRightMenuService) ServiceUtil.getService(RequestRightMenuServiceImpl.class, user);
	}
}
