/*
 * Pushes a workflow's message data to the unified to-do service and mirrors it into the work-wait
 * (to-do center) service. execute first checks that there is message data. Only when the sendmsg
 * setting is "1" and the entity asks for a push does it send through WflSendIutDataUtil, skipping
 * workflows on the configured disabled list, and it records the outcome as a check-data log entry.
 * Whatever the push setting, syncWaitTodoEntities then turns each message detail into an add or
 * delete record and sends them in one batch. The command returns true whenever there was data to
 * handle, even when the push failed.
 */
package com.zalmevel.workflow.list.builddata.cmd.iut;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.my.api.common.entity.SyncType;
import com.zalmevel.my.api.workwait.entity.WorkWaitSynTypeDTO;
import com.zalmevel.my.api.workwait.syn.SynWorkWait;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.list.checkdata.WflCheckDataLogStatusEnum;
import com.zalmevel.workflow.common.constant.list.checkdata.WflCheckDataLogTypeEnum;
import com.zalmevel.workflow.common.constant.right.ModuleStrEnum;
import com.zalmevel.workflow.common.dto.list.checkdata.WflCheckDataLogDto;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowBaseInfoEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgDetailEntity;
import com.zalmevel.workflow.common.entity.list.msg.send.RequestFlowSendMsgEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.checkdata.WflCheckDataUtil;
import com.zalmevel.workflow.list.builddata.util.iut.WflSendIutDataUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.CollectionUtils;

public class SendRequestFlowMsgCmd extends AbstractCommand<Boolean> {

	private static Logger logger = LoggerFactory.getLogger(SendRequestFlowMsgCmd.class);
	
	/**
	 * Message to push and sync; set once by the constructor and read by both execute and
	 * syncWaitTodoEntities.
	 */
	private RequestFlowSendMsgEntity msgEntity;
	
    @Resource
    private AsyncClient asyncClient;
    
    @Resource
    WflCommonConfig wflCommonConfig;
	
	/**
	 * Bound from the weaver.workflow.ofs.sendmsg property with a default of "0"; only the exact
	 * string "1" turns on the unified to-do push.
	 */
	@Value("${weaver.workflow.ofs.sendmsg:0}")
	private String sendmsg;
    
	private static final String FLOW_MSG_QUEUE = "wfc_flow_operate_msg";
	
	private static final String FLOW_MSG_OFS_TOPIC = "wfc_flow_ofs_topic";

	public SendRequestFlowMsgCmd(RequestFlowSendMsgEntity msgEntity,WeaUser user) {
		this.user = user;
		this.msgEntity = msgEntity;
	}

	@Autowired
	SynWorkWait synWorkWait;

	@Override
	public Boolean execute(CommandContext commandContext) {
		// A null entity or an empty message list returns false at once, with neither push nor
		// sync.
		if(msgEntity != null && !CollectionUtils.isEmpty(msgEntity.getMsgDataList())) {
			Boolean result = Boolean.FALSE;
			if ("1".equals(sendmsg)) {
			    //判断是否屏蔽流程
	            boolean isDisableIutSend =  !CollectionUtils.isEmpty(wflCommonConfig.getDisableIutSendWfIds()) && msgEntity.getBaseInfoEntity() != null && wflCommonConfig.getDisableIutSendWfIds().contains(msgEntity.getBaseInfoEntity().getWorkflowId());
	            // A null ofsNeedPush counts as true, so only an explicit false skips both the push
	            // and its log entry.
	            if (msgEntity != null && (msgEntity.getOfsNeedPush() == null || msgEntity.getOfsNeedPush())) {
	                // For a disabled workflow, status starts false and no send is tried, so its
	                // log entry is written as FAIL.
	                boolean status = !isDisableIutSend ;
	                if (!isDisableIutSend) {
	                    try {
	                        status = WflSendIutDataUtil.sendIutMsgData(msgEntity);
	                    } catch (Exception e) {
	                        // Any exception from the send is logged with the whole entity as JSON
	                        // and counted as a failed push; it does not stop the sync below.
	                        logger.error("统一待办推送异常,msgEntity:{}", JSONObject.toJSONString(msgEntity), e);
	                        status = Boolean.FALSE;
	                    }
	                }
	                try {
                        WflCheckDataLogDto logDto = new WflCheckDataLogDto();
                        logDto.setLogStatus(status ? WflCheckDataLogStatusEnum.NORMAYL.getStatus() : WflCheckDataLogStatusEnum.FAIL.getStatus());
                        logDto.setRequestId(msgEntity.getBaseInfoEntity().getRequestId());
                        logDto.setDetailInfo(JSONObject.toJSONString(msgEntity));
                        // For ATTENTION_END events the flow type name is logged as the operation
                        // instead of the operate type.
                        logDto.setOperateType(WorkflowOperateEventType.ATTENTION_END == msgEntity.getOperateType() ? msgEntity.getFlowType().name() : msgEntity.getOperateType().name());
                        logDto.setTenantKey(user.getTenantKey());
                        logDto.setCurUserId(user.getUserId());
                        WflCheckDataUtil.addCheckDataLog(WflCheckDataLogTypeEnum.IUT_SEND, logDto, true);
	                } catch (Exception e) {
	                    logger.error("统一待办推送，日志记录异常", e);
	                }
	            }
			} else {
				logger.info("推送配置未开启：sendmsg：" + sendmsg);
			}
			//同步待办中心
			syncWaitTodoEntities(msgEntity);
			// True comes back even when pushing is switched off, skipped or failed, because the
			// sync above still ran.
			result = Boolean.TRUE;
			return result;
		}
		return false;
	}

	/**
	 * Maps each message detail to a WorkWaitSynTypeDTO and sends them in one batchSyncWorkWaitData
	 * call; if every detail is skipped, nothing is sent.
	 */
	private void syncWaitTodoEntities(RequestFlowSendMsgEntity msgEntity) {

		List<RequestFlowSendMsgDetailEntity> msgDataList = msgEntity.getMsgDataList();
		String tenantKey = msgEntity.getTenantKey();
		RequestFlowBaseInfoEntity baseInfoEntity = msgEntity.getBaseInfoEntity();
		if (CollectionUtils.isEmpty(msgDataList)){
			return;
		}
		logger.info("待办中心同步-监听到流转事件，进入待办中心同步逻辑 requestid:{}",baseInfoEntity.getRequestId());
		List<WorkWaitSynTypeDTO> dto = new ArrayList<>();
		for(RequestFlowSendMsgDetailEntity singleMsgDetailEntity : msgDataList) {
			WorkWaitSynTypeDTO waitSynTypeDTO = new WorkWaitSynTypeDTO();
			SyncType syncType = SyncType.ADD;
			// Only WF_DONE, WF_FINISH and WF_DELETE become DELETE; WF_TODO and any other type stay
			// ADD.
			switch (singleMsgDetailEntity.getMsgType()){
				case WF_DONE :
				case WF_FINISH :
				case WF_DELETE :
					syncType = SyncType.DELETE;
					break;
				case WF_TODO :
				default:
					break;
			}
			waitSynTypeDTO.setSyncType(syncType);
			//如果不是删除数据，且对应事件发送的是草稿，不发送数据
			if(syncType != SyncType.DELETE && baseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.DRAFT
					&& TriggerSourceEnum.getTriggerSourceCodeStr(1).contains(DataTransUtil.null2String(baseInfoEntity.getTriggerSource().getCode()))
					&& !getTodoOperateIsremark().contains(singleMsgDetailEntity.getIsremark().getCode())){
				// Skipped case: an ADD for a draft request whose trigger source code is contained
				// in getTriggerSourceCodeStr(1), unless the recipient's isremark is one of the
				// forward or circulate codes.
				logger.info("待办中心同步-对应数据为草稿状态数据，requestId:{},userid:{}", msgEntity.getBaseInfoEntity().getRequestId(),singleMsgDetailEntity.getUserMasterId());
				continue;
			}
			//功能字段
			int module = ModuleUtil.getModule();
			waitSynTypeDTO.setCreateTime(DateTimeUtil.localDateTimeToDate(singleMsgDetailEntity.getReceiveDateTime()));
			// Every record is sent as unread (0).
			waitSynTypeDTO.setReadStatue(0);
			waitSynTypeDTO.setCreator(singleMsgDetailEntity.getUserId());
			waitSynTypeDTO.setTenantKey(tenantKey);
			// Update time is the moment of sync, while create time comes from the detail's receive
			// time.
			waitSynTypeDTO.setUpdateTime(DateTimeUtil.localDateTimeToDate(LocalDateTime.now()));
			// Default module flag from the current module; replaced below for workflow-module
			// requests.
			waitSynTypeDTO.setModuleFlag(ModuleStrEnum.getModuleNameByType(module).getName());
			waitSynTypeDTO.setId(DataTransUtil.null2String(singleMsgDetailEntity.getRequestid()));
			// For the workflow module with a positive workflow id, the flag comes from the
			// bridgeService entry of otherInfo; a null otherInfo map is replaced by an empty one
			// so the lookup does not fail.
			if(ModuleType.WORKFLOW.getType() == module && msgEntity.getBaseInfoEntity() != null && msgEntity.getBaseInfoEntity().getWorkflowId() > 0) {
				//根据桥接服务确定模块标识
				Map<String,Object> otherInfo = Optional.ofNullable(msgEntity.getBaseInfoEntity().getOtherInfo()).orElse(new HashMap<>());

				waitSynTypeDTO.setModuleFlag(BridgeServiceUtil.getMySecModuleByBridgeService4PersonTodo(DataTransUtil.null2String(otherInfo.get("bridgeService"))));
			}
			dto.add(waitSynTypeDTO);
		}
		if(!CollectionUtils.isEmpty(dto)) {
			synWorkWait.batchSyncWorkWaitData(dto);
		}
	}

	/**
	 * Eight isremark codes of forward and circulate recipients; a draft ADD for such a recipient
	 * is still synced.
	 */
	public static List<Integer> getTodoOperateIsremark(){
		List<Integer> isremarkList = Arrays.asList(OperateRemarkEnum.FORWARD_OPERATOR.getCode(),
				OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode(),
				OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK.getCode(),
				OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode(),
				OperateRemarkEnum.CIRCULATE_OPERATOR.getCode(),
				OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT.getCode(),
				OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK.getCode(),
				OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode());

		return isremarkList;

	}
}
