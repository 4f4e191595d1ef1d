/*
 * Loads the list settings requested by code for the current tenant, reading the shared cache first
 * and the database only for codes the cache missed. Rows found in the database are then written
 * back into the cache. The collected rows are keyed by code and turned into the result DTO. Only
 * the list time range setting is filled, using the enum's default when no stored value exists. The
 * save command deletes these same cache keys, so a call after a save reloads from the database.
 */
package com.zalmevel.workflow.list.customset.cmd.applayset;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.list.applayset.WflApplaySetEnum;
import com.zalmevel.workflow.common.dto.list.applayset.WflGetApplaySetParamsDto;
import com.zalmevel.workflow.common.dto.list.applayset.WflGetApplaySetResultsDto;
import com.zalmevel.workflow.common.entity.list.applayset.WflApplaySetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.customset.dao.applayset.WflApplaySetDao;
import com.zalmevel.workflow.list.customset.util.applayset.WflApplaySetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

public class WflGetApplaySetCmd extends AbstractCommand<WflGetApplaySetResultsDto> {
    private WflGetApplaySetParamsDto paramsDto;

    @Resource
    WflApplaySetDao applaySetDao;

    @Resource
    BaseCache baseCache;

    private static final Logger logger = LoggerFactory.getLogger(WflGetApplaySetCmd.class);

    public WflGetApplaySetCmd(WflGetApplaySetParamsDto paramsDto, WeaUser user){
        this.paramsDto = paramsDto;
        this.user = user;
    }

    @Override
    public WflGetApplaySetResultsDto execute(CommandContext commandContext){
        // Null params or an empty code list return an empty result DTO without touching the cache
        // or the database.
        if (paramsDto == null || CollectionUtils.isEmpty(paramsDto.getSetCodes())) return new WflGetApplaySetResultsDto();

        List<WflApplaySetEntity> applaySets = new ArrayList<>();
        // 缓存查找
        try {
            // A failure here is only logged. Entries found before it are kept, and every remaining
            // code falls through to the database query below.
            paramsDto.getSetCodes().forEach(setCodes->{
                String wflApplaySetCacheKey = WflApplaySetEnum.getWflApplaySetCacheKey(setCodes);
                // A code whose cache key comes back empty is skipped here, so it is always looked
                // up in the database.
                if(!StringUtils.isEmpty(wflApplaySetCacheKey) && baseCache.containsKey("WORKFLOW_LIST", wflApplaySetCacheKey, user.getTenantKeyLower())){
                    Object cachedApplaySetObj = baseCache.get("WORKFLOW_LIST", wflApplaySetCacheKey, user.getTenantKeyLower());
                    // A missing, empty or non-entity value is ignored, which also sends that code
                    // to the database.
                    if(!ObjectUtils.isEmpty(cachedApplaySetObj) && cachedApplaySetObj instanceof WflApplaySetEntity){
                        applaySets.add((WflApplaySetEntity)cachedApplaySetObj);
                    }
                }
            });
        } catch (Exception e) {
            logger.error("WflGetApplaySetCmd::cache::rr", e);
        }

        // 找出未处理的setCodes进数据库查询
        List<String> cachedSetCodes = applaySets.stream().map(child->DataTransUtil.null2String(child.getSetCode())).collect(Collectors.toList());
        // For example, codes [A, B] with only A cached leave [B], so only B is queried; when every
        // code is cached, the query is skipped.
        List<String> needSelSetCodes = paramsDto.getSetCodes().stream().filter(setCode->!cachedSetCodes.contains(setCode)).collect(Collectors.toList());
        if(!CollectionUtils.isEmpty(needSelSetCodes)){
            // 查询数据库中的设置
            QueryWrapper<WflApplaySetEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.in("set_code", needSelSetCodes);
            queryWrapper.in("tenant_key", user.getTenantKey());
            queryWrapper.eq("sdk_module", ModuleUtil.getModule());
            queryWrapper.eq("delete_type", 0);
            List<WflApplaySetEntity> wflApplaySetEntities = Optional.ofNullable(
                    applaySetDao.selApplaySet(queryWrapper)
            ).orElse(new ArrayList<>());
            applaySets.addAll(wflApplaySetEntities);

            // 设置查到的缓存
            wflApplaySetEntities.forEach(applaySet->{
                baseCache.setWithTableNames("WORKFLOW_LIST", WflApplaySetEnum.getWflApplaySetCacheKey(applaySet.getSetCode()), user.getTenantKeyLower(), applaySet, "wfl_applay_setting");
            });
        }

        // 生成结果
        WflGetApplaySetResultsDto resultsDto = new WflGetApplaySetResultsDto();
        // Cached entries were added before database rows and the merge keeps the first, so a
        // cached entry wins over a database row with the same code.
        Map<String, WflApplaySetEntity> applaySetMap = applaySets.stream().collect(
                Collectors.toMap(child->DataTransUtil.null2String(child.getSetCode()), Function.identity(), (map1, map2)->map1)
        );
        paramsDto.getSetCodes().forEach(setCode->{
            // Codes with no matching enum are ignored. Only LIST_TIME_RANGE_SET has a case, so
            // other known codes add nothing to the result.
            WflApplaySetEnum applaySetEnum = WflApplaySetEnum.getApplaySetEnumByCode(DataTransUtil.null2String(setCode));
            if(applaySetEnum == null) return;
            switch (applaySetEnum){
                case LIST_TIME_RANGE_SET:
                    String listTimeRangeSet = ""; // 获取时间范围设置
                    WflApplaySetEntity wflApplaySetEntity = applaySetMap.get(applaySetEnum.getSetCode());
                    // With no stored row or an empty stored value, the enum default is used before
                    // the value is converted for this user.
                    if(wflApplaySetEntity==null || StringUtils.isEmpty(wflApplaySetEntity.getSetValue())){
                        listTimeRangeSet = applaySetEnum.getDefValue();
                    }else{
                        listTimeRangeSet = wflApplaySetEntity.getSetValue();
                    }

                    // 设置返回值
                    resultsDto.setListTimeRangeSet(WflApplaySetUtil.convertListTimeRangeSet(user, listTimeRangeSet));
                    break;
            }
        });

        return resultsDto;
    }
}
