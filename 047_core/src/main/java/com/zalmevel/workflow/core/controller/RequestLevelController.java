/*
 * Exposes one endpoint that returns the request levels in use, wrapped in a successful WeaResult,
 * from a RequestLevelService fetched for the logged-in user on each call.
 */
package com.zalmevel.workflow.core.controller;

import org.springframework.web.bind.annotation.RestController;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.RequestLevelService;
import com.zalmevel.workflow.core.services.impl.RequestLevelServiceImpl;

import org.springframework.web.bind.annotation.RequestMapping;

@RestController
@RequestMapping({"/api/workflow/core/requestlevel", "/api/app/workflow/core/requestlevel", "/api/{module}/workflow/core/requestlevel", "/api/{module}/{childmodule}/workflow/core/requestlevel"})
public class RequestLevelController {
    // A plain @RequestMapping, so any HTTP method reaches it; a service exception is not caught
    // here.
    @RequestMapping("/findUsedRequestLevel")
    public WeaResult<Object> findUsedRequestLevel() {
        return WeaResult.success(getRequestLevelService().findUsedRequestLevel());
    }

    private RequestLevelService getRequestLevelService() {
        return (RequestLevelService) ServiceUtil.getService(RequestLevelServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
