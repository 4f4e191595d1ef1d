/*
 * Handles batch actions on the approval list: marking requests for batch printing or cancelling
 * that, checking a print batch against forms, initialising print data, and marking requests as
 * read either as a given batch or all at once. Each handler obtains a RequestListOperateService
 * for the current user, passes the request input through, and wraps the service result in
 * WeaResult.success. The three print endpoints log under one shared message and return the fixed
 * failure code batchPrintListOperate-err, while the read endpoints log under their own names and
 * return a failure without exception text.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.list.requestlist.DoReadParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListPrintOperateEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.RequestListOperateService;
import com.zalmevel.workflow.list.services.impl.RequestListOperateServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 流程中心相关操作
 */
@Api(value = "审批列表相关操作接口")
@RestController
@RequestMapping({"/api/workflow/list/operate", "/api/app/workflow/list/operate", "/api/{module}/workflow/list/operate", "/api/{module}/{childmodule}/workflow/list/operate"})
public class RequestListOperateController {

    private Logger logger = LoggerFactory.getLogger(RequestListOperateController.class);

    // Builds the service for the user returned by OrgUtil.getCurrentUser, looked up again on each
    // call.
    private RequestListOperateService getRequestListOperateService(){
        return ServiceUtil.getService(RequestListOperateServiceImpl.class, OrgUtil.getCurrentUser());
    }

    private RequestListOperateService getRequestListOperateService(Long subordinateId) {
        return ServiceUtil.getService(RequestListOperateServiceImpl.class,OrgUtil.getCurrentUser4List(subordinateId));
    }


    /**
     * 批量打印/取消打印操作
     * @param operateType 操作类型
     * @param printOperateEntity 参数
     * @return
     */
    @PostMapping("/batchPrintListOperate/{batchDealType}")
    @ApiOperation("用户批量打印列表相关操作")
    public WeaResult<Boolean> getBatchPrintListData(@PathVariable(required = false, value = "batchDealType") String operateType,
                                                     @RequestBody RequestListPrintOperateEntity printOperateEntity){
        try{
            // The path segment is handed to the service untouched, so the service alone decides
            // whether the batch is printed or cancelled.
            return WeaResult.success(getRequestListOperateService().batchDealPrintListData(operateType,printOperateEntity));
        } catch (Exception e) {
            logger.error("用户批量打印列表相关操作异常：",e);
            return WeaResult.fail("batchPrintListOperate-err");
        }
    }

    /**
     * 批量打印操作
     * @param printOperateEntity 参数
     * @return
     */
    @PostMapping("/checkBatchPrintWithForm")
    @ApiOperation("用户批量打印列表相关操作")
    public WeaResult<List<RequestListDataVoEntity>> checkBatchPrintWithForm(@RequestBody RequestListPrintOperateEntity printOperateEntity){
        try{
            // Returns the list entries produced by the service check; an exception yields the same
            // failure code as the other print endpoints, so callers cannot tell them apart by
            // code.
            return WeaResult.success(getRequestListOperateService().checkBatchPrintWithForm(printOperateEntity));
        } catch (Exception e) {
            logger.error("用户批量打印列表相关操作异常：",e);
            return WeaResult.fail("batchPrintListOperate-err");
        }
    }

    /**
     * 批量打印数据初始化
     * @param requestIds 流程ids
     * @return
     */
    @PostMapping("/initBatchPrintListData")
    @ApiOperation("批量打印数据初始化")
    public WeaResult<Boolean> initBatchPrintListData(@RequestBody String requestIds){
        try{
            // The whole request body is bound as one raw String, so the ids arrive in whatever
            // text form the client sent and are parsed by the service.
            return WeaResult.success(getRequestListOperateService().initBatchPrintListData(requestIds));
        } catch (Exception e) {
            logger.error("用户批量打印列表相关操作异常：",e);
            return WeaResult.fail("batchPrintListOperate-err");
        }
    }

    /**
     * 批量已读接口
     * @param raedParams 参数
     * @return
     */
    @PostMapping("/doBatchRead")
    @ApiOperation("批量已读")
    public WeaResult<Boolean> doBatchRead(@RequestBody List<DoReadParamsEntity> raedParams){
        try{
            // The whole list goes to the service in one call and its Boolean outcome is returned
            // unchanged.
            Boolean flag = getRequestListOperateService().doBatchRead(raedParams);
            return WeaResult.success(flag);
        } catch (Exception e) {
            logger.error("doBatchRead", e);
            return WeaResult.fail("");
        }
    }

    /**
     * 全部已读接口
     * @param requestListParamVoEntity 参数
     * @return
     */
    @PostMapping("/doReadAll")
    @ApiOperation("全部已读")
    public WeaResult<Boolean> doReadAll(@RequestBody RequestListParamVoEntity requestListParamVoEntity){
        try{
            // Unlike doBatchRead, no list of entries is sent; the list query parameters in the
            // body are all the service gets to work out what to mark as read.
            Boolean flag = getRequestListOperateService().doReadAll(requestListParamVoEntity);
            return WeaResult.success(flag);
        } catch (Exception e) {
            logger.error("doReadAll", e);
            return WeaResult.fail("");
        }
    }
}
