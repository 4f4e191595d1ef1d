/*
 * Builds one page of monitor types for the current user's tenant and module as a checkbox table.
 * execute turns the request's paging and filter values into a page object and a query wrapper, and
 * the DAO fills that page with rows. Those rows become the table's data, and a separately built
 * copy with the user's language applied becomes its display data. Column headers come from the
 * system column enum, translated and without the hidden ones. The current page, size and total are
 * read from the page object only after the DAO call, so they come from whatever state the query
 * left on it.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.i18n.tool.util.I18nMultilangsetUtil;
import com.zalmevel.workflow.common.constant.list.requestmonitor.RequestMonitorTypeSystemColumnEnum;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeEntity;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorTypeDao;
import com.zalmevel.workflow.list.util.RequestListPageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程监控的监控类型数据结果
 */
public class DoGetMonitorTypeDataCmd extends AbstractCommand<WeaTable> {
    /**
     * Supplies the paging values and the name, description and quick-search filters read by
     * execute.
     */
    private RequestMonitorTypeParamEntity monitorTypeParam;
    @Autowired
    private RequestMonitorTypeDao requestMonitorTypeDao;

    /**
     * The user goes into the inherited field; execute reads its tenant key and language id.
     */
    public DoGetMonitorTypeDataCmd(RequestMonitorTypeParamEntity monitorTypeParam, WeaUser user) {
        this.monitorTypeParam = monitorTypeParam;
        this.user = user;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {

        WeaTable<RequestMonitorTypeEntity> weaTable = new WeaTable();
        Page<RequestMonitorTypeEntity> page = new Page<>();
        //流程监控的监控类型的表格uid
        weaTable.setPageUid("d145d108-eb2a-4491-83de-ec9dd524bdf7");

        //构建分页
        int current = DataTransUtil.getIntValue(String.valueOf(monitorTypeParam.getCurrent()), 1);
        // The second argument is the fallback given to getIntValue: 1 for the page number and 10
        // for the page size.
        int pageSize = DataTransUtil.getIntValue(String.valueOf(monitorTypeParam.getPageSize()), 10);
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(Integer.valueOf(current)));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(Integer.valueOf(pageSize)));
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        page.setCurrent(current);
        // The size applied to the query is whatever RequestListPageUtil returns for this page uid
        // and the requested values. It may differ from pageSize, and the table later reports
        // page.getSize(), not pageSize.
        page.setSize(RequestListPageUtil.getPageSize(pageSizeBuildDto));

        // Every condition below refers to columns through the t1 alias. Conditions added one after
        // another are combined with AND.
        QueryWrapper<RequestMonitorTypeEntity> queryWrapper = new QueryWrapper();
        //表单筛选项查询
        String multiOperator = "like";
        {
            //监控类型名称
            if (!StringUtils.isEmpty(monitorTypeParam.getMonitorTypeName())) {
                // The key pairs table and column so the multilanguage utility can search stored
                // translations of the name with a like match.
                Map<String, String> typeNameMultiParam = new HashMap<>();
                typeNameMultiParam.put("wfc_monitor_type.monitor_type_name", monitorTypeParam.getMonitorTypeName());
                String typeNameMultiSql = I18nMultilangsetUtil.getSingleFieldIdInSearchSql(
                    "workflow_list_multilangset", "wfc_monitor_type", typeNameMultiParam, multiOperator);
                // A non-empty fragment from the utility is applied as raw SQL. An empty one means
                // no translation search is available, so a plain like on the stored name is used
                // instead.
                if (!StringUtils.isEmpty(typeNameMultiSql)) {
                    queryWrapper.apply(typeNameMultiSql);
                } else {
                    queryWrapper.like("t1.monitor_type_name", monitorTypeParam.getMonitorTypeName());
                }
            }
            //监控类型描述
            if (!StringUtils.isEmpty(monitorTypeParam.getMonitorTypeDesc())) {
                Map<String, String> typeDescMultiParam = new HashMap<>();
                typeDescMultiParam.put("wfc_monitor_type.monitor_type_desc", monitorTypeParam.getMonitorTypeDesc());
                String typeDescMultiSql = I18nMultilangsetUtil.getSingleFieldIdInSearchSql(
                    "workflow_list_multilangset", "wfc_monitor_type", typeDescMultiParam, multiOperator);
                // Same choice as for the name: use the translation fragment when one is returned,
                // otherwise use a plain like on the stored description.
                if (!StringUtils.isEmpty(typeDescMultiSql)) {
                    queryWrapper.apply(typeDescMultiSql);
                } else {
                    queryWrapper.like("t1.monitor_type_desc", monitorTypeParam.getMonitorTypeDesc());
                }
            }
            // 快速筛选：监控类型名称
            if (!StringUtils.isEmpty(monitorTypeParam.getMonitorTypeName4QuickSearch())) {
                // A quick-search value equal to the form's name filter is skipped so the same
                // condition is not added twice. For example, name "audit" with quick search
                // "audit" adds one condition, while name "audit" with quick search "aud" adds
                // both, and a row must match each of them.
                if (!monitorTypeParam.getMonitorTypeName4QuickSearch().equals(monitorTypeParam.getMonitorTypeName())) {
                    Map<String, String> typeNameMultiParam = new HashMap<>();
                    typeNameMultiParam.put("wfc_monitor_type.monitor_type_name", monitorTypeParam.getMonitorTypeName4QuickSearch());
                    String typeNameMultiSql = I18nMultilangsetUtil.getSingleFieldIdInSearchSql(
                        "workflow_list_multilangset", "wfc_monitor_type", typeNameMultiParam, multiOperator);
                    if (!StringUtils.isEmpty(typeNameMultiSql)) {
                        queryWrapper.apply(typeNameMultiSql);
                    } else {
                        queryWrapper.like("t1.monitor_type_name", monitorTypeParam.getMonitorTypeName4QuickSearch());
                    }
                }
            }
        }

        // Tenant, non-deleted (delete_type 0) and current-module conditions are always added,
        // whichever filters were given.
        queryWrapper.eq("t1.tenant_key", user.getTenantKey());
        queryWrapper.eq("t1.delete_type", 0);
        queryWrapper.eq("t1.module", ModuleUtil.getModule());
        // Rows are sorted by sort_num ascending. Rows with equal sort_num are ordered by id
        // descending, so the newer id comes first.
        queryWrapper.orderBy(true, true, "t1.sort_num");
        queryWrapper.orderBy(true, false, "t1.id");

        // 查询监控流程的不同监控类型数据
        List<RequestMonitorTypeEntity> monitorTypeData = requestMonitorTypeDao.getMonitorTypeData(queryWrapper, page);
        // The data keeps the values as the DAO returned them. Language changes go only into the
        // display list built next.
        weaTable.setData(monitorTypeData);

        //展示数据
        List<RequestMonitorTypeEntity> displayMonitorTypeData = parseDisplayData(monitorTypeData);
        weaTable.setDisplayData(displayMonitorTypeData);

        //列基础信息
        RequestMonitorTypeSystemColumnEnum[] monitorTypeSystemColumns = RequestMonitorTypeSystemColumnEnum.values();

        // Capacity is the number of enum constants, but hidden columns are skipped, so the list
        // can be shorter.
        List<WeaTableColumn> weaTableColumns = new ArrayList<>(monitorTypeSystemColumns.length);
        for (RequestMonitorTypeSystemColumnEnum monitorTypeSystemColumn : monitorTypeSystemColumns) {
            if (!monitorTypeSystemColumn.isHide()) {
                // The header text is resolved from the label id for the user's language and
                // tenant, with the enum's column name as the last argument. The data index and
                // width come straight from the enum.
                weaTableColumns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(monitorTypeSystemColumn.getLabelId(), user.getLanguageId(),
                    user.getTenantKey(), monitorTypeSystemColumn.getColumnName()), monitorTypeSystemColumn.getDataIndex(), monitorTypeSystemColumn.getWidth()));
            }
        }

        weaTable.setColumns(weaTableColumns);
        // Current, size and total come from the page object rather than from the request, so they
        // report what the query actually used.
        weaTable.setCurrent(page.getCurrent());
        weaTable.setPageSize(page.getSize());
        weaTable.setTotal(page.getTotal());
        // CHECKBOX sets the table type to allow selecting several rows.
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);//复选框

        return weaTable;
    }

    /**
     * 展示数据
     */
    private List<RequestMonitorTypeEntity> parseDisplayData(List<RequestMonitorTypeEntity> monitorTypeData) {
        // The setters below act on entities from the list returned by deepCopyList. The original
        // list has already been set as the table's data.
        List<RequestMonitorTypeEntity> displayMonitorTypeData = RequestListUtil.deepCopyList(monitorTypeData);

        for (RequestMonitorTypeEntity displayMonitorType : displayMonitorTypeData) {
            //替换多语言
            String multiLangMonitorTypeName = I18nMultilangsetUtil.replaceMultilangsetData(displayMonitorType.getMonitorTypeName(), "workflow_list",
                "wfc_monitor_type.monitor_type_name", I18nLanguageUtil.getLangId(), user.getTenantKey(), displayMonitorType.getId());
            // Only a non-empty translation changes the entity. In that case the show field gets
            // the translated name, and the name is replaced by the value for setting back into the
            // form. Otherwise both fields keep their stored values.
            if (StringUtils.isNotEmpty(multiLangMonitorTypeName)) {
                displayMonitorType.setMonitorTypeNameShow(multiLangMonitorTypeName);
                //用于前端回填数据使用
                displayMonitorType.setMonitorTypeName(I18nMultilangsetUtil.replaceMultilangsetData4Set(displayMonitorType.getMonitorTypeName(), "workflow_list",
                    "wfc_monitor_type.monitor_type_name", I18nLanguageUtil.getLangId(), user.getTenantKey(), displayMonitorType.getId()));
            }
            String multiLangMonitorTypeDesc = I18nMultilangsetUtil.replaceMultilangsetData(displayMonitorType.getMonitorTypeDesc(), "workflow_list",
                "wfc_monitor_type.monitor_type_desc", I18nLanguageUtil.getLangId(), user.getTenantKey(), displayMonitorType.getId());
            // Same rule for the description: an empty translation leaves the show field unset and
            // the stored description in place.
            if (StringUtils.isNotEmpty(multiLangMonitorTypeDesc)) {
                displayMonitorType.setMonitorTypeDescShow(multiLangMonitorTypeDesc);
                //用于前端回填数据使用
                displayMonitorType.setMonitorTypeDesc(I18nMultilangsetUtil.replaceMultilangsetData4Set(displayMonitorType.getMonitorTypeDesc(), "workflow_list",
                    "wfc_monitor_type.monitor_type_desc", I18nLanguageUtil.getLangId(), user.getTenantKey(), displayMonitorType.getId()));
            }

        }

        // Holds one entity per input row, in the same order as the table data.
        return displayMonitorTypeData;
    }
}
