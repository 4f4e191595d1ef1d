/*
 * Switches a public flow segment's enabled flag for the user's tenant and writes the change to the
 * path-definition log. execute rejects a non-positive id, then refuses a segment that
 * publicFlowUtil reports as referenced. Only after both checks does it read the row, update it,
 * read it again and pass the before and after rows to doWriteLog. The result map always carries a
 * boolean status and a localized msg, so callers branch on status rather than catching exceptions.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class EnablePublicSegmentCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Segment row to update. Values of zero or below are rejected before any lookup or reference
     * check.
     */
    private long id;
    /**
     * Target state. It is written through BoolTransUtil.toInt, so the column receives an integer
     * flag.
     */
    private boolean enable;
    @Autowired
    private PublicFlowSegmentDao segmentDao;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    /**
     * Supplies no business log context. The change is logged explicitly in doWriteLog instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    public EnablePublicSegmentCmd(long id, boolean enable, WeaUser user) {
        this.id = id;
        this.enable = enable;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        // Guards against unset ids before any DAO call, so an invalid id causes no reads, writes
        // or log entries.
        if (id <= 0) {
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(211131L, "参数异常，请检查参数！"));
            return result;
        }

        // 已引用不能修改
        boolean hasRef = publicFlowUtil.segmentHasRef(id, user);
        // Returning here means no row is read, no row is written and nothing is logged.
        if (hasRef) {
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(211127L, "片段已被引用，无法修改！"));
            return result;
        }

        // The snapshot must be taken before enableById. Reading it afterwards would make the old
        // and new values in the log identical.
        WfpPublicFlowSegmentEntity oldEntity = segmentDao.selectById(id, user.getTenantKey());
        // Writes the flag together with the current date. The second read below picks up both
        // changes.
        segmentDao.enableById(BoolTransUtil.toInt(enable), DateTimeUtil.getCurrentDate(), id, user.getTenantKey());
        WfpPublicFlowSegmentEntity newEntity = segmentDao.selectById(id, user.getTenantKey());
        // 记录日志
        doWriteLog(oldEntity, newEntity, user);

        result.put("status", true);
        result.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        return result;
    }

    /**
     * Builds an UPDATE log entry of the public-flow-segment kind. It is keyed by the segment id as
     * a string and named from the pre-update row. Both full entities are handed over as old and
     * new values.
     */
    private void doWriteLog(WfpPublicFlowSegmentEntity oldEntity, WfpPublicFlowSegmentEntity newEntity, WeaUser user) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PUBLIC_FLOW_SEGMENT);
        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(oldEntity.getSegmentName());

        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);

        WfpLogUtil.writeLog(logEntity, user);
    }
}
