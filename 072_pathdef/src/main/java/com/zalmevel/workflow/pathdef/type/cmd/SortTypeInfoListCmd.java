/*
 * Saves a new display order for type records and then clears the type caches. params is keyed "0",
 * "1", … and each entry holds an "id" and an "orderId" string. execute skips any id that
 * belongsToTenant does not find under the current tenant, updates each remaining id with the order
 * and the current time, and clears the caches once after the loop.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SortTypeInfoListCmd extends AbstractCommonCommand<Boolean> {

    /**
     * The constructor's map; its entries are read by index key at 484.
     */
    Map<String,Object> params;

    /**
     * This class declares its own user field; the constructor sets it and execute reads it.
     */
    WeaUser user;

    @Autowired
    private TypeInfoDao typeInfoDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private BaseCache baseCache;

    /**
     * Leaves params and user unset.
     */
    public SortTypeInfoListCmd(){}

    public SortTypeInfoListCmd(Map<String,Object> objectMap, WeaUser user){
        this.params = objectMap;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // An empty map performs no update and clears no cache, but still returns true.
        if(params.size() > 0){
            for(int i = 0; i < params.size(); i++){
                // The keys must run contiguously from "0" to size-1. A gap returns null here, and
                // the get on the next line then throws.
                LinkedHashMap<String, Object> orderItem = (LinkedHashMap<String, Object>)params.get(String.valueOf(i));
                String id = (String)orderItem.get("id");
                // Parsing through BigDecimal accepts decimal text such as "2.5", which becomes
                // 2.5f. Non-numeric text throws NumberFormatException.
                BigDecimal bigDecimal = new BigDecimal((String)orderItem.get("orderId"));
                float orderId = bigDecimal.floatValue();

                long typeId = Long.parseLong(id);
                // Runs one lookup query per item before any update.
                if(!belongsToTenant(typeId)){
                    continue;
                }

                // Only id, orderId and updateTime are set on the update entity.
                WfpTypeInfoEntity wfpTypeInfoEntity = new WfpTypeInfoEntity();
                wfpTypeInfoEntity.setId(typeId);
                wfpTypeInfoEntity.setOrderId(orderId);
                wfpTypeInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                typeInfoDao.updateTypeInfo(wfpTypeInfoEntity);
            }
            // Caches are cleared once after all updates, not once per item.
            comInfoUtil.removeWfpTypeAllCache();
            baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_TYPE",user.getTenantKeyLower());
        }
        return true;
    }

    /**
     * True when a record with this id exists under the user's tenant, using the same DAO list
     * query as the read commands.
     */
    private boolean belongsToTenant(long typeId) {
        QueryWrapper<WfpTypeInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("id", typeId);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        List<WfpTypeInfoEntity> datas = typeInfoDao.getTypeInfoList(null, queryWrapper, user.getLanguageId(), user.getTenantKey());
        return datas != null && !datas.isEmpty();
    }
}
