/*
 * Saves one resource-share record for a request. It looks up an existing row by request id, main
 * id and the user's tenant. If none is found, it inserts the entity with a new id, timestamps,
 * creator and tenant. Otherwise it updates the row from the same entity.
 */
package com.zalmevel.workflow.core.cmd.resouceShare;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.core.flow.resouceshare.WfcResouceShareEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.resouceShare.WfcResouceShareDao;

import org.springframework.beans.factory.annotation.Autowired;

public class AddResouceShareLogCmd extends AbstractCommand<Boolean> {

    private WfcResouceShareEntity wfcResouceShareEntity;

    /**
     * Filled by Spring injection rather than by the constructor, so the container has to wire the
     * command before execute runs.
     */
    @Autowired
    private WfcResouceShareDao wfcResouceShareDao;

    public AddResouceShareLogCmd(WfcResouceShareEntity wfcResouceShareEntity, WeaUser user) {
        this.wfcResouceShareEntity=wfcResouceShareEntity;
        // user is the field inherited from AbstractCommand; its tenant key scopes both the lookup
        // and the write.
        this.user=user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long requestId = wfcResouceShareEntity.getRequestId();
        long mainid = wfcResouceShareEntity.getMainid();
        WfcResouceShareEntity oldValue = wfcResouceShareDao.getResouceShareByMainId(requestId,mainid,user.getTenantKey());
        if (oldValue == null){
            wfcResouceShareEntity.setId(IdGenerator.generate());
            wfcResouceShareEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfcResouceShareEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfcResouceShareEntity.setCreator(user.getUserId());
            wfcResouceShareEntity.setTenantKey(user.getTenantKey());
            wfcResouceShareDao.addResouceShare(wfcResouceShareEntity);
        }else {
            // On update only updateTime and tenantKey are set here; id, creator and createTime
            // stay as the caller left them on the entity, because oldValue only picks the branch.
            wfcResouceShareEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfcResouceShareEntity.setTenantKey(user.getTenantKey());
            wfcResouceShareDao.updateResouceShare(wfcResouceShareEntity);
        }

        // Returns true whenever the DAO calls finish without throwing.
        return true;
    }

}
