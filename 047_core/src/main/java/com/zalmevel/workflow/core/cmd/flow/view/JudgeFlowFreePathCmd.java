/*
 * Decides whether the free-path page can be offered for a request and returns the answer under the
 * single key isExistsFreePath. The flag starts true only when the user is a submit-capable
 * operator on a non-free node, a current free path exists, its root property resolves to a start
 * node that has incoming flows, and the first of those flows does not end at a compensation node.
 * For a rejected current operation, the flag is then cleared when the free-path property ids
 * computed for the reject target equal the reject range stored on that target's last flow.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.cmd.freeFlow.set.CalcRejectFreePathPropIdsCmd;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearCpNodeDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断自由流程节点路径显示项
 */
public class JudgeFlowFreePathCmd extends AbstractCommand<Map<String, Object>>{

	private RequestViewParamEntity viewParam;

	/**
	 * Supplies the user, authority type, remark, current node and current operation; the
	 * constructor takes the user from it, so it must be non-null.
	 */
	private RequestUserAuthorityDataEntity userAuthData;

	@Autowired
	FreePathDao freePathDao;

	@Autowired
	FreeNodePropDao freeNodePropDao;

	@Autowired
	FlowInfoDao flowInfoDao;

	@Autowired
	RearCpNodeDao rearCpNodeDao;
	
	@Autowired
	RequestRejectUtil requestRejectUtil;

	public JudgeFlowFreePathCmd(RequestViewParamEntity viewParam, RequestUserAuthorityDataEntity userAuthData) {
		this.viewParam = viewParam;
		this.userAuthData = userAuthData;
		this.user = userAuthData.getUser();
	}

	/**
	 * 是否存在自由节点路径
	 *
	 */
	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String, Object> appendCommonParam = new HashMap<>();
		boolean isExistsFreePath = false;
		if (userAuthData.getAuthType() == RequestViewAuthorityTypeEnum.OPERATOR
			&& OperateRemarkEnum.isSubmitRight(userAuthData.getIsRemark())
			&& !NodeUtil.isFree(userAuthData.getUserCurrentNodeId())) {// 当前登录人当前节点可提交
			// 流程当前路径
			WfcFreePathEntity freePath = freePathDao.getCurrentFreePath(viewParam.getRequestId(), user.getTenantKey(), userAuthData.getUserCurrentNodeId());
			if (freePath != null) {
				WfcFreeNodePropEntity rootNodeProp = freeNodePropDao.findRootNodeProp(viewParam.getRequestId(), freePath.getId(), user.getTenantKey());
				if (rootNodeProp != null) {
					// A root property that is not a node starts from its fork start node instead.
					long startNodeId = rootNodeProp.isNode() ? rootNodeProp.getNodeId() : rootNodeProp.getForkStartNodeId();
					List<RequestFlowInfoEntity> targetNodeFlowInfos =
						flowInfoDao.getAllInfoByDestNodeId(viewParam.getRequestId(), startNodeId, user.getTenantKey(), null);
					if (targetNodeFlowInfos != null && targetNodeFlowInfos.size() > 0) {
						if (!isToRearFlowCompensationNode(targetNodeFlowInfos)) {// 排除当前自由流程从补偿位置开始的流转，此种情况不允许打开自由流程路径页面
							isExistsFreePath = true;
						}
					}
				}
			}
		}

		OperateEntity currentOperate = userAuthData.getCurrentOperate();
		// The reject check runs only when a free path was already found, so it can only turn the
		// flag off.
		if (isExistsFreePath && currentOperate != null && currentOperate.isBeReject()) {
			List<Long> submitToRejectNodeIds = new ArrayList<>();
			// loadRejectIds fills submitToRejectNodeIds and returns the target node's last flow;
			// the first filled id is the reject target used below.
			RequestFlowInfoEntity targetNodeLastFlowInfo = requestRejectUtil.loadRejectIds(viewParam.getRequestId(), userAuthData.getUserCurrentNode(),
				userAuthData.getUserCurrentNodeId(), user, submitToRejectNodeIds, false);
			if (targetNodeLastFlowInfo != null) {
				@SuppressWarnings("unchecked")
				List<Long> freeNodePropIds = CommandExecutorUtil.execute(new CalcRejectFreePathPropIdsCmd(viewParam.getRequestId(), submitToRejectNodeIds.get(0).longValue(),
					userAuthData.getUserCurrentNodeId(), user));
				// Ids are joined with commas, e.g. [11, 12] gives "11,12", and compared as strings
				// with the stored range; a match means the reject already covers these free
				// properties, so the path is hidden.
				String rejectRangeNodeIds = DataTransUtil.null2String(StringUtils.join(freeNodePropIds, ","));
				if (rejectRangeNodeIds.equals(DataTransUtil.null2String(targetNodeLastFlowInfo.getRejectRangeNodeIds()))) {
					isExistsFreePath = false;
				}
			}
		}

		appendCommonParam.put("isExistsFreePath", isExistsFreePath);
		return appendCommonParam;
	}

	/**
	 * 检查当前自由流程啊是否从补偿位置开始的流转
	 *
	 */
	private boolean isToRearFlowCompensationNode(List<RequestFlowInfoEntity> targetNodeFlowInfos) {
		// Only the first incoming flow is checked; a count above zero marks its destination as a
		// compensation node.
		RequestFlowInfoEntity requestFlowInfoEntity = targetNodeFlowInfos.get(0);
		int compensateNode = rearCpNodeDao.isCompensateNode(viewParam.getRequestId(), requestFlowInfoEntity.getDestNodeId(), user.getTenantKey());
		return compensateNode > 0;

	}

}
