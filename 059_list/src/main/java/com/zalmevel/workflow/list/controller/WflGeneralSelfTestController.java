/*
 * Self-test endpoints read raw values from the WORKFLOW_LIST cache region and overwrite the two
 * delay-compensation counters in it. Both first ask the auth service for a data-authority result
 * and turn any non-SUCCESS code into a failure carrying that result's message. Cache access goes
 * through the injected BaseCache, with the region name fixed in the code.
 */
package com.zalmevel.workflow.list.controller;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RequestMapping;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.list.delaycomp.WflDelayCompTypeEnum;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.service.RequestListAuthService;

import io.swagger.annotations.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 办理域自测接口
 */
@Api(tags = "通用自测调度入口")
@RestController
@RequestMapping({"/api/workflow/list/generalselftest", "/api/bs/workflow/list/generalselftest", "/api/app/workflow/list/generalselftest", "/api/{module}/workflow/list/generalselftest", "/api/{module}/{childmodule}/workflow/list/generalselftest"})
public class WflGeneralSelfTestController {

    private static final Logger logger = LoggerFactory.getLogger(WflGeneralSelfTestController.class);

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private RequestListAuthService requestListAuthService;

    @GetMapping("/getCacheVal")
    public WeaResult<Object> getCacheVal(@RequestParam(name="oneKey") String oneKey,
                                 @RequestParam(name="twoKey",required=false) String twoKey){
        // The check returns a WeaResult rather than a boolean, so its code is compared and its
        // message is reused on denial.
        WeaResult checkResult = requestListAuthService.hasCorrectDataAuth(OrgUtil.getCurrentUser());
        if (checkResult.getCode() != WeaResultCodeEnum.SUCCESS.getCode()) {
            return WeaResult.fail(checkResult.getMsg());
        }
        // A non-empty twoKey selects a two-level lookup under oneKey; a missing or empty twoKey
        // falls back to the single-key lookup below.
        if(ObjectUtil.isNotEmpty(twoKey)){
            Object val2 = baseCache.get("WORKFLOW_LIST",oneKey,twoKey);
            return WeaResult.success(val2);
        }
        Object val = baseCache.get("WORKFLOW_LIST",oneKey);
        return WeaResult.success(val);
    }

    @GetMapping("/resetDelayCompNum")
    public WeaResult<Boolean> resetDelayCompNum(@RequestParam(name="delayType") Integer delayType,
                                 @RequestParam(name="delayNum",defaultValue = "0") Integer delayNum){
        WeaResult checkResult = requestListAuthService.hasCorrectDataAuth(OrgUtil.getCurrentUser());
        if (checkResult.getCode() != WeaResultCodeEnum.SUCCESS.getCode()) {
            return WeaResult.fail(checkResult.getMsg());
        }
        // The key is the enum name plus "_num". For example, delayType=2 with delayNum omitted
        // sets "DELAY_UPDATE_TODO_OR_DONE_num" to the default 0.
        if(delayType == 1){
            baseCache.set("WORKFLOW_LIST",WflDelayCompTypeEnum.DELAY_CHECK_TODO_OR_DONE.name()+"_num",delayNum);
        }else if(delayType == 2){
            baseCache.set("WORKFLOW_LIST",WflDelayCompTypeEnum.DELAY_UPDATE_TODO_OR_DONE.name()+"_num",delayNum);
        }
        // A delayType other than 1 or 2 writes nothing but still reports success.
        return WeaResult.success(true);
    }
}
