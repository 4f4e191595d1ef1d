/*
 * Updates one external system from a DTO and writes an audit log entry only when something
 * changed. execute loads the current row by id and tenant, and returns false if there is none. It
 * then writes a new entity built from the DTO, saves the multilingual name, reloads the row, and
 * passes the old and reloaded versions to doWriteLog. doWriteLog compares the two as JSON with
 * updateTime excluded, and logs only if they differ.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd.system;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;
import com.zalmevel.workflow.pathdef.externalform.dto.WfpExternalSystemDTO;
import com.zalmevel.workflow.pathdef.externalform.entity.WfpExternalSystemEntity;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 修改外部系统
 */
public class UpdateExternalSystemCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(UpdateExternalSystemCmd.class);

    private WfpExternalSystemDTO systemDTO;

    @Autowired
    private ExternalSystemDao externalSystemDao;

    @Autowired
    private WfpExternalFormUtil externalFormUtil;

    public UpdateExternalSystemCmd(WfpExternalSystemDTO systemDTO, WeaUser user) {
        this.systemDTO = systemDTO;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // The lookup is scoped to the user's tenant; a miss returns false before anything is
        // written.
        WfpExternalSystemEntity oldEntity = externalSystemDao.selectById(systemDTO.getId(), user.getTenantKey());
        if (oldEntity == null) {
            return false;
        }

        // 执行修改
        WfpExternalSystemEntity newEntity = new WfpExternalSystemEntity();
        // Matching properties are copied from the DTO. The id and tenant are then taken from the
        // stored row, so the DTO cannot redirect the update to another id or tenant. updateTime is
        // set to the current date.
        BeanUtils.copyProperties(systemDTO, newEntity);
        newEntity.setId(oldEntity.getId());
        newEntity.setTenantKey(oldEntity.getTenantKey());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        externalSystemDao.updateById(newEntity);

        // 保存多语言信息
        externalFormUtil.handleMultiLang(systemDTO.getSystemNameMultiLang(), newEntity.getId(),
            newEntity.getSystemName(), WfpMultiLangTableFieldConfEnum.wfp_external_system, user);

        // 写入日志
        newEntity = externalSystemDao.selectById(systemDTO.getId(), user.getTenantKey());
        doWriteLog(oldEntity, newEntity, user);

        return true;
    }

    /**
     * The target name is the old name. updateTime is excluded from the comparison, so a save that
     * changes only the timestamp writes no log.
     */
    private void doWriteLog(WfpExternalSystemEntity oldEntity, WfpExternalSystemEntity newEntity, WeaUser user) {

        WfpLogEntity logEntity = new WfpLogEntity();

        // 日志类型
        logEntity.setSmallType(WfpLogSmallType.EXTERNAL_SYSTEM_TYPE);

        // 目标信息
        logEntity.setTargetId(oldEntity.getId() + "");
        logEntity.setTargetName(oldEntity.getSystemName());

        // 操作类型
        logEntity.setOperateType(WfLogOperateType.UPDATE);

        // 设置日志数据
        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);

        // 排除字段
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter(new String[0]);
        filter.getExcludes().add("updateTime");
        // Both entities are serialized with the same filter. Equal strings mean nothing changed,
        // so the method returns before writeLog.
        if (JSONObject.toJSONString(oldEntity, filter, new SerializerFeature[0])
                .equals(JSONObject.toJSONString(newEntity, filter, new SerializerFeature[0]))) {
            // 无变化
            return;
        }

        // 写入日志
        WfpLogCommonUtil.writeLog(logEntity, user);
    }

}
