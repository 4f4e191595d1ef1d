/*
 * Exposes two POST endpoints that read and save key-value settings for a target id and scene, both
 * taking one WfKVStorageParam request body. Each handler gets a WfKVStorageService from getSetvice
 * for the current user and wraps whatever the service returns in WeaResult.success. The same
 * handlers answer under three URL prefixes; these methods do not read the module and child-module
 * path segments.
 */
package com.zalmevel.workflow.engine.formdef.action;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.formdef.external.WfKVStorageParam;
import com.zalmevel.workflow.common.entity.formdef.external.WfKVStorageResult;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.service.WfKVStorageService;
import com.zalmevel.workflow.engine.formdef.service.impl.WfKVStorageServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 通用key-value设置action
 */
@RestController
@Api(value = "通用key-value设置action")
@WeaPermission(publicPermission = true)
@RequestMapping(value = {"/api/bs/workflow/pathdef/kvstorage", "/api/bs/{module}/workflow/pathdef/kvstorage", "/api/bs/{module}/{childmodule}/workflow/pathdef/kvstorage"})
public class WfKVStorageController {

    @ApiOperation("通用key-value设置-获取keyValue")
    @PostMapping("/getKeyValueMap")
    WeaResult<WfKVStorageResult> getKeyValueMap(@RequestBody WfKVStorageParam wfKVStorageParam){
        // Only targetId and sceneEnum are read from the body, so a keyValue sent to this endpoint
        // has no effect.
        return WeaResult.success(getSetvice().getKeyValueMap(wfKVStorageParam.getTargetId(),wfKVStorageParam.getSceneEnum()));
    }

    @ApiOperation("通用key-value设置-保存keyValue")
    @PostMapping("/saveKeyValueMap")
    WeaResult<Boolean> saveKeyValueMap(@RequestBody WfKVStorageParam wfKVStorageParam){
        // The service's Boolean is passed through inside a success result, so a false save still
        // comes back as a success wrapper.
        return WeaResult.success(getSetvice().saveKeyValueMap(wfKVStorageParam.getKeyValue(),wfKVStorageParam.getTargetId(),wfKVStorageParam.getSceneEnum()));
    }

    private WfKVStorageService getSetvice(){
        // The service is looked up on every request, bound to whichever user is current at call
        // time.
        return ServiceUtil.getService(WfKVStorageServiceImpl.class, OrgUtil.getCurrentUser());
    }


}
