/*
 * Creates one external form record. execute checks the form name and fills in id, tenant,
 * timestamps and creator from the command's user. It then inserts the record through the DAO and
 * writes an ADD log entry. The entity given to the constructor is changed in place and returned,
 * so the caller sees the stored id. An empty name returns null and nothing is stored.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AddExternalFormCmd extends AbstractCommonCommand<WfpExternalFormEntity> {

    private static Logger log = LoggerFactory.getLogger(AddExternalFormCmd.class);
    /**
     * Entity supplied by the caller; execute mutates and returns this same object.
     */
    private WfpExternalFormEntity newEntity;

    @Autowired
    private ExternalFormDao externalFormDao;
    @Autowired
    private WfpExternalFormUtil externalFormUtil;

    public AddExternalFormCmd(final WfpExternalFormEntity newEntity,
                              final WeaUser user) {
        this.newEntity = newEntity;
        this.user = user;
    }

    /**
     * No framework log context is supplied; logging for this command is done by doWriteLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpExternalFormEntity execute(CommandContext commandContext) {
        // The name goes through null2String before the emptiness check, and an empty result aborts
        // with null before any id or insert.
        String formName = DataTransUtil.null2String(newEntity.getFormName());
        if (formName.isEmpty()) {
            log.error("ysh==AddExternalFormCmd==参数异常newEntity：" + newEntity);
            return null;
        }
        // A positive id from the caller is kept; zero or a negative id, e.g. 0 on a fresh object,
        // is replaced by a generated one.
        if(newEntity.getId() <= 0){
            newEntity.setId(IdGenerator.generate());
        }
        // Tenant and creator always come from the command's user and override whatever the
        // incoming entity held.
        newEntity.setTenantKey(user.getTenantKey());
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setCreator(user.getUserId());

        // Insert runs before logging, so the log carries the id that was stored.
        externalFormDao.insert(newEntity);
        doWriteLog(newEntity, this.user);
        return this.newEntity;
    }

    /**
     * Builds an EXTERNAL_FORM/ADD entry keyed by form id and name; the parameter is reassigned to
     * appendLogInfo's return value, and that object is logged as the new values.
     */
    private void doWriteLog(WfpExternalFormEntity newEntity, final WeaUser user) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.EXTERNAL_FORM);
        logEntity.setTargetId(newEntity.getId() + "");
        logEntity.setTargetName(newEntity.getFormName());
        logEntity.setOperateType(WfLogOperateType.ADD);
        newEntity = externalFormUtil.appendLogInfo(newEntity,user);
        logEntity.setNewValues(newEntity);
        WfpLogCommonUtil.writeLog(logEntity,user);
    }
}
