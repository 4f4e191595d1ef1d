/*
 * Writes an operation-log entry when a workflow node's field permission settings are saved. The
 * save counts as an update when a previous value is given and as an add otherwise; each branch
 * records a whole-entity snapshot plus one snapshot per field permission detail. The node's name
 * comes from the injected comInfoUtil lookup, and the acting user, resolved from otherParams,
 * serves both that lookup and the final WfpLogUtil.writeLog call.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFieldPermissionRest;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * SysName: 流程设计器-字段属性-字段属性Rest
 */
@Service("workflowPath_NodeFieldPermissionRest")
public class NodeFieldPermissionRestImpl implements NodeFieldPermissionRest {

    /**
     * 工具类
     */
    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * 流程节点字段属性保存，新增、更新统一处理为写入日志
     * @param oldValue 修改前数据
     * @param newValue 修改后数据
     * @param otherParams 参数
     */
    @Override
    public void nodeFieldPermissionLog(WfFieldPermissionEntity oldValue, WfFieldPermissionEntity newValue, HashMap<String, Object> otherParams) {
        // With neither a before nor an after value there is nothing to compare, so no log entry is
        // written.
        if (oldValue == null && newValue == null) {
            return;
        }

        // Only the presence of the previous value picks the operation type; the contents of the
        // two values are not compared.
        Boolean updateFlag =  oldValue != null;

        // otherParams carries the client address under "address" and the acting user's id under
        // "userId" (read below).
        String address = DataTransUtil.null2String(otherParams.get("address"));

        WfpLogEntity logEntity =  new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_FIELD_PERMISSION);
        // The target node id is always taken from the new value, in both the update and the add
        // branch.
        long nodeId = newValue.getNodeId();
        // This one user serves both for the node name lookup and for writing the log at the end.
        WeaUser user = OrgUtil.getUser(DataTransUtil.getLongValue(otherParams.get("userId")));
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        logEntity.setTargetId(nodeId+"");
        logEntity.setTargetName(nodeBaseEntity.getNodeName());
        logEntity.setClientIp(address);
        List<WfFieldPermissionDetailEntity> permissionDetailsOld;
        List<WfFieldPermissionDetailEntity> permissionDetailsNew;
        if(updateFlag){//删除后增加,算更新
            logEntity.setOperateType(WfLogOperateType.UPDATE);
            logEntity.setOldValues(oldValue);
            logEntity.setNewValues(newValue);
            permissionDetailsOld = oldValue.getPermissionDetails();
            for(WfFieldPermissionDetailEntity permissionDetail : permissionDetailsOld){
                // Each old detail is recorded under "field_permission_detail" with its field id
                // and the node id passed as strings, e.g. field 12 on node 5 gives "12" and "5".
                logEntity.setOldValues(permissionDetail, "field_permission_detail", permissionDetail.getFieldId()+"", oldValue.getNodeId()+"", true);
            }
            permissionDetailsNew = newValue.getPermissionDetails();
            for (WfFieldPermissionDetailEntity fieldPermissionDetail : permissionDetailsNew) {
                logEntity.setNewValues(fieldPermissionDetail, "field_permission_detail", fieldPermissionDetail.getFieldId() + "", newValue.getNodeId() + "", true);
            }
        }else{
            // An add has no previous state, so old values are explicitly set to null and only the
            // new entity and its details are recorded.
            logEntity.setOperateType(WfLogOperateType.ADD);
            logEntity.setOldValues(null);
            logEntity.setNewValues(newValue);
            permissionDetailsNew = newValue.getPermissionDetails();
            for (WfFieldPermissionDetailEntity fieldPermissionDetail : permissionDetailsNew) {
                logEntity.setNewValues(fieldPermissionDetail, "field_permission_detail", fieldPermissionDetail.getFieldId() + "", newValue.getNodeId() + "", true);
            }
        }

        // The entry is written only after the operation type and all detail snapshots have been
        // set on it.
        WfpLogUtil.writeLog(logEntity, user);
    }


}
