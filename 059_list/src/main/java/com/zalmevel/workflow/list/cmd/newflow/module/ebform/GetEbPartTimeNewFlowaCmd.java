/*
 * Fetches creatable workflow paths for one user and a list of part-time job ids, grouped under
 * Long keys. The RPC is made under the EBUILDER module type, and the caller's type is restored
 * afterward. Every returned entry is then tagged with the EBUILDER module and the OFS data source.
 * Unlike the other commands here, it writes no cache, and on failure it falls through and returns
 * the empty map.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.ebform;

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
 * 〈根据用户ID和兼职集合获取可创建的流程路径〉
 *
 */
public class GetEbPartTimeNewFlowaCmd extends AbstractCommand<Map<Long, List<WfpBaseInfoEntity>>> {

    private final static Logger logger = LoggerFactory.getLogger(GetEbPartTimeNewFlowaCmd.class);
    @RpcReference(group = "ebuilderworkflow")
    private OperatorInfoRest operatorInfoRest;
    /**
     * 兼职ids
     */
    private final List<Long> partJobIds;
    /**
     * 参数
     */
    private final Map<String, Object> rpcMap;
    /**
     * 用户
     */
    private final WeaUser user;


    public GetEbPartTimeNewFlowaCmd(WeaUser user, List<Long> partJobIds, Map<String, Object> rpcParams) {
        this.partJobIds = partJobIds;
        this.rpcMap = rpcParams;
        this.user = user;
    }

    @Override
    public Map<Long, List<WfpBaseInfoEntity>> execute(CommandContext commandContext) {

        // This empty map is what comes back when the RPC throws, because the catch block does not
        // return; the tagging loop then has nothing to visit.
        Map<Long, List<WfpBaseInfoEntity>> docCreateWf = new HashMap<>();
        ModuleType moduleType = ModuleUtil.getModuleType();
        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.EBUILDER);
            docCreateWf = operatorInfoRest.getCreateWorkflowListByIds(user.getUserId(), partJobIds, rpcMap);
        } catch (Exception e) {
            logger.error("err{}", e);
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }

        // The nested loop edits each list's entries in place; the keys and list order stay as the
        // RPC returned them.
        docCreateWf.forEach((key, value) -> {
            value.forEach(oi -> {
                oi.setModule(ModuleType.EBUILDER.getType());
                oi.setDatasrc(DataSrcEnum.OFS.getValue());
            });
        });

        return docCreateWf;
    }
}
