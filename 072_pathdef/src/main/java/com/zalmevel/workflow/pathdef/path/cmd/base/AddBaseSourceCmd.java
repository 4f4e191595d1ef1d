/*
 * Inserts one record that links a workflow to the workflow and version it came from, storing the
 * source type as the enum's type code. The constructor takes every input. execute validates them,
 * stamps id, tenant, creator and times, inserts the record, and returns the new entity, or returns
 * null when the input is rejected.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.constant.WfpSrcTypeEnum;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseSoureDao;
import com.zalmevel.workflow.pathdef.path.entity.base.WfpBaseSourceEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AddBaseSourceCmd extends AbstractCommonCommand<WfpBaseSourceEntity> {

    private static Logger log = LoggerFactory.getLogger(AddBaseSourceCmd.class);

    @Autowired
    private BaseSoureDao baseSoureDao;

    private long workflowId;

    private long srcWorkflowId;

    private WfpSrcTypeEnum srcType;

    private int srcVersionId;

    public AddBaseSourceCmd(long workflowId, long srcWorkflowId, WfpSrcTypeEnum srcType, int srcVersionId, WeaUser user) {
        this.workflowId = workflowId;
        this.srcWorkflowId = srcWorkflowId;
        this.srcType = srcType;
        this.srcVersionId = srcVersionId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }


    /**
     * 保存流程来源
     */
    @Override
    public WfpBaseSourceEntity execute(CommandContext commandContext) {
        // Rejects non-positive workflow ids, a null type or user, and a negative version. Version
        // 0 is accepted although id 0 is not. On rejection nothing is inserted and the caller gets
        // null.
        if (workflowId <= 0 || srcWorkflowId <= 0 || srcType == null || srcVersionId < 0 || user == null) {
            log.error("参数异常！" + workflowId + "=" + srcWorkflowId + "srcWorkflowId" + srcType + "=" + srcVersionId + "==" + user);
            return null;
        }
        WfpBaseSourceEntity newEntity = new WfpBaseSourceEntity();
        // The id is generated here rather than by the insert, so it is known before the row is
        // written.
        newEntity.setId(IdGenerator.generate());
        newEntity.setCreator(user.getUserId());
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setDeleteType(0);
        newEntity.setTenantKey(user.getTenantKey());
        newEntity.setWorkflowId(workflowId);
        newEntity.setSrcWorkflowId(srcWorkflowId);
        newEntity.setSrcVersionId(srcVersionId);
        // Only the enum's type code is persisted, not the enum itself.
        newEntity.setSrcType(srcType.getType());
        baseSoureDao.insert(newEntity);
        // Returns the same object that was passed to insert, so the caller sees the generated id
        // and timestamps.
        return newEntity;
    }


}
