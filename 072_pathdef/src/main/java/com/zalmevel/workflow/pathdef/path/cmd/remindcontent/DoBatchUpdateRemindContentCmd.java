/*
 * Inserts a batch of remind-content records with one DAO call. Each record is first stamped in
 * place with the user's tenant key, creation and update time, creator and delete type 0. The
 * result is true when batchInsert reports a positive count.
 */
package com.zalmevel.workflow.pathdef.path.cmd.remindcontent;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindContentDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoBatchUpdateRemindContentCmd extends AbstractCommonCommand<Boolean> {

    private List<WfpRemindContentEntity> wfpRemindContentEntitys;
	private long workflowId;
	private String contentType;

	@Autowired
    WfpRemindContentDao wfpRemindContentDao;

    /**
     * Returns no log context, and this command writes no log of its own.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    public DoBatchUpdateRemindContentCmd(List<WfpRemindContentEntity> wfpRemindContentEntitys, WeaUser user, String contentType, long workflowId) {
        this.wfpRemindContentEntitys = wfpRemindContentEntitys;
        this.user = user;
        this.workflowId = workflowId;
		this.contentType = contentType;

	}

	@Override
    public Boolean execute(CommandContext commandContext) {

        String currentTenantKey = this.user.getTenantKey();
        long userId = this.user.getUserId();

        // No lookup for existing rows is done; every record is stamped as new, overwriting any
        // creation time or creator the caller set.
        wfpRemindContentEntitys.stream().forEach(wfpDeftitleFormatEntity -> {
            wfpDeftitleFormatEntity.setTenantKey(currentTenantKey);
            wfpDeftitleFormatEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpDeftitleFormatEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpDeftitleFormatEntity.setCreator(userId);
            wfpDeftitleFormatEntity.setDeleteType(0);
        });

        // True only when the DAO's returned count is greater than zero.
        return this.wfpRemindContentDao.batchInsert(wfpRemindContentEntitys) > 0;
	}
}
