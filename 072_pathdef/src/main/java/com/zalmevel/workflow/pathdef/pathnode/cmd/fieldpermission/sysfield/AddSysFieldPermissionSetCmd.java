/*
 * Command that fills in the audit fields of a system-field permission entity and then saves it
 * through the DAO. It sets the creation time, the executing user's id and tenant key, and a
 * freshly generated id, then returns true. The entity passed to the constructor is changed in
 * place, so the caller can read the assigned id and audit fields once execute has run.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.fieldpermission.sysfield;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.fieldpermission.NodeSysFieldPermissionDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 增加节点字段权限设置
 *
 */
public class AddSysFieldPermissionSetCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Spring injects this field; execute uses it directly, so injection must happen before execute
     * runs.
     */
    @Autowired
    NodeSysFieldPermissionDao nodeSysFieldPermissionDao;
    private WfpSysFieldPermissionEntity wfpSysFieldPermissionEntity;


    /**
     * user is inherited from AbstractCommonCommand; execute reads its id and tenant key, so it
     * must not be null.
     */
    public AddSysFieldPermissionSetCmd(WfpSysFieldPermissionEntity wfpSysFieldPermissionEntity, WeaUser user) {
        this.wfpSysFieldPermissionEntity = wfpSysFieldPermissionEntity;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        wfpSysFieldPermissionEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpSysFieldPermissionEntity.setCreator(user.getUserId());
        wfpSysFieldPermissionEntity.setTenantKey(user.getTenantKey());
        // Any id the caller set is overwritten, so each execution hands the DAO a newly generated
        // id.
        wfpSysFieldPermissionEntity.setId(IdGenerator.generate());
        nodeSysFieldPermissionDao.addNodeSysFieldPermission(wfpSysFieldPermissionEntity);
        return true;
    }
}
