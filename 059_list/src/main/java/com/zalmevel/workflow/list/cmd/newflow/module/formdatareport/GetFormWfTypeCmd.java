/*
 * Loads workflow type details for the given type ids and user from the formdatareport type
 * service, with the thread's module type switched to formdatareport for the call and restored
 * afterwards. On failure it logs and returns an empty list. On success, and only when a non-empty
 * functionSource was supplied, the list is also stored in the shared cache under the SDK
 * workflow-type key before being returned.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.formdatareport;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义-formdatareport列表的流程类型信息
 * 
 *
 */
public class GetFormWfTypeCmd extends AbstractCommand<List<WfpTypeInfoEntity>> {

    private static final Logger logger = LoggerFactory.getLogger(GetFormWfTypeCmd.class);

    @RpcReference(group = "formdatareport")
    private WfpTypeSetRest wfpTypeSetRest;

    private final List<Long> wfTypeIds;

    private final WeaUser user;
    
    @Resource
    private BaseCache baseCache;
    
    //区别列表查询、sdk查询
    private String functionSource;
    

    /**
     * Leaves functionSource null, so results from this form are never cached.
     */
    public GetFormWfTypeCmd(List<Long> wfTypeIds, WeaUser user) {
        this.wfTypeIds = wfTypeIds;
        this.user = user;
    }
    
    public GetFormWfTypeCmd(List<Long> wfTypeIds, WeaUser user, String functionSource) {
        this.wfTypeIds = wfTypeIds;
        this.user = user;
        this.functionSource = functionSource;
    }

    @Override
    public List<WfpTypeInfoEntity> execute(CommandContext commandContext) {
        List<WfpTypeInfoEntity> resList = new ArrayList<>();
        // Read before the switch so finally can restore it on every path.
        ModuleType moduleType = ModuleUtil.getModuleType();
        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.FORMDATAREPORT);
            // If the service returns null, addAll throws a NullPointerException, which the catch
            // turns into an empty result.
            resList.addAll(wfpTypeSetRest.getWfpTypeInfoByIds(wfTypeIds,user.getUserId()));
        } catch (Exception e) {
        	// Logs the message alone, then the full exception with its stack trace.
        	logger.error("获取路径类型信息失败:{}", e.getMessage());
            logger.error("err", e);
            // finally restores the module type before this return takes effect.
            return resList;
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }
        
        
        // Example: new GetFormWfTypeCmd(ids, user, "") behaves like the two-argument form, since
        // an empty string also fails this check.
        if(!StringUtils.isEmpty(functionSource)) {
		    String moduleName = ModuleUtil.getModuleName();
			// The key is per tenant, user, module type and functionSource. Nothing is cached after a
			// failure.
			String formNewFlowDataWfTypeCacheKey = RequestListNewFlowUtil.getSDKWfTypeCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.FORMDATAREPORT.getType()), functionSource);
		    this.baseCache.set(moduleName, formNewFlowDataWfTypeCacheKey, resList);
		    logger.error("newflow-merge-form-type-cache,userid:{},moduleName:{},fromNewFlowDataWfTypeCacheKey:{},resSize:{}", user.getUserId(), moduleName, formNewFlowDataWfTypeCacheKey, resList.size());
		}
        
        
        return resList;
    }
}
