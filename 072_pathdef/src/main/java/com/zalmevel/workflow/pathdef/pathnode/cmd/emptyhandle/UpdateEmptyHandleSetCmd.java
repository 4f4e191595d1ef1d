/*
 * Saves empty-handle settings from an entity the caller has already filled, choosing between two
 * DAOs. It skips free nodes without a request id, stamps the tenant, and checks for an existing
 * row through EmptyHandleDao. It then inserts or updates through FreeEmptyHandleDao for free nodes
 * or EmptyHandleDao otherwise. No log is written, no other node is synced, and no id is generated,
 * so the id and handle values are saved as the caller set them.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.emptyhandle;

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

/**
 * 更新空处理设置
 *
 */
public class UpdateEmptyHandleSetCmd extends AbstractCommonCommand<Map<String, Object>> {

    private WfpEmptyHandleEntity wfpEmptyHandleEntity;
    @Autowired
    EmptyHandleDao emptyHandleDao;
    @Autowired
    FreeEmptyHandleDao freeEmptyHandleDao;

    /**
     * The caller's entity is kept by reference, so the tenant key, timestamps and creator set in
     * execute are visible to the caller afterwards.
     */
    public UpdateEmptyHandleSetCmd(WfpEmptyHandleEntity wfpEmptyHandleEntity, WeaUser user){
        this.wfpEmptyHandleEntity = wfpEmptyHandleEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return  null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        boolean isFree = NodeUtil.isFree(wfpEmptyHandleEntity.getNodeId());
        // A free node with requestId 0 is not saved, and null is returned.
        if (isFree && wfpEmptyHandleEntity.getRequestId() == 0 ){
            return null;
        }

        // Set before the lookup and save so the row always carries the acting user's tenant,
        // whatever the caller put there.
        wfpEmptyHandleEntity.setTenantKey(user.getTenantKey());
        // The existence check always goes through EmptyHandleDao, even when the write below goes
        // to FreeEmptyHandleDao.
        WfpEmptyHandleEntity oldValue = emptyHandleDao.getEmptyHandleSetInfo(wfpEmptyHandleEntity.getWorkflowId(),wfpEmptyHandleEntity.getNodeId(),user.getTenantKey());
        long row = 0;
        // An insert stamps both createTime and updateTime, while an update refreshes only
        // updateTime.
        if (oldValue == null){
            wfpEmptyHandleEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpEmptyHandleEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpEmptyHandleEntity.setCreator(user.getUserId());
            if (isFree) {
                row = freeEmptyHandleDao.addEmptyHandleSetInfo(wfpEmptyHandleEntity);
            } else {
                row = emptyHandleDao.addEmptyHandleSetInfo(wfpEmptyHandleEntity);
            }
        }else {
            wfpEmptyHandleEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            if (isFree) {
                row = freeEmptyHandleDao.updateEmptyHandleSetInfo(wfpEmptyHandleEntity);
            } else {
                row = emptyHandleDao.updateEmptyHandleSetInfo(wfpEmptyHandleEntity);
            }
        }
        Map<String,Object> result = new HashMap<>();
        result.put("row",row);
        return result;
    }
}
