/*
 * Records one audit log entry for a change to a workflow's shared field permissions, given the old
 * and new permission entities plus extra request data. The workflow name comes from the cached
 * base info in WfpComInfoUtil, and the client IP comes from the address key of otherParams. Each
 * field permission detail is logged under the field_permission_detail key with its field id and
 * workflow id. A null old value makes the entry an add, a non-null one an update. The entry is
 * written once through WfpLogUtil after all values are set.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfShardPermissionEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.SharePermissionRest;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPath_SharePermissionRest")
public class SharePermissionRestImpl implements SharePermissionRest {

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Override
    public void sharePermissionLog(WfShardPermissionEntity oldValue, WfShardPermissionEntity newValue, HashMap<String, Object> otherParams) {
        // With neither side present there is nothing to record, so no log is written.
        if (oldValue == null && newValue == null) {
            return;
        }
        // A present old value makes this an update. A null old value means the permissions are
        // being added for the first time.
        boolean updateFlag = oldValue != null;
        String address = DataTransUtil.null2String(otherParams.get("address"));
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_SHARE_PERMISSION);
        // The target id and name are taken from the new value's workflow, looked up in the
        // base-info cache.
        long workflowId = newValue.getWorkflowId();
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(workflowId);
        logEntity.setTargetId(workflowId + "");
        logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
        logEntity.setClientIp(address);
        // On update, every old detail is recorded as an old value and every new detail as a new
        // value, each tagged with its field id and workflow id.
        if (updateFlag) {
            logEntity.setOperateType(WfLogOperateType.UPDATE);

            List<WfFieldPermissionDetailEntity> permissionDetailsOld = oldValue.getSharePermissionDetails();
            for (WfFieldPermissionDetailEntity permissionDetail : permissionDetailsOld) {
                logEntity.setOldValues(permissionDetail, "field_permission_detail", permissionDetail.getFieldId() + "",oldValue.getWorkflowId()+ "",true);
            }
            List<WfFieldPermissionDetailEntity> permissionDetailsNew = newValue.getSharePermissionDetails();
            for (WfFieldPermissionDetailEntity fieldPermissionDetail : permissionDetailsNew) {
                logEntity.setNewValues(fieldPermissionDetail, "field_permission_detail", fieldPermissionDetail.getFieldId() + "",newValue.getWorkflowId()+"",true);
            }
        } else {
            // On add, only the new details are recorded, because there is no prior state.
            logEntity.setOperateType(WfLogOperateType.ADD);
            List<WfFieldPermissionDetailEntity> permissionDetailsNew = newValue.getSharePermissionDetails();
            for (WfFieldPermissionDetailEntity fieldPermissionDetail : permissionDetailsNew) {
                logEntity.setNewValues(fieldPermissionDetail, "field_permission_detail", fieldPermissionDetail.getFieldId() + "",newValue.getWorkflowId()+"",true);
            }
        }
        // Written once, after all old and new values have been attached to the entry.
        WfpLogUtil.writeLog(logEntity);
    }
}
