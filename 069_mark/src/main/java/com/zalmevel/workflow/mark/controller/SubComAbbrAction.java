/*
 * Exposes two POST endpoints for 分部代字: one saves entries for several fields in a batch, the other
 * returns them as an editable table. Each handler passes the raw request-body map unchanged to a
 * SubComService fetched on that call for the current user, then wraps whatever the service returns
 * in WeaResult.success. All three path prefixes reach the same handlers; the {module} and
 * {childmodule} segments are matched but never read.
 */
package com.zalmevel.workflow.mark.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.services.SubComService;
import com.zalmevel.workflow.mark.services.impl.SubComServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 分部代字Action
 */
@RestController
@WeaPermission(publicPermission = true)
@Api("分部代字Action")
@RequestMapping({"/api/bs/workflow/pathdef/mark/subComAbbr",
        "/api/bs/{module}/workflow/pathdef/mark/subComAbbr",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/mark/subComAbbr"})
public class SubComAbbrAction {

    /**
     * 批量保存多个字段的分部代字
     *
     * @return {@link WeaResult} <{@link Boolean}>
     */
    @PostMapping("/saveSubComAbbrList")
    public WeaResult<Boolean> saveSubComAbbrList(@RequestBody Map<String, Object> params) {
        // Nothing is checked here, and even a false result is still wrapped as success.
        return WeaResult.success(SubComService().saveSubComAbbrList(params));
    }

    /**
     * 获取分部代字（编辑表格）
     *
     * @return {@link WeaResult} <{@link WeaTable}>
     */
    @PostMapping("/getSubComAbbrEditTable")
    public WeaResult<WeaTable> getSubComAbbrEditTable(@RequestBody Map<String, Object> params) {
        // The returned WeaTable becomes the response payload as-is.
        return WeaResult.success(SubComService().getSubComAbbrEditTable(params));
    }

    private SubComService SubComService() {
        // The service is fetched on every call, so each lookup passes whichever user OrgUtil
        // reports at that moment.
        return (SubComService) ServiceUtil.getService(SubComServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
