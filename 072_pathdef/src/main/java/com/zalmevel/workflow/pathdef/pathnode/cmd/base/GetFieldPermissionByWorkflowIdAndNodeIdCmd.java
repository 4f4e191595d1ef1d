/*
 * Gathers the form and permission settings of one workflow node into a map, returned wrapped in a
 * success result. It reads the workflow's first related form, then the node-form relation for that
 * form, then the node's base record. It then asks the system field permission service whether the
 * node has a system field permission setting. Ids and the node type are returned as strings, while
 * the setting flag is a boolean.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeSysFieldPermissionSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeSysFieldPermissionSetServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * GetFieldPermissionByWorkflowIdAndNodeIdCmd
 * 功能：根据流程ID、节点ID获取节点表单权限相关信息
 */
public class GetFieldPermissionByWorkflowIdAndNodeIdCmd extends AbstractCommonCommand<WeaResult<Object>> {
	private static Logger logger = LoggerFactory.getLogger(GetFieldPermissionByWorkflowIdAndNodeIdCmd.class);

	/** 流程ID **/
	private long workflowId;
	/** 节点 ID **/
	private long nodeId;

	@Autowired
	NodeFormRelateDao nodeFormRelateDao;

	@Autowired
	private WfpRelateFormUtil wfpRelateFormUtil;

	@Autowired
	private NodeBaseDao nodeBaseDao;

	/**
	 * There is no no-argument constructor, so the workflow id, node id and user are always
	 * supplied together.
	 */
	public GetFieldPermissionByWorkflowIdAndNodeIdCmd(long workflowId,long nodeId,WeaUser user) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		Map<String,Object> result = new HashMap<>();
		// -1 marks a value that was not found; each one stays -1 when its lookup returns null.
		long formId = -1L;
		long permissionId = -1L;
		long nodeFormRelateId = -1L;
		long relateFormId = -1L;
		int nodeType = -1;
		// Any exception in the three lookups is logged and rethrown, so no result is returned.
		try {
			// The related form supplies two values: formId, its relate key, which is reported, and
			// relateFormId, its own id, which feeds the relation lookup below.
			WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil
					.getFirstRelateForm(workflowId,user);
			if (wfpRelateFormEntity != null) {
				formId = wfpRelateFormEntity.getRelateKey();
				relateFormId = wfpRelateFormEntity.getId();
			}
			// relateFormId comes from the previous step, so when the workflow has no related form
			// the relation is looked up with -1.
			WfpNodeFormRelateEntity nodeFormRelateEntity = nodeFormRelateDao.selectNodeFormRelateEntity(nodeId,workflowId,
					relateFormId, user.getTenantKey());
			if (nodeFormRelateEntity != null) {
				permissionId = nodeFormRelateEntity.getPermissionId();
				nodeFormRelateId = nodeFormRelateEntity.getId();
			}
			// The node type is read independently of the form lookups, so it can be found even
			// when no form relation exists.
			WfpNodeBaseEntity nodeBaseInfo = nodeBaseDao.getNodeBaseInfo(workflowId,nodeId,user.getTenantKey());
			if(nodeBaseInfo != null) {
				nodeType = nodeBaseInfo.getNodeType().getType();
			}
		}catch (Exception e){
			logger.error("Exception",e);
			throw new RuntimeException(e);
		}
		// The service is obtained through ServiceUtil for this user rather than injected. This
		// check runs outside the try block, so its exceptions are not logged here.
		NodeSysFieldPermissionSetService nodeSysFieldPermissionSetService = (NodeSysFieldPermissionSetService)ServiceUtil.getService(NodeSysFieldPermissionSetServiceImpl.class,user);
		boolean hasSysFieldPermissionSetting = nodeSysFieldPermissionSetService.hasSysFieldPermissionSet(workflowId,
				nodeId, WfpSysFieldPermissonSceneEnum.NODE_SYS_PERMISSION);
		// Numbers become strings by concatenation, for example a formId of 1024 becomes "1024" and
		// a missing one "-1". relateFormId is used only for the lookup and is not put in the map.
		result.put("formId",formId+"");
		result.put("permissionId",permissionId+"");
		result.put("nodeFormRelateId",nodeFormRelateId+"");
		result.put("nodeType",nodeType+"");
		result.put("hasSysFieldPermissionSetting",hasSysFieldPermissionSetting);
		return WeaResult.success(result);
	}
}
