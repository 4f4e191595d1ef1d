/*
 * Serves the document-property settings used when a workflow is saved as a document, through two
 * POST endpoints that accept three path prefixes, with optional module and childmodule segments.
 * One endpoint lists the entries matching a posted entity, and the other inserts or updates
 * entries from a DTO. Each handler fetches the service anew for the current user and wraps what it
 * returns in a success result.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.dto.WfpTodocDocPropDto;
import com.zalmevel.workflow.pathdef.path.services.WfpTodocDocPropService;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpTodocDocPropServiceImpl;

import io.swagger.annotations.Api;

import java.util.List;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/** 路径设置-高级设置-流程存为文档*/
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/todoc",
        "/api/bs/{module}/workflow/pathdef/todoc",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/todoc"
})
@Api(tags = "路径设置-高级设置-流程存为文档")
public class WfpTodocDocPropController {

    @PostMapping("/getDocPropList")
    public WeaResult<List<WfpTodocDocPropEntity>> getDocPropList(@RequestBody WfpTodocDocPropEntity wfpTodocDocPropEntity){
        // The posted entity is handed to the service as the query condition together with the
        // current user, and the returned list is wrapped unchanged.
        return WeaResult.success(this.getService().queryByAllDataByCondition(wfpTodocDocPropEntity,OrgUtil.getCurrentUser()));
    }

    @PostMapping("/insertOrUpdate")
    public WeaResult<Integer> update(@RequestBody WfpTodocDocPropDto wfpTodocDocPropDto) {
        // The Integer from the service is passed straight through as the success payload; what it
        // counts is decided by the service.
        return WeaResult.success(this.getService().insertOrUpdate(wfpTodocDocPropDto,OrgUtil.getCurrentUser()));
    }

    public WfpTodocDocPropService getService(){
        // The service is resolved on every call through ServiceUtil for the current user instead
        // of being held in a field.
        return ServiceUtil.getService(WfpTodocDocPropServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
