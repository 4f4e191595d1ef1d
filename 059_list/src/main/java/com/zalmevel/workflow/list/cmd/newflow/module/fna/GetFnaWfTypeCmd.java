/*
 * Looks up FNA workflow type info for the given type IDs and user from the type-set service, and
 * copies the results into a local list. The remote call runs under the FNA module type, and
 * finally restores the caller's type. If the call succeeded and a non-empty function source is
 * present, the list is cached under a key of tenant, user, FNA module type and that source.
 * Otherwise it is returned uncached. A failed remote call returns an empty list.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.fna;

import com.alibaba.fastjson.JSON;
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
* @Description: 获取fna流程类型列表
*/

public class GetFnaWfTypeCmd extends AbstractCommand<List<WfpTypeInfoEntity>> {
    
    private static final Logger logger = LoggerFactory.getLogger(GetFnaWfTypeCmd.class);
    
    /**
     * Remote FNA type-set service, injected for the "fna" group.
     */
    @RpcReference(group = "fna")
    private WfpTypeSetRest wfpTypeSetRest;
    
    private final List<Long> wfTypeIds;
    private final WeaUser user;

    @Resource
    private BaseCache baseCache;
    
    /**
     * Left null by the two-argument constructor.
     */
    private String functionSource;

    public GetFnaWfTypeCmd(List<Long> wfTypeIds, WeaUser user) {
        this.wfTypeIds = wfTypeIds;
        this.user = user;
    }

    public GetFnaWfTypeCmd(List<Long> wfTypeIds, WeaUser user, String functionSource) {
        this.wfTypeIds = wfTypeIds;
        this.user = user;
        this.functionSource = functionSource;
    }

    @Override
    public List<WfpTypeInfoEntity> execute(CommandContext commandContext) {
        // Created up front and filled by addAll, so callers get this ArrayList rather than the
        // list object the service returned.
        List<WfpTypeInfoEntity> resList = new ArrayList<>();
        // Saved so the finally block can restore it after the FNA call.
        ModuleType moduleType = ModuleUtil.getModuleType();
        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.FNA);
            // If the service returns null, addAll throws NullPointerException, and the catch turns
            // that into an empty result.
            resList.addAll(wfpTypeSetRest.getWfpTypeInfoByIds(wfTypeIds, user.getUserId()));
            logger.error("newflow-merge-fna-type,userid:{},wfIds:{},resSize:{}",user.getUserId(),JSON.toJSONString(wfTypeIds),resList.size());
        } catch (Exception e) {
            // Logs only the message here; the next line logs the full stack trace.
            logger.error("获取路径类型信息失败:{}",e.getMessage());
            logger.error("err",e);
            // finally runs before this return and restores the caller's module type.
            return resList;
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }
        // Only the three-argument constructor sets functionSource. When it is set, the list is
        // cached, unless the call failed.
        if(!StringUtils.isEmpty(functionSource)){
            String moduleName = ModuleUtil.getModuleName();
            // Unlike the new-flow list key, this key includes the function source as well as
            // tenant, user and FNA type.
            String FNANewFlowDataWfTypeCacheKey = RequestListNewFlowUtil.getSDKWfTypeCacheKey(user.getTenantKey(),DataTransUtil.null2String(user.getUserId()),DataTransUtil.null2String(ModuleType.FNA.getType()),functionSource);
            baseCache.set(moduleName,FNANewFlowDataWfTypeCacheKey,resList);
            logger.error("newflow-merge-fna-type-cache,userid:{},moduleName:{},fnaNewFlowDataWfTypeCacheKey:{},resSize:{},functionSource:{}",user.getUserId(),moduleName,FNANewFlowDataWfTypeCacheKey,resList.size(),functionSource);
        }
        return resList;
    }
    
}
