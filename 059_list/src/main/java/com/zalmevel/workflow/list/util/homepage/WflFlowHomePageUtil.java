/*
 * Builds two-level cache keys for per-user home-page overview counts, and reads, writes and
 * deletes those entries through BaseCache under the current module name. The first-level key
 * groups all entries of one tenant. The second-level key picks one user, person key and date key
 * within that tenant. Cache errors are logged and swallowed, so callers get null or false instead
 * of an exception and should treat that as a miss.
 */
package com.zalmevel.workflow.list.util.homepage;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.core.flow.PersonKeyEnum;
import com.zalmevel.workflow.common.dto.flowcenter.res.OverViewCountRes;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WflFlowHomePageUtil {
    private BaseCache baseCache;

    private static final String PREFIX_CACHE = "flowHomePage";

    @Autowired
    public WflFlowHomePageUtil(BaseCache baseCache) {
        this.baseCache = baseCache;
    }

    private static final String SPLIT = "_";

    private static Logger logger = LoggerFactory.getLogger(WflFlowHomePageUtil.class);

    /**
     * Lower-cases the tenant, so "ABC" and "abc" both map to "flowHomePage_abc"; a null tenantKey
     * throws here.
     */
    public String getFirstCacheKey(String tenantKey){
        return PREFIX_CACHE + SPLIT + tenantKey.toLowerCase();
    }

    public String getSecondCacheKey(Long userId, PersonKeyEnum personKeyEnum , DateKeyEnum dateKeyEnum){
        // Joins the three parts with underscores, so user 42 gives "42_", then the person key, "_"
        // and the date key.
        return userId + SPLIT + personKeyEnum.getKey() + SPLIT + dateKeyEnum.getDateKey();
    }

    public OverViewCountRes getCacheVal(String tenantKey, Long userId, PersonKeyEnum personKeyEnum , DateKeyEnum dateKeyEnum){
        OverViewCountRes overViewCountRes = null;
        try {
            // Returns null both on a miss and when the lookup or the cast fails, so callers cannot
            // tell the two apart.
            overViewCountRes = (OverViewCountRes)baseCache.get(ModuleUtil.getModuleName(), getFirstCacheKey(tenantKey) , getSecondCacheKey(userId, personKeyEnum, dateKeyEnum));
        }catch (Exception e){
            logger.error(">>> Get Flow Home Page Cache Error", e);
        }

        return overViewCountRes;
    }

    public boolean setCacheVal(String tenantKey, Long userId, PersonKeyEnum personKeyEnum , DateKeyEnum dateKeyEnum, OverViewCountRes overViewCountRes){
        boolean setSuccFlag = Boolean.FALSE ;
        try {
            setSuccFlag = baseCache.set(ModuleUtil.getModuleName(), getFirstCacheKey(tenantKey) , getSecondCacheKey(userId, personKeyEnum, dateKeyEnum) , overViewCountRes);
        }catch (Exception e){
            logger. error(">>> Set Flow Home Page Cache Error", e);
        }
        return setSuccFlag;
    }

    public boolean delCache(String tenantKey){
        boolean delSuccFlag = Boolean.FALSE;
        try {
            // Removes the tenant's whole first-level key, dropping every user's entries at once.
            delSuccFlag = baseCache.del(ModuleUtil.getModuleName(), getFirstCacheKey(tenantKey));
        }catch (Exception e){
            logger.error(">>> Del Flow Home Page Cache Error", e);
        }
        return delSuccFlag;
    }

    public void delCache(String tenantKey, List<Long> userIdList){

        List<DateKeyEnum> dateKeyEnums = Arrays.asList(
                DateKeyEnum.NEAR_ONE_MONTH,
                DateKeyEnum.NEAR_THREE_MONTH,
                DateKeyEnum.NEAR_SIX_MONTH,
                DateKeyEnum.NEAR_TWELVE_MONTH
        );

        // Deletes one entry per user, per PersonKeyEnum value and per listed date key, so 2 users
        // give 2 × values × 4 calls. Only these four date ranges are cleared, and a failed delete
        // is logged without stopping the rest.
        userIdList.forEach(userId -> {
            Arrays.stream(PersonKeyEnum.values()).forEach(personKeyEnum -> {
                dateKeyEnums.forEach(dateKeyEnum -> {
                    try {
                        baseCache.del(ModuleUtil.getModuleName(), getFirstCacheKey(tenantKey) , getSecondCacheKey(userId, personKeyEnum, dateKeyEnum));
                    }catch (Exception e){
                        logger.error(">>> Del Flow Home Page Cache Error", e);
                    }
                });
            });
        });
    }
}
