/*
 * Returns the base info records of every workflow linked to a relate key, limited to the current
 * user's tenant and module. The key is first resolved to workflow ids through the form-relation
 * service for the WEA_FORM type. Only then is the base info table queried by those ids. Records
 * flagged as deleted are kept, but their names get a localized suffix.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

public class GetBaseInfoByRelateKeyCmd extends AbstractCommonCommand<List<WfpBaseInfoEntity>> {
    /**
     * Key passed to the form-relation service; it is not itself a column in the base info query.
     */
    private long relateKey;
    @Resource
    private BaseInfoDao baseInfoDao;


    public GetBaseInfoByRelateKeyCmd(long relateKey, WeaUser user) {
        this.relateKey = relateKey;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpBaseInfoEntity> execute(CommandContext commandContext) {
        FormRelateServiceImpl formRelateService = ServiceUtil.getService(FormRelateServiceImpl.class);

        WfpRelateFormType relateFormtype = WfpRelateFormType.WEA_FORM;
        List<Long> workflowIds = formRelateService.getWorkflowIdsByRelateKey(relateKey, relateFormtype, true, user);
        // With a null or empty id list no query runs, and this branch returns a new empty list
        // rather than null.
        if (workflowIds != null && workflowIds.size() > 0) {
            QueryWrapper<WfpBaseInfoEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("module", ModuleUtil.getModule());
            WorkflowPageUtil.wrapperIn(queryWrapper, "id", workflowIds);
            // Unlike the type-id query, delete_type is not filtered here, so deleted workflows
            // linked to the key are returned too.
            List<WfpBaseInfoEntity> baseInfoList = baseInfoDao.getByCusCondition(null, queryWrapper);

            baseInfoList.forEach(i -> {
                // deleteType 1 marks a deleted record. Its name is changed in place on the
                // returned entity by appending the label text, so a name X becomes X followed by
                // the localized deleted marker.
                if (i.getDeleteType() == 1) {
                    i.setWorkflowName(i.getWorkflowName() + SystemEnv.getHtmlLabelName(73528L, "(已删除)"));
                }
            });

            return baseInfoList;
        }
        return new ArrayList<>();
    }
}
