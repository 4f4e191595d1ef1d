/*
 * Fetches, in one remote call, the ODOC workflows that can be created for each of the user's
 * part-time job ids. Every returned entity is tagged as ODOC-module data from the OFS source. As
 * in the other ODOC commands, the thread's module type is switched to ODOC only around the call
 * and restored in finally. Nothing is cached here; the map is only returned.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.odoc;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取公文兼职新建流程
 *
 */
public class GetODocPartTimeNewFlowaCmd extends AbstractCommand<Map<Long, List<WfpBaseInfoEntity>>> {

    private final static Logger logger = LoggerFactory.getLogger(GetODocPartTimeNewFlowaCmd.class);

    /**
     * 兼职人员
     */
    private final List<Long> partJobIds;

    /**
     * 权限参数
     */
    private final Map<String, Object> rpcMap;

    /**
     * 当前用户
     */
    private final WeaUser user;

    /**
     * Remote operator service in the odoc group, called while the module type is ODOC.
     */
    @RpcReference(group = "odoc")
    private OperatorInfoRest operatorInfoRest;

    /**
     * The argument order differs from the field order: user first, then the part-time ids, then
     * the RPC parameters, which are stored as rpcMap.
     */
    public GetODocPartTimeNewFlowaCmd(WeaUser user, List<Long> partJobIds, Map<String, Object> rpcParams) {
        this.partJobIds = partJobIds;
        this.rpcMap = rpcParams;
        this.user = user;
    }

    @Override
    public Map<Long, List<WfpBaseInfoEntity>> execute(CommandContext commandContext) {
        // Starts empty, so a failed call leaves an empty map. Unlike the other ODOC commands, the
        // catch does not return. Control reaches the tagging loop, which does nothing on an empty
        // map.
        Map<Long, List<WfpBaseInfoEntity>> docCreateWf = new HashMap<>();
        ModuleType moduleType = ModuleUtil.getModuleType();
        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.ODOC);
            docCreateWf = operatorInfoRest.getCreateWorkflowListByIds(user.getUserId(), this.partJobIds, rpcMap);
        } catch (Exception e) {
            logger.error("err", e);
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }

        // Walks every list in the map returned by the call and sets the module and source on each
        // item, leaving the keys unchanged.
        docCreateWf.forEach((key, value) -> value.forEach(item -> {
            item.setModule(ModuleType.ODOC.getType());
            item.setDatasrc(DataSrcEnum.OFS.getValue());
        }));
        return docCreateWf;
    }
}
