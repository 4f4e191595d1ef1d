/*
 * Builds an editable table that lists the option values of one workflow field next to their saved
 * short names for a mark definition. execute reads paging and key values from this class's own
 * params map and fetches the field options through the mark SDK service taken from the factory. It
 * can narrow the options by name and loads the saved short names from ShortNameSettingDao once.
 * Each option becomes a row carrying the mark definition id, field id, option id as field value,
 * option name and short name. The short name stays empty when no saved setting matches.
 */
package com.zalmevel.workflow.mark.cmd.abbr;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.dao.ShortNameSettingDao;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldOptionEntity;
import com.zalmevel.workflow.mark.entity.ShortNameSetting;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class GetMarkShortNameSettingEditTableCmd extends AbstractCommonCommand<WeaTable> {

    private static Logger logger = LoggerFactory.getLogger(GetMarkShortNameSettingEditTableCmd.class);

    /**
     * Declared in this class, so the constructor and execute use this map rather than the parent
     * command's params field. It starts empty until the constructor replaces it.
     */
    private Map<java.lang.String, java.lang.Object> params = new HashMap<>();

    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    @Autowired
    private ShortNameSettingDao shortNameSettingDao;

    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;

    /**
     * 构造函数
     *
     * @param params
     * @param user
     */
    public GetMarkShortNameSettingEditTableCmd(final Map<java.lang.String, java.lang.Object> params, final WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(final CommandContext commandContext) {
        // The current user's tenant picks the label texts; the data lookups below use the tenant
        // of the user passed in.
        String currentTenantKey = OrgUtil.getCurrentUser().getTenantKey();

        // Paging values default to 1 and 10 and are only set on the table; every option that
        // passes the filter becomes a row.
        final int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        final int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        long workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        long markDefId = DataTransUtil.getLongValue((String) params.get("markDefId"));
        String showName = (String) params.get("showName");

        final WeaTable editTableEntity = new WeaTable();
        List<WeaTableColumn> columns = editTableEntity.getColumns();
        String subComName =
            SystemEnv.getHtmlLabelName(104413, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "字段值");
        columns.add(new WeaTableColumn(subComName, "showName", "40%"));
        String abbName =
            SystemEnv.getHtmlLabelName(104403, I18nLanguageUtil.getLangId(user.getUserId()), currentTenantKey, "简称设置");
        columns.add(new WeaTableColumn(abbName, "abbr", "60%"));
        editTableEntity.setColumns(columns);

        final String fieldId = (String) params.get("fieldId");
        // Gets the full option list for this workflow, field id and user before any name filter.
        List<MarkSdkFieldOptionEntity> fieldOptions =
            markSDKServiceFactory.getMarkSDKServiceFromFactory().getMarkSdkFieldOption(workflowId, fieldId, user, 0);
        // Spring's isEmpty treats null and "" alike, so only non-empty search text filters. The
        // match is a case-sensitive substring test, e.g. "Ur" keeps "Urgent" but not "urgent".
        if (!StringUtils.isEmpty(showName)) {
            fieldOptions = fieldOptions.stream().filter(item -> item.getName().contains(showName))
                .collect(Collectors.toList());
        }
        // Loaded once per call; each row then scans this list.
        List<ShortNameSetting> shortNameSettings = shortNameSettingDao.getShortNameSettingByMarkDefIdAndFieldId(markDefId,
            fieldId, user.getTenantKey());
        List<Map<String, Object>> dataMapList = new ArrayList<>();
        if (fieldOptions.size() > 0) {
            Map<String, Object> data;
            for (MarkSdkFieldOptionEntity fieldOptionEntity : fieldOptions) {
                data = new HashMap<>();
                data.put("markDefId", markDefId + "");
                data.put("fieldId", fieldId);
                data.put("fieldValue", fieldOptionEntity.getId() + "");
                data.put("showName", fieldOptionEntity.getName());

                data.put("abbr", "");
                // The first setting whose field value equals the option id wins, and any later
                // entry for the same value is ignored.
                Optional<ShortNameSetting> firstShortName = shortNameSettings.stream()
                    .filter(item -> item.getFieldValue() == fieldOptionEntity.getId()).findFirst();
                if (firstShortName.isPresent()) {
                    data.put("abbr", firstShortName.get().getAbbr());
                }
                dataMapList.add(data);
            }
        }
        editTableEntity.setData(dataMapList);
        editTableEntity.setCurrent(current);
        editTableEntity.setPageSize(pageSize);
        // The loop skips no option, so this equals the row count, counted after the name filter.
        editTableEntity.setTotal(fieldOptions.size());

        return editTableEntity;
    }
}
