/*
 * Asks the formdatareport path service which of the given workflow ids are active for the user and
 * returns the id map it replies with. The remote call runs with the thread's module type switched
 * to formdatareport, and the caller's type is put back afterwards. When a functionSource was
 * given, a successful result is also written to the shared cache under the SDK active-workflow
 * key.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.formdatareport;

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
 * 自定义-formdatareport列表的活动流程
 *
 */
public class GetFormActiveWfCmd extends AbstractCommand<Map<Long, Long>> {

    private static final Logger logger = LoggerFactory.getLogger(GetFormActiveWfCmd.class);
	
	@RpcReference(group = "formdatareport")
    private WfpPathRest wfpPathRest;
	
    private final WeaUser user;

    private final List<Long> wfIds;
    
    @Resource
    private BaseCache baseCache;
    
    //区别列表查询、sdk查询
    private String functionSource;
    
    /**
     * Leaves functionSource null, so execute never writes to the cache.
     */
    public GetFormActiveWfCmd(WeaUser user, List<Long> wfIds) {
        this.user = user;
        this.wfIds = wfIds;
    }
    
    public GetFormActiveWfCmd(WeaUser user, List<Long> wfIds, String functionSource) {
        this.user = user;
        this.wfIds = wfIds;
        this.functionSource = functionSource;
    }


    @Override
    public Map<Long, Long> execute(CommandContext commandContext) {
        // Saved first so the finally block can restore the caller's module type whether or not the
        // call throws.
        ModuleType moduleType = ModuleUtil.getModuleType();
        // Starts empty, so a failed call returns an empty map rather than null.
        Map<Long, Long> activeWfIdMap = new HashMap<>();
        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.FORMDATAREPORT);
            // user must be non-null here; a NullPointerException from getUserId would be caught
            // like any remote failure and yield the empty map.
            activeWfIdMap = wfpPathRest.getActiveWfIdMap(wfIds,user.getUserId());
        }catch (Exception e){
        	logger.error("err", e);
        	// The finally block runs before this return, so the module type is restored even on
        	// failure.
        	return activeWfIdMap;
        }finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }
        
        // Null and empty strings both skip caching here.
        if(!StringUtils.isEmpty(functionSource)) {
		    String moduleName = ModuleUtil.getModuleName();
			// The key combines tenant, user id, module type and functionSource, so each source
			// gets its own entry. After a failed call, nothing is cached.
			String FORMNewFlowDataActiveWfCacheKey = RequestListNewFlowUtil.getSDKActiveWfCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.FORMDATAREPORT.getType()), functionSource);
		    this.baseCache.set(moduleName, FORMNewFlowDataActiveWfCacheKey, activeWfIdMap);
		    logger.error("newflow-merge-FORM-activewf-cache,userid:{},moduleName:{},FORMNewFlowDataActiveWfCacheKey:{},resSize:{}", user.getUserId(), moduleName, FORMNewFlowDataActiveWfCacheKey, activeWfIdMap.size());
		}
        return activeWfIdMap;
    }
}
