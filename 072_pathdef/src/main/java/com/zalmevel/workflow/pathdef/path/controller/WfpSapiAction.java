/*
 * Service-to-service endpoints under /sapi paths that act for an explicitly supplied user or
 * tenant instead of the current session user. One turns browser-button ids of a given browser type
 * into display entities. The other lists every version of a workflow for a tenant. Because
 * @RequestMapping names no HTTP method, both accept any method.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "审批流sapi接口")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/sapi/workflow/pathdef/pathconfig", "/sapi/{module}/workflow/pathdef/pathconfig", "/sapi/{module}/{childmodule}/workflow/pathdef/pathconfig"})
public class WfpSapiAction {

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    @RequestMapping("/formatBrowserData")
    @ApiOperation("根据浏览按钮主键id值，获取显示名称等信息")
    List<BrowserEntity> formatBrowserData(@RequestParam(name = "ids", required = true) List<Long> ids,
                                          @RequestParam(name = "browserType", required = true) int browserType,
                                          @RequestParam(name = "userId", required = true) long userId) {
        // Returns an empty list without calling the converter when ids is null or empty or when
        // browserType maps to no known WfBrowserTypeEnum, so callers never receive null.
        if (ids == null || ids.size() == 0 || WfBrowserTypeEnum.getType(browserType) == null) {
            return new ArrayList<>();
        }

        // Resolves the browser type a second time and converts the ids using the user looked up
        // from the userId parameter rather than the current user.
        return WfBrowserDataUtil.transformToBrowserData(ids, WfBrowserTypeEnum.getType(browserType), OrgUtil.getUser(userId));
    }


    @RequestMapping("/getAllVersion")
    @ApiOperation("根据流程id，获取流程的所有版本流程id")
    List<WfpBaseInfoEntity> getAllVersionByWfIdAndTenantKey(@RequestParam(name = "workflowId",required = true) long workflowId,
                                                            @RequestParam(name = "tenantKey",required = true) String tenantKey){
     // Returns all version entities of the workflow for the given tenant key, exactly as supplied
     // by WorkflowNewVersionUtil.
     return workflowNewVersionUtil.getAllVersionByWfIdAndTenantKey(workflowId,tenantKey);
    }
}
