/*
 * Exposes repair endpoints for workflow list data: counting and rebuilding request titles,
 * rebuilding Elasticsearch data, fetching an Elasticsearch entry by request id, rebuilding titles
 * with HTML tags stripped, and repairing SDK to-do and done records. Every endpoint first asks
 * RequestListAuthService.hasCorrectDataAuth about the current user. Unless the returned code
 * equals SUCCESS, it returns a failure carrying that check's message, so no repair work starts
 * before the check passes. The work itself goes to RequestCorrectDataService, looked up per call
 * for a given user, or to WflSyncTableServiceImpl for SDK data. Each endpoint catches exceptions,
 * logs them and turns them into a failed WeaResult instead of letting them propagate.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.workflow.common.dto.synctable.SyncUserDataConditionDto;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.service.RequestListAuthService;
import com.zalmevel.workflow.list.services.correctData.RequestCorrectDataService;
import com.zalmevel.workflow.list.services.impl.correctData.RequestCorrectDataServiceImpl;
import com.zalmevel.workflow.list.synctable.services.impl.WflSyncTableServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
* 流程列表数据修复接口
*/
@Api("流程列表数据修复接口")
@RestController
@RequestMapping({"/api/workflow/list/correct", "/api/app/workflow/list/correct", "/api/{module}/workflow/list/correct", "/api/{module}/{childmodule}/workflow/list/correct"})
public class RequestListCorrectController {

    // Injected by Spring and shared by every endpoint for the permission check that runs before
    // any service call.
    @Autowired
    RequestListAuthService requestListAuthService;

    private Logger logger = LoggerFactory.getLogger(RequestListCorrectController.class);
    // Resolved through ServiceUtil on every call for the user passed in, which lets
    // buildCorrectRequestName hand over a tenant-only user instead of the caller.
    private RequestCorrectDataService getCorrectDataService(WeaUser user){
        return (RequestCorrectDataService) ServiceUtil.getService(RequestCorrectDataServiceImpl.class, user);
    }

    // Returns a RequestTitleRebuildProcessResultEntity that the service computes from params;
    // params arrive as request parameters bound into a map, not as a JSON body.
    @PostMapping("/getRequestCountByParam")
    @ApiOperation("根据param获取本次重构的数据数据量有多少")
    public WeaResult<RequestTitleRebuildProcessResultEntity> getRequestCountByParam(@RequestParam Map<String, Object> params){
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            WeaResult checkResult = requestListAuthService.hasCorrectDataAuth(currentUser);
            // Any code other than SUCCESS ends the call here and forwards the check's message;
            // every endpoint below repeats this gate before touching a service.
            if (checkResult.getCode() != WeaResultCodeEnum.SUCCESS.getCode()) {
                return WeaResult.fail(checkResult.getMsg());
            }
            RequestTitleRebuildProcessResultEntity result = getCorrectDataService(currentUser).getRequestCountByParam(params);
            return WeaResult.success(result);
        } catch (Exception e) {
            // The params are logged as JSON at info level next to the stack trace at error level,
            // so the failing input can be matched to the error.
            logger.info("根据param重新刷列表标题：params:{}", JSONObject.toJSONString(params));
            logger.error("err", e);
            return WeaResult.fail("根据param重新刷列表标题失败，报错：{}", e);
        }
    }

    @PostMapping("/buildCorrectRequestName")
    @ApiOperation("根据param重新刷列表标题")
    public WeaResult<RequestTitleRebuildProcessResultEntity> buildCorrectRequestName(@RequestParam Map<String, Object> params){
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            WeaResult checkResult = requestListAuthService.hasCorrectDataAuth(currentUser);
            if (checkResult.getCode() != WeaResultCodeEnum.SUCCESS.getCode()) {
                return WeaResult.fail(checkResult.getMsg());
            }
            // By default the rebuild runs for the calling user.
            WeaUser userTarget = currentUser;
            String tenantKey = DataTransUtil.null2String(params.get("tenantKey"));
            // A non-empty tenantKey swaps in a new WeaUser that carries only that tenant and user
            // id 0, so the service is resolved for the named tenant rather than the caller's. For
            // example, tenantKey "t1" gives a user with tenant "t1" and id 0, while an empty value
            // keeps the caller.
            if (!StringUtils.isEmpty(tenantKey)) {
                userTarget = new WeaUser();
                userTarget.setTenantKey(tenantKey);
                userTarget.setUserId(0L);
            }
            // The whole params map, tenantKey included, still goes to the service unchanged.
            RequestTitleRebuildProcessResultEntity result = getCorrectDataService(userTarget).buildCorrectRequestNameByParam(params);
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.info("根据param重新刷列表标题：params:{}", JSONObject.toJSONString(params));
            logger.error("err", e);
            return WeaResult.fail("根据param重新刷列表标题失败，报错：{}", e);
        }
    }

	// Hands params to the correct-data service to rebuild Elasticsearch data and returns the
	// Integer it yields as the result payload.
	@PostMapping("/buildCorrectEsData")
	@ApiOperation("根据param重新微搜EleasticSearch数据")
	public WeaResult<Integer> buildCorrectEsData(@RequestParam Map<String, Object> params){
		try {
			WeaUser currentUser = OrgUtil.getCurrentUser();
            WeaResult checkResult = requestListAuthService.hasCorrectDataAuth(currentUser);
            if (checkResult.getCode() != WeaResultCodeEnum.SUCCESS.getCode()) {
                return WeaResult.fail(checkResult.getMsg());
            }
			Integer successTotal = getCorrectDataService(currentUser).buildCorrectEsDataByParam(params);
			return WeaResult.success(successTotal);
		} catch (Exception e) {
			logger.info("根据param重新微搜EleasticSearch数据：params:{}", JSONObject.toJSONString(params));
			logger.error("err", e);
			return WeaResult.fail("根据param重新微搜EleasticSearch数据，报错：{}", e);
		}
	}

    /**
     * 根据ID 搜索微搜EleasticSearch中指定租户的数据
     */
    @PostMapping("/getEsDataById")
    @ApiOperation("根据ID搜索微搜EleasticSearch中指定租户的数据")
    public WeaResult<Map<String, Object>> getEsDataById(@RequestParam(name = "requestId") Long requestId){
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            WeaResult checkResult = requestListAuthService.hasCorrectDataAuth(currentUser);
            if (checkResult.getCode() != WeaResultCodeEnum.SUCCESS.getCode()) {
                return WeaResult.fail(checkResult.getMsg());
            }
            // Only requestId comes from the caller; the service's other two arguments are fixed to
            // an empty string and a new empty map.
            Map<String, Object> result = getCorrectDataService(currentUser).getEsDataById(requestId, "", new HashMap<String, Object>());
            return WeaResult.success(result);
        } catch (Exception e) {
            logger.info("根据ID搜索微搜EleasticSearch中指定租户的数据：requestId:{}", JSONObject.toJSONString(requestId));
            logger.error("err", e);
            return WeaResult.fail("根据ID搜索微搜EleasticSearch中指定租户的数据，报错：{}", e);
        }
    }

    // Passes params to the service, which selects records and rebuilds their titles after removing
    // HTML tags, and returns the Integer it yields.
    @PostMapping("/buildCorrectRequestNameTitleByHtml")
    @ApiOperation("根据param获取数据,再根据html方法delhtml标签后重新构建数据")
    public WeaResult<Integer> buildCorrectRequestNameTitleByHtml(@RequestParam Map<String, Object> params){
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            WeaResult checkResult = requestListAuthService.hasCorrectDataAuth(currentUser);
            if (checkResult.getCode() != WeaResultCodeEnum.SUCCESS.getCode()) {
                return WeaResult.fail(checkResult.getMsg());
            }
            Integer successTotal = getCorrectDataService(currentUser).buildCorrectRequestNameTitleByHtml(params);
            return WeaResult.success(successTotal);
        } catch (Exception e) {
            logger.info("根据param获取数据,再根据html方法delhtml标签后重新构建数据：params:{}", JSONObject.toJSONString(params));
            logger.error("err", e);
            // On failure this endpoint returns an empty message, so the cause is found only in the
            // log written above.
            return WeaResult.fail("");
        }
    }

    // Unlike the other endpoints, input arrives as a JSON body bound to SyncUserDataConditionDto.
    @PostMapping("/buildCorrectSdkUserData")
    @ApiOperation("修复sdk待办已办数据")
    public WeaResult<Boolean> buildCorrectSdkUserData(@RequestBody SyncUserDataConditionDto syncUserDataConditionDto){
        try {
            WeaUser currentUser = OrgUtil.getCurrentUser();
            WeaResult checkResult = requestListAuthService.hasCorrectDataAuth(currentUser);
            if (checkResult.getCode() != WeaResultCodeEnum.SUCCESS.getCode()) {
                return WeaResult.fail(checkResult.getMsg());
            }
            // This service is fetched without a user argument, unlike the correct-data service
            // used by the other endpoints.
            ServiceUtil.getService(WflSyncTableServiceImpl.class)
                    .correctSdkUserData(syncUserDataConditionDto);
            // true only means correctSdkUserData returned without throwing, since nothing it
            // returns is read.
            return WeaResult.success(true);
        } catch (Exception e) {
            // Only the stack trace is logged here, not the request body, and the exception's
            // message goes back to the caller as the failure text.
            logger.error("sdk数据修复异常", e);
            return WeaResult.fail(e.getMessage());
        }
    }

}
