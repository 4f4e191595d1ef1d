/*
 * Serves prediction data for a workflow request through three POST endpoints. getForecastInfo and
 * getForecastDetail first run permissionCheck. That check asks RequestAuthUtil whether the current
 * user may view the request. If not, it asks the remote monitor service for view or intervene
 * monitor rights. Each endpoint gets a ForecastService bound to the current user and wraps its
 * answer in a WeaResult.
 */
package com.zalmevel.workflow.core.controller;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.forecast.ForecastSettingVO;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.ForecastService;
import com.zalmevel.workflow.core.services.impl.ForecastServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;

import io.swagger.annotations.Api;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(value = "智能预测接口")
@RequestMapping(value = {"/api/workflow/core/forecast", "/api/app/workflow/core/forecast", "/api/{module}/workflow/core/forecast", "/api/{module}/{childmodule}/workflow/core/forecast"})
@WeaPermission(publicPermission = true)
public class ForecastController {

    // Used only to log failed remote monitor-permission calls in permissionCheck.
    private static Logger logger = LoggerFactory.getLogger(ForecastController.class);

    // Injected local bean that decides whether the user may view the request, using the request id
    // and the auth strings.
    @Autowired
    RequestAuthUtil requestAuthUtil;
    // RPC proxy in the workflow_engine group, called only when ordinary view rights are denied.
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;

    /**
     * 通过requestId获取智能预测信息
     */
    @PostMapping("/getForecastInfo")
    public WeaResult<Map<String, Object>> getForecastInfo(
            @RequestParam(name = "requestId") long requestId,
            @RequestParam(name = "authStr", required = false, defaultValue = "") String authStr,
            @RequestParam(name = "authSignatureStr", required = false, defaultValue = "") String authSignatureStr,
            @RequestParam(name = "isTest", required = false, defaultValue = "false") boolean isTest) {
        // A denied check returns a fail result carrying the localized text for label 69284, with
        // the given default text. It does not throw, so callers must inspect the result.
        if (!permissionCheck(requestId, authStr, authSignatureStr, isTest)) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(69284, "无流程图查看权限"));
        }

        // The service is fetched again for this call, bound to the current user.
        return WeaResult.success(getService().getForecastInfo(requestId));
    }

    /**
     * 获取预测详情
     */
    @PostMapping("/getForecastDetail")
    public WeaResult<Map<String, Object>> getForecastDetail(@RequestBody Map<String,Object> forecastMap) {
        // Reads from the body the same four values that getForecastInfo takes as request
        // parameters. Convert.toBool falls back to false when isTest is absent or can't be
        // converted.
        long requestId = DataTransUtil.getLongValue(forecastMap.get("requestId"));
        String authStr = DataTransUtil.null2String(forecastMap.get("authStr"));
        String authSignatureStr = DataTransUtil.null2String(forecastMap.get("authSignatureStr"));
        boolean isTest = Convert.toBool(forecastMap.get("isTest"), false);
        if(!permissionCheck(requestId, authStr, authSignatureStr, isTest)){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(69284,"无流程图查看权限"));
        }

        // The whole body map, auth fields included, goes to the service, not just the request id.
        return WeaResult.success(getService().getForecastDetail(forecastMap));
    }

    /**
     * 获取智能预测详情配置信息
     */
    @PostMapping("/getForecastSetting")
    public WeaResult<ForecastSettingVO> getForecastSetting(
            @RequestParam(name = "requestId") long requestId,
            @RequestParam(name = "workflowId") long workflowId) {
        // Both ids are passed straight through to the service.
        return WeaResult.success(getService().getForecastSetting(requestId, workflowId));
    }

    // Resolves the service implementation for the current user on every call, so no service
    // instance is kept in the controller.
    private ForecastService getService() {
        return ServiceUtil.getService(ForecastServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Returns true when the user has ordinary view rights on the request, or else holds at least
    // one of the two monitor permissions (VIEW or INTERVENE).
    private boolean permissionCheck(long requestId, String authStr, String authSignatureStr, boolean isTest) {
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        viewParam.setAuthStr(authStr);
        viewParam.setAuthSignatureStr(authSignatureStr);
        // The auth string and its signature go to verifyRequest together with the current user;
        // isCanView on the result decides whether the monitor fallback runs.
        RequestUserAuthorityDataEntity requestUserAuthorityDataEntity = requestAuthUtil.verifyRequest(viewParam, OrgUtil.getCurrentUser());
        if (!requestUserAuthorityDataEntity.isCanView()) {
            boolean hasMonitorViewPermission = false;
            boolean hasMonitorIntervenePermission = false;
            // A remote failure is logged and both flags stay false, so an unreachable monitor
            // service denies access instead of failing the request. If the VIEW call throws, the
            // INTERVENE call is not attempted.
            try{
                hasMonitorViewPermission = wflRequestMonitorRest.hasMonitorPermission(requestId, OrgUtil.getCurrentUser().getUserId(), RequestMonitorPermissionTypeEnum.VIEW);
                hasMonitorIntervenePermission = wflRequestMonitorRest.hasMonitorPermission(requestId, OrgUtil.getCurrentUser().getUserId(), RequestMonitorPermissionTypeEnum.INTERVENE);
            }catch(Exception e){
                logger.error("ForecastController调用list接口异常---", e);
            }
            // Either monitor permission alone is enough to allow access.
            if(!hasMonitorViewPermission && !hasMonitorIntervenePermission){
                return false;
            }
        }
        return true;
    }
}
