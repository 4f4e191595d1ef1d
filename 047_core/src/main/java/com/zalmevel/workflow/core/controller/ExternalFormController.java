/*
 * Answers external-form lookups: the result for one form described by an ExternalFormParamDTO,
 * results for several forms at once returned as a map keyed by Long, and whether the external-form
 * feature is enabled. Every endpoint gets an ExternalFormService bound to the current user and
 * wraps its answer in a successful WeaResult. No exception is caught here, so errors go to
 * Spring's handling. WeaPermission(publicPermission = true) is set on the class and therefore
 * covers all three endpoints.
 */
package com.zalmevel.workflow.core.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormBatchParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormQueryResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.ExternalFormService;
import com.zalmevel.workflow.core.services.impl.ExternalFormServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 获取外部表单设置
 */
@RestController
@Api(value = "获取外部表单设置")
@RequestMapping({"/api/workflow/core/externalform",
                "/api/app/workflow/core/externalform",
                "/api/{module}/workflow/core/externalform",
                "/api/{module}/{childmodule}/workflow/core/externalform"})
@WeaPermission(publicPermission = true)
public class ExternalFormController {

    @PostMapping("/getExternalFormUrl")
    public WeaResult<ExternalFormQueryResult> getExternalFormUrl(@RequestBody ExternalFormParamDTO paramDTO) {
        return WeaResult.success(getService(OrgUtil.getCurrentUser()).getExternalFormUrl(paramDTO));
    }

    // The batch form returns a map from Long keys to results. Which ids become keys, and whether
    // ids without a result appear in the map, is decided by the service.
    @PostMapping("/batchGetExternalFormUrl")
    public WeaResult<Map<Long, ExternalFormQueryResult>> batchGetExternalFormUrl(@RequestBody ExternalFormBatchParamDTO paramDTO) {
        return WeaResult.success(getService(OrgUtil.getCurrentUser()).batchGetExternalFormUrl(paramDTO));
    }

    // A GET with no parameters, so the answer depends only on the current user's service binding
    // and what the service consults.
    @GetMapping("/enableExternalForm")
    public WeaResult<Boolean> enableExternalForm() {
        return WeaResult.success(getService(OrgUtil.getCurrentUser()).enableExternalForm());
    }

    // Unlike the other controllers, this one takes the user as an argument, and every caller here
    // passes OrgUtil.getCurrentUser().
    private ExternalFormService getService(WeaUser user) {
        return (ExternalFormService) ServiceUtil.getService(ExternalFormServiceImpl.class, user);
    }
}
