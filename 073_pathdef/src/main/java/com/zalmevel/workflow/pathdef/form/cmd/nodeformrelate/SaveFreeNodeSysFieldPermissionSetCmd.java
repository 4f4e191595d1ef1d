/*
 * Saves a list of system-field permission entries for one target node, sent as a JSON array in the
 * "data" parameter. The workflow, target and request ids are read from params only when execute
 * runs. Every parsed entry is stamped with those ids, the tenant and the update time, and its
 * scene is cleared. Each entry is then inserted or updated, depending on whether a row already
 * exists for the same workflow, node, request, field type and tenant. The result is success(true)
 * once the loop finishes.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.form.dao.FreeNodeSysFieldPermissionDao;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存自由流节点下子节点的权限集配置
 */
public class SaveFreeNodeSysFieldPermissionSetCmd  extends AbstractCommonCommand<WeaResult<Boolean>> {
    private long workflowId;
    private long nodeId;
    private long requestId;

    public SaveFreeNodeSysFieldPermissionSetCmd(Map<String, Object> params, WeaUser user) {
        this.params=params;
        this.user = user;
    }

    @Autowired
    private FreeNodeSysFieldPermissionDao freeNodeSysFieldPermissionDao;



    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Boolean> execute(CommandContext commandContext) {
        workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // The node id comes from the "targetId" key.
        nodeId = DataTransUtil.getLongValue(params.get("targetId"));
        requestId = DataTransUtil.getLongValue(params.get("requestId"));
        String data = DataTransUtil.null2String(params.get("data"));

        Type  type =  new TypeToken<List<WfpSysFieldPermissionEntity>>(){}.getType();
        List<WfpSysFieldPermissionEntity> sysFieldPermissionEntityList = new Gson().fromJson(data, type);
        // 逐条保存：库中不存在则新增，否则更新
        for (WfpSysFieldPermissionEntity sysFieldPermissionEntity : sysFieldPermissionEntityList) {
            sysFieldPermissionEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            sysFieldPermissionEntity.setTenantKey(user.getTenantKey());
            // Scene is forced to null on every entry, overriding any value sent in the JSON.
            sysFieldPermissionEntity.setScene(null);
            sysFieldPermissionEntity.setWorkflowId(workflowId);
            sysFieldPermissionEntity.setTargetId(nodeId);
            sysFieldPermissionEntity.setRequestId(requestId);

            // Existence is checked per field type. If two entries in one list share a field type,
            // the first one inserts and the second one updates the row the first created.
            int fieldType = sysFieldPermissionEntity.getFieldType().getType();
            WfpSysFieldPermissionEntity dbvalue = freeNodeSysFieldPermissionDao.selectByFieldType(workflowId,nodeId,requestId,fieldType,user.getTenantKey());
            if (dbvalue == null) {
                // The incoming id is negated before insert, so an entry sent with id 5 is stored
                // with id -5. Create time and creator are set only on this branch.
                sysFieldPermissionEntity.setId(-sysFieldPermissionEntity.getId());
                sysFieldPermissionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                sysFieldPermissionEntity.setCreator(user.getUserId());

                freeNodeSysFieldPermissionDao.insert(sysFieldPermissionEntity);
            } else {

                // An update keeps the stored create time and creator and writes the entry with the
                // id it arrived with.
                freeNodeSysFieldPermissionDao.update(sysFieldPermissionEntity);
            }
        }
        return WeaResult.success(true);
    }
}
