/*
 * Inserts a batch of standalone assign-flow rows in one DAO call, without writing a log. Each
 * entity in the caller's list is stamped in place with its own generated id, delete type 0, the
 * user's tenant, times and creator before the list is handed to batchInsert.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowAloneEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.assignflow.AssignFlowAloneDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量新增数据
 */
public class BatchAddAssignFlowAloneSetCmd extends AbstractCommonCommand<Boolean> {
    /**
     * 待新增的数据
     */
    private List<WfpAssignFlowAloneEntity> entityList;

    @Autowired
    private AssignFlowAloneDao assignFlowAloneDao;

    public BatchAddAssignFlowAloneSetCmd(List<WfpAssignFlowAloneEntity> entityList, WeaUser user) {
        this.entityList = entityList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // A null or empty list returns false before any id is generated or the DAO is called.
        if (entityList == null || entityList.size() == 0) {
            return false;
        }
        for (WfpAssignFlowAloneEntity newEntity : entityList) {
            newEntity.setId(IdGenerator.generate());
            newEntity.setDeleteType(0);
            newEntity.setTenantKey(user.getTenantKey());
            newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            newEntity.setCreator(user.getUserId());
        }
        //写入行数据到db
        return assignFlowAloneDao.batchInsert(entityList);


    }
}
