/*
 * Looks up ODOC workflow type records for the given type ids and the user. The records are cached
 * only when a function source name is supplied. The thread-local module type is switched to ODOC
 * for the remote call and restored afterwards in finally. The cache key includes the function
 * source, so different callers keep separate entries for the same user.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.odoc;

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
 * 获取公文路径类型数据
 *
 */
public class GetODocWfTypeCmd extends AbstractCommand<List<WfpTypeInfoEntity>> {

    private final static Logger logger = LoggerFactory.getLogger(GetODocWfTypeCmd.class);

    /**
     * 路径类型
     */
    private final List<Long> wfTypeIds;

    /**
     * 来源函数名称
     */
    private String functionSource;

    /**
     * 缓存
     */
    @Resource
    private BaseCache baseCache;

    /**
     * Remote type service in the odoc group, called while the module type is ODOC.
     */
    @RpcReference(group = "odoc")
    private WfpTypeSetRest wfpTypeSetRest;

    /**
     * Leaves functionSource null, so results from this constructor are returned but never cached.
     */
    public GetODocWfTypeCmd(List<Long> wfTypeIds, WeaUser user) {
        this.wfTypeIds = wfTypeIds;
        this.user = user;
    }

    /**
     * A non-empty functionSource turns caching on and becomes part of the cache key.
     */
    public GetODocWfTypeCmd(List<Long> wfTypeIds, WeaUser user, String functionSource) {
        this.wfTypeIds = wfTypeIds;
        this.user = user;
        this.functionSource = functionSource;
    }

    @Override
    public List<WfpTypeInfoEntity> execute(CommandContext commandContext) {
        List<WfpTypeInfoEntity> resList = new ArrayList<>();
        ModuleType moduleType = ModuleUtil.getModuleType();
        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.ODOC);
            // addAll copies the returned items into the local list, so resList stays the ArrayList
            // created above. A null result makes addAll throw, and the catch then returns the
            // empty list.
            resList.addAll(wfpTypeSetRest.getWfpTypeInfoByIds(wfTypeIds, user.getUserId()));
            logger.error("newflow-merge-odoc-type,userid:{},wfIds:{},resSize:{}", user.getUserId(), JSON.toJSONString(wfTypeIds), resList.size());
        } catch (Exception e) {
            // Logged and swallowed, so an empty list is returned and not cached.
            logger.error("获取路径类型信息失败:{}", e.getMessage());
            logger.error("err", e);
            return resList;
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }

        // StringUtils.isEmpty is true for both null and "", so either value skips the cache write.
        // For example, the two-argument constructor returns the list without writing.
        if (!StringUtils.isEmpty(functionSource)) {
            String moduleName = ModuleUtil.getModuleName();
            // The key is built from the tenant key, the user id, the ODOC module type and
            // functionSource.
            String ODOCNewFlowDataWfTypeCacheKey = RequestListNewFlowUtil.getSDKWfTypeCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.ODOC.getType()), functionSource);
            // Overwrites any earlier entry stored for the same tenant, user and function source.
            baseCache.set(moduleName, ODOCNewFlowDataWfTypeCacheKey, resList);
            logger.error("newflow-merge-odoc-type-cache,userid:{},moduleName:{},ODOCNewFlowDataWfTypeCacheKey:{},resSize:{},functionSource:{}", user.getUserId(), moduleName, ODOCNewFlowDataWfTypeCacheKey, resList.size(), functionSource);
        }
        return resList;
    }
}
