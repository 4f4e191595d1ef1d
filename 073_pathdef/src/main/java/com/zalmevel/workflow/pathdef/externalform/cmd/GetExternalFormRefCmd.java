/*
 * Lists, as a paged table, the workflows that reference one external form. The constructor keeps
 * the request params and reads formId from them. execute returns null when formId is not positive.
 * Otherwise it builds name and description columns, queries one page of referencing rows through a
 * wrapper from WfpExternalFormUtil with an optional name filter, and adds template, version or
 * deleted markers to each workflow name. The total count is read from the Page object after the
 * DAO query fills it.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Description: 外部表单被引用的工作流列表</p>
 */
public class GetExternalFormRefCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {
    private long formId;
    @Autowired
    private ExternalFormDao externalFormDao;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    @Autowired
    private WfpExternalFormUtil externalFormUtil;

    public BizLogContext getLogContext() {
        return null;
    }

    public GetExternalFormRefCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        // formId is parsed once here; execute treats any value that is not positive as having no
        // result.
        this.formId = DataTransUtil.getLongValue(params.get("formId"));
        this.user = user;
    }

    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        if(this.formId <= 0) {
            return null;
        }
        WeaTable<Map<String, Object>> weaTable = new WeaTable<Map<String, Object>>();
        weaTable.setPageUid("external_form_ref");
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55572L,"工作流名称" ), "workflowName", "50%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55629L,"工作流描述" ), "workflowDesc", "50%"));
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        // Display data stays an empty list; rows are delivered through setData.
        weaTable.setDisplayData(new ArrayList<>());
        List<Map<String, Object>> datas = new ArrayList<>();
        // The second argument is the fallback, so paging defaults to page 1 with 10 rows.
        int current = Util.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        // The DAO fills this Page during selectFormRef, which is why page.getTotal() is only read
        // afterwards.
        Page<Map<String,Object>> page = new Page(current,pageSize);
        QueryWrapper<Map<String,Object>> queryWrapper = this.externalFormUtil.getRefQueryWrapper(Arrays.asList(this.formId),this.user);
        String name = DataTransUtil.null2String(params.get("workflowName"));
        // The like filter on a.workflowname is added only for a non-empty name, so an empty name
        // returns every referencing workflow.
        if(!name.isEmpty()) {
            queryWrapper.like("a.workflowname",name);
        }
        List<Map<String,Object>> entityList = this.externalFormDao.selectFormRef(page,queryWrapper);
        for(Map<String,Object> entity : entityList) {
            Map<String,Object> item = new HashMap<>();
            long workflowId = DataTransUtil.getLongValue(entity.get("id"));
            item.put("id",workflowId + "");
            String workflowName = DataTransUtil.null2String(entity.get("workflowname"));
            int status = DataTransUtil.getIntValue(DataTransUtil.null2String(entity.get("status")));
            // status
            if(status == WfpBaseStatus.TEMPLATE.getCode()) {
                workflowName = workflowName + "(" + SystemEnv.getHtmlLabelName(173500L,"模板") + ")";
            }else {
                // version
                List<Long> allVersionWfId = this.workflowNewVersionUtil.getAllVersionWfId(workflowId,this.user);
                // The version suffix is added only when the workflow has any version ids, and a
                // versionid of zero or less is shown as v1. For example, versionid 0 gives
                // "Name(v1)".
                if(allVersionWfId.size() > 0) {
                    int versionid = DataTransUtil.getIntValue(DataTransUtil.null2String(entity.get("versionid")));
                    if(versionid <= 0) {
                        versionid = 1;
                    }
                    workflowName = workflowName + "(v" + versionid + ")";
                }
                int deleteType = DataTransUtil.getIntValue(DataTransUtil.null2String(entity.get("delete_type")));
                // The deleted marker is added after any version suffix, for example
                // "Name(v2)(deleted label)".
                if(BoolTransUtil.toBool(deleteType)) {
                    workflowName = workflowName + "(" + SystemEnv.getHtmlLabelName(61087L, "已删除") + ")";
                }
            }
            item.put("workflowName",workflowName);
            item.put("workflowDesc",DataTransUtil.null2String(entity.get("workflowdesc")));
            datas.add(item);
            // One empty operation list and one checkbox permission are added per row, keeping both
            // lists index-aligned with datas.
            allOperatesPermission.add(new ArrayList<>());
            checkBoxPermission.add(new Permission(true, false));
        }
        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(page.getTotal());
        weaTable.setData(datas);
        return weaTable;
    }
}
