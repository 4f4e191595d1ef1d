/*
 * Decides whether a request goes through the new add-sign handling and builds names for added free
 * nodes. goOldOrNewLogic screens out Excel imports and free workflows, then hands off to
 * equalsRequestCreateDateTime. That method compares the request's creation time with a start time
 * kept in global config. It then rejects requests that have free nodes but no free path, and
 * workflows whose end node has more than one incoming link. initFreeNodeName joins a label chosen
 * by a config switch with a per-path counter that it advances on the entity.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.global.GlobalConfigEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.core.global.GlobalConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class AddSignUtil {

    private static final Logger logger = LoggerFactory.getLogger(AddSignUtil.class);

	@Autowired
	private WfcGlobalConfigUtil wfcGlobalConfigUtil;
	
	@Autowired
	private RequestBaseDao requestBaseDao;

	@RpcReference(group = "workflow_engine")
	private WfpPathRest wfpPathRest;

	@RpcReference(group = "workflow_engine")
	WfpNodeLinkRest nodeLinkRest;

	@RpcReference(group = "workflow_engine")
	protected WfpNodeRest wfpNodeRest;

	@Resource
	private FreePathDao freePathDao;
	
	
	/**
	 * 判定是否去加签新逻辑 内部选优实现逻辑
	 * 
	 * @param requestBase
	 * @param user
	 * @return
	 */
	public boolean equalsRequestCreateDateTime(RequestBaseInfoEntity requestBase, WeaUser user) {
		LocalDateTime createDateTime = requestBase.getCreateDateTime();
		if (createDateTime == null || requestBase.getTriggerSource() == null) {
			// When the passed entity lacks creation time or trigger source, the full record is
			// loaded by request id and tenant key. requestBase is reassigned, so every later check
			// reads the loaded record.
			requestBase = requestBaseDao.findByRequestId(requestBase.getRequestId(), user.getTenantKey());
			createDateTime = requestBase.getCreateDateTime();
		}
		// excel创建的数据暂不使用动态流程
		if (requestBase.getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL) {
			return false;
		}
		// Only the first config entry is used; with no entry the request stays on the old logic.
		List<GlobalConfigEntity> configValueList = wfcGlobalConfigUtil.getConfigValueList(GlobalConfigEnum.USE_LIST_ADD_SIGN_NEW_LOGIC_START_DATETIME);
		if(CollectionUtils.isEmpty(configValueList)) {
			return false;
		}
		
		
		boolean flag = true;
		try {
			// The value must match yyyy-MM-dd HH:mm:ss. isAfter is strict, so a request created at
			// exactly the configured instant gives false. A blank or malformed value throws, and
			// the catch below turns that into false.
			flag = createDateTime.isAfter(LocalDateTime.parse(DataTransUtil.null2String(configValueList.get(0).getConfigValue()),DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
		} catch (Exception e) {
			logger.error("-----> 获取全局，解析错误：KEY = " + GlobalConfigEnum.USE_LIST_ADD_SIGN_NEW_LOGIC_START_DATETIME.getConfigName(),e);
			flag = false;
		}
		
		
		// 存在自由节点但没有自由路径时不切换到新逻辑
		if (flag) {
			// A non-empty result means the request has nodes set up as free nodes, so a matching
			// free path must already exist.
			List<WfpNodeBaseEntity> freeNode = wfpNodeRest.getFreeNodeByRequestId(requestBase.getRequestId(),user.getUserId());
			if (!CollectionUtils.isEmpty(freeNode)) {
				// 设定为了自由节点
				// 查询自由路径
				List<WfcFreePathEntity> allFreePath = freePathDao.findAllFreePath(requestBase.getRequestId(),user.getTenantKey());
				if (CollectionUtils.isEmpty(allFreePath)) {
					flag = false;
				}
			}
		}
		
		// 多进一出节点判定一下，存在多进一出节点的 拒绝操作
		if (flag) {
			// A null answer is treated as an empty list, and only the first end node is examined;
			// with no end node the link list stays empty and the flag is kept.
			List<WfpNodeBaseEntity> endNodes = Optional.ofNullable(wfpNodeRest.getEndNodeBaseInfo(requestBase.getWorkflowId(), user)).orElse(new ArrayList<>());
			WfpNodeBaseEntity endNode = endNodes.isEmpty() ? null : endNodes.get(0);
			List<WfpNodeLinkEntity> toEndNodeLink = endNode == null ? new ArrayList<>() : Optional.ofNullable(nodeLinkRest.getLinkByDestNodeid(requestBase.getWorkflowId(), endNode.getId(), requestBase.getRequestId(), false, user.getUserId())).orElse(new ArrayList<>());
			// Zero or one link into the end node keeps the flag; two or more turn it off.
			if(toEndNodeLink.size() > 1) {
				flag = false;
			}
		}
		
		return flag;
	}
	
	
	/**
	 * The checks run in order: Excel import, then the path's isFree flag equal to 1, then the date
	 * and structure checks. The Excel check runs again inside the delegate after any reload.
	 */
	public boolean goOldOrNewLogic(RequestBaseInfoEntity requestBase, WeaUser user) {
		// excel创建的数据暂不使用动态流程
		if (requestBase.getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL) {
			return false;
		}

		// 自由流程不走加签逻辑
		WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(requestBase.getWorkflowId(), user);
		if(wfpPathEntity.getBaseInfo().getIsFree() == 1) {
			return false;
		}
			
		return this.equalsRequestCreateDateTime(requestBase, user);
	}
	
	/** 加签界面 加签类型 自由节点名称 */
	public String getFreeNodeNamePrefix(WeaUser user){

		GlobalConfigEntity config = wfcGlobalConfigUtil.getConfig(GlobalConfigEnum.WFC_USE_ADD_SIGN_NODE_PREFIX_LABEL);
		// A missing config or the value "0" selects the second message with its default text; any
		// other value selects the first.
		if(config != null && !"0".equals(config.getConfigValue())){
			return I18nUtil.getMsg(255982L, "",user);
		}else{
			return I18nUtil.getMsg(57431L, "节点名称",user);
		}
	}
	
	/**
	 * 节点序号递增后生成自由节点名称（本质 自由节点组内截止目前了都加签了多少个节点）
	 * @param wfcFreePath
	 * @param user
	 * @return
	 */
	public String initFreeNodeName(WfcFreePathEntity wfcFreePath, WeaUser user) {
		// The entity is changed in place, so repeated calls advance the count. For example, an
		// index of 2 becomes 3, and the name is the prefix followed by "3".
		int nodeIndex = wfcFreePath.getNodeIndex();
		nodeIndex++;
		wfcFreePath.setNodeIndex(nodeIndex);
		return getFreeNodeNamePrefix(user) + nodeIndex;
	}
}
