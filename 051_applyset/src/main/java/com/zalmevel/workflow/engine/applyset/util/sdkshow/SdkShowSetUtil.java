/*
 * Converts the SDK display setting between its form DTO, stored entity and RPC DTO, and clears the
 * caches that hold it. The DTO carries the chosen modules as a list of browser maps, which
 * transModuleBrowser2Ids flattens into a comma-separated id string for the entity.
 * transEntity2RpcDTO and transId2LogValue split that string back into ids, either to resolve
 * module lists through SdkUtil or to produce localized module names for logs. clearCache drops the
 * tenant's cached setting, the SdkUtil cache and the list-page cache kept by SdkShowListCacheUtil.
 */
package com.zalmevel.workflow.engine.applyset.util.sdkshow;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sdkshow.WfpSdkShowSetEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @ClassName SdkShowSetUtil
 */
@Component
public class SdkShowSetUtil {

    private final Logger logger = LoggerFactory.getLogger(SdkShowSetUtil.class);
    public static String CACHEKEY = "WORKFLOW_PATHDEF";

    @Autowired
    private SdkUtil sdkUtil;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    private LogTenantUtil logTenantUtil;

    @Autowired
    BaseCache baseCache;

    /**
     * Injected Spring bean, so calls to it pass through the proxy that applies its cache-evict
     * annotation; calling the method on a plain instance would clear nothing.
     */
    @Autowired
    private SdkShowListCacheUtil sdkShowListCacheUtil;

    /**
     * 传输对象转为实体
     */
    public WfpSdkShowSetEntity transDTO2Entity(WfpSdkShowSetDTO wfpSdkShowSetDTO) {
        if (wfpSdkShowSetDTO == null) {
            return null;
        }

        WfpSdkShowSetEntity wfpSdkShowSetEntity = new WfpSdkShowSetEntity();
        wfpSdkShowSetEntity.setEnableShow(wfpSdkShowSetDTO.getEnableShow());
        wfpSdkShowSetEntity.setRangeSelect(wfpSdkShowSetDTO.getRangeSelect());
        // Module selections are stored as one comma-separated id string, e.g. maps with ids 3 and
        // 7 become "3,7".
        wfpSdkShowSetEntity.setRangeValue(transModuleBrowser2Ids(wfpSdkShowSetDTO.getRangeValue()));

        return wfpSdkShowSetEntity;
    }

    /**
     * 实体对象转为RPC对象
     */
    public WfpSdkShowSetRpcDTO transEntity2RpcDTO(WfpSdkShowSetEntity wfpSdkShowSetEntity, WeaUser user) {
        if (wfpSdkShowSetEntity == null) {
            return null;
        }

        WfpSdkShowSetRpcDTO wfpSdkShowSetRpcDTO = new WfpSdkShowSetRpcDTO();
        wfpSdkShowSetRpcDTO.setEnableShow(wfpSdkShowSetEntity.getEnableShow());
        wfpSdkShowSetRpcDTO.setRangeSelect(wfpSdkShowSetEntity.getRangeSelect());


        // 根据用户选择适用所有类型或部分类型的查询sdk适用模块
        if (wfpSdkShowSetEntity.getRangeSelect() == 0) {
            // A range select of 0 means all types apply, so the full module list comes from
            // SdkUtil's cache and rangeValue is not read.
            wfpSdkShowSetRpcDTO.setRangeSdkModule(sdkUtil.getListSdkModuleByCache(user));
        } else {
            // Any other range select splits the stored id string, e.g. "3,7" gives [3, 7], and
            // passes those ids to SdkUtil's filtering cached lookup.
            List<Long> ids = Arrays.stream(wfpSdkShowSetEntity.getRangeValue().split(","))
                    .map(DataTransUtil::getLongValue)
                    .collect(Collectors.toList());

            wfpSdkShowSetRpcDTO.setRangeSdkModule(sdkUtil.getSdkModuleListFilterDisableAndUnPayByCache(ids, user));
        }

        // The entity, result and user are logged only for tenants that LogTenantUtil enables.
        if (logTenantUtil.needPrint(user.getTenantKey())) {
            logger.info("cml==SdkShowSetUtil.transEntity2RpcDTO==SetEntity:{},rpcDTO:{},user:{}", JSONObject.toJSONString(wfpSdkShowSetEntity), JSONObject.toJSONString(wfpSdkShowSetRpcDTO), JSONObject.toJSONString(user));
        }

        return wfpSdkShowSetRpcDTO;
    }

    /**
     * 获取ids
     */
    public String transModuleBrowser2Ids(List<Map<String, Object>> moduleBrowser) {
        String ids = "";
        if (moduleBrowser != null && moduleBrowser.size() > 0) {
            List<String> idList = moduleBrowser.stream().map(item -> DataTransUtil.null2String(item.get("id"))).collect(Collectors.toList());

            for (String id : idList) {
                ids = ids + id + ",";
            }
        }
        // Drops the trailing comma the loop appends; a null or empty list leaves the result as the
        // empty string.
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * 装换ids成为多语言
     */
    public String transId2LogValue(String ids, WeaUser user) {
        String logValue = "";
        if (ids != null && ids.length() > 0) {
            // Each part becomes a Long and is matched to SdkModuleEnum values, whose names are
            // rendered for the user and joined with commas; the result stays empty when ids is
            // null or empty or nothing matches.
            List<Long> idList = Arrays.stream(ids.split(",")).map(item -> DataTransUtil.getLongValue(item)).collect(Collectors.toList());
            List<SdkModuleEnum> sdkModuleEnumList = SdkModuleEnum.getSdkModuleEnumList(idList);

            if (sdkModuleEnumList.size() > 0) {
                List<String> moduleNames = sdkModuleEnumList.stream().map(item -> item.getModuleName(user)).collect(Collectors.toList());
                logValue = String.join(",", moduleNames);
            }
        }
        return logValue;
    }

    /**
     * 清除缓存
     */
    public void clearCache(WeaUser user) {
        // Clears the stored setting under the module cache key using the lowercased tenant key,
        // then flushes SdkUtil's own cache for the user.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLY_SDK_SHOW", user.getTenantKeyLower());
        sdkUtil.flushCache(user);
        // 二开中心的列表缓存清理:由于大写小写问题，这里需要拷贝一个用户数据进行缓存的删除
        WeaUser delWflSdkCacheUser = new WeaUser();
        // Working on a copy keeps the caller's user unchanged when its tenant key is replaced
        // below.
        BeanUtils.copyProperties(user, delWflSdkCacheUser);

        // 注意，这里的缓存清理用的是小写租户key，sdkShowListCacheUtil中的注解取的是tenantKey，所以要重新赋值
        String tenantKeyLower = user.getTenantKeyLower();
        delWflSdkCacheUser.setTenantKey(tenantKeyLower);
        // The evict annotation uses #user.tenantKey as its index, so the copy must carry the
        // lowercased key for the cached entry to match.
        sdkShowListCacheUtil.delWflSdkSettingCache(delWflSdkCacheUser);
    }
}
