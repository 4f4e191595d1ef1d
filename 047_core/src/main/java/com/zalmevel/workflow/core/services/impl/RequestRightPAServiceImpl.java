/*
 * Exposes workflow request operations to an open API and turns each call into one result object
 * that holds an error code, a message and optional data. Every public method except saveFormData
 * first runs RequestDataInitParamCmd through the inherited commandExecutor. If that returns a
 * RequestPAResultEntity, it is returned unchanged. Otherwise it is cast to the parameter type the
 * target service expects. That service is fetched per call with ServiceUtil for the inherited user
 * and does the work, and returnResult or parseToPAResult shapes its output. Any exception is
 * logged with the requestId and replaced by errorResult.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.RequestCirculateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.consul.ConsulParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.RequestForwardParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestOperateParamEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.cmd.flow.GetRequestNextNodeInfoCmd;
import com.zalmevel.workflow.core.cmd.flow.GetRequestNodeOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.RequestDataInitParamCmd;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAResultMsgEnum;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultMessageEntity;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestConsulTurnTodoService;
import com.zalmevel.workflow.core.services.RequestRightPAService;
import com.zalmevel.workflow.core.util.flow.FormDataUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供流程操作
 *
 */
public class RequestRightPAServiceImpl extends WeaService implements RequestRightPAService {
    /**
     * 日志相关
     */
    private static final Logger logger = LoggerFactory.getLogger(RequestRightPAServiceImpl.class);

    @Resource
    private FormDataUtil formDataUtil;

    /**
     * Adds signers to a request. The init command gets JOIN_SIGN and the user. A result that is
     * not already a response must be a RequestParamDataEntity; otherwise the cast throws
     * ClassCastException, which the catch turns into errorResult.
     */
    @Override
    public RequestPAResultEntity addSignOperator(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            // The init command returns Object because its concrete type differs per operation, as
            // the casts in the methods of this class show.
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.JOIN_SIGN, this.user));
            // A RequestPAResultEntity is already in response form, so it goes back unchanged and
            // the service is never called.
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            // The service instance is looked up on every call and bound to the inherited user
            // rather than held in a field.
            RequestAddMinusServiceImpl service = ServiceUtil.getService(RequestAddMinusServiceImpl.class, this.user);
            // A null from the service is replaced by a default-constructed result, so returnResult
            // never dereferences null; what that default reports depends on its own field
            // defaults.
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(service.addSignOperator((RequestParamDataEntity)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            // paramEntity may be null here, so requestId is read only when it exists; passing the
            // exception last makes SLF4J log its stack trace.
            logger.error("-----> 加审异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        // Reached only after the catch, because every path that completes normally returns inside
        // the try.
        return errorResult();
    }

    /**
     * Manual carbon copy with MANUAL_CC. The init result goes to RequestRuntimeServiceImpl as a
     * Map<String, Object>; the generic part of that cast is unchecked, so only a non-Map fails at
     * this line.
     */
    @Override
    public RequestPAResultEntity manualCC(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.MANUAL_CC, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestRuntimeServiceImpl requestRuntimeService =
                ServiceUtil.getService(RequestRuntimeServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(requestRuntimeService.manualCC((Map<String, Object>)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 抄送异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Forwarding with FORWARD. The init result must be a RequestForwardParamEntity, and
     * RequestForwardServiceImpl.doForward produces the operation result that returnResult
     * converts.
     */
    @Override
    public RequestPAResultEntity forward(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.FORWARD, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestForwardServiceImpl service = ServiceUtil.getService(RequestForwardServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(service.doForward((RequestForwardParamEntity)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 转发异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Circulation with CIRCULATE. The init result is cast to RequestCirculateParamEntity and
     * handled by RequestCirculateServiceImpl.doCirculate.
     */
    @Override
    public RequestPAResultEntity circulate(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.CIRCULATE, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestCirculateServiceImpl service = ServiceUtil.getService(RequestCirculateServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(service.doCirculate((RequestCirculateParamEntity)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 传阅异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Starts a consultation with CONSULTATION. The init result is cast to ConsulParamEntity for
     * RequestConsulServiceImpl.doConsul, the same parameter type the other consultation methods
     * below use.
     */
    @Override
    public RequestPAResultEntity consul(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.CONSULTATION, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestConsulServiceImpl service = ServiceUtil.getService(RequestConsulServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(service.doConsul((ConsulParamEntity)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 意见征询异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Manual delegation with MANUAL_AGENT. Like manualCC, it hands a Map<String, Object> to
     * RequestRuntimeServiceImpl, here to manualAgentRequest.
     */
    @Override
    public RequestPAResultEntity manualAgentRequest(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.MANUAL_AGENT, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestRuntimeServiceImpl requestRuntimeService =
                ServiceUtil.getService(RequestRuntimeServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(requestRuntimeService.manualAgentRequest((Map<String, Object>)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 委托异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Transfer of a pending task with TURN_TODO. The init result must be a RequestTurnTodoEntity
     * for RequestTurnTodoServiceImpl.turnTodo.
     */
    @Override
    public RequestPAResultEntity doTurnTodo(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.TURN_TODO, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestTurnTodoServiceImpl service = ServiceUtil.getService(RequestTurnTodoServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(service.turnTodo((RequestTurnTodoEntity)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 转办异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Reminder with REMIND, sent through RequestRuntimeServiceImpl.requestSupervise using a Map
     * built by the init command.
     */
    @Override
    public RequestPAResultEntity requestSupervise(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.REMIND, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestRuntimeServiceImpl requestRuntimeService =
                ServiceUtil.getService(RequestRuntimeServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(requestRuntimeService.requestSupervise((Map<String, Object>)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 催办异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
            // Returns from inside the catch instead of after it; the caller gets the same
            // errorResult either way.
            return errorResult();
        }
    }

    /**
     * Lists forwards that can be taken back. The init command is called with an integer code
     * instead of an operation type. The service output is wrapped by parseToPAResult, so the
     * caller always gets code 0 and the raw list as data when nothing throws.
     */
    @Override
    public RequestPAResultEntity getForwardBackListData(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            // The same integer code 1 is passed by getCirculateBackListData.
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, this.user, 1));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestForwardServiceImpl service = ServiceUtil.getService(RequestForwardServiceImpl.class, this.user);
            return parseToPAResult(service.getForwardBackListData((Map<String, Object>)resultObj));
        } catch (Exception e) {
            logger.error("-----> 获取转发列表异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
            return errorResult();
        }
    }

    /**
     * Takes back a forward with FORWARD_BACK. The forward service receives a
     * CirculateBackParamEntity, the same type doCirculateBack gives the circulation service.
     */
    @Override
    public RequestPAResultEntity doForwardBack(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.FORWARD_BACK, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestForwardServiceImpl service = ServiceUtil.getService(RequestForwardServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(service.doForwardBack((CirculateBackParamEntity)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 转发收回异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Lists circulations that can be taken back. It mirrors getForwardBackListData, with
     * RequestCirculateServiceImpl as the source and parseToPAResult wrapping its output as
     * successful data.
     */
    @Override
    public RequestPAResultEntity getCirculateBackListData(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, this.user, 1));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestCirculateServiceImpl service = ServiceUtil.getService(RequestCirculateServiceImpl.class, this.user);
            return parseToPAResult(service.getCirculateBackListData((Map<String, Object>)resultObj));
        } catch (Exception e) {
            logger.error("-----> 获取传阅列表异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
            return errorResult();
        }
    }

    /**
     * Takes back a circulation. Unlike most operations, the init command gets the integer code 3,
     * and the result must be a CirculateBackParamEntity.
     */
    @Override
    public RequestPAResultEntity doCirculateBack(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, this.user, 3));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestCirculateServiceImpl service = ServiceUtil.getService(RequestCirculateServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(service.doCirculateBack((CirculateBackParamEntity)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 传阅收回异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Applies for a return with REJECT_APPLY; the request data reaches
     * RequestRuntimeServiceImpl.rejectApply as a Map.
     */
    @Override
    public RequestPAResultEntity rejectApply(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.REJECT_APPLY, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestRuntimeServiceImpl requestRuntimeService =
                ServiceUtil.getService(RequestRuntimeServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(requestRuntimeService.rejectApply((Map<String, Object>)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 退回申请异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Refuses a return application with REJECT_APPLY_REFUSE; like rejectApply, it passes a Map to
     * RequestRuntimeServiceImpl.
     */
    @Override
    public RequestPAResultEntity refuseRejectApply(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.REJECT_APPLY_REFUSE, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestRuntimeServiceImpl requestRuntimeService =
                ServiceUtil.getService(RequestRuntimeServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(requestRuntimeService.refuseRejectApply((Map<String, Object>)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 拒绝退回申请异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Agrees to a return application with REJECT_APPLY_AGREE. Unlike rejectApply and
     * refuseRejectApply, the init result here must be a RequestParamDataEntity, not a Map.
     */
    @Override
    public RequestPAResultEntity agreeRejectApply(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.REJECT_APPLY_AGREE, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestRuntimeServiceImpl requestRuntimeService =
                ServiceUtil.getService(RequestRuntimeServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(requestRuntimeService.agreeRejectApply((RequestParamDataEntity)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 接受退回申请异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Ends a consultation with OVERCONSULTATION through RequestConsulServiceImpl.doConsulOver,
     * using a ConsulParamEntity.
     */
    @Override
    public RequestPAResultEntity consulOver(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.OVERCONSULTATION, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestConsulServiceImpl service = ServiceUtil.getService(RequestConsulServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(service.doConsulOver((ConsulParamEntity)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 征询结束异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Takes back a consultation with BACKCONSULTATION through
     * RequestConsulServiceImpl.doConsulBack.
     */
    @Override
    public RequestPAResultEntity consulBack(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.BACKCONSULTATION, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestConsulServiceImpl service = ServiceUtil.getService(RequestConsulServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(service.doConsulBack((ConsulParamEntity)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 征询收回异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Transfers a consultation task with CONSUL_TURN_TODO; the init result must be a
     * RequestTurnTodoEntity, the same type doTurnTodo uses.
     */
    @Override
    public RequestPAResultEntity consulTurnTodo(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.CONSUL_TURN_TODO, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            // Held through the RequestConsulTurnTodoService interface, although the lookup names
            // the implementation class.
            RequestConsulTurnTodoService service =
                ServiceUtil.getService(RequestConsulTurnTodoServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(service.consulTodo((RequestTurnTodoEntity)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 征询转办异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Answers a consultation with REPLYCONSULTATION through
     * RequestConsulServiceImpl.doConsulReply.
     */
    @Override
    public RequestPAResultEntity consulReply(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, RequestOperateTypeEnum.REPLYCONSULTATION, this.user));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestConsulServiceImpl service = ServiceUtil.getService(RequestConsulServiceImpl.class, this.user);
            RequestOperationResultEntity resultEntity =
                Optional.ofNullable(service.doConsulReply((ConsulParamEntity)resultObj))
                    .orElse(new RequestOperationResultEntity());
            return returnResult(resultEntity);
        } catch (Exception e) {
            logger.error("-----> 征询回复异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Lists consultations that can be taken back. The init command gets the integer code 4, and
     * its result must be a ConsulParamEntity.
     */
    @Override
    public RequestPAResultEntity getConsulBackList(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, this.user, 4));
            if (resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            RequestConsulServiceImpl service = ServiceUtil.getService(RequestConsulServiceImpl.class, this.user);
            // Only the table inside the WeaResult is forwarded as data; a null WeaResult throws
            // here and ends in errorResult.
            WeaResult<WeaTable> weaResult = service.getConsulBackList((ConsulParamEntity)resultObj);
            return parseToPAResult(weaResult.getData());
        } catch (Exception e) {
            logger.error("-----> 获取征询列表异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Returns next-node information. The init command, called with code 51, is used only to screen
     * the request; any other result it returns is discarded.
     */
    @Override
    public RequestPAResultEntity getNextNodeInfo(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, this.user, 51));
            if (resultObj != null && resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            // The second command is built directly from paramEntity, with its requestId, the
            // caller's current node id, the user and the code 1, and its output is returned as
            // data.
            Object data =
                commandExecutor.execute(new GetRequestNextNodeInfoCmd(paramEntity.getRequestId(),
                    paramEntity.getUserCurrentNodeId(), this.user, 1));
            return parseToPAResult(data);
        } catch (Exception e) {
            logger.error("-----> 获取下一节点信息异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Returns the operators of a node who have not acted yet. The init command is called with code
     * 52 and only screens the request, as in getNextNodeInfo.
     */
    @Override
    public RequestPAResultEntity getNodeNotOperator(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            Object resultObj =
                commandExecutor.execute(
                    new RequestDataInitParamCmd(paramEntity, this.user, 52));
            if (resultObj != null && resultObj instanceof RequestPAResultEntity) {
                return (RequestPAResultEntity)resultObj;
            }
            Object data =
                commandExecutor.execute(new GetRequestNodeOperatorCmd(paramEntity.getRequestId(),
                    paramEntity.getUserCurrentNodeId(), this.user));
            // The command output must be a RequestDataOperatorEntity; only its operators are
            // returned, and a null output throws and ends in errorResult.
            RequestDataOperatorEntity entity = (RequestDataOperatorEntity)data;
            return parseToPAResult(entity.getOperators());
        } catch (Exception e) {
            logger.error("-----> 获取节点未操作者信息异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
        }
        return errorResult();
    }

    /**
     * Saves form data without the init command and validates input itself. The checks run in a
     * fixed order, so only the first missing field is reported. A normal save ends with a success
     * result that has no data.
     */
    @Override
    public RequestPAResultEntity saveFormData(OpenApiRequestOperateParamEntity paramEntity) {
        try {
            // An empty message string makes packageResult fall back to the description of
            // PARAM_ERROR.
            if (paramEntity == null) {
                return packageResult(RequestPAResultMsgEnum.PARAM_ERROR, "");
            }
            // userId must be present even though the save itself runs as this.user, which is
            // checked next.
            if (paramEntity.getUserId() == null) {
                return packageResult(RequestPAResultMsgEnum.PARAM_ERROR,
                    I18nUtil.getMsg(181558L, "入参不全：{0}必填", this.user, "userId"));
            }
            // Checked after userId, so a request with a userId but no resolved user gets the
            // invalid-user message, key 180987.
            if (this.user == null) {
                return packageResult(RequestPAResultMsgEnum.PARAM_ERROR,
                    I18nUtil.getMsg(180987L, "用户 ID 无效", this.user));
            }
            // requestId must be positive: null, 0 and -5 are all rejected with the same message.
            if (paramEntity.getRequestId() == null || paramEntity.getRequestId() <= 0L) {
                return packageResult(RequestPAResultMsgEnum.PARAM_ERROR,
                    I18nUtil.getMsg(181558L, "入参不全：{0}必填", this.user, "requestId"));
            }
            if (paramEntity.getFormData() == null) {
                return packageResult(RequestPAResultMsgEnum.PARAM_ERROR,
                    I18nUtil.getMsg(181558L, "入参不全：{0}必填", this.user, "formData"));
            }
            Long formId = paramEntity.getFormData().getFormId();
            // Either id is enough. For example, formId null and workflowId 12 pass, while formId 0
            // and workflowId null fail. The Long comparisons with 0L unbox only after the null
            // check.
            if ((formId == null || formId == 0L) && (paramEntity.getWorkflowId() == null || paramEntity.getWorkflowId() == 0L)) {
                return packageResult(RequestPAResultMsgEnum.PARAM_ERROR,
                    I18nUtil.getMsg(181558L, "入参不全：{0}必填", this.user, "formData.formId or workflowId"));
            }
            // 保存表单
            logger.info("-----> openapi修改表单数据开始，requestId = {},userId = {},userCurrentNodeId = {}", paramEntity.getRequestId(),
                this.user.getUserId(), paramEntity.getUserCurrentNodeId());
            // A missing current node id or workflowId is sent as 0, and the save is recorded as
            // OperationType.SAVE.
            formDataUtil.saveFormData(paramEntity.getFormData(), this.user, paramEntity.getRequestId(),
                Optional.ofNullable(paramEntity.getUserCurrentNodeId()).orElse(0L), OperationType.SAVE,
                Optional.ofNullable(paramEntity.getWorkflowId()).orElse(0L));
            logger.info("-----> openapi修改表单数据结束，requestId = {},userId = {},userCurrentNodeId = {}", paramEntity.getRequestId(),
                this.user.getUserId(), paramEntity.getUserCurrentNodeId());
        } catch (Exception e) {
            logger.error("-----> openapi修改表单数据异常：requestId = {}", paramEntity == null ? null : paramEntity.getRequestId(), e);
            return errorResult();
        }
        // Success with null data; parseToPAResult sets code 0 and the literal message.
        return parseToPAResult(null);
    }

    /**
     * 包装异常情况下返回消息
     *
     * @param msgEnum 消息码
     * @param msgStr 消息信息
     * @return 返回消息对象
     */
    private RequestPAResultEntity packageResult(RequestPAResultMsgEnum msgEnum, String msgStr) {
        // Builds a failure response with the code of the enum. The message object is attached
        // before it is filled, which works because the result holds the same reference.
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        result.setMessage(msg);
        // An empty or null text is replaced by the description of the enum. For example,
        // saveFormData passes "" for a null paramEntity, so the PARAM_ERROR description becomes
        // errmsg.
        msgStr = StringUtils.isEmpty(msgStr) ? msgEnum.getDesc() : msgStr;
        msg.setErrmsg(msgStr);
        msg.setErrcode(msgEnum.getCode());
        return result;
    }

    /**
     * 构建统一返回结果
     *
     * @param resultEntity 服务返回结果
     */
    private RequestPAResultEntity returnResult(RequestOperationResultEntity resultEntity) {
        // Converts a service operation result. A true status gives code "0" and the localized
        // success text from key 180711; anything else gives code "500".
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        result.setMessage(msg);
        if (resultEntity.isStatus()) {
            msg.setErrcode("0");
            msg.setErrmsg(I18nUtil.getMsg(180711L, "成功", this.user));
            return result;
        }
        String resultMessage = resultEntity.getResultMessage();
        RequestOperationResultTypeEnum resultType = resultEntity.getResultType();
        // Fallback order for the message: the service's own message if non-empty, else the
        // description of its result type. If both are absent, the original empty or null message
        // is kept. For example, message "" with a non-null type yields that type's description.
        resultMessage = StringUtils.isNotEmpty(resultMessage) ? resultMessage :
            (resultType == null ? resultEntity.getResultMessage() : resultType.getDesc());
        msg.setErrmsg(resultMessage);
        // Every failure uses the same code "500", whatever its result type, so callers must read
        // errmsg to tell failures apart.
        msg.setErrcode("500");
        return result;
    }

    /**
     * 异常返回结果
     */
    private RequestPAResultEntity errorResult() {
        // Generic failure response with code "500" and the localized system-error text from key
        // 180709, resolved for the inherited user.
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        result.setMessage(msg);
        msg.setErrcode("500");
        msg.setErrmsg(I18nUtil.getMsg(180709L, "系统异常", user));
        return result;
    }

    /**
     * 判断当前用户是否有该流程查看权限
     *
     * @param requestId 流程请求ID
     * @return 验证结果
     */
    private RequestUserAuthorityDataEntity checkPermission(Long requestId) {
        // Asks RequestAuthenticationServiceImpl, bound to the current user, whether that user may
        // view the given request. The view parameter carries only the requestId, and the authority
        // entity comes back unchanged.
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        RequestAuthenticationService requestAuthenticationService =
            ServiceUtil.getService(RequestAuthenticationServiceImpl.class, this.user);
        return requestAuthenticationService.verifyRequestViewAuthority(viewParam);
    }

    /**
     * Success wrapper for raw data. It is static and does not use the user, so its message is the
     * fixed English word success rather than localized text. The code is always "0", and data,
     * which may be null, is stored as given.
     */
    private static RequestPAResultEntity parseToPAResult(Object data) {
        RequestPAResultEntity paResult = new RequestPAResultEntity();
        RequestPAResultMessageEntity resultMessage = new RequestPAResultMessageEntity();
        resultMessage.setErrcode("0");
        resultMessage.setErrmsg("success");
        paResult.setMessage(resultMessage);
        paResult.setData(data);
        return paResult;

    }
}
