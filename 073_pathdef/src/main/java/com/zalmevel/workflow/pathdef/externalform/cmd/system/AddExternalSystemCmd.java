/*
 * Inserts a new external system for the acting user's tenant and writes an add log. A positive id
 * supplied by the caller is kept; otherwise one is generated. Tenant, creator and both times are
 * then set before the insert. The same entity object that was passed in is returned with these
 * values filled in.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd.system;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;
import com.zalmevel.workflow.pathdef.externalform.entity.WfpExternalSystemEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 外部系统添加
 */
public class AddExternalSystemCmd extends AbstractCommonCommand<WfpExternalSystemEntity> {
    private static Logger log = LoggerFactory.getLogger(AddExternalSystemCmd.class);
    //新增对象
    private WfpExternalSystemEntity newEntity;
    @Autowired
    private ExternalSystemDao externalSystemDao;
    public AddExternalSystemCmd(WfpExternalSystemEntity newEntity, WeaUser user) {
        this.newEntity = newEntity;
        this.user = user;
    }
    /**
     * Returns null; the add log is written directly by doWriteLog.
     */
    public BizLogContext getLogContext() {
        //无需写日志
        return null;
    }
    @Override
    public WfpExternalSystemEntity execute(CommandContext commandContext) {
        // Ids of zero or below are replaced by a generated one; a positive id is inserted as
        // given.
        if (newEntity.getId() <= 0) {
            newEntity.setId(IdGenerator.generate());//找ID生成规则来生成
        }
        newEntity.setTenantKey(user.getTenantKey());
        // Create and update time are both set at insert, and the creator is the acting user.
        newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setCreator(user.getUserId());
        externalSystemDao.insert(newEntity);
        // Logging runs after the insert, so the log carries the final id and stamped fields.
        doWriteLog(newEntity, user);
        return newEntity;
    }

    /**
     * 保存日志
     */
    private void doWriteLog(WfpExternalSystemEntity newEntity, WeaUser user) {
        WfpLogEntity logEntity = new WfpLogEntity();
        //日志小类
        logEntity.setSmallType(WfpLogSmallType.EXTERNAL_SYSTEM_TYPE);
        // The target id is the system id as text; the whole entity is logged as the new value,
        // with no old value.
        logEntity.setTargetId(newEntity.getId() + "");
        logEntity.setTargetName(newEntity.getSystemName());//主对象名称
        logEntity.setOperateType(WfLogOperateType.ADD);//添加
        //添加新值
        logEntity.setNewValues(newEntity);
        //写日志
        WfpLogCommonUtil.writeLog(logEntity, user);
    }
}
