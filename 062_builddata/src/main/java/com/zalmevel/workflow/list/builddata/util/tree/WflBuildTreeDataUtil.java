/*
 * Static helpers for the per-user request-list tree cache. They write the current cache
 * configuration log for a user and dimension, mark that log as built, and turn cache settings into
 * a map of string values keyed by config-item code. The static methods reach the DAO through a
 * holder field that Spring replaces with the managed bean once it is constructed, so they need the
 * Spring context to be initialised. Log rows are matched by user id, dimension, tenant key and
 * delete_type 0.
 */
package com.zalmevel.workflow.list.builddata.util.tree;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.list.tree.cache.WflCacheTreeCheckConfigItemEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.list.listtree.cache.GenerateCacheTreeConfigParamsDto;
import com.zalmevel.workflow.common.dto.list.listtree.cache.WriteCacheTreeLogParamsDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.list.requestlist.tree.cache.RequestListCacheTreeLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.builddata.dao.WflBuildTreeLogDao;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class WflBuildTreeDataUtil {

    /**
     * Until init runs, this eagerly created object has no injected logDao, so calls made before
     * then cannot use the DAO.
     */
    private static WflBuildTreeDataUtil wflBuildTreeDataUtil = new WflBuildTreeDataUtil();

    @PostConstruct
    private void init() {
        // Swaps in the Spring-managed bean so static callers use its injected logDao.
        wflBuildTreeDataUtil = this;
    }

    private static final Logger logger = LoggerFactory.getLogger(WflBuildTreeDataUtil.class);

    @Resource
    private WflBuildTreeLogDao logDao;


    /**
     * 写入树缓存配置日志
     *
     * @param user
     * @param paramsDto
     */
    public static void writeLog(WeaUser user, WriteCacheTreeLogParamsDto paramsDto) {
        // A missing user, params object or dimension makes this a silent no-op.
        if (user == null
                || paramsDto == null
                || paramsDto.getDimension() == null) {
            return;
        }
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        // Existing active rows for the same user, dimension and tenant are passed to delTreeLog
        // first, so the insert below becomes the current row for that key.
        QueryWrapper<RequestListCacheTreeLogEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("userid", user.getUserId());
        queryWrapper.eq("dimension", paramsDto.getDimension().getDimension());
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        wflBuildTreeDataUtil.logDao.delTreeLog(currentDate, queryWrapper);
        RequestListCacheTreeLogEntity logEntity = new RequestListCacheTreeLogEntity();
        logEntity.setId(IdGenerator.generate());
        logEntity.setCreator(user.getUserId());
        logEntity.setDeleteType(0);
        logEntity.setCreateTime(currentDate);
        logEntity.setUpdateTime(currentDate);
        logEntity.setTenantKey(user.getTenantKey());
        logEntity.setUserId(user.getUserId());
        logEntity.setDimension(paramsDto.getDimension().getDimension());
        // The cache config is stored as a JSON string, so entries can be compared as text.
        logEntity.setCacheConfig(JSONObject.toJSONString(paramsDto.getCacheConfig()));
        logEntity.setCacheTime(paramsDto.getCacheTime());
        wflBuildTreeDataUtil.logDao.addLog(logEntity);
    }


    /**
     * 标记缓存配置已构建完成
     *
     * @param user
     * @param paramsDto
     */
    public static void updateCacheFinishStatus(WeaUser user, WriteCacheTreeLogParamsDto paramsDto) {
        if (user == null
                || paramsDto == null
                || paramsDto.getDimension() == null) {
            return;
        }

        QueryWrapper<RequestListCacheTreeLogEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("userid", user.getUserId());
        queryWrapper.eq("dimension", paramsDto.getDimension().getDimension());
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        // Sets cache status 1, with the current time, on the active row or rows matching this
        // user, dimension and tenant.
        wflBuildTreeDataUtil.logDao.updateCacheStatus(DateTimeUtil.getCurrentDate(), 1, queryWrapper);
    }


    /**
     * 构建缓存配置项Map
     *
     * @param user
     * @param cacheTreeConfigParamsDto
     * @return
     */
    public static Map<String, String> generateCacheConfigItemMap(WeaUser user, GenerateCacheTreeConfigParamsDto cacheTreeConfigParamsDto) {

        // Returns an empty map when the dimension, IUT setting or belong-to user list is missing
        // or empty.
        if (cacheTreeConfigParamsDto == null
                || cacheTreeConfigParamsDto.getDimension() == null
                || cacheTreeConfigParamsDto.getIutSetting() == null
                || CollectionUtils.isEmpty(cacheTreeConfigParamsDto.getBelongToUserIds())) {
            return new HashMap<>();
        }

        Map<String, String> configItemMap = new HashMap<>();
        final WfpSdkShowSetRpcDTO wfpSdkShowSetRpcDTO = cacheTreeConfigParamsDto.getIutSetting().getWfpSdkShowSetRpcDTO();
        final boolean showIut = cacheTreeConfigParamsDto.getIutSetting().isNeedIut();
        final boolean showIutDone = cacheTreeConfigParamsDto.getIutSetting().isShowDone();
        // The set of items, and so the keys in the result, depends on the dimension; items with no
        // branch in the switch add no key.
        final List<WflCacheTreeCheckConfigItemEnum> checkConfigItems = WflCacheTreeCheckConfigItemEnum.getConfigByDimension(cacheTreeConfigParamsDto.getDimension());
        for (WflCacheTreeCheckConfigItemEnum configItem : checkConfigItems) {
            switch (configItem) {
                case BELONG_TO_USERIDS: {
                    final List<Long> allBelongtoUserIds = !CollectionUtils.isEmpty(cacheTreeConfigParamsDto.getBelongToUserIds()) ?
                            cacheTreeConfigParamsDto.getBelongToUserIds() : OrgUtil.getAllBelongtoUserIds(user, true);
                    //排序
                    configItemMap.put(configItem.getCode(), JSONObject.toJSONString(allBelongtoUserIds.stream().sorted().collect(Collectors.toList())));
                }
                break;
                case IUT_SHOW: {
                    // Booleans are stored as "1" or "0" strings.
                    configItemMap.put(configItem.getCode(), showIut ? "1" : "0");
                }
                break;
                case IUT_SHOW_DONE: {
                    configItemMap.put(configItem.getCode(), showIutDone ? "1" : "0");
                }
                break;
                case SDK_SHOW_MODULES: {
                    // Module ids are stored only when the setting exists, enableShow is 1 and the
                    // module list is not empty; they are sorted and serialised as JSON. In every
                    // other case the value is an empty string.
                    configItemMap.put(configItem.getCode(), wfpSdkShowSetRpcDTO != null && wfpSdkShowSetRpcDTO.getEnableShow() == 1
                            && !CollectionUtils.isEmpty(wfpSdkShowSetRpcDTO.getRangeSdkModule()) ?
                            JSONObject.toJSONString(wfpSdkShowSetRpcDTO.getRangeSdkModule().stream().map(SdkModuleEnum::getId).sorted().collect(Collectors.toList())) : "");
                }
                break;
                default:
                    break;
            }
        }
        return configItemMap;
    }
}
