/*
 * Offers REST endpoints that inspect and clear workflow path-definition caches: the whole module
 * cache, single BaseCache entries, ComInfo caches by type and id, and caches tied to a table name.
 * Every endpoint first calls judgeLimit, which reads weaver.env from a static Environment set by
 * setter injection. Outside the txproduction environment every caller passes, while inside it only
 * system administrators do. A refused call returns a failure carrying false and the no-permission
 * label.
 */
package com.zalmevel.workflow.pathdef.global.controller;

import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.cache.util.WeaverCacheCleaner;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpCacheUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 功能描述：缓存管理相关接口。
 *
 */
@RestController
@Api(value = "缓存")
@WeaPermission(publicPermission = true)
@RequestMapping({
        "/api/bs/workflow/pathdef/cache",
        "/api/bs/{module}/workflow/pathdef/cache",
        "/api/bs/{module}/{childmodule}/workflow/pathdef/cache"
})
public class WfpCacheController {

    @Autowired
    BaseCache baseCache;

    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    @Autowired
    WfpCacheUtil wfpCacheUtil;

    @Autowired
    WeaverCacheCleaner weaverCacheCleaner;

    // Static so that the static judgeLimit can reach it; it stays null until Spring calls
    // setEnvironment, and judgeLimit needs it set.
    private static Environment environment;


    @Autowired
    public void setEnvironment(Environment environment) {
        WfpCacheController.environment = environment;
    }

    @ApiOperation(value = "移除所有缓存")
    @GetMapping(value = "/removeAllCache")
    WeaResult<Boolean> removeAllCache() {
        WeaUser user = OrgUtil.getCurrentUser();
        if (!judgeLimit()) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(103415L, "无权限"), false);
        }
        // Clears the caches of the module type taken from the current request context.
        wfpCacheUtil.removeAllCacheByModule(ModuleUtil.getModuleType());
        return WeaResult.success(true);
    }

    @ApiOperation(value = "移除某一类baseCache缓存")
    @GetMapping(value = "/removeCacheByCondition")
    WeaResult<Boolean> removeCacheByCondition(@RequestParam(name = "moduleCacheKey") String moduleCacheKey,
                                              @RequestParam(name = "cacheKey") String cacheKey,
                                              @RequestParam(name = "index") String index) {
        if (!judgeLimit()) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(103415L, "无权限"), false);
        }
        boolean result = false;
        // A null or empty moduleCacheKey falls back to the module default; if that or cacheKey is
        // still empty, nothing is deleted and false is returned inside a success result.
        if (DataTransUtil.null2String(moduleCacheKey).equals("")) {
            moduleCacheKey = WfpModuleCacheKey.getModuleCacheKey();
        }
        if (DataTransUtil.null2String(moduleCacheKey).equals("") || DataTransUtil.null2String(cacheKey).equals("")) {
            return WeaResult.success(result);
        }
        // With no index the two-argument del is used; otherwise the index is passed as well.
        if (DataTransUtil.null2String(index).equals("")) {
            result = baseCache.del(moduleCacheKey, cacheKey);
        } else {
            result = baseCache.del(moduleCacheKey, cacheKey, index);
        }
        return WeaResult.success(result);
    }

    @ApiOperation(value = "移除某一类ComInfo缓存")
    @GetMapping(value = "/removeCominfoCache")
    WeaResult<Boolean> removeCominfoCache(@RequestParam(name = "type") String type, @RequestParam(name = "id") String id) {
        if (!judgeLimit()) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(103415L, "无权限"), false);
        }
        boolean result = false;
        if (DataTransUtil.null2String(type).equals("")) {
            return WeaResult.success(result);
        }
        switch (type) {
            case "wfp_base":
                if (DataTransUtil.null2String(id).equals("")) {
                    wfpComInfoUtil.removeWfpBaseAllCache();
                } else {
                    wfpComInfoUtil.removeWfpBaseCacheById(DataTransUtil.getLongValue(id));
                }
                break;
            case "wfp_node":
                if (DataTransUtil.null2String(id).equals("")) {
                    wfpComInfoUtil.removeWfpNodeAllCache();
                } else {
                    wfpComInfoUtil.removeWfpNodeCacheById(DataTransUtil.getLongValue(id));
                }
                break;
            case "wfp_type":
                if (DataTransUtil.null2String(id).equals("")) {
                    wfpComInfoUtil.removeWfpTypeAllCache();
                } else {
                    wfpComInfoUtil.removeWfpTypeCacheById(DataTransUtil.getLongValue(id));
                }
                break;
            // Unknown types clear nothing, yet the method still answers true.
            default :
        }
        return WeaResult.success(true);
    }

    @ApiOperation(value = "获取单个缓存")
    @GetMapping(value = "/getCache")
    WeaResult<Object> getCache(@RequestParam(name = "moduleCacheKey") String moduleCacheKey,
                               @RequestParam(name = "cacheKey") String cacheKey,
                               @RequestParam(name = "index") String index) {
        if (!judgeLimit()) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(103415L, "无权限"), false);
        }
        // Unlike removeCacheByCondition, only an exactly empty string falls back to the default
        // key; any other value, null included, is passed as given.
        String moduleCacheKeyNew = "".equals(moduleCacheKey) ? WfpModuleCacheKey.getModuleCacheKey() : moduleCacheKey;
        Object cache = baseCache.get(moduleCacheKeyNew, cacheKey, index);
        return WeaResult.success(cache);
    }

    @ApiOperation(value = "清除所有缓存")
    @GetMapping(value = "/removeAllCacheByModule")
    WeaResult<Boolean> removeAllCacheByModule(@RequestParam(name = "moduleType") int moduleType) {
        WeaUser user = OrgUtil.getCurrentUser();
        if (!judgeLimit()) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(103415L, "无权限"), false);
        }
        // The numeric moduleType is mapped through ModuleType.getModuleType, so this can clear a
        // module other than the one in the current request context.
        wfpCacheUtil.removeAllCacheByModule(ModuleType.getModuleType(moduleType));
        return WeaResult.success(true);
    }

    @ApiOperation(value = "根据表名移除缓存")
    @GetMapping(value = "/removeCacheByTableName")
    WeaResult<Boolean> removeCacheByTableName(@RequestParam(name = "tableName") String tableName) {
        WeaUser user = OrgUtil.getCurrentUser();
        if (!judgeLimit()) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(103415L, "无权限"), false);
        }
        // Passes the raw table name to WeaverCacheCleaner.
        weaverCacheCleaner.cleanCacheByTable(tableName);
        return WeaResult.success(true);
    }

    // With weaver.env unset the default txproduction applies, so a non-administrator is refused;
    // with weaver.env=dev every caller passes.
    public static boolean judgeLimit() {
        String env = environment.getProperty("weaver.env", "txproduction");
        if (!"txproduction".equals(env)) {
            return true;
        }
        WeaUser user = OrgUtil.getCurrentUser();
        if (OrgUtil.isSysadmin(user.getTenantKey(), user.getUserId())) {
            return true;
        }
        return false;
    }

}
