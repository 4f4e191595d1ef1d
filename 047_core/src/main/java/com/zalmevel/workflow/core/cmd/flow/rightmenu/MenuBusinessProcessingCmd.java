/*
 * Runs the business action behind a button clicked in a message, on behalf of that message's
 * operator. execute first calls init, which reads the operator and the request ids from the
 * message parameters into fields. doRun then uses the button flag to pick the menu type and sends
 * it to one of the run methods. Each run method builds a parameter object from those fields and
 * passes it to a runtime or consultation service obtained for the same user. Any exception is
 * logged, the user gets a system-error reminder, and the result is null.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.api.entity.UserEntity;
import com.zalmevel.mc.api.entity.im.ImExecuteEntity;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMustInputType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.RemindSetRestCondition;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.constant.message.WfcMsgFlowErrorEnum;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestConsulService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestConsulServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.flow.BatchOperateUtil;
import com.zalmevel.workflow.core.util.msg.MsgUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance handles one message action: init fills the id fields and the user, and every later
 * step reads them, so fields stay stale or null if execute is bypassed.
 */
public class MenuBusinessProcessingCmd extends AbstractCommand<RequestOperationResultEntity> {
    private static final Logger logger = LoggerFactory.getLogger(MenuBusinessProcessingCmd.class);
    private ImExecuteEntity paramEntity;
    private Long requestId;
    private Long workflowId;
    private Long userCurrentNodeId;
    private Long operateLogId;
    /**
     * Taken from the rejectToNodeId message parameter and passed through as-is by runReject; it is
     * 0 when the parameter is absent.
     */
    private Long rejectToNodeId;//退回节点id，不能直接退回的节点的id，兼容不能直接退回
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest loadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest loadNodeConfigRest;
    @Resource
    private WorkflowExeEventDispatch flowExeEventDispatch;

    @Resource
    private MsgUtil msgUtil;

    public MenuBusinessProcessingCmd(ImExecuteEntity paramEntity) {
        this.paramEntity = paramEntity;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // init must run first, because doRun, its log lines and the error reminder all read user
        // and the ids it sets.
        init();
        return doRun();
    }

    private RequestOperationResultEntity doRun() {
        // A missing or unparsable button flag falls back to -1 before the menu lookup.
        int menuKey = DataTransUtil.getIntValue(paramEntity.getButtonFlag(), -1);
        WfpMenuType menu = WfpMenuType.getMenuByKey(menuKey);
        RequestOperationResultEntity result = null;
        try {
            logger.info("-----> 消息RPC按钮执行具体业务逻辑开始：requestId = {},userCurrentNodeId = {},operateLogId = {},userId = {},menu = {}",
                    requestId, userCurrentNodeId, operateLogId, user.getUserId(), menu);
            // Menu types not listed here fall through without a case, leaving result null, which
            // the end log shows as status null.
            switch (menu) {
                case SUBMIT:
                case VERIFY:
                case AGREE:
                    result = runSubmit(menu);
                    break;
                case REJECT:
                    result = runReject();
                    break;
                // The menu-to-operate-type mapping is not one to one by name: INSTRUCTION sends
                // CC_ANNOTATION, POSTIL_FORWARD sends ANNOTATION and CIRCULATE_REC sends
                // INSTRUCTION.
                case INSTRUCTION:
                    result = runAnnotation(RequestOperateTypeEnum.CC_ANNOTATION, menu);
                    break;
                case POSTIL_FORWARD:
                    result = runAnnotation(RequestOperateTypeEnum.ANNOTATION, menu);
                    break;
                case CIRCULATE_REC:
                    result = runAnnotation(RequestOperateTypeEnum.INSTRUCTION, menu);
                    break;
                case REPLY:
                    result = runReply();
                    break;
            }
            logger.info("-----> 消息RPC按钮执行具体业务逻辑结束：requestId = {},userCurrentNodeId = {},operateLogId = {},userId = {},menu = {},status = {}",
                    requestId, userCurrentNodeId, operateLogId, user.getUserId(), menu, result == null ? null : result.isStatus());
        } catch (Exception e) {
            logger.error("-----> 消息RPC按钮执行具体业务逻辑异常：requestId = {},userCurrentNodeId = {},operateLogId = {},userId = {},menu = {}",
                    requestId, userCurrentNodeId, operateLogId, user.getUserId(), menu, e);
            // The failure is not rethrown: the user is told through a SYS_ERROR flow reminder, and
            // the caller receives null.
            msgUtil.sendFlowErrorRemind(requestId, workflowId, userCurrentNodeId, user, WfcMsgFlowErrorEnum.SYS_ERROR);
        }
        return result;
    }

    /**
     * SUBMIT, VERIFY and AGREE all take this path. Unlike reject, it marks the call as a normal,
     * user-operated trigger. It then applies the reminder defaults and an automatic opinion before
     * submitting.
     */
    private RequestOperationResultEntity runSubmit(WfpMenuType menuType) {
        RequestParamDataEntity param = initRequestParam();
        param.setTriggerSource(TriggerSourceEnum.NORMAL);
        param.setApiTriggerSource(ApiTriggerSourceEnum.USER_OPERATE);
        calculationRemind(param);
        param.setRemark(calculationSignInput(menuType));
        return getRuntimeService().submitRequest(param);
    }

    /**
     * 计算是否录入意见
     */
    private String calculationSignInput(WfpMenuType menuType) {
        // The sign configuration is loaded for this workflow, node, request and user. A null
        // configuration means no opinion is generated, and the method returns null.
        WfpNodeSignConfigEntity nodeSignConfig = loadNodeConfigRest.getNodeSignConfig(new WfBaseParamEntity(workflowId, userCurrentNodeId, requestId), user.getUserId());
        if (nodeSignConfig != null) {
            WfpMustInputType mustInput = nodeSignConfig.getMustInput();
            // With ALL_MUST, every action gets a default opinion built from the user, so a
            // required opinion is never empty when the action comes from a message.
            if (mustInput == WfpMustInputType.ALL_MUST) {
                return BatchOperateUtil.createDefaultRemark(user);
            } else if (mustInput == WfpMustInputType.SELECT_MUST) {
                String inputOperateType = nodeSignConfig.getInputOperateType();
                WfpSignShowViewTypeEnum wfpSignShowViewTypeEnum = MsgUtil.menu2OperateType(menuType);
                if (StringUtils.isEmpty(inputOperateType)) {
                    return null;
                }
                // inputOperateType is a comma list of view-type codes. For example, with "1,3" and
                // a menu that maps to code 3, the split yields "1" and "3", one item matches, and
                // a default remark is returned. With code 2 nothing matches, and the method falls
                // through to null.
                if (Arrays.stream(inputOperateType.split(",")).filter(item -> item.equals(String.valueOf(wfpSignShowViewTypeEnum.getCode()))).count() > 0) {
                    return BatchOperateUtil.createDefaultRemark(user);
                }
            }
        }
        return null;
    }

    /**
     * Reminder flags are written into the request's parameter map only when the workflow's remind
     * scope is ALL. They are written for every node when the alterable-node type is ALL. With
     * INCLUDE, they are written only when the current node is in the configured list. In all other
     * cases the map is left unchanged.
     */
    private void calculationRemind(RequestParamDataEntity param) {
        Map<String, Object> allParam = param.getAllRequestParams();
        param.setAllRequestParams(allParam);
        RemindSetRestCondition remindSetRestCondition = new RemindSetRestCondition(workflowId);
        WfpRemindConfigEntity wfpRemindConfigEntity = loadPathConfigRest.getRemindConfig(remindSetRestCondition, user);
        if (wfpRemindConfigEntity != null) {
            WfpNodeScopeEnum remindScope = wfpRemindConfigEntity.getRemindScope();
            if (remindScope == WfpNodeScopeEnum.ALL) {
                if (wfpRemindConfigEntity.getAlterNodesType() == WfpNodeScopeEnum.ALL) {
                    // The stored defaults are numeric: 1 becomes true and any other value becomes
                    // false. For example, defaultEmail 1 and defaultSms 0 give mail true and SMS
                    // false.
                    allParam.put("userChooseMailRemind", wfpRemindConfigEntity.getDefaultEmail() == 1);
                    allParam.put("userChooseSmsRemind", wfpRemindConfigEntity.getDefaultSms() == 1);
                }
                if (wfpRemindConfigEntity.getAlterNodesType() == WfpNodeScopeEnum.INCLUDE) {
                    // A null node list is treated as empty, so no flags are set. The ids are
                    // compared as strings: for the list {12, 15} and userCurrentNodeId 15, the set
                    // {"12","15"} contains "15", so the defaults apply.
                    Set<String> nodeIds = Optional.ofNullable(wfpRemindConfigEntity.getAlterNodesBrowserValue()).orElse(new ArrayList<>()).stream().map(item -> DataTransUtil.null2String(item.getId())).collect(Collectors.toSet());
                    if (nodeIds.contains(String.valueOf(userCurrentNodeId))) {
                        allParam.put("userChooseMailRemind", wfpRemindConfigEntity.getDefaultEmail() == 1);
                        allParam.put("userChooseSmsRemind", wfpRemindConfigEntity.getDefaultSms() == 1);
                    }
                }

            }
        }
    }

    /**
     * Reject sets no trigger source. It reuses the reminder and opinion logic with the REJECT menu
     * type and forwards the requested return node.
     */
    private RequestOperationResultEntity runReject() {
        RequestParamDataEntity param = initRequestParam();
        calculationRemind(param);
        param.setRemark(calculationSignInput(WfpMenuType.REJECT));
        param.setRejectToNodeId(rejectToNodeId);
        return getRuntimeService().rejectRequest(param);
    }

    private RequestOperationResultEntity runAnnotation(RequestOperateTypeEnum src, WfpMenuType menuType) {
        RequestParamDataEntity param = initRequestParam();
        param.setSrc(src.getSrc());
        // The isRemark flag comes straight from the message parameters as an integer.
        param.setIsRemark(DataTransUtil.getIntValue(DataTransUtil.null2String(paramEntity.getParams().get("isRemark"))));
        param.setRemark(calculationSignInput(menuType));
        return getRuntimeService().annotation(param);
    }

    /**
     * A consultation reply uses its own parameter type. It carries only the ids and the automatic
     * opinion: no reminder flags and no operate source.
     */
    private RequestOperationResultEntity runReply() {
        ConsulParamEntity param = new ConsulParamEntity();
        param.setRequestId(requestId);
        param.setWorkflowId(workflowId);
        param.setUserCurrentNodeId(userCurrentNodeId);
        param.setRemark(calculationSignInput(WfpMenuType.REPLY));
        return getConsulService().doConsulReply(param);
    }

    /**
     * These are the fields shared by the submit, reject and annotation calls. The MSG_ENTRY_SUBMIT
     * source marks them as coming from a message entry rather than the form page.
     */
    private RequestParamDataEntity initRequestParam() {
        RequestParamDataEntity param = new RequestParamDataEntity();
        param.setRequestId(requestId);
        param.setWorkflowId(workflowId);
        param.setUserCurrentNodeId(userCurrentNodeId);
        param.setFlowOperateSource(FlowOperateSourceEnum.MSG_ENTRY_SUBMIT);
        return param;
    }

    private void init() {
        UserEntity operator = paramEntity.getOperator();
        // The operator's employee id is resolved to an employee and converted into the user
        // object. Every service lookup and config call afterwards runs as this user.
        this.user = OrgUtil.transSimpleEmployee2WeaUser(OrgUtil.getSimpleEmployeeById(operator.getEmployeeId()));
        Map<String, String> params = paramEntity.getParams();
        // Each id is read from the string parameter map, with 0 passed as the fallback when the
        // value cannot be read as a long.
        this.requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")), 0L);
        this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")), 0L);
        this.userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")), 0L);
        this.operateLogId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("operateLogId")), 0L);
        this.rejectToNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("rejectToNodeId")), 0L);
    }

    /**
     * Builds a view parameter from the request and node ids and asks the authentication service,
     * bound to the current user, to verify view authority.
     */
    private RequestUserAuthorityDataEntity getUserAuth() {
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        viewParam.setUserCurrentNodeId(userCurrentNodeId);
        RequestAuthenticationService requestAuthenticationService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        return requestAuthenticationService.verifyRequestViewAuthority(viewParam);
    }

    /**
     * A service is looked up per call through ServiceUtil for the current user, so init must
     * already have set user.
     */
    private RequestRuntimeService getRuntimeService() {
        return (RequestRuntimeService) ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
    }

    private RequestConsulService getConsulService() {
        return (RequestConsulService) ServiceUtil.getService(RequestConsulServiceImpl.class, user);
    }
}
