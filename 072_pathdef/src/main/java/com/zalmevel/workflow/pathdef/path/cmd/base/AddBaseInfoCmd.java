/*
 * Creates a new approval path record from a caller-supplied entity, stores it, writes an
 * add-operation log entry, and returns the stored record. execute fills in ids, owner, tenant,
 * module, timestamps and version defaults, then inserts through BaseInfoDao and reads the row
 * back. doWriteLog then fills display names on that re-read entity (type, organization, help
 * document, creator, version). Because the same object is logged and returned, callers also
 * receive those display names.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.costant.enums.HrmBrowserTypeEnums;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.util.HrmBrowserDataFormat;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AddBaseInfoCmd extends AbstractCommonCommand<WfpBaseInfoEntity> {

    private static Logger log = LoggerFactory.getLogger(AddBaseInfoCmd.class);

    /**
     * The caller's entity is changed in place by execute, and doWriteLog later reads its workflow
     * name for the log target name.
     */
    private WfpBaseInfoEntity wfpBaseInfoEntity;

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private TypeInfoDao typeInfoDao;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    public AddBaseInfoCmd(WfpBaseInfoEntity wfpBaseInfoEntity, WeaUser user){
        this.wfpBaseInfoEntity = wfpBaseInfoEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpBaseInfoEntity execute(CommandContext commandContext) {
        // A null entity ends the command at once: nothing is inserted or logged, and null is
        // returned.
        if (this.wfpBaseInfoEntity == null){
            return null;
        }
        // One generated id serves as the record id, the active workflow id and the fixed version
        // id, so a new path is its own first active version.
        long workflowId = IdGenerator.generate();
        this.wfpBaseInfoEntity.setId(workflowId);
        this.wfpBaseInfoEntity.setCreator(user.getUserId());
        this.wfpBaseInfoEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        this.wfpBaseInfoEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        this.wfpBaseInfoEntity.setDeleteType(0);
        this.wfpBaseInfoEntity.setTenantKey(user.getTenantKey());
        this.wfpBaseInfoEntity.setModule(ModuleUtil.getModule());
        this.wfpBaseInfoEntity.setVersionId(1);
        this.wfpBaseInfoEntity.setActiveWfId(workflowId);
        this.wfpBaseInfoEntity.setFixedVersionId(workflowId);

        if (this.wfpBaseInfoEntity.getBelongType() == null){
            this.wfpBaseInfoEntity.setBelongType(WfpBelongType.COMPANY);
        }
        // Personal paths default to free flow and are placed after the user's current entries. For
        // example, a stored maximum order id of 3.0 gives 4.0. Company paths keep whatever order
        // id the caller set.
        if (this.wfpBaseInfoEntity.getBelongType() == WfpBelongType.PERSONAL){
            this.wfpBaseInfoEntity.setIsFree(1);//默认自由流程
            float maxOrderIdByUserIdAndTypeId = this.baseInfoDao.getMaxOrderIdByUserIdAndTypeId(this.wfpBaseInfoEntity.getBelongType().getCode(), user.getUserId(), user.getTenantKey(), ModuleUtil.getModule());
            this.wfpBaseInfoEntity.setOrderId(maxOrderIdByUserIdAndTypeId+1);
        }
        this.baseInfoDao.addBaseInfo(this.wfpBaseInfoEntity);
        // The row is read back by id, tenant and module so the log and the return value reflect
        // what was actually stored.
        WfpBaseInfoEntity newEntity = this.baseInfoDao.getBaseInfo(workflowId, this.wfpBaseInfoEntity.getTenantKey(),this.wfpBaseInfoEntity.getModule());
        this.doWriteLog(newEntity);
        return newEntity;
    }

    private void doWriteLog(WfpBaseInfoEntity newEntity){
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_ADD);
        logEntity.setTargetId(newEntity.getId() +"");

        //流程名称取最初的值
        logEntity.setTargetName(this.wfpBaseInfoEntity.getWorkflowName()+"");
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(79579, user.getLanguageId(), "添加审批流"));
        // A type id of zero or less gets a localized label for "other". A known type gets its
        // stored name. An id with no stored type falls back to the id itself as text.
        if (newEntity.getWorkflowType() <= 0){
            //类型
            newEntity.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634, user.getLanguageId(), "其它"));
        }else {
            WfpTypeInfoEntity typeInfo = this.typeInfoDao.getTypeInfo(newEntity.getWorkflowType(), user.getTenantKey(), ModuleUtil.getModule());
            if (typeInfo != null){
                newEntity.setWorkflowTypeName(typeInfo.getTypeName());
            }else {
                newEntity.setWorkflowTypeName(newEntity.getWorkflowType()+"");
            }
        }
        //生效部门取值
        if(newEntity.getSubCompanyId() > 0) {
            List<BrowserDataDto> format = HrmBrowserDataFormat.format(HrmBrowserTypeEnums.ORGANIZATION, Arrays.asList(newEntity.getSubCompanyId()), user.getTenantKey());
            if(format.size() > 0) {
                newEntity.setSubCompanyName(format.get(0).getName());
            }
        }
        //获取文档浏览按钮回写

        if (newEntity.getHelpDoc() > 0L) {
            // A failure to resolve the help document name is only logged at info level, so the log
            // entry is still written and the entity still returned.
            try {
                this.workflowPathUtil.setHelpDocName(newEntity, user);
            } catch (Exception e) {
                log.info("BAddBaseInfoCmd记录日志，获取文档浏览按钮回写异常，docId："+newEntity.getHelpDoc()+"==异常:"+e.toString());
            }
        }
        newEntity.setCreatorName(user.getUserName());
        int versionId = newEntity.getVersionId();
        // A non-positive version falls back to 1, so the label is at least "V1"; a stored version
        // 1 also yields "V1".
        if (versionId <= 0){
            versionId = 1;
        }
        newEntity.setVersionName("V"+versionId);
        logEntity.setNewValues(newEntity);
        WfpLogUtil.writeLog(logEntity);
    }
}
