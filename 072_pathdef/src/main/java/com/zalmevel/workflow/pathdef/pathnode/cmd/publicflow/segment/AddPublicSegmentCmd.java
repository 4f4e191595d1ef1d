/*
 * Creates a new public flow segment record. execute rejects an entity whose segment name is blank
 * and returns null in that case. Otherwise it fills in an id when none is set and stamps tenant,
 * times, creator and version fields from the current user. It then inserts the row through the DAO
 * and writes an ADD log entry whose new values are the inserted entity. The entity passed to the
 * constructor is changed in place and returned, so the caller sees the generated id.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AddPublicSegmentCmd extends AbstractCommonCommand<WfpPublicFlowSegmentEntity> {
    private static Logger log = LoggerFactory.getLogger(AddPublicSegmentCmd.class);
    /**
     * Entity supplied by the caller; execute fills in its system fields on this same object.
     */
    private WfpPublicFlowSegmentEntity newEntity;

    @Autowired
    private PublicFlowSegmentDao dao;

    public AddPublicSegmentCmd(WfpPublicFlowSegmentEntity newEntity, WeaUser user){
        this.newEntity = newEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpPublicFlowSegmentEntity execute(CommandContext commandContext) {
        // The name is normalised with null2String before the emptiness check. An empty name logs
        // the whole entity and returns null without inserting anything.
        String segmentName = DataTransUtil.null2String(newEntity.getSegmentName());
        if(segmentName.isEmpty()){
            log.error("dev==AddPublicSegmentCmd==参数异常newEntity：" + newEntity);
            return null;
        }

        // Ids of zero or below count as unset and get a generated id; a positive id supplied by
        // the caller is kept as is.
        if(newEntity.getId() <= 0){
            newEntity.setId(IdGenerator.generate());
        }
        newEntity.setTenantKey(user.getTenantKey());
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setCreator(user.getUserId());
        // A new segment starts at version 1, and its version-create id points at its own id, so
        // the id must be settled above before these lines run.
        newEntity.setVersionNum(1);
        newEntity.setVersionCreateId(newEntity.getId());

        // The insert runs before the log so that the log records the stored entity with its final
        // id.
        this.dao.insert(newEntity);
        // 写入新的片段的信息
        doWriteLog(newEntity, user);

        return newEntity;
    }


    // 记录新增片段的信息
    private void doWriteLog(WfpPublicFlowSegmentEntity newEntity, WeaUser user) {
        // Builds a log record of the public flow segment type with operation ADD. It targets the
        // segment id as text and the segment name, and carries the full entity as new values; no
        // old values are set for a creation.
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PUBLIC_FLOW_SEGMENT);
        logEntity.setTargetId(newEntity.getId() + "");
        logEntity.setTargetName(newEntity.getSegmentName());
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setNewValues(newEntity);

        WfpLogUtil.writeLog(logEntity, user);
    }
}
