/*
 * Exposes one POST endpoint that passes a request id to ImportAndExportService with the current
 * user. It returns the service's result entity as is, not wrapped in a WeaResult.
 */
package com.zalmevel.workflow.core.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.ImportAndExportService;
import com.zalmevel.workflow.core.services.impl.ImportAndExportServiceImpl;

import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = {"/api/workflow/core/importandexport", "/api/{module}/workflow/core/importandexport", "/api/{module}/{childmodule}/workflow/core/importandexport" })
@WeaPermission(publicPermission = true)
public class ImportAndExportController {

    @PostMapping("/getNewRequestByImport")
    @ApiOperation(value = "获取导入后新requestid")
    public RequestOperationResultEntity getNewRequestId(@RequestParam(name = "requestId") long requestId) throws Exception{
        return getService().getNewRequestIdAfterImport(requestId, OrgUtil.getCurrentUser());
    }

    // Looks up the service for the current user on each call; the user is fetched again in
    // getNewRequestId for the service method itself.
    private ImportAndExportService getService(){
        WeaUser user = OrgUtil.getCurrentUser();
        return ServiceUtil.getService(ImportAndExportServiceImpl.class, user);
    }
}
