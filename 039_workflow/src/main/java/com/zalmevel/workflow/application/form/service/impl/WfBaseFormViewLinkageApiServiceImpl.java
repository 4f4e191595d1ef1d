/*
 * Overrides the bridge's form view-linkage queries so that both the paged query and the full list
 * query return null. The parameters, page and employee are ignored.
 */
package com.zalmevel.workflow.application.form.service.impl;

import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.workflowfunction.WorkflowBridgeFormViewLinkageApiServiceImpl;

import java.util.List;

/**
 * 表单视图联动功能默认实现
 *
 */
@Deprecated
public class WfBaseFormViewLinkageApiServiceImpl extends WorkflowBridgeFormViewLinkageApiServiceImpl {

    /**
     * The passed page object is not filled, and the caller gets null rather than a page.
     */
    @Override
    public Page<FormViewLinkage> pageViewLinkageByParam(FdViewLinkageParam param, SimpleEmployee employee,Page<FormViewLinkage> page){
        return null;
    }

    @Override
    public List<FormViewLinkage> listFullViewLinkageList(FdViewLinkageParam param, SimpleEmployee employee){
        return null;
    }
}
