/*
 * Writes one operation log entry for a change to a node field verification or a risk rule, from an
 * old and a new snapshot. The type, target and name come from the new snapshot when it exists,
 * otherwise from the old one. When both snapshots exist, the entry is written only if
 * WfpOperatorUtil finds them different; when either is missing it is always written. Any exception
 * is logged, and the command still returns true.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceRecordLogEntity;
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
 *节点字段校验日志
 */
public class DoRecordConformanceLogCmd extends AbstractCommonCommand<Boolean> {

    Logger logger = LoggerFactory.getLogger(DoRecordConformanceLogCmd.class);
    /**
     * Either snapshot may be null; which one is null decides whether a change comparison is made.
     */
    private ConformanceRecordLogEntity oldObject, newObject;

    private WfLogOperateType type;

    private WeaUser user;

    public DoRecordConformanceLogCmd(ConformanceRecordLogEntity oldObject,
                                     ConformanceRecordLogEntity newObject, WfLogOperateType type, WeaUser user) {
        this.oldObject = oldObject;
        this.newObject = newObject;
        this.type = type;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        this.executeWriteLog();
        return true;
    }

    private void executeWriteLog() {
        try {

            ConformanceRecordLogEntity currentValue = new ConformanceRecordLogEntity();

            WfpLogEntity logEntity = new WfpLogEntity();

            logEntity.setOperateType(this.type);

            if (null != newObject) {
                currentValue = newObject;
            }else{
                currentValue = oldObject;
            }

            ConformanceSourceType sourceType = currentValue.getSourceType();

            // Risk rules are logged under their set id, and other sources under the conformance
            // id.
            if(sourceType == ConformanceSourceType.RISK_RULE) {
                logEntity.setSmallType(WfpLogSmallType.RISK_RULE);
                logEntity.setTargetId(DataTransUtil.null2String(currentValue.getConformanceSetId()));
            } else {
                logEntity.setSmallType(WfpLogSmallType.NODE_FIELD_VERIFICATION);
                logEntity.setTargetId(DataTransUtil.null2String(currentValue.getConformanceId()));
            }

            //获取对象名称
            String desc = currentValue.getRuleName();

            // A localized label id with a fallback text used as the operation description.
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(63091L, "查看"));
            logEntity.setTargetName(desc);
            logEntity.setOldValues(oldObject);
            logEntity.setNewValues(newObject);

            if(oldObject != null && newObject != null) {
                if(!WfpOperatorUtil.domainEquals(oldObject, newObject)) {
                    WfpLogUtil.writeLog(logEntity, user);
                }
            } else {
                WfpLogUtil.writeLog(logEntity, user);
            }

        }catch (Exception e){
            logger.error("记录日志异常",e);
        }
    }

    /**
     * 日志公共参数.(用于继承框架日志)
     *
     * @return 日志公共参数.
     */
    @Override
    public BizLogContext getLogContext() {
        // Returns null, so no framework log context is supplied; this command writes its own entry
        // in executeWriteLog.
        return null;
    }

}
