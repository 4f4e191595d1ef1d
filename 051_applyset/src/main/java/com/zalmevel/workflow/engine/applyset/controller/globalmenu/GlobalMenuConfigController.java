/*
 * Serves the operation menu settings. It reads the configuration and the custom data, resets to
 * defaults, and saves in three request shapes: a list of GlobalMenuConfigEntity, a
 * GlobalMenuParamEntity, or a GlobalMenuConfigSyncEntity that also syncs. It also lists operation
 * types and saves a custom operation type. Every handler gates on PathAuthUtil before calling the
 * service. The configuration and custom-data reads need APPLYSET, while all other handlers need
 * APPLYSET_EDIT, including the operation-type reads and the reset. GET handlers that pass
 * parameters flatten the query string with getReqParam first.
 */
package com.zalmevel.workflow.engine.applyset.controller.globalmenu;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigSyncEntity;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuParamEntity;
import com.zalmevel.workflow.engine.applyset.service.GlobalMenuConfigService;
import com.zalmevel.workflow.engine.applyset.service.impl.GlobalMenuConfigServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The {module} and {childmodule} segments are matched but never bound to a handler argument, so
 * all three prefixes reach the same methods.
 */
@Api(tags = "应用设置-操作菜单设置")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping(value = {"/api/bs/workflow/pathdef/applyset/globalmenu",
        "/api/bs/{module}/workflow/pathdef/applyset/globalmenu",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/applyset/globalmenu"})
public class GlobalMenuConfigController {
    // Injected by Spring and used only for the menu permission checks and the no-right responses.
    @Autowired
    private PathAuthUtil pathAuthUtil;

    @ApiOperation("获取操作菜单设置项数据")
    @GetMapping("/getGlobalMenuConfig")
    WeaResult<Map<String, Object>> getGlobalMenuConfig(HttpServletRequest request) {
        boolean hasMenu = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
        if (!hasMenu) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // Query parameters reach the service as a flat name-to-value map, so any filter the
        // service reads must arrive as a request parameter.
        return WeaResult.success(getService().getGlobalMenuConfig(getReqParam(request)));
    }

    @ApiOperation("获取操作菜单自定义数据")
    @GetMapping("/getGlobalMenuCustomData")
    WeaResult<Map<String, GlobalMenuConfigEntity>> getGlobalMenuCustomData() {
        boolean hasMenu = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET);
        if (!hasMenu) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET);
        }
        // Returns the custom entries keyed by String; this handler reads no request parameters.
        return WeaResult.success(getService().getGlobalMenuCustomDataMap());
    }

    @ApiOperation("恢复默认")
    @GetMapping("/resetGlobalMenuConfig")
    WeaResult<Boolean> resetGlobalMenuConfig(HttpServletRequest request) {
        // Although reset is mapped as a GET, it is guarded by the edit code, like the save
        // handlers.
        boolean hasRight = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        if (!hasRight) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().resetGlobalMenuConfig(getReqParam(request)));
    }

    @ApiOperation("保存")
    @PostMapping("/saveGlobalMenuConfig")
    WeaResult<Boolean> saveGlobalMenuConfig(@RequestBody List<GlobalMenuConfigEntity> entityList) {
        boolean hasRight = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        if (!hasRight) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // The declared List body type selects the list overload of saveGlobalMenuConfig on the
        // service.
        return WeaResult.success(getService().saveGlobalMenuConfig(entityList));
    }

    @ApiOperation("保存")
    @PostMapping("/saveGlobalMenuConfigNew")
    WeaResult<Boolean> saveGlobalMenuConfigNew(@RequestBody GlobalMenuParamEntity param) {
        boolean hasRight = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        if (!hasRight) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // Calls the same service method name as the list save, but overload resolution picks the
        // GlobalMenuParamEntity variant from the argument type.
        return WeaResult.success(getService().saveGlobalMenuConfig(param));
    }


    @ApiOperation("保存并同步")
    @PostMapping("/saveAndSyncGlobalMenuConfig")
    WeaResult<Boolean> saveAndSyncGlobalMenuConfig(@RequestBody GlobalMenuConfigSyncEntity entity) {
        boolean hasRight = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        if (!hasRight) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // The service's Boolean is wrapped as a success result even when it is false.
        return WeaResult.success(getService().saveAndSyncGlobalMenuConfig(entity));
    }

    @ApiOperation("获取操作类型列表")
    @GetMapping("/getOperationTypeConfig")
    public WeaResult<Map<String, Object>> getOperationTypeConfig(HttpServletRequest request) {
        // This read of operation types requires APPLYSET_EDIT, not APPLYSET.
        boolean hasRight = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        if (!hasRight) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().getOperationTypeConfig(getReqParam(request)));
    }

    @ApiOperation("获取操作类型列表")
    @GetMapping("/getSystemOperationTypeConfig")
    public WeaResult<Map<String, Object>> getSystemOperationTypeConfig(HttpServletRequest request) {
        // Guarded by the edit code, like the other operation-type handler.
        boolean hasRight = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        if (!hasRight) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        return WeaResult.success(getService().getSystemOperationTypeConfig());
    }

    @ApiOperation("保存自定义操作类型")
    @PostMapping("/saveCustomOperationType")
    public WeaResult<Map<String, Object>> saveCustomOperationType(@RequestBody Map<String, Object> reqParam) {
        boolean hasRight = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.APPLYSET_EDIT);
        if (!hasRight) {
            return pathAuthUtil.getNoRightResult(WorkflowPermissionCode.APPLYSET_EDIT);
        }
        // The service reports its outcome through a "status" entry and an error text under "msg",
        // not through an exception.
        Map<String, Object> result = getService().saveCustomOperationType(reqParam);
        // The status value is unboxed straight to boolean, so the map must hold a Boolean under
        // "status".
        if ((boolean) result.get("status")) {
            // On success, the whole service map, including status, becomes the payload.
            return WeaResult.success(result);
        } else {
            // On failure, the caller gets code 400 with the "msg" entry, passed through
            // DataTransUtil.null2String, as the message.
            return WeaResult.fail(400, DataTransUtil.null2String(result.get("msg")));
        }
    }

    private GlobalMenuConfigService getService() {
        // Resolved through ServiceUtil with the current user on every call; the cast narrows the
        // result to the interface.
        return (GlobalMenuConfigService) ServiceUtil.getService(GlobalMenuConfigServiceImpl.class,
                OrgUtil.getCurrentUser());
    }

    // Flattens request parameters into a map. getParameter returns only the first value of a
    // repeated name, so ?type=1&type=2 yields type mapped to "1". Values are always Strings even
    // though the map is typed Object. A request with no parameters gives an empty map, not null.
    private Map<String, Object> getReqParam(HttpServletRequest request) {
        Map<String, Object> reqParams = new HashMap<String, Object>();
        Enumeration<String> parameterNames = request.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String name = parameterNames.nextElement();
            reqParams.put(name, request.getParameter(name));
        }
        return reqParams;
    }

}
