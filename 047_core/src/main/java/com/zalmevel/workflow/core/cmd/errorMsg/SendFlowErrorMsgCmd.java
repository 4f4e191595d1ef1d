/*
 * Sends workflow routing-error notices for one request to a set of receivers. In the async case
 * the acting user is the only receiver. Otherwise the receivers come from the workflow's
 * error-reminder setting, fetched over RPC, with the acting user removed, and receivers who cannot
 * yet view the request are granted a share before anything is sent. Receivers are then grouped by
 * language, and each group gets one message in its own language naming the current node, over the
 * IM and cloud-bridge channels. Any runtime failure is logged and rethrown with a generic message.
 */
package com.zalmevel.workflow.core.cmd.errorMsg;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.RoleService;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.errorMsg.RequestFlowErrorMsgDao;
import com.zalmevel.workflow.core.entity.flow.errorMsg.FlowErrorMsgEntity;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplyRemindSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.ManagedSet;
import org.springframework.util.CollectionUtils;

/**
 * 流转错误提醒消息发送
 * */
public class SendFlowErrorMsgCmd extends AbstractCommand<RequestOperationResultEntity> {
    private static Logger log = LoggerFactory.getLogger(SaveFlowErrorMsgCmd.class);
    /**
     * Supplies the request id, workflow id, current node id, data source and record id used in the
     * message.
     */
    private FlowErrorMsgEntity flowErrorMsg;
    /**
     * The acting user: sender of every message, context for the RPC lookups, and either the sole
     * receiver (async) or excluded from the receivers.
     */
    private WeaUser user;

    /**
     * Stays false when the two-argument constructor is used, which selects the configured-receiver
     * path.
     */
    private boolean isAsyncError;

    @Autowired
    RequestFlowErrorMsgDao flowErrorMsgDao;
    @Autowired
    private RequestSendMsgService requestSendMsgService;
    @RpcReference(group = "workflow_engine")
    WfpApplyRemindSetRest wfpApplyRemindSetRest;
    @RpcReference(group = "workflow_engine")
    WflRequestShareRest wflRequestShareRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Leaves isAsyncError false, so receivers are resolved from the reminder setting and shares
     * may be added.
     */
    public SendFlowErrorMsgCmd(FlowErrorMsgEntity flowErrorMsg,WeaUser user) {
        this.flowErrorMsg = flowErrorMsg;
        this.user = user;
    }

    public SendFlowErrorMsgCmd(boolean isAsyncError, FlowErrorMsgEntity flowErrorMsg, WeaUser user) {
        this.isAsyncError = isAsyncError;
        this.flowErrorMsg = flowErrorMsg;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        RequestOperationResultEntity operationResult = new RequestOperationResultEntity();
        try {
            long requestId = flowErrorMsg.getRequestId();

            Set<Long> receivers = new HashSet<>();
            // The async path skips the config lookup and the share step, notifying only the acting
            // user.
            if(isAsyncError){
                receivers.add(user.getUserId());
            }else{
                Map<String, Object>  errorReminderConfig = wfpApplyRemindSetRest.getErrorReminderConfig(flowErrorMsg.getWorkflowId(),user);
                log.info("~~~流转错误提醒设置，userId:"+user.getUserId()+"，workflowId:"+flowErrorMsg.getWorkflowId()+
                        "rpc接口返回值:"+JSONObject.toJSONString(errorReminderConfig));
                // The result has the acting user removed, so with the synchronous path the acting
                // user is never notified.
                receivers = getReceivers(errorReminderConfig);
                log.info("~~~流转错误提醒设置，userId:"+user.getUserId()+"，workflowId:"+flowErrorMsg.getWorkflowId()+
                        "消息接收人解析:"+ JSONObject.toJSONString(receivers));
                // 增加共享
                addShare(requestId,receivers);
            }

            // The two channels are fixed here, so every group is sent on both.
            Set<MessageChannelEnum> messageChannelEnumSet = new ManagedSet<>();
            messageChannelEnumSet.add(MessageChannelEnum.IM);
            messageChannelEnumSet.add(MessageChannelEnum.CLOUD_BRIDGE);
            if (messageChannelEnumSet.size() > 0) {
                MessageEvent messageEvent = MessageEvent.WORK_FLOW_ERROR_NOTIFY;
                // 参数：流转错误提醒的id
                Map<String,Object> otherParams = new HashMap<>();
                // The error record id is sent as a string so the message can refer back to the
                // stored error.
                otherParams.put("msgId",flowErrorMsg.getId()+"");
                // Only data source 2 adds the flowErrorType marker; any other value leaves it out.
                if(flowErrorMsg.getDataSource() == 2){
                    otherParams.put("flowErrorType",2);
                }
                // 多语言解析
                Map<Integer, Set<Long>> allLan = getAllLan(receivers);
                log.info("~~~流转错误提醒设置，userId:"+user.getUserId()+"，workflowId:"+flowErrorMsg.getWorkflowId()+
                        "接收人多语言解析:"+ JSONObject.toJSONString(allLan));
                Set<Integer> languageIds = allLan.keySet();
                for (Integer languageId : languageIds) {
                    Set<Long> languageIdUsers = allLan.get(languageId);
                    if(!CollectionUtils.isEmpty(languageIds)){
                        String errMsg = SystemEnv.getHtmlLabelName(123025, languageId, "审批流转错误，请点击查看具体错误信息并及时处理！");
                        // html标签翻译：当前节点
                        String currentNodeName = SystemEnv.getHtmlLabelName(123026, languageId, "当前节点：");
                        // The node name is fetched once per language group, so each group sees it
                        // in its own language at the cost of one RPC per group.
                        String nodeName = wfpNodeRest.getNodeNameBylangId(flowErrorMsg.getUserCurrentNodeId(),user.getUserId(),languageId);
                        // The body is the error line, a blank line, then the current-node label
                        // followed by the node name.
                        String msgContext = errMsg+"\n\n"+currentNodeName+nodeName;
                        log.info("~~~流转错误提醒设置，userId:"+user.getUserId()+"，workflowId:"+flowErrorMsg.getWorkflowId()+
                                "提醒内容:"+msgContext);
                        // Each call reaches only the users of this language group.
                        requestSendMsgService.sendMsg(languageIdUsers,requestId,user,messageEvent,user,msgContext, messageChannelEnumSet, otherParams);
                    }
                }
            }
            return operationResult;
        } catch (RuntimeException e) {
            log.error("err", e);
            throw new RuntimeException("流转错误提醒消息发送失败!");
        }
    }

    /**
     * 获取接收人
     * */
    private Set<Long> getReceivers(Map<String, Object> params) {
        RoleService roleService = OrgConfig.getRoleService();
        Set<Long> receivers = new HashSet<>();
        // The cast is unchecked; if the key is absent the loop throws NullPointerException, which
        // execute wraps.
        List<BrowserDataDto> errRemindUser = (List<BrowserDataDto>) params.get("errRemindUser");
        for (BrowserDataDto browserDataDto : errRemindUser) {
            long id = DataTransUtil.getLongValue(browserDataDto.getId());
            String entityType = browserDataDto.get_entityType();
            // A switch on a null entity type also throws NullPointerException. The types "user"
            // and "employeeManager" carry a user id directly, "role" is expanded to its members
            // within the acting user's tenant, and other types are ignored.
            switch (entityType) {
                case "user":
                case "employeeManager":
                    // The HashSet drops duplicates, for example a user who is listed directly and
                    // also belongs to a role.
                    receivers.add(id);
                    break;
                case "role":
                    List<Long> roleAllUser = roleService.getRoleAllUserWithPartUsers(id, user.getTenantKey());
                    receivers.addAll(roleAllUser);
                    break;
                default:
                    break;
            }
        }
        // Removal happens after all entries are collected, so the acting user is excluded even
        // when reached through a role.
        receivers.remove(user.getUserId());
        return receivers;
    }

    /**
     * Each receiver's user record is looked up to read its language id, and the result is keyed by
     * that id.
     */
    private Map<Integer,Set<Long>> getAllLan(Set<Long> receivers){
        Map<Integer,Set<Long>> maps = new HashMap<>();
        for (Long receiver : receivers) {
            WeaUser reUser = OrgUtil.getUser(DataTransUtil.getLongValue(receiver));
            int languageId = reUser.getLanguageId();
            Set<Long> languageUsers = maps.get(languageId);
            if(languageUsers == null){
                Set<Long> users = new HashSet<>();
                users.add(receiver);
                maps.put(languageId,users);
            }else{
                languageUsers.add(receiver);
                maps.put(languageId,languageUsers);
            }
        }
        return maps;
    }

    /**
     * 判断接收人 对流程是否有权限，无权限添加共享
    * */
    private void addShare(long requestId,Set<Long> receivers){
        // Collects one share target per receiver who currently lacks view permission on the
        // request.
        List<RequestShareTargetEntity> shareTargetEntities = new ArrayList<>();
        for (Long userId : receivers) {
            WeaUser reUser = OrgUtil.getUser(DataTransUtil.getLongValue(userId));
            // The authentication service is obtained in the receiver's own user context, so the
            // check below reflects that receiver's rights.
            RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class,OrgUtil.getUser(DataTransUtil.getLongValue(userId)));
            // 校验权限
            RequestViewParamEntity viewParam = new RequestViewParamEntity();
            viewParam.setRequestId(requestId);
            RequestUserAuthorityDataEntity authData = authService.verifyRequestViewAuthority(viewParam);
            // Receivers who can already view the request need no share.
            if(authData.isCanView()){
                continue;
            }
            RequestShareTargetEntity shareTargetEntity = new RequestShareTargetEntity();
            List<Integer> permissionType = new ArrayList<>();
            // Targets the single receiver by user id, with the maximum security level set to the
            // receiver's own and permission types 1 and 2.
            shareTargetEntity.setShareType(1);
            shareTargetEntity.setShareObjId(reUser.getUserId());
            shareTargetEntity.setMaxSeclevel(reUser.getSecLevel());
            permissionType.add(1);
            permissionType.add(2);
            shareTargetEntity.setPermissionTypeList(permissionType);
            shareTargetEntities.add(shareTargetEntity);
        }
        // When every receiver can already view the request, no share RPC is made.
        if(shareTargetEntities == null || shareTargetEntities.size() <= 0){
            return;
        }
        // A single source entry marks the request with the SHARED authority type, so one RPC
        // covers all targets.
        List<RequestShareSourceEntity> shareSourceList = new ArrayList<>();
        RequestShareSourceEntity shareSourceEntity = new RequestShareSourceEntity();
        shareSourceEntity.setRequestid(requestId);
        shareSourceEntity.setAuthType(RequestViewAuthorityTypeEnum.SHARED.getAuthType());
        shareSourceList.add(shareSourceEntity);
        RequestAddShareDto addShareDto = new RequestAddShareDto(shareTargetEntities,shareSourceList);
        // A share failure is logged and swallowed, so the notices are still sent.
        try {
            wflRequestShareRest.addRequestShare(addShareDto,user.getUserId());
        } catch (Exception e) {
            log.error("err",e);
        }

    }
}
