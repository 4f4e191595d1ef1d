/*
 * Builds an editable table that lists the tenant's subcompanies, all of them or searched by name,
 * beside their saved abbreviations for one mark definition and field. execute first derives the
 * subcompany field type from fieldId, then adds the columns, fetches the subcompanies and loads
 * the saved abbreviations from SubComAbbrDao by mark definition, type and field id. Each
 * subcompany becomes a row with its id as field value, its name, the type and its abbreviation.
 * The abbreviation is an empty string when nothing is saved.
 */
package com.zalmevel.workflow.mark.cmd.abbr;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.constant.MarkSystemFieldTypeEnum;
import com.zalmevel.workflow.mark.dao.SubComAbbrDao;
import com.zalmevel.workflow.mark.entity.SubComAbbrEntity;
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
 * 分部简称设置
 */
public class GetMarkSubComAbbrEditTableCmd extends AbstractCommonCommand<WeaTable> {

    private static Logger logger = LoggerFactory.getLogger(GetMarkSubComAbbrEditTableCmd.class);

    @Autowired
    private SubComAbbrDao subComAbbrDao;

    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;

    /**
     * Leaves params and user unset; execute reads both, so this form needs them set before execute
     * runs.
     */
    public GetMarkSubComAbbrEditTableCmd() {
    }

    public GetMarkSubComAbbrEditTableCmd(final Map<String, Object> params, final WeaUser user) {
        // Keeps the request parameters and acting user; neither is checked for null here.
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    // 分部字段类型，上级分部字段或以 _1 结尾的字段为 1
    private int subComType = 0;

    @Override
    public WeaTable execute(final CommandContext commandContext) {
        String currentTenantKey = OrgUtil.getCurrentUser().getTenantKey();

        final int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        final int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        long workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        long markDefId = DataTransUtil.getLongValue((String) params.get("markDefId"));
        String showName = (String) params.get("showName");

        String fieldId = (String) params.get("fieldId");
        // A fieldId equal to APPROVALSPURIORSUBDEPARTMENT's value, compared as a string, sets type
        // 1 and keeps fieldId unchanged. A null fieldId fails both tests and leaves the type as it
        // was. The type is only ever raised to 1 here and never set back to 0.
        if (String.valueOf(MarkSystemFieldTypeEnum.APPROVALSPURIORSUBDEPARTMENT.getValue()).equals(fieldId)) {
            subComType = 1;
        } else if (!StringUtils.isEmpty(fieldId) && fieldId.endsWith("_1")) {
            // Strips the suffix, e.g. "5001_1" becomes "5001" with type 1, and the stripped id is
            // used for the lookup and in every row.
            fieldId = fieldId.replace("_1", "");
            subComType = 1;
        }

        final WeaTable editTableEntity = new WeaTable();
        List<WeaTableColumn> columns = editTableEntity.getColumns();
        String subComName =
            SystemEnv.getHtmlLabelName(102020, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "分部名称");
        columns.add(new WeaTableColumn(subComName, "showName", "40%"));
        String abbName =
            SystemEnv.getHtmlLabelName(104403, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "简称设置");
        columns.add(new WeaTableColumn(abbName, "abbr", "60%"));
        editTableEntity.setColumns(columns);

        List<WeaSubCompany> subList = new ArrayList<>();

        // A null or empty search name lists every subcompany of the tenant; otherwise the
        // subcompany service does the name search.
        if (StringUtils.isEmpty(showName)) {
            subList = OrgConfig.getSubCompService().getSubListByTenantKey(user.getTenantKey());
        } else {
            subList = OrgConfig.getSubCompService().getSubListByName(showName, user.getTenantKey());
        }
        // Both the stripped field id and the type are passed to the lookup, together with the mark
        // definition and tenant.
        List<SubComAbbrEntity> subComAbbrEntities =
            subComAbbrDao.getSubComAbbrByMarkDefIdAndFieldId(markDefId, subComType, fieldId, user.getTenantKey());
        List<Map<String, Object>> dataMapList = new ArrayList<>();
        if (subList.size() > 0) {
            Map<String, Object> data;
            for (WeaSubCompany subCompany : subList) {
                data = new HashMap<>();
                data.put("markDefId", markDefId + "");
                data.put("fieldId", fieldId);
                data.put("fieldValue", subCompany.getSubCompanyId() + "");
                // String concatenation turns a null subcompany name into the text "null".
                data.put("showName", subCompany.getSubCompanyName() + "");

                data.put("abbr", "");
                // Takes the first saved entry whose field value equals the subcompany id; without
                // a match the empty abbreviation set above stays.
                Optional<SubComAbbrEntity> firstSubCom =
                    subComAbbrEntities.stream().filter(item -> item.getFieldValue() == subCompany.getSubCompanyId())
                        .findFirst();
                if (firstSubCom.isPresent()) {
                    data.put("abbr", firstSubCom.get().getAbbr());
                }
                // Each row echoes the type as a string, "0" or "1".
                data.put("subComType", subComType + "");
                dataMapList.add(data);
            }
        }
        editTableEntity.setData(dataMapList);
        editTableEntity.setCurrent(current);
        editTableEntity.setPageSize(pageSize);
        // The loop skips no subcompany, so the total equals the row count; paging values are only
        // set and no rows are sliced off.
        editTableEntity.setTotal(subList.size());

        return editTableEntity;
    }
}
