/*
 * Builds fork-info records for the manually selected next nodes and leaves them on the runtime
 * data for a later insert, without writing to the database here. execute wraps initForkInfo and
 * logs any exception. It then returns a localized failure result instead of rethrowing; success
 * carries "true". Each selected target whose attribute is FORK_MIDDLE gets one new record with a
 * fresh id and its own branch start node id. All records from one call share a single generated
 * fork mark. Nothing is built when the user's current node is itself FORK_MIDDLE.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.core.flow.ForkInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.ForkInfoDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 根据手选释放的分支信息生成节点分支信息
 **/
public class InitSelectFlowForkInfoCmd extends RequestFlowCommonCommand<WeaResult<Object>> {

	Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private ForkInfoDao forkInfoDao;

	/**
	 * Remote node-definition service, used to load each selected target node.
	 */
	@RpcReference(group = "workflow_engine")
	WfpNodeRest wfpNodeRest;

	public InitSelectFlowForkInfoCmd(RequestRuntimeDataEntity runtimeData) {
		super(runtimeData);
	}

	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		try {
			initForkInfo();
		}catch (Exception e){
			logger.error("SelectFlowInitForkInfoCmd报错",e);
			// Any failure in initForkInfo, including the node-not-found exception, ends here as a
			// failed result.
			return WeaResult.fail(I18nUtil.getMsg(180709L, "系统异常", user));
		}
		return WeaResult.success("true");
	}

	private void initForkInfo() {
		RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
		RequestSelectFlowParamEntity selectFlowParamEntity = requestParamData.getSelectFlowParam();
		List<ForkInfoEntity> insertForkInfo = new ArrayList<>();
		long requestId = runtimeData.getRequestId();
		// Requires the runtime data to carry a current node.
		WfpNodeAttr nodeAttr = runtimeData.getUserCurrentNode().getNodeAttr();
		//如果当前节点是中间分支节点时，不需要初始化
		if(nodeAttr==WfpNodeAttr.FORK_MIDDLE){
			// Returning early leaves the runtime data's fork-info list as it was.
			return;
		}
		//某一分支的所有子节点来自同一个分支，分支唯一标识
		long forkMark = IdGenerator.generate();
		//开始处理释放的节点信息
		for (RequestSelectFlowDataEntity selectFlowDataEntity : selectFlowParamEntity.getSelectNextFlowData()) {
			long nodeId = selectFlowDataEntity.getNodeId();
			// The node is resolved from the workflow id, the selected node id and the request id.
			WfpNodeEntity targetNode= wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(runtimeData.getRequestBaseInfo().getWorkflowId(),nodeId,runtimeData.getRequestId()),user);
			if(targetNode == null) {
				// One unknown node aborts the loop, and nothing is handed to the runtime data,
				// because the list is only set after the loop.
				throw new RequestFlowException(RequestFlowExceptionTypeEnum.CAL_NODE_NOT_FOUND_OPERATOR);
			}
			WfpNodeBaseEntity nodeBase = targetNode.getBaseInfo();
			// Example: selecting fork-middle nodes A, B and C gives three records with the same
			// fork mark. Each record carries the branch start node id of its own target.
			long branchFirstNodeId = nodeBase.getBranchStartNodeId();
			//是中间节点，同一分支（补偿操作时）不能重复新增
			if(targetNode.getBaseInfo().getNodeAttr()==WfpNodeAttr.FORK_MIDDLE) {
				//是否为补偿的情况 标识符
				ForkInfoEntity forkInfo = null;
				// The stored branch is looked up only when this flag is true; otherwise a new
				// record is always built.
				boolean isForkcompenSate = false;
				if (isForkcompenSate) {
					forkInfo = forkInfoDao.findBranchByBranchStartNodeId(requestId, branchFirstNodeId, user.getTenantKey());
				}
				// A null here means no existing branch record was found, so a new one is created
				// with creator and tenant taken from the current user.
				if (forkInfo == null) {
					forkInfo = new ForkInfoEntity();
					forkInfo.setId(IdGenerator.generate());
					forkInfo.setRequestId(requestId);
					forkInfo.setForkMark(forkMark);
					forkInfo.setBranchStartNodeId(branchFirstNodeId);
					forkInfo.setCreateTime(DateTimeUtil.getCurrentDate());
					forkInfo.setCreator(user.getUserId());
					forkInfo.setTenantKey(user.getTenantKey());
					insertForkInfo.add(forkInfo);
				}
			}

		}
		// The setter runs only when at least one fork-middle target was seen, so an empty result
		// leaves any earlier value in place.
		if(insertForkInfo.size()>0){
			runtimeData.setForkInfoDataToInsert(insertForkInfo);
		}
	}

}
