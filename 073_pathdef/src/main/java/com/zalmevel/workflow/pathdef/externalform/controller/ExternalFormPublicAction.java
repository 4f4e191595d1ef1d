/*
 * Offers the three connector endpoints under the /papi prefix. Their paths match the url values in
 * ConnectorActionEnum. Each handler passes the raw request body map to an ExternalFormService
 * fetched for the current user.
 */
package com.zalmevel.workflow.pathdef.externalform.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.externalform.services.ExternalFormService;
import com.zalmevel.workflow.pathdef.externalform.services.impl.ExternalFormServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 外部表单测试接口
 */
@RestController
@WeaPermission(publicPermission = true)
@Api(tags = "外部表单测试接口")
@RequestMapping("/papi/bs/workflow/pathdef/externalForm")
public class ExternalFormPublicAction {

    /**
     * 获取外部表单token接口
     * @param param
     * @return
     */
    @ApiOperation(value = "获取外部表单token接口")
    @PostMapping(value = {"/getToken"})
    Map<String, Object> getToken(@RequestBody Map<String, Object> param){
        // Returns the service's map as is, without a WeaResult wrapper, so its response has a
        // different shape from the other two endpoints.
        return getService().getToken(param);
    }

    /**
     * 获取外部表单字段信息接口
     * @param param
     * @return
     */
    @ApiOperation(value = "获取外部表单字段信息接口")
    @PostMapping(value = {"/getFormFields"})
    WeaResult<List<Map<String, Object>>> getFormFields(@RequestBody Map<String, Object> param){
        // Wraps the field list in WeaResult.success. The body map goes to the service unchanged.
        return WeaResult.success(getService().getFormFields(param));
    }

    /**
     * 获取外部表单字段值接口
     * @param param
     * @return
     */
    @ApiOperation(value = "获取外部表单字段值接口")
    @PostMapping(value = {"/getFormFieldValue"})
    WeaResult<List<Map<String, Object>>> getFormFieldValue(@RequestBody Map<String, Object> param){
        // Like getFormFields, wraps the service's list of field values in WeaResult.success.
        return WeaResult.success(getService().getFormFieldValue(param));
    }
    /**
     * Resolves the service per call in the same way as ExternalFormAction.getService, so both
     * controllers share one implementation class.
     */
    public ExternalFormService getService() {
        return (ExternalFormService) ServiceUtil.getService(ExternalFormServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
