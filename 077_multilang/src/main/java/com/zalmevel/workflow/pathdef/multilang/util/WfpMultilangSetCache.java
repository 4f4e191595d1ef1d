/*
 * Read-through cache for single multilingual values, keyed first by tablefield and then by an
 * index combining language, tenant and target. A lookup tries BaseCache first. On a miss it
 * queries the DAO, using the table chosen by WfpMultiLangTableUtil, and stores the result. The two
 * delete methods evict either one entry or a whole tablefield, so later reads reload from the
 * database.
 */
package com.zalmevel.workflow.pathdef.multilang.util;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpMultilangSetCache {
    private static final Logger logger = LoggerFactory.getLogger(WfpMultilangSetCache.class);
    @Autowired
    WfpMultilangSetDao wfpMultilangSetDao;
    @Autowired
    BaseCache baseCache;

    @Autowired
    private LogTenantUtil logTenantUtil;

    public MultilangsetBean selectMultilangsetCache(String tablefield, int langid, String tenant_key, String target_id) {
        MultilangsetBean multilangsetBean = null;

        // delMultilangsetCache must build the index the same way for eviction to hit. For example,
        // language 7, tenant t1 and target 42 give 7_t1_42.
        String cacheIndex = langid + "_" + tenant_key + "_" + target_id;


        if (baseCache.containsKey(WfpModuleCacheKey.getMultiLangCacheKey(), tablefield, cacheIndex)) {
            Object obj = baseCache.get(WfpModuleCacheKey.getMultiLangCacheKey(), tablefield, cacheIndex);
            // Cache hits are logged only for tenants where logTenantUtil.needPrint returns true.
            if (logTenantUtil.needPrint(tenant_key)) {
                logger.info(
                    "MultilangsetBean 走缓存 tablefield:" + tablefield + "cacheIndex:" + cacheIndex + "obj:" + JSON.toJSONString(obj));
            }

            if (obj != null) {
                multilangsetBean = (MultilangsetBean) obj;
            }
        }

        // Reached on a cache miss or when the cached value is null; either way the database is
        // queried.
        if (multilangsetBean == null) {
            multilangsetBean =
                wfpMultilangSetDao.queryCache(WfpMultiLangTableUtil.getMultiLangTable(tablefield), tablefield, langid,
                    DataTransUtil.getLongValue(target_id), tenant_key);
            if (multilangsetBean == null) {
                // A missing row becomes a placeholder with an empty value for the requested
                // language and tenant. Callers therefore never receive null, and the miss itself
                // gets cached.
                multilangsetBean = new MultilangsetBean();
                multilangsetBean.setFieldvalue("");
                multilangsetBean.setTenantKey(DataTransUtil.null2String(tenant_key));
                multilangsetBean.setLangid(langid);
            }
            // 只缓存有租户标识的数据，tenant_key为空时不缓存
            if (!"".equals(DataTransUtil.null2String(tenant_key))) {
                baseCache.setWithTableNames(WfpModuleCacheKey.getMultiLangCacheKey(), tablefield, cacheIndex, multilangsetBean,
                    "wfp_multilangset");
            }
        }

        return multilangsetBean;
    }

    /**
     * langid arrives as a string here and must render exactly as the int did in the select, for
     * example "7", or the entry is not found.
     */
    public void delMultilangsetCache(String tablefield, String langid, String tenant_key, String target_id) {
        String cacheIndex = langid + "_" + tenant_key + "_" + target_id;
        baseCache.del(WfpModuleCacheKey.getMultiLangCacheKey(), tablefield, cacheIndex);
    }

    /**
     * No cacheIndex is named, so this targets the tablefield level rather than one language,
     * tenant and target entry.
     */
    public void delAllMultilangsetCache(String tablefield) {
        baseCache.del(WfpModuleCacheKey.getMultiLangCacheKey(), tablefield);
    }
}
