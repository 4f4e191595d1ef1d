/*
 * Exposes REST endpoints for node overtime settings and their reminders, plus three lookups that
 * go to the workflow engine over RPC. Most handlers fetch a service through getService on every
 * call, so the service is bound to whoever is making the request, and pass the request data
 * straight to it. Results are wrapped in WeaResult.success, and any exception becomes
 * WeaResult.fail with the exception's message. The four GET condition and list handlers return the
 * service's own WeaResult unchanged. The RPC handlers read ids from request parameters, resolve
 * the current user or tenant through OrgUtil, and forward the call.
 */
package com.zalmevel.workflow.pathdef.pathnode.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.RemindFieldVoluationEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.RemoteFlowLogService;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcGetRequestDataRest;
import com.zalmevel.workflow.pathdef.pathnode.services.WorkflowOvertimeSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.WorkflowOvertimeSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The three mappings let the same handlers answer with or without one or two extra {module} and
 * {childmodule} path segments, for example /api/bs/workflow/pathdef/nodeOvertime/saveOvertime and
 * /api/bs/x/y/workflow/pathdef/nodeOvertime/saveOvertime. No handler reads those path variables.
 */
@Api(value = "流程超时设置接口")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/nodeOvertime", "/api/bs/{module}/workflow/pathdef/nodeOvertime", "/api/bs/{module}/{childmodule}/workflow/pathdef/nodeOvertime"})
public class WorkflowOvertimeSetAction {
    Logger logger = LoggerFactory.getLogger(WorkflowOvertimeSetAction.class);
    // Remote engine client used by operateDataRest and judgeCanDeleteWorkflowSingle; it is
    // injected through @RpcReference with the workflow_engine group, not through Spring wiring.
    @RpcReference(group = "workflow_engine")
    WfcOperateDataRest wfcOperateDataRest;
    // Used only by queryRequestDataByEntity, and unlike the other two references it names no
    // group.
    @RpcReference
    WfcGetRequestDataRest wfcGetRequestDataRest;
    @RpcReference(group = "workflow_engine")
    RemoteFlowLogService remoteFlowLogService;

    // The entity comes from the JSON body. Whatever the service returns becomes the success
    // payload, and a thrown exception is turned into a fail result carrying e.getMessage(), which
    // may be null.
    @PostMapping(value = "/saveOvertime")
    public WeaResult<Object> saveOvertime(
            @RequestBody OvertimeSetEntity overtimeSetEntity) {
        try {
            return WeaResult.success(getService().saveOvertime(overtimeSetEntity));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    // Takes a free-form JSON map; the keys it needs are defined by the service, not checked here.
    @PostMapping(value = "/getCopyRemoveNodeIds")
    public WeaResult<Map<String, Object>> getCopyRemoveNodeIds(
            @RequestBody Map<String, Object> params) {
        try {
            return WeaResult.success(getService().getCopyRemoveNodeIds(params));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping(value = "/copyOvertimeList")
    public WeaResult<Object> copyOvertimeList(
            @RequestBody Map<String, Object> params) {
        try {
            return WeaResult.success(getService().copyOvertimeList(params));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    // Unlike the save handlers, this one binds every query or form parameter into the map with
    // @RequestParam, so callers must send the ids as request parameters rather than as a JSON
    // body.
    @PostMapping(value = "/deleteOvertime")
    public WeaResult<Object> deleteOvertime(
            @RequestParam Map<String, Object> params) {
        try {
            return WeaResult.success(getService().deleteOvertime(params));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    // Saves a whole list in one service call, so the outcome is a single success or a single fail
    // for the batch.
    @PostMapping(value = "/saveOvertimeList")
    public WeaResult<Object> saveOvertimeList(
            @RequestBody List<OvertimeSetEntity> wfpOvertimeEntities) {
        try {
            return WeaResult.success(getService().saveOvertimeList(wfpOvertimeEntities));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping(value = "/saveOvertimeRule")
    public WeaResult<Object> saveOvertimeRule(
            @RequestBody OvertimeSetEntity OvertimeSetEntity) {
        try {
            return WeaResult.success(getService().saveOvertimeRule(OvertimeSetEntity));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping(value = "/saveRemind")
    public WeaResult<Object> saveOvertimeRemind(
            @RequestBody OvertimeRemindEntity overtimeRemindEntity) {
        try {
            return WeaResult.success(getService().saveOvertimeRemind(overtimeRemindEntity));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    // Like deleteOvertime, it reads its keys from request parameters, not from the body.
    @PostMapping(value = "/deleteRemind")
    public WeaResult<Object> deleteOvertimeRemind(
            @RequestParam Map<String, Object> params) {
        try {
            return WeaResult.success(getService().deleteOvertimeRemind(params));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    // Returns the service's WeaResult as it is, without wrapping it again, so the service decides
    // between success and fail; only an exception thrown out of the service is turned into a fail
    // here.
    @GetMapping(value = "/getOvertimeList")
    public WeaResult<Object> getOvertimeList(@RequestParam Map<String, Object> params) {
        try {
            return getService().getOvertimeList(params);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping(value = "/getOvertimeSetCondition")
    public WeaResult<Object> getOvertimeSetCondition(@RequestParam Map<String, Object> params) {
        try {
            return getService().getOvertimeSetCondition(params);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping(value = "/getOvertimeRemindListCondition")
    public WeaResult<Object> getOvertimeRemindListCondition(@RequestParam Map<String, Object> params) {
        try {
            return getService().getOvertimeRemindListCondition(params);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping(value = "/getOvertimeRemindCondition")
    public WeaResult<Object> getOvertimeRemindCondition(@RequestParam Map<String, Object> params) {
        try {
            return getService().getOvertimeRemindCondition(params);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    // Takes a JSON array of field assignment entities and hands the whole list to the service in
    // one call.
    @PostMapping(value = "/saveFieldVoluation")
    public WeaResult<Object> saveFieldVoluation(
            @RequestBody List<RemindFieldVoluationEntity> wfpRemindFieldVoluationEntities) {
        try {
            return WeaResult.success(getService().saveFieldVoluation(wfpRemindFieldVoluationEntities));
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping(value = "/operateDataRest")
    public WeaResult<Object> operateDataRest(
            @RequestParam Map<String, Object> params) {

        // requestId is read as a request parameter and converted to a long by DataTransUtil before
        // the remote read-info lookup.
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        // The current user id is resolved to a full SimpleEmployee, and its authorities are
        // cleared so the employee object passed to the engine carries none.
        SimpleEmployee currenUser = OrgUtil.getSimpleEmployeeById(OrgUtil.getCurrentUser().getUserId());
        currenUser.setAuthorities(null);
        Object obj = this.wfcOperateDataRest.getReadInfo(
                EntityType.workflow, requestId, currenUser);
        try {
            return WeaResult.success(obj);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping(value = "/judgeCanDeleteWorkflowSingle")
    public WeaResult<Object> judgeCanDeleteWorkflowSingle(
            @RequestParam Map<String, Object> params) {

        // The deletability check is made on the engine side, scoped by the caller's tenant key.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        boolean canDelete = this.wfcOperateDataRest.judgeCanDeleteWorkflowSingle(workflowId, OrgUtil.getCurrentUser().getTenantKey());
        try {
            return WeaResult.success(canDelete);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    @GetMapping(value = "/queryRequestDataByEntity")
    public WeaResult<Object> queryRequestDataByEntity(@RequestParam Map<String, Object> params) {
        try {
            long entityId = DataTransUtil.getLongValue(params.get("entityId"));
            long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
            String module = DataTransUtil.null2String(params.get("module"));
            // Picks the EntityType whose constant name equals module exactly, case-sensitive, and
            // defaults to workflow otherwise. For example, module "foo" matches nothing and the
            // query runs as workflow. Enum names are unique, so the loop matches at most once,
            // even though it does not break.
            EntityType moduleType = EntityType.workflow;
            for (EntityType entityType : EntityType.values()) {
                if (module.equals(entityType.name())) {
                    moduleType = entityType;
                }
            }
            // The employee passed on is looked up fresh from the current user id, and the engine's
            // list is returned as the success payload.
            List<RequestBaseInfoEntity> requestBaseInfoEntityList = this.wfcGetRequestDataRest.queryRequestDataByEntity(moduleType, entityId, workflowId, OrgUtil.getSimpleEmployeeById(OrgUtil.getCurrentUser().getUserId()));
            return WeaResult.success(requestBaseInfoEntityList);
        } catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }

    // Called once per handler invocation rather than cached in a field, so each request resolves a
    // service tied to the current user.
    public WorkflowOvertimeSetService getService() {
        return ServiceUtil.getService(WorkflowOvertimeSetServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
