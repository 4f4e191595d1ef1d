/*
 * REST endpoints add, read, update and delete the withdraw configuration of a workflow. Each
 * handler gets the service afresh through getService and passes it the request data together with
 * OrgUtil.getCurrentUser(). It then wraps whatever the service returns in WeaResult.success. No
 * handler catches errors itself.
 */
package com.zalmevel.workflow.pathdef.path.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.services.WithdrawConfigService;
import com.zalmevel.workflow.pathdef.path.services.impl.WithdrawConfigServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/withdraw", "/api/bs/{module}/workflow/pathdef/withdraw", "/api/bs/{module}/{childmodule}/workflow/pathdef/withdraw"})
@Api(value = "撤回设置")
public class WithDrawConfigAction {

    @PostMapping(value = "/addWithDrawConfig")
    WeaResult<Map<String, Object>> addWithDrawConfig(@RequestBody WfpWithdrawConfigEntity wfpWithdrawConfigEntity) {
        // The map that the service returns goes back to the client unchanged inside the success
        // wrapper.
        return WeaResult.success(getService().addWithdrawConfig(wfpWithdrawConfigEntity, OrgUtil.getCurrentUser()));
    }

    @GetMapping(value = "/getWithDrawConfig")
    WeaResult<WfpWithdrawConfigEntity> getWithDrawConfig(@RequestParam(name = "workflowId", required = true) long workflowId) {
        return WeaResult.success(getService().getWithdrawConfig(workflowId, OrgUtil.getCurrentUser()));
    }

    @PostMapping(value = "/updateWithDrawConfig")
    WeaResult<Map<String, Object>> updateWithDrawConfig(@RequestBody WfpWithdrawConfigEntity wfpWithdrawConfigEntity) {
        return WeaResult.success(getService().updateWithdrawConfig(wfpWithdrawConfigEntity, OrgUtil.getCurrentUser()));
    }

    // Deletion is mapped to GET, so a plain query-string request carrying workflowId triggers it.
    @GetMapping(value = "/deleteWithDrawConfig")
    WeaResult<Map<String, Object>> deleteWithDrawConfig(@RequestParam(name = "workflowId", required = true) long workflowId) {
        return WeaResult.success(getService().deleteWithdrawConfig(workflowId, OrgUtil.getCurrentUser()));
    }

    public WithdrawConfigService getService() {
        // ServiceUtil resolves WithdrawConfigServiceImpl on every call, and the result is cast to
        // the interface.
        return (WithdrawConfigService) ServiceUtil.getService(WithdrawConfigServiceImpl.class);
    }
}
