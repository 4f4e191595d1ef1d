/*
 * Exposes four POST endpoints that return the not-yet-operated participants of workflow requests
 * as a map of UnOperatorResDto keyed by string, wrapped in a WeaResult. Each endpoint fetches the
 * service for the current user on every call and delegates to it. The two single-request endpoints
 * first store that request id as the sharding key and remove it again in a finally block, on
 * success or failure. Any exception is logged and becomes a failed result carrying its message
 * instead of propagating.
 */
package com.zalmevel.workflow.unoperator.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.dto.unoperator.SingleUnOperatorParamDto;
import com.zalmevel.workflow.common.dto.unoperator.SingleUnOperatorTypeParamDto;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorParamDto;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorResDto;
import com.zalmevel.workflow.common.dto.unoperator.UnOperatorTypeParamDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.unoperator.service.RequestUnOperatorService;
import com.zalmevel.workflow.unoperator.service.impl.RequestUnOperatorServiceImpl;

import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class RequestUnOperatorController {
    private static final Logger logger = LoggerFactory.getLogger(RequestUnOperatorController.class);

    /**
     * A new lookup through ServiceUtil runs with the current user on each call, instead of using a
     * service held in a field.
     */
    private RequestUnOperatorService getRequestUnOperatorService(){
        return ServiceUtil.getService(RequestUnOperatorServiceImpl.class, OrgUtil.getCurrentUser());
    }

    @PostMapping("/getUnOperator")
    @ApiOperation(value="获取未操作者数据")
    public WeaResult<Map<String, UnOperatorResDto>> getUnOperator(@RequestBody UnOperatorParamDto unOperatorDto) {
        try {
            // The DTO is passed through unchanged, so every field the caller sets, including the
            // excluded isremark types, reaches the service.
            return WeaResult.success(getRequestUnOperatorService().getUnOperator(unOperatorDto));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping("/getSingleUnOperator")
    @ApiOperation(value="获取单个未操作者数据")
    public WeaResult<Map<String, UnOperatorResDto>> getSingleUnOperator(@RequestBody SingleUnOperatorParamDto singleUnOperatorDto) {
        try {
            // The sharding key is set before any service work so the lookup routes by this
            // request; the finally block clears it whether the call succeeds or throws.
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(singleUnOperatorDto.getRequestId()));
            // Only six fields are copied into the list-based DTO; any other field keeps its
            // default value.
            UnOperatorParamDto paramDto = new UnOperatorParamDto();
            // The single id is wrapped in an ArrayList, so code receiving the list can add or
            // remove elements, which the fixed-size list from Arrays.asList would reject.
            paramDto.setRequestIds(new ArrayList<>(Arrays.asList(singleUnOperatorDto.getRequestId())));
            paramDto.setExcludeIsremarkType(singleUnOperatorDto.getExcludeIsremarkType());
            paramDto.setSize(singleUnOperatorDto.getSize());
            paramDto.setPageAble(singleUnOperatorDto.getPageAble());
            paramDto.setIncludeOfs(singleUnOperatorDto.getIncludeOfs());
            paramDto.setReadMark(singleUnOperatorDto.getReadMark());
            return WeaResult.success(getRequestUnOperatorService().getUnOperator(paramDto));
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }

    @PostMapping(value="/getUnOperatorByType")
    @ApiOperation(value = "按照未操作者类型获取未操作者数据")
    public WeaResult<Map<String,UnOperatorResDto>> getUnOperatorByType(@RequestBody UnOperatorTypeParamDto unOperatorDto) {
        try {
            // Unlike getUnOperator, this path takes the operator types from the caller's typeList
            // instead of the user's saved display settings.
            return WeaResult.success(getRequestUnOperatorService().getUnOperatorByType(unOperatorDto.getRequestIds(), unOperatorDto.getSize(), unOperatorDto.getPageAble(), unOperatorDto.getReadMark(), unOperatorDto.getTypeList(), unOperatorDto.getIncludeOfs()));
        } catch (Exception e) {
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        }
    }

    @PostMapping(value="/getSingleUnOperatorByType")
    @ApiOperation(value = "按照未操作者类型获取单个未操作者数据")
    public WeaResult<Map<String,UnOperatorResDto>> getSingleUnOperatorByType(@RequestBody SingleUnOperatorTypeParamDto singleUnOperatorDto) {
        try {
            ShardingTableUtil.setKeyWfcRequestId(String.valueOf(singleUnOperatorDto.getRequestId()));
            // Here the id goes into an immutable one-element list from Collections.singletonList,
            // unlike the ArrayList built in getSingleUnOperator.
            return WeaResult.success(getRequestUnOperatorService().getUnOperatorByType(Collections.singletonList(singleUnOperatorDto.getRequestId()), singleUnOperatorDto.getSize(), singleUnOperatorDto.getPageAble(), singleUnOperatorDto.getReadMark(), singleUnOperatorDto.getTypeList(), singleUnOperatorDto.getIncludeOfs()));
        } catch (Exception e) {
            logger.error("err",e);
            return WeaResult.fail(e.getMessage());
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
    }
}
