/*
 * Serves three REST endpoints through which an open-platform caller reads approval-list data on
 * behalf of a user given by id. Each handler follows the same path: it resolves the userId
 * parameter to a WeaUser with OrgUtil, looks up a service through ServiceUtil for that user, runs
 * the query and wraps the result in WeaResult.success. The single and batch operator endpoints
 * both end in the same service call, getOperatorDataBatch. Any exception along that path is logged
 * and returned as WeaResult.fail with an empty message, so callers get a failure result instead of
 * an error response.
 */
package com.zalmevel.workflow.list.controller.sapi;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListResultEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.services.PortalRequestListDataService;
import com.zalmevel.workflow.list.services.RequestListDataService;
import com.zalmevel.workflow.list.services.impl.PortalRequestListDataServiceImpl;
import com.zalmevel.workflow.list.services.impl.RequestListDataServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Every endpoint below is served under /sapi/workflow/list/data.
 */
@Api(value = "流程列表分页数据开放平台获取rest接口")
@RestController
@RequestMapping({"/sapi/workflow/list/data"})
public class RequestListDataSapiController {

    // Records the exceptions caught by all three handlers.
    private Logger logger = org.slf4j.LoggerFactory.getLogger(RequestListDataSapiController.class);

    // Called on every request with the user just resolved, rather than kept in a field, because
    // the lookup takes the user as an argument.
    private RequestListDataService getRequestListDataService(WeaUser user) {
        return (RequestListDataService) ServiceUtil.getService(RequestListDataServiceImpl.class, user);
    }
    // Same lookup pattern as above, for the portal list service.
    private PortalRequestListDataService getPortalRequestListDataService(WeaUser user) {
        return (PortalRequestListDataService) ServiceUtil.getService(PortalRequestListDataServiceImpl.class, user);
    }

    /**
     * 获取门户相关的请求列表
     */
    @PostMapping("/getPortalListData")
    @ApiOperation(value = "获取门户审批列表数据")
    public WeaResult<PortalRequestListResultEntity> getPortalListData(@RequestBody PortalRequestListParamEntity portalRequestListParamEntity, @RequestParam(value = "userId") Long userId) {
        try{
            // The user has to be resolved first, because the service lookup on the next line is
            // made for that user.
            WeaUser weaUser = OrgUtil.getUser(userId);
            PortalRequestListDataService requestListDataService = this.getPortalRequestListDataService(weaUser);
            PortalRequestListResultEntity portalRequestListData = requestListDataService.getPortalRequestListData(portalRequestListParamEntity);
            return WeaResult.success(portalRequestListData);
        }catch (Exception e){
            // Catches every Exception, including a failed user lookup, so the caller sees only
            // WeaResult.fail with an empty message and the cause is only in this log.
            logger.error("err",e);
            return  WeaResult.fail("");
        }
    }

    /**
     * 获取列表操作者数据，主要用于门户列表
     */
    @GetMapping("/getOperatorData")
    @ApiOperation(value = "获取门户列表操作者数据")
    public WeaResult<List<RequestListDataVoEntity>> getOperatorData(@RequestParam(value = "requestId") Long requestId,
                                                                    @RequestParam(value = "userId") Long userId) {
        try{
            WeaUser weaUser = OrgUtil.getUser(userId);
            RequestListDataService requestListDataService = this.getRequestListDataService(weaUser);
            // Wraps the single id in a one-element list, so requestId 42 becomes [42] and reuses
            // the batch query; the response is therefore still a list, usually with one entry.
            List<RequestListDataVoEntity> operatorDataBatch = requestListDataService.getOperatorDataBatch(Collections.singletonList(requestId));
            return WeaResult.success(operatorDataBatch);
        }catch (Exception e){
            logger.error("err",e);
            return  WeaResult.fail("");
        }
    }

    /**
     * 批量获取列表操作者数据，主要用于门户列表
     */
    @PostMapping("/getOperatorDataBatch")
    @ApiOperation(value = "获取门户批量列表操作者数据")
    public WeaResult<List<RequestListDataVoEntity>> getOperatorDataBatch(@RequestParam List<Long> requestIds, @RequestParam(value = "userId") Long userId ) {
        try{
            WeaUser weaUser = OrgUtil.getUser(userId);
            RequestListDataService requestListDataService = this.getRequestListDataService(weaUser);
            // requestIds is bound from request parameters, not the body, so Spring turns
            // requestIds=1,2 or repeated requestIds parameters into the list [1, 2].
            List<RequestListDataVoEntity> operatorDataBatch = requestListDataService.getOperatorDataBatch(requestIds);
            return WeaResult.success(operatorDataBatch);
        }catch (Exception e){
            logger.error("err",e);
            return  WeaResult.fail("");
        }
    }
}
