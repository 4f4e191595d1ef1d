/*
 * Writes one operation-log entry for a chosen smart rule set, built from an old and a new
 * snapshot. The target id (the smart base id) and the target name (the rule name) come from the
 * new snapshot, or from the old one when the new one is null, so a delete log with only the old
 * snapshot still names its target. When both snapshots are present, the entry is written only if
 * WfpOperatorUtil.domainEquals reports a difference. When only one is present, the entry is always
 * written. All exceptions are caught and logged, so execute returns true even when writing fails.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.SmartChoseRecordLogEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 保存操作日志命令
 *
 */
public class DoRecordChoseSmartLogCmd extends AbstractCommonCommand<Boolean> {
    Logger logger = LoggerFactory.getLogger(DoRecordChoseSmartLogCmd.class);

    /**
     * Snapshot before the change. It is null for an add.
     */
    private SmartChoseRecordLogEntity oldObject;

    /**
     * Snapshot after the change. It is null for a delete.
     */
    private SmartChoseRecordLogEntity newObject;

    // 操作类型 详见WfLogOperateType类
    private WfLogOperateType type;

    // 当前登录用户
    private WeaUser user;

    /**
     * Optional client address. Only the five-argument constructor sets it.
     */
    private String clientIp;

    /**
     * 构造函数
     *
     * @param oldObject 修改前的对象
     * @param newObject 修改后的对象
     * @param type      操作类型
     *                  {@link WfLogOperateType}
     * @param user      当前登录用户
     */
    public DoRecordChoseSmartLogCmd(SmartChoseRecordLogEntity oldObject, SmartChoseRecordLogEntity newObject, WfLogOperateType type, WeaUser user) {
        this.oldObject = oldObject;
        this.newObject = newObject;
        this.type = type;
        this.user = user;
    }

    /**
     * 构造函数
     *
     * @param oldObject 修改前的对象
     * @param newObject 修改后的对象
     * @param type      操作类型
     *                  {@link WfLogOperateType}
     * @param user      当前登录用户
     * @param clientIp  客户端的ip
     */
    public DoRecordChoseSmartLogCmd(SmartChoseRecordLogEntity oldObject, SmartChoseRecordLogEntity newObject, WfLogOperateType type, String clientIp, WeaUser user) {
        this.oldObject = oldObject;
        this.newObject = newObject;
        this.type = type;
        this.user = user;
        this.clientIp = clientIp;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        executeWriteLog();
        return true;
    }

    private void executeWriteLog() {
        try {
            // This new instance is always replaced by one of the two snapshots below. If both
            // snapshots are null, currentValue becomes null, the next getter throws, and the catch
            // only logs the error, so no entry is written.
            SmartChoseRecordLogEntity currentValue = new SmartChoseRecordLogEntity();
            //创建日志实体
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setOperateType(type);
            if (null != newObject) {
                currentValue = newObject;
            } else {
                currentValue = oldObject;
            }
            logEntity.setSmallType(WfpLogSmallType.WFP_SMART_CHOSE_RULESET);
            // The target id is the smart base id rendered as a string.
            logEntity.setTargetId(DataTransUtil.null2String(currentValue.getSmartBaseId()));

            // 日志描述
            String desc = currentValue.getRuleName();
            // The description uses the same label whatever the operation type, and the operation
            // itself is carried by setOperateType.
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(63091L, "查看"));
            logEntity.setTargetName(desc);
            logEntity.setOldValues(oldObject);
            logEntity.setNewValues(newObject);
            // The IP is recorded only when it is non-null and non-empty.
            if (null != clientIp && !"".equals(clientIp)) {
                logEntity.setClientIp(clientIp);
            }
            // An update whose two snapshots are domain-equal writes nothing. An add or a delete,
            // which has only one snapshot, always writes.
            if (oldObject != null && newObject != null) {
                if (!WfpOperatorUtil.domainEquals(oldObject, newObject)) {
                    // 插入操作日志到数据库
                    WfpLogUtil.writeLog(logEntity, user);
                }
            } else {
                // 插入操作日志到数据库
                WfpLogUtil.writeLog(logEntity, user);
            }

        } catch (Exception e) {
            logger.error("error", e);
        }
    }

    /**
     * Supplies no business log context, and the entry is written directly in executeWriteLog
     * instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
