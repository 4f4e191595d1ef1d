/*
 * Fetches the FNA create-workflow lists for a user's part-time jobs, as a map from ID to a list of
 * workflow base-info entries. The remote call runs under the FNA module type, which is restored in
 * finally. Every entry in every returned list is then tagged with the FNA module and the OFS data
 * source. Nothing is cached, and the elapsed time is logged at info level.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.fna;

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
* @Description: 获取fna模块兼职流程新建列表
*/

public class GetFnaPartTimeNewFlowaCmd extends AbstractCommand<Map<Long, List<WfpBaseInfoEntity>>> {

    private static final Logger logger = LoggerFactory.getLogger(GetFnaPartTimeNewFlowaCmd.class);
    @RpcReference(group = "fna")
    private OperatorInfoRest operatorInfoRest;
    /**
     * Passed to the remote call unchanged.
     */
    private final Map<String, Object> rpcMap;
    private final WeaUser user;
    /**
     * Sent to the service along with the user ID; the keys of the returned map come from the
     * service.
     */
    private final List<Long> partJobIds;

    public GetFnaPartTimeNewFlowaCmd(WeaUser user, List<Long> partJobIds, Map<String,Object> rpcParams) {
        this.partJobIds = partJobIds;
        this.rpcMap = rpcParams;
        this.user = user;
    }

    @Override
    public Map<Long, List<WfpBaseInfoEntity>> execute(CommandContext commandContext) {
        // Returned when the call fails: an empty map, so the tagging loop below does nothing.
        Map<Long, List<WfpBaseInfoEntity>> docCreateWf = new HashMap<>();
        ModuleType moduleType = ModuleUtil.getModuleType();
        // Start time for the cost figure in the final log line, which covers both the remote call
        // and the tagging.
        long start = System.currentTimeMillis();
        try {
            WfThreadLocalContext.setCurrentModuleType(ModuleType.FNA);
            docCreateWf = operatorInfoRest.getCreateWorkflowListByIds(user.getUserId(), partJobIds, rpcMap);
        } catch (Exception e) {
            // This catch does not return, so execution falls through with the empty map, tags
            // nothing and still logs the cost.
            logger.error("err",e);
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }
        // Entries are changed in place in each list, marking them as FNA items from the OFS data
        // source.
        docCreateWf.forEach((key, value) -> {
            value.forEach(item -> {
                item.setModule(ModuleType.FNA.getType());
                item.setDatasrc(DataSrcEnum.OFS.getValue());
            });
        });
        logger.info("getFnaPartTimeNewFlowCmd--userid: {}, cost: {}, partJobIds: {}, rpcMap: {}", user.getUserId(), System.currentTimeMillis() - start, partJobIds, rpcMap);
        return docCreateWf;
    }
}
