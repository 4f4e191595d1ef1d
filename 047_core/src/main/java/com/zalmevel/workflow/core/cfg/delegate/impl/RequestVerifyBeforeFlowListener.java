/*
 * Runs at flow start and checks that electronic signing, when the workflow's sign-contract
 * configuration turns it on, has been completed. notify lets BPM-triggered requests pass at once
 * and otherwise returns the verdict of verifySignature unchanged. verifySignature reads the
 * configuration through SignContractService and calls the sign-center REST client only when
 * signing is switched on. A false result carries a message title. verifyMeeting builds a meeting
 * check from the first related form's field values and asks the remote meeting service whether the
 * request may be submitted.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.meeting.api.entity.MeetingChkBean4Wf;
import com.zalmevel.meeting.api.entity.MeetingWfResult;
import com.zalmevel.signcenter.api.entity.contract.CheckSignResult;
import com.zalmevel.signcenter.api.entity.contract.WfCheckSignEntity;
import com.zalmevel.signcenter.api.rest.SignContractRest;
import com.zalmevel.teams.client.room.remote.RemoteMeetingBaseService;
import com.zalmevel.teams.domain.crm.signcontract.RemoteSignContractService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.signContract.SignContractConfig;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.services.SignContractService;
import com.zalmevel.workflow.core.services.impl.SignContractServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description:检查电子签
 */
@WorkflowRequestListener(
        flowEvent = WorkflowExeEventType.FLOW_START,
        async = false
)
public class RequestVerifyBeforeFlowListener implements WorkflowExeListener {
    private Logger logger = LoggerFactory.getLogger(RequestVerifyBeforeFlowListener.class);


    /**
     * In verifySignature this reference is only tested for null before checking; the signature
     * check itself is sent through signContractRest.
     */
    @RpcReference
    private RemoteSignContractService remoteSignContractService;
    /**
     * Used by verifyMeeting to run the meeting availability check, which takes the tenant key of
     * the current user.
     */
    @RpcReference
    RemoteMeetingBaseService remoteMeetingBaseService;

    @RpcReference
    private SignContractRest signContractRest;

    @Autowired
    private WfcFormUtil wfcFormUtil;
    /**
     * Maps the user's current node to the node id that is sent in the signature check.
     */
    @Autowired
    private RequestCommonUtil requestCommonUtil;

    /**
     * Loads the form field values that verifyMeeting sends to the meeting service.
     */
    @Autowired
    WfFormService wfFormService;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // BPM-triggered requests skip signature verification. If reading the base info or the
        // trigger source throws, only the message is logged and verification continues.
        try {
            TriggerSourceEnum triggerSource =  requestEntity.getRequestBaseInfo().getTriggerSource();
            if(TriggerSourceEnum.BPM_TRIGGER.equals(triggerSource)){
                  return   new WorkflowExeEventListenerResult(true);
            }
        }catch (Exception e){
            logger.error(e.getMessage());
        }
        //电子签校验
        WorkflowExeEventListenerResult exeEventResult = verifySignature(eventType, requestEntity, customPropertiesMap);
        if (!exeEventResult.isExeResult()) {
            return exeEventResult;
        }
        return exeEventResult;
    }

    /**
     * 电子签数据校验
     *
     * @param eventType        事件
     * @param requestEntity    流程数据实体
     * @param customPropertiesMap 自由扩展属性
     * @return 执行结果
     */
    private WorkflowExeEventListenerResult verifySignature(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // Unlike the current-user lookup in other listeners, this uses getUser, with OrgUtil's
        // current user as the fallback. That user binds the service, supplies the tenant key and
        // becomes the employee sent to the sign center.
        WeaUser user = null;
        if (requestEntity.getUser() != null) {
            user = requestEntity.getUser();
        } else {
            user = OrgUtil.getCurrentUser();
        }
        // The result starts as success and becomes false only for a non-null unsigned check
        // result, or for an exception raised after signing is known to be required.
        WorkflowExeEventListenerResult exeEventResult = new WorkflowExeEventListenerResult(true);
        // These are declared before the try block so the catch block can log them; -1 means the
        // value had not been read yet.
        long nodeId = -1;
        long workflowId = -1;
        // Separates failures that happen before signing is known to be on from those that happen
        // after it. For example, an exception inside getByWorkflowId leaves the result true, while
        // an exception from checkSign makes it false with the label message.
        boolean signRequired = false;
        try {
            SignContractService signContractService = ServiceUtil.getService(SignContractServiceImpl.class, user);
            nodeId = requestEntity.getUserCurrentNode().getId();
            workflowId = requestEntity.getWorkflowId();
            long requestId = requestEntity.getRequestId();
            SignContractConfig signConfig = null;
            // When the service lookup returns null, signConfig stays null and the method returns
            // success below.
            if(signContractService!=null){
                signConfig = signContractService.getByWorkflowId(workflowId,user.getTenantKey());
                logger.info("查询到电子签配置：workflowId:+" + workflowId+",nodeId:"+nodeId+"signConfig:"+signConfig);
            }
            // A missing config, or a switch value of zero or below, means signing is off and the
            // request passes. For example, getSignSwitch() returning 1 goes on to the check, while
            // 0 returns true.
            if (signConfig==null||signConfig.getSignSwitch() <= 0) {
                return exeEventResult;
            }
            signRequired = true;
            // When the RPC reference was not injected, no check is made and the result stays true
            // even though signRequired is set.
            if(remoteSignContractService!=null){
                //校验
                long fixedNodeId = requestCommonUtil.getTargetNodeSourceNodeId(nodeId,user);
                WfCheckSignEntity wfCheckSignEntity = new WfCheckSignEntity();
                wfCheckSignEntity.setWorkflowId(workflowId);
                wfCheckSignEntity.setNodeId(fixedNodeId);
                wfCheckSignEntity.setRequestId(requestId);
                wfCheckSignEntity.setSrc(requestEntity.getOperateType().getSrc());
                wfCheckSignEntity.setModule(ModuleUtil.getModuleName());
                logger.info(" verifySignature(TenantRpcContext.getTenantKey():{}", JSON.toJSONString(TenantRpcContext.getTenantKey()));
                logger.info(" verifySignature(TenantRpcContext.getEmployeeId():{}", JSON.toJSONString(TenantRpcContext.getEmployeeId()));
                // The user is converted to an employee for the sign center. The two log lines
                // before this record the tenant key and employee id held in the RPC context at
                // call time.
                CheckSignResult checkSignResult = signContractRest.checkSign(wfCheckSignEntity,OrgUtil.transWeaUser2Employee(user));
                logger.info("电子签校验结果："+checkSignResult);
                // A null check result counts as passing. Otherwise an unsigned result fails with
                // the sign center's message, or with the localized default label when that message
                // is empty.
                if(checkSignResult!=null&&!checkSignResult.isSigned()){
                    exeEventResult.setExeResult(false);
                    String msg = checkSignResult.getMsg();
                    if (StringUtils.isEmpty(msg)) {
                        msg = SystemEnv.getHtmlLabelName(174312L, "电子签数据校验异常");
                    }
                    exeEventResult.setMsgTitle(msg);
                    logger.info("校验结果信息："+checkSignResult.getMsg());
                }
            }
        }catch (Exception e){
            logger.info("电子签数据校验异常---，参数：workflowId:"+workflowId+",nodeId:"+nodeId);
            logger.error("err", e);
            // Exceptions are always logged with the workflow and node ids, but they fail the
            // result only once the configuration has switched signing on.
            if (signRequired) {
                exeEventResult.setExeResult(false);
                exeEventResult.setMsgTitle(SystemEnv.getHtmlLabelName(174312L, "电子签数据校验异常"));
            }
        }
        return exeEventResult;
    }

    /**
     * 校验可用会议
     *
     * @param eventType        事件
     * @param requestEntity    流程数据实体
     * @param customPropertiesMap 自由扩展属性
     * @return 执行结果
     */
    private WorkflowExeEventListenerResult verifyMeeting(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // The result starts true, but a request without related form data fails at once with no
        // message title.
        WorkflowExeEventListenerResult exeEventResult = new WorkflowExeEventListenerResult(true);
        try {
            RequestRuntimeDataEntity runtimeDataEntity = null;
            List<FormDataEntity> formDataRelates = null;
            // Only a RequestRuntimeDataEntity exposes related form data; any other implementation
            // leaves the list null and the check fails.
            if (requestEntity instanceof RequestRuntimeDataEntity) {
                runtimeDataEntity = (RequestRuntimeDataEntity) requestEntity;
                formDataRelates = runtimeDataEntity.getFormDataRelates();
            }
            if (formDataRelates==null||formDataRelates.size()<=0) {
                exeEventResult.setExeResult(false);
                return exeEventResult;
            }
            // Only the first related form is used; its relate form id and request id select the
            // field values to send.
            FormDataEntity formDataEntity = formDataRelates.get(0);
            WfFieldValueCondition fieldValueCondition = new WfFieldValueCondition();
            fieldValueCondition.setRelateFormId(formDataEntity.getRelateFormId());
            fieldValueCondition.setRequestId( formDataEntity.getRequestId());
            List<WfFieldValueEntity> fieldValues = wfFormService.getFieldValueByValueCondition(fieldValueCondition, requestEntity.getCurrentUser());
            MeetingChkBean4Wf meetingChkBean4Wf = new MeetingChkBean4Wf();
            meetingChkBean4Wf.setRequestId(String.valueOf(requestEntity.getRequestId()));
            meetingChkBean4Wf.setWorkflowId(String.valueOf(requestEntity.getWorkflowId()));
            WfpNodeEntity userCurrentNode = requestEntity.getUserCurrentNode();
            // The node id and node type code come from the user's current node, and every id is
            // sent to the meeting service as a string.
            meetingChkBean4Wf.setNodeId(String.valueOf(userCurrentNode.getId()));
            meetingChkBean4Wf.setNodeType(String.valueOf(userCurrentNode.getNodeType().getType()));
            meetingChkBean4Wf.setUserId(String.valueOf(requestEntity.getCurrentUser().getUserId()));
            meetingChkBean4Wf.setFormData(fieldValues);
            MeetingWfResult meetingWfResult = remoteMeetingBaseService.checkMeeting4Wf(meetingChkBean4Wf, requestEntity.getCurrentUser().getTenantKey());
            // A null meeting result keeps the default success; otherwise canSub decides the
            // verdict and msg becomes the title.
            if(meetingWfResult!=null){
                exeEventResult.setExeResult(meetingWfResult.canSub);
                exeEventResult.setMsgTitle(meetingWfResult.msg);
            }
        } catch (Exception e) {
            // After an exception the result keeps its earlier value, which is true unless set
            // otherwise before the failure, and only the message title is set.
            logger.info("会议数据校验异常---，参数：workflowId:" + requestEntity.getWorkflowId() + ",nodeId:"+requestEntity.getUserCurrentNode().getId(),e);
            exeEventResult.setMsgTitle("校验会议发生异常！");
        }
        return exeEventResult;
    }
}
