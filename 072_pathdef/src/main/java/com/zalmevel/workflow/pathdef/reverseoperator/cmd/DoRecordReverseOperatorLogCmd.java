/*
 * Records an audit log entry for a reverse-operator setting change; execute runs the write and
 * returns true. The new entity is used when present, else the old one, to supply the target id and
 * group text. A description is built from the operation and the source and target names. The entry
 * is written when either entity is null, or when both exist and WfpOperatorUtil.domainEquals finds
 * them different. Any exception is caught and logged.
 */
package com.zalmevel.workflow.pathdef.reverseoperator.cmd;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.dto.reverseoperator.ReverseOperatorLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DoRecordReverseOperatorLogCmd extends PubReverseOperatorCmd<Boolean> {
    Logger logger = LoggerFactory.getLogger(DoRecordReverseOperatorLogCmd.class);
    private ReverseOperatorLogEntity oldObject;
    private ReverseOperatorLogEntity newObject;
    private WfLogOperateType type;
    private WeaUser user;
    private String sourceName;
    private String targetName;

    public DoRecordReverseOperatorLogCmd(String sourceName, String targetName, ReverseOperatorLogEntity oldObject, ReverseOperatorLogEntity newObject, WfLogOperateType type, WeaUser user) {
        this.sourceName = sourceName;
        this.targetName = targetName;
        this.oldObject = oldObject;
        this.newObject = newObject;
        this.type = type;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Failures inside are caught and logged, so the caller gets true even when no entry was
        // written.
        executeWriteLog();
        return true;
    }
    
    private void executeWriteLog(){
    	try {
    		ReverseOperatorLogEntity currentValue = new ReverseOperatorLogEntity();
    		WfpLogEntity logEntity = new WfpLogEntity();
        	logEntity.setOperateType(type);
        	// A null newObject falls back to oldObject; if both are null, getOperatorSetId below
        	// throws and the catch block handles it.
        	if(null != newObject){
        		currentValue=newObject;
        	}else{
        		currentValue=oldObject;
        	}
        	logEntity.setSmallType(WfpLogSmallType.REVERSE_OPERATOR);
        	logEntity.setTargetId(DataTransUtil.null2String(currentValue.getOperatorSetId()));
        	StringBuffer desc = new StringBuffer();
        	//岗位组-操作(岗位1->岗位1)
        	desc.append(currentValue.getOperatorGroup());
        	desc.append("-");
        	desc.append(SystemEnv.getHtmlLabelName(type.getLabelId(), type.getName()));
        	// With group "G", sourceName "A" and targetName "B", DELETE gives "G-<label>(A)" and
        	// any other type gives "G-<label>(A->B)".
        	if(type==WfLogOperateType.DELETE){
        		desc.append("(");
        		desc.append(sourceName);
        		desc.append(")");
        	}else{
        		desc.append("(");
        		desc.append(sourceName);
        		desc.append("->");
        		desc.append(targetName);
        		desc.append(")");
        	}

        	// The operation description is a fixed localized label, and the built text goes into
        	// targetName instead.
        	logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(63091L,"查看"));
        	logEntity.setTargetName(desc.toString());
        	logEntity.setOldValues(oldObject);
        	logEntity.setNewValues(newObject);
        	// When both entities exist and compare equal, nothing is logged.
        	if (oldObject != null && newObject != null) {
                if (!WfpOperatorUtil.domainEquals(oldObject, newObject)) {
                    WfpLogUtil.writeLog(logEntity, user);
                }
            } else {
            	WfpLogUtil.writeLog(logEntity, user);
            }
    	} catch(Exception e) {
    		// Only the exception's string form is logged, without a stack trace.
    		logger.error(e.toString());
    	}
    	
    }
    
}
