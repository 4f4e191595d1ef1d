/*
 * Saves the permission scope of one workflow for one permission type, then writes an audit log of
 * the old and new values. execute looks up the stored record by workflow id, type and tenant. With
 * no record, it stores the scope through MultiOrgUtil to get a foreign key and inserts a new
 * record. Otherwise it adds or updates the scope under a key and updates the record. It then reads
 * the record back and hands its id, the earlier scope names and both include-subdepartment flags
 * to doWriteLog, which also reads the fields set in the constructor.
 */
package com.zalmevel.workflow.pathdef.path.cmd.auth;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;
import com.zalmevel.workflow.pathdef.path.dao.auth.AuthInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存工作流权限设置的命令
 */
public class UpdateAuthInfoCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Caller's settings. Its foreign key decides whether scope data is added or updated, and its
     * update time is overwritten before saving.
     */
    private WfpAuthEntity wfpAuthEntity;
    @Autowired
    private AuthInfoDao authInfoDao;

    private MultiOrgSceneEnum scene;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    /**
     * Scope entries as maps. doWriteLog logs each one's "name", or its "content" when the name is
     * empty.
     */
    private List<Map<String, Object>> multilOrgData;


    public UpdateAuthInfoCmd(WfpAuthEntity wfpAuthEntity, List<Map<String, Object>> multilOrgData, MultiOrgSceneEnum scene, WeaUser user) {

        this.wfpAuthEntity = wfpAuthEntity;
        this.multilOrgData = multilOrgData;
        this.scene = scene;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Missing input returns false before anything is read or written.
        if (wfpAuthEntity == null || multilOrgData == null || scene == null) {
            return false;
        }
        WfpAuthEntity oldEntity = authInfoDao.selectByWorkflowId(wfpAuthEntity.getWorkflowId(), wfpAuthEntity.getAuthType(), user.getTenantKey());
        //旧数据列表
        List<BrowserDataDto> oldData = new ArrayList<>();
        //旧包含下级部门值
        int oldContainSubDept = 1;
        // First save for this workflow and type. The flag is forced to 1 whatever the caller sent,
        // and since oldData stays empty and oldContainSubDept stays 1, the log shows an empty old
        // list and "yes".
        if (oldEntity == null) {
            // 先把范围数据存入多组织表中，然后得到外键foreignKey
            long foreignKey = multiOrgUtil.addData(multilOrgData, scene, user);
            //数据库中不存在 须插入一条数据
            WfpAuthEntity newEntity = new WfpAuthEntity();
            newEntity.setId(IdGenerator.generate());
            newEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
            newEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
            newEntity.setDeleteType(0);
            newEntity.setTenantKey(user.getTenantKey());
            // 默认值为1 包含下级部门
            newEntity.setContainSubDept(1);
            newEntity.setWorkflowId(wfpAuthEntity.getWorkflowId());
            newEntity.setAuthType(wfpAuthEntity.getAuthType());
            newEntity.setForeignKey(foreignKey);
            authInfoDao.insert(newEntity);
        } else {
            oldContainSubDept = oldEntity.getContainSubDept();
            // With no positive key but some scope entries, a fresh scope set is created and its
            // key is attached, so the old list in the log stays empty.
            if(wfpAuthEntity.getForeignKey() <= 0 && multilOrgData.size() > 0){
                long foreignKey = multiOrgUtil.addData(multilOrgData, scene, user);
                wfpAuthEntity.setForeignKey(foreignKey);
            }else{
                // 查询oldData的值，用于日志记录
                oldData = multiOrgUtil.getData(wfpAuthEntity.getForeignKey(), user);
                multiOrgUtil.updateData(wfpAuthEntity.getForeignKey(), multilOrgData, scene, user);
            }
            //数据库中已存在 直接更新即可
            wfpAuthEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
            authInfoDao.updateByWorkflowId(wfpAuthEntity);
        }
        // Read back so that both branches log the stored record's id.
        WfpAuthEntity newEntity = authInfoDao.selectByWorkflowId(wfpAuthEntity.getWorkflowId(), wfpAuthEntity.getAuthType(), user.getTenantKey());
        // A new record logs its stored flag, which is 1. An update logs the caller's flag, which
        // may be -1 and is resolved in doWriteLog.
        doWriteLog(newEntity.getId(), oldData, oldEntity == null ? newEntity.getContainSubDept() : wfpAuthEntity.getContainSubDept(), oldContainSubDept);
        return true;
    }

    /**
     * Builds an UPDATE log entry. The type label is the target name and also the key for the scope
     * name list, next to a localized yes/no for the subdepartment flag.
     */
    private void doWriteLog(long targetId, List<BrowserDataDto> oldData, int newContainSubDept, int oldContainSubDept) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_AUTH_SET);
        WfpAuthTypeEnum authType = wfpAuthEntity.getAuthType();
        String containSubDept = SystemEnv.getHtmlLabelName(74145L, user.getLanguageId(), "是否包含下级部门");
        String targetName = SystemEnv.getHtmlLabelName(74338L, user.getLanguageId(), "权限");
        // PATH, STATISTICS and OUTPUT get their own label; any other type keeps the generic "权限"
        // label.
        switch (authType) {
            case PATH:
                targetName = SystemEnv.getHtmlLabelName(68171L, user.getLanguageId(), "审批流维护权限");
                break;
            case STATISTICS:
                targetName = SystemEnv.getHtmlLabelName(56367L, user.getLanguageId(), "统计权限");
                break;
            case OUTPUT:
                targetName = SystemEnv.getHtmlLabelName(56368L, user.getLanguageId(), "统计数据导出权限");
                break;
            default:
                break;
        }
        logEntity.setTargetId(targetId + "");
        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOperatedesc(targetName);
        Map<String, Object> oldValues = new HashMap<>();
        List<String> oldList = new ArrayList<>();
        for (BrowserDataDto dto : oldData) {
            oldList.add(dto.getName());
        }
        oldValues.put(targetName, oldList);
        // Only 1 is shown as "yes"; every other value is shown as "no".
        if (oldContainSubDept == 1) {
            oldValues.put(containSubDept, SystemEnv.getHtmlLabelName(58951L, user.getLanguageId(), "是"));
        } else {
            oldValues.put(containSubDept, SystemEnv.getHtmlLabelName(58950L, user.getLanguageId(), "否"));
        }
        logEntity.setOldValues(oldValues);

        Map<String, Object> newValues = new HashMap<>();
        List<String> newList = new ArrayList<>();
        for (Map<String,Object> map : multilOrgData) {
            String name = DataTransUtil.null2String(map.get("name"));
            if("".equals(name)){
                name = DataTransUtil.null2String(map.get("content"));
            }
            newList.add(name);
        }
        newValues.put(targetName, newList);
        // -1 means unchanged. For example, old 0 and new -1 gives 0, which logs "no".
        newContainSubDept = newContainSubDept == -1 ? oldContainSubDept : newContainSubDept;
        if (newContainSubDept == 1) {
            newValues.put(containSubDept, SystemEnv.getHtmlLabelName(58951L, user.getLanguageId(), "是"));
        } else {
            newValues.put(containSubDept, SystemEnv.getHtmlLabelName(58950L, user.getLanguageId(), "否"));
        }
        logEntity.setNewValues(newValues);
        WfpLogUtil.writeLog(logEntity, user);
    }

}
