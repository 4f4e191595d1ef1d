/*
 * Pushes a flow message to the unified to-do service when the sendmsg property is "1". The push is
 * skipped when the workflow is on the config's disable list or the message does not need an OFS
 * push, and the outcome is then written as a check-data log. Whatever the switch says, execute
 * next syncs the message's detail rows to the to-do center through SynWorkWait. Done, finished and
 * deleted messages become DELETE and the rest become ADD. Some draft rows are skipped. execute
 * returns true whenever it finishes without throwing.
 */
package com.zalmevel.workflow.list.listener.msg;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.async.producer.client.AsyncClient;
import com.zalmevel.my.api.common.entity.SyncType;
import com.zalmevel.my.api.workwait.entity.WorkWaitSynTypeDTO;
import com.zalmevel.my.api.workwait.syn.SynWorkWait;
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
import com.zalmevel.workflow.list.listener.util.msg.FlowSendMsgUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 工作流消息推送接口
 * </p>
 */
public class SendRequestFlowMsgCmd extends AbstractCommand<Boolean> {
    private Logger logger = LoggerFactory.getLogger(SendRequestFlowMsgCmd.class);

    private RequestFlowSendMsgEntity msgEntity;

    @Resource
    private AsyncClient asyncClient;

    @Resource WflCommonConfig wflCommonConfig;

    /**
     * Defaults to "0" when the property is absent, so the push stays off unless it is set to "1".
     */
    @Value("${weaver.workflow.ofs.sendmsg:0}")
    private String sendmsg;

    private static final String FLOW_MSG_QUEUE = "wfc_flow_operate_msg";
    private static final String FLOW_MSG_OFS_TOPIC = "wfc_flow_ofs_topic";

    /**
     * 统一待办同步接口
     */
    @Autowired
    SynWorkWait synWorkWait;

    /**
     * The user is stored in the inherited user field; it later supplies the tenant key and current
     * user id for the check-data log.
     */
    public SendRequestFlowMsgCmd(RequestFlowSendMsgEntity msgEntity,WeaUser user) {
        this.user = user;
        this.msgEntity= msgEntity;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        Boolean result = false;

        //判断推送配置是否开启，开启后对消息进行发送
        if("1".equals(sendmsg)){
            // 当前流程是否不需要远程调用统一待办
            boolean isDisableIutSend = !CollectionUtils.isEmpty(wflCommonConfig.getDisableIutSendWfIds()) && msgEntity.getBaseInfoEntity() != null && wflCommonConfig.getDisableIutSendWfIds().contains(msgEntity.getBaseInfoEntity().getWorkflowId());
            // isDisableIutSend is true only when the disable list is non-empty, base info exists
            // and the list holds its workflow id. A null ofsNeedPush counts as needing a push.
            if ( msgEntity !=null && (msgEntity.getOfsNeedPush()==null || msgEntity.getOfsNeedPush())) {

                // status starts as the inverse of the disable flag, so a disabled workflow skips
                // the remote call and is still logged. For example, a workflow on the list gives
                // status false, and the log gets the FAIL status.
                boolean status = !isDisableIutSend;
                if(!isDisableIutSend){
                    try{
                        status = FlowSendMsgUtil.sendIutMsgData(msgEntity);
                    }catch (Exception e){
                        logger.error("统一待办推送异常,msgEntity:{}", JSONObject.toJSONString(msgEntity),e);
                        status = false;
                    }
                }

                // The log write has its own try, so an error while logging still lets the sync
                // below run.
                try {
                    WflCheckDataLogDto logDto = new WflCheckDataLogDto();
                    logDto.setLogStatus(status ? WflCheckDataLogStatusEnum.NORMAYL.getStatus(): WflCheckDataLogStatusEnum.FAIL.getStatus());
                    logDto.setRequestId(msgEntity.getBaseInfoEntity().getRequestId());
                    logDto.setDetailInfo(JSONObject.toJSONString(msgEntity));
                    // For ATTENTION_END the log stores the flow type name instead of the operate
                    // type name.
                    logDto.setOperateType(WorkflowOperateEventType.ATTENTION_END == msgEntity.getOperateType()?msgEntity.getFlowType().name():msgEntity.getOperateType().name());
                    logDto.setTenantKey(user.getTenantKey());
                    logDto.setCurUserId(user.getUserId());
                    WflCheckDataUtil.addCheckDataLog(WflCheckDataLogTypeEnum.IUT_SEND,logDto,true);
                }catch (Exception e){
                    logger.error("统一待办推送，日志记录异常", e);
                }

            }
        }else{
            logger.info("推送配置未开启：sendmsg："+sendmsg);
        }
        // 同步待办中心数据
        syncWaitTodoEntities(msgEntity);
        // The sync call above is not caught, so an exception there leaves execute by throwing
        // rather than returning false.
        result = true;
        return result;
    }

    /**
     * 根据流转事件执行数据同步到待办中心数据库
     *
     * @param msgEntity
     */
    private void syncWaitTodoEntities(RequestFlowSendMsgEntity msgEntity) {
        // The whole message is logged before the empty check, even when nothing will be synced.
        logger.info("待办中心同步-监听到流转事件，进入待办中心同步逻辑 msgEntity:{}", JSONObject.toJSON(msgEntity));

        List<RequestFlowSendMsgDetailEntity> msgDataList = msgEntity.getMsgDataList();
        String tenantKey = msgEntity.getTenantKey();
        RequestFlowBaseInfoEntity baseInfoEntity = msgEntity.getBaseInfoEntity();
        // A null or empty detail list returns here, so the sync service is not called.
        if (CollectionUtils.isEmpty(msgDataList)) {
            return;
        }
        List<WorkWaitSynTypeDTO> dto = new ArrayList<>();
        for (RequestFlowSendMsgDetailEntity singleMsgDetailEntity : msgDataList) {
            WorkWaitSynTypeDTO waitSynTypeDTO = new WorkWaitSynTypeDTO();

            // ADD is the default; only the three message types below switch it to DELETE.
            SyncType syncType = SyncType.ADD;
            switch (singleMsgDetailEntity.getMsgType()) {
                //已办、归档、删除时走删除逻辑
                case WF_DONE:
                case WF_FINISH:
                case WF_DELETE:
                    syncType = SyncType.DELETE;
                    break;
            }
            waitSynTypeDTO.setSyncType(syncType);
            // 草稿状态的非删除数据不进待办中心，转发、传阅类操作人的数据除外
            if (!(syncType != SyncType.DELETE && baseInfoEntity.getFlowStatus() == RequestFlowStatusEnum.DRAFT && TriggerSourceEnum.getTriggerSourceCodeStr(1).contains(DataTransUtil.null2String(baseInfoEntity.getTriggerSource().getCode())) && !getTodoOperateIsremark().contains(singleMsgDetailEntity.getIsremark().getCode()))) {
                // A row reaches here unless all four hold: it is not a DELETE, the flow is DRAFT,
                // the trigger source code is in the set for 1, and its isremark is not a forward
                // or circulate code. For example, an ADD row on a draft from a forward operator is
                // still synced.
                waitSynTypeDTO.setCreateTime(DateTimeUtil.localDateTimeToDate(singleMsgDetailEntity.getReceiveDateTime()));
                waitSynTypeDTO.setReadStatue(0);
                waitSynTypeDTO.setCreator(singleMsgDetailEntity.getUserId());
                waitSynTypeDTO.setTenantKey(tenantKey);
                // Update time is the sync moment, while create time above is the row's receive
                // time.
                waitSynTypeDTO.setUpdateTime(DateTimeUtil.localDateTimeToDate(LocalDateTime.now()));
                waitSynTypeDTO.setModuleFlag(ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName());
                // The id is the request id as a string, so rows for one request share it and
                // differ by creator.
                waitSynTypeDTO.setId(DataTransUtil.null2String(singleMsgDetailEntity.getRequestid()));

                dto.add(waitSynTypeDTO);
            } else {
                // Skipped draft rows are only logged and are left out of the batch.
                logger.info("待办中心同步-对应数据为草稿状态数据，requestId:{},userid:{}", msgEntity.getBaseInfoEntity().getRequestId(), singleMsgDetailEntity.getUserMasterId());
            }
        }
        logger.info("调用待办同步接口同步待办中心数据 dto:{}", JSONObject.toJSON(dto));
        // Called even when every row was skipped, in which case the list is empty.
        synWorkWait.batchSyncWorkWaitData(dto);
    }

    /**
     * 轨迹操作类型（未办业务逻辑）
     *
     * @return
     */
    public static List<Integer> getTodoOperateIsremark() {
        // Rebuilds a fixed-size list of the eight forward and circulate isremark codes on each
        // call; the draft check tests each row's code against it.
        return Arrays.asList(
                OperateRemarkEnum.FORWARD_OPERATOR.getCode(),
                OperateRemarkEnum.FORWARD_OPERATOR_AGENT.getCode(),
                OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK.getCode(),
                OperateRemarkEnum.FORWARD_OPERATOR_NO_FEEDBACK_AGENT.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR_AGENT.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK.getCode(),
                OperateRemarkEnum.CIRCULATE_OPERATOR_NO_BACK_AGENT.getCode()
        );
    }
}
