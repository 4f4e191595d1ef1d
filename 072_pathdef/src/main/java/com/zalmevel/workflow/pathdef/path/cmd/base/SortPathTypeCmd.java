/*
 * Saves a new order for workflow types with one DAO call stamped with the current time and the
 * user's tenant and module, then clears the type cache. Unlike the base-info sort, it opens no
 * transaction of its own and catches no exception.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 修改流程类型排序
 */
public class SortPathTypeCmd extends AbstractCommonCommand<Boolean> {
 
    private List<WfpTypeInfoEntity> sortList;


    @Autowired
    private TypeInfoDao typeInfoDao;
    
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    public SortPathTypeCmd(List<WfpTypeInfoEntity> sortList, WeaUser user) {
        this.sortList = sortList;
        this.user = user;
    }
    
    /**
     * Leaves sortList and user unset, so execute returns false at its null check.
     */
    public SortPathTypeCmd() {
        
    }
    
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Null or empty input returns false and leaves the cache untouched.
        if (sortList == null || sortList.size() == 0) {
            return false;
        }
        typeInfoDao.sortPathType(DateTimeUtil.getCurrentDate(),sortList, user.getTenantKey(),  ModuleUtil.getModule());
        comInfoUtil.removeWfpTypeAllCache();
        return true;
    }
}
