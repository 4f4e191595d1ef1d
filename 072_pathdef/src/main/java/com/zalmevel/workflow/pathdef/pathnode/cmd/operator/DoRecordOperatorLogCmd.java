/*
 * Writes one public-operator-rule log entry when the old and new OperatorRuleEntity differ,
 * ignoring creation time, update time and creator in the comparison. execute clears those three
 * fields on both objects and compares them with WfpOperatorUtil.domainEquals. On a difference it
 * restores the fields and hands a WfpLogEntity to WfpLogUtil.writeLog. Either object may be null
 * for an addition or deletion, and then the other one supplies the target ID and name. Exceptions
 * are logged, and execute still returns true.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 公共规则日志记录
 */

public class DoRecordOperatorLogCmd extends AbstractCommonCommand<Boolean> {
    Logger logger = LoggerFactory.getLogger(DoRecordOperatorLogCmd.class);
    private OperatorRuleEntity oldObject;
    private OperatorRuleEntity newObject;
    private WfLogOperateType type;

    @Autowired
    WfpLogUtil wfpLogUtil;

    public DoRecordOperatorLogCmd(OperatorRuleEntity oldObject, OperatorRuleEntity newObject, WfLogOperateType type) {
        this.oldObject = oldObject;
        this.newObject = newObject;
        this.type = type;
    }

    public BizLogContext getLogContext() {
		return null;
	}

    @Override
    public Boolean execute(CommandContext commandContext) {
        try{
            // The three audit values are saved first so they can be put back after being cleared
            // for the comparison.
            LocalDateTime oldCreateTime = this.oldObject == null ? null : this.oldObject.getCreateTime();
            LocalDateTime oldUpdateTime = this.oldObject == null ? null : this.oldObject.getUpdateTime();
            Long oldCreator = this.oldObject == null ? null : Long.valueOf(this.oldObject.getCreator());
            LocalDateTime newCreateTime = this.newObject == null ? null : this.newObject.getCreateTime();
            LocalDateTime newUpdateTime = this.newObject == null ? null : this.newObject.getUpdateTime();
            Long newCreator = this.newObject == null ? null : Long.valueOf(this.newObject.getCreator());
            // 比较时忽略创建时间、更新时间和创建人
            if (this.newObject != null && this.oldObject != null) {
                this.oldObject.setCreateTime(null);
                this.oldObject.setUpdateTime(null);
                this.oldObject.setCreator(0L);
                this.newObject.setCreateTime(null);
                this.newObject.setUpdateTime(null);
                this.newObject.setCreator(0L);
            }
            // When the objects are equal, nothing is logged and the fields are not restored, so
            // the caller's entities keep null times and creator 0.
            if (!WfpOperatorUtil.domainEquals(this.oldObject, this.newObject)) {
                if (this.newObject != null && this.oldObject != null) {
                    this.oldObject.setCreateTime(oldCreateTime);
                    this.oldObject.setUpdateTime(oldUpdateTime);
                    this.oldObject.setCreator(oldCreator);
                    // A new entity without a creation time takes the old one, and a new creator of
                    // 0 takes the old creator.
                    this.newObject.setCreateTime(newCreateTime == null ? oldCreateTime : newCreateTime);
                    this.newObject.setUpdateTime(newUpdateTime);
                    this.newObject.setCreator(newCreator.longValue() == 0L ? oldCreator : newCreator);
                }
                OperatorRuleEntity currentValue = new OperatorRuleEntity();
                WfpLogEntity logEntity = new WfpLogEntity();
                logEntity.setSmallType(WfpLogSmallType.PUBLIC_OPERATOR_RULE);
                logEntity.setOperateType(this.type);
                // The new object is preferred as the described target; only a deletion, with no
                // new object, falls back to the old one.
                if(null != this.newObject){
                    currentValue = this.newObject;
                }else{
                    currentValue = this.oldObject ;
                }
                // The ID is turned into text by concatenation, and the rule name serves as both
                // the description and the target name.
                logEntity.setTargetId(currentValue.getId() + "");
                String desc = currentValue.getName();
                logEntity.setOperatedesc(desc);
                logEntity.setTargetName(desc);
                logEntity.setOldValues(this.oldObject);
                logEntity.setNewValues(this.newObject);
                // The user passed here is the command's own user field.
                WfpLogUtil.writeLog(logEntity, this.user);
            }
        }catch (Exception e){
            // Any failure, including one inside writeLog, is logged at error level and swallowed,
            // so callers cannot tell it apart from a successful write.
            logger.error("err",e);
        }
        return true;
    }
}
