package com.zalmevel.workflow.list.cmd.newflow.module.formdatareport;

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
 * 外部请求新增流程数据 command
 * 
 */
public class GetFormNewFlowListDataCmd extends AbstractCommand<List<WfpBaseInfoEntity>> {

    private static final Logger logger = LoggerFactory.getLogger(GetFormNewFlowListDataCmd.class);

    private final Integer belongType;

    /** rpcMap 参数值 */
    private final Map<String, Object> rpcMap;

    private final WeaUser user;
    
    @Resource
    private BaseCache baseCache;

    public GetFormNewFlowListDataCmd(Integer belongType, Map<String, Object> rpcMap, WeaUser user) {
        this.belongType = belongType;
        this.rpcMap = rpcMap;
        this.user = user;
    }

    @RpcReference(group = "formdatareport")
    private OperatorInfoRest operatorInfoRest;

    /**
     * Fetches the workflows this user may create for belongType and rpcMap and tags them as
     * formdatareport data. The result is cached on every successful call.
     */
    @Override
    public List<WfpBaseInfoEntity> execute(CommandContext commandContext) {
        // Saved before the switch so the finally block restores the caller's module type even when
        // the remote call throws.
        ModuleType moduleType = ModuleUtil.getModuleType();
        List<WfpBaseInfoEntity> resList = new ArrayList<>();
        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.FORMDATAREPORT);
            resList = operatorInfoRest.getCreateWorkflowExcludeListByUserId(user.getUserId(), belongType, rpcMap);
        }catch (Exception e){
        	// The failure is logged and the empty list from above is returned without touching the
        	// cached data.
        	logger.error("err{}", e);
        	return resList;
        }finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }

        // Every entity is marked with module FORMDATAREPORT and data source OFS, replacing
        // whatever values the service returned.
        resList.stream().forEach(item ->{
            item.setModule(ModuleType.FORMDATAREPORT.getType());
            item.setDatasrc(DataSrcEnum.OFS.getValue());
        });
       
        
        String moduleName = ModuleUtil.getModuleName();
    	// Unlike the active-workflow and type keys, this key has no functionSource. All callers
    	// share one entry per tenant, user and module.
    	String FORMNewFlowDataCacheKey = RequestListNewFlowUtil.getSDKNewFlowListCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.FORMDATAREPORT.getType()));
    	this.baseCache.set(moduleName, FORMNewFlowDataCacheKey, resList);
    	logger.error("newflow-merge-FORM-cache,userid:{},moduleName:{},FORMNewFlowDataCacheKey:{},resSize:{}", user.getUserId(), moduleName, FORMNewFlowDataCacheKey, resList.size());
        
        return resList;
    }
}
