/*
 * Deletes one workflow base record and then cleans up around it. execute first calls the DAO
 * delete with the current date, the user id, the tenant and the module. It then clears the version
 * cache and the base-info cache for that id, writes an operation log, and sends a
 * delete-to-recycle message for the id. doWriteLog fills the held oldEntity in place with display
 * names before storing it as the log's old values, so running the command changes the entity
 * passed to the constructor.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.mq.baseinfo.WfBaseInfoDeleteTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除工作流
 */
public class DeleteBaseInfoCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(DeleteBaseInfoCmd.class);

    /**
     * Record being deleted. execute reads its id without a null check, so it must be non-null.
     * doWriteLog adds name fields to it before logging it.
     */
    private WfpBaseInfoEntity oldEntity;

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private TypeInfoDao typeInfoDao;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    @Autowired
    private WfGlobalUtil wfGlobalUtil;

    public DeleteBaseInfoCmd(WfpBaseInfoEntity oldEntity, WeaUser user) {
        this.oldEntity = oldEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long workflowId = this.oldEntity.getId();

        // The DAO result is returned as is. The cache clearing, the log and the message below run
        // whether it is true or false.
        boolean result = baseInfoDao.deleteBaseInfo(DateTimeUtil.getCurrentDate(),user.getUserId(),workflowId, user.getTenantKey(), ModuleUtil.getModule(), DateTimeUtil.getCurrentDate());

        // 清除缓存
        wfGlobalUtil.cleanVersionCache(workflowId,user);
        comInfoUtil.removeWfpBaseCacheById(workflowId);
        doWriteLog();

        List<Long> deleteIds = new ArrayList<>();
        deleteIds.add(workflowId);
        // The message call takes a list, so the single id is wrapped in one; deleting id 42 sends
        // [42].
        workflowPathUtil.sendDeleteTypeMsg(deleteIds, WfBaseInfoDeleteTypeEnum.DELETE_TO_RECYCLE, user);

        return result;
    }

    private void doWriteLog() {
        if (this.oldEntity != null) {
            WfpLogEntity logEntity = new WfpLogEntity();
            logEntity.setSmallType(WfpLogSmallType.PATH);

            logEntity.setTargetId(this.oldEntity.getId() + "");
            // A version of zero or below is shown as 1. So versionId 0 gives a target name ending
            // in "V1)" and the version name "V1" set further down.
            int versionId = oldEntity.getVersionId() <= 0 ? 1 : oldEntity.getVersionId();
            String targetName = oldEntity.getWorkflowName() + "(" + SystemEnv.getHtmlLabelName(56120, "历史版本") + "V" + versionId + ")";
            logEntity.setTargetName(targetName);

            logEntity.setOperateType(WfLogOperateType.DELETE_TO_RECYCLE);
            // The log's operation type is delete-to-recycle, the same kind as the message sent
            // from execute.
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(184611, "删除审批流"));

            // 特殊字段
            if (oldEntity.getWorkflowType() <= 0) {
                // A type id of 0 or below gets a localized label in the user's language. Otherwise
                // the type is looked up by tenant and module. When that lookup finds nothing, the
                // raw type id is written as text, for example "17".
                oldEntity.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634, user.getLanguageId(), "其它"));
            } else {
                WfpTypeInfoEntity typeInfo = typeInfoDao.getTypeInfo(oldEntity.getWorkflowType(), user.getTenantKey(), ModuleUtil.getModule());
                if (typeInfo != null) {
                    oldEntity.setWorkflowTypeName(typeInfo.getTypeName());
                } else {
                    oldEntity.setWorkflowTypeName(oldEntity.getWorkflowType() + "");
                }
            }

            // 所属组织机构
            if (oldEntity.getSubCompanyId() > 0) {
                // Only an organization id above zero is resolved, and the name of the first
                // returned entry is used. An empty result leaves the name unset.
                List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(oldEntity.getSubCompanyId()), user.getTenantKey());
                if (format.size() > 0) {
                    oldEntity.setSubCompanyName(format.get(0).getName());
                }
            }

            // 流程帮助
            if (oldEntity.getHelpDoc() > 0) {
                // A failure while resolving the help document name is logged at info level and
                // swallowed, so the delete log is still written.
                try {
                    workflowPathUtil.setHelpDocName(oldEntity,user);
                } catch (Exception e) {
                    log.info("DeleteBaseInfoCmd记录日志，获取文档浏览按钮回写异常，docId：" + oldEntity.getHelpDoc() + "==异常:" + e.toString());
                }
            }

            // 创建人
            oldEntity.setCreatorName(OrgUtil.getUser(oldEntity.getCreator()).getUserName());

            // Uses the same adjusted versionId as the target name, so the two always agree.
            oldEntity.setVersionName("V" + versionId);

            logEntity.setOldValues(oldEntity);
            // The new values are an empty entity, so the log shows each field going from its old
            // value to that of a fresh WfpBaseInfoEntity.
            logEntity.setNewValues(new WfpBaseInfoEntity());
            WfpLogUtil.writeLog(logEntity, user);
        }
    }

}
