/*
 * Inserts a new workflow type for the current tenant and module. It fills in id, timestamps,
 * creator and delete flag before the insert, then registers the type's multilingual name by id. It
 * returns the same entity instance, now updated.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.DefaultMultiLangUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DoAddTypeSettingCmd extends AbstractCommonCommand<WfpTypeInfoEntity> {
    private WfpTypeInfoEntity wfpTypeInfoEntity;

    @Autowired
    private TypeInfoDao typeInfoDao;
    @Autowired
    private DefaultMultiLangUtil defaultMultiLangUtil;

    public DoAddTypeSettingCmd(WfpTypeInfoEntity wfpTypeInfoEntity, WeaUser user){
        this.wfpTypeInfoEntity = wfpTypeInfoEntity;
        this.user = user;
    }

    @Override
    public WfpTypeInfoEntity execute(CommandContext commandContext) {
        // The creator is set only for belong-type code 0, and it comes from OrgUtil's current user
        // rather than the user passed to the constructor.
        if (0 == wfpTypeInfoEntity.getBelongType().getCode()) {
            wfpTypeInfoEntity.setCreator(OrgUtil.getCurrentUser().getUserId());
        }
        // A caller-supplied positive id is kept; zero or below gets a new id from IdGenerator.
        if (wfpTypeInfoEntity.getId() <= 0) {
            wfpTypeInfoEntity.setId(IdGenerator.generate());
        }
        wfpTypeInfoEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpTypeInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        // New rows start with delete type 0, the value the batch delete query treats as not
        // deleted.
        wfpTypeInfoEntity.setDeleteType(0);
        wfpTypeInfoEntity.setTenantKey(user.getTenantKey());
        wfpTypeInfoEntity.setModule(ModuleUtil.getModule());
        typeInfoDao.addTypeInfo(wfpTypeInfoEntity);
        defaultMultiLangUtil.handleWorkflowTypeName(wfpTypeInfoEntity.getId(),user);
        return wfpTypeInfoEntity;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
