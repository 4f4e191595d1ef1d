/*
 * Inserts one empty-handle setting for a node. It stamps a new id, the create and update times,
 * the tenant and the creator onto the entity the caller passes in. The entity then goes to the
 * free-node DAO or the regular DAO, depending on NodeUtil.isFree for its nodeId. The DAO's
 * returned count is reported under the key "row".
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.emptyhandle.WfpEmptyHandleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle.EmptyHandleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.emptyhandle.FreeEmptyHandleDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class AddEmptyHandleSetCmd extends AbstractCommonCommand<Map<String, Object>> {
    /**
     * Supplied by the caller and changed in place by execute, so the caller sees the generated id
     * afterwards.
     */
    private WfpEmptyHandleEntity wfpEmptyHandleEntity;
    @Autowired
    EmptyHandleDao emptyHandleDao;
    @Autowired
    FreeEmptyHandleDao freeEmptyHandleDao;

    public AddEmptyHandleSetCmd(WfpEmptyHandleEntity wfpEmptyHandleEntity, WeaUser user) {
        this.wfpEmptyHandleEntity = wfpEmptyHandleEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Every call generates a new id, so running the same command twice inserts two rows.
        wfpEmptyHandleEntity.setId(IdGenerator.generate());
        wfpEmptyHandleEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        // Read separately from the create time, so the two timestamps can differ slightly.
        wfpEmptyHandleEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpEmptyHandleEntity.setTenantKey(user.getTenantKey());
        wfpEmptyHandleEntity.setCreator(user.getUserId());
        long rows;
        // Free nodes keep their settings through a separate DAO; both DAOs take the same entity.
        if (NodeUtil.isFree(wfpEmptyHandleEntity.getNodeId())) {
            rows = freeEmptyHandleDao.addEmptyHandleSetInfo(wfpEmptyHandleEntity);
        } else {
            rows = emptyHandleDao.addEmptyHandleSetInfo(wfpEmptyHandleEntity);
        }
        Map<String, Object> result = new HashMap<>();
        // Holds the value returned by whichever DAO handled the insert, boxed as a Long.
        result.put("row", rows);
        return result;
    }

}
