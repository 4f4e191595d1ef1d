/*
 * Updates a workflow type row for the current tenant, evicts its cache entry, refreshes its
 * multilingual name and returns the row as read back from the DAO.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.util.DefaultMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateTypeSettingCmd extends AbstractCommonCommand<WfpTypeInfoEntity> {
    private WfpTypeInfoEntity wfpTypeInfoEntity;

    @Autowired
    private TypeInfoDao typeInfoDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private DefaultMultiLangUtil defaultMultiLangUtil;

    public DoUpdateTypeSettingCmd(WfpTypeInfoEntity wfpTypeInfoEntity, WeaUser user) {
        this.wfpTypeInfoEntity = wfpTypeInfoEntity;
        this.user = user;
    }

    @Override
    public WfpTypeInfoEntity execute(CommandContext commandContext) {
        wfpTypeInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // The tenant key always comes from the command's user, overriding any value on the
        // incoming entity.
        wfpTypeInfoEntity.setTenantKey(user.getTenantKey());
        wfpTypeInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        typeInfoDao.updateTypeInfo(wfpTypeInfoEntity);
        // The cache entry is evicted after the update so the next cached read sees the new values.
        comInfoUtil.removeWfpTypeCacheById(wfpTypeInfoEntity.getId());
        defaultMultiLangUtil.handleWorkflowTypeName(wfpTypeInfoEntity.getId(),user);

        // The read-back is keyed by id, the user's tenant and the module carried on the incoming
        // entity, which this command does not set.
        return typeInfoDao.getTypeInfo(wfpTypeInfoEntity.getId(), user.getTenantKey(), wfpTypeInfoEntity.getModule());
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
