/*
 * Builds a flat map describing the field-permission state of one node in one request. It loads the
 * node-form relation for the workflow, node and request within the user's tenant, and falls back
 * to a default relation when none is stored. It then adds a flag computed from the system-field
 * permission rows for the same keys. The relation's id and permission id are returned as strings,
 * while enableNodePermission and the two has- flags are booleans.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.form.dao.FreeNodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.dao.FreeNodeSysFieldPermissionDao;
import com.zalmevel.workflow.pathdef.form.util.WfpFormRangeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询自由节点字段权限信息
 */
public class GetFreeNodePermissionCmd extends AbstractCommonCommand<Map<String, Object>> {

    private final Logger logger = LoggerFactory.getLogger(GetFreeNodePermissionCmd.class);

    private long workflowId;
    private long nodeId;
    private long requestId;

    @Autowired
    private FreeNodeFormRelateDao freeNodeFormRelateDao;

    @Autowired
    private FreeNodeSysFieldPermissionDao freeNodeSysFieldPermissionDao;

    @Autowired
    private WfpFormRangeUtil wfpFormRangeUtil;


    /**
     * Only stores the arguments and validates nothing. user must be non-null, because execute
     * reads its tenant key without a check.
     */
    public GetFreeNodePermissionCmd(long workflowId, long nodeId, long requestId, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        Map<String, Object> result = new HashMap<>();

        WfpNodeFormRelateEntity nodeFormRelate = this.freeNodeFormRelateDao.getNodeFormRelateByNodeIdAndWfId(workflowId, nodeId, requestId, user.getTenantKey());
        // With no stored relation, a default is built with node permission enabled (1) and
        // permissionId -1, so the response reports hasNodePermissionSet as false.
        if (nodeFormRelate == null){
            nodeFormRelate  = new WfpNodeFormRelateEntity();
            nodeFormRelate.setNodeId(nodeId);
            nodeFormRelate.setRequestId(requestId);
            nodeFormRelate.setEnableNodePermission(1);
            nodeFormRelate.setPermissionId(-1L);
        }
        // A stored relation whose flag is null is reported as disabled (0) instead of passing null
        // on.
        if(null==nodeFormRelate.getEnableNodePermission()){
            nodeFormRelate.setEnableNodePermission(0);
        }


        result.put("id", nodeFormRelate.getId() + "");
        result.put("enableNodePermission", BoolTransUtil.toBool(nodeFormRelate.getEnableNodePermission()));
        result.put("permissionId", nodeFormRelate.getPermissionId()+"");



        // The system-field rows are queried with the same four keys as the relation, and the
        // boolean result of hasSysPermissionSet is returned unchanged.
        List<WfpSysFieldPermissionEntity> entityList = this.freeNodeSysFieldPermissionDao.getSysFieldPermissionList(workflowId, nodeId, requestId,user.getTenantKey());
        boolean hasSysFieldPermissionSetting = this.wfpFormRangeUtil.hasSysPermissionSet(entityList);
        result.put("hasSysFieldPermissionSetting", hasSysFieldPermissionSetting);

        // Only a positive permission id counts as a node-level setting, so both the default -1 and
        // 0 give false.
        result.put("hasNodePermissionSet",nodeFormRelate.getPermissionId()>0);

        return result;
    }
}
