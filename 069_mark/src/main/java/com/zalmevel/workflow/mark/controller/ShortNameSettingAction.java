/*
 * Serves two endpoints for the short-name settings of select fields: one saves them and one reads
 * them as a table. Each handler passes the body map unchanged to ShortNameSettingService, which is
 * resolved per call for the current user. It then wraps the service's return value in
 * WeaResult.success, and there is no exception handling in this class.
 */
package com.zalmevel.workflow.mark.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.services.ShortNameSettingService;
import com.zalmevel.workflow.mark.services.impl.ShortNameSettingServiceImpl;

import io.swagger.annotations.Api;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@WeaPermission(publicPermission = true)
@Api("选择框代字接口")
@RequestMapping({
		"/api/bs/workflow/pathdef/mark/shortNameSetting",
        "/api/bs/{module}/workflow/pathdef/mark/shortNameSetting",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/mark/shortNameSetting"
})
public class ShortNameSettingAction {

    /**
     * 保存代字设置内容
     * @param params
     * @return
     */
    @PostMapping("/saveShortNameSetting")
    public WeaResult<Boolean> saveShortNameSetting(@RequestBody Map<String, Object> params) {
        // The Boolean from the service is returned in a success result even when it is false.
        return WeaResult.success(getShortNameSettingService().saveShortNameSetting(params));
    }

    /**
     * 获取选择框代字列表信息
     * @param params
     * @return
     */
    @PostMapping("/getShortNameSettingEditTable")
    public WeaResult<WeaTable> getMarkReservedEditTable(@RequestBody Map<String, Object> params) {
        // The Java name differs from the mapped path /getShortNameSettingEditTable, which is the
        // route clients call.
        return WeaResult.success(getShortNameSettingService().getShortNameSettingEditTable(params));
    }

    // No service is cached. Each request resolves the implementation for the user OrgUtil reports
    // at that moment.
    private ShortNameSettingService getShortNameSettingService() {
        return (ShortNameSettingService) ServiceUtil.getService(ShortNameSettingServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
