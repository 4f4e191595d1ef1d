/*
 * Overrides the bridge's field-linkage queries with methods that ignore their arguments. The paged
 * query, the full query and the custom SQL filter all return null rather than an empty page, list
 * or string, so callers must check for null.
 */
package com.zalmevel.workflow.application.form.service.impl;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.workflowfunction.WorkflowBridgeFdLinkageApiServiceImpl;

import java.util.List;
import java.util.Map;

@Deprecated
public class WfBaseFdLinkageApiServiceImpl extends WorkflowBridgeFdLinkageApiServiceImpl {

    /**
     * Returns null and leaves the passed page object unfilled.
     */
    @Override
    public Page<FdLinkage> fullPageQueryByParam(FdLinkageDto param, Page<FdLinkage> page, SimpleEmployee employee){
        return null;
    }

    @Deprecated
    public String filterFormLayoutCustomSql(Map<String, Object> customParam){
        return null;
    }

    @Override
    public List<FdLinkage> fullQueryByParam(FdLinkageDto param, SimpleEmployee employee){
        return null;
    }
}
