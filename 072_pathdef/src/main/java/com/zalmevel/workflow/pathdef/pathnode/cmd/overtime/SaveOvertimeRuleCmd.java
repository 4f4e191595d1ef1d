/*
 * Changes only the rule id of an existing overtime definition and logs the change. The stored
 * record is read before and after the update so the log holds both states. The log is skipped when
 * no base info exists for the entity's node. Any exception in these steps is logged and turned
 * into a failed result with a localized message, so the caller gets a result object instead of an
 * exception.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOvertimeLogUtil;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveOvertimeRuleCmd extends AbstractOvertimeCmd<WeaResult<Object>> {

    private static final Logger logger = LoggerFactory.getLogger(SaveOvertimeRuleCmd.class);
    @Autowired
    WfpOvertimeLogUtil wfpOvertimeLogUtil;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    /**
     * Declaring this field hides the overtimeSetDao used by the other overtime commands through
     * inheritance, so every call here goes through this injected instance.
     */
    @Autowired
    OvertimeSetDao overtimeSetDao;

    private OvertimeSetEntity overtimeSetEntity;

    public SaveOvertimeRuleCmd(OvertimeSetEntity overtimeSetEntity, WeaUser user) {
        this.overtimeSetEntity = overtimeSetEntity;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        try {
            String tenantKey = user.getTenantKey();
            OvertimeSetEntity oldOvertime = overtimeSetDao.getOvertimeSetById(overtimeSetEntity.getId(), tenantKey);
            // Only the id and rule id of the submitted entity are written, and its nodeId is used
            // only for the log check. The timestamp comes from LocalDateTime.now() rather than the
            // inherited current time.
            overtimeSetDao.updateOvertimeRuleId(overtimeSetEntity.getId(), overtimeSetEntity.getRuleId(), LocalDateTime.now(), user.getTenantKey());
            OvertimeSetEntity newOvertime = overtimeSetDao.getOvertimeSetById(overtimeSetEntity.getId(), tenantKey);
            if (comInfoUtil.getWfpNodeBaseComInfo(overtimeSetEntity.getNodeId(), user) != null) {
                wfpOvertimeLogUtil.writeOvertimeLog(oldOvertime, newOvertime, WfLogOperateType.UPDATE, user);
            }
        } catch (Exception e) {
            logger.error("超时条件报错失败", e);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(53781L, "保存失败！"));
        }
        return WeaResult.success("save success");
    }
}
