/*
 * Grants an authorization scope of one type on a workflow. The chosen organization entries are
 * stored through MultiOrgUtil and linked to a WfpAuthEntity row by its foreign key. For an
 * existing row, a missing group is created and its key saved, or the entries are appended to the
 * current group. With no row, a new group and a new auth row are created. The row is then re-read
 * and logged.
 */
package com.zalmevel.workflow.pathdef.path.cmd.auth;

import com.zalmevel.common.distribution.genid.IdGenerator;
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

public class AddAuthInfoCmd extends AbstractCommonCommand<Boolean>{

    private long workflowId;
    private WfpAuthTypeEnum authType;
    private MultiOrgSceneEnum scene;
    @Autowired
    private AuthInfoDao authInfoDao;
    @Autowired
    private MultiOrgUtil multiOrgUtil;
    /**
     * Copied only onto a newly inserted auth row; when a row already exists, its containSubDept is
     * left as it was.
     */
    private int containSubDept;

    /**
     * Each map describes one organization entry; doWriteLog reads its "name" key and falls back to
     * "content".
     */
    private List<Map<String, Object>> multilOrgData;

    public AddAuthInfoCmd(long workflowId, WfpAuthTypeEnum authType, MultiOrgSceneEnum scene, List<Map<String, Object>> multilOrgData, WeaUser user, int containSubDept) {
        this.workflowId = workflowId;
        this.authType = authType;
        this.scene = scene;
        this.multilOrgData = multilOrgData;
        this.user = user;
        this.containSubDept = containSubDept;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Rejects a non-positive workflow id, a missing type or scene, and a null or empty list by
        // returning false before any storage is touched.
        if(workflowId <= 0 || authType == null || scene == null || multilOrgData == null || multilOrgData.size() == 0){
            return false;
        }

        WfpAuthEntity oldEntity = authInfoDao.selectByWorkflowId(workflowId, authType, user.getTenantKey());
        if (oldEntity != null) {
            // A foreign key of zero or less means the row has no multi-org group yet, so a new
            // group is created and its key is saved on the row.
            if (oldEntity.getForeignKey() <= 0) {
                long newKey = multiOrgUtil.addData(multilOrgData, scene, user);
                oldEntity.setForeignKey(newKey);
                authInfoDao.updateByWorkflowId(oldEntity);
            }else{
                // The existing group's key is reused and the entries are added to it; the auth row
                // itself is not updated in this branch.
                multiOrgUtil.addData(oldEntity.getForeignKey(), multilOrgData, scene, user);
            }
        }else {
            long foreignKey = multiOrgUtil.addData(multilOrgData, scene, user);
            WfpAuthEntity wfpAuthEntity = new WfpAuthEntity();
            wfpAuthEntity.setId(IdGenerator.generate());
            wfpAuthEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
            wfpAuthEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
            wfpAuthEntity.setDeleteType(0);
            wfpAuthEntity.setTenantKey(user.getTenantKey());
            wfpAuthEntity.setContainSubDept(containSubDept);
            wfpAuthEntity.setWorkflowId(workflowId);
            wfpAuthEntity.setAuthType(authType);
            wfpAuthEntity.setForeignKey(foreignKey);
            authInfoDao.insert(wfpAuthEntity);
        }
        // Re-read after the write so the log gets the stored row's id in every branch, including
        // the id generated for a new row.
        WfpAuthEntity newEntity = authInfoDao.selectByWorkflowId(workflowId, authType, user.getTenantKey());
        doWriteLog(newEntity);
        return true;
    }

    /**
     * Logs an ADD for the auth row. The target name starts as a generic localized label and is
     * replaced by a type-specific one for PATH, STATISTICS and OUTPUT; any other type keeps the
     * generic label. The logged new value maps that label to the entry names sent in this call
     * only, not to the whole group.
     */
    private void doWriteLog(WfpAuthEntity newEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_AUTH_SET);

        WfpAuthTypeEnum authType = newEntity.getAuthType();
        String targetName = SystemEnv.getHtmlLabelName(74338L, user.getLanguageId(), "权限");
        switch (authType){
            case PATH:
                targetName = SystemEnv.getHtmlLabelName(68171L, user.getLanguageId(), "审批流维护权限");
                break;
            case STATISTICS:
                targetName = SystemEnv.getHtmlLabelName(56367L, user.getLanguageId(), "统计权限");
                break;
            case OUTPUT:
                targetName = SystemEnv.getHtmlLabelName(56368L, user.getLanguageId(), "统计数据导出权限");
                break;
        }

        logEntity.setTargetId(newEntity.getId() + "");
        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setOperatedesc(targetName);
        Map<String, Object> logValues = new HashMap<>();
        List<String> newList = new ArrayList<>();
        for(Map<String, Object> map : multilOrgData){
            String name = DataTransUtil.null2String(map.get("name"));
            // When name comes out as an empty string, content is logged instead.
            if("".equals(name)){
                name = DataTransUtil.null2String(map.get("content"));
            }
            newList.add(name);
        }
        logValues.put(targetName, newList);
        logEntity.setNewValues(logValues);
        WfpLogUtil.writeLog(logEntity, user);
    }
}
