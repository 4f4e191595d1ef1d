/*
 * Edits an existing external form definition and logs the change only when something other than
 * the update time differs. execute builds a new entity from the DTO, lets WfpExternalFormUtil add
 * type info, keeps the stored id and tenant key, and updates the row. It then stores the
 * multilingual form name. The row is read back so the log compares the stored state before and
 * after, with URL display texts taken from the DTO.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalFormDTO;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 编辑外部表单
 */
public class UpdateExternalFormCmd extends AbstractCommonCommand<Boolean>{

    private WfpExternalFormDTO formDTO;

    @Autowired
    private ExternalFormDao externalFormDao;

    @Autowired
    private WfpExternalFormUtil externalFormUtil;

    public UpdateExternalFormCmd(WfpExternalFormDTO formDTO, WeaUser user) {
        this.formDTO = formDTO;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // A form not found for this tenant ends the command with false and no write.
        WfpExternalFormEntity oldEntity = externalFormDao.selectById(formDTO.getFormId(), user.getTenantKey());
        if (oldEntity == null) {
            return false;
        }

        WfpExternalFormEntity newEntity = new WfpExternalFormEntity();
        // Field values come from the DTO; the id and tenant key are then taken from the stored
        // row, so the update targets that row under its own tenant.
        BeanUtils.copyProperties(formDTO, newEntity);

        externalFormUtil.appendTypeInfo(formDTO,newEntity);

        newEntity.setId(oldEntity.getId());
        newEntity.setTenantKey(oldEntity.getTenantKey());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        externalFormDao.updateById(newEntity);

        // Runs after the update and is keyed by the entity id and the saved form name.
        externalFormUtil.handleMultiLang(formDTO.getFormNameMultiLang(),
                newEntity.getId(),
                newEntity.getFormName(),
                WfpMultiLangTableFieldConfEnum.wfp_external_form,
                user);

        // Reading the row back captures its state after the update and the multilingual handling,
        // for the log's after-values.
        newEntity = externalFormDao.selectById(formDTO.getFormId(), user.getTenantKey());
        doWriteLog(oldEntity,newEntity, user);
        return true;
    }

    /**
     * 写日志
     */
    private void doWriteLog(WfpExternalFormEntity oldEntity,WfpExternalFormEntity newEntity,
                            WeaUser user) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.EXTERNAL_FORM);
        // The target id and name come from the old entity, so a renamed form is logged under its
        // previous name.
        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(oldEntity.getFormName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);


        // The return value of appendLogInfo replaces the entity, so the setters below act on the
        // returned object.
        oldEntity = externalFormUtil.appendLogInfo(oldEntity,user);
        oldEntity.setUrlPcLog(formDTO.getUrlPcLogOld());
        oldEntity.setUrlMobileLog(formDTO.getUrlMobileLogOld());

        newEntity = externalFormUtil.appendLogInfo(newEntity,user);
        newEntity.setUrlPcLog(formDTO.getUrlPcLog());
        newEntity.setUrlMobileLog(formDTO.getUrlMobileLog());

        // Both entities are serialized by fastjson with updateTime excluded; if only the update
        // time changed, the two strings match and no log is written.
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter(new String[0]);
        filter.getExcludes().add("updateTime");
        String oldValues = JSONObject.toJSONString(oldEntity,filter,new SerializerFeature[0]);
        String newValues = JSONObject.toJSONString(newEntity,filter,new SerializerFeature[0]);

        if(oldValues.equals(newValues)){
            return;
        }

        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);

        WfpLogCommonUtil.writeLog(logEntity, user);
    }

}
