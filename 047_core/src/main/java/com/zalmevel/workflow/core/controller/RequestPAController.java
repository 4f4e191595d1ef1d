/*
 * Exposes workflow request operations over HTTP by resolving an acting user for each call and
 * handing the call to a workflow service obtained for that user. Map-style endpoints merge query
 * parameters with an optional JSON body and read the user id from the merged map; most of them
 * wrap it case-insensitively first. Entity-style endpoints bind the body to a typed parameter
 * object and take the user id from one of its fields. The service's RequestPAResultEntity goes
 * back to the caller as is, except that the sub-request lookups validate their string ids first
 * and can return an error result without reaching a service. A few endpoints read a tenantKey
 * header so that a user id of exactly zero selects the tenant's robot account. Apart from its
 * logger, the controller holds no state between requests.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestOperateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiSubRequestEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiWfAgentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.entity.publicApi.OpenApiAssignParamEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultMessageEntity;
import com.zalmevel.workflow.core.services.RequestBatchPAService;
import com.zalmevel.workflow.core.services.RequestPAService;
import com.zalmevel.workflow.core.services.RequestRightPAService;
import com.zalmevel.workflow.core.services.impl.RequestBatchPAServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestPAServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestRightPAServiceImpl;

import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.lang.Nullable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@RestController
@RequestMapping({"/papi/workflow/core/paService", "/api/workflow/core/paService"})
public class RequestPAController {

    // The only field, so handlers share nothing across requests but this logger.
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    // Pattern shared by the map-style endpoints: query parameters arrive as a map, the JSON body
    // is optional, and the two are merged before the user is resolved and the call delegated. With
    // no body, bodyMap is null and only the query parameters are used.
    @RequestMapping("/v1/create")
    @ApiOperation("创建流程")
    public RequestPAResultEntity create(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        // Both maps are logged before the merge, so the log still shows which values came from the
        // query string and which from the body.
        log.info("create===param:{},bodyMap{}", param, bodyMap);
        // putAll lets a body value replace a query value stored under the identical key. For
        // example, ?userId=3 with the body {"userId":7} leaves 7.
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        // The wrap has to follow the merge. From here on, keys match regardless of case, so
        // getUser finds userId, USERID or userid alike, and the service receives the same view.
        // Keys that differ only in case collapse into one entry, and the value that survives
        // follows the iteration order of the merged map.
        param = new CaseInsensitiveMap(param);
        // Yields null when the id is missing, zero or negative, or when no user with a positive id
        // is found. Even a null user is still passed to ServiceUtil on the next line.
        WeaUser user = getUser(param);
        // The service is fetched on each request rather than held in a field, so it is obtained
        // together with this call's own user.
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.create(param);
    }

    // Same merge and lookup as create. Because no tenantKey header is read here, a user id of zero
    // resolves no user, whereas submitRequest would switch to the robot account in that case.
    @RequestMapping("/v1/submit")
    @ApiOperation("创建流程")
    public RequestPAResultEntity submit(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("submit===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.submit(param);
    }

    // From here through getForecastResult, the handlers differ only in the service method they
    // call. Nothing in the merged map is inspected here apart from the user id.
    @RequestMapping("/v1/getRequestOperatorInfo")
    @ApiOperation("获取流转数据")
    public RequestPAResultEntity getRequestOperatorInfo(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("getRequestOperatorInfo===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.getRequestOperatorInfo(param);
    }

    @RequestMapping("/v1/doIntervenor")
    @ApiOperation("干预接口")
    public RequestPAResultEntity doIntervenor(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("doIntervenor===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.doIntervenor(param);
    }

    @RequestMapping("/v1/deleteRequest")
    @ApiOperation("删除流程")
    public RequestPAResultEntity deleteRequest(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("deleteRequest===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.deleteRequest(param);
    }

    @RequestMapping("/v1/doForceDrawBack")
    @ApiOperation("强制收回")
    public RequestPAResultEntity doForceDrawBack(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("doForceDrawBack===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.doForceDrawBack(param);
    }

    @RequestMapping("/v1/doForceOver")
    @ApiOperation("强制归档")
    public RequestPAResultEntity doForceOver(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("doForceOver===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.doForceOver(param);
    }

    @RequestMapping("/v1/getRequestLog")
    @ApiOperation("获取签字意见")
    public RequestPAResultEntity getRequestLog(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("getRequestLog===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.getRequestLog(param);
    }

    @RequestMapping("/v1/getWorkflowRequest")
    @ApiOperation("获取流程信息")
    public RequestPAResultEntity getWorkflowRequest(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("getWorkflowRequest===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.getWorkflowRequest(param);
    }

    @RequestMapping("/v1/getRequestStatus")
    @ApiOperation("获取流程状态")
    public RequestPAResultEntity getRequestStatus(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("getRequestStatus===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.getRequestStatus(param);
    }

    @RequestMapping("/v1/withdrawRequest")
    @ApiOperation("流程撤回")
    public RequestPAResultEntity withdrawRequest(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("withdrawRequest===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.withdrawRequest(param);
    }

    @RequestMapping("/v1/saveRequestLog")
    @ApiOperation("保存签字意见")
    public RequestPAResultEntity saveRequestLog(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("saveRequestLog===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.saveRequestLog(param);
    }

    @RequestMapping("/v1/getRequestResources")
    @ApiOperation("获取相关资源")
    public RequestPAResultEntity getRequestResources(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("getRequestResources===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.getRequestResources(param);
    }

    // Calls paService.create, the same method as /v1/create, so the two paths behave alike for the
    // same parameters.
    @RequestMapping("/v1/doCreateRequest")
    @ApiOperation("创建流程")
    public RequestPAResultEntity doCreateRequest(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("doCreateRequest===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.create(param);
    }

    // Separate from /v1/getRequestLog: each path calls its own service method even though both
    // receive the same kind of merged map.
    @RequestMapping("/v1/getWorkflowRequestLogs")
    @ApiOperation("流程签字意见")
    public RequestPAResultEntity getWorkflowRequestLogs(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("getWorkflowRequestLogs===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.getWorkflowRequestLogs(param);
    }

    // Calls the same submit as /v1/submit, but resolves the user through the tenant-aware
    // overload. With a user id of 0 and a non-empty tenantKey header, the tenant's robot account
    // is used. Because of @Nullable the header may be absent, leaving tenantKey null and the plain
    // lookup in force.
    @RequestMapping("/v1/submitRequest")
    @ApiOperation("提交")
    public RequestPAResultEntity submitRequest(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap, @Nullable @RequestHeader("tenantKey") String tenantKey) {
        log.info("submitRequest===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        // Example: ?userId=0 plus a tenantKey header gives the robot user. ?userId=0 with no
        // header falls through to getUser(Map) and yields null. ?userId=8 looks up user 8 whatever
        // the header says.
        WeaUser user = getUser(param, tenantKey);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.submit(param);
    }

    // Shares the tenant-aware lookup of submitRequest, so a zero user id combined with a tenantKey
    // header rejects as the tenant's robot.
    @RequestMapping("/v1/rejectRequest")
    @ApiOperation("退回")
    public RequestPAResultEntity rejectRequest(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap, @Nullable @RequestHeader("tenantKey") String tenantKey) {
        log.info("rejectRequest===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param, tenantKey);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.rejectRequest(param);
    }

    @RequestMapping("/v1/getRequestFlowChart")
    @ApiOperation("获取流程图uri")
    public RequestPAResultEntity getRequestFlowChart(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("getRequestFlowChart===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.getRequestFlowChart(param);
    }

    @RequestMapping("/v1/getRequestNextOperator")
    @ApiOperation("获取下一节点操作者")
    public RequestPAResultEntity getRequestNextOperator(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("rejectRequest===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.getRequestNextOperator(param);
    }

    @RequestMapping("/v1/minusOperator")
    @ApiOperation("减审")
    public RequestPAResultEntity minusOperator(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("minusOperator===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.minusOperator(param);
    }

    @RequestMapping("/v1/dynamicCreateFreeNode")
    @ApiOperation("动态生成自由节点加签")
    public RequestPAResultEntity dynamicCreateFreeNode(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("minusOperator===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.dynamicCreateFreeNode(param);
    }

    @RequestMapping("/v1/serialCreateFreeNode")
    @ApiOperation("多节点接口加签（无分叉，定制）")
    public RequestPAResultEntity serialCreateFreeNode(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("minusOperator===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.serialCreateFreeNode(param);
    }

    @RequestMapping("/v1/getSerialFreeNode")
    @ApiOperation("获取自由节点数据（无分叉，定制）")
    public RequestPAResultEntity getSerialFreeNode(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("minusOperator===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.getSerialFreeNode(param);
    }

    @RequestMapping("/v1/getRequestChart")
    @ApiOperation("获取前台流程")
    public RequestPAResultEntity getRequestChart(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("create===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.getRequestChart(param);
    }

    @RequestMapping("/v1/getForecastResult")
    @ApiOperation("获取智能预测数据")
    public RequestPAResultEntity getForecastResult(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("create===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.getForecastResult(param);
    }

    // Unlike the endpoints above, the merged map is not wrapped case-insensitively. getUser
    // therefore reads the exact key userId and tries userid only when that first parse is
    // negative. A caller sending USERID resolves no user, and the service receives the keys in
    // their original case.
    @PostMapping("/v1/newAgent")
    @ApiOperation("新建委托信息")
    public RequestPAResultEntity newAgent(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("newAgent===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.newAgent(param);
    }

    // Same unwrapped map as newAgent, so key case matters for the user lookup here as well.
    @PostMapping("/v1/recoverAgent")
    @ApiOperation("收回委托信息")
    public RequestPAResultEntity recoverAgent(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("create===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        WeaUser user = getUser(param);
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, user);
        return paService.recoverAgent(param);
    }

    // Body-bound endpoints: the body is required here because required defaults to true, and
    // Spring maps it onto OpenApiRequestOperateParamEntity. The user comes from its userId, or
    // from userid when userId is null.
    @PostMapping("/v1/addSignOperator")
    @ApiOperation("加审")
    public RequestPAResultEntity addSignOperator(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        // Resolving the user can also write userid into the entity's userId, so the service called
        // next sees the copied value.
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.addSignOperator(paramEntity);
    }

    @PostMapping("/v1/manualCC")
    @ApiOperation("抄送")
    public RequestPAResultEntity manualCC(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.manualCC(paramEntity);
    }

    @PostMapping("/v1/forward")
    @ApiOperation("转发")
    public RequestPAResultEntity forward(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.forward(paramEntity);
    }

    @PostMapping("/v1/circulate")
    @ApiOperation("传阅")
    public RequestPAResultEntity circulate(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.circulate(paramEntity);
    }

    @PostMapping("/v1/consul")
    @ApiOperation("意见征询")
    public RequestPAResultEntity consul(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.consul(paramEntity);
    }

    // Reuses the consul service method, with consulOpenSelectNode forced to true before the
    // service is fetched. The flag is therefore set whatever the body said, while /v1/consul
    // leaves it as bound from the body.
    @PostMapping("/v1/consulWithNode")
    @ApiOperation("指定节点意见征询")
    public RequestPAResultEntity consulWithNode(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        paramEntity.setConsulOpenSelectNode(true);
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.consul(paramEntity);
    }

    @PostMapping("/v1/manualAgentRequest")
    @ApiOperation("委托")
    public RequestPAResultEntity manualAgentRequest(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.manualAgentRequest(paramEntity);
    }

    @PostMapping("/v1/doTurnTodo")
    @ApiOperation("转办")
    public RequestPAResultEntity doTurnTodo(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.doTurnTodo(paramEntity);
    }

    @PostMapping("/v1/requestSupervise")
    @ApiOperation("催办")
    public RequestPAResultEntity requestSupervise(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.requestSupervise(paramEntity);
    }

    @PostMapping("/v1/getForwardBackListData")
    @ApiOperation("获取转发列表")
    public RequestPAResultEntity getForwardBackListData(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.getForwardBackListData(paramEntity);
    }

    @PostMapping("/v1/doForwardBack")
    @ApiOperation("转发收回")
    public RequestPAResultEntity doForwardBack(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.doForwardBack(paramEntity);
    }

    @PostMapping("/v1/getCirculateBackListData")
    @ApiOperation("获取传阅列表")
    public RequestPAResultEntity getCirculateBackListData(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.getCirculateBackListData(paramEntity);
    }

    @PostMapping("/v1/doCirculateBack")
    @ApiOperation("传阅收回")
    public RequestPAResultEntity doCirculateBack(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.doCirculateBack(paramEntity);
    }

    @PostMapping("/v1/rejectApply")
    @ApiOperation("退回申请")
    public RequestPAResultEntity rejectApply(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.rejectApply(paramEntity);
    }

    @PostMapping("/v1/refuseRejectApply")
    @ApiOperation("拒绝退回申请")
    public RequestPAResultEntity refuseRejectApply(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.refuseRejectApply(paramEntity);
    }

    @PostMapping("/v1/agreeRejectApply")
    @ApiOperation("同意退回申请")
    public RequestPAResultEntity agreeRejectApply(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.agreeRejectApply(paramEntity);
    }

    @PostMapping("/v1/consulOver")
    @ApiOperation("结束征询")
    public RequestPAResultEntity consulOver(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.consulOver(paramEntity);
    }

    @PostMapping("/v1/consulBack")
    @ApiOperation("征询收回")
    public RequestPAResultEntity consulBack(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.consulBack(paramEntity);
    }

    @PostMapping("/v1/getConsulBackList")
    @ApiOperation("获取征询列表")
    public RequestPAResultEntity getConsulBackList(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.getConsulBackList(paramEntity);
    }

    @PostMapping("/v1/consulTurnTodo")
    @ApiOperation("征询转办")
    public RequestPAResultEntity consulTurnTodo(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.consulTurnTodo(paramEntity);
    }

    @PostMapping("/v1/consulReply")
    @ApiOperation("征询回复")
    public RequestPAResultEntity consulReply(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.consulReply(paramEntity);
    }

    @PostMapping("/v1/getNextNodeInfo")
    @ApiOperation("获取下一节点信息")
    public RequestPAResultEntity getNextNodeInfo(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.getNextNodeInfo(paramEntity);
    }

    @PostMapping("/v1/getNodeNotOperator")
    @ApiOperation("获取节点未操作者")
    public RequestPAResultEntity getNodeNotOperator(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.getNodeNotOperator(paramEntity);
    }

    // Validation runs before any service lookup. A missing or non-numeric mainRequestId or
    // userIdStr, or a userIdStr that resolves to no user, returns the error result without calling
    // the service.
    @PostMapping("/v1/getSubRequestByMainRequestId")
    @ApiOperation("通过主流程requestId查询子流程")
    public RequestPAResultEntity getSubRequestByMainRequestId(@RequestBody OpenApiSubRequestEntity paramEntity) {

        // A null result means every check passed, and a non-null one is returned to the caller
        // unchanged.
        RequestPAResultEntity check = checkParamEntity(paramEntity.getMainRequestId(), paramEntity.getUserIdStr(), "mainRequestId");
        if (check != null) {
           return check;
        }

        // The user is resolved again from userIdStr, because checkParamEntity reports success only
        // as null and does not hand back the user it found.
        RequestPAService service = ServiceUtil.getService(RequestPAServiceImpl.class, getUser(paramEntity));

        return service.getSubRequestByMainRequestId(paramEntity);
    }

    @PostMapping("/v1/getMainRequestBySubRequestId")
    @ApiOperation("通过子流程流程requestId查询主流程")
    public RequestPAResultEntity getMainRequestBySubRequestId(@RequestBody OpenApiSubRequestEntity paramEntity) {

        // Same checks as the main-request lookup, but here the required id is subRequestId, and
        // the error texts name it.
        RequestPAResultEntity check = checkParamEntity(paramEntity.getSubRequestId(), paramEntity.getUserIdStr(), "subRequestId");
        if (check != null) {
            return check;
        }

        RequestPAService service = ServiceUtil.getService(RequestPAServiceImpl.class, getUser(paramEntity));

        return service.getMainRequestBySubRequestId(paramEntity);
    }

    @PostMapping("/v1/getParallelRequestBySubRequestId")
    @ApiOperation("通过子流程requestId查询平行流程")
    public RequestPAResultEntity getParallelRequestBySubRequestId(@RequestBody OpenApiSubRequestEntity paramEntity) {

        // Also validated on subRequestId, the id this lookup starts from.
        RequestPAResultEntity check = checkParamEntity(paramEntity.getSubRequestId(), paramEntity.getUserIdStr(), "subRequestId");
        if (check != null) {
            return check;
        }

        RequestPAService service = ServiceUtil.getService(RequestPAServiceImpl.class, getUser(paramEntity));

        return service.getParallelRequestBySubRequestId(paramEntity);
    }

    @PostMapping("/v1/getSubRequestSetByWorkflowId")
    @ApiOperation("通过主流程workflowid查询所有的子流程设置")
    public RequestPAResultEntity getSubRequestSetByWorkflowId(@RequestBody OpenApiSubRequestEntity paramEntity) {

        // workflowId goes into checkParamEntity's requestId slot. A value such as "12a" fails the
        // numeric check, and the message names workflowId.
        RequestPAResultEntity check = checkParamEntity(paramEntity.getWorkflowId(), paramEntity.getUserIdStr(), "workflowId");
        if (check != null) {
            return check;
        }

        RequestPAService service = ServiceUtil.getService(RequestPAServiceImpl.class, getUser(paramEntity));

        return service.getSubRequestSetByWorkflowId(paramEntity);
    }

    @PostMapping("/v1/saveFormData")
    @ApiOperation("保存表单数据")
    public RequestPAResultEntity saveFormData(@RequestBody OpenApiRequestOperateParamEntity paramEntity) {
        RequestRightPAService requestRightPAService = getRequestRightPAService(paramEntity);
        return requestRightPAService.saveFormData(paramEntity);
    }

    // Takes typed query parameters instead of a map. userid and requestId are required Longs, so
    // Spring rejects a request that lacks either or holds a non-numeric value before the method
    // runs. nodeId may be absent and is passed on as null.
    @RequestMapping("/v1/getLastNodeInfo")
    @ApiOperation("获取上一节点信息")
    public RequestPAResultEntity getLastNodeInfo(@RequestParam("userid") Long userId, @RequestParam("requestId") Long requestId, @RequestParam(name = "nodeId", required = false) @Nullable Long nodeId) {
        // The user from OrgUtil is passed on without the positive-id check that the getUser
        // overloads apply.
        RequestPAService paService = ServiceUtil.getService(RequestPAServiceImpl.class, OrgUtil.getUser(userId.longValue()));
        return paService.getLastNodeInfo(requestId, nodeId);
    }

    // The handler name differs from the mapped path. The user comes from the entity's userid, and
    // the tenant robot is used when that id is 0 and a tenantKey header is present.
    @RequestMapping("/v1/getRequestInfo")
    @ApiOperation("获取流程数据-简易")
    public RequestPAResultEntity getRequestBaseInfo(@RequestBody OpenApiRequestDataEntity param, @Nullable @RequestHeader("tenantKey") String tenantKey) {
        return ServiceUtil.getService(RequestPAServiceImpl.class, getUser(param, tenantKey)).getRequestBaseInfo(param);
    }

    // Same tenant-aware lookup as /v1/getRequestInfo. A body without userid resolves no user,
    // because the missing id becomes -1.
    @RequestMapping("/v1/getNodeOperator")
    @ApiOperation("获取节点未操作者")
    public RequestPAResultEntity getNodeUnOperator(@RequestBody OpenApiRequestDataEntity param, @Nullable @RequestHeader("tenantKey") String tenantKey) {
        return ServiceUtil.getService(RequestPAServiceImpl.class, getUser(param, tenantKey)).getNodeUnOperator(param);
    }

    // Same merged, case-insensitive map as the request endpoints above, handed whole to
    // getFieldOption.
    @RequestMapping("/v1/getFieldOption")
    @ApiOperation("查询字段下拉选项")
    public RequestPAResultEntity getFieldOption(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("-----> getFieldOption===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);

        return ServiceUtil.getService(RequestPAServiceImpl.class, user).getFieldOption(param);
    }

    // Routed to RequestBatchPAService rather than RequestPAService. The user comes from the agent
    // entity's userId, with userid as the fallback.
    @PostMapping("/v1/batchManualAgent")
    @ApiOperation("批量手动委托")
    public RequestPAResultEntity batchManualAgent(@RequestBody OpenApiWfAgentParamEntity batchParamEntity) {
        RequestBatchPAService requestBatchPAService = getRequestBatchPAService(batchParamEntity);
        return requestBatchPAService.batchManualAgent(batchParamEntity);
    }

    // Uses the tenant-aware entity lookup, like getRequestInfo and getNodeOperator.
    @RequestMapping("/v1/getNodeContextInfo")
    @ApiOperation("获取节点上下文")
    public RequestPAResultEntity getNodeContextInfo(@RequestBody OpenApiRequestDataEntity param, @Nullable @RequestHeader("tenantKey") String tenantKey) {
        return ServiceUtil.getService(RequestPAServiceImpl.class, getUser(param, tenantKey)).getNodeContextInfo(param);
    }

    @RequestMapping("/v1/getRequestLogGroup")
    @ApiOperation("获取流程意见分组列表")
    public RequestPAResultEntity getRequestLogGroup(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        log.info("-----> getFieldOption===param:{},bodyMap{}", param, bodyMap);
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);

        return ServiceUtil.getService(RequestPAServiceImpl.class, user).getRequestLogGroup(param);
    }

    // Batch operations go through RequestPAService with the same merged, case-insensitive map that
    // single-request endpoints use.
    @RequestMapping("/v1/batchSubmit")
    @ApiOperation("批量提交")
    public RequestPAResultEntity batchSubmit(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);

        return ServiceUtil.getService(RequestPAServiceImpl.class, user).batchSubmit(param);
    }

    @RequestMapping("/v1/batchReject")
    @ApiOperation("批量退回")
    public RequestPAResultEntity batchReject(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);

        return ServiceUtil.getService(RequestPAServiceImpl.class, user).batchReject(param);
    }

    @RequestMapping("/v1/getTodoSenderInfo")
    @ApiOperation("获取待办数据发送人信息")
    public RequestPAResultEntity getTodoSenderInfo(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);

        return ServiceUtil.getService(RequestPAServiceImpl.class, user).getTodoSenderInfo(param);
    }

    @RequestMapping("/v1/submitToSender")
    @ApiOperation("流程提交给发送人")
    public RequestPAResultEntity submitToSender(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);

        return ServiceUtil.getService(RequestPAServiceImpl.class, user).submitToSender(param);
    }

    // The typed entity is converted to a plain map only to find the user. objToMap serialises it
    // to JSON and back, so getUser(Map) looks for userId or userid under their JSON property
    // names, while the service still receives the original entity.
    @RequestMapping("/v1/addAssignLog")
    @ApiOperation("插入交办意见")
    public RequestPAResultEntity addAssignLog(@RequestBody OpenApiAssignParamEntity param) {
        return ServiceUtil.getService(RequestPAServiceImpl.class, getUser(objToMap(param))).addAssignLog(param);
    }

    @RequestMapping("/v1/delAssignLog")
    @ApiOperation("删除交办意见")
    public RequestPAResultEntity delAssignLog(@RequestBody OpenApiAssignParamEntity param) {
        // Same map conversion as addAssignLog. A conversion failure leaves an empty map and
        // therefore no user.
        return ServiceUtil.getService(RequestPAServiceImpl.class, getUser(objToMap(param))).delAssignLog(param);
    }

    @RequestMapping("/v1/batchRead")
    @ApiOperation("批量已读")
    public RequestPAResultEntity batchRead(@RequestParam Map<String, Object> param, @RequestBody(required = false) Map<String, Object> bodyMap) {
        if (bodyMap != null) {
            param.putAll(bodyMap);
        }
        param = new CaseInsensitiveMap(param);
        WeaUser user = getUser(param);

        return ServiceUtil.getService(RequestPAServiceImpl.class, user).batchRead(param);
    }

    // Resolving the user may copy userid into the entity's userId before the batch service is
    // obtained.
    private RequestBatchPAService getRequestBatchPAService(OpenApiWfAgentParamEntity paramEntity) {
        return ServiceUtil.getService(RequestBatchPAServiceImpl.class, getUser(paramEntity));
    }

    // Unlike the map overload, any non-null id is looked up here, including 0 or a negative value.
    // The result is kept only if its own userId is positive.
    private WeaUser getUser(OpenApiWfAgentParamEntity paramEntity) {
        WeaUser user = null;
        if (paramEntity != null) {
            // Fills userId from userid only when userId is null and userid is set. The entity is
            // modified in place, so later readers of userId see the copy. When both are set,
            // userId wins.
            if (paramEntity.getUserId() == null && paramEntity.getUserid() != null) {
                paramEntity.setUserId(paramEntity.getUserid());
            }
            if (paramEntity.getUserId() != null) {
                user = OrgUtil.getUser(paramEntity.getUserId());
                // Discards a lookup result whose id is null, zero or negative, so callers receive
                // either a user with a positive id or null.
                if (user == null || user.getUserId() == null || user.getUserId() <= 0) {
                    user = null;
                }
            }
        }
        return user;
    }

    // Resolves the user from the operate entity, possibly filling its userId, and fetches the
    // right-operation service for that user.
    private RequestRightPAService getRequestRightPAService(OpenApiRequestOperateParamEntity paramEntity) {
        return ServiceUtil.getService(RequestRightPAServiceImpl.class, getUser(paramEntity));
    }

    // Applies the same steps as the agent-entity overload to the operate entity type. The two
    // share no code, so a change to one does not reach the other.
    private WeaUser getUser(OpenApiRequestOperateParamEntity paramEntity) {
        WeaUser user = null;
        if (paramEntity != null) {
            if (paramEntity.getUserId() == null && paramEntity.getUserid() != null) {
                paramEntity.setUserId(paramEntity.getUserid());
            }
            // A null userId after the copy step leaves user null without calling OrgUtil.
            if (paramEntity.getUserId() != null) {
                user = OrgUtil.getUser(paramEntity.getUserId());
                if (user == null || user.getUserId() == null || user.getUserId() <= 0) {
                    user = null;
                }
            }
        }
        return user;
    }

    // Reads the id from the string field userIdStr. Unlike the other entity overloads, it writes
    // nothing back to the entity, and a null userIdStr yields null at once.
    private WeaUser getUser(OpenApiSubRequestEntity paramEntity) {
        WeaUser user = null;
        if (paramEntity != null && paramEntity.getUserIdStr() != null) {
            Long id = 0L;
            try {
                // Any parse failure, for example "abc" or an empty string, returns null
                // immediately. A parsed 0 or a negative id still goes to OrgUtil and is filtered
                // below.
                id = Long.valueOf(paramEntity.getUserIdStr());
            } catch (Exception ex){
                return null;
            }
            user = OrgUtil.getUser(id);
            if (user == null || user.getUserId() == null || user.getUserId() <= 0) {
                user = null;
            }
        }
        return user;
    }

    // True only when str parses as a signed long. For example, "12" and "-3" pass, while null, "",
    // "12.0", " 12" and "9223372036854775808" (beyond Long.MAX_VALUE) fail. The parsed value is
    // thrown away, because only its validity matters.
    public boolean StringChangeToLong(String str){
        try{
            if(str == null)
                return false;
            Long.valueOf(str);
            return true;
        } catch (Exception e){
            return false;
        }
    }

    // Builds a result that carries only an error message. The code and text come from
    // WeaResult.fail, and the code is stored as a string in errcode.
    public RequestPAResultEntity getErrorResult(String message){
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();

        WeaResult weaResult= WeaResult.fail(message);
        msg.setErrcode(String.valueOf(weaResult.getCode()));
        msg.setErrmsg(weaResult.getMsg());
        result.setMessage(msg);
        return result;
    }

    // Runs its checks in a fixed order and stops at the first failure: id present, userIdStr
    // present, id numeric, userIdStr numeric, user found. The msg argument names the id field in
    // the error text. A null return means the input passed.
    public RequestPAResultEntity checkParamEntity(String requestId, String userIdStr, String msg){
        // StrUtil.isEmpty treats only null and "" as empty. A value of " " passes this check, then
        // fails the numeric check below.
        if (StrUtil.isEmpty(requestId)) {
            return getErrorResult("缺少参数:" + msg + "必填");
        }
        if(StrUtil.isEmpty(userIdStr)){
            return getErrorResult("缺少参数:userIdStr必填");
        }
        // The emptiness checks come first, so a missing id gets the "missing parameter" message
        // rather than the parse-failure one.
        if(!StringChangeToLong(requestId)){
            return getErrorResult("查询失败，请检查" + msg + "参数是否正确");
        }
        if(!StringChangeToLong(userIdStr)){
            return getErrorResult("获取用户失败，请检查userIdStr参数是否正确");
        }

        // A throwaway entity carries userIdStr into getUser(OpenApiSubRequestEntity), so the
        // lookup and its filtering match what the endpoint will do next.
        OpenApiSubRequestEntity param = new OpenApiSubRequestEntity();
        param.setUserIdStr(userIdStr);
        WeaUser user = getUser(param);
        // A numeric userIdStr can still fail here, for example when no user exists for it or the
        // user's own id is not positive.
        if (user == null) {
            return getErrorResult("获取用户失败，请检查userIdStr参数是否正确");
        }
        return null;
    }

    // Parses the id the same way getUser(Map) does, but only to test for exactly 0. Every other
    // value, including a failed parse, goes to the plain overload, which parses again.
    private WeaUser getUser(Map<String, Object> param, @Nullable String tenantKey) {
        // The userid fallback runs only on a negative result. On a case-insensitive map both keys
        // hit the same entry, so only unwrapped maps give the fallback a different value.
        long userId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("userId")));
        if (userId < 0) {
            userId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("userid")));
        }
        // StringUtils.isNotEmpty accepts any non-empty header, even whitespace, so a tenantKey of
        // " " still selects the robot path.
        if (userId == 0 && StringUtils.isNotEmpty(tenantKey)) {
            return RobotUtil.getRoboter(tenantKey);
        } else {
            return getUser(param);
        }
    }

    /**
     * 根据userid获取用户信息，userid为0且传入tenantKey时返回机器人用户
     */
    private WeaUser getUser(OpenApiRequestDataEntity param, @Nullable String tenantKey) {
        // A null body becomes an empty entity, so the getUserid call below cannot throw. Its
        // userid is then null and maps to -1.
        param = Optional.ofNullable(param).orElse(new OpenApiRequestDataEntity());

        // -1 marks a missing id and reaches the final branch, as any negative does. An id of 0
        // with no tenantKey header also ends there, giving null.
        long userid = Optional.ofNullable(param.getUserid()).orElse(-1L);
        // 针对无usrid的情况，获取默认值
        if (userid == 0 && StringUtils.isNotEmpty(tenantKey)) {
            return RobotUtil.getRoboter(tenantKey);
        } else if (userid > 0) {
            // A positive id is looked up, and the result is kept only if its own userId is
            // positive. For example, id 15 with a record whose userId is null gives null.
            WeaUser user = OrgUtil.getUser(userid);
            if (user != null && user.getUserId() != null && user.getUserId() > 0) {
                return user;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // Resolves a user from a parameter map for the map-style endpoints and the tenant overload. It
    // returns null rather than throwing when the id is absent or invalid.
    private WeaUser getUser(Map<String, Object> param) {
        // On a CaseInsensitiveMap, get("userId") and get("userid") reach the same entry, so the
        // fallback rereads the same value. The two keys differ only on unwrapped maps, such as
        // those from newAgent, recoverAgent and objToMap.
        long userId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("userId")));
        if (userId < 0) {
            userId = DataTransUtil.getLongValue(DataTransUtil.null2String(param.get("userid")));
        }

        // Only positive ids are looked up, while 0 and negative values return null without calling
        // OrgUtil. A user is also rejected unless its own id is positive.
        if (userId > 0) {
            WeaUser user = OrgUtil.getUser(userId);
            if (user != null && user.getUserId() != null && user.getUserId() > 0) {
                return user;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    // Converts an object into a string-keyed map via fastjson, for the user lookup only. Null
    // input, or any failure while converting, yields an empty map instead of an exception.
    private Map<String, Object> objToMap(Object param){
        // Sized for a single entry, and returned empty for null input or after a failure.
        Map<String, Object> result = new HashMap<>(1);
        try {
            if(param == null){
                return result;
            }
            if(param instanceof String){
                // A String is taken as JSON text. Text that is not a JSON object throws, which
                // ends in the empty map.
                return JSONObject.parseObject(param.toString(), Map.class);
            } else {
                // Other objects are serialised to JSON and parsed back, so the map keys follow the
                // object's JSON property names and no case folding is applied.
                return JSONObject.parseObject(JSONObject.toJSONString(param), Map.class);
            }
        } catch(Exception e) {
            // The failure is logged and swallowed. The caller gets an empty map, so getUser
            // resolves no user rather than the request failing here.
            log.error("-----> 参数解析异常：", e);
        }
        return result;
    }
}
