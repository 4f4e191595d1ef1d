/*
 * Adds or removes an allowed-organizer record keyed by a tenant key, depending on operateType: 1
 * deletes records by allowTenentKey, and any other value saves a new record.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorAllowOrganizerEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorAllowOrganizerDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Always reports true; DAO failures surface as exceptions rather than as a false result.
 */
public class DoAddOrDeleteOperatorAllowOrganizerCmd extends AbstractCommonCommand<Boolean> {

    /**
     * The tenant key that the record allows, kept separate from the tenant key of the user who
     * creates the record.
     */
    private String allowTenentKey;
    private WeaUser user;

    /**
     * 1:删除，2：新增
     */
    private int operateType;


    @Autowired
    OperatorAllowOrganizerDao operatorAllowOrganizerDao;



    /**
     * user may be null only for deletes, because the add path reads its user id and tenant key.
     */
    public DoAddOrDeleteOperatorAllowOrganizerCmd(String allowTenentKey, WeaUser user, int operateType) {
        this.allowTenentKey = allowTenentKey;
        this.user = user;
        this.operateType = operateType;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (operateType == 1) {
            operatorAllowOrganizerDao.deleteOperatorAllowOrganizer(allowTenentKey);
        } else {
            OperatorAllowOrganizerEntity operatorAllowOrganizerEntity = new OperatorAllowOrganizerEntity();
            // The id comes from IdGenerator, not from the database.
            operatorAllowOrganizerEntity.setId(IdGenerator.generate());
            operatorAllowOrganizerEntity.setAllowTenantKey(allowTenentKey);
            operatorAllowOrganizerEntity.setDeleteType(0);
            // Creation time and update time come from two separate now() calls, so they can differ
            // slightly.
            operatorAllowOrganizerEntity.setCreateTime(LocalDateTime.now());
            operatorAllowOrganizerEntity.setCreator(user.getUserId());
            operatorAllowOrganizerEntity.setUpdateTime(LocalDateTime.now());
            operatorAllowOrganizerEntity.setTenantKey(user.getTenantKey());
            operatorAllowOrganizerDao.saveOperatorAllowOrganizer(operatorAllowOrganizerEntity);
        }
        return true;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Falls back to TenantUtil's current tenant when no user is set.
     */
    private String getTenantKey() {
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
