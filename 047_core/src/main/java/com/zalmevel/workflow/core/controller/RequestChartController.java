/*
 * Serves flow-chart data for a workflow request over REST: the chart XML, the operators and
 * operate options of a node, and node icon colors. Each of these calls a RequestChartServiceImpl
 * resolved for the current user. Only getXml is gated. Its permissionCheck first resolves the
 * acting identity and asks RequestAuthUtil whether the request is viewable. If it is not, the
 * check falls back to remote monitor-permission checks and then a report-type check. The remaining
 * endpoints are diagnostic helpers: they return the current user or the tenant employee id, switch
 * a static log flag, or run flow-analysis repair over a comma-separated list of request ids.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import cn.hutool.core.convert.Convert;

import com.alibaba.nacos.api.utils.StringUtils;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.chart.NodeAllOperatorVo;
import com.zalmevel.workflow.common.entity.chart.NodeOperateOptionsVo;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorGroupItemEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.impl.RequestChartServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFLowAnalysisServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.report.api.rest.reportstat.WfrRequestEffReportRest;

import io.swagger.annotations.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 前台流程图服务接口
 */
@Api("前台流程图服务接口")
@RestController
@RequestMapping({"/api/workflow/core/chart", "/api/app/workflow/core/chart", "/api/{module}/workflow/core/chart", "/api/{module}/{childmodule}/workflow/core/chart"})
public class RequestChartController {
    // Used only in permissionCheck, to record failures of the remote permission calls.
    private static Logger logger = LoggerFactory.getLogger(RequestChartController.class);

    // Injected by Spring and used for the first view check in permissionCheck, before any remote
    // call is made.
    @Autowired
    RequestAuthUtil requestAuthUtil;
    // This client and the report client below are resolved as RPC references in group
    // workflow_engine. They are consulted only when RequestAuthUtil denies view.
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;
    @RpcReference(group = "workflow_engine")
    WfrRequestEffReportRest wfrRequestEffReportRest;


    /**
     * 获取流程图XML内容
     *
     * @param isForecast          是否预测
     * @param isTest              是否测试流程
     * @param identityId          身份id
     * @param identityType        身份类型
     */
    @PostMapping("/getXml")
    public WeaResult<Map<String, Object>> getXml(
            @RequestParam(name = "workflowId", required = false, defaultValue = "-1") long workflowId,
            @RequestParam(name = "showType", required = false, defaultValue = "2") int showType,
            @RequestParam(name = "requestId", required = false, defaultValue = "-1") long requestId,
            @RequestParam(name = "isTest", required = false, defaultValue = "false") boolean isTest,
            @RequestParam(name = "isForecast", required = false, defaultValue = "false") boolean isForecast,
            @RequestParam(name = "isSubmitToShowChart", required = false, defaultValue = "false") boolean isSubmitToShowChart,
            @RequestParam(name = "isCreate", required = false, defaultValue = "false") boolean isCreate,
            @RequestParam(name = "authStr", required = false, defaultValue = "") String authStr,
            @RequestParam(name = "authSignatureStr", required = false, defaultValue = "") String authSignatureStr,
            @RequestParam(name = "identityType", required = false) Integer identityType,
            @RequestParam(name = "identityId", required = false) Long identityId

    ) {
        // The check runs before the service is touched, so a denied caller gets a localized
        // failure and no chart data. The -1 defaults for workflowId and requestId go into the
        // check unchanged.
        boolean havePermission = permissionCheck(requestId, isTest, isCreate, workflowId, authStr, authSignatureStr, identityType, identityId);
        if (!havePermission) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(69284L, "无流程图查看权限"));
        }

        // The auth strings and the identity parameters are used only by the check. Just the six
        // chart flags reach the service, with showType defaulting to 2 when absent.
        return WeaResult.success(getService().getXml(workflowId, showType, requestId, isTest, isForecast, isSubmitToShowChart));
    }

    /**
     * 获取流程图节点操作人信息
     */
    @PostMapping("/getNodeAllOperator")
    public WeaResult<Map<String, Object>> getNodeAllOperator(@RequestBody NodeAllOperatorVo nodeAllOperatorVo) {
        // Unlike getXml, there is no permission check here; the body object is forwarded as
        // received.
        return WeaResult.success(getService().getNodeAllOperator(nodeAllOperatorVo));
    }

    /**
     * 获取流程图节点操作选项
     */
    @PostMapping("/getNodeOperateOptions")
    public WeaResult<ChartNodeOperatorGroupItemEntity> getNodeOperateOptions(@RequestBody NodeOperateOptionsVo nodeOperateOptionsVo) {
        return WeaResult.success(getService().getNodeOperateOptions(nodeOperateOptionsVo));
    }

    /**
     * 获取流程图节点操作人信息
     *
     * @param requestId       请求Id
     * @param workflowId      流程模板Id
     * @param nodeId          节点Id
     * @param isPassNode      是否是已审核节点
     * @param isAddSignNode   是否是加签节点
     * @param arriveCount     到达次数
     * @param isForecast      是否是预测
     */
    @Deprecated
    public WeaResult<Map<String, Object>> getNodeAllOperator(
            @RequestParam(name = "requestId", required = false, defaultValue = "-1") long requestId,
            @RequestParam(name = "workflowId") long workflowId,
            @RequestParam(name = "nodeId") long nodeId,
            @RequestParam(name = "isPassedNode", required = false, defaultValue = "0") int isPassNode,
            @RequestParam(name = "isAddSignNode", required = false, defaultValue = "0") int isAddSignNode,
            @RequestParam(name = "arriveCount", required = false, defaultValue = "-1") int arriveCount,
            @RequestParam(name = "isForecast", required = false, defaultValue = "false") boolean isForecast) {
        // Absent optional values arrive as requestId -1, isPassNode 0, isAddSignNode 0 and
        // arriveCount -1, while workflowId and nodeId must be supplied.
        return WeaResult.success(getService().getNodeAllOperator(requestId, workflowId, nodeId, isPassNode, isAddSignNode, arriveCount, isForecast));
    }

    /**
     * 获取流程图节点颜色
     *
     * @param workflowId     流程模板Id
     * @param iconColorType  颜色类型
     * @param requestId      请求Id
     */
    @PostMapping("/getIconColor")
    public WeaResult<Map<String, Object>> getIconColor(
            @RequestParam(name = "workflowId", required = false, defaultValue = "-1") long workflowId,
            @RequestParam(name = "iconColorType", required = false, defaultValue = "0") int iconColorType,
            @RequestParam(name = "requestId") long requestId) {
        // requestId is required here, unlike in getXml, while workflowId falls back to -1.
        return WeaResult.success(getService().getIconColor(workflowId, iconColorType, requestId));
    }

    // Resolved anew on every call with the current user, so each request works with a service
    // bound to its own caller.
    private RequestChartServiceImpl getService() {
        return ServiceUtil.getService(RequestChartServiceImpl.class, OrgUtil.getCurrentUser());
    }




    /**
     * 校验流程图查看权限
     */
    private boolean permissionCheck(long requestId, boolean isTest, boolean isCreate, long workflowId, String authStr,
                                    String authSignatureStr, Integer identityType, Long identityId) {
        // When identityType and identityId are given, the check may run as a part-time job
        // identity instead of the logged-in user. That user feeds verifyRequest and the report
        // check, while the monitor checks below use the logged-in user's id.
        WeaUser user = PartTimeJobUtil.getParttimeJobUser(OrgUtil.getCurrentUser(), identityType, identityId);

        // All request inputs, including the raw auth and signature strings, are packed into one
        // view parameter so that verifyRequest judges them together.
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        viewParam.setTest(isTest);
        viewParam.setCreate(isCreate);
        viewParam.setWorkflowId(workflowId);
        viewParam.setAuthStr(authStr);
        viewParam.setAuthSignatureStr(authSignatureStr);
        viewParam.setIdentityType(identityType);
        viewParam.setIdentityId(identityId);

        // If this grants view, the method returns true at once and no remote call is made.
        RequestUserAuthorityDataEntity requestUserAuthorityDataEntity = requestAuthUtil.verifyRequest(viewParam, user);

        // This is the fallback path. For example, a user without direct view rights but with
        // monitor view permission on requestId still gets the chart.
        if (!requestUserAuthorityDataEntity.isCanView()) {
            try {
                //验证 列表接口 流程监控的权限-查看/干预
                boolean hasMonitorViewPermission = wflRequestMonitorRest.hasMonitorPermission(requestId, OrgUtil.getCurrentUser()
                        .getUserId(), RequestMonitorPermissionTypeEnum.VIEW);
                // Either monitor view or monitor intervene permission is enough. Without both, the
                // decision falls to the report-type check, which is called with the constant 24.
                boolean hasMonitorIntervenePermission = wflRequestMonitorRest.hasMonitorPermission(requestId, OrgUtil.getCurrentUser()
                        .getUserId(), RequestMonitorPermissionTypeEnum.INTERVENE);
                if (hasMonitorViewPermission || hasMonitorIntervenePermission) {
                    return true;
                }

                // 报表类型权限校验
                return wfrRequestEffReportRest.checkReportTypeShowCmdByUserId(user, 24);
            } catch (Exception e) {
                // An exception from any of the three remote calls is logged and counted as denial,
                // so getXml then returns the no-permission failure.
                logger.error("VerifyMonitorAuthorityCmd调用list接口异常---", e);
                return false;
            }
        }
        // Reached only when verifyRequest reported canView.
        return true;
    }

    // ---------------------------------------------below是工具测试接口-----------------------------------------------------------------------

    @GetMapping("/getCurrentUser")
    @Deprecated
    public WeaResult<Object> getCurrentUser() {
        // Returns the current user object as the response data.
        return WeaResult.success(OrgUtil.getCurrentUser());
    }
    @GetMapping("/getUserContext")
    @Deprecated
    public WeaResult<Object> getUserContext() {
        // Returns whatever employee id the tenant RPC context holds for this thread.
        return WeaResult.success(TenantRpcContext.getEmployeeId());
    }


    /**
     * 设置线程上下文参数日志
     */
    @GetMapping("/setContextLog")
    @Deprecated
    public WeaResult<Object> setContextLog(@RequestParam(name="isOpen") boolean isOpen) {
        // openLog is a static field, so the new value applies to every thread and request in this
        // process until it is changed again. The response echoes it back.
        WfThreadLocalContext.openLog = isOpen;
        return WeaResult.success(WfThreadLocalContext.openLog);
    }

    @GetMapping("/fixFlowAnalysisData")
    @Deprecated
    public WeaResult fixFlowAnalysisData(@RequestParam(name="requestIds") String requestIds,@RequestParam(name="isDebug") boolean isDebug) {
        // A null or empty id string returns success with an empty map, not the list that the
        // normal path returns.
        if(StringUtils .isEmpty(requestIds)){
            return WeaResult.success(new HashMap<>());
        }
        // Splits on commas and converts each piece to Long with Hutool, so "101,102" becomes [101,
        // 102].
        List<Long> requestIdList = Convert.toList(Long.class,requestIds.split(","));
        RequestFLowAnalysisServiceImpl service = ServiceUtil.getService(RequestFLowAnalysisServiceImpl.class, OrgUtil.getCurrentUser());
        // isDebug is passed straight to the service, and its list of strings becomes the response
        // data.
        List<String> data =  service.fixFlowAnalysisData(requestIdList,isDebug);
        return WeaResult.success(data);
    }

    @GetMapping("/fixFlowAnalysisArriveTimeData")
    @Deprecated
    public WeaResult fixFlowAnalysisArriveTimeData(@RequestParam(name="requestIds") String requestIds,@RequestParam(name="isDebug") boolean isDebug) {
        // Same empty-input rule as fixFlowAnalysisData.
        if(StringUtils .isEmpty(requestIds)){
            return WeaResult.success(new HashMap<>());
        }
        // Same comma parsing as fixFlowAnalysisData.
        List<Long> requestIdList = Convert.toList(Long.class,requestIds.split(","));
        RequestFLowAnalysisServiceImpl service = ServiceUtil.getService(RequestFLowAnalysisServiceImpl.class, OrgUtil.getCurrentUser());
        // Only the service method differs from fixFlowAnalysisData; here it is the arrive-time
        // repair.
        List<String> data =  service.fixFlowAnalysisArriveTimeData(requestIdList,isDebug);
        return WeaResult.success(data);
    }
}
