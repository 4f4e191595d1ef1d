/*
 * Sends mail and SMS reminders after a workflow operation finishes. The annotation registers it,
 * at order 101, for the end of submit, approval, reject, forward, copy, circulate, agent,
 * take-out, turn-to-do, reject-apply, intervention and add-sign events. notify loads the request's
 * base record and works out the node the operating user acted on. It then gathers the newly added
 * operator rows, merges in the reminder choices parsed from the custom properties, and hands the
 * bundle to the message service. The listener result is false for test requests and incomplete
 * input, and otherwise mirrors the status the message service reports.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.impl.MsgServiceImpl;
import com.zalmevel.workflow.core.util.msg.MailAndSmsUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 发送邮件和短信
 */
@WorkflowRequestListener(operateEvent = {WorkflowOperateEventType.SUBMIT_END, WorkflowOperateEventType.ASYN_SUBMIT_END, WorkflowOperateEventType.APPROVAL_END, WorkflowOperateEventType.REJECT_END,
        WorkflowOperateEventType.FORWARD_END, WorkflowOperateEventType.COPY_END, WorkflowOperateEventType.CIRCULATE_END, WorkflowOperateEventType.AGENT_END, WorkflowOperateEventType.TAK_OUT_END,
        WorkflowOperateEventType.TURN_TO_DO_END, WorkflowOperateEventType.CONSUL_TURN_TODO_END ,WorkflowOperateEventType.REJECTAPPLY_END, WorkflowOperateEventType.INTERVENTION_END,
        WorkflowOperateEventType.ADD_SIGN_OPERATOR_END}, order = 101
)
public class SendMailAndSmsListener implements WorkflowExeListener {

    private Logger logger = LoggerFactory.getLogger(this.getClass());
    // Injected; loads the request's base record, whose test flag decides whether anything is sent.
    @Autowired
    private RequestBaseDao requestBaseDao;
    // Injected; only read for intervention events, to find the request's stored current node.
    @Autowired
    CurrentNodeDao currentNodeDao;
    // Injected; turns the custom properties into the user's mail, SMS and receiver choices for a
    // node.
    @Autowired
    private MailAndSmsUtil mailAndSmsUtil;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        long requestId = requestEntity.getRequestId();
        WeaUser user = requestEntity.getUser();
        // With no user on the entity, the current user is used instead; the tenant key for the
        // lookups below comes from whichever user results.
        if (user == null) {
            user = OrgUtil.getCurrentUser();
        }
        //修改分表值
        RequestShardingTableUtil.addSharingKey(requestId);
        // The sharding key is registered before this lookup, so the query runs with this request's
        // id. A test request then ends here with a false result and no message.
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
        if (requestBaseInfoEntity.isTest()) {
            return new WorkflowExeEventListenerResult(false);
        }
        logger.info("发送短信邮件参数requstid:" + requestId + ",eventType:" + eventType + ",user:" + user.getUserId());
        // The node id passed in the custom properties is converted with 0 as its default, and 0 is
        // read below as not given.
        long userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(customPropertiesMap.get("userCurrentNodeId")), 0);
        //未传入 userCurrentNodeId 时，从运行时数据的当前节点取
        if (userCurrentNodeId == 0 ) {
            // Only runtime-data entities carry a current node; other entity types leave the id at
            // 0, which sends the method to the failure log at the end.
            if (requestEntity instanceof RequestRuntimeDataEntity) {
                RequestRuntimeDataEntity runtimeData = (RequestRuntimeDataEntity) requestEntity;
                if (runtimeData.getUserCurrentNode() != null) {
                    userCurrentNodeId = runtimeData.getUserCurrentNode().getId();
                }
            }
        }
        //流程干预时取最新节点
        if(requestId > 0 && user != null  && eventType == WorkflowOperateEventType.INTERVENTION_END){
            // For intervention the stored current nodes override any id found above; the first
            // row's node id is taken, so the list must hold at least one row.
            List<CurrentNodeEntity> byRequestId = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
            userCurrentNodeId =  byRequestId.get(0).getNodeId();
        }
        // All three must hold to send; otherwise control falls through to the final log and a
        // false result.
        if (user != null && requestId > 0 && userCurrentNodeId != 0) {
            //会签并提交且触发方式是会签时不提醒，防止重复提醒
            if (requestEntity.getOperateType()== RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT  && eventType == WorkflowOperateEventType.ADD_SIGN_OPERATOR_END){
                logger.info("会签并提交,且触发方式是会签的，不要提醒，防止重复requstid:"+requestId+",userCurrentNodeId:"+userCurrentNodeId+",user:"+user.getUserId());
                // Returning true marks the event as handled even though nothing is sent.
                return new WorkflowExeEventListenerResult(true);
            }
            //过滤最新产生的数据
            List<RequestOperateModifyDataEntity> operateModifyData = requestEntity.getOperateModifyData();
            if (operateModifyData != null) {
                // Keeps only added or inserted rows, that is, the receivers this operation
                // created. The collector yields a new list, so the rows appended below do not
                // touch the entity's own list.
                operateModifyData = operateModifyData.stream().filter(item ->
                        item.getModifyType()==DataModifyTypeEnum.ADD ||item.getModifyType()==DataModifyTypeEnum.INSERT).collect(Collectors.toList());
            }
            MailAndSmsMsgParamEntity mailAndSmsMsgParamEntity = new MailAndSmsMsgParamEntity();
            mailAndSmsMsgParamEntity.setRequestId(requestBaseInfoEntity.getRequestId());
            mailAndSmsMsgParamEntity.setWorkflowId(requestBaseInfoEntity.getWorkflowId());
            mailAndSmsMsgParamEntity.setRequestBaseInfo(requestBaseInfoEntity);
            // 1.设置操作节点ID
            mailAndSmsMsgParamEntity.setUserCurrentNodeId(userCurrentNodeId);
            // 2.设置操作类型
            mailAndSmsMsgParamEntity.setEventType(eventType.getOperateEventType());
            // 3.设置新增接收人动作
            mailAndSmsMsgParamEntity.setOperateModifyData(operateModifyData);
            // 4.设置操作动作
            mailAndSmsMsgParamEntity.setOperateType(requestEntity.getOperateType());
            // 5.设置用户是否配置提醒
            MailAndSmsMsgParamEntity paramEntity = mailAndSmsUtil.parseMailAndSmsParam(customPropertiesMap, mailAndSmsMsgParamEntity.getUserCurrentNodeId());
            // The parse result is only a carrier: its mail flag, SMS flag, chosen receivers and
            // extra modify rows are copied into the outgoing parameters.
            mailAndSmsMsgParamEntity.setUserChooseMailRemind(paramEntity.isUserChooseMailRemind());
            mailAndSmsMsgParamEntity.setUserChooseSmsRemind(paramEntity.isUserChooseSmsRemind());
            mailAndSmsMsgParamEntity.setUserChooseReceiver(paramEntity.getUserChooseReceiver());
            // 6.设置用户其他可能操作
            if (paramEntity.getOperateModifyData().size() > 0) {
                // Extra rows from the custom properties are appended after the filtered ones, so
                // the filtered rows stay first.
                mailAndSmsMsgParamEntity.getOperateModifyData().addAll(paramEntity.getOperateModifyData());
            }

            // Sending needs at least one row. For example, two filtered rows plus one parsed row
            // give three and a send, while no rows at all take the false branch.
            if (mailAndSmsMsgParamEntity.getOperateModifyData()  != null && mailAndSmsMsgParamEntity.getOperateModifyData().size() > 0
                   ) {
                // The operate log id is taken from the first filtered row.
                mailAndSmsMsgParamEntity.setOperateLogId(operateModifyData.get(0).getOperateLogId());
                // The message service is fetched for the resolved user, and its returned status
                // becomes the listener's result.
                MsgServiceImpl msgservice = ServiceUtil.getService(MsgServiceImpl.class, user);
                WeaResult<Object> weaResult = msgservice.sendMailAndMsgRemind(mailAndSmsMsgParamEntity);
                logger.info("-----> 发送邮件结果：requestId = {},WeaResult = {}", requestId, JSONObject.toJSONString(weaResult));
                return new WorkflowExeEventListenerResult(weaResult.isStatus());
            } else {
                logger.info("发送短信邮件参数异常,没有新产生的数据requstid:"+requestId+",userCurrentNodeId:"+userCurrentNodeId+",user:"+user
                +"  operateModifyData："+ JSON.toJSONString(requestEntity.getOperateModifyData()));
                return new WorkflowExeEventListenerResult(false);
            }
        }
        // Reached when the user, request id or node id check fails.
        logger.info("发送短信邮件参数异常requstid:"+requestId+",userCurrentNodeId:"+userCurrentNodeId+",user:"+user.getUserId());
        return new WorkflowExeEventListenerResult(false);
    }
}
