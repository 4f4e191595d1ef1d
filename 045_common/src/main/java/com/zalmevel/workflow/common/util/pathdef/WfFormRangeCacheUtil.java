/*
 * Keeps one cache entry per tenant holding workflow ids, stored in BaseCache under the module
 * cache key, the fixed key "FREE_PATH_FORM_RANGE" and a field taken from the user's tenant key.
 * Checking, setting, deleting and reading all build that field through getCaCheIndex, so they
 * address the same entry. Reading splits the stored comma-separated string back into ids.
 */
package com.zalmevel.workflow.common.util.pathdef;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfFormRangeCacheUtil {

    private static Logger logger = LoggerFactory.getLogger(WfFormRangeCacheUtil.class);

    /**
     * baseCache缓存
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * 查看是否已经有缓存，缓存索引为用户的tenantKey
     */
    public boolean checkHasCache(WeaUser user) {
        String cacheIndex = getCaCheIndex(user);
        //cacheKeyType, cacheKey, cacheField
        return baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),
                "FREE_PATH_FORM_RANGE", cacheIndex);
    }

    /*
     * 获取索引
     */
    public String getCaCheIndex(WeaUser user) {
        // Lowercasing makes tenant keys that differ only in case share one cache field.
        return user.getTenantKey().toLowerCase();
    }

    /*
     * 设置缓存
     */
    public boolean setCaChe(String cacheValue, WeaUser user) {
        String cacheIndex = getCaCheIndex(user);
        logger.info("设置缓存=cacheValue:" + cacheValue + "=cacheIndex:" + cacheIndex);
        //cacheKeyType, cacheKey, cacheField, cache_value
        return baseCache.set(WfpModuleCacheKey.getModuleCacheKey(),
                "FREE_PATH_FORM_RANGE", cacheIndex, cacheValue);
    }

    /*
     * 删除缓存
     */
    public boolean deleteCaChe(WeaUser user) {
        String cacheIndex = getCaCheIndex(user);
        logger.info("删除缓存=cacheIndex:" + cacheIndex);
        return baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),
                "FREE_PATH_FORM_RANGE", cacheIndex);
    }

    /**
     * 是否是自由流程并且应用范围配置流程
     * @param workflowId
     * @param user
     * @return
     */
    @Deprecated
    public boolean isFreeAndFormRange(long workflowId, WeaUser user) {
        // 暂时不用
        return false;
    }

    /*
     * 是否是自由流程并且应用范围配置流程，从实体判断
     */
    @Deprecated
    public static boolean isFreeAndFormRange(WfpBaseInfoEntity baseInfo) {
        // 暂时不用
        return false;
    }

    /**
     * True only when baseInfo is non-null and both its free flag and its relate-form mode equal 1;
     * any other value of either gives false.
     */
    public static boolean isChooseFormRangeByEntity(WfpBaseInfoEntity baseInfo) {
        if (baseInfo == null) {
            return false;
        }
        return baseInfo.getIsFree() == 1
                && baseInfo.getRelateFormMode() == 1;
    }

    /**
     * 通过tenantKey获取缓存数据
     *
     * @return 流程id集合
     */
    public List<Long> getCacheValue(WeaUser user) {
        try {
            String cacheIndex = this.getCaCheIndex(user);
            // The value is read back as a String and split on commas, so setCaChe must be given
            // ids joined by commas; for example "101,202" yields [101, 202].
            String cacheValue = (String)baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),
                    "FREE_PATH_FORM_RANGE", cacheIndex);
            List<String> workflowIds = Arrays.asList(cacheValue.split(","));
            if(workflowIds.size() > 0){
                // Each piece goes through DataTransUtil.getLongValue, and the list keeps the order
                // and any duplicates of the stored string.
                return workflowIds.stream().map(item -> {
                    return DataTransUtil.getLongValue(item);
                }).collect(Collectors.toList());
            }
            return  new ArrayList<Long>();
        }catch(Exception e) {
            logger.error("Exception: {}", ExceptionUtil.stackToString(e));
            return null;
        }
    }
}
