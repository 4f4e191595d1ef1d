/*
 * Spring component that reads the unified to-do center setting and builds to-do page links.
 * getOrginIutCenterSetting fetches a tenant's setting over RPC behind a per-tenant cache, and
 * delIutCenterSettingCache targets that same cache entry. getIutDataUrl loads the tenant's system
 * records for the requested system codes, then the to-do rows for the requested request codes and
 * users. It joins each row to its system to prefix the row's PC and app paths. getIutDataUrlMap
 * reduces that list to one link per request and user.
 */
package com.zalmevel.workflow.list.base.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCache;
import com.zalmevel.common.cache.laycache.aspectj.weaCache.annotation.WeaverCacheEvict;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.intunifytodo.server.base.entity.po.IutSysSetting;
import com.zalmevel.intunifytodo.server.config.api.remote.IntunifytodoServerConfig;
import com.zalmevel.workflow.common.dto.list.url.WflFlowPageUrlResult;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDataEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSysInfoEntity;
import com.zalmevel.workflow.common.entity.ofs.WflGetIutUrlParamsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.dao.ofs.operate.WflOfsOperateDao;
import com.zalmevel.workflow.list.base.dao.ofs.sysinfo.WflOfsSysInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 统一待办中心相关设置
 */
@Component
@AopClass
public class WflIutSettingUtil {


    /**
     * Remote config service, used only for the tenant-level setting lookup.
     */
    @RpcReference
    IntunifytodoServerConfig intunifytodoServerConfig;

    @Resource
    WflOfsOperateDao ofsOperateDao;

    @Resource
    WflOfsSysInfoDao ofsSysInfoDao;

    private static final Logger logger = LoggerFactory.getLogger(WflIutSettingUtil.class);

    /**
     * 获取统一待办中心显示设置原始数据
     * rpc接口谨慎调用
     *
     * @param user
     * @return
     */
    @WeaverCache(cacheModule = "WORKFLOW_LIST", cacheKey = "IUT_CENTER_SHOW_SETTING",
            index = "#user.tenantKey", depict = "返回统一待办中心设置信息", firstCacheMaxSize = 10, forceFirstCache = true)
    public IutSysSetting getOrginIutCenterSetting(WeaUser user) {
        // Any RPC failure is logged at info level and null is returned, so callers must handle a
        // missing setting.
        try {
            return intunifytodoServerConfig.getIntunifytodoIutSysSetting(user.getTenantKey());
        } catch (Exception e) {
            logger.info("获取sdk原始设置异常:", e);
        }
        return null;
    }

    /**
     * The body is empty: the call acts only through its annotation, which names the same cache
     * module, key and tenant index as the getter above.
     */
    @WeaverCacheEvict(cacheModule = "WORKFLOW_LIST", cacheKey = "IUT_CENTER_SHOW_SETTING",
            index = "#user.tenantKey")
    public void delIutCenterSettingCache(WeaUser user) {

    }

    /**
     * 获取待办data的url信息
     *
     * @param user
     * @param paramsDto
     * @return
     */
    public Map<String, String> getIutDataUrlMap(WeaUser user, WflGetIutUrlParamsDto paramsDto) {
        // A missing user or tenant key, or any empty code list, returns an empty map before any
        // query runs.
        if (user == null || StringUtils.isEmpty(user.getTenantKey()) || paramsDto == null
                || CollectionUtils.isEmpty(paramsDto.getRequestCodes())
                || CollectionUtils.isEmpty(paramsDto.getSysCodes())
                || CollectionUtils.isEmpty(paramsDto.getUserMasterIds())
        ) {
            return new HashMap<>();
        }
        final boolean fromMobile = paramsDto.isFromMobile();
        List<WflFlowPageUrlResult> iutDataUrlList = getIutDataUrl(user, paramsDto);
        if (CollectionUtils.isEmpty(iutDataUrlList)) {
            return new HashMap<>();
        }
        // Keeps only rows that carry the link for the caller's device, app link for mobile and PC
        // link otherwise. Each link is keyed by request id and user master id joined with "_",
        // e.g. "1001_7", and a repeated key keeps its first link.
        return iutDataUrlList.stream()
                .filter(child -> fromMobile ? !StringUtils.isEmpty(child.getAppUrl()) : !StringUtils.isEmpty(child.getPcUrl()))
                .collect(Collectors.toMap(child -> DataTransUtil.null2String(child.getRequestId()) + "_" + DataTransUtil.null2String(child.getUserMasterId())
                        , child -> fromMobile ? child.getAppUrl() : child.getPcUrl(), (map1, map2) -> map1));
    }

    /**
     * 获取统一待办 url 信息
     *
     * @param user
     * @param paramsDto
     * @return
     */
    public List<WflFlowPageUrlResult> getIutDataUrl(WeaUser user, WflGetIutUrlParamsDto paramsDto) {
        if (user == null || StringUtils.isEmpty(user.getTenantKey()) || paramsDto == null
                || CollectionUtils.isEmpty(paramsDto.getRequestCodes())
                || CollectionUtils.isEmpty(paramsDto.getSysCodes())
                || CollectionUtils.isEmpty(paramsDto.getUserMasterIds())
        ) {
            return new ArrayList<>();
        }

        //查询系统获取前缀
        QueryWrapper<RequestIutSysInfoEntity> queryWrapper4SysInfo = new QueryWrapper<>();
        // Only active systems are loaded: those with sdk_module 0 and delete_type 0 for this
        // tenant, among the requested system codes.
        queryWrapper4SysInfo
                .in("sys_code", paramsDto.getSysCodes())
                .eq("tenant_key", user.getTenantKey())
                .eq("sdk_module", 0)
                .eq("delete_type", 0);
        List<RequestIutSysInfoEntity> sysInfos = ofsSysInfoDao.getSysInfoByCusQW(queryWrapper4SysInfo, user.getTenantKey());
        if (CollectionUtils.isEmpty(sysInfos)) {
            return new ArrayList<>();
        }
        //保留辨别系统
        Map<String, RequestIutSysInfoEntity> sysInfoMap = sysInfos.stream()
                .collect(Collectors.toMap(child -> DataTransUtil.null2String(child.getSysCode())
                        , Function.identity(), (map1, map2) -> map1));
        // Systems are indexed by code, with the first record kept when a code repeats.
        if (CollectionUtils.isEmpty(sysInfoMap)) {
            return new ArrayList<>();
        }
        QueryWrapper<RequestIutDataEntity> queryWrapper = new QueryWrapper<>();
        // To-do rows are not filtered by system code here; rows whose system was not loaded above
        // are dropped in the loop below.
        queryWrapper.in("request_code", paramsDto.getRequestCodes());
        queryWrapper.in("user_master_id", paramsDto.getUserMasterIds());
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        List<RequestIutDataEntity> requestIutDataEntities = ofsOperateDao.selUserIutDataByCusQuery(queryWrapper);
        if (CollectionUtils.isEmpty(requestIutDataEntities)) {
            return new ArrayList<>();
        }
        //开始组装数据
        List<WflFlowPageUrlResult> results = new ArrayList<>();
        requestIutDataEntities.forEach(child -> {
            WflFlowPageUrlResult pageUrlResult = new WflFlowPageUrlResult();
            pageUrlResult.setRequestId(child.getRequestCode());
            pageUrlResult.setUserMasterId(child.getUserMasterId());

            //前缀获取
            RequestIutSysInfoEntity sysInfo = sysInfoMap.get(child.getSysCode());
            // A return inside forEach skips only this row, acting like continue.
            if (sysInfo == null) {
                return;
            }
            // Each link is the prefix followed by the path, e.g. prefix "A" and path "B" give
            // "AB". It is set only when both parts are non-empty, so a result can lack either link
            // or both.
            if (!StringUtils.isEmpty(sysInfo.getPcUrlPrefix()) && !StringUtils.isEmpty(child.getPcUrl())) {
                pageUrlResult.setPcUrl(sysInfo.getPcUrlPrefix() + child.getPcUrl());
            }
            if (!StringUtils.isEmpty(sysInfo.getAppUrlPrefix()) && !StringUtils.isEmpty(child.getAppUrl())) {
                pageUrlResult.setAppUrl(sysInfo.getAppUrlPrefix() + child.getAppUrl());
            }
            results.add(pageUrlResult);
        });
        return results;
    }

}
