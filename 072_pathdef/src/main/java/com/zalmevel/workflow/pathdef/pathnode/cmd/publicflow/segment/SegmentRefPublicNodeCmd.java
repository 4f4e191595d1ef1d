/*
 * Adds to a segment a node that references a public node. execute loads the public node for the
 * user's tenant, copies its properties into a new entity, and overrides the id, public node id,
 * order and name. In AUTH_RESP segments it also takes the node attribute and node type from the
 * local node. The insert itself is delegated to AddSegmentNodeCmd, and null is returned when the
 * inputs are invalid or the public node is missing.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.AddSegmentNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
* @Description: 片段关联公共节点
*/
public class SegmentRefPublicNodeCmd extends AbstractCommonCommand<WfpNodeBaseEntity> {
	
	private long segmentId;

	private long publicNodeId;
	
	private int orderId;

	private String nodeName;

	/**
	 * When above 0 this id is reused for the new node; otherwise execute generates one.
	 */
	private long nodePrimaryKey;

	@Autowired
	private PublicFlowNodeDao publicFlowNodeDao;

	@Autowired
	private WfpPublicFlowUtil publicFlowUtil;
	
	//片段中的局部节点
	private WfpNodeBaseEntity segNodeEntity;

	public BizLogContext getLogContext(){
		return null;
	}

	/**
	 * Takes every value from the segment-local node; its orderId is cast to int.
	 */
	public SegmentRefPublicNodeCmd(long segmentId, WfpNodeBaseEntity segNodeEntity, WeaUser user) {
		this.segmentId = segmentId;
		this.publicNodeId = segNodeEntity.getPublicNodeId();
		this.orderId = (int)segNodeEntity.getOrderId();
		this.nodeName = segNodeEntity.getNodeName();
		this.nodePrimaryKey = segNodeEntity.getId();
		this.segNodeEntity = segNodeEntity;
		this.user = user;
	}

	/**
	 * Leaves segNodeEntity null, so the AUTH_RESP attribute override never applies to commands
	 * built this way.
	 */
	public SegmentRefPublicNodeCmd(long segmentId, long publicNodeId, int orderId, String nodeName, long nodePrimaryKey, WeaUser user){
		this.segmentId = segmentId;
		this.publicNodeId = publicNodeId;
		this.orderId = orderId;
		this.nodeName = nodeName;
		this.nodePrimaryKey = nodePrimaryKey;
		this.user = user;
	}

	@Override
	public WfpNodeBaseEntity execute(CommandContext commandContext) {
		// Non-positive ids or a null name return null without touching the database.
		if(publicNodeId > 0 && segmentId > 0 && nodeName != null){
			WfpNodeBaseEntity publicNodeEntity = publicFlowNodeDao.selectById(publicNodeId, user.getTenantKey());
			if (publicNodeEntity == null) {
				return null;
			}
			WfpNodeBaseEntity newEntity = new WfpNodeBaseEntity();
			// The public node supplies every field that the setters below do not override.
			BeanUtils.copyProperties(publicNodeEntity, newEntity);
			// 指定了节点主键则沿用，否则生成新的
			if(nodePrimaryKey > 0){
				newEntity.setId(nodePrimaryKey);
			}else{
				newEntity.setId(IdGenerator.generate());
			}
			// Defaults are applied before the explicit fields, so publicNodeId, orderId and
			// nodeName are set last and keep the given values.
			publicFlowUtil.setNodeDefaultValue(newEntity, user);
			newEntity.setPublicNodeId(publicNodeId);
			newEntity.setOrderId(orderId);
			newEntity.setNodeName(nodeName);
			// 委托片段中，节点属性、节点类型取片段中的局部节点
			if (segNodeEntity != null && publicFlowUtil.isAuthResp(segmentId, user)) {
				newEntity.setNodeAttr(segNodeEntity.getNodeAttr());
				newEntity.setNodeType(segNodeEntity.getNodeType());
			}

			// Returns whatever AddSegmentNodeCmd returns for the new entity.
			return CommandExecutorUtil.execute(new AddSegmentNodeCmd(segmentId, newEntity, user));
		}
		return null;
	}
}
