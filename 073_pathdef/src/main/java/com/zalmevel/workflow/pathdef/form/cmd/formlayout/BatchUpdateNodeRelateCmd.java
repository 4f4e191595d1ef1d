/*
 * Writes a batch of node-to-form-layout relation rows in one update stamped with the current date,
 * then evicts the cached relations of each affected workflow so later reads see the new rows.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.util.NodeFormRelateCacheUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>节点关联表单布局批量更新
 *
 */

public class BatchUpdateNodeRelateCmd extends AbstractCommonCommand<Boolean> {

    private List<WfpNodeFormRelateEntity> datas;

    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;

    @Autowired
    private NodeFormRelateCacheUtil nodeFormRelateCacheUtil;


    public BatchUpdateNodeRelateCmd(List<WfpNodeFormRelateEntity> datas, WeaUser user) {
        this.datas = datas;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A user carrying a tenant key is mandatory; the command fails fast and puts the
        // serialized user in the message.
        if (user == null || user.getTenantKey() == null) {
            throw new IllegalArgumentException("user must be pass,user:" + JSON.toJSONString(user));
        }
        // Null or empty input is a no-op reported as success, so callers need no guard of their
        // own.
        if (datas == null || datas.isEmpty()) {
            return true;
        }

        // All ids are checked before the update runs, so a single id of zero or below aborts the
        // whole batch with nothing written.
        for (WfpNodeFormRelateEntity data : datas) {
            if (data.getId() <= 0) {
                throw new IllegalStateException("data's id must bigger than zero, datas:" + JSON.toJSONString(datas));
            }
        }
        int row = nodeFormRelateDao.batchUpdateNodeFormRelate(datas, DateTimeUtil.getCurrentDate());

        // Eviction follows the write; a workflow that appears in several rows is simply evicted
        // more than once.
        for (WfpNodeFormRelateEntity data : datas) {
            nodeFormRelateCacheUtil.delCache(data.getWorkflowId());
        }
        // True when at least one row changed, even if some rows in the batch matched nothing.
        return row > 0;
    }
}
