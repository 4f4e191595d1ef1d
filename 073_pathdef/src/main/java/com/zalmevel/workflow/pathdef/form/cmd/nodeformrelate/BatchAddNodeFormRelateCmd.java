/*
 * Inserts a batch of node-form relations in one DAO call after stamping each with a new id,
 * creation time, delete type 0, the user's tenant and creator, then clears the relation cache of
 * every workflow the batch touches.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.util.NodeFormRelateCacheUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchAddNodeFormRelateCmd extends AbstractCommonCommand<Boolean> {

    private List<WfpNodeFormRelateEntity> datas;

    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;

    @Autowired
    private NodeFormRelateCacheUtil nodeFormRelateCacheUtil;

    public BatchAddNodeFormRelateCmd(List<WfpNodeFormRelateEntity> datas, WeaUser user) {
        this.datas = datas;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null or empty list, a missing user or a missing tenant key returns false before
        // anything is written.
        if (datas == null || datas.isEmpty() || user == null || user.getTenantKey() == null) {
            return false;
        }
        for (WfpNodeFormRelateEntity data : datas) {
            data.setId(IdGenerator.generate());
            data.setCreateTime(DateTimeUtil.getCurrentDate());
            data.setDeleteType(0);
            data.setTenantKey(user.getTenantKey());
            data.setCreator(user.getUserId());
            // A null mobile layout mode defaults to 0, as in the single save.
            if (data.getmLayoutMode() == null) {
                data.setmLayoutMode(0);
            }
        }
        int row = nodeFormRelateDao.batchInsertNodeFormRelate(datas);
        // 清除缓存
        List<Long> workflowIds = datas.stream().map(WfpNodeFormRelateEntity::getWorkflowId).distinct().collect(Collectors.toList());
        // Workflow ids are de-duplicated first, so relations for workflows 5, 5 and 7 clear the
        // cache twice, once for 5 and once for 7; clearing runs whatever the row count.
        for (Long workflowId : workflowIds) {
            nodeFormRelateCacheUtil.delCache(workflowId);
        }
        // True only when the insert reports at least one row.
        return row > 0;
    }
}
