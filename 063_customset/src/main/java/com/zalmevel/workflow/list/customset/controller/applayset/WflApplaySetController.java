/*
 * Exposes HTTP endpoints that report, read and save list application settings for the current
 * user, and that check which settings have been saved. Each handler gets the user from
 * OrgUtil.getCurrentUser() and passes it to WflApplaySetService. The read and save handlers first
 * ask authService whether the user holds the APPLYSET permission code with the view sub-code or
 * the edit sub-code. Every handler catches exceptions and turns them into a failed WeaResult that
 * carries the message, so errors reach the client as a result rather than propagating.
 */
package com.zalmevel.workflow.list.customset.controller.applayset;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.list.applayset.GetTimeRangeSetParamsDto;
import com.zalmevel.workflow.common.dto.list.applayset.TimeRangeSetResDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflApplaySetRightInfoResDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflCheckApplaySetResultsDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflGetApplaySetParamsDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflGetApplaySetResultsDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflSaveApplaySetParamsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.service.impl.RequestListAuthServiceImpl;
import com.zalmevel.workflow.list.customset.services.applayset.WflApplaySetService;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class WflApplaySetController {
    private static final Logger logger  = LoggerFactory.getLogger(WflApplaySetController.class);

    @Autowired
    RequestListAuthServiceImpl authService;
    @Autowired
    private WflApplaySetService wflApplaySetService;

    /**
     * 返回应用设置对应的设置权限信息
     * @return
     */
    @GetMapping("/getApplaySetRightInfo")
    @ApiOperation("返回列表设置对应的设置权限信息，取应用设置权限：查看权限，编辑权限，方便前台提前渲染按钮置灰等效果")
    public WeaResult<WflApplaySetRightInfoResDto> getApplaySetRightInfo() {
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            WflApplaySetRightInfoResDto res = new WflApplaySetRightInfoResDto();
            // The view flag uses the same code and sub-code pair that getApplaySet checks, and the
            // edit flag uses the pair that saveApplaySet checks. The flags the front end receives
            // therefore match what those endpoints enforce.
            res.setHasViewRight(authService.checkPermissionSet(WorkflowPermissionCode.APPLYSET.getCode(),
                    WorkflowPermissionCode.APPLYSET.getSubCode(),user));
            res.setHasEditRight(authService.checkPermissionSet(WorkflowPermissionCode.APPLYSET.getCode(),
                    WorkflowPermissionCode.APPLYSET_EDIT.getSubCode(),user));
            return WeaResult.success(res);
        } catch (Exception e) {
            // The failure is logged here, and the exception is also handed to WeaResult.fail, so
            // the caller gets both the message and the cause.
            logger.error("getApplaySetRightInfo-err", e);
            return WeaResult.fail(e.getMessage(), e);
        }
    }

    /**
     * 获取应用设置
     * @return
     */
    @PostMapping("/getApplaySet")
    @ApiOperation("获取列表应用设置")
    public WeaResult<WflGetApplaySetResultsDto> getApplaySet(@RequestBody WflGetApplaySetParamsDto applaySetParamsDto){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // 1、判断是否有查看权限
            boolean hasRight = authService.checkPermissionSet(WorkflowPermissionCode.APPLYSET.getCode(),
                    WorkflowPermissionCode.APPLYSET.getSubCode(),user);
            // On denial the user is logged as JSON at info level. A failed result is returned with
            // a message built from the user's language and tenant keys, falling back to the given
            // text. The service is not called.
            if (!hasRight) {
                logger.info("获取列表应用设置无权限,user:{}", JSONObject.toJSONString(user));
                return WeaResult.fail(SystemEnv.getHtmlLabelName(261144L, user.getLanguageId(), user.getTenantKey(),"无应用设置查看权限"), true);
            }
            // This line is reached only after the view check passes, and the request body and user
            // are passed on as received.
            return WeaResult.success(wflApplaySetService.getApplaySet(applaySetParamsDto, user));
        } catch (Exception e) {
            logger.error("getApplaySet-err",e);
            return WeaResult.fail(e.getMessage(),e);
        }
    }

    /**
     * 保存应用设置
     * @return
     */
    @PostMapping("/saveApplaySet")
    @ApiOperation("保存应用设置")
    public WeaResult<Boolean> saveApplaySet(@RequestBody WflSaveApplaySetParamsDto saveApplaySetParamsDto){
        try {
            WeaUser user = OrgUtil.getCurrentUser();
            // 1、判断是否有编辑权限
            boolean hasRight = authService.checkPermissionSet(WorkflowPermissionCode.APPLYSET.getCode(),
                    WorkflowPermissionCode.APPLYSET_EDIT.getSubCode(),user);
            // Saving needs the edit sub-code APPLYSET_EDIT; having the view right alone is not
            // enough.
            if (!hasRight) {
                logger.info("保存应用设置,user:{}", JSONObject.toJSONString(user));
                return WeaResult.fail(SystemEnv.getHtmlLabelName(285468L, user.getLanguageId(), user.getTenantKey(),"无应用设置编辑权限"), true);
            }
            // The service's Boolean becomes the success payload, so a false from saveApplaySet
            // still comes back as a successful WeaResult whose data is false.
            return WeaResult.success(wflApplaySetService.saveApplaySet(saveApplaySetParamsDto, user));
        } catch (Exception e) {
            logger.error("saveApplaySet-err",e);
            return WeaResult.fail(e.getMessage(),e);
        }
    }

    /**
     * 校验应用设置是否保存过
     * @return
     */
    @PostMapping("/checkApplaySet")
    @ApiOperation("校验应用设置是否保存过")
    public WeaResult<List<WflCheckApplaySetResultsDto>> checkApplaySet(@RequestBody List<String> setCodes){
        try {
            // Unlike getApplaySet and saveApplaySet, this handler makes no permission check; the
            // user only scopes the service lookup of the given set codes.
            WeaUser user = OrgUtil.getCurrentUser();
            return WeaResult.success(wflApplaySetService.checkApplaySet(setCodes, user));
        } catch (Exception e) {
            logger.error("checkApplaySet-err",e);
            return WeaResult.fail(e.getMessage(),e);
        }
    }

    /**
     * 根据维度获取对应的时间设置项
     * @param paramsDto
     * @return
     */
    @PostMapping("/getListTimeRangeSet")
    @ApiOperation("根据维度获取对应的时间设置项")
    public WeaResult<TimeRangeSetResDto> getListTimeRangeSet(@RequestBody GetTimeRangeSetParamsDto paramsDto){
        try {
            // This handler also makes no permission check; the user and the dimension parameters
            // go straight to the service.
            WeaUser user = OrgUtil.getCurrentUser();
            return WeaResult.success(wflApplaySetService.getListTimeRangeSet(paramsDto,user));
        } catch (Exception e) {
            // This catch returns the failure without logging it, unlike the other handlers.
            return WeaResult.fail(e.getMessage(), e);
        }
    }
}
