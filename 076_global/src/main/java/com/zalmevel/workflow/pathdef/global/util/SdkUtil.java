/*
 * Works out which SDK modules a tenant may see, and reads simple switches from an SDK
 * configuration table. getListSdkModule reads the "listSdkModule" row and walks every
 * SdkModuleEnum value. It keeps a module when its name appears in that row's value, it is not
 * already running in service mode, and, if payment is needed, it is paid for.
 * getListSdkModuleByCache and flushCache keep that list in BaseCache per lower-cased tenant key
 * for a day. The id-filtering methods narrow the list, and the other getters turn one named row
 * into a boolean or a size.
 */
package com.zalmevel.workflow.pathdef.global.util;

import cn.hutool.core.convert.Convert;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.ebuilder.common.function.tenant.enums.LicenseModuleType;
import com.zalmevel.ebuilder.common.util.EBLicenceUtil;
import com.zalmevel.ebuilder.form.client.service.flow.EbuilderFlowStatusNotifierRpc;
import com.zalmevel.fna.expense.api.rest.FexsExpenseGateWayRest;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.odoc.api.rest.odocService.OdocModeRest;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.sdk.SdkConfigEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.dao.SdkConfigDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

@Component
public class SdkUtil {
    private static Logger log = LoggerFactory.getLogger(SdkUtil.class);

    /**
     * Cache lifetime in seconds: 24 * 60 * 60 = 86400, one day; getListSdkModuleByCache writes the
     * same number inline instead of using this constant.
     */
    public static final int EXPIRE_TIME = 24 * 60 * 60;

    /**
     * Config name of the row whose value lists the supported module names.
     */
    private final String LIST_SDK_MODULE = "listSdkModule";

    @Autowired
    SdkConfigDao sdkConfigDao;

    @Autowired
    BaseCache baseCache;

    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;

    @RpcReference(group = "ebuilderworkflow")
    EbuilderFlowStatusNotifierRpc ebuilderFlowStatusNotifierRpc;

    @RpcReference(group = "fna")
    FexsExpenseGateWayRest fexsExpenseGateWayRest;

    @RpcReference
    OdocModeRest odocModeRest;

    public List<SdkModuleEnum> getListSdkModule(WeaUser user) {
        SdkConfigEntity entity = sdkConfigDao.selectOne(new LambdaQueryWrapper<SdkConfigEntity>()
                .eq(SdkConfigEntity::getConfigName, LIST_SDK_MODULE));
        String supportModule = entity == null ? null : entity.getConfigValue();
        // A missing row or an empty value returns an empty list before the purchased-module lookup
        // runs.
        if (StringUtils.isEmpty(supportModule)) {
            return new ArrayList<>();
        }
        // The StopWatch only feeds the slow-run log below; it times the purchase lookup and the
        // ebuilder check, not the database query.
        StopWatch stopWatch = new StopWatch("进入sdk模块工具类");
        stopWatch.start("获取所有付费模块");
        List<String> payModuleList = modulePurchasedUtil.listPurchasedModules(user.getTenantKey());
        stopWatch.stop();
        List<SdkModuleEnum> list = new ArrayList<>();
        for (SdkModuleEnum sdkModuleEnum : SdkModuleEnum.values()) {
            // This is a substring test on the raw config value, so a value such as "ebuilder,fna"
            // keeps the modules named "ebuilder" and "fna".
            if (!supportModule.contains(sdkModuleEnum.getModule())) {
                continue;
            }
            //服务器已有当前模块则不返回
            if (isServiceMode(sdkModuleEnum)) {
                continue;
            }
            if (sdkModuleEnum.isNeedPay()) {
                boolean isPay = false;
                // The ebuilder module's paid status comes from the licence and RPC check in
                // ebuilderIsShow, not from the tenant's purchased-module list.
                if ("ebuilder".equals(sdkModuleEnum.getModule())) {
                    stopWatch.start("判断eb是否付费");
                    isPay = this.ebuilderIsShow();
                    stopWatch.stop();
                } else {
                    isPay = payModuleList.contains(sdkModuleEnum.getModule());
                }
                if (!isPay) {
                    continue;
                }
            }
            list.add(sdkModuleEnum);
        }

        // Logs at error level only when the timed steps together take more than 100 ms.
        if (stopWatch.getTotalTimeMillis() > 100) {
            log.error("耗时花费{}, 详情:{}", stopWatch.getTotalTimeMillis(), stopWatch.prettyPrint());
        }
        return list;
    }

    /**
     * Returns true only when the workflow licence check passes and StatusNotifier returns false.
     * An exception from the licence check gives false. An exception from the RPC is logged and
     * leaves the licence result in place.
     */
    public boolean ebuilderIsShow() {
        boolean isPay = false;
        try {
            isPay = EBLicenceUtil.checkPermission(LicenseModuleType.WORKFLOW);
        } catch (Exception e) {
            isPay = false;
        }
        try {
            if (isPay) {
                isPay = !this.ebuilderFlowStatusNotifierRpc.StatusNotifier();
            }
        } catch (Exception e) {
            log.error("judge~service~card~error",e);
        }

        return isPay;
    }


    /**
     * A null user or an empty tenant key returns an empty list without touching the cache.
     */
    public List<SdkModuleEnum> getListSdkModuleByCache(WeaUser user) {
        if (user == null || StringUtils.isEmpty(user.getTenantKey())) {
            return new ArrayList<>();
        }
        // The key is the module cache key, "SDK_MODULE_INFO" and the lower-cased tenant key. An
        // empty result is cached too, so it stays until it expires or flushCache runs.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "SDK_MODULE_INFO", user.getTenantKeyLower())) {
            // The cached value is cast without a check, so the cache must hold a List of
            // SdkModuleEnum under this key.
            return (List<SdkModuleEnum>) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "SDK_MODULE_INFO", user.getTenantKeyLower());
        } else {
            List<SdkModuleEnum> listSdkModule = getListSdkModule(user);
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "SDK_MODULE_INFO", user.getTenantKeyLower(),
                    listSdkModule, 24 * 60 * 60);
            return listSdkModule;
        }
    }

    public List<SdkModuleEnum> getSdkModuleListFilterDisableAndUnPayByCache(List<Long> ids, WeaUser user) {
        List<SdkModuleEnum> listSdkModuleByCache = getListSdkModuleByCache(user);
        // ids must not be null. The result keeps the cached list's enum order, not the order of
        // ids.
        return listSdkModuleByCache.stream().filter(sdkModuleEnum -> ids.contains(sdkModuleEnum.getId())).collect(Collectors.toList());
    }

    /**
     * Recomputes the list and overwrites the cached entry. It lacks the user null check of the
     * cached getter, so a null user raises an exception, which is logged and reported as false.
     */
    public boolean flushCache(WeaUser user) {
        try {
            List<SdkModuleEnum> listSdkModule = getListSdkModule(user);
            baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "SDK_MODULE_INFO", user.getTenantKeyLower(),
                    listSdkModule, EXPIRE_TIME);
            return true;
        } catch (Exception e) {
            log.error("sdk刷新缓存失败", e);
            return false;
        }
    }

    @Deprecated
    public List<SdkModuleEnum> getSdkModuleListFilterDisableModule(List<Long> ids, SimpleEmployee simpleEmployee) {
        // Filters only by id and by the disabled-module check. It does not look at the config row,
        // service mode or payment.
        return SdkModuleEnum.getSdkModuleEnumList(ids).stream()
                .filter(v -> !modulePurchasedUtil.isDisableModule(v.getModule(), simpleEmployee)).collect(Collectors.toList());
    }

    /**
     * 筛选未过期，以及已经付费的模块
     *
     * @param ids
     * @param simpleEmployee
     * @return
     */
    public List<SdkModuleEnum> getSdkModuleListFilterDisableModuleAndNoPay(List<Long> ids, SimpleEmployee simpleEmployee) {
        // A null or empty id list returns an empty list without reading the config or purchase
        // data.
        if (CollectionUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        // Converts the employee to a WeaUser and computes the list fresh, without the cache.
        List<SdkModuleEnum> listSdkModule = getListSdkModule(OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
        return listSdkModule.stream().filter(v->ids.contains(v.getId())).collect(Collectors.toList());
    }

    public boolean getCreateWorkflowListByCache() {
        SdkConfigEntity getCreateWorkflowListByCache = sdkConfigDao.selectOne(new LambdaQueryWrapper<SdkConfigEntity>()
                .eq(SdkConfigEntity::getConfigName, "getCreateWorkflowListByCache"));
        if (getCreateWorkflowListByCache != null) {
            // Only the exact, case-sensitive value "true" enables this; a missing row gives false.
            return "true".equals(getCreateWorkflowListByCache.getConfigValue());
        } else {
            return false;
        }
    }

    public List<Map<String, Object>> entity2Map(List<SdkModuleEnum> sdkModuleList) {
        // The current user supplies the language for each module's display name.
        WeaUser user = OrgUtil.getCurrentUser();
        List<Map<String, Object>> datas = new ArrayList<>();
        for (SdkModuleEnum sdkModuleEnum : sdkModuleList) {
            Map<String, Object> map = new HashMap<>();
            // The id is stored as a string in the map.
            map.put("id", DataTransUtil.null2String(sdkModuleEnum.getId()));
            map.put("module", sdkModuleEnum.getModule());
            map.put("name", sdkModuleEnum.getModuleName(user));
            datas.add(map);
        }
        return datas;
    }

    public List<SdkModuleEnum> getSdkModuleListFilterPayByModuleIds(List<Long> ids, WeaUser user) {
        // Same filtering as the cached variant, but it recomputes the module list on every call.
        return this.getListSdkModule(user).stream()
                .filter(sdkModuleEnum -> ids.contains(sdkModuleEnum.getId()))
                .collect(Collectors.toList());
    }

    public boolean getHrmInfoByCache() {
        SdkConfigEntity getHrmInfoByCache = sdkConfigDao.selectOne(new LambdaQueryWrapper<SdkConfigEntity>()
                .eq(SdkConfigEntity::getConfigName, "getHrmInfoByCache"));
        if (getHrmInfoByCache != null) {
            return "true".equals(getHrmInfoByCache.getConfigValue());
        } else {
            return false;
        }
    }

    public boolean getNeedGetTruthOperator() {
        SdkConfigEntity getHrmInfoByCache = sdkConfigDao.selectOne(new LambdaQueryWrapper<SdkConfigEntity>()
                .eq(SdkConfigEntity::getConfigName, "needGetTruthOperator"));
        if (getHrmInfoByCache != null) {
            // null2String turns the value into a string before the exact "true" comparison.
            return "true".equals(DataTransUtil.null2String(getHrmInfoByCache.getConfigValue()));
        } else {
            return false;
        }
    }

    public int getNeedGetTruthOperatorSize() {
        SdkConfigEntity getHrmInfoByCache = sdkConfigDao.selectOne(new LambdaQueryWrapper<SdkConfigEntity>()
                .eq(SdkConfigEntity::getConfigName, "needGetTruthOperatorSize"));
        if (getHrmInfoByCache != null) {
            int size = DataTransUtil.getIntValue(getHrmInfoByCache.getConfigValue());
            // Falls back to 10 for a missing row or a value that is not positive. For example,
            // "25" gives 25, while "0" or "-3" gives 10.
            return size > 0 ? size : 10;
        } else {
            return 10;
        }
    }

    public int updateConfigValueByName(String configName, String value) {
        // Passing a null entity with an update wrapper sets configValue on every row with this
        // name and returns the number of rows changed. A name with no row changes nothing and
        // returns 0. It does not refresh the module cache, so a change to "listSdkModule" reaches
        // cached lists only after flushCache or expiry.
        return this.sdkConfigDao.update(null, Wrappers.<SdkConfigEntity>lambdaUpdate()
                .set(SdkConfigEntity::getConfigValue, value)
                .eq(SdkConfigEntity::getConfigName, configName));
    }

    public boolean getMatrixCustomerBrowserMappingTextField() {
        SdkConfigEntity getHrmInfoByCache = sdkConfigDao.selectOne(new LambdaQueryWrapper<SdkConfigEntity>()
                .eq(SdkConfigEntity::getConfigName, "matrixCustomerBrowserMappingTextField"));
        if (getHrmInfoByCache != null) {
            return "true".equals(DataTransUtil.null2String(getHrmInfoByCache.getConfigValue()));
        } else {
            return false;
        }
    }

    /**
     * 判断是否需要显示聚合菜单
     *
     * @param user 用户
     * @return 显示聚合菜单
     */
    public boolean isShowAggregationMenu(WeaUser user) {
        // Computes the full module list without the cache on each call, including the remote
        // service-mode and payment checks.
        return CollectionUtils.isNotEmpty(getListSdkModule(user));
    }

    public boolean isServiceMode(SdkModuleEnum sdkModuleEnum){
        try {
            if(sdkModuleEnum == SdkModuleEnum.ODOC){
                // ODOC and FNA are the only modules asked about; every other module counts as not
                // in service mode.
                return odocModeRest.isServiceMode();
            }

            if(sdkModuleEnum == SdkModuleEnum.FNA){
                // Asks the expense service with -1L and an empty string; a null data value becomes
                // false through Convert.toBool's default.
                WeaResult<Boolean> serviceMode = fexsExpenseGateWayRest.isServiceMode(-1L, "");
                return Convert.toBool(serviceMode.getData(), false);
            }
        }catch (Exception e){
            // Any remote failure is logged and treated as not in service mode, so the module can
            // still be listed.
            log.error("judge sdkService failed",e);
        }
        return false;
    }
}
