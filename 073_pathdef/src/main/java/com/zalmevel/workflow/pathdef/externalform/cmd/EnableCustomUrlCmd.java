/*
 * Turns the custom URL switch on or off in one workflow's external form configuration, creating
 * that configuration if the tenant has none yet. execute reads the existing record, then either
 * inserts a new one with empty API params, or copies the old one into a fresh object and updates
 * that. It finishes by logging an ADD or an UPDATE. Leaving the loaded record untouched lets an
 * UPDATE log hold both the before and after values.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormConfigDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class EnableCustomUrlCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(EnableCustomUrlCmd.class);
    private long workflowId;
    /**
     * Stored through BoolTransUtil.toInt into the record's integer enableCustomUrl flag.
     */
    private boolean enable;
    @Autowired
    private ExternalFormConfigDao configDao;
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;


    public EnableCustomUrlCmd(final long workflowId,
                              final boolean enable,
                              final WeaUser user) {
        this.workflowId = workflowId;
        this.enable = enable;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A workflow id of zero or less returns false with nothing read or written.
        if (workflowId <= 0) {
            log.error("ysh==SaveExternalFormConfigCmd==参数异常："+workflowId);
            return false;
        }
        // The lookup is by workflow and tenant; a null result selects the insert path, anything
        // else the update path.
        WfpExternalFormConfigEntity oldEntity = configDao.selectByWorkflowId(workflowId, user.getTenantKey());

        WfpExternalFormConfigEntity newEntity = new WfpExternalFormConfigEntity();
        WfLogOperateType operateType = null;
        if(oldEntity==null){
            newEntity.setId(IdGenerator.generate());
            newEntity.setTenantKey(user.getTenantKey());
            newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            newEntity.setCreator(user.getUserId());
            newEntity.setWorkflowId(workflowId);
            // A new record starts with an empty API params string and the same current date for
            // creation and update times.
            newEntity.setApiParams("");
            newEntity.setEnableCustomUrl(BoolTransUtil.toInt(enable));
            configDao.insert(newEntity);
            operateType = WfLogOperateType.ADD;
        }else{
            // Copying into a separate object keeps oldEntity as the pre-change snapshot; editing
            // oldEntity directly would make the logged old and new values identical.
            BeanUtils.copyProperties(oldEntity,newEntity);
            newEntity.setEnableCustomUrl(BoolTransUtil.toInt(enable));
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // Only the flag and update time differ from the stored row; id, creator, create time
            // and API params come from the copy.
            configDao.updateById(newEntity);
            operateType = WfLogOperateType.UPDATE;
        }
        doWriteLog(oldEntity,newEntity,user,operateType);
        return true;
    }

    /**
     * The target is the workflow id and name. Old values are set only for UPDATE, because on the
     * ADD path oldEntity is null.
     */
    private void doWriteLog(final WfpExternalFormConfigEntity oldEntity, final WfpExternalFormConfigEntity newEntity, final WeaUser user, WfLogOperateType operateType) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.EXTERNAL_SYSTEM);
        logEntity.setTargetId(newEntity.getWorkflowId() + "");
        WfpBaseInfoEntity baseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(newEntity.getWorkflowId(), user);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(operateType);
        if(operateType == WfLogOperateType.UPDATE){
            logEntity.setOldValues(oldEntity);
        }
        logEntity.setNewValues(newEntity);
        WfpLogCommonUtil.writeLog(logEntity, user);
    }
}
