/*
 * Single POST endpoint that passes the posted correction-data entity to the build-data service,
 * obtained for the current user, and calls its buildCorrectDataCmd. The map the service returns is
 * wrapped in WeaResult.success as it is.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.list.builddata.RequestListCorrectDataEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.builddata.services.impl.RequestListBuildDataServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@Api(value = "初始化数据接口")
@RestController
@RequestMapping({"/api/workflow/list/init", "/api/app/workflow/list/init", "/api/{module}/workflow/list/init", "/api/{module}/{childmodule}/workflow/list/init"})
public class RequestListInitController {

    // Used by the catch block to log the exception before an empty-message fail result is
    // returned.
    private Logger logger = LoggerFactory.getLogger(RequestListInitController.class);

    /**
     * Builds correction data for the current user from the RequestListCorrectDataEntity of the
     * request body.
     */
    @PostMapping
    public WeaResult<Map<String, Object>> buildUserData(@RequestBody RequestListCorrectDataEntity correctDataEntity) {
        // The service is looked up per call for the requesting user, and the posted entity is
        // passed to it unchanged.
        Map<String, Object> apiDatas = ServiceUtil.getService(RequestListBuildDataServiceImpl.class, OrgUtil.getCurrentUser()).buildCorrectDataCmd(correctDataEntity);
        try {
            return WeaResult.success(apiDatas);
        } catch (Exception e) {
            logger.error("err", e);
            return WeaResult.fail("");
        }
    }

}
