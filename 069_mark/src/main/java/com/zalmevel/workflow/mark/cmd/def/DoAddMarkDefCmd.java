/*
 * Inserts one mark definition and returns its id. The constructor prepares the entity by
 * generating an id when none is set and stamping the tenant key of the current tenant context;
 * execute then stores it through the DAO. The returned id is 0 when the insert reports failure.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 添加编号定义
 */
public class DoAddMarkDefCmd extends AbstractCommonCommand<Long> {

    /**
     * 编号定义，实体
     */
    private MarkDefEntity markDefEntity;

    @Autowired
    MarkDefDao markDefDao;

    /**
     * 操作人
     */
    private WeaUser user;

    /**
     * @param markDefEntity
     * @param user          操作人
     */
    public DoAddMarkDefCmd(MarkDefEntity markDefEntity, WeaUser user) {
        // Ids of 0 or below count as unset and are replaced with a generated one, so a
        // caller-supplied positive id is kept.
        if (markDefEntity.getId() <= 0) {
            //没有id时生成新id
            markDefEntity.setId(IdGenerator.generate());
        }
        // The tenant key is taken from the tenant context active at construction, not from the
        // user argument.
        markDefEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
        this.markDefEntity = markDefEntity;
        this.user = user;
    }

    /**
     * Leaves markDefEntity null, so execute on an instance built this way has no entity to insert.
     */
    public DoAddMarkDefCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        boolean result = markDefDao.addMarkDef(markDefEntity);
        // 0L signals a failed insert to the caller; success returns the id set in the constructor.
        return result ? markDefEntity.getId() : 0L;
    }
}
