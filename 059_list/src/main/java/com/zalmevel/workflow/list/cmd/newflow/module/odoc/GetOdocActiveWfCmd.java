/*
 * Asks the ODOC path service which of the given workflow ids are active for the user, and returns
 * the Long-to-Long map it sends back. The thread's module type is set to ODOC for the call and
 * restored in finally. When a function source name is given, the map is also cached under a key
 * that includes that name. Otherwise the map is only returned.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.odoc;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 判断当前流程人是否是激活人,返回激活人对应的流程数据
 *
 */
public class GetOdocActiveWfCmd extends AbstractCommand<Map<Long, Long>> {

    private static final Logger logger = LoggerFactory.getLogger(GetOdocActiveWfCmd.class);

    /**
     * 当前用户
     */
    private final WeaUser user;

    /**
     * 路径ID
     */
    private final List<Long> wfIds;

    /**
     * 缓存
     */
    @Resource
    private BaseCache baseCache;

    /**
     * 来源函数名称
     */
    private String functionSource;

    /**
     * Remote path service in the odoc group, called while the module type is ODOC.
     */
    @RpcReference(group = "odoc")
    private WfpPathRest wfpPathRest;

    /**
     * The two-argument form leaves functionSource null, which turns caching off for this command.
     */
    public GetOdocActiveWfCmd(WeaUser user, List<Long> wfIds) {
        this.user = user;
        this.wfIds = wfIds;
    }

    /**
     * A non-empty functionSource enables caching and separates this caller's cache entry from
     * others for the same user.
     */
    public GetOdocActiveWfCmd(WeaUser user, List<Long> wfIds, String functionSource) {
        this.user = user;
        this.wfIds = wfIds;
        this.functionSource = functionSource;
    }

    @Override
    public Map<Long, Long> execute(CommandContext commandContext) {
        ModuleType moduleType = ModuleUtil.getModuleType();
        // Starts empty, so a failed call returns an empty map.
        Map<Long, Long> activeWfIdMap = new HashMap<>();

        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.ODOC);
            // The service's map replaces the local one, and that same object is returned and
            // cached.
            activeWfIdMap = wfpPathRest.getActiveWfIdMap(wfIds, user.getUserId());
            logger.error("newflow-merge-odoc-activewf,userid:{},wfIds:{},resSize:{}", user.getUserId(), JSON.toJSONString(wfIds), activeWfIdMap.size());
        } catch (Exception e) {
            // On failure the empty map from above is returned and not cached.
            logger.error("err", e);
            return activeWfIdMap;
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }

        // A null or empty functionSource skips the cache, so the map is only returned.
        if (!StringUtils.isEmpty(functionSource)) {
            String moduleName = ModuleUtil.getModuleName();
            // The key is built from the tenant key, the user id, the ODOC module type and
            // functionSource.
            String ODOCNewFlowDataActiveWfCacheKey = RequestListNewFlowUtil.getSDKActiveWfCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.ODOC.getType()), functionSource);
            // Overwrites any earlier entry with the same key.
            baseCache.set(moduleName, ODOCNewFlowDataActiveWfCacheKey, activeWfIdMap);
            logger.error("newflow-merge-odoc-activewf-cache,userid:{},moduleName:{},ODOCNewFlowDataActiveWfCacheKey:{},resSize:{}", user.getUserId(), moduleName, ODOCNewFlowDataActiveWfCacheKey, activeWfIdMap.size());
        }

        return activeWfIdMap;
    }
}
