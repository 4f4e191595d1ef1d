/*
 * Exposes workflow request operations over HTTP: circulation and its recall, transfer (turnTodo),
 * forwarding and its recall, consultation transfer, stop/open/cancel, read marking, overtime
 * settings, supervision, custom creation, batch operations and receiver counting. Each endpoint
 * turns the request into a parameter entity and hands it to a service. No service is held in a
 * field; each endpoint calls a getter that asks ServiceUtil for the implementation class together
 * with the user from OrgUtil.getCurrentUser(), so the service is obtained per call. The transfer
 * getter can substitute a test or part-time user. Endpoints that also take raw body and query maps
 * pass them and the typed entity to RequestParamUtil.setExpendParam before delegating, and the
 * only shared state is the static logger.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.batch.BatchArchiveEntity;
import com.zalmevel.workflow.common.entity.core.batch.BatchConsultEntity;
import com.zalmevel.workflow.common.entity.core.batch.BatchTurnTodoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorTypeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestReadEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestSubmitConfirmParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUpdateFlowSysInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateConfigEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.RequestCirculateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.ForwardConfigEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.RequestForwardParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOverTimeSetParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.flow.customCreateFlow.CustomCreateFlowEntity;
import com.zalmevel.workflow.core.entity.flow.customCreateMsg.CustomCreateMsgEntity;
import com.zalmevel.workflow.core.entity.flow.supervise.BatchSuperviseParamEntity;
import com.zalmevel.workflow.core.entity.flow.supervise.SuperviseParamEntity;
import com.zalmevel.workflow.core.entity.operate.RequestTurnTodoEntity;
import com.zalmevel.workflow.core.services.CustomCreateFlowAndMsgService;
import com.zalmevel.workflow.core.services.RequestBatchOperateService;
import com.zalmevel.workflow.core.services.RequestCirculateService;
import com.zalmevel.workflow.core.services.RequestConsulTurnTodoService;
import com.zalmevel.workflow.core.services.RequestFlowSCOService;
import com.zalmevel.workflow.core.services.RequestForwardService;
import com.zalmevel.workflow.core.services.RequestOperateService;
import com.zalmevel.workflow.core.services.RequestOvertimeService;
import com.zalmevel.workflow.core.services.RequestSubmitConfirmService;
import com.zalmevel.workflow.core.services.RequestSuperviseService;
import com.zalmevel.workflow.core.services.RequestTurnTodoService;
import com.zalmevel.workflow.core.services.impl.CustomCreateFlowAndMsgServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestBatchOperateServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestCirculateServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestConsulTurnTodoServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestFlowSCOServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestForwardServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestOperateServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestOvertimeServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestSubmitConfirmServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestSuperviseServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestTurnTodoServiceImpl;
import com.zalmevel.workflow.core.services.impl.limitreceiver.RequestLimitReceiverServiceImpl;
import com.zalmevel.workflow.core.services.limitreceiver.RequestLimitReceiverService;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The four path prefixes map the same endpoints under a plain route, an app route and module or
 * module/child-module routes; the {module} and {childmodule} variables are matched but no method
 * here reads them.
 */
@Api("流程流转操作接口")
@RestController
@RequestMapping({"/api/workflow/core/flowoperate", "/api/app/workflow/core/flowoperate", "/api/{module}/workflow/core/flowoperate", "/api/{module}/{childmodule}/workflow/core/flowoperate"})
public class RequestFlowOperateController {


    // Static logger, used only by getForwardConfig and calculateReceiverNum when they turn an
    // exception into a failure result.
    private static Logger logger = LoggerFactory.getLogger(RequestFlowOperateController.class);

    /**
     * 获取传阅设置
     * @param requestParam {requestid：0:流程id}
     * @return 传阅设置
     */
    @GetMapping(value = "/getCirculateConfig")
    @ApiOperation("获取传阅设置")
    public WeaResult<CirculateConfigEntity> getCirculateConfig(@RequestParam Map<String ,Object > requestParam){

        // Query parameters arrive in a raw map, so they are converted into the typed base entity
        // before the service sees them; getForwardConfig and getReceiverAllowAllConfig use the
        // same conversion.
        RequestBaseParamEntity requestBaseParam = RequestParamUtil.toRequestBaseParam(requestParam);
        // The service result is wrapped in a success result with no catch, so any exception from
        // the service propagates out of the controller.
        return WeaResult.success(getCirculateService().getCirculateConfig(requestBaseParam));

    }

    /**
     * 执行传阅
     * @param circulateParam 传阅参数
     * @return 执行结果
     */
    @PostMapping(value = "/circulate")
    @ApiOperation("传阅")
    public RequestOperationResultEntity doCirculate(@RequestBody RequestCirculateParamEntity circulateParam,
                                                    @RequestBody Map<String ,Object > bodyParam,
                                                    @RequestParam Map<String, Object> queryParam){

        // The same request body is declared twice, once as the typed entity and once as a raw map.
        // Both maps and the entity go to setExpendParam before delegation, so whatever it places
        // on the entity is present when doCirculate reads it.
        RequestParamUtil.setExpendParam(circulateParam,bodyParam,queryParam);
        // The service's own operation result is returned as is, not wrapped in WeaResult.
        return getCirculateService().doCirculate(circulateParam);

    }


    /**
     * 执行传阅收回
     * @param circulateBackParam 传阅参数
     * @return 执行结果
     */
    @PostMapping(value = "/doCirculateBack")
    @ApiOperation("传阅收回接口")
    public RequestOperationResultEntity doCirculateBack(@RequestBody CirculateBackParamEntity circulateBackParam){

        // Recall takes only the body entity, with no extension maps; forward recall reuses this
        // same parameter type.
        return getCirculateService().doCirculateBack(circulateBackParam);
    }



    /**
     * 获取传阅收回数据
     */
    @PostMapping(value = "/getCirculateBackListData")
    @ApiOperation("传阅收回数据")
    public WeaResult<WeaTable> getCirculateBackListData(@RequestBody Map<String, Object>requestParamData){
        // The body map goes to the service unconverted, so the service decides which keys drive
        // the table query.
        return WeaResult.success(getCirculateService().getCirculateBackListData(requestParamData));
    }

    /**
     * 获取传阅收回条件数据
     * @param requestParam 请求参数
     */
    @GetMapping(value = "/getCirculateBackSearchAd")
    @ApiOperation("传阅收回条件数据")
    public WeaResult<WeaSearchCondition> getCirculateBackSearchAd(@RequestParam Map<String, Object> requestParam){
        // Returns the search conditions for filtering the circulate-recall list; the query map is
        // passed through unchanged.
        return WeaResult.success(getCirculateService().getCirculateBackSearchAd(requestParam));
    }

    /**
     * 更新流程系统字段
     * @param paramData 参数
     * @return 执行结果
     */
    @PostMapping(value = "/updateFlowSysInfo")
    @ApiOperation("更新流程系统字段")
    public RequestOperationResultEntity updateFlowSysInfo(@RequestBody RequestUpdateFlowSysInfoEntity paramData){
        // Delegates to the general operate service, which is resolved for the current user on
        // every call.
        return getOperateService().updateFlowSysInfo(paramData);
    }

    /**
     * 传阅执行方法
     * @return 传阅接口
     */

    private RequestCirculateService getCirculateService(){
        // Resolves the circulation implementation for the current user each time it is called;
        // nothing is cached between requests.
        return (RequestCirculateService) ServiceUtil.getService(RequestCirculateServiceImpl.class,OrgUtil.getCurrentUser());
    }

    /**
     * 执行转办
     * @param turnTodoParam 转办参数实体
     * @return 转办结果
     */
    @PostMapping(value = "/doTurnTodo")
    @ApiOperation("转办功能接口")
    public RequestOperationResultEntity doTurnTodo(@RequestBody RequestTurnTodoEntity turnTodoParam,
                                                   @RequestBody Map<String ,Object > bodyParam,
                                                   @RequestParam Map<String, Object> queryParam){

        // 设置拓展属性
        RequestParamUtil.setExpendParam(turnTodoParam,bodyParam,queryParam);
        // Uses the getter overload that takes the entity, so the service may be requested for a
        // test or part-time identity rather than the logged-in one. The identity is chosen after
        // setExpendParam has already run on the entity.
        return getTurnTodoService(turnTodoParam).turnTodo(turnTodoParam);
    }


    /**
     * 获取转办设置
     * @param requestBaseParam 请求参数
     * @return 转办设置信息
     */
    @PostMapping(value = "/getTurnTodoConfig")
    @ApiOperation("转办设置接口")
    public RequestOperationResultEntity getTurnTodoConfig(@RequestBody RequestBaseParamEntity requestBaseParam){

        // Uses the no-argument overload, so the configuration is always loaded for the logged-in
        // user, even when a later doTurnTodo call switches to a test or part-time identity.
        return getTurnTodoService().getTurnTodoConfig(requestBaseParam);
    }

    /**
     * 已读操作接口
     * @param requestRead 已读实体
     * @return 已读结果
     */
    @PostMapping(value = "/doRead")
    @ApiOperation("已读操作")
    public RequestOperationResultEntity doRead(@RequestBody RequestReadEntity requestRead){

        // Marks a single read; the batch variant below takes a list of the same entity type.
        return getOperateService().doRead(requestRead);
    }

    /**
     * 批量已读操作接口
     * @param requestParam 已读实体集合
     * @return 已读结果
     */
    @PostMapping(value = "/doBatchRead")
    @ApiOperation("批量已读操作")
    public RequestOperationResultEntity doBatchRead(@RequestBody List<RequestReadEntity> requestParam){
        // The whole list goes to one service call, so handling of an empty list or a failing item
        // is left to the service.
        return getOperateService().doBatchRead(requestParam);
    }

    /**
     * 获取转发设置
     * @param requestParam 请求参数
     * @return 转发设置信息
     */
    @GetMapping(value = "/getForwardConfig")
    @ApiOperation("加载转发设置")
    public WeaResult<ForwardConfigEntity> getForwardConfig(@RequestParam Map<String ,Object > requestParam){
        // The conversion sits outside the try block, so a failure while converting parameters is
        // not caught by the handler below.
        RequestBaseParamEntity requestBaseParam = RequestParamUtil.toRequestBaseParam(requestParam);
        try {
            // Only the service call and the wrapping are guarded.
            return WeaResult.success(getForwardService().getForwardConfig(requestBaseParam));
        } catch (Exception e) {
            // Logs the full stack trace, while the client gets a fixed message without exception
            // details; loadOvertime instead returns the exception message.
            logger.error("load forward config error",e);
            return WeaResult.fail("load forward config error");
        }
    }

    /**
     * 加载是否允许所有人设置
     * @param requestParam 请求参数
     */
    @GetMapping(value = "/getReceiverAllowAllConfig")
    @ApiOperation("加载是否允许所有人设置")
    public WeaResult<Object> getReceiverAllowAllConfig(@RequestParam Map<String ,Object > requestParam){
        // Uses the same query-to-entity conversion as getForwardConfig but has no catch, so errors
        // propagate.
        RequestBaseParamEntity requestBaseParam = RequestParamUtil.toRequestBaseParam(requestParam);
        return WeaResult.success(getForwardService().getReceiverAllowAllConfig(requestBaseParam));
    }

    /**
     * 执行转发
     * @param forwardParam 转发参数
     * @param bodyParam 拓展属性
     * @param queryParam 拓展属性
     * @return 执行结果
     */
    @PostMapping(value = "/forward")
    @ApiOperation("转发功能接口")
    public RequestOperationResultEntity doForward(@RequestBody RequestForwardParamEntity forwardParam,
                                                  @RequestBody Map<String ,Object > bodyParam,
                                                  @RequestParam Map<String, Object> queryParam){

        // 设置拓展属性
        RequestParamUtil.setExpendParam(forwardParam,bodyParam,queryParam);
        // A single forward returns the service's operation result directly, while batchForward
        // below wraps a map in WeaResult.
        return getForwardService().doForward(forwardParam);
    }

    /**
     * 执行批量转发
     * @param forwardParam 转发参数
     * @param bodyParam 拓展属性
     * @param queryParam 拓展属性
     * @return 执行结果
     */
    @PostMapping(value = "/batchForward")
    @ApiOperation("批量转发功能接口")
    public WeaResult<Map<String, Object>> batchForward(@RequestBody RequestForwardParamEntity forwardParam,
                                                       @RequestBody Map<String ,Object > bodyParam,
                                                       @RequestParam Map<String, Object> queryParam){

        // 设置拓展属性
        RequestParamUtil.setExpendParam(forwardParam,bodyParam,queryParam);
        // Uses the same parameter entity type as a single forward. The returned map is wrapped as
        // success whenever the service returns, whatever its contents.
        return WeaResult.success(getForwardService().batchForward(forwardParam));

    }

    /**
     * 执行转发收回
     * @param forwardBackParam 转发收回参数
     * @return 执行结果
     */
    @PostMapping(value = "/doForwardBack")
    @ApiOperation("转发收回接口")
    public RequestOperationResultEntity doForwardBack(@RequestBody CirculateBackParamEntity forwardBackParam){

        // Forward recall shares CirculateBackParamEntity with circulate recall but goes to the
        // forward service.
        return getForwardService().doForwardBack(forwardBackParam);
    }

    /**
     * 获取转发收回数据
     * @param requestParamData 请求参数
     * @return 转发收回数据
     */
    @PostMapping(value = "/getForwardBackListData")
    @ApiOperation("转发收回数据")
    public WeaResult<WeaTable> getForwardBackListData(@RequestBody Map<String, Object>requestParamData){

        // List rows and their count are served by separate endpoints that take the same kind of
        // body map; getForwardBackListTotal supplies the count.
        return WeaResult.success(getForwardService().getForwardBackListData(requestParamData));
    }



    /**
     * 获取转发收回列表总数
     * @param requestParamData 请求参数
     * @return 转发收回列表总数
     */
    @PostMapping(value = "/getForwardBackListTotal")
    @ApiOperation("转发收回列表总数")
    public WeaResult<Map<String, Object>> getForwardBackListTotal(@RequestBody Map<String, Object>requestParamData){

        // The service returns the count inside a map, which is wrapped as success.
        return WeaResult.success(getForwardService().getForwardBackListTotal(requestParamData));
    }


    /**
     * 获取转发收回条件数据
     * @param requestParam 请求参数
     * @return 转发收回条件数据
     */
    @GetMapping(value = "/getForwardBackSearchAd")
    @ApiOperation("转发收回条件数据")
    public WeaResult<WeaSearchCondition> getForwardBackSearchAd(@RequestParam Map<String, Object> requestParam){

        // The query map is passed straight through, mirroring getCirculateBackSearchAd for the
        // forward side.
        return WeaResult.success(getForwardService().getForwardBackSearchAd(requestParam));
    }

    /**
     * 获取转发服务类
     * @return 转发服务类
     */
    private RequestForwardService getForwardService(){

        // The current user is read on every call, so each request gets a service requested for
        // whoever is logged in at that moment.
        WeaUser user = OrgUtil.getCurrentUser();
        // getService is given the implementation class and its result is cast to the interface; a
        // class that does not implement it would fail here with a ClassCastException.
        return (RequestForwardService)ServiceUtil.getService(RequestForwardServiceImpl.class,user);
    }

    /**
     * 获取转办实现类
     * @return 转办实现类
     */
    private RequestTurnTodoService getTurnTodoService(RequestTurnTodoEntity paramData){
        // Starts from the logged-in user; it is replaced only when an entity is supplied.
        WeaUser user = OrgUtil.getCurrentUser();

        // 是否为兼职切换
        if(paramData != null){
            // Test mode takes precedence over part-time switching, because the identity type and
            // id are consulted only when isTest is false. For example, a test request carrying
            // both a test operate user id and an identity id uses only the test operate user id.
            if(paramData.isTest()){
                // 测试模式，有流程测试权限时转到目标用户上操作
                user = PartTimeJobUtil.getTestOperateUser(user, paramData.getTestOperateUserId());
            }else{
                // 转换兼职用户
                user = PartTimeJobUtil.getParttimeJobUser(user, paramData.getIdentityType(), paramData.getIdentityId());
            }
        }
        // The service is requested for whichever user the branches above settled on.
        return (RequestTurnTodoService)ServiceUtil.getService(RequestTurnTodoServiceImpl.class,user);
    }

    /**
     * 获取转办实现类
     * @return 转办实现类
     */
    private RequestTurnTodoService getTurnTodoService(){
        // With no entity there is no identity switch; getTurnTodoConfig is the caller.
        WeaUser user = OrgUtil.getCurrentUser();
        return (RequestTurnTodoService)ServiceUtil.getService(RequestTurnTodoServiceImpl.class,user);
    }

    /**
     * 获取意见征询转办的处理类
     * @return 意见征询的处理类
     */
    private RequestConsulTurnTodoService getConsulTurnTodoService(){
        // Consultation transfer always uses the logged-in user. Unlike getTurnTodoService it has
        // no test or part-time branch, even though consulTurnTodo receives the same
        // RequestTurnTodoEntity.
        WeaUser user = OrgUtil.getCurrentUser();
        return (RequestConsulTurnTodoService)ServiceUtil.getService(RequestConsulTurnTodoServiceImpl.class, user);
    }

    /**
     * 获取流程暂停、启用、撤销处理类
     * @return 处理类
     */
    private RequestFlowSCOService getSCOService(){
        // One service handles stop, open and cancel, resolved for the current user.
        WeaUser user = OrgUtil.getCurrentUser();
        return (RequestFlowSCOService) ServiceUtil.getService(RequestFlowSCOServiceImpl.class, user);
    }

    /**
     * 获取操作处理类
     */
    private RequestOperateService getOperateService(){
        // Shared by read marking, the system info update, node operator lookup, auto-approve
        // repair, batch forced archive and user lookup by type.
        return (RequestOperateService) ServiceUtil.getService(RequestOperateServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Resolves the submit-confirm implementation for the current user; getSubmitConfirmConfig is
    // its only caller.
    private RequestSubmitConfirmService getSubmitConfirmService(){
        WeaUser user = OrgUtil.getCurrentUser();
        return (RequestSubmitConfirmService) ServiceUtil.getService(RequestSubmitConfirmServiceImpl.class, user);
    }

    /**
     * 意见征询转办
     * @param turnTodoParam 转办参数
     * @param bodyParam 拓展参数
     * @param queryParam 拓展参数
     * @return 转办结果
     */
    @PostMapping(value = "/consulTurnTodo")
    @ApiOperation("意见征询转办")
    public RequestOperationResultEntity consulTurnTodo(@RequestBody RequestTurnTodoEntity turnTodoParam,
                                                       @RequestBody Map<String ,Object > bodyParam,
                                                       @RequestParam Map<String, Object> queryParam){

        // Extension maps are applied before delegating, as for a plain transfer.
        RequestParamUtil.setExpendParam(turnTodoParam, bodyParam, queryParam);
        // Delegates to consulTodo on the current user's service; no identity switch happens on
        // this path.
        return getConsulTurnTodoService().consulTodo(turnTodoParam);
    }



    /**
     * 意见征询转办设置信息
     * @param requestBaseParam 请求参数
     * @return 意见征询转办设置信息
     */
    @PostMapping(value = "/consulTurnTodoConfig")
    @ApiOperation("意见征询转办设置信息")
    public RequestOperationResultEntity consulTurnTodoConfig(@RequestBody RequestBaseParamEntity requestBaseParam){
        // Loads the consultation transfer settings for the logged-in user.
        return getConsulTurnTodoService().getConfig(requestBaseParam);
    }


    /**
     * 流程暂停接口
     * @param requestBaseParam 请求参数
     * @param bodyParam 拓展参数
     * @param queryParam 拓展参数
     * @return 流程暂停结果
     */
    @PostMapping(value = "/stop")
    @ApiOperation("流程暂停")
    public RequestOperationResultEntity stop(@RequestBody RequestOperateBaseParamEntity requestBaseParam,
                                             @RequestBody Map<String ,Object > bodyParam,
                                             @RequestParam Map<String, Object> queryParam){
        // Stop, open and cancel share one parameter type and the same preparation: the extension
        // maps go in first, then the matching method is called on the same service.
        RequestParamUtil.setExpendParam(requestBaseParam, bodyParam, queryParam);
        return getSCOService().stop(requestBaseParam);
    }

    /**
     * 流程启用接口
     * @param requestBaseParam 请求参数
     * @param bodyParam 拓展参数
     * @param queryParam 拓展参数
     * @return 流程启用结果
     */
    @PostMapping(value = "/open")
    @ApiOperation("流程启用")
    public RequestOperationResultEntity open(@RequestBody RequestOperateBaseParamEntity requestBaseParam,
                                             @RequestBody Map<String ,Object > bodyParam,
                                             @RequestParam Map<String, Object> queryParam){
        // Same preparation as stop, followed by the call to open.
        RequestParamUtil.setExpendParam(requestBaseParam, bodyParam, queryParam);
        return getSCOService().open(requestBaseParam);
    }

    /**
     * 流程撤销接口
     * @param requestBaseParam 请求参数
     * @param bodyParam 拓展参数
     * @param queryParam 拓展参数
     * @return 流程撤销结果
     */
    @PostMapping(value = "/cancel")
    @ApiOperation("流程撤销")
    public RequestOperationResultEntity cancel(@RequestBody RequestOperateBaseParamEntity requestBaseParam,
                                               @RequestBody Map<String ,Object > bodyParam,
                                               @RequestParam Map<String, Object> queryParam){
        RequestParamUtil.setExpendParam(requestBaseParam, bodyParam, queryParam);
        // Delegates to cancel and returns the result entity directly.
        return getSCOService().cancel(requestBaseParam);
    }

    // Overtime settings are saved and loaded through getService, the overtime service getter,
    // using the same parameter entity type for both.
    @PostMapping(value = "/saveOvertime")
    @ApiOperation("保存超时设置")
    public RequestOperationResultEntity saveOvertime(@RequestBody RequestOverTimeSetParamEntity overTimeSetParam) {
        // Exceptions from saving propagate, whereas loading below catches them.
        return getService().saveOvertime(overTimeSetParam);
    }

    @PostMapping(value = "/loadOvertime")
    @ApiOperation("加载超时设置")
    public WeaResult<Object> loadOvertime(@RequestBody RequestOverTimeSetParamEntity overTimeSetParam) {
        // Any exception from loading becomes a failure result carrying the exception's message,
        // and nothing is logged.
        try {
            return WeaResult.success(getService().loadOvertime(overTimeSetParam));
        }catch (Exception e) {
            return WeaResult.fail(e.getMessage());
        }
    }
    /**
     * 督办节点签字意见必填判断
     * @param requestViewParam 请求参数
     * 	requestId 流程id
     * 	nodeId 下一节点id
     */
    @PostMapping(value = "/getSuperviseSignInput")
    @ApiOperation("督办签字意见必填")
    public RequestOperationResultEntity getSuperviseSignInput(@RequestBody RequestViewParamEntity requestViewParam){
        // Delegates the check on whether a signature opinion is required to the supervise service
        // and returns its operation result unwrapped.
        return getSuperviseService().getSuperviseSignInput(requestViewParam);
    }

    /**
     * 快捷选人
     * @param requestViewParam 请求参数
     * 	requestId 流程id
     * 	nodeId 下一节点id
     * 	operatorType 操作人员目标类型：0 操作人，1 操作人明细， 2 岗位， 3 部门，4 角色
     * 	ids 操作人员目标id
     */
    @PostMapping(value = "/getNodeOperateData")
    @ApiOperation("快捷选人")
    public RequestOperationResultEntity getNodeOperateData(@RequestBody RequestViewNodeOperatorEntity requestViewParam){
        // Delegates to the general operate service, which interprets operatorType and ids.
        return getOperateService().getNodeOperateData(requestViewParam);
    }

    /**
     * 自动审批数据修复（修复节点无流转的数据）
     * @param params
     * 	 taskIds：流程任务
     * 	 requestIds ： 流程id
     * 	 workflowId ： 流程类型
     * 	 fixType : 修复类型：1 提交， 2 页面打开
     */
    @GetMapping(value = "/fixAutoApproveData")
    public Map<String, Object> fixAutoApproveExceptionData(@RequestParam Map<String ,Object > params) {

        // 处理导致的异常数据
        return getOperateService().fixAutoApproveExceptionData(params);
    }


    /**
     *  获取提交确认
     */
    @PostMapping(value = "/submitConfirmConfig")
    @ApiOperation("提交确认")
    public RequestOperationResultEntity getSubmitConfirmConfig(@RequestBody RequestSubmitConfirmParamEntity requestBaseParam){
        // Resolves a submit-confirm service for the current user and returns its result unwrapped.
        return getSubmitConfirmService().getSubmitConfirmConfig(requestBaseParam);
    }

    /**
     * 加载督办设置
     * @param requestBaseParam 请求参数
     * 	requestId 流程id
     */
    @PostMapping(value = "/loadSuperviseSet")
    @ApiOperation("加载督办设置")
    public WeaResult<Object> loadSuperviseSet(@RequestBody RequestOperateBaseParamEntity requestBaseParam){
        // The loaded settings are wrapped as success with an Object type, so their shape is set by
        // the supervise service.
        return WeaResult.success(getSuperviseService().loadSuperviseSet(requestBaseParam));
    }


    /**
     * 执行督办
     * @param superviseParam 请求参数
     * 	requestId 流程id
     * 	nodeId 下一节点id
     */
    @PostMapping(value = "/doSupervise")
    @ApiOperation("流程督办")
    public RequestOperationResultEntity doSupervise(@RequestBody SuperviseParamEntity superviseParam,
                                                    @RequestBody Map<String ,Object > bodyParam,
                                                    @RequestParam Map<String, Object> queryParam){
        // Single supervision applies the extension maps before delegating; batchSupervise below
        // does not.
        RequestParamUtil.setExpendParam(superviseParam, bodyParam, queryParam);
        return getSuperviseService().doSupervise(superviseParam);
    }


    /**
     * 批量流程督办
     * @param batchSuperviseParam  批量督办参数
     */
    @PostMapping(value = "/batchSupervise")
    @ApiOperation("批量流程督办")
    public RequestOperationResultEntity batchSupervise(@RequestBody BatchSuperviseParamEntity batchSuperviseParam){
        // Batch supervision takes only the body entity, with no extension maps.
        return getSuperviseService().batchSupervise(batchSuperviseParam);
    }


    /**
     * 创建自定义流程接口
     */
    @PostMapping(value = "/createCustomFlow")
    @ApiOperation("创建自定义流程")
    public WeaResult<Object> createCustomFlow(@RequestBody CustomCreateFlowEntity createFlowEntity){
        // The custom-create service already returns a WeaResult, so its result is passed through
        // without wrapping.
        return getCustomCreateService().createCustomFlow(createFlowEntity);
    }

    /**
     * 加载自定义新建短信设置
     */
    @PostMapping(value = "/loadCreateMsgSet")
    @ApiOperation("加载自定义新建短信设置")
    public WeaResult<Object> loadCreateMsgSet(@RequestBody CustomCreateMsgEntity createMsgEntity){
        // Uses the same service as createCustomFlow and passes its result through as returned.
        return getCustomCreateService().loadCreateMsgSet(createMsgEntity);
    }



    /**
     * 批量流程强制归档
     * @param requestids 流程id
     */
    @PostMapping(value = "/doBatchForceOver")
    @ApiOperation("监控列表批量强制归档接口")
    public WeaResult<Object>  doBatchForceOver(@RequestParam(value = "requestids", defaultValue = "")String requestids) {

        // When requestids is absent, Spring supplies the declared default rather than null, so the
        // service never receives null here. The ids come from a request parameter even though the
        // endpoint is a POST.
        return WeaResult.success(getOperateService().doBatchForceOver(requestids));
    }


    /**
     * 根据部门、分部、所有人获取对应用户
     */
    @PostMapping(value = "/getAllUserByType")
    @ApiOperation(value = "根据部分、分部、所有人获取对应用户")
    public WeaResult<Map<String, Object>> getAllUserByTypeAndId(@RequestBody RequestOperatorTypeEntity paramEntity) {
        // Looks up the users for a department, subcompany or everyone through the operate service
        // and wraps the result as success.
        return WeaResult.success(getOperateService().getAllUserByTypeAndId(paramEntity));
    }




    // Batch transfer, consultation and archive all follow the same steps: bind the body to both a
    // batch entity and a raw map, apply setExpendParam, then wrap the batch service's map result
    // as success.
    @PostMapping(value = "/batchTurnTodo")
    @ApiOperation(value = "流程批量转办接口")
    public WeaResult<Map<String,Object>> batchTurnTodo(@RequestBody BatchTurnTodoEntity batchTurnTodo,@RequestBody Map<String ,Object > bodyParam,
                                                       @RequestParam Map<String, Object> param) {

        RequestParamUtil.setExpendParam(batchTurnTodo, bodyParam, param);
        // Unlike doTurnTodo, this path makes no test or part-time identity switch; the batch
        // service is resolved for the logged-in user.
        return WeaResult.success(getBatchOperateService().batchTurnTodo(batchTurnTodo));
    }

    @PostMapping(value = "/batchConsult")
    @ApiOperation(value = "流程批量意见征询接口")
    public WeaResult<Map<String, Object>> batchConsult(@RequestBody BatchConsultEntity batchConsult, @RequestBody Map<String ,Object > bodyParam,
                                                       @RequestParam Map<String, Object> param) {

        // Extension maps are applied before the batch consultation call.
        RequestParamUtil.setExpendParam(batchConsult, bodyParam, param);
        return WeaResult.success(getBatchOperateService().batchConsult(batchConsult));
    }



    // doBatchForceOver above is a separate archive path: it takes ids as a single request
    // parameter and goes to the operate service instead of the batch service.
    @PostMapping(value = "/batchArchive")
    @ApiOperation(value = "流程批量强制归档接口")
    public WeaResult<Map<String, Object>> batchArchive(@RequestBody BatchArchiveEntity batchArchive,@RequestBody Map<String ,Object > bodyParam,
                                                       @RequestParam Map<String, Object> param) {
        // Extension maps are applied before the batch archive call.
        RequestParamUtil.setExpendParam(batchArchive, bodyParam, param);
        return WeaResult.success(getBatchOperateService().batchArchive(batchArchive));
    }

    // Public getter resolved per call for the current user; the three batch endpoints use it.
    public RequestBatchOperateService getBatchOperateService(){
        return (RequestBatchOperateService) ServiceUtil.getService(RequestBatchOperateServiceImpl.class, OrgUtil.getCurrentUser());
    }

    // Resolved per call for the current user; both custom creation endpoints go through it.
    public CustomCreateFlowAndMsgService getCustomCreateService(){
        return (CustomCreateFlowAndMsgService) ServiceUtil.getService(CustomCreateFlowAndMsgServiceImpl.class,OrgUtil.getCurrentUser());
    }

    // Used by the signature check, settings loading, and single and batch supervision.
    public RequestSuperviseService getSuperviseService(){
        return (RequestSuperviseService)ServiceUtil.getService(RequestSuperviseServiceImpl.class,OrgUtil.getCurrentUser());
    }

    // Despite its generic name, this getter resolves the overtime service; saveOvertime and
    // loadOvertime are its only callers.
    public RequestOvertimeService getService(){
        return (RequestOvertimeService) ServiceUtil.getService(RequestOvertimeServiceImpl.class,OrgUtil.getCurrentUser());
    }

    // Counts receivers for forward-like operations; the body map goes to the limit-receiver
    // service unchanged.
    @PostMapping(value = "/calculateReceiverNum")
    @ApiOperation("计算转发等操作的接收人数量")
    public WeaResult<Map<String, Object>> calculateReceiverNum(@RequestBody Map<String ,Object> requestParam) {
        try {
            // The whole service call is inside the try block, so any exception from it becomes a
            // failure result.
            return WeaResult.success(getLimitReceiverService().calculateReceiverNum(requestParam));
        } catch (Exception e) {
            // Logs with the stack trace and returns a fixed message, as getForwardConfig does.
            logger.error("calculate receiverNum error",e);
            return WeaResult.fail("calculate receiverNum error");
        }
    }

    // Resolves the limit-receiver service for the current user on each call; calculateReceiverNum
    // is its only caller.
    private RequestLimitReceiverService getLimitReceiverService(){
        return (RequestLimitReceiverService)ServiceUtil.getService(RequestLimitReceiverServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
