/*
 * Inserts reservation entries that the caller has already filled in. Each constructor gives every
 * entry a newly generated id and the current context's tenant key, changing the caller's objects
 * in place. execute inserts the list in one batch and then writes the reservation log for the same
 * list. The single-entity constructor wraps the entity in a one-element list and records the user,
 * while the list constructor leaves the user unset.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.util.MarkReservedLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

@Deprecated
public class DoAddMarkReservedCmd extends AbstractCommonCommand<Boolean> {
    private List<MarkReservedEntity> markReservedEntityList;
    private MarkReservedEntity markReservedEntity;
    @Autowired 
    private MarkReservedDao markReservedDao;
    @Autowired
    private MarkReservedLogUtils markReservedLogUtils;
    /**
     * 新增单个预留流水号的对象
     */
    public DoAddMarkReservedCmd(MarkReservedEntity markReservedEntity, WeaUser user) {
    	markReservedEntity.setId(IdGenerator.generate());
        // The tenant comes from TenantUtil's current context, not from the user argument.
        markReservedEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
    	this.markReservedEntity = markReservedEntity;
    	this.markReservedEntityList = new ArrayList<>();
    	this.markReservedEntityList.add(markReservedEntity);
    	this.user = user;
    }

    /**
     * 新增流水号列表的方法
     * @param markReservedEntityList
     */
    public DoAddMarkReservedCmd(List<MarkReservedEntity> markReservedEntityList) {
        for (MarkReservedEntity markReservedEntity : markReservedEntityList) {
            markReservedEntity.setId(IdGenerator.generate());
            markReservedEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
        }
        // The caller's list is kept as is, so the ids and tenant set above are what gets inserted.
        this.markReservedEntityList = markReservedEntityList;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The insert runs before the log so that the log describes rows that are already saved.
        markReservedDao.addMarkReservedList(markReservedEntityList);
        markReservedLogUtils.addMarkReservedLog(markReservedEntityList);
        return true;
    }
}
