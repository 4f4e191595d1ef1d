/*
 * Builds the free-flow setup for a request's current node. It checks view permission, picks the
 * active free path group from data already held in the result object, collects node links per free
 * start node, and fills in the start node id. It then loads the default end-flow type and the
 * trunk start and end nodes, and marks the result successful. The result object passed to the
 * constructor is both input and output: its free node data, completed link info and completed
 * fixed link ids are read, and links, ids, flags and trunk nodes are written back. Link and node
 * definitions come from remote REST services, while saved free paths and free node properties come
 * from DAOs keyed by request, tenant and node.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.freeFlow.FreeEndNode4FlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefFlowTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepDefSignAttrEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAddStepFiledAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeChartEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeGroupEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeLinkEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcLoadFreePathResultEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeEntity;
import com.zalmevel.workflow.common.entity.core.view.ETFreeChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.NormalChartInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeAddStepEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.cmd.flow.view.GetChartNodeInfoCmd;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeAddStepSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 加载节点自由流转设置
 *
 */
public class LoadCurrentFreeNodePathPropCmd extends AbstractCommand<WfcLoadFreePathResultEntity> {

	/**
	 * 相关用户数据
	 */
	private RequestUserAuthorityDataEntity userAuth;

	/**
	 * 加载自由流转入参对象
	 */
	private WfcLoadFreePathParamEntity freePathParam;

	/**
	 * 节点加签设置rest
	 */
	@RpcReference(group = "workflow_engine")
	WfpNodeAddStepSetRest wfpNodeAddStepSetRest;

	/**
	 * Node definition service, used to build the current node's base entity and to list the
	 * workflow's nodes.
	 */
	@RpcReference(group = "workflow_engine")
	protected WfpNodeRest wfpNodeRest;

	/**
	 * Reads the saved free path of a request for a given start node; only loadDefaultSet uses it.
	 */
	@Autowired
	FreePathDao freePathDao;

	/**
	 * Maps a free node back to the free path it belongs to; used when the user's current node is
	 * itself a free node.
	 */
	@Autowired
	FreeNodePropDao freeNodePropDao;

	/**
	 * 加载自由流转出参对象
	 */
	private WfcLoadFreePathResultEntity freePathResult;

	/**
	 * 节点连线操作rest
	 */
	@RpcReference(group = "workflow_engine")
	WfpNodeLinkRest wfpNodeLinkRest;

	/**
	 * userAuth must not be null, because the inherited user field is read from it here and every
	 * remote call and DAO lookup below uses that user for the user id or tenant key.
	 */
	public LoadCurrentFreeNodePathPropCmd(RequestUserAuthorityDataEntity userAuth,
			WfcLoadFreePathParamEntity freePathParam, WfcLoadFreePathResultEntity freePathResult) {
		this.userAuth = userAuth;
		this.freePathParam = freePathParam;
		this.freePathResult = freePathResult;
		this.user = userAuth.getUser();
	}

	@Override
	public WfcLoadFreePathResultEntity execute(CommandContext commandContext) {
		// Without view rights the result only gets status false; no links, ids or trunk nodes are
		// filled.
		if (!userAuth.isCanView()) {
			freePathResult.setStatus(false);
			return freePathResult;
		}

		//获取当前流转路径
		WfcFreeNodeGroupEntity currentFreePath = this.getCurrentFreePath();

		//获取所有节点的下级节点信息
		freePathResult.setNodeLinks(this.getNodeLinks(currentFreePath));

		//可以获取连线信息后，获取当前节点的id
		if (currentFreePath != null) {
			// An existing branch keeps its own start node, so the start id comes from the stored
			// group rather than the user's node.
			freePathResult.setCurrentStartNodeId(currentFreePath.getFreeStartNodeid());
			freePathResult.setWorkflowId(this.userAuth.getWorkflowId());
		} else {
			//代表本次操作是在一个新的节点上自由流转

			// 如果是模板，那么start节点设置为0
			if (freePathParam.isTemplate()) {
				// Templates have no real node to start from, so 0 is used as the start id.
				freePathResult.setCurrentStartNodeId(0L);
				//是否创建流程，走新的逻辑
			} else {
				// When the flow is being created, the node id comes from the parameter; otherwise
				// it comes from the user's current node in the authority data.
				freePathResult.setCurrentStartNodeId(
						freePathParam.isCreate() ? freePathParam.getUserCurrentNodeId() : userAuth.getUserCurrentNode().getId());
			}
			// No stored branch matched, so the caller may start a new branch from this node.
			freePathResult.setAllowAddNewBranch(true);
		}

		//加载默认操作
		this.loadDefaultSet();

		//加载模板节点
		this.loadTemplateTrunkNode();

		//加载自由流程如果是主干节点，那么需要特殊处理
		this.loadFreeFlowTrunkNode();

		//判断能不能导入
		if (!freePathParam.isTemplate()) {
			// Import is allowed only when the current node is not a free node, as NodeUtil.isFree
			// judges it; templates leave the flag untouched.
			freePathResult.setAllowImport(!NodeUtil
					.isFree(freePathParam.isCreate() ? freePathParam.getUserCurrentNodeId() : userAuth.getUserCurrentNode().getId()));
		}

		if (currentFreePath != null) {
			freePathResult.setCurrentFreePathId(currentFreePath.getFreePathId());
		}

		freePathResult.setStatus(true);
		return freePathResult;
	}

	/**
	 * 获取当前流转路径
	 *
	 */
	private WfcFreeNodeGroupEntity getCurrentFreePath() {
		// This map is filled before execute runs; its keys are start node ids as strings, which
		// getNodeLinks parses back to long.
		Map<String, List<WfcFreeNodeGroupEntity>> freeNodeDatas = freePathResult.getFreeNodeDatas();
		if (freeNodeDatas == null || freeNodeDatas.size() == 0) {
			return null;
		}

		List<WfcFreeNodeGroupEntity> allFreeNodePaths = new ArrayList<>();
		// Flattens every group list into one list, in the map's iteration order.
		freeNodeDatas.values().stream().forEach(item -> allFreeNodePaths.addAll(item));

		//如果是模板的话，就取第一条
		if (freePathParam.isTemplate()) {
			// Templates take the first group of the flattened list, with no branch matching.
			return allFreeNodePaths.stream().collect(Collectors.toList()).get(0);
		}

		//当前节点是首节点或者是当前想要自由流转到的分支起始节点，再或者是当前准备建立新自由流转分支的节点。
		// 所以，说当前查找可以使用的当前流转路径，判断就可以按照该规则来。找到这个自由流转分支中首节点与当前用户的当前节点一致的路径即可。
		List<WfcFreeNodeGroupEntity> currentFreePath = allFreeNodePaths.stream().filter(item -> {
			// Only groups flagged as the current branch can match; all others are dropped.
			if (item.isCurrentBranch()) {
				//如果当前节点是自由流转的节点，需要判断从其进入的自由流转，是不是该分支进入的
				WfpNodeEntity userCurrentNode = userAuth.getUserCurrentNode();
				// A free node is not the start of its branch, so it is matched through its saved
				// node property, whose free path id must equal the group's path id.
				if (NodeUtil.isFree(userCurrentNode.getId())) {
					WfcFreeNodePropEntity currentFreeNodeProp = freeNodePropDao
							.findByNodeId(freePathParam.getRequestId(), userCurrentNode.getId(), user.getTenantKey());
					return (currentFreeNodeProp != null && currentFreeNodeProp.getFreePathId() == item.getFreePathId());
				}

				// A normal node matches when it is the branch's start node.
				return userCurrentNode.getId() == item.getFreeStartNodeid();
			}
			return false;
		}).collect(Collectors.toList());

		if (currentFreePath == null || currentFreePath.size() == 0) {
			return null;
		}

		// If several groups match, the first one in flattened order is used.
		return currentFreePath.get(0);
	}

	/**
	 * 获取数据库中保存的所有连线。
	 *
	 */
	private Map<String, List<WfcFreeNodeLinkEntity>> getNodeLinks(WfcFreeNodeGroupEntity currentFreePath) {
		// The result is keyed by start node id as a string, and templates get this map back empty.
		Map<String, List<WfcFreeNodeLinkEntity>> nodeLinks = new HashMap<>();
		//模板下，直接返回空的
		if (freePathParam.isTemplate()) {
			return nodeLinks;
		}

		Map<String, List<WfcFreeNodeGroupEntity>> freeNodeDatas = Optional.ofNullable(freePathResult.getFreeNodeDatas())
				.orElse(new HashMap<>());
		Iterator<String> it = freeNodeDatas.keySet().iterator();
		while (it.hasNext()) {
			String freeStartNodeIdStr = it.next();
			long freeStartNodeId = DataTransUtil.getLongValue(freeStartNodeIdStr);
			List<WfcFreeNodeGroupEntity> freeNodeGroups = freeNodeDatas.get(freeStartNodeIdStr);
			//首先获取代理表中所有的endnodeIds，因为连线表中对于自由流转创建出来的顺滑没有添加对应连线，所以此处生成新的lineInfo，主要是须要加上ISPASS的属性
			List<Long> endNodeIds = new ArrayList<>();
			freeNodeGroups.stream().forEach(item -> {
				// A group whose end string parses to its own start id adds no end ids. For
				// example, start 5 with end "5" is skipped, while start 5 with end "7,0,8" yields
				// 7 and 8, because ids of 0 or less are filtered out.
				if (item.getFreeStartNodeid() != DataTransUtil.getLongValue(item.getFreeEndNodeid())) {
					endNodeIds.addAll(Arrays.stream(StringUtils.split(item.getFreeEndNodeid(), ",")).map(item1 -> {
						return DataTransUtil.getLongValue(item1);
					}).filter(item2 -> item2 > 0).collect(Collectors.toList()));
				}
			});

			//首先查找有否有新增的连线，如果有新增的连线，需要根据状态去设置是否
			List<WfpNodeLinkEntity> targetNodeLinks = wfpNodeLinkRest
					.getLinkBySrcNode(userAuth.getWorkflowId(), freeStartNodeId, user);
			List<WfcFreeNodeLinkEntity> wfcNodeLinks = this.parseWpfNodeLinkToWfcFreeNodeLink(targetNodeLinks);

			//此段处理为补全未生成连线或自由流转建立的连线组合,此处不仅仅是生成新的连线，如果生成新连线后还要判断是否是未走线路。
			//这里如果不判断是否走过的路线可能会生成多余线路，因为代理表为了控制唯一性，如果有循环回来，那么最终记录的就是最后一次的节点关系。
			// 例如如果node1-node2是首次走过的线路，而node2-node1也走过，那么同时走到node2的时候，那么node1就顺序连到了node1，可能造成相当的异常，所以在此处判断。而且做新连线的判断要收集所有节点，all endnodes。
			if (wfcNodeLinks != null && wfcNodeLinks.size() > 0 && endNodeIds.size() > 0) {
				List<Long> wfcLinkEndIds = wfcNodeLinks.stream().map(item -> item.getDestNodeId()).collect(Collectors.toList());
				endNodeIds.stream().forEach(item -> {
					if (wfcLinkEndIds.indexOf(item) == -1) {
						WfcFreeNodeLinkEntity tempNodeLink = new WfcFreeNodeLinkEntity();
						tempNodeLink.setSrcNodeId(freeStartNodeId);
						tempNodeLink.setDestNodeId(item);
						wfcNodeLinks.add(tempNodeLink);
					}
				});
			}

			//  补齐连线中标记为走过的线路，相对于 范围路径的基本信息
			List<String> completeNodeLinkInfo = freePathResult.getCompleteNodeLinkInfo();
			// Links not yet marked passed become passed when the key "src_dest", such as "5_9", is
			// in the completed link info; links already passed are left alone.
			if (wfcNodeLinks != null && completeNodeLinkInfo != null && completeNodeLinkInfo.size() > 0) {
				wfcNodeLinks.stream().forEach(item -> {
					if (!BoolTransUtil.toBool(item.getIspass())) {
						boolean isPass = completeNodeLinkInfo.contains(item.getSrcNodeId() + "_" + item.getDestNodeId());
						item.setIspass(BoolTransUtil.toInt(isPass));
					}
				});
			}

			// The map key is the parsed long turned back to a string, so a key such as "005" would
			// be stored as "5".
			nodeLinks.put(String.valueOf(freeStartNodeId), wfcNodeLinks);
		}

		//对于当前新流转，其实是没有建立代理表的，所以在此处，需要补齐所有自由流转出来的连线。
		if (currentFreePath == null) {
			//这里要判断是否创建流程，如果是创建，流程原出发节点要置空
			long freeStartNodeId = freePathParam.isCreate() ? freePathParam.getUserCurrentNodeId() : userAuth.getUserCurrentNodeId();
			long workflowId = freePathParam.isCreate() ? freePathParam.getWorkflowId() : userAuth.getWorkflowId();
			if (!NodeUtil.isFree(freeStartNodeId)) {
				List<WfpNodeLinkEntity> targetNodeLinks = wfpNodeLinkRest.getLinkBySrcNode(workflowId, freeStartNodeId, user);
				nodeLinks.put(String.valueOf(freeStartNodeId), this.parseWpfNodeLinkToWfcFreeNodeLink(targetNodeLinks));
			}
		}
		return nodeLinks;
	}

	/**
	 * 加载默认结束流转方式
	 */
	private void loadDefaultSet() {
		// The parameter's node id is preferred; the authority's current node is used only when
		// that id is not a free node and is 0 or less.
		long userCurrentNodeId = freePathParam.getUserCurrentNodeId();
		if (!NodeUtil.isFree(userCurrentNodeId) && userCurrentNodeId <= 0) {
			userCurrentNodeId = userAuth.getUserCurrentNodeId();
		}
		WfpNodeAddStepEntity wfpNodeAddStepEntity = wfpNodeAddStepSetRest
				.getNodeAddStepSetInfo(freePathParam.getWorkflowId(), userCurrentNodeId, user.getUserId());
		//如果没查到任何的默认设置那么就按照下面默认的设置赋值一份默认配置
		if (wfpNodeAddStepEntity == null) {
			wfpNodeAddStepEntity = new WfpNodeAddStepEntity();
			wfpNodeAddStepEntity.setDefSignAttr(WfpAddStepDefSignAttrEnum.SIGN);
			wfpNodeAddStepEntity.setDefFlowType(WfpAddStepDefFlowTypeEnum.AUTO_FLOW_NEXT_NODE);
			wfpNodeAddStepEntity.setFieldauthType(WfpAddStepFiledAuthTypeEnum.KEEP_WITH_CURRENT_NODE);
		}

		//模板不设置默认结束流转方式
		if (freePathParam.isTemplate()) {
			return;
		}

		long freeStartNodeId = 0;
		//从实体层获取当前节点baseId
		WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity(
				new WfBaseParamEntity(freePathParam.getWorkflowId(), userCurrentNodeId, freePathParam.getRequestId()), user);
		// If the node entity is null, the lookup below runs with start node id 0.
		if (nodeEntity != null) {
			// A free node's branch starts at its parent node, so the saved path is looked up by
			// the parent's id.
			if (NodeUtil.isFree(userCurrentNodeId)) {
				long parentNodeId = nodeEntity.getBaseInfo().getParentNodeId();
				freeStartNodeId = parentNodeId;
			} else {
				freeStartNodeId = userCurrentNodeId;
			}
		}

		// Back-to-current in the add-step setting maps to back-to-this-node; every other flow type
		// maps to flow-to-next-node.
		int endNodeFlowType =
				wfpNodeAddStepEntity.getDefFlowType() == WfpAddStepDefFlowTypeEnum.BACK_TO_CURRENT_NODE ? FreeEndNode4FlowTypeEnum.BACK_TO_THIS_NODE
						.getCode() : FreeEndNode4FlowTypeEnum.FLOW_TO_NEXT_NODE.getCode();
		//根据系统默认配置改变当前节点的跳转配置
		WfcFreePathEntity freePath = freePathDao
				.getCurrentFreePath(freePathParam.getRequestId(), user.getTenantKey(), freeStartNodeId);
		// A saved path overrides the setting. If its end ids parse to its start id (start 5, end
		// "5"), the flow returns to this node; otherwise it flows to the next node.
		if (freePath != null) {
			//存在节点目标节点循环
			if (freePath.getStartNodeId().longValue() == DataTransUtil.getLongValue(freePath.getEndNodeIds())) {
				endNodeFlowType = FreeEndNode4FlowTypeEnum.BACK_TO_THIS_NODE.getCode();
			} else {
				endNodeFlowType = FreeEndNode4FlowTypeEnum.FLOW_TO_NEXT_NODE.getCode();
			}

		}
		freePathResult.setDefaultEndFlowType(endNodeFlowType);
	}

	/**
	 * 加载模板主干节点
	 */
	private void loadTemplateTrunkNode() {
		// Only templates get these placeholder trunk nodes.
		if (!freePathParam.isTemplate()) {
			return;
		}

		//初始化自由节点
		Map<String, WfcFreeNodeGroupEntity> trunkNodes = new HashMap<>();

		//构建开始节点
		WfcFreeNodeGroupEntity startGroup = new WfcFreeNodeGroupEntity();
		// The ids -1000 and -1001 and the keys "startGroup" and "endGroup" match those used in
		// loadFreeFlowTrunkNode.
		startGroup.setId("-1000");
		startGroup.setTrunkNode(true);
		WfcFreeNodeEntity startNode = new WfcFreeNodeEntity();
		startNode.setNodeType(WfpNodeType.START);
		startGroup.setNodeEntity(startNode);
		WfcFreeNodeChartEntity startGroupChart = new WfcFreeNodeChartEntity();
		//设置开始节点可以添加下一节点
		startGroupChart.setAddNext(true);
		startGroup.setNodeChartEntity(startGroupChart);
		trunkNodes.put("startGroup", startGroup);

		//构建结束节点
		WfcFreeNodeGroupEntity endGroup = new WfcFreeNodeGroupEntity();
		endGroup.setId("-1001");
		endGroup.setTrunkNode(true);
		WfcFreeNodeEntity endNode = new WfcFreeNodeEntity();
		endNode.setNodeType(WfpNodeType.END);
		endGroup.setNodeEntity(endNode);
		WfcFreeNodeChartEntity engGroupChart = new WfcFreeNodeChartEntity();
		endGroup.setNodeChartEntity(engGroupChart);
		trunkNodes.put("endGroup", endGroup);

		// loadFreeFlowTrunkNode runs after this in execute, so when a request is both a template
		// and free, its map is the one set last.
		freePathResult.setTrunkNodes(trunkNodes);
	}

	/**
	 * 将连线信息转换成wfc连线信息
	 *
	 */
	private List<WfcFreeNodeLinkEntity> parseWpfNodeLinkToWfcFreeNodeLink(List<WfpNodeLinkEntity> nodeLinks) {
		// A null list gives null and an empty list gives an empty list, so callers must handle
		// both.
		if (nodeLinks == null) {
			return null;
		}

		List<Long> complateFixLinkIds = freePathResult.getComplateFixLinkIds();
		return nodeLinks.stream().map(item -> {
			WfcFreeNodeLinkEntity freeNodeLink = new WfcFreeNodeLinkEntity();
			freeNodeLink.setId(item.getId());
			freeNodeLink.setLinkName(item.getLinkName());
			freeNodeLink.setSrcNodeId(item.getSrcNodeId());
			freeNodeLink.setDestNodeId(item.getDestNodeId());
			//如果是完美走过的路线，那么就设置一下ispass
			if (complateFixLinkIds != null && complateFixLinkIds.indexOf(item.getId()) > -1) {
				freeNodeLink.setIspass(1);
			}
			return freeNodeLink;
		}).collect(Collectors.toList());
	}

	/**
	 * 加载自由主干节点
	 */
	private void loadFreeFlowTrunkNode() {
		// Runs only when the parameter's isFree value converts to true through BoolTransUtil.
		if (!BoolTransUtil.toBool(freePathParam.getIsFree())) {
			return;
		}

		//初始化自由节点
		Map<String, WfcFreeNodeGroupEntity> trunkNodes = new HashMap<>();

		//获取节点
		List<WfpNodeBaseEntity> nodeBaseList = wfpNodeRest
				.getNodeBaseListInfo(freePathParam.getWorkflowId(), user.getUserId().longValue());

		//构建开始节点
		WfcFreeNodeGroupEntity startGroup = new WfcFreeNodeGroupEntity();
		startGroup.setId("-1000");
		startGroup.setTrunkNode(true);

		//构建结束节点
		WfcFreeNodeGroupEntity endGroup = new WfcFreeNodeGroupEntity();
		endGroup.setId("-1001");
		endGroup.setTrunkNode(true);

		// The workflow's START and END nodes fill the two groups. If there are several, the last
		// one wins; if there are none, the group has no node entity.
		nodeBaseList.stream().forEach(item -> {
			WfcFreeNodeEntity nodeEntity = new WfcFreeNodeEntity();
			nodeEntity.setRequestId(freePathParam.getRequestId());
			nodeEntity.setWorkflowId(freePathParam.getWorkflowId());
			nodeEntity.setId(item.getId());
			nodeEntity.setNodeName(item.getNodeName());
			nodeEntity.setNodeType(item.getNodeType());
			//如果是开始节点
			if (item.getNodeType() == WfpNodeType.START) {
				// Only the start node is marked as modifiable.
				nodeEntity.setAllowModify(1);
				startGroup.setNodeEntity(nodeEntity);
			} else if (item.getNodeType() == WfpNodeType.END) {
				endGroup.setNodeEntity(nodeEntity);
			}
		});

		trunkNodes.put("startGroup", startGroup);
		trunkNodes.put("endGroup", endGroup);
		freePathResult.setTrunkNodes(trunkNodes);
	}

	/**
	 * 移动端开始和结束节点修改默认操作者
	 *
	 */
	private void setMobileStartEndNodeOperator(WfcFreeNodeEntity startNode, WfcFreeNodeEntity endNode) {
		// 1.仅移动端且为加签时处理，否则直接返回
		if (!freePathParam.isMobile() || freePathParam.getIsAddStep() == 0) {
			return;
		}
		// A null chart result becomes an empty entity, so both sections below are skipped.
		ChartInfoEntity chartInfo = Optional.ofNullable(
				CommandExecutorUtil.execute(new GetChartNodeInfoCmd(freePathParam.getRequestId(), freePathParam.getWorkflowId(), user)))
				.orElse(new ChartInfoEntity());

		// 2.正常流程，还有创建流程
		if (chartInfo.getNormalChartInfoEntity() != null) {
			// Copies the normal chart's node info, keyed by node id, so a missing map becomes an
			// empty lookup.
			Map<Long, ChartNodeEntity> nodeMap = new HashMap<>(16);
			nodeMap.putAll(Optional.ofNullable(chartInfo.getNormalChartInfoEntity()).map(NormalChartInfoEntity::getNodeInfo)
					.orElse(new HashMap<>()));
			if (startNode != null) {
				ChartNodeEntity entity = nodeMap.get(startNode.getId());
				if (entity != null) {
					startNode.setDefaultOperatorName(entity.getOperator());
					startNode.setNodeStatus(getNodeStatus(entity.getNodeStatusEnum()));
				}
				// During creation the start node is forced to current status and the current
				// user's name, overwriting any chart values.
				if (freePathParam.isCreate()) {
					startNode.setNodeStatus(getNodeStatus(ChartNodeStatusEnum.CURRENT_NODE));
					startNode.setDefaultOperatorName(user.getUserName());
				}
			}
			if (endNode != null) {
				ChartNodeEntity entity = nodeMap.get(endNode.getId());
				if (entity != null) {
					endNode.setDefaultOperatorName(entity.getOperator());
					endNode.setNodeStatus(getNodeStatus(entity.getNodeStatusEnum()));
				}
			}
		}

		// 3.自由流转流程
		if (chartInfo.getEtFreeChartInfoEntity() != null) {
			ETFreeChartInfoEntity etFreeChartInfoEntity = chartInfo.getEtFreeChartInfoEntity();
			List<String> operatorList = Optional.ofNullable(etFreeChartInfoEntity.getOperatorList()).orElse(new ArrayList<>());
			List<WfpNodeBaseEntity> nodeList = Optional.ofNullable(etFreeChartInfoEntity.getWfpNodeBaseList()).orElse(new ArrayList<>());
			List<ChartNodeStatusEnum> nodeStatusList =
					Optional.ofNullable(etFreeChartInfoEntity.getFreeWfNodeStatusList()).orElse(new ArrayList<>());
			// The node, operator and status lists are parallel by index, and an operator or status
			// is applied only when its list reaches index i.
			for (int i = 0; i < nodeList.size(); i++) {
				WfpNodeBaseEntity entity = nodeList.get(i);
				if (entity == null) {
					continue;
				}
				boolean operatorFlag = operatorList.size() > i;
				boolean nodeStatusFlag = nodeStatusList.size() > i;
				if (startNode != null) {
					if (entity.getId() == startNode.getId()) {
						if (operatorFlag) {
							startNode.setDefaultOperatorName(operatorList.get(i));
						}
						if (nodeStatusFlag) {
							startNode.setNodeStatus(getNodeStatus(nodeStatusList.get(i)));
						}
					}
				}
				if (endNode != null) {
					if (entity.getId() == endNode.getId()) {
						if (operatorFlag) {
							endNode.setDefaultOperatorName(operatorList.get(i));
						}
						if (nodeStatusFlag) {
							endNode.setNodeStatus(getNodeStatus(nodeStatusList.get(i)));
						}
					}
				}
			}
		}
	}

	/**
	 * Maps chart status to a number: current is 1, passed is 2, and not passed, any other value or
	 * null is 0.
	 */
	private int getNodeStatus(ChartNodeStatusEnum nodeStatus) {
		int nodeStatusNum = 0;
		if (nodeStatus == null) {
			return nodeStatusNum;
		}
		switch (nodeStatus) {
		case CURRENT_NODE:
			nodeStatusNum = 1;
			break;
		case NOT_PASSED:
			nodeStatusNum = 0;
			break;
		case PASSED:
			nodeStatusNum = 2;
			break;
		default:
			nodeStatusNum = 0;
			break;
		}
		return nodeStatusNum;
	}

}
