/*
 * Builds the navigation trees for the workflow request lists: each method wraps the request's
 * parameters and the current user in a list-specific command and returns the WeaTree that the
 * command executor produces. Most methods pass straight through. getAllListTree reads
 * subDimensionId and sdkModule from the params to choose the share, watch or general tree.
 * getAttentionListTree builds the watch tree only after a purchase and authority check. Denied or
 * unsupported cases get an empty WeaTree rather than null.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.cmd.listtree.GetAllListTreeCmd;
import com.zalmevel.workflow.list.cmd.listtree.GetAttentionTreeCmd;
import com.zalmevel.workflow.list.cmd.listtree.GetBatchToDocListTreeCmd;
import com.zalmevel.workflow.list.cmd.listtree.GetComingListTreeCmd;
import com.zalmevel.workflow.list.cmd.listtree.GetDoneListTreeCmd;
import com.zalmevel.workflow.list.cmd.listtree.GetDraftListTreeCmd;
import com.zalmevel.workflow.list.cmd.listtree.GetMineListTreeCmd;
import com.zalmevel.workflow.list.cmd.listtree.GetMonitorListTreeCmd;
import com.zalmevel.workflow.list.cmd.listtree.GetRecycleListTreeCmd;
import com.zalmevel.workflow.list.cmd.listtree.GetShareListTreeCmd;
import com.zalmevel.workflow.list.cmd.listtree.GetSmartProcessListTreeCmd;
import com.zalmevel.workflow.list.cmd.listtree.GetSubordinateListTree;
import com.zalmevel.workflow.list.cmd.listtree.GetSuperviseListTreeCmd;
import com.zalmevel.workflow.list.cmd.listtree.GetTodoListTreeCmd;
import com.zalmevel.workflow.list.services.RequestListTreeService;

import java.util.Map;

/**
 * Declares no fields of its own; every method relies on the commandExecutor and user it inherits,
 * so each call builds a fresh command for the current user.
 */
public class RequestListTreeServiceImpl extends WeaService implements RequestListTreeService {


	@Override
	public WeaTree getTodoListTree(RequestListParamVoEntity listParamVoEntity) {
		// The pattern for the plain lists: construct the command with params and user, execute it,
		// and return its tree unchanged.
		return commandExecutor.execute(new GetTodoListTreeCmd(listParamVoEntity, user));
	}

	@Override
	public WeaTree getDoneListTree(RequestListParamVoEntity listParamVoEntity) {
		return commandExecutor.execute(new GetDoneListTreeCmd(listParamVoEntity, user));
	}

	@Override
	public WeaTree getMineListTree(RequestListParamVoEntity listParamVoEntity) {
		return commandExecutor.execute(new GetMineListTreeCmd(listParamVoEntity, user));
	}

	@Override
	public WeaTree getDraftListTree(RequestListParamVoEntity listParamVoEntity) {
		return commandExecutor.execute(new GetDraftListTreeCmd(listParamVoEntity, user));
	}

	@Override
	public WeaTree getSubordinateListTree(RequestListParamVoEntity listParamVoEntity) {
		return commandExecutor.execute(new GetSubordinateListTree(listParamVoEntity, user));
	}

	@Override
	public WeaTree getTargetSubordinateListTree(long subordinateId, RequestListParamVoEntity listParamVoEntity) {
		// Uses the same command class as getSubordinateListTree but passes subordinateId as a
		// third constructor argument, which the two-argument form omits.
		return commandExecutor.execute(new GetSubordinateListTree(listParamVoEntity, user,subordinateId));
	}

	@Override
	public WeaTree getAllListTree(RequestListParamVoEntity listParamVoEntity) {
		Map<String, Object> params = listParamVoEntity.getParams();
		String curTab = DataTransUtil.null2String(params.get("subDimensionId"));
		// When sdkModule is positive, the share and watch tabs are cut off here before any command
		// runs; for example, sdkModule 3 with subDimensionId "watch" yields an empty tree, while
		// sdkModule 0 falls through to the watch branch below.
		if (DataTransUtil.getIntValue(params.get("sdkModule")) > 0 && ("share".equals(curTab) || "watch".equals(curTab))) {
			return new WeaTree();
		}
		if("share".equals(curTab)){
			// Delegates to getShareListTree, so the share tab here gives the same tree as
			// requesting the share list directly.
			return this.getShareListTree(listParamVoEntity);
		} else if("watch".equals(curTab))
		{
			// Runs the attention command directly, without the purchase and authority check that
			// getAttentionListTree applies.
			return commandExecutor.execute(new GetAttentionTreeCmd(listParamVoEntity, user));
		}
		// Any other subDimensionId value, including an empty one, gets the general all-requests
		// tree.
		return commandExecutor.execute(new GetAllListTreeCmd(listParamVoEntity,user));
	}

	@Override
	public WeaTree getBatchToDocListTree(RequestListParamVoEntity listParamVoEntity) {
		return commandExecutor.execute(new GetBatchToDocListTreeCmd(listParamVoEntity, user));
	}

	@Override
	public WeaTree getSmartProcessListTree(RequestListParamVoEntity listParamVoEntity) {
		return commandExecutor.execute(new GetSmartProcessListTreeCmd(listParamVoEntity, user));
	}

	@Override
	public WeaTree getShareListTree(RequestListParamVoEntity listParamVoEntity) {
		return commandExecutor.execute(new GetShareListTreeCmd(listParamVoEntity, user));
	}

    @Override
    public WeaTree getRecycleListTree(RequestListParamVoEntity listParamVoEntity) {
		return commandExecutor.execute(new GetRecycleListTreeCmd(listParamVoEntity, user));
    }

	@Override
	public WeaTree getMonitorListTree(RequestListParamVoEntity listParamVoEntity) {
		return commandExecutor.execute(new GetMonitorListTreeCmd(listParamVoEntity, user));
	}

	@Override
	public WeaTree getAttentionListTree(RequestListParamVoEntity listParamVoEntity) {
		Boolean isPurchaseWatch = RequestListPurchaseModuleUtil.checkPurchaseModule("watch", user);
		// The null test keeps the Boolean from being unboxed when null, and the short-circuit
		// means the authority lookup runs only for a purchased watch module.
		boolean haveWatchAuthority =  isPurchaseWatch != null && isPurchaseWatch
				&& RequestListPurchaseModuleUtil.isHaveWatchAuthority(user, ModuleUtil.getModuleName());
		if(haveWatchAuthority){
			return commandExecutor.execute(new GetAttentionTreeCmd(listParamVoEntity, user));
		} else {
			// Users without the purchased module or the watch authority get an empty tree instead
			// of an error.
			return new WeaTree();
		}
	}

	@Override
	public WeaTree getSuperviseListTree(RequestListParamVoEntity listParamVoEntity) {
		// Supervise, like coming below, has no gating here; any restriction lies inside its
		// command.
		return commandExecutor.execute(new GetSuperviseListTreeCmd(listParamVoEntity, user));
	}

	@Override
	public WeaTree getComingListTree(RequestListParamVoEntity listParamVoEntity) {
		return commandExecutor.execute(new GetComingListTreeCmd(listParamVoEntity, user));
	}
}
