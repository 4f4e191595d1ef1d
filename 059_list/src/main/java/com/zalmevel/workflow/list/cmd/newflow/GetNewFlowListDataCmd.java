/*
 * Builds the "new flow" list: the workflows a user may start, grouped by type, plus an optional
 * common-approval group and a tree of group nodes. execute first normalises the request in
 * handleParams, then fetches creatable paths. Personal paths come from one RPC. Other belong types
 * use a main RPC while per-module commands run in a thread pool, and their results are merged into
 * the same list. The merged list is filtered, wrapped into NewFlowDataEntity items, counted into
 * type groups, optionally extended with OFS flows, sorted and returned with a map of per-step
 * timings. The filterHide field and the req object are changed during execute and read by the
 * later steps.
 */
package com.zalmevel.workflow.list.cmd.newflow;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intunifytodo.server.config.api.remote.IntunifytodoServerConfig;
import com.zalmevel.intunifytodo.server.config.api.remote.vo.IutSysWorkflowRemote;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.list.portal.PortalSelectTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpCreateClientTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.newflow.ReqListNewFlowReqDto;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.list.component.WeaListDataGroupEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaListEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataEntity;
import com.zalmevel.workflow.common.entity.list.newflow.WorkflowCollectEntity;
import com.zalmevel.workflow.common.entity.list.newflow.WorkflowCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.cmd.newflow.module.ebform.GetEbNewFlowListDataCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.fna.GetFnaNewFlowListDataCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.formdatareport.GetFormNewFlowListDataCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.odoc.GetODocNewFlowListDataCmd;
import com.zalmevel.workflow.list.cmd.newflow.module.thread.NewFlowThreadPool;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.dao.newflow.NewFlowCollectionDao;
import com.zalmevel.workflow.list.dao.newflow.NewFlowUsedTodoDao;
import com.zalmevel.workflow.list.util.newflow.RequestListNewFlowUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取新建流程列表Cmd
 **/
public class GetNewFlowListDataCmd extends AbstractCommand<WeaListEntity> {
	/**
	 * Request object that handleParams rewrites in place before any other step reads it.
	 */
	private final ReqListNewFlowReqDto req;
	/**
	 * 常用审批
	 */
	private final String USED_TODO = "usedtodo";
	/**
	 * 默认描述
	 */
	private String defaultDesc = "";
	/**
	 * 是否过滤隐藏
	 */
	private boolean filterHide = true;

	/**
	 * mustHide for the user's tenant decides whether the non-personal RPC params also carry
	 * mainJob=true.
	 */
	@Resource
	private WfDeployUtil deployUtil;

	/**
	 * Supplies the creatable workflows for every belong type except personal.
	 */
	@RpcReference(group = "workflow_engine")
	OperatorInfoRest operatorInfoRest;
	@RpcReference(group = "workflow_engine")
	private WfpApplySetRest wfpApplySetRest;
	@RpcReference(group = "workflow_engine")
	WfpTypeSetRest wfpTypeSetRest;
	/**
	 * Supplies personal paths in the personal branch of execute.
	 */
	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;

	/**
	 * Source of OFS workflows loaded by loadOfsCanCreateFlowDatas.
	 */
	@RpcReference
	private IntunifytodoServerConfig iutServiceCfg;

	@Autowired
	private NewFlowUsedTodoDao newFlowUsedTodoDao;

	@Autowired
	private NewFlowCollectionDao newFlowCollectionDao;

	/**
	 * Filters the merged flow list, adds part-time-job flows and gives each name its first letter.
	 */
	@Resource
	private RequestListNewFlowUtil requestListNewFlowUtil;

	private final Logger logger = LoggerFactory.getLogger(GetNewFlowListDataCmd.class);

	/**
	 * The user is stored before defaultDesc is built, because the label lookup needs the user's
	 * language id and tenant key.
	 */
	public GetNewFlowListDataCmd(ReqListNewFlowReqDto req, WeaUser user) {
		this.req = req;
		this.user = user;
		defaultDesc = SystemEnv.getHtmlLabelName(66424,this.user.getLanguageId(), this.user.getTenantKey(),"暂无审批流描述");
	}

	/**
	 * Runs the whole pipeline; each timed step writes its elapsed milliseconds into
	 * getListDataRpcCost, which is returned with the result.
	 */
	@Override
	public WeaListEntity execute(CommandContext commandContext) {
		// Must run first: it fills workflowIds, workflowTypeIds and loadOfsFlow, which are read
		// below.
		handleParams(req);

		PersonalSetServiceImpl personalSetService = ServiceUtil.getService(PersonalSetServiceImpl.class, user);
		//是否显示常用审批
		WeaForm personalSetItem = personalSetService.getPersonalSetItem(new HashMap<>());
		Map<String, Object> personalSetData = personalSetItem.getData();
		// Unboxed later by the if that guards getCommonWorkflow.
		Boolean showCommonWorkFlow = (Boolean) personalSetData.get("showCommonWorkFlow");
		//是否有常用审批数据
		boolean hasUsedtodoData = false;
		//常用待办的数量
		int usedTodoCount = 0;
		//获取路径所属类型
		int wfpBelongTypecode = DataTransUtil.getIntValue(DataTransUtil.null2String(req.getWfpBelongTypeCode()),1);
		WfpBelongType belongType = WfpBelongType.getBelongType(wfpBelongTypecode);

		//保存远程接口返回的耗时
		Map<String, String> getListDataRpcCost = new HashMap<>();
		// One start time serves both branches, so getListDataRpc1 and getListDataRpc2 measure from
		// here.
		long getCreateWfRpcStart = System.currentTimeMillis();

		//获取新建流程
		List<WfpBaseInfoEntity> createWorkflowList ;

		List<String> wfIds = req.getWorkflowIds();
		List<String> wfTypes = req.getWorkflowTypeIds();
		//统一处理各模块是否能显示新建
		WfpSdkShowSetRpcDTO mergeShowModule = OfsDataUtil.getSdkSetting(user);
		//未启用显示时，任何模块都不显示
		if(mergeShowModule.getEnableShow() == 0){
			//把范围设置成空，等于任何模块都不显示
			mergeShowModule.setRangeSdkModule(new ArrayList<>());
		}

		//流程id列表或者流程类型id不为空时，不过滤隐藏
		if(!CollectionUtils.isEmpty(wfIds)||!CollectionUtils.isEmpty(wfTypes)){
			filterHide = false;
		}

		// Personal paths are limited to status "1" and take no module futures, so nothing is
		// merged in this branch.
		if (belongType == WfpBelongType.PERSONAL) {
			//增加状态的查询限制
			Map<String, Object> otherParam = new HashMap<>();
			otherParam.put("status","1");
			otherParam.put("filterHide",filterHide);
			createWorkflowList = wfpPathRest.getBaseInfoByBelongType(belongType, user.getUserId(),otherParam);
			getListDataRpcCost.put("getListDataRpc1", DataTransUtil.null2String(System.currentTimeMillis() - getCreateWfRpcStart));
		} else {
			// rpcMap is either just filterHide or filterHide plus mainJob=true; the main RPC below
			// makes the same choice.
			Map<String, Object> hideMap = Collections.singletonMap("filterHide", filterHide);
			HashMap<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("mainJob", true);
			paramsMap.putAll(hideMap);
			Map<String, Object> rpcMap = deployUtil.mustHide(user.getTenantKey()) ? paramsMap : hideMap;

			// Module commands are submitted before the main RPC so they run while it is in flight.
			List<Future<List<WfpBaseInfoEntity>>> futures = getMoreModuleWf(wfpBelongTypecode, rpcMap,mergeShowModule);
			createWorkflowList = operatorInfoRest.getCreateWorkflowExcludeListByUserId(user.getUserId(), wfpBelongTypecode, deployUtil.mustHide(user.getTenantKey()) ? paramsMap : hideMap);
			List<String> names = createWorkflowList.stream().map(WfpBaseInfoEntity::getWorkflowName).collect(Collectors.toList());
			logger.info("newflow-list-workflows,sizes:{},:{}",createWorkflowList.size(),names);
			getListDataRpcCost.put("getListDataRpc2", DataTransUtil.null2String(System.currentTimeMillis() - getCreateWfRpcStart));

			// joinModuleWf appends module flows to createWorkflowList, so they pass through the
			// permission filter together with the main ones.
			long getModuleCreateWfStart = System.currentTimeMillis();
			//等待其他模块查询结束
			joinModuleWf(createWorkflowList, futures);
			getListDataRpcCost.put("getModuleCreateWf", DataTransUtil.null2String(System.currentTimeMillis() - getModuleCreateWfStart));
		}

		// 获取结束
		//过滤流程权限
		requestListNewFlowUtil.filterWorkflowList(createWorkflowList, user, req,mergeShowModule);
		// Insertion order is kept, so groups created earlier stay earlier when the stable sort
		// finds ties.
		Map<String, WeaListDataGroupEntity> dataGroups = new LinkedHashMap<>();
		List<WorkflowCollectEntity> collectWorkflow = RequestListNewFlowUtil.getCollectWorkflow(user, getListDataRpcCost,mergeShowModule);
		List<Long> collectWfids = collectWorkflow.stream().map(WorkflowCollectEntity::getWorkflowid).collect(Collectors.toList());

		// 分组
		List<WfpTypeInfoEntity> wfpTypeInfoList = RequestListNewFlowUtil.getWfpTypeInfoEntities(createWorkflowList.stream().map(WfpBaseInfoEntity::getWorkflowType).distinct().map(Long::new).collect(Collectors.toList()), user, getListDataRpcCost,mergeShowModule);
		List<NewFlowDataEntity> newFlowDatas = new ArrayList<>();
		// Each path becomes a list item typed by its normalised type id; a path whose description
		// fails hasDesc gets defaultDesc instead.
		for (WfpBaseInfoEntity wfpBaseInfoEntity : createWorkflowList) {
			long workflowType = RequestListUtil.getWorkflowTypeId(wfpBaseInfoEntity.getWorkflowType());
			boolean hasDesc = RequestListNewFlowUtil.hasDesc(wfpBaseInfoEntity.getWorkflowDesc());
			String desc = hasDesc ? wfpBaseInfoEntity.getWorkflowDesc() : defaultDesc;
			NewFlowDataEntity newFlowData = new NewFlowDataEntity(wfpBaseInfoEntity.getWorkflowName(), desc, String.valueOf(workflowType), String.valueOf(wfpBaseInfoEntity.getId()), collectWfids.contains(wfpBaseInfoEntity.getId()), wfpBaseInfoEntity.getBelongType() == WfpBelongType.COMPANY, false,
					requestListNewFlowUtil.getWfNameFirstLetter(wfpBaseInfoEntity.getWorkflowName()), DataSrcEnum.NEW.getValue(), String.valueOf(wfpBaseInfoEntity.getModule()));
			// Replaces the NEW data source passed to the constructor with the path's own value.
			newFlowData.setDatasrc(wfpBaseInfoEntity.getDatasrc());
			newFlowData.setCreateClient(wfpBaseInfoEntity.getCreateClient());
			newFlowData.setCreateMobileShow(wfpBaseInfoEntity.getCreateMobileShow());
			newFlowData.setCreatePcShow(wfpBaseInfoEntity.getCreatePcShow());
			newFlowDatas.add(newFlowData);
		}
		long setPartTimeJobCreateAbleFlowStart = System.currentTimeMillis();
		// Gets the flow list and the group map before countGroup runs over them.
		requestListNewFlowUtil.setPartTimeJobCreateAbleFlow(newFlowDatas, user, req, getListDataRpcCost, collectWfids, dataGroups, filterHide, defaultDesc,mergeShowModule);
		getListDataRpcCost.put("setPartTimeJobCreateAbleFlow", DataTransUtil.null2String(System.currentTimeMillis() - setPartTimeJobCreateAbleFlowStart));

		countGroup(dataGroups, newFlowDatas, wfpTypeInfoList);

		// OFS flows load only when loadOfsFlow reads as 1; a null value becomes "null" and falls
		// back to 0, and handleParams forces 0 for personal requests.
		if (1 == DataTransUtil.getIntValue(String.valueOf(req.getLoadOfsFlow()), 0)) {
			long ofsStart = System.currentTimeMillis();
			loadOfsCanCreateFlowDatas(dataGroups, newFlowDatas, collectWfids);
			getListDataRpcCost.put("ofsCost", DataTransUtil.null2String(System.currentTimeMillis() - ofsStart));
		}

		// The sort below orders only the type and OFS groups; the common group is inserted
		// afterwards.
		List<WeaListDataGroupEntity> newFlowDataGroup = new ArrayList<>(dataGroups.values());
		newFlowDataGroup.sort((t1, t2) -> {
			// Groups whose id parses to a positive number come before the others, whatever the
			// dsporder. Within each part groups sort by ascending dsporder, then by ascending
			// parsed id; remaining ties keep their first-seen order. Example: orders 1 and 2 put
			// t1 first; with equal orders, ids 5 and 9 also put t1 first.
			long id1 = DataTransUtil.getLongValue(t1.getId());
			long id2 = DataTransUtil.getLongValue(t2.getId());
			if ((id1 > 0) != (id2 > 0)) {
				return id1 > 0 ? -1 : 1;
			}
			int byOrder = Double.compare(t1.getDsporder(), t2.getDsporder());
			return byOrder != 0 ? byOrder : Long.compare(id1, id2);
		});
		List<NewFlowDataEntity> ctrlList = new ArrayList<>();
		//是否是手机端请求
		int isMobile = DataTransUtil.getIntValue(req.getIsMobile());
		//所有客户端类型
		List<Integer> clientTypes = Arrays.stream(WfpCreateClientTypeEnum.values()).map(WfpCreateClientTypeEnum::getType).collect(Collectors.toList());
		// ctrlList feeds the common-approval group and the tree; the flat list returned at the end
		// is still newFlowDatas.
		newFlowDatas.forEach(e -> {
			//mobile 另外处理
			int createClient = RequestListNewFlowUtil.getCreateClient(e,isMobile);
			//返回获取是否浏览器控制
			boolean clientCtrl = RequestListNewFlowUtil.clientCtrl(req);
			//不受客户端控制，或客户端类型有效时才加入
			if(!clientCtrl|| clientTypes.contains(createClient)){
				ctrlList.add(e);
			}
		});
		List<NewFlowDataEntity> commonWorkflow = new ArrayList<>();
		//是否显示常用审批
		if (showCommonWorkFlow) {
			commonWorkflow = getCommonWorkflow(ctrlList, collectWfids, wfpTypeInfoList,mergeShowModule);
		}
		if (commonWorkflow.size() > 0) {
			hasUsedtodoData = true;
			// The group starts with usedTodoCount (0), icon "26" and order 0; its count is then
			// taken from ctrlList items already typed USED_TODO.
			WeaListDataGroupEntity commonGroup = new WeaListDataGroupEntity(USED_TODO, SystemEnv.getHtmlLabelName(58914, user.getLanguageId(), user.getTenantKey(),"常用审批"), false, usedTodoCount, String.valueOf(26), 0f);
			long count = ctrlList.stream().filter(item -> USED_TODO.equals(item.getType())).count();
			commonGroup.setCount((int) count);
			// Index 0 puts the common group ahead of all sorted groups.
			newFlowDataGroup.add(0, commonGroup);
		}

		// ctrlList holds the same objects as newFlowDatas, so items with no module type get
		// WORKFLOW in the returned list as well.
		ctrlList.forEach(item->item.setModuleType(
				Optional.ofNullable(item.getModuleType()).orElse(String.valueOf(ModuleType.WORKFLOW.getType()))
		));

		// The group id array follows the final group order, with the common group first when
		// present.
		WeaListEntity weaListEntity = new WeaListEntity(newFlowDatas, newFlowDataGroup, newFlowDataGroup.stream().map(WeaListDataGroupEntity::getId).toArray(String[]::new), new HashMap(), getListDataRpcCost);
		weaListEntity.setHasUsedtodoData(hasUsedtodoData);
		// convertTree builds nodes from the groups only.
		weaListEntity.setNewFlowITreeData(convertTree(ctrlList,newFlowDataGroup));
		return weaListEntity;
	}

	/**
	 * 分组设值
	 */
	private void countGroup(Map<String, WeaListDataGroupEntity> dataGroups, List<NewFlowDataEntity> newFlowDatas, List<WfpTypeInfoEntity> wfpTypeInfoList) {
		for (NewFlowDataEntity newFlowData : newFlowDatas) {
			if (USED_TODO.equals(newFlowData.getType())) {
				continue;
			}
			long workflowType = RequestListUtil.getWorkflowTypeId(Long.parseLong(newFlowData.getType()));
			WfpTypeInfoEntity workflowTypeInfo = wfpTypeInfoList.stream().filter(item -> item.getId() == workflowType).findFirst().orElse(new WfpTypeInfoEntity());
			WeaListDataGroupEntity dataGroup = dataGroups.get(String.valueOf(workflowType));
			//分组不存在时新建分组，否则计数加一
			if (dataGroup == null) {
				dataGroups.put(String.valueOf(workflowType), new WeaListDataGroupEntity(String.valueOf(workflowType), workflowTypeInfo.getTypeName(), false, 1, String.valueOf(workflowTypeInfo.getIconId()), workflowTypeInfo.getOrderId()));
			} else {
				dataGroup.setCount(dataGroup.getCount() + 1);
			}


		}
	}

	/**
	 * 合并其他模块的流程
	 */
	private void joinModuleWf(List<WfpBaseInfoEntity> createWorkflowList, List<Future<List<WfpBaseInfoEntity>>> futures) {
		//等待其他模块结束，开始合并
		long start = System.currentTimeMillis();
		while (futures.size() > 0 && RequestListNewFlowUtil.verifyTimeOut(start)) {
			Iterator<Future<List<WfpBaseInfoEntity>>> iterator = futures.iterator();
			while (iterator.hasNext()) {
				RequestListNewFlowUtil.sleep();
				Future<List<WfpBaseInfoEntity>> next = iterator.next();
				if (next.isDone()) {
					try {
						createWorkflowList.addAll(next.get());
					} catch (Exception e) {
						logger.error("merge-show公文流程加载失败:err:", e);
					}
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Submits one command per enabled SDK module (ODOC, FNA, EBULDER, FORM) to the shared pool.
	 * Outside the WORKFLOW module, or when the range is null or was emptied because enableShow is
	 * 0, no command is submitted and joinModuleWf returns at once.
	 */
	private List<Future<List<WfpBaseInfoEntity>>> getMoreModuleWf(int wfpBelongTypecode, Map<String, Object> rpcMap,WfpSdkShowSetRpcDTO mergeShowModule) {
		if (ModuleUtil.getModuleType() != ModuleType.WORKFLOW) {
			return new ArrayList<>();
		}
		List<Future<List<WfpBaseInfoEntity>>> futures = new ArrayList<>();

		List<SdkModuleEnum> sdkModule = Optional.ofNullable(mergeShowModule.getRangeSdkModule()).orElse(
			new ArrayList<>()
		);
		//公文模块
		if (sdkModule.contains(SdkModuleEnum.ODOC)) {
			Future<List<WfpBaseInfoEntity>> odocFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetODocNewFlowListDataCmd(wfpBelongTypecode, rpcMap, user)));
			futures.add(odocFuture);
		}
		//财务模块
		if (sdkModule.contains(SdkModuleEnum.FNA)) {
			Future<List<WfpBaseInfoEntity>> fnaFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFnaNewFlowListDataCmd(wfpBelongTypecode, rpcMap, user)));
			futures.add(fnaFuture);
		}
		//EB模块
		if (sdkModule.contains(SdkModuleEnum.EBULDER)) {
			Future<List<WfpBaseInfoEntity>> ebFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetEbNewFlowListDataCmd(wfpBelongTypecode, rpcMap, user)));
			futures.add(ebFuture);
		}
		//表单
		if (sdkModule.contains(SdkModuleEnum.FORM)) {
			Future<List<WfpBaseInfoEntity>> formFuture = NewFlowThreadPool.getInstance().submit(() -> CommandExecutorUtil.execute(new GetFormNewFlowListDataCmd(wfpBelongTypecode, rpcMap, user)));
			futures.add(formFuture);
		}
		return futures;
	}

	/**
	 * Returns one node per group in the given order, each with an empty child list; a null group
	 * list gives an empty result.
	 */
	private List<WeaTreeNode> convertTree(List<NewFlowDataEntity> newFlowDatas,List<WeaListDataGroupEntity> newFlowDataGroup) {
		List<WeaTreeNode> resList = new ArrayList<>();
		//只返回分组节点，子节点为空
		for (WeaListDataGroupEntity group : Optional.ofNullable(newFlowDataGroup).orElse(new ArrayList<>())) {
			WeaTreeNode weaTreeNode = group2TreeNode(group);
			weaTreeNode.setChildren(new ArrayList<>());
			resList.add(weaTreeNode);
		}
		return resList;
	}

	/**
	 * Builds a leaf node for a flow whose parent id is the group id.
	 */
	private WeaTreeNode flowInfo2TreeNode(NewFlowDataEntity flowData,WeaListDataGroupEntity group) {
		WeaTreeNode weaTreeNode = new WeaTreeNode();
		weaTreeNode.setId(flowData.getWorkflowid());
		weaTreeNode.setTitle(flowData.getWorkflowname());
		weaTreeNode.setContent(flowData.getWorkflowname());
		weaTreeNode.setParentId(group.getId());

		return weaTreeNode;
	}

	/**
	 * Title and content both take the group's type name, and the node keeps the group's display
	 * order.
	 */
	private WeaTreeNode group2TreeNode(WeaListDataGroupEntity group) {
		WeaTreeNode weaTreeNode = new WeaTreeNode();
		weaTreeNode.setIcon(null);
		weaTreeNode.setDsporder(group.getDsporder());
		weaTreeNode.setId(group.getId());
		weaTreeNode.setTitle(group.getTypename());
		weaTreeNode.setContent(group.getTypename());
		return weaTreeNode;
	}

	/**
	 * 获取常用审批
	 */
	private List<NewFlowDataEntity> getCommonWorkflow(List<NewFlowDataEntity> ctrlList, List<Long> collectWorkflowid, List<WfpTypeInfoEntity> wfpTypeInfoList,WfpSdkShowSetRpcDTO mergeShowModule) {
		List<WorkflowCountEntity> commonWorkflowList = RequestListNewFlowUtil.getUsedTodoWorkflow(user,mergeShowModule);
		if (!CollectionUtils.isEmpty(commonWorkflowList)) {
			Map<String, NewFlowDataEntity> createWorkflowMap = ctrlList.stream().collect(Collectors.toMap(NewFlowDataEntity::getWorkflowid, item -> item, (key1, key2) -> key1));
			List<NewFlowDataEntity> usedTodoList = new ArrayList<>();

			for (int i = 0; i < commonWorkflowList.size() && usedTodoList.size() < 12; i++) {
				long workflowid = commonWorkflowList.get(i).getWorkflowid();
				NewFlowDataEntity wfpBaseInfoEntity = createWorkflowMap.get(String.valueOf(workflowid));
				if (wfpBaseInfoEntity != null) {
					boolean hasDesc = RequestListNewFlowUtil.hasDesc(wfpBaseInfoEntity.getWorkflowdesc());
					NewFlowDataEntity newFlow = new NewFlowDataEntity(wfpBaseInfoEntity.getWorkflowname(), hasDesc ? wfpBaseInfoEntity.getWorkflowdesc() : defaultDesc, USED_TODO, String.valueOf(wfpBaseInfoEntity.getWorkflowid()), collectWorkflowid.contains(DataTransUtil.getLongValue(wfpBaseInfoEntity.getWorkflowid())), true, true, requestListNewFlowUtil.getWfNameFirstLetter(wfpBaseInfoEntity.getWorkflowname()), DataSrcEnum.NEW.getValue());
					newFlow.setTypeName(wfpTypeInfoList.stream().filter(item -> item.getId() == RequestListUtil.getWorkflowTypeId(DataTransUtil.getLongValue(wfpBaseInfoEntity.getType()))).findFirst().orElse(new WfpTypeInfoEntity()).getTypeName());
					newFlow.setHasDesc(hasDesc);
					newFlow.setCreateClient(wfpBaseInfoEntity.getCreateClient());
					newFlow.setCreatePcShow(wfpBaseInfoEntity.getCreatePcShow());
					newFlow.setCreateMobileShow(wfpBaseInfoEntity.getCreateMobileShow());
					usedTodoList.add(newFlow);
				}
			}
			return usedTodoList;
		}
		return Collections.emptyList();
	}

	/**
	 * Appends OFS flows and their groups, keyed by system code. A new group starts at count 1 with
	 * icon "25" and the system's order, while an existing one is incremented. Each flow gets
	 * defaultDesc, the OFS data source and the PC and app URLs. Any exception is logged and
	 * swallowed, and items already added stay in place.
	 */
	private void loadOfsCanCreateFlowDatas(Map<String, WeaListDataGroupEntity> dataGroups, List<NewFlowDataEntity> newFlowDatas, List<Long> collectWorkflowid) {
		try {
			// Set before the remote call to the integration service.
			WeaverSentinelContext.setDowngradeType(false);
			Map<String, String> queryParams = new HashMap<>();
			// The id and type filters are sent as comma-joined strings, with null lists sent as
			// empty strings.
			queryParams.put("workflowids", StringUtils.join(Optional.ofNullable(req.getWorkflowIds()).orElse(new ArrayList<>()), ','));
			queryParams.put("workflowtypes", StringUtils.join(Optional.ofNullable(req.getWorkflowTypeIds()).orElse(new ArrayList<>()), ','));
			List<IutSysWorkflowRemote> iutWorkflowDatas = Optional.ofNullable(iutServiceCfg.getWorkflowDatas(user.getTenantKey(), user.getUserId(), false, queryParams)).orElse(new ArrayList<>());

			for (IutSysWorkflowRemote iutWorkflowData : iutWorkflowDatas) {
				String workflowType = iutWorkflowData.getSysCode();
				WeaListDataGroupEntity dataGroup = dataGroups.get(workflowType);
				if (dataGroup == null) {
					dataGroups.put(workflowType, new WeaListDataGroupEntity(String.valueOf(workflowType), iutWorkflowData.getSysname(), false, 1, String.valueOf(25), iutWorkflowData.getSysorder()));
				} else {
					dataGroup.setCount(dataGroup.getCount() + 1);
				}

				NewFlowDataEntity iutFlowData = new NewFlowDataEntity(iutWorkflowData.getWorkflowName(), defaultDesc, workflowType, String.valueOf(iutWorkflowData.getId()),
						collectWorkflowid.contains(iutWorkflowData.getId()), true, false,
						requestListNewFlowUtil.getWfNameFirstLetter(iutWorkflowData.getWorkflowName()), DataSrcEnum.OFS.getValue());
				iutFlowData.setCurAccountCreateAble(true);
				iutFlowData.setImportAble(false);
				iutFlowData.setPcUrl(iutWorkflowData.getPcUrl());
				iutFlowData.setmUrl(iutWorkflowData.getAppUrl());

				newFlowDatas.add(iutFlowData);
			}
		} catch (Exception e) {
			logger.error("error", e);
		}
	}

	/**
	 * Fills req from the portal settings and the comma-separated id strings. The source type picks
	 * which list the portal sourceIds replace (include or exclude, ids or types). The comma
	 * strings are then appended to any existing lists. Repeats inside one string are dropped:
	 * "3,3,7" adds "3" and "7". Ids already in the list are not checked.
	 */
	private void handleParams(ReqListNewFlowReqDto req) {
		if (req.getWfpBelongTypeCode() != null && req.getWfpBelongTypeCode() == WfpBelongType.PERSONAL.getCode()) {
			req.setLoadOfsFlow(0);
		}
		FlowCenterRequestListParamEntity cusAppParams = Optional.ofNullable(req.getCusAppParams()).orElse(new FlowCenterRequestListParamEntity());
		if (PortalSelectTypeEnum.IN_WORKFLOWID.getId().equals(cusAppParams.getSourceType())) {
			req.setWorkflowIds(Optional.ofNullable(cusAppParams.getSourceIds()).orElse(new ArrayList<>()).stream().map(String::valueOf).collect(Collectors.toList()));
		}
		if (PortalSelectTypeEnum.NOTIN_WORKFLOWID.getId().equals(cusAppParams.getSourceType())) {
			req.setExWorkflowIds(Optional.ofNullable(cusAppParams.getSourceIds()).orElse(new ArrayList<>()).stream().map(String::valueOf).collect(Collectors.toList()));
		}
		if (PortalSelectTypeEnum.IN_WORKFLOWTYPE.getId().equals(cusAppParams.getSourceType())) {
			req.setWorkflowTypeIds(Optional.ofNullable(cusAppParams.getSourceIds()).orElse(new ArrayList<>()).stream().map(String::valueOf).collect(Collectors.toList()));
		}
		if (PortalSelectTypeEnum.NOTIN_WORKFLOWTYPE.getId().equals(cusAppParams.getSourceType())) {
			req.setExWorkflowTypeIds(Optional.ofNullable(cusAppParams.getSourceIds()).orElse(new ArrayList<>()).stream().map(String::valueOf).collect(Collectors.toList()));
		}
		// A failure while appending is logged, and the request keeps whatever was set before it.
		try {
			if(StringUtils.isNotEmpty(req.getWorkflowids())){
				String[] workflowIds = req.getWorkflowids().split(",");
				req.setWorkflowIds(Optional.ofNullable(req.getWorkflowIds()).orElse(new ArrayList<>()));
				req.getWorkflowIds().addAll(Arrays.stream(workflowIds).distinct().collect(Collectors.toList()));
			}
			if(StringUtils.isNotEmpty(req.getWorkflowtypes())){
				String[] workflowtypes = req.getWorkflowtypes().split(",");
				req.setWorkflowTypeIds(Optional.ofNullable(req.getWorkflowTypeIds()).orElse(new ArrayList<>()));
				req.getWorkflowTypeIds().addAll(Arrays.stream(workflowtypes).distinct().collect(Collectors.toList()));
			}

		}catch (Exception e){
			logger.error("参数转换失败：",e);
		}
	}
}
