/*
 * Serves the REST endpoints for signature-opinion group templates and for their column settings,
 * plus the usage-restriction (share) data, under three path prefixes that differ only by optional
 * module and childmodule segments. Each handler gets a SignGroupService for the current user,
 * passes its request body, raw servlet request or id straight to one service method, and wraps the
 * answer in a WeaResult. Every handler catches any exception, logs it and returns a failure result
 * with the ERROR code, so no exception leaves the controller. Save and delete report a false
 * service result as a success wrapper carrying the ERROR code, while the two single-record lookups
 * turn a null result into a failure.
 */
package com.zalmevel.workflow.engine.applyset.controller.signgroup;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.SignGroupService;
import com.zalmevel.workflow.engine.applyset.service.impl.SignGroupServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 流程应用设置-签字意见分组设置
 *
 */
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/applyset/signgroup", "/api/bs/{module}/workflow/pathdef/applyset/signgroup", "/api/bs/{module}/{childmodule}/workflow/pathdef/applyset/signgroup"})
@Api(tags = "签字意见分组接口")
public class SignGroupController {

    private static final Logger log = LoggerFactory.getLogger(SignGroupController.class);

    // Looks the service up on every call instead of keeping it in a field, passing the user
    // current at that moment, so each request works as its own user.
    private SignGroupService getService() {
        return (SignGroupService) ServiceUtil.getService(SignGroupServiceImpl.class, OrgUtil.getCurrentUser());
    }

    @PostMapping("/getSignGroupDetailList")
    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取签字意见分组模板列表")
    public WeaResult<WeaTable> getSignGroupDetailList(@RequestBody Map<String, Object> params) {
        try {
            // The body map goes to the service unchanged, so the paging and filter keys it reads
            // are whatever the client sent.
            WeaTable weaTable = getService().getSignGroupDetailList(params);
            return WeaResult.success(weaTable);
        } catch (Exception e) {
            // Any failure in lookup or in building the table ends here: it is logged and the
            // client gets only a generic ERROR result, never the exception text.
            log.error(e.getMessage(), e.fillInStackTrace());
            return WeaResult.fail(WeaResultCodeEnum.ERROR, false);
        }
    }

    @PostMapping("/getSignGroupDetailCondition")
    @ApiOperation("获取签字意见模板搜索条件")
    public WeaResult<Map<String, Object>> getSignGroupDetailCondition(@ApiParam("请求参数") HttpServletRequest request) {
        try {
            // The whole servlet request is handed over and the service reads its own parameters
            // from it; nothing is validated at this level.
            Map<String, Object> result = getService().getSignGroupDetailCondition(request);
            return WeaResult.success(result);
        } catch (Exception e) {
            log.error("error", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR, false);
        }
    }

    @PostMapping("/getSignDetailSetting")
    @ApiOperation("获取签字意见模版字段")
    public WeaResult<Map<String, Object>> getSignDetailSetting(@RequestParam @ApiParam("分组列表的组id") long mouldId) {
        try {
            Map<String, Object> signColDetailSetting = getService().getSignDetailSetting(mouldId);
            // Null from the service means no template exists for this id; it becomes a failure
            // carrying label 211317, while an empty map still counts as success.
            if (signColDetailSetting == null) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(211317,"未查询到对应数据！"), false);
            }
            return WeaResult.success(signColDetailSetting);
        } catch (Exception e) {
            log.error(e.getMessage(), e.fillInStackTrace());
            return WeaResult.fail(WeaResultCodeEnum.ERROR, false);
        }
    }

    @PostMapping("/saveSignDetailSetting")
    @ApiOperation("保存签字意见模板")
    public WeaResult<WeaResultCodeEnum> saveSignDetailSetting(@RequestBody Map<String, Object> params) {
        try {
            boolean result = getService().saveSignDetailSetting(params);
            // Both branches return a success wrapper; a false result only changes the data to the
            // ERROR code and the message to label 53781, so clients must check the returned code
            // rather than the wrapper's status.
            if (result) {
                return WeaResult.success(WeaResultCodeEnum.SUCCESS, SystemEnv.getHtmlLabelName(53537,"保存成功!"));
            } else {
                return WeaResult.success(WeaResultCodeEnum.ERROR, SystemEnv.getHtmlLabelName(53781,"保存失败!"));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e.fillInStackTrace());
            return WeaResult.fail(WeaResultCodeEnum.ERROR, false);
        }
    }

    @PostMapping("/deleteSignGroupDetailSetting")
    @ApiOperation("删除签字意见模板")
    public WeaResult<WeaResultCodeEnum> deleteSignGroupDetailSetting(@ApiParam("请求参数id逗号隔开") HttpServletRequest request) {
        try {
            // The ids to delete are read from the request by the service; a false result is
            // reported like a failed save, as success with the ERROR code and label 57831.
            boolean result = getService().deleteSignDetailSetting(request);
            if (result) {
                return WeaResult.success(WeaResultCodeEnum.SUCCESS, SystemEnv.getHtmlLabelName(53540,"删除成功!"));
            } else {
                return WeaResult.success(WeaResultCodeEnum.ERROR, SystemEnv.getHtmlLabelName(57831,"删除失败!"));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e.fillInStackTrace());
            return WeaResult.fail(WeaResultCodeEnum.ERROR, false);
        }
    }

    @PostMapping("/getSignGroupColDetailList")
    @WeaSensitiveScan(scan = false)
    @ApiOperation("获取后台意见模版列属性列表")
    public WeaResult<WeaTable> getSignGroupColDetailList(@RequestBody Map<String, Object> params) {
        try {
            // Same flow as the template list, but for the column properties of a template.
            WeaTable weaTable = getService().getSignGroupColDetailList(params);
            return WeaResult.success(weaTable);
        } catch (Exception e) {
            log.error("error", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR, false);
        }
    }

    @PostMapping("/getSignGroupColDetailCondition")
    @ApiOperation("获取签字意见列属性模板搜索条件")
    public WeaResult<Map<String, Object>> getSignGroupColDetailCondition(@ApiParam("请求参数") HttpServletRequest request) {
        try {
            Map<String, Object> result = getService().getSignGroupColDetailCondition(request);
            return WeaResult.success(result);
        } catch (Exception e) {
            log.error("error", e);
            return WeaResult.fail(WeaResultCodeEnum.ERROR, false);
        }
    }

    @PostMapping("/getSignColDetailSetting")
    @ApiOperation("获取签字意见列属性模板字段")
    public WeaResult<Map<String, Object>> getSignColDetailSetting(@RequestParam @ApiParam("分组列表的组id") long groupId) {
        try {
            // Column-level counterpart of getSignDetailSetting, keyed by groupId; a null result
            // again becomes the label 211317 failure.
            Map<String, Object> signColDetailSetting = getService().getSignColDetailSetting(groupId);
            if (signColDetailSetting == null) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(211317,"未查询到对应数据！"), false);
            }
            return WeaResult.success(signColDetailSetting);
        } catch (Exception e) {
            log.error(e.getMessage(), e.fillInStackTrace());
            return WeaResult.fail(WeaResultCodeEnum.ERROR, false);
        }
    }

    @PostMapping("/saveSignColDetailSetting")
    @ApiOperation("保存签字意见模板列属性字段属性")
    public WeaResult<WeaResultCodeEnum> saveSignColDetailSetting(@RequestBody Map<String, Object> params) {
        try {
            // As with template saves, a false result still returns a success wrapper, with the
            // ERROR code as its data.
            boolean result = getService().saveSignColDetailSetting(params);
            if (result) {
                return WeaResult.success(WeaResultCodeEnum.SUCCESS, SystemEnv.getHtmlLabelName(53537,"保存成功!"));
            } else {
                return WeaResult.success(WeaResultCodeEnum.ERROR, SystemEnv.getHtmlLabelName(53781,"保存失败!"));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e.fillInStackTrace());
            return WeaResult.fail(WeaResultCodeEnum.ERROR, false);
        }
    }

    @PostMapping("/deleteSignColDetailSetting")
    @ApiOperation("删除签字意见模板列属性字段属性")
    public WeaResult<WeaResultCodeEnum> deleteSignColDetailSetting(@ApiParam("请求参数id逗号隔开") HttpServletRequest request) {
        try {
            // Delete failure is signalled only through the ERROR code inside a success wrapper, as
            // in deleteSignGroupDetailSetting.
            boolean result = getService().deleteSignColDetailSetting(request);
            if (result) {
                return WeaResult.success(WeaResultCodeEnum.SUCCESS, SystemEnv.getHtmlLabelName(53540,"删除成功!"));
            } else {
                return WeaResult.success(WeaResultCodeEnum.ERROR, SystemEnv.getHtmlLabelName(57831,"删除失败!"));
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e.fillInStackTrace());
            return WeaResult.fail(WeaResultCodeEnum.ERROR, false);
        }
    }

    @PostMapping("/getSignGroupShare")
    @ApiOperation("处理使用限制的数据")
    public WeaResult<Map<String, Object>> getSignGroupShare(@RequestBody Map<String, Object> params) {
        try {
            // Passes the body to the service and returns the usage-restriction map it builds, with
            // no null check, so a null map is returned as a success.
            Map<String, Object> result = getService().getSignGroupShare(params);
            return WeaResult.success(result);
        } catch (Exception e) {
            log.error(e.getMessage(), e.fillInStackTrace());
            return WeaResult.fail(WeaResultCodeEnum.ERROR, false);
        }
    }



}
