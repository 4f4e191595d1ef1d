/*
 * Fetches the ODOC workflows the current user may create through a remote call, which applies
 * belongType and rpcMap to filter the list. Each returned entity is then labelled as ODOC-module
 * data from the OFS source, and the list is stored in the cache. The thread's module type is
 * switched to ODOC only for the remote call. It is restored in a finally block, so the caller's
 * module type comes back on both success and failure. The cache write happens only after a
 * successful call.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.odoc;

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
 * 获取公文新建流程列表数据
 *
 */
public class GetODocNewFlowListDataCmd extends AbstractCommand<List<WfpBaseInfoEntity>> {

    private final static Logger logger = LoggerFactory.getLogger(GetODocNewFlowListDataCmd.class);

    /**
     * 权限根节点值
     */
    private final Integer belongType;

    /**
     * 权限map值
     */
    private final Map<String, Object> rpcMap;

    /**
     * 当前用户
     */
    private final WeaUser user;

    /**
     * 缓存
     */
    @Resource
    private BaseCache baseCache;

    /**
     * Remote operator service in the odoc group; it is called only while the thread-local module
     * type is ODOC.
     */
    @RpcReference(group = "odoc")
    private OperatorInfoRest operatorInfoRest;

    /**
     * belongType and rpcMap are kept as given and passed unchanged to the remote call; user
     * supplies the id for the call, and the tenant key and id for the cache key.
     */
    public GetODocNewFlowListDataCmd(Integer belongType, Map<String, Object> rpcMap, WeaUser user) {
        this.belongType = belongType;
        this.rpcMap = rpcMap;
        this.user = user;
    }

    @Override
    public List<WfpBaseInfoEntity> execute(CommandContext commandContext) {
        // Captured before the switch so the finally block can put back the caller's module type.
        ModuleType moduleType = ModuleUtil.getModuleType();
        List<WfpBaseInfoEntity> resList = new ArrayList<>();


        try {
            // Set inside the try so that the finally block restores the saved value even when the
            // call throws.
            WfThreadLocalContext.setCurrentModuleType(ModuleType.ODOC);
            resList = operatorInfoRest.getCreateWorkflowExcludeListByUserId(user.getUserId(), belongType, rpcMap);
            logger.error("newflow-merge-odoc-flow,userid:{},rpcMap:{},resSize:{}", user.getUserId(), JSON.toJSONString(rpcMap), resList.size());
        } catch (Exception e) {
            // Failures are logged and swallowed, so the empty list from above is returned without
            // being cached.
            logger.error("err", e);
            return resList;
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }


        // Tagging runs after the module type is restored and before caching, so cached entries
        // already carry the ODOC module and the OFS source.
        resList.forEach(item -> {
            item.setModule(ModuleType.ODOC.getType());
            item.setDatasrc(DataSrcEnum.OFS.getValue());
        });


        String moduleName = ModuleUtil.getModuleName();
        // The key combines the tenant key, the user id and the ODOC module type; the id and type
        // go through null2String first.
        String ODOCNewFlowDataCacheKey = RequestListNewFlowUtil.getSDKNewFlowListCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.ODOC.getType()));


        // The list is stored under the current module name, and a later run for the same tenant
        // and user overwrites this entry.
        baseCache.set(moduleName, ODOCNewFlowDataCacheKey, resList);
        logger.error("newflow-merge-odoc-cache,userid:{},moduleName:{},ODOCNewFlowDataCacheKey:{},resSize:{}", user.getUserId(), moduleName, ODOCNewFlowDataCacheKey, resList.size());
        return resList;
    }

}
