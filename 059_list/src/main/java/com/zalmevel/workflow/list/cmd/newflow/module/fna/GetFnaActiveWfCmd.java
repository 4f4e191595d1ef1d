/*
 * Asks the FNA path service which of the given workflow IDs are active for the user, and returns
 * the Long-to-Long map it sends back. The thread's module type is set to FNA only for the remote
 * call and is put back in finally, so later code runs under the caller's module type again. After
 * a successful call, the map is also written to BaseCache if a non-empty function source was
 * given. The cache key is built from tenant, user, FNA module type and that source. A failed call
 * returns an empty map, which is never cached.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.fna;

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
* @Description: 获取fna流程模块被激活状态的流程的映射集合 KEY：WFID，VAL：NUMBER-数量
*/

public class GetFnaActiveWfCmd extends AbstractCommand<Map<Long, Long>> {

    private static final Logger logger = LoggerFactory.getLogger(GetFnaActiveWfCmd.class);
    
    /**
     * Remote FNA path service, injected by the RPC framework for the "fna" group.
     */
    @RpcReference(group = "fna")
    private WfpPathRest wfpPathRest;
    
    private final WeaUser user;
    
    private final List<Long> wfIds;

    @Resource
    private BaseCache baseCache;
    
    /**
     * Left null by the two-argument constructor, which turns off caching in execute.
     */
    private String functionSource;

    public GetFnaActiveWfCmd(WeaUser user, List<Long> wfIds) {
        this.user = user;
        this.wfIds = wfIds;
    }

    public GetFnaActiveWfCmd(WeaUser user, List<Long> wfIds, String functionSource) {
        this.user = user;
        this.wfIds = wfIds;
        this.functionSource = functionSource;
    }

    @Override
    public Map<Long, Long> execute(CommandContext commandContext) {
        // Saved before the switch to FNA so the finally block can restore it.
        ModuleType moduleType = ModuleUtil.getModuleType();
        Map<Long, Long> activeWfIdMap = new HashMap<>();
        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.FNA);
            // Replaces the empty default map, so if this call throws, the catch returns the empty
            // HashMap.
            activeWfIdMap = wfpPathRest.getActiveWfIdMap(wfIds, user.getUserId());
            logger.error("newflow-merge-fna-activewf,userid:{},wfIds:{},resSize:{}",user.getUserId(),JSON.toJSONString(wfIds),activeWfIdMap.size());
        } catch (Exception e) {
            logger.error("err",e);
            // finally still runs before this return, so the caller's module type is restored on
            // the failure path too.
            return activeWfIdMap;
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }
        // isEmpty is true for both null and "", so either value skips caching and the map is
        // returned as is.
        if(!StringUtils.isEmpty(functionSource)){
            // Read after the finally block has already restored the caller's module type.
            String moduleName = ModuleUtil.getModuleName();
            // User ID and FNA type go through null2String. Tenant key and function source are
            // passed in unchanged.
            String FNANewFlowDataActiveWfCacheKey = RequestListNewFlowUtil.getSDKActiveWfCacheKey(user.getTenantKey(),DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.FNA.getType()), functionSource);
            baseCache.set(moduleName,FNANewFlowDataActiveWfCacheKey,activeWfIdMap);
            logger.error("newflow-merge-FAN-activewf-cache,userid:{},moduleName:{},FNANewFlowDataActiveWfCacheKey:{},resSize:{}",user.getUserId(),moduleName,FNANewFlowDataActiveWfCacheKey,activeWfIdMap.size());
        }
        return activeWfIdMap;
    }

}
