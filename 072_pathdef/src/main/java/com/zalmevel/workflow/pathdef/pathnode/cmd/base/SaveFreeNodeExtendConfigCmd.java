/*
 * Saves one free node extended config under the caller's tenant. It updates the config when it
 * already has a positive id, and otherwise inserts it under a newly generated id. It then reports
 * the DAO's returned value under the key row.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpFreeNodeExtendConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeExtendConfigDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveFreeNodeExtendConfigCmd extends AbstractCommonCommand<Map<String,Object>> {
    private WfpFreeNodeExtendConfigEntity wfpFreeNodeExtendConfigEntity;

    @Autowired
    FreeNodeExtendConfigDao freeNodeExtendConfigDao;

    public SaveFreeNodeExtendConfigCmd(WfpFreeNodeExtendConfigEntity wfpFreeNodeExtendConfigEntity,WeaUser user) {
        this.wfpFreeNodeExtendConfigEntity=wfpFreeNodeExtendConfigEntity;
        this.user=user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        Map<String,Object> result=new HashMap<>();
        // The tenant key is set on both paths and overwrites whatever the caller passed in.
        wfpFreeNodeExtendConfigEntity.setTenantKey(user.getTenantKey());
        Long row;
        // An id of zero or below, for example 0 for a new config, selects the insert branch.
        if(wfpFreeNodeExtendConfigEntity.getId()>0){
            wfpFreeNodeExtendConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            row = freeNodeExtendConfigDao.updateFreeNodeExtendConfig(wfpFreeNodeExtendConfigEntity);
        }else {
            // Only the insert path sets the id, creator and create time; the update path sets only
            // the update time, so those other fields must already be on the entity.
            wfpFreeNodeExtendConfigEntity.setId(IdGenerator.generate());
            wfpFreeNodeExtendConfigEntity.setCreator(user.getUserId());
            wfpFreeNodeExtendConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            row=freeNodeExtendConfigDao.addFreeNodeExtendConfig(wfpFreeNodeExtendConfigEntity);
        }

        result.put("row", row);
        return result;
    }
}
