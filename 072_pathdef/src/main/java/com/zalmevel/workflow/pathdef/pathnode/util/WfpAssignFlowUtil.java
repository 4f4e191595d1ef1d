/*
 * Keeps a node's "assign flow" settings in two tenant-scoped stores: one row per node through
 * AssignFlowDao, and rows pairing a node with a target node through AssignFlowAloneDao. The sync
 * methods copy settings from a source node to a list of destination nodes. Where a destination has
 * no row they insert a new one, otherwise they update or replace the row it has. Linked
 * receiver-range or multi-node data is copied under a new key for each destination.
 * syncTargetNodes reuses syncSingleTargetNode once per source row, after an optional wipe of the
 * destinations' rows.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowAloneEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowAloneDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @ClassName WfpAssignFlowUtil
 * @Description 节点指定流向工具类
 */
@Component
public class WfpAssignFlowUtil {

	/**
	 * Source of the per-target rows; each carries a target node id and an optional receiver range
	 * key.
	 */
	@Autowired
	private AssignFlowAloneDao assignFlowAloneDao;

	@Autowired
	private AssignFlowDao assignFlowDao;

	/**
	 * Copies and deletes receiver-range data addressed by a common key.
	 */
	@Autowired
	private WfpReceiverRangeUtil receiverRangeUtil;

	/**
	 * Supplies node base info used only to resolve node names.
	 */
	@Autowired
	private WfpComInfoUtil comInfoUtil;

	/**
	 * Converts the stored enable flag with BoolTransUtil; false when an id is not positive, the
	 * user is null or the node has no row.
	 */
	public boolean getEnable(long workflowId, long nodeId, WeaUser user) {
		if (workflowId > 0 && nodeId > 0 && user != null) {
			WfpAssignFlowEntity info = assignFlowDao.getInfo(workflowId, nodeId, user.getTenantKey());
			if (info == null) {
				return false;
			}
			return BoolTransUtil.toBool(info.getEnable());
		}
		return false;
	}

	/**
	 * Only id and user are checked, so a receiverRangeKey of 0 is written as given; the dao's
	 * result is passed through.
	 */
	public boolean updateReceiverRangeKey(long id, long receiverRangeKey, WeaUser user) {
		if (id > 0 && user != null) {
			return assignFlowAloneDao.updateReceiverRangeKey(id, receiverRangeKey, user.getTenantKey(),
					DateTimeUtil.getCurrentDate());
		}
		return false;
	}

	/**
	 * Replaces the row for each destination node with a copy of row id, sharing its target node
	 * but owning its own receiver range data. Past the guards it always returns true, since every
	 * destination adds one row.
	 */
	public boolean syncSingleTargetNode(long id, long workflowId, List<Long> toNodeIds, WeaUser user) {
		if (id <= 0 || workflowId <= 0 || toNodeIds.size() == 0 || user == null) {
			return false;
		}
		WfpAssignFlowAloneEntity fromEntity = assignFlowAloneDao.selectById(id, user.getTenantKey());
		if (fromEntity == null) {
			return false;
		}
		// Existing rows are matched on destination node plus this target, so a rerun replaces the
		// row it finds instead of adding a second one.
		long targetNodeId = fromEntity.getTargetNodeId();

		// 接收者范围key
		long oldKey = fromEntity.getReceiverRangeKey();

		List<WfpAssignFlowAloneEntity> newValueList = new ArrayList<>();
		for (Long toNodeId : toNodeIds) {
			// 判断是否有已存在,如有,先删除
			WfpAssignFlowAloneEntity oldValue = assignFlowAloneDao.geByTargetNodeId(workflowId, toNodeId, targetNodeId,
					user.getTenantKey());
			if (oldValue != null) {
				// The old row's range data is deleted with it, since nothing else would still
				// reference that key once the row is gone.
				assignFlowAloneDao.deleteById(oldValue.getId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
				// 删除旧key的数据
				if (oldValue.getReceiverRangeKey() > 0) {
					receiverRangeUtil.deleteDataByCommonId(oldValue.getReceiverRangeKey(), user);
				}
			}

			// 准备新数据
			WfpAssignFlowAloneEntity newValue = new WfpAssignFlowAloneEntity();
			// copyProperties also copies id and nodeId, so both are overwritten next; keeping the
			// source id would insert a duplicate key.
			BeanUtils.copyProperties(fromEntity, newValue);
			newValue.setId(IdGenerator.generate());
			newValue.setNodeId(toNodeId);

			// 复制旧key的数据
			long newKey = 0;
			// A source key of 0 means no range, and the copy keeps 0; otherwise each destination
			// gets a fresh key, so editing or deleting one node's range leaves the source and
			// other copies untouched.
			if (oldKey > 0) {
				newKey = receiverRangeUtil.copyData(oldKey, workflowId, toNodeId, user);
			}
			newValue.setReceiverRangeKey(newKey);
			newValueList.add(newValue);
		}
		if (newValueList.size() > 0) {
			// Rows go through the paged insert helper with 100 as its size argument.
			WorkflowPageUtil.wrapperInsertPageExecute(newValueList,
					(tempList) -> assignFlowAloneDao.batchInsert(tempList), 100);
			return true;
		}
		return false;
	}

	/**
	 * Copies the enable flag, range settings, multi-node data, auto-first-node and comment, dialog
	 * and node-alone flags. New rows get a fresh id, the user's tenant and creator, current
	 * timestamps and delete type 0. Returns true once past the guards.
	 */
	public boolean syncBaseInfo(long fromNodeId, long workflowId, List<Long> toSyncNodes, WeaUser user) {
		if (fromNodeId <= 0 || workflowId <= 0 || toSyncNodes.size() == 0 || user == null) {
			return false;
		}
		WfpAssignFlowEntity fromEntity = assignFlowDao.getInfo(workflowId, fromNodeId, user.getTenantKey());
		if (fromEntity == null) {
			return false;
		}

		List<WfpAssignFlowEntity> addList = new ArrayList<>();
		List<WfpAssignFlowEntity> updateList = new ArrayList<>();
		for (Long toNodeId : toSyncNodes) {
			WfpAssignFlowEntity oldEntity = assignFlowDao.getInfo(workflowId, toNodeId, user.getTenantKey());
			if (oldEntity == null) {
				WfpAssignFlowEntity addEntity = new WfpAssignFlowEntity();
				addEntity.setId(IdGenerator.generate());
				addEntity.setDeleteType(0);
				addEntity.setTenantKey(user.getTenantKey());
				addEntity.setCreateTime(DateTimeUtil.getCurrentDate());
				addEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
				addEntity.setCreator(user.getUserId());
				addEntity.setWorkflowId(workflowId);
				addEntity.setNodeId(toNodeId);

				addEntity.setEnable(fromEntity.getEnable());
				addEntity.setRangeType(fromEntity.getRangeType());
				// Multi-node data is copied under the ASSIGN_FLOW_RANGE_NODE scene so each node
				// owns its own key; when the source value is 0 a new row keeps its default.
				if (fromEntity.getMultiNode() > 0) {
					long newKey = MultiDataUtilNew.copyData(fromEntity.getMultiNode(),
							MultiDataSceneEnum.ASSIGN_FLOW_RANGE_NODE, user);
					addEntity.setMultiNode(newKey);
				}

				addEntity.setNodeRangeType(fromEntity.getNodeRangeType());
				addEntity.setAutoFirstNode(fromEntity.getAutoFirstNode());
				addEntity.setEnableComments(fromEntity.getEnableComments());
				addEntity.setAlwaysShowComments(fromEntity.getAlwaysShowComments());
				addEntity.setEnableOpenDialog(fromEntity.getEnableOpenDialog());
				addEntity.setEnableNodeAlone(fromEntity.getEnableNodeAlone());

				addList.add(addEntity);
			} else {
				oldEntity.setEnable(fromEntity.getEnable());
				oldEntity.setRangeType(fromEntity.getRangeType());
				// When the source value is 0, an existing destination keeps its own multi-node key
				// rather than being cleared.
				if (fromEntity.getMultiNode() > 0) {
					long newKey = MultiDataUtilNew.copyData(fromEntity.getMultiNode(),
							MultiDataSceneEnum.ASSIGN_FLOW_RANGE_NODE, user);
					oldEntity.setMultiNode(newKey);
				}

				oldEntity.setNodeRangeType(fromEntity.getNodeRangeType());
				oldEntity.setAutoFirstNode(fromEntity.getAutoFirstNode());
				oldEntity.setEnableComments(fromEntity.getEnableComments());
				oldEntity.setAlwaysShowComments(fromEntity.getAlwaysShowComments());
				oldEntity.setEnableOpenDialog(fromEntity.getEnableOpenDialog());
				oldEntity.setEnableNodeAlone(fromEntity.getEnableNodeAlone());

				updateList.add(oldEntity);
			}
		}

		if (addList.size() > 0) {
			// New rows are inserted with 50 as the page-size argument, and all updates go in one
			// batch call stamped with the current date.
			WorkflowPageUtil.wrapperInsertPageExecute(addList, (tempList) -> assignFlowDao.batchInsert(tempList), 50);
		}
		if (updateList.size() > 0) {
			assignFlowDao.batchUpdateBaseInfo(DateTimeUtil.getCurrentDate(), updateList, user.getTenantKey());
		}

		return true;
	}

	/**
	 * Same insert-or-update pattern as syncBaseInfo, but it copies operator settings, both
	 * sign-relationship fields and the cc type.
	 */
	public boolean syncCommonInfo(long fromNodeId, long workflowId, List<Long> toSyncNodes, WeaUser user) {
		if (fromNodeId <= 0 || workflowId <= 0 || toSyncNodes.size() == 0 || user == null) {
			return false;
		}
		WfpAssignFlowEntity fromEntity = assignFlowDao.getInfo(workflowId, fromNodeId, user.getTenantKey());
		if (fromEntity == null) {
			return false;
		}

		List<WfpAssignFlowEntity> addList = new ArrayList<>();
		List<WfpAssignFlowEntity> updateList = new ArrayList<>();
		for (Long toNodeId : toSyncNodes) {
			WfpAssignFlowEntity oldEntity = assignFlowDao.getInfo(workflowId, toNodeId, user.getTenantKey());
			// A parallel sign relationship is kept only when the target node is a fork-middle node; on
			// any other node it becomes a plain sign. This holds for new and existing rows alike.
			int signRelationship = fromEntity.getSignRelationship();
			if (fromEntity.getSignRelationship() == WfpSignRelationShipEnum.PARALLEL.getCode()) {
				// Node base info is fetched per destination, only when the source relationship is
				// parallel.
				WfpNodeBaseEntity nodeBaseEntity = WfpNodeUtil.getNodeBaseInfo(toNodeId, user);
				if (nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE) {
					signRelationship = WfpSignRelationShipEnum.SIGN.getCode();
				}
			}
			if (oldEntity == null) {
				WfpAssignFlowEntity addEntity = new WfpAssignFlowEntity();
				addEntity.setId(IdGenerator.generate());
				addEntity.setDeleteType(0);
				addEntity.setTenantKey(user.getTenantKey());
				addEntity.setCreateTime(DateTimeUtil.getCurrentDate());
				addEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
				addEntity.setCreator(user.getUserId());
				addEntity.setWorkflowId(workflowId);
				addEntity.setNodeId(toNodeId);

				addEntity.setModifyOperator(fromEntity.getModifyOperator());
				addEntity.setAutoOperator(fromEntity.getAutoOperator());
				addEntity.setSignRelationship(signRelationship);
				addEntity.setSignRelationshipNew(fromEntity.getSignRelationshipNew());
				addEntity.setCcType(fromEntity.getCcType());

				addList.add(addEntity);
			} else {
				// Here the update time is also set on each entity, in addition to the date passed
				// to batchUpdateCommonInfo.
				oldEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
				oldEntity.setModifyOperator(fromEntity.getModifyOperator());
				oldEntity.setAutoOperator(fromEntity.getAutoOperator());
				oldEntity.setSignRelationship(signRelationship);
				oldEntity.setSignRelationshipNew(fromEntity.getSignRelationshipNew());
				oldEntity.setCcType(fromEntity.getCcType());

				updateList.add(oldEntity);
			}
		}

		if (addList.size() > 0) {
			WorkflowPageUtil.wrapperInsertPageExecute(addList, (tempList) -> assignFlowDao.batchInsert(tempList), 50);
		}
		if (updateList.size() > 0) {
			assignFlowDao.batchUpdateCommonInfo(DateTimeUtil.getCurrentDate(), updateList, user.getTenantKey());
		}

		return true;
	}

	/**
	 * A targetNodeSyncType of 0 overwrites, and any other value merges. With 0, every per-target
	 * row on the destinations is removed first. When merging, destination rows whose target the
	 * source lacks survive, while rows sharing a target are still replaced. Returns true once past
	 * the guards.
	 */
	public boolean syncTargetNodes(long fromNodeId, long workflowId, List<Long> toSyncNodes, int targetNodeSyncType,
			WeaUser user) {
		if (fromNodeId <= 0 || workflowId <= 0 || toSyncNodes.size() == 0 || user == null) {
			return false;
		}

		// Source rows are read before any deletion below.
		List<WfpAssignFlowAloneEntity> fromEntityList = assignFlowAloneDao.geByNodeId(workflowId, fromNodeId,
				user.getTenantKey());

		if (targetNodeSyncType == 0) { // 覆盖同步
			List<WfpAssignFlowAloneEntity> aloneEntityList = new ArrayList<>();
			WorkflowPageUtil.wrapperPageExecute(toSyncNodes, (tempList) -> {
				List<WfpAssignFlowAloneEntity> tempEntityList = assignFlowAloneDao.geByNodeIds(workflowId, tempList,
						user.getTenantKey());
				if (tempEntityList.size() > 0) {
					aloneEntityList.addAll(tempEntityList);
				}
			});

			// Range data is deleted before the rows, since those rows hold the only keys to it
			// here.
			for (WfpAssignFlowAloneEntity wfpAssignFlowAloneEntity : aloneEntityList) {
				if (wfpAssignFlowAloneEntity.getReceiverRangeKey() > 0) {
					receiverRangeUtil.deleteDataByCommonId(wfpAssignFlowAloneEntity.getReceiverRangeKey(), user);
				}
			}
			WorkflowPageUtil.wrapperPageExecute(toSyncNodes, (tempList) -> {
				assignFlowAloneDao.deleteByNodeIds(workflowId, tempList, user.getTenantKey(),
						DateTimeUtil.getCurrentDate());
			});
		}

		// Results of each call are ignored, and a source node with no rows just leaves the
		// destinations as they are after the optional wipe.
		for (WfpAssignFlowAloneEntity fromEntity : fromEntityList) {
			syncSingleTargetNode(fromEntity.getId(), workflowId, toSyncNodes, user);
		}

		return true;
	}

	/**
	 * 获取节点名称
	 */
	public String getNodeNames(List<Long> nodeIds, WeaUser user) {
		// Joins names with commas in the order the lookup returns them, e.g. nodes named A and B
		// give "A,B". A null or empty id list, or a null lookup result, gives an empty string.
		String newNodeNames = "";
		if (nodeIds == null || nodeIds.size() == 0) {
			return newNodeNames;
		}
		List<WfpNodeBaseEntity> newNodeList = comInfoUtil.getWfpNodeBaseComInfoList(new ArrayList(nodeIds), user);
		if (newNodeList != null) {
			newNodeNames = StringUtils.join(
					newNodeList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList()), ",");
		}
		return newNodeNames;
	}

}
