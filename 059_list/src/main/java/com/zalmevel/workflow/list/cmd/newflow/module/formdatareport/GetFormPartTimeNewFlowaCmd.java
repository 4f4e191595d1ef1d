/*
 * Fetches, per part-time job id, the workflows the user may create, running the remote call with
 * the thread's module type set to formdatareport and restoring the caller's type afterwards. Each
 * returned entity is then tagged with the formdatareport module and the OFS data source. Unlike
 * the other commands here, nothing is cached.
 */
package com.zalmevel.workflow.list.cmd.newflow.module.formdatareport;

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
 * 兼职工作项内新建事务流程
 * 
 */
public class GetFormPartTimeNewFlowaCmd extends AbstractCommand<Map<Long, List<WfpBaseInfoEntity>>> {

	private static final Logger logger = LoggerFactory.getLogger(GetFormPartTimeNewFlowaCmd.class);

	private final List<Long> partJobIds;

	private final Map<String, Object> rpcMap;

	private final WeaUser user;

	public GetFormPartTimeNewFlowaCmd(WeaUser user, List<Long> partJobIds, Map<String, Object> rpcParams) {
		this.partJobIds = partJobIds;
		this.rpcMap = rpcParams;
		this.user = user;
	}

	@RpcReference(group = "formdatareport")
	private OperatorInfoRest operatorInfoRest;

    @Override
    public Map<Long, List<WfpBaseInfoEntity>> execute(CommandContext commandContext) {
		// Stays empty if the call fails; the method still returns normally.
		Map<Long, List<WfpBaseInfoEntity>> docCreateWf = new HashMap<>();
        // Captured before the switch so finally can restore it.
        ModuleType moduleType = ModuleUtil.getModuleType();
        try {
			WfThreadLocalContext.setCurrentModuleType(ModuleType.FORMDATAREPORT);
            docCreateWf = operatorInfoRest.getCreateWorkflowListByIds(user.getUserId(), partJobIds, rpcMap);
		} catch (Exception e) {
			// No early return: after a failure the tagging loop below runs over the empty map and
			// does nothing.
			logger.error("err", e);
        } finally {
            WfThreadLocalContext.setCurrentModuleType(moduleType);
        }
		// Tagging changes the entities in place, in every list of the map.
		docCreateWf.forEach((key, value) -> value.forEach(item -> {
            item.setModule(ModuleType.FORMDATAREPORT.getType());
            item.setDatasrc(DataSrcEnum.OFS.getValue());
        }));
		return docCreateWf;
	}
}
