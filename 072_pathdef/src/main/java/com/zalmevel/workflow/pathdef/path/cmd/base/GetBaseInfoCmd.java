/*
 * Loads one workflow path's base info by id for the current tenant and module. Where the user has
 * a localized name, it replaces the stored one. Ids recognised as public segments return null
 * before any lookup. A missing record is logged and returned as null rather than thrown.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetBaseInfoCmd extends AbstractCommonCommand<WfpBaseInfoEntity> {

    private static final Logger log = LoggerFactory.getLogger(GetBaseInfoCmd.class);

    private long workflowId;

    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;


    public GetBaseInfoCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpBaseInfoEntity execute(CommandContext commandContext) {
        // Callers get null both for public segment ids and for unknown ids, so they must handle
        // null in either case.
        if (WfpPublicFlowUtil.isPublicSegment(workflowId)) {
            return null;
        }
        int module = ModuleUtil.getModule();
        WfpBaseInfoEntity entity = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), module);
        if (entity == null) {
            // 仅记录日志，不向调用方抛出
            try {
                // The exception is created and caught here only to write the id, tenant key and
                // module, with a stack trace, to the error log.
                throw new Exception("路径不存在，路径id:" + workflowId + "租户key:" + user.getTenantKey() + "module:" + module);
            } catch (Exception e) {
                log.error("Exception", e);
            }
        }
        if (entity != null) {
            //流程名称多语言
            String multiLanguageName = workflowPathUtil.getMultiLanguageName(workflowId, user);
            // An empty localized name leaves the stored workflowName as loaded.
            if ("".equals(multiLanguageName)) {
                return entity;
            }
            entity.setWorkflowName(multiLanguageName);
        }
        return entity;
    }
}
