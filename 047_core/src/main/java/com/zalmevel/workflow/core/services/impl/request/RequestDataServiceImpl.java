/*
 * Read-only queries on a workflow request, each wrapped in a WeaResult. Every method except
 * findUserArriveCount rejects missing ids, asks checkPermission whether the current user may view
 * the request, and only then runs one or two commands whose output is placed in a
 * RequestDataResultEntity. Validation and permission failures return localized messages, with the
 * quoted text as fallback. Exceptions are caught, logged with the request id where one exists, and
 * turned into a generic ERROR result.
 */
package com.zalmevel.workflow.core.services.impl.request;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cmd.flow.FindRequestArriveCountCmd;
import com.zalmevel.workflow.core.cmd.flow.GetRequestNextNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.GetRequestNodeOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.GetAllCurrentNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.GetRequestAfterNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.GetRequestEndNodeCmd;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.services.request.RequestDataService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public class RequestDataServiceImpl extends WeaService implements RequestDataService {

    private static final Logger logger = LoggerFactory.getLogger(RequestDataServiceImpl.class);

    /**
     * 获取流程已经经过节点信息
     *
     * @param requestId 流程ID
     */
    @Override
    public WeaResult<RequestDataResultEntity> getRequestAfterNode(Long requestId) {
        try {
            // 参数校验
            if (requestId == null || requestId == 0) {
                // 缺少参数
                return WeaResult.fail(I18nUtil.getMsg(180705L, "缺少参数", user));
            }
            // 权限校验
            RequestUserAuthorityDataEntity userAuth = checkPermission(requestId);
            // Only isCanView gates the call; the workflow id and the user's current node id from
            // the same permission result scope the end-node query below.
            if (!userAuth.isCanView()) {
                // 暂无权限
                return WeaResult.fail(I18nUtil.getMsg(180707L, "暂无权限", user));
            }
            // 获取流程已经经过节点
            RequestDataResultEntity resultEntity = RequestDataResultEntity.init(requestId);
            // After-nodes and end-nodes come from separate commands; the end-node command also
            // receives the workflow id, the current node id and a null fourth argument.
            resultEntity.setAfterNodes(commandExecutor.execute(new GetRequestAfterNodeCmd(requestId, user)));
            // 获取已完成节点
            resultEntity.setEndNodes(commandExecutor.execute(new GetRequestEndNodeCmd(requestId, userAuth.getWorkflowId(),
                    userAuth.getUserCurrentNodeId(), null, user)));
            return WeaResult.success(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 获取流程已经经过节点信息异常, requestId = {}", requestId, e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    /**
     * 获取流程基础信息
     *
     * @param requestId 流程ID
     */
    @Override
    public WeaResult<RequestDataResultEntity> getRequestBaseInfo(Long requestId) {
        try {
            // 参数校验
            if (requestId == null || requestId == 0) {
                // 缺少参数
                return WeaResult.fail(I18nUtil.getMsg(180705L, "缺少参数", user));
            }
            // 权限校验
            RequestUserAuthorityDataEntity userAuth = checkPermission(requestId);
            if (!userAuth.isCanView()) {
                // 暂无权限
                return WeaResult.fail(I18nUtil.getMsg(180707L, "暂无权限", user));
            }
            // 流程基础信息
            RequestCommonEntity requestCommonEntity = commandExecutor.execute(new LoadRequestCommonDataCmd(requestId, 0L, user, new HashMap<>()));
            RequestDataResultEntity resultEntity = RequestDataResultEntity.init(requestId);
            // When no common entity or base info is found, the success result holds only what init
            // set, with no base info.
            if (requestCommonEntity != null && requestCommonEntity.getRequestBaseInfo() != null) {
                RequestDataBaseInfoEntity baseInfoTarget = new RequestDataBaseInfoEntity();
                // copyProperties copies values of matching-name, compatible-type properties onto
                // the result DTO, so properties that RequestDataBaseInfoEntity lacks are dropped.
                BeanUtils.copyProperties(requestCommonEntity.getRequestBaseInfo(), baseInfoTarget);
                resultEntity.setRequestBaseInfo(baseInfoTarget);
                // 获取当前待办节点信息
                baseInfoTarget.setCurrentNodes((List) commandExecutor.execute(new GetAllCurrentNodeCmd(requestId, user)));
            }
            return WeaResult.success(resultEntity);
        } catch (Exception e) {
            // A missing request instance gets its own localized message and is not logged; every
            // other exception falls through to the logged generic error.
            if (e instanceof RequestFlowException && ((RequestFlowException) e).getExceptionType() == RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST) {
                // 流程实例不存在
                return WeaResult.fail(I18nUtil.getMsg(66437L, "流程实例不存在", user));
            }
            logger.error("-----> 获取流程基础信息异常， requestId = {}", requestId, e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    /**
     * 获取节点操作者信息
     *
     * @param requestId 流程ID
     * @param nodeId    节点ID
     */
    @Override
    public WeaResult<RequestDataResultEntity> getNodeOperatorInfo(Long requestId, Long nodeId) {
        // Only nulls are rejected here, so a requestId of 0 goes on to the permission check,
        // unlike the first two methods.
        try {
            // 参数校验
            if (requestId == null || nodeId == null) {
                // 缺少参数
                return WeaResult.fail(I18nUtil.getMsg(180705L, "缺少参数", user));
            }
            // 权限校验
            RequestUserAuthorityDataEntity userAuth = checkPermission(requestId);
            if (!userAuth.isCanView()) {
                // 暂无权限
                return WeaResult.fail(I18nUtil.getMsg(180707L, "暂无权限", user));
            }
            // 节点操作者信息
            RequestDataResultEntity result = RequestDataResultEntity.init(requestId);
            result.setNodeOperators(commandExecutor.execute(new GetRequestNodeOperatorCmd(requestId, nodeId, user)));
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("-----> 获取流程操作者信息异常， requestId = {}", requestId, e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    /**
     * 获取流程下节点信息
     *
     * @param requestId 流程ID
     */
    @Override
    public WeaResult<RequestDataResultEntity> getNextNodeInfo(Long requestId) {
        try {
            // 参数校验
            if (requestId == null) {
                // 缺少参数
                return WeaResult.fail(I18nUtil.getMsg(180705L, "缺少参数", user));
            }
            // 权限校验
            RequestUserAuthorityDataEntity userAuth = checkPermission(requestId);
            if (!userAuth.isCanView()) {
                // 暂无权限
                return WeaResult.fail(I18nUtil.getMsg(180707L, "暂无权限", user));
            }
            // 下一节点信息
            RequestDataResultEntity result = RequestDataResultEntity.init(requestId, userAuth.getUserCurrentNodeId());
            // Next-node info is computed from the node where the permission result places the
            // current user, and init stores that same node id on the result.
            result.setNextNodeInfo((Map) commandExecutor.execute(new GetRequestNextNodeInfoCmd(requestId, userAuth.getUserCurrentNodeId(), user)));
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("-----> 获取流程下节点信息异常：requestId = {}", requestId, e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    /**
     * 用户第几次到达流程信息
     *
     * @param paramEntity 参数实体类
     */
    @Override
    public WeaResult<RequestDataResultEntity> findUserArriveCount(RequestDataParamEntity paramEntity) {
        // No checkPermission call is made here; only the parameter entity, its non-empty request
        // id list and its user id are checked, and the result is built with the no-arg constructor
        // rather than init.
        try {
            // 参数校验
            if (paramEntity == null || CollectionUtils.isEmpty(paramEntity.getRequestIds()) || paramEntity.getUserId() == null) {
                // 缺少参数
                return WeaResult.fail(I18nUtil.getMsg(180705L, "缺少参数", user));
            }
            // 用户到达流程次数
            RequestDataResultEntity result = new RequestDataResultEntity();
            result.setArriveInfo((Map) commandExecutor.execute(new FindRequestArriveCountCmd(paramEntity, user)));
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.error("-----> 查询用户第几次到达流程异常：", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR);
        }
    }

    /**
     * 流程查看权限校验
     *
     * @param requestId 流程ID
     */
    private RequestUserAuthorityDataEntity checkPermission(Long requestId) {
        // 流程查看权限校验组件
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        // Only the request id is set on the view parameter; the current user reaches the check
        // through the service lookup below.
        viewParam.setRequestId(requestId);
        // ServiceUtil.getService supplies the authentication service bound to the inherited user,
        // and its view-authority result is returned to the caller unchanged.
        RequestAuthenticationService requestAuthenticationService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        return requestAuthenticationService.verifyRequestViewAuthority(viewParam);
    }

}
