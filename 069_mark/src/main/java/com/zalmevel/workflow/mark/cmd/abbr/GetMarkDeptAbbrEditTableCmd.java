/*
 * Builds an editable table that pairs each department of the tenant with its saved abbreviation
 * for one mark definition and field. execute reads paging, search and key values from params, adds
 * the columns, fetches departments (all of them or by name) and loads the saved abbreviations from
 * DeptAbbrDao once. Each department becomes a row map. When the tenant supports subcompanies, the
 * row also carries its subcompany name and id, and the subcompany search text can drop rows. A
 * saved abbreviation is found by matching its field value to the department id; when none matches,
 * the row gets an empty string.
 */
package com.zalmevel.workflow.mark.cmd.abbr;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.dao.DeptAbbrDao;
import com.zalmevel.workflow.mark.entity.DeptAbbrEntity;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 部门简称管理
 */
public class GetMarkDeptAbbrEditTableCmd extends AbstractCommonCommand<WeaTable> {

    private static Logger logger = LoggerFactory.getLogger(GetMarkDeptAbbrEditTableCmd.class);

    @Autowired
    private DeptAbbrDao deptAbbrDao;

    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;

    public GetMarkDeptAbbrEditTableCmd() {
    }

    /**
     * Keeps the request parameters and acting user that execute reads; neither is checked for null
     * here.
     */
    public GetMarkDeptAbbrEditTableCmd(final Map<String, Object> params, final WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(final CommandContext commandContext) {
        String currentTenantKey = OrgUtil.getCurrentUser().getTenantKey();

        // Paging values default to 1 and 10. They are only set on the table and no rows are sliced
        // off, so every matching department is returned.
        final int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        final int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        long workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        long markDefId = DataTransUtil.getLongValue((String) params.get("markDefId"));
        String showName = (String) params.get("showName");
        String showSubComName = (String) params.get("showSubComName");
        final String fieldId = (String) params.get("fieldId");

        final WeaTable editTableEntity = new WeaTable();
        List<WeaTableColumn> columns = editTableEntity.getColumns();
        // Column titles come from label lookups in the current user's language, with the given
        // Chinese text passed as the default.
        String depName =
            SystemEnv.getHtmlLabelName(84679, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "部门名称");
        columns.add(new WeaTableColumn(depName, "showName", "30%"));
        // The subcompany column and the name map exist only when the current tenant supports
        // subcompanies. With support the widths are 30%, 30% and 40%; without it they are only 30%
        // and 40%.
        boolean isSubCompany = OrgConfig.getSubCompService().isSubCompanySupport(currentTenantKey);
        Map<String, String> subComMap = new HashMap<>();
        if (isSubCompany) {
            String subComName =
                SystemEnv.getHtmlLabelName(102020, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "分部名称");
            columns.add(new WeaTableColumn(subComName, "showSubComName", "30%"));
            List<WeaSubCompany> subCompList =
                OrgConfig.getSubCompService().getSubListByTenantKey(user.getTenantKey());
            for (WeaSubCompany weaSubCompany : subCompList) {
                // Keys are the subcompany id as a string, e.g. id 12 is stored under "12", so the
                // row loop can look up a name with the same string form.
                subComMap.put(weaSubCompany.getSubCompanyId() + "", weaSubCompany.getSubCompanyName());
            }
        }

        String abbName =
            SystemEnv.getHtmlLabelName(104403, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "简称设置");
        columns.add(new WeaTableColumn(abbName, "abbr", "40%"));

        editTableEntity.setColumns(columns);

        List<WeaDepartMent> departMentList = new ArrayList<>();

        // A null or empty search name lists every department of the tenant; otherwise the
        // department service does the name search.
        if (StringUtils.isEmpty(showName)) {
            departMentList = OrgConfig.getDepService().getDeptListByTenantKey(user.getTenantKey());
        } else {
            departMentList = OrgConfig.getDepService().getDeptListByName(showName, user.getTenantKey());
        }
        // Loaded once for this mark definition, field and tenant; each row then scans this list.
        List<DeptAbbrEntity> deptAbbrEntities =
            deptAbbrDao.getDeptAbbrByMarkDefIdAndFieldId(markDefId, fieldId, user.getTenantKey());

        List<Map<String, Object>> dataMapList = new ArrayList<>();
        if (departMentList.size() > 0) {
            Map<String, Object> data;
            for (WeaDepartMent departMent : departMentList) {
                data = new HashMap<>();
                data.put("markDefId", markDefId + "");
                data.put("fieldId", fieldId);
                data.put("fieldValue", departMent.getDepartMentId() + "");
                if (isSubCompany) {
                    Long subCompanyId = departMent.getSubCompanyId();
                    // A null subcompany id looks up the key "null", which no entry built above
                    // has, so its name comes back null.
                    String subCompanyName = subComMap.get(subCompanyId + "");
                    // With no subcompany search text every department is kept. With text, only
                    // departments whose subcompany name contains it stay, e.g. "East" keeps a
                    // department under "East Branch" and skips one under "West Branch" or one with
                    // no known subcompany.
                    if (StringUtils.isEmpty(showSubComName)) {
                        data.put("showSubComName", subCompanyName);
                        // A null subcompany id is sent as the text "-1L" rather than left out.
                        data.put("showSubComId", subCompanyId ==null ? "-1L": subCompanyId+"");
                    } else {
                        if (subCompanyName != null && subCompanyName.indexOf(showSubComName) != -1) {
                            data.put("showSubComName", subCompanyName);
                            data.put("showSubComId", subCompanyId ==null ? "-1L": subCompanyId+"");
                        }else{
                            continue;
                        }
                    }

                }

                data.put("showName", departMent.getDepartMentName());

                data.put("abbr", "");
                // Takes the first saved entry whose field value equals the department id; if none
                // matches, the empty abbreviation set just above stays.
                Optional<DeptAbbrEntity> firstDeptAbbr = deptAbbrEntities
                    .stream().filter(item -> item.getFieldValue() == departMent.getDepartMentId()).findFirst();
                if (firstDeptAbbr.isPresent()) {
                    data.put("abbr", firstDeptAbbr.get().getAbbr());
                }
                dataMapList.add(data);
            }
        }
        editTableEntity.setData(dataMapList);
        editTableEntity.setCurrent(current);
        editTableEntity.setPageSize(pageSize);
        // Total is the number of rows kept, counted after the subcompany filter skips any rows.
        editTableEntity.setTotal(dataMapList.size());

        return editTableEntity;
    }
}
