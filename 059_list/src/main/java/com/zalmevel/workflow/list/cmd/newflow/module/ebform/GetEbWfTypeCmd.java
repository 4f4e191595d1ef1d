/*
 * Loads workflow type entities for the given type ids and user from the ebuilderworkflow type
 * service, copies them into a new list, and caches that list under a key tied to a function source
 * when one is set. The thread's module type is EBUILDER only for the RPC call and is restored in
 * the finally block. When the call fails, the empty list is returned at once.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.ebform;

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
 * 〈路径类型信息〉
 *
 */
public class GetEbWfTypeCmd extends AbstractCommand<List<WfpTypeInfoEntity>> {

    private final static Logger logger = LoggerFactory.getLogger(GetEbWfTypeCmd.class);

    /**
     * Neither constructor sets this field or baseCache, so both are injected.
     */
    @RpcReference(group = "ebuilderworkflow")
    private WfpTypeSetRest wfpTypeSetRest;
    /**
     * 流程类型id
     */
    private final List<Long> wfTypeIds;
    /**
     * 用户
     */
    private final WeaUser user;

    @Resource
    private BaseCache baseCache;

    private String functionSource;

    public GetEbWfTypeCmd(List<Long> wfTypeIds, WeaUser user) {
        this.wfTypeIds = wfTypeIds;
        this.user = user;
    }

    public GetEbWfTypeCmd(List<Long> wfTypeIds, WeaUser user, String functionSource) {
        this.wfTypeIds = wfTypeIds;
        this.user = user;
        this.functionSource = functionSource;
    }


    @Override
    public List<WfpTypeInfoEntity> execute(CommandContext commandContext) {
        // Because the RPC result is added with addAll rather than assigned, the list returned and
        // cached is this ArrayList, not the RPC's own list object; a null RPC result makes addAll
        // throw, and the catch then returns the list empty.
        List<WfpTypeInfoEntity> resList = new ArrayList<>();
        // Saved before the switch so the finally block can restore it for the caller even when the
        // call fails.
        ModuleType moduleType = ModuleUtil.getModuleType();
        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.EBUILDER);
            resList.addAll(wfpTypeSetRest.getWfpTypeInfoByIds(wfTypeIds, user.getUserId()));
        } catch (Exception e) {
            logger.error("获取路径类型信息失败:{}", e.getMessage());
            logger.error("err", e);
            return resList;
        } finally {
            // Runs on both the success and failure paths, so the cache block below executes under
            // the caller's module type, not EBUILDER.
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }

        // Without a functionSource, from the two-argument constructor or an empty string, the
        // types are returned and not cached. With one, the key uses tenant, user id, EBUILDER type
        // and source, and nothing is cached if the RPC failed.
        if (!StringUtils.isEmpty(functionSource)) {
            //写入EB缓存
            String moduleName = ModuleUtil.getModuleName();
            String EBNewFlowDataWfTypeCacheKey = RequestListNewFlowUtil.getSDKWfTypeCacheKey(
                    user.getTenantKey(), DataTransUtil.null2String(user.getUserId()),
                    DataTransUtil.null2String(ModuleType.EBUILDER.getType()),
                    functionSource);
            baseCache.set(moduleName, EBNewFlowDataWfTypeCacheKey, resList);
            logger.error("newflow-merge-eb-type-cache,userid:{},moduleName:{},ebNewFlowDataWfTypeCacheKey:{},resSize:{}",
                    new Object[]{user.getUserId(), moduleName, EBNewFlowDataWfTypeCacheKey, resList.size()});
        }


        return resList;
    }
}
