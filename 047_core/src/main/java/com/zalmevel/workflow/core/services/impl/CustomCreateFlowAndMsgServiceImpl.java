/*
 * Backs two custom menu actions on an open request: creating a new workflow and preparing a
 * message. Both first check the menu's permission for the inherited user. Flow creation then loads
 * its configuration and asks the remote engine whether the user may create the configured
 * workflow. Message preparation saves the current request form and then loads the message
 * configuration.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.customCreateFlow.CreateCustomFlowCmd;
import com.zalmevel.workflow.core.cmd.customCreateFlow.GetCreateFlowConfigCmd;
import com.zalmevel.workflow.core.cmd.customCreateMsg.GetCreateMsgConfigCmd;
import com.zalmevel.workflow.core.entity.flow.customCreateFlow.CustomCreateFlowEntity;
import com.zalmevel.workflow.core.entity.flow.customCreateMsg.CustomCreateMsgEntity;
import com.zalmevel.workflow.core.services.CustomCreateFlowAndMsgService;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.MenuPermissionUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class CustomCreateFlowAndMsgServiceImpl extends WeaService implements CustomCreateFlowAndMsgService {
    Logger logger = LoggerFactory.getLogger(CustomCreateFlowAndMsgServiceImpl.class);

    @Autowired
    MenuPermissionUtil menuPermissionUtil;

    /**
     * Remote interface in the workflow_engine RPC group; it serves the create authority check in
     * createCustomFlow.
     */
    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;
    /**
     * 自定义菜单 新建流程
     */
    @Override
    public WeaResult<Object> createCustomFlow(CustomCreateFlowEntity createCustomFlowEntity) {
        //菜单显示权限
        Boolean jurisdiction = menuPermissionUtil.JudgeCustomMenuPermission(createCustomFlowEntity.getRequestId(), createCustomFlowEntity.getUserCurrentNodeId(), createCustomFlowEntity.getMenuId(), WfpMenuType.CREATE_FLOW, user);
        // Without menu permission the call ends with a failure result and a localized message, and
        // no configuration is loaded.
        if (!jurisdiction){
            return WeaResult.fail(I18nUtil.getMsg(180907L,"无创建流程按钮权限",user));
        }

        // The entity is replaced by the command's result, so the workflow id checked next comes
        // from the loaded configuration, not from the caller's input.
        createCustomFlowEntity = commandExecutor.execute(new GetCreateFlowConfigCmd(createCustomFlowEntity,user));
        //流程创建权限
        Boolean isHasPermission = operatorInfoRest.verifyUserCreateAuthority(user.getUserId(), DataTransUtil.getLongValue(createCustomFlowEntity.getCreateWorkflowId()));//权限验证的
        // A denial returns failure without running the creation command.
        if (!isHasPermission){
            return WeaResult.fail(I18nUtil.getMsg(66444L,"无流程创建权限",user));
        }
        // On success the creation command's output becomes the result data.
        return WeaResult.success(commandExecutor.execute(new CreateCustomFlowCmd(createCustomFlowEntity,user)));
    }

    @Override
    public WeaResult<Object> loadCreateMsgSet(CustomCreateMsgEntity customCreateMsgEntity) {
        try {
            Boolean msgJurisdiction = menuPermissionUtil.JudgeCustomMenuPermission(customCreateMsgEntity.getRequestId(), customCreateMsgEntity.getUserCurrentNodeId(), customCreateMsgEntity.getMenuId(), WfpMenuType.CREATE_MSG, user);
            // Missing message menu permission is reported as a success whose entity has
            // menuPermission set to false, so callers must read that flag rather than the result
            // status.
            if (!msgJurisdiction){
                customCreateMsgEntity.setMenuPermission(false);
                return WeaResult.success(customCreateMsgEntity);
            }
            //先保存请求信息
            RequestOperationResultEntity requestOperationResult = saveRequestInfo(customCreateMsgEntity);
            // A failed save is only logged; the configuration is still loaded and returned as
            // success.
            if (!requestOperationResult.isStatus()){
                logger.error("~~~新建短信~~~userid:"+user.getUserId()+" 流程:"+customCreateMsgEntity.getRequestId()+",保存表单失败:"+JSONObject.toJSONString(requestOperationResult));
            }
            //获取配置
            CustomCreateMsgEntity customCreateMsgSet = commandExecutor.execute(new GetCreateMsgConfigCmd(customCreateMsgEntity,user));
            return WeaResult.success(customCreateMsgSet);
        }catch (Exception e){
            // Any exception becomes a failure result that holds the exception message, after the
            // stack trace is logged.
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }
    }

    private RequestOperationResultEntity saveRequestInfo(CustomCreateMsgEntity customCreateMsgEntity) {
        //保存整个表单
        RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
        // Copies the properties whose names and types match from the message entity into the
        // request parameters; any others keep their defaults.
        BeanUtils.copyProperties(customCreateMsgEntity,requestParamDataEntity);

        requestParamDataEntity.setIsCSigned(true);
        // Tags the operation with the SAVE type's source value.
        requestParamDataEntity.setSrc(RequestOperateTypeEnum.SAVE.getSrc());
        return getRequestRuntimeService().saveRequest(requestParamDataEntity);
    }

    private RequestRuntimeService getRequestRuntimeService() {
        // Looked up on each call through ServiceUtil with the current user, rather than injected.
        return ServiceUtil.getService(RequestRuntimeServiceImpl.class,user);
    }

}
