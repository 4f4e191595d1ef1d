/*
 * Two POST endpoints, each under three URL prefixes, update and delete a workflow's archive
 * settings. Neither handler runs a PathAuthUtil check before delegating. Both pass the current
 * user explicitly into the service call.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.ArchiveSetServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@WeaPermission(publicPermission = true)
@RestController
@RequestMapping({
		"/api/bs/workflow/pathdef/archiveSet",
		"/api/bs/{module}/workflow/pathdef/archiveSet",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/archiveSet"
})
@Api(tags = "高级设置-功能管理-归档管理")
public class ArchiveSetAction {


    // This handler maps to /updateArchiveSet even though the method is named updateAuthInfo. The
    // whole archive entity is read from the JSON body.
    @PostMapping("/updateArchiveSet")
    WeaResult<Map<String, Object>> updateAuthInfo(@RequestBody WfpArchiveEntity wfpArchiveEntity){
        return WeaResult.success(getService().updateArchiveSet(wfpArchiveEntity,OrgUtil.getCurrentUser()))  ;
    }

	@PostMapping("/deleteArchiveSet")
    WeaResult<Map<String, Object>> deleteArchiveSet(long workflowId){
        return WeaResult.success(getService().deleteArchiveSet(workflowId,OrgUtil.getCurrentUser()))  ;
    }

	// Unlike the other controllers here, the service is looked up without a user. That is why both
	// handlers pass OrgUtil.getCurrentUser() into each call themselves.
	public ArchiveSetServiceImpl getService() {
		return ServiceUtil.getService(ArchiveSetServiceImpl.class);
	}
}
