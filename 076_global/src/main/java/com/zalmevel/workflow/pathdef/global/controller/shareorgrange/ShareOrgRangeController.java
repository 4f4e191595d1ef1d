/*
 * Handles REST endpoints that add, list, edit and delete share ranges, and that check whether the
 * current user falls inside one. The list, delete and verify handlers check their required fields
 * first and answer with a 500 failure and the localized "incomplete parameters" label if any is
 * missing. Add and update pass the raw body map straight through. Every handler then calls the
 * ShareOrgRangeService, obtained per call for the current user, and wraps its answer in a
 * WeaResult.
 */
package com.zalmevel.workflow.pathdef.global.controller.shareorgrange;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.contentmoderation.annotation.WeaSensitiveScan;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.service.ShareOrgRangeService;
import com.zalmevel.workflow.pathdef.global.service.impl.ShareOrgRangeServiceImpl;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description 共享范围设置
 */
@Api("共享范围设置")
@RestController
@WeaPermission(publicPermission = true)
@RequestMapping({"/api/bs/workflow/pathdef/global/shareorgrange",
        "/api/bs/{module}/workflow/pathdef/global/shareorgrange",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/global/shareorgrange"
})
public class ShareOrgRangeController {

    /**
     * 新增共享范围
     *
     * @param map
     * @return
     * @api
     */
    @ApiOperation("新增共享范围")
    @WeaSensitiveScan(scan = false)
    @PostMapping("/add")
    public WeaResult add(@RequestBody Map<String, Object> map) {
        // The body is not validated here. The service's boolean becomes the result data, and the
        // "added" message is set whatever that boolean is.
        boolean result = this.getService().add(map);
        WeaResult weaResult = WeaResult.success(result);
        weaResult.setMsg(SystemEnv.getHtmlLabelName(97509L, "添加成功"));
        return weaResult;
    }

    /**
     * 查询共享范围列表（前端组件是share）
     *
     * @param permissionFormListParam
     * @return
     * @api
     */
    @ApiOperation("查询共享范围列表（前端组件是share）")
    @PostMapping("/listTable")
    public WeaResult listTable(@RequestBody PermissionFormListParam permissionFormListParam) {
        String permissionId = permissionFormListParam.getPermissionId();
        Integer permissionType = permissionFormListParam.getPermissionType();
        // StringUtils.isEmpty is true for null and "" but false for whitespace. So permissionId "
        // " with type 1 gets through, while a missing permissionType fails even when the id is
        // "12".
        if (StringUtils.isEmpty(permissionId) || null == permissionType) {
            return WeaResult.fail(500, SystemEnv.getHtmlLabelName(181147L, "入参不全"), true);
        }
        WeaTable result = this.getService().listTable(permissionFormListParam);
        // A null table from the service is reported as an internal error. This uses a different
        // label and flag from the input check above.
        if (result == null) {
            return WeaResult.fail(500, SystemEnv.getHtmlLabelName(181148L, "程序内部错误"), false);
        }
        return WeaResult.success(result);
    }

    /**
     * 编辑共享范围<br />
     *
     * @param map
     * @return
     * @api
     */
    @ApiOperation("编辑共享范围")
    @WeaSensitiveScan(scan = false)
    @PostMapping("/update")
    public WeaResult update(@RequestBody Map<String, Object> map) {
        // Unlike delete, a false from the service is not turned into a failure. It is returned as
        // success data.
        boolean update = this.getService().update(map);
        return WeaResult.success(update);
    }

    /**
     * 删除共享范围，permissionId 和 ids 不能为空
     *
     * @param permissionFormListParam
     */
    @ApiOperation("删除共享范围")
    @WeaSensitiveScan(scan = false)
    @PostMapping("/delete")
    public WeaResult delete(@RequestBody PermissionFormListParam permissionFormListParam) {
        String permissionId = permissionFormListParam.getPermissionId();
        String ids = permissionFormListParam.getIds();
        // Delete needs permissionId and ids, but not permissionType, which listTable requires.
        if (StringUtils.isEmpty(permissionId) || StringUtils.isEmpty(ids)) {
            return WeaResult.fail(500, SystemEnv.getHtmlLabelName(181147L, "入参不全"), true);
        }
        boolean result = this.getService().delete(permissionFormListParam);
        // Only a true result reaches the "deleted" message. A false from the service becomes a 500
        // internal-error failure.
        if (!result) {
            return WeaResult.fail(500, SystemEnv.getHtmlLabelName(181148L, "程序内部错误"), false);
        }
        WeaResult weaResult = WeaResult.success(result);
        weaResult.setMsg(SystemEnv.getHtmlLabelName(57830L, "删除成功"));
        return weaResult;
    }

    /**
     * 校验当前用户是否在共享范围内
     *
     * @param permissionFormListParam
     * @return
     * @api
     */
    @ApiOperation("校验当前用户是否在共享范围内")
    @PostMapping("/verify")
    public WeaResult verify(@RequestBody PermissionFormListParam permissionFormListParam) {
        String permissionId = permissionFormListParam.getPermissionId();
        Integer permissionType = permissionFormListParam.getPermissionType();
        String sourceId = permissionFormListParam.getSourceId();
        // All three fields are required here. sourceId names the record whose range is checked.
        if (StringUtils.isEmpty(permissionId) || null == permissionType || StringUtils.isEmpty(sourceId)) {
            return WeaResult.fail(500, SystemEnv.getHtmlLabelName(181147L, "入参不全"), true);
        }
        // The string sourceId is converted to a long, and the integer type is mapped to its
        // range-type enum. The user tested is always the current user, never one taken from the
        // body.
        boolean result = this.getService().hasShareOrgRange(DataTransUtil.getLongValue(sourceId), WfpShareOrgRangeTypeEnum.getShareOrgRangeTypeById(permissionType), OrgUtil.getCurrentUser());
        return WeaResult.success(result);
    }

    // Private here, so callers outside this controller cannot reach the service through it.
    private ShareOrgRangeService getService() {
        return (ShareOrgRangeService)ServiceUtil.getService(ShareOrgRangeServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
