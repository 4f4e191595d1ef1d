/*
 * Asks the ebuilderworkflow operator service for the workflow paths the user may create, given a
 * belong type and a parameter map. It marks each returned entry with the EBUILDER module and the
 * OFS data source, then writes the list to the module cache for the user's tenant. The RPC runs
 * with the thread's module type set to EBUILDER, and the finally block restores it. The list that
 * is cached is the same list returned to the caller.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.ebform;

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
 * 〈获取人员可新建的EB流程路径列表〉
 *
 */
public class GetEbNewFlowListDataCmd extends AbstractCommand<List<WfpBaseInfoEntity>> {

    private final static Logger logger = LoggerFactory.getLogger(GetEbNewFlowListDataCmd.class);

    /**
     * Not set in the constructor; this field and baseCache must be injected before execute runs.
     */
    @RpcReference(group = "ebuilderworkflow")
    private OperatorInfoRest operatorInfoRest;

    /**
     * belongType and rpcMap are passed unchanged to the RPC along with the user id; this class
     * reads neither of them.
     */
    private final Integer belongType;

    private final Map<String, Object> rpcMap;

    private final WeaUser user;

    @Resource
    private BaseCache baseCache;

    public GetEbNewFlowListDataCmd(Integer belongType, Map<String, Object> rpcMap, WeaUser user) {
        this.belongType = belongType;
        this.rpcMap = rpcMap;
        this.user = user;
    }

    @Override
    public List<WfpBaseInfoEntity> execute(CommandContext commandContext) {

        // Captured before the switch so the finally block can put it back, which means the tagging
        // loop and cache write below run under the caller's module type, not EBUILDER.
        ModuleType moduleType = ModuleUtil.getModuleType();
        // This stays empty when the RPC throws, and is then returned without tagging or caching.
        List<WfpBaseInfoEntity> resList = new ArrayList<>();
        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.EBUILDER);
            resList = operatorInfoRest.getCreateWorkflowExcludeListByUserId(user.getUserId(), belongType, rpcMap);

        } catch (Exception e) {
            logger.error("err", e);
            return resList;
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }

        // Entries are changed in place before the cache write, so what is stored already carries
        // these module and datasrc values; an empty RPC result just caches an empty list.
        resList.forEach(oi -> {
            oi.setModule(ModuleType.EBUILDER.getType());
            oi.setDatasrc(DataSrcEnum.OFS.getValue());
        });

        //写入EB缓存
        String moduleName = ModuleUtil.getModuleName();
        // This command writes the cache after every successful RPC, with no functionSource check.
        // The key has no source part, so each call replaces the user's previous list for the
        // tenant.
        String EBNewFlowDataCacheKey = RequestListNewFlowUtil.getSDKNewFlowListCacheKey(user.getTenantKey(), DataTransUtil.null2String(user.getUserId()), DataTransUtil.null2String(ModuleType.EBUILDER.getType()));
        baseCache.set(moduleName, EBNewFlowDataCacheKey, resList);

        logger.error("newflow-merge-EB-cache,userid:{},moduleName:{},EBNewFlowDataCacheKey:{},resSize:{}",
                new Object[]{user.getUserId(), moduleName, EBNewFlowDataCacheKey, resList.size()});

        return resList;
    }
}
