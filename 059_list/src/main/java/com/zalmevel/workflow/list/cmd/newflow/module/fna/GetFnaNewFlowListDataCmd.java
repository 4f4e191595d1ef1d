/*
 * Calls the FNA operator service with the user ID, belong type and the RPC parameter map to get a
 * list of workflow base-info entries. The call runs under the FNA module type, and the caller's
 * type is restored in finally. Each returned entry is tagged with the FNA module type and the OFS
 * data source. The tagged list is then cached under a key of tenant, user and FNA module type, and
 * returned. When the remote call throws, an empty list comes back untagged and uncached.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.fna;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
* @Description: 获取fna流程模块新建流程的支持范围链表
*/

public class GetFnaNewFlowListDataCmd extends AbstractCommand<List<WfpBaseInfoEntity>> {
    
    private static final Logger logger = LoggerFactory.getLogger(GetFnaNewFlowListDataCmd.class);
    
    /**
     * Remote FNA operator service, injected for the "fna" group.
     */
    @RpcReference(group = "fna")
    private OperatorInfoRest operatorInfoRest;
    
    /**
     * Passed to the remote call unchanged, like rpcMap, but neither is part of the cache key.
     */
    private final Integer belongType;
    private final Map<String,Object> rpcMap;
    private final WeaUser user;

    @Resource
    private BaseCache baseCache;
    
    public GetFnaNewFlowListDataCmd(Integer belongType, Map<String, Object> rpcMap, WeaUser user) {
        this.belongType = belongType;
        this.rpcMap = rpcMap;
        this.user = user;
    }

    @Override
    public List<WfpBaseInfoEntity> execute(CommandContext commandContext) {
        // Saved so the finally block can restore it after the FNA call.
        ModuleType moduleType = ModuleUtil.getModuleType();
        // Empty default, returned without caching when the remote call throws.
        List<WfpBaseInfoEntity> resList = new ArrayList<>();
        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.FNA);
            // If this throws, resList keeps its empty default.
            resList = operatorInfoRest.getCreateWorkflowExcludeListByUserId(user.getUserId(), belongType, rpcMap);
            
            logger.error("newflow-merge-fna-flow,userid:{},rpcMap:{},resSize:{}",user.getUserId(),JSON.toJSONString(rpcMap),resList.size());
        } catch (Exception e) {
            logger.error("err{}",e);
            // finally runs before this return and restores the caller's module type.
            return resList;
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }
        // Tagging happens before caching, so the cached entries and the returned entries both
        // carry the FNA module and OFS source.
        resList.forEach(item ->{
            item.setModule(ModuleType.FNA.getType());
            item.setDatasrc(DataSrcEnum.OFS.getValue());
        });
        String moduleName = ModuleUtil.getModuleName();
        // The key depends only on tenant, user and FNA type, not on belongType or rpcMap. Calls
        // that differ only in those share one cache entry.
        String FNANewFlowDataCacheKey = RequestListNewFlowUtil.getSDKNewFlowListCacheKey(user.getTenantKey(),DataTransUtil.null2String(user.getUserId()),DataTransUtil.null2String(ModuleType.FNA.getType()));
        baseCache.set(moduleName,FNANewFlowDataCacheKey,resList);
        logger.error("newflow-merge-FNA-cache,userid:{},moduleName:{},FNANewFlowDataCacheKey:{},resSize:{}",user.getUserId(),moduleName,FNANewFlowDataCacheKey,resList.size());
        return resList;
    }
    
}
