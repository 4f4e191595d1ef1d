/*
 * Creates or updates the external-form API parameter config for one workflow in the user's tenant,
 * then writes a path-definition log entry. execute reads the existing row by workflow id and
 * tenant. With no row it inserts a fresh entity; otherwise it copies the old row, replaces
 * apiParams and the update time, and updates by id. doWriteLog then records ADD or UPDATE, using
 * display strings from the DTO for the parameter text.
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
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormConfigDao;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalFormConfigDTO;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存配置信息
 */
public class SaveExternalFormConfigCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(SaveExternalFormConfigCmd.class);

    /**
     * Supplies workflowId, apiParams and the log display strings apiParamsLog and apiParamsLogOld.
     */
    private WfpExternalFormConfigDTO configDTO;

    @Autowired
    private ExternalFormConfigDao configDao;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    /**
     * user is the field inherited from AbstractCommonCommand; the tenant key and user id used
     * below come from it.
     */
    public SaveExternalFormConfigCmd(WfpExternalFormConfigDTO configDTO, WeaUser user) {
        this.configDTO = configDTO;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        long workflowId = configDTO.getWorkflowId();
        // A rejected id returns false with no database access and no log entry.
        if (workflowId <= 0) {
            log.error("dev==SaveExternalFormConfigCmd==参数异常：" + workflowId);
            return false;
        }

        String apiParams = configDTO.getApiParams();
        WfpExternalFormConfigEntity oldEntity = configDao.selectByWorkflowId(workflowId,
                user.getTenantKey());

        // A separate object is built so that oldEntity keeps the stored values as the log's
        // before-state.
        WfpExternalFormConfigEntity newEntity = new WfpExternalFormConfigEntity();
        WfLogOperateType operateType = null;
        if (oldEntity == null) {
            newEntity.setId(IdGenerator.generate());
            newEntity.setTenantKey(user.getTenantKey());
            newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            newEntity.setCreator(user.getUserId());
            newEntity.setWorkflowId(workflowId);
            newEntity.setApiParams(apiParams);
            configDao.insert(newEntity);
            operateType = WfLogOperateType.ADD;
        } else {
            // Copying keeps the existing row's id, tenant key, creator and create time, so only
            // apiParams and the update time change.
            BeanUtils.copyProperties(oldEntity, newEntity);
            newEntity.setApiParams(apiParams);
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            configDao.updateById(newEntity);
            operateType = WfLogOperateType.UPDATE;
        }
        doWriteLog(oldEntity, newEntity, user,operateType);
        return true;
    }

    /**
     * Called after the insert or update, so newEntity already holds its saved values; the workflow
     * name for the log comes from WfpComInfoUtil.
     */
    private void doWriteLog(WfpExternalFormConfigEntity oldEntity, WfpExternalFormConfigEntity newEntity, WeaUser user,WfLogOperateType operateType) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.EXTERNAL_SYSTEM);
        logEntity.setTargetId(newEntity.getWorkflowId() + "");
        WfpBaseInfoEntity baseInfoEntity = wfpComInfoUtil.getWfpBaseComInfo(newEntity.getWorkflowId(), user);

        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(operateType);
        // The display text is set after saving and is used only for the log.
        newEntity.setApiParamsLog(configDTO.getApiParamsLog());//设置新参数显示内容
        // For ADD, oldEntity is null, so the log's old values stay unset.
        if(operateType == WfLogOperateType.UPDATE){
            oldEntity.setApiParamsLog(configDTO.getApiParamsLogOld());//设置旧参数显示内容
            logEntity.setOldValues(oldEntity);
        }
        logEntity.setNewValues(newEntity);
        WfpLogCommonUtil.writeLog(logEntity, user);
    }
}
