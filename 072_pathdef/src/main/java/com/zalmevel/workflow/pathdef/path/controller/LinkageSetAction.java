/*
 * Provides one read endpoint that returns a workflow's field-linkage settings as a map. It
 * delegates to the service, which is resolved per call through ServiceUtil with the current user,
 * and wraps the result in WeaResult.success.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.services.LinkageSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.LinkageSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 流程的高级设置中 字段联动设置 的 接口
 *
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(value = "高级设置-字段联动设置")
@RequestMapping({"/api/bs/workflow/pathdef/linkageset","/api/bs/{module}/workflow/pathdef/linkageset","/api/bs/{module}/{childmodule}/workflow/pathdef/linkageset"})
public class LinkageSetAction {

    @GetMapping("/getLinkageSetListInfo")
    WeaResult<Map<String, Object>> getLinkageSetListInfo(@RequestParam(name = "workflowId",required = true) long workflowId){
        return WeaResult.success(getService().getLinkageSetListInfo(workflowId));
    }

    public LinkageSetService getService() {
        return (LinkageSetService) ServiceUtil.getService(LinkageSetServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
