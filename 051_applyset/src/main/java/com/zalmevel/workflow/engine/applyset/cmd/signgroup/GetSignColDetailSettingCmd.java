/*
 * Builds the data for a sign-group column settings screen: a form holding the template name, a
 * table of per-column rows with its column definitions and cell editor props, and two multilingual
 * parameter objects. A group id of zero or less makes eight default column rows in memory, which
 * are never saved, and resets the id to 0. A positive id loads the stored rows, inserts an
 * operate-type row if one is missing, and resolves the group name and each field name through the
 * multilingual utility. Either path feeds the same table-building code, and any exception is
 * logged and rethrown unchecked.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signgroup;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.applyset.signgroup.SignGroupColEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupCol;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupColDt;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupColDao;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupColDtDao;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupColUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command that returns the column-detail settings payload for one sign group, or for a new
 * template when the id is not positive.
 */
public class GetSignColDetailSettingCmd extends AbstractCommonCommand<Map<String, Object>> {

    private static final Logger logger = LoggerFactory.getLogger(GetSignColDetailSettingCmd.class);

    /**
     * Injected collaborators: the column-detail DAO reads and batch-inserts rows, the group DAO
     * loads the group record, and the multilingual utility resolves display names.
     */
    @Autowired
    SignGroupColDtDao signGroupColDtDao;

    @Autowired
    SignGroupColDao signGroupColDao;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Not final, because execute overwrites a non-positive value with 0, so a second execute on
     * the same instance sees 0.
     */
    private long groupId;

    /**
     * The user field is inherited from AbstractCommonCommand and supplies the tenant key and
     * creator id used by the lookups and the new rows.
     */
    public GetSignColDetailSettingCmd(long groupId, WeaUser user) {
        this.groupId = groupId;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> resultMap = new HashMap();
        try {
            // The return value is discarded, but a null user fails here, and the catch block below
            // wraps that failure.
            user.getTenantKey();
            String groupName = "";
            List<WfpSigngroupColDt> wfpSigngroupColDtList = null;
            // Zero or negative means no stored group, so the defaults are shown instead of
            // database rows.
            if (groupId <= 0) {
                wfpSigngroupColDtList = getDefaultColDt();
                // Normalizing to 0 makes the form id "0", and groupNameLang below falls into its
                // "-1" branch.
                groupId = 0;
            } else {
                wfpSigngroupColDtList = getColDts(groupId, user);
                // If no group record is found, groupName stays empty while the loaded column rows
                // are still shown.
                WfpSigngroupCol wfpSignGroupCol = signGroupColDao.selectById(groupId);
                if (null != wfpSignGroupCol) {
                    WfpMultilangInputValueEntity multilang = wfpMultiLangUtil.getMutiLangInputValue4Set(wfpSignGroupCol.getGroupName(), WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_groupName, user, wfpSignGroupCol.getId());
                    groupName = multilang.getInputValue();
                }
            }
            Map<String, Object> groupTable = new HashMap<>();
            WeaForm weaForm = new WeaForm();
            // The name item is required and starts with either the resolved multilingual name or
            // an empty string.
            WeaFormItem groupNameItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            groupNameItem.setPlaceholder(SystemEnv.getHtmlLabelName(91562, "请输入"));
            groupNameItem.setValue(groupName);
            groupNameItem.setRequired(true);
            weaForm.getItems().put("groupName", groupNameItem);
            weaForm.getGroups().add(new WeaFormGroup("t1", SystemEnv.getHtmlLabelName(90, "基本信息")));
            List<WeaFormLayout> layouts = new ArrayList<>();
            layouts.add(new WeaFormLayout("groupName", SystemEnv.getHtmlLabelName(53211, "模板名称"), "t1", new String[]{"groupName"}));
            weaForm.getLayout().add(layouts);
            weaForm.getData().put("groupName", groupName);
            // The id is sent as a string, so a new template shows "0".
            weaForm.getData().put("id", groupId + "");
            weaForm.getData().put("signColDetail", SystemEnv.getHtmlLabelName(101208, "列属性设置"));
            resultMap.put("signColDetailForm", weaForm);
            List<Map<String, Object>> datas = new ArrayList<>();
            if (null != wfpSigngroupColDtList) {
                // Maps each row id to its field name for one batch multilingual lookup. The merge
                // function keeps the first name if two rows share an id.
                Map<Long, String> fieldNameMap = wfpSigngroupColDtList.stream().collect(Collectors.toMap(WfpSigngroupColDt::getId, entity -> DataTransUtil.null2String(entity.getFieldName()), (oldValue, newValue) -> oldValue));
                Map<Long, WfpMultilangInputValueEntity> fieldNameMultilangMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(fieldNameMap, WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_fieldName, user);
                wfpSigngroupColDtList.stream().forEach(colDt -> {
                    Map<String, Object> data = new HashMap<>();
                    data.put("id", colDt.getId() + "");
                    data.put("groupId", colDt.getSignGroupid() + "");
                    data.put("fieldKey", colDt.getFieldKey());
                    data.put("name", SignGroupColUtil.getNameWithKey(colDt.getFieldKey()));
                    // When the lookup has no entry for a row, the stored field name is used.
                    // Default rows never have one set.
                    WfpMultilangInputValueEntity multilang = fieldNameMultilangMap.get(colDt.getId());
                    data.put("fieldName", null != multilang ? multilang.getInputValue() : colDt.getFieldName());
                    // Only the value 1 means shown; 0 or any other value becomes false.
                    data.put("isShow", colDt.getIsShow() == 1 ? true : false);
                    data.put("colWidth", colDt.getColWidth());
                    data.put("fieldOrder", colDt.getFieldOrder());
                    // Turned into a string so it matches the SELECT option values "0", "1" and "2"
                    // defined in getSignColDetailComprops.
                    data.put("sqlOrderType", colDt.getSqlordertype() + "");
                    data.put("orderNum", colDt.getOrderNum());
                    datas.add(data);
                });
            }
            groupTable.put("data",datas);
            groupTable.put("columns", getSignColDetailColumns());
            groupTable.put("comProps", getSignColDetailComprops());
            resultMap.put("groupTable", groupTable);
            // 获取模板名称多语言参数
            WfpMultilangCommonParam groupNameLang = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_groupName, groupId > 0 ? String.valueOf(groupId) : "-1");
            // Uses the real group id only when it is positive. After the reset above, a new
            // template always gets "-1".
            resultMap.put("groupNameLang", groupNameLang);
            // 获取表格字段名称多语言参数
            WfpMultilangCommonParam fieldNameLang = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_applyset_signgroup_fieldName, "-1");
            // The field-name language parameter always uses "-1", unlike the group-name one.
            resultMap.put("fieldNameLang", fieldNameLang);
        } catch (Exception e) {
            // The stack trace is logged with an empty message, then rethrown as a RuntimeException
            // so callers get no partial result map.
            logger.error("", e);
            throw new RuntimeException(e);
        }
        return resultMap;
    }

    /**
     * No business log context is given for this read-only command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Builds eight unsaved rows, one per listed key in display order. Each row has width 15, sort
     * priority 0 and group id 0. Every key except OPERATETYPE is visible, and only OPERATORTIME
     * gets descending sort. Field order and field name are left unset.
     */
    private List<WfpSigngroupColDt> getDefaultColDt() {
        List<WfpSigngroupColDt> list = new ArrayList<WfpSigngroupColDt>();
        WfpSigngroupColDt wfpSignGroupColDt = null;
        String[] fieldKeyArray = new String[]{SignGroupColEnum.NODEID.getFieldKey(), SignGroupColEnum.OPERATOR.getFieldKey(), SignGroupColEnum.OPERATORDEPT.getFieldKey()
                , SignGroupColEnum.REMARK.getFieldKey(), SignGroupColEnum.RECEIVETIME.getFieldKey(), SignGroupColEnum.OPERATORTIME.getFieldKey(), SignGroupColEnum.INTERVAL.getFieldKey()
                , SignGroupColEnum.OPERATETYPE.getFieldKey()};
        for (int i = 0; i < fieldKeyArray.length; i++) {

            wfpSignGroupColDt = new WfpSigngroupColDt();
            wfpSignGroupColDt.setCreator(user.getUserId());
            wfpSignGroupColDt.setFieldKey(fieldKeyArray[i]);
            wfpSignGroupColDt.setDeleteType(0);
            wfpSignGroupColDt.setTenantKey(user.getTenantKey());
            wfpSignGroupColDt.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpSignGroupColDt.setIsShow(1);
            // 处理意见，操作类型默认不显示
            if (SignGroupColEnum.OPERATETYPE.getFieldKey().equals(wfpSignGroupColDt.getFieldKey())) {
                wfpSignGroupColDt.setIsShow(0);
            }
            wfpSignGroupColDt.setColWidth(15);
            wfpSignGroupColDt.setSignGroupid(0L);
            // The generated id is negated, which sets these in-memory rows apart from the rows
            // addColDt stores with the raw generated id.
            wfpSignGroupColDt.setId(-IdGenerator.generate());
            // 操作时间字段默认降序
            if (SignGroupColEnum.OPERATORTIME.getFieldKey().equals(fieldKeyArray[i])) {
                wfpSignGroupColDt.setSqlordertype(2);
            } else {
                wfpSignGroupColDt.setSqlordertype(0);
            }
            wfpSignGroupColDt.setOrderNum(0);
            list.add(wfpSignGroupColDt);
        }
        return list;
    }

    /**
     * Synchronized on this command instance only, so it serializes calls made on the same object,
     * not across separate command objects.
     */
    private synchronized List<WfpSigngroupColDt> getColDts(long groupId, WeaUser user) {
        // The returned list must be non-null and modifiable, because addColDt streams over it and
        // may append to it.
        List<WfpSigngroupColDt> wfpSigngroupColDtList = signGroupColDtDao.getSignColDetailSettingByGroupId(groupId, user.getTenantKey());
        // 判断是否有操作类型字段，如果没有则新增但默认不显示
        addColDt(wfpSigngroupColDtList, groupId);
        return wfpSigngroupColDtList;
    }

    /**
     * Adds any required key that is missing from the loaded rows; OPERATETYPE is the only one
     * listed. A missing key becomes a hidden row, is saved, and is appended to the caller's list.
     * Example: a group with seven stored rows and no operate-type row gets one new row with field
     * order 8, and the list grows to eight.
     */
    private void addColDt(List<WfpSigngroupColDt> colDts, long signGroupId) {

        List<WfpSigngroupColDt> addColDts = new ArrayList<>();
        // Null field keys become strings through null2String before the contains check, so a row
        // with a null key never matches a required key.
        List<String> fieldkeys = colDts.stream().map(item -> {
            return DataTransUtil.null2String(item.getFieldKey());
        }).collect(Collectors.toList());
        String[] fieldKeyArray = new String[]{SignGroupColEnum.OPERATETYPE.getFieldKey()};
        for (int i = 0; i < fieldKeyArray.length; i++) {
            // Field order starts at 8 for the first required key and goes up by one for each later
            // entry in fieldKeyArray.
            int order = 8 + i;
            if (!fieldkeys.contains(fieldKeyArray[i])) {
                WfpSigngroupColDt wfpSignGroupColDt = new WfpSigngroupColDt();
                wfpSignGroupColDt.setUpdateTime(DateTimeUtil.getCurrentDate());
                wfpSignGroupColDt.setFieldOrder(order);
                wfpSignGroupColDt.setIsShow(0);
                wfpSignGroupColDt.setFieldKey(fieldKeyArray[i]);
                wfpSignGroupColDt.setColWidth(15);
                wfpSignGroupColDt.setSqlordertype(0);
                wfpSignGroupColDt.setOrderNum(0);
                wfpSignGroupColDt.setTenantKey(user.getTenantKey());
                wfpSignGroupColDt.setCreator(user.getUserId());
                wfpSignGroupColDt.setDeleteType(0);
                wfpSignGroupColDt.setCreateTime(DateTimeUtil.getCurrentDate());
                wfpSignGroupColDt.setSignGroupid(signGroupId);
                // Unlike the defaults, this id is not negated, because the row is written to the
                // database below.
                wfpSignGroupColDt.setId(IdGenerator.generate());
                addColDts.add(wfpSignGroupColDt);
            }
        }
        // The insert and the append happen only when something was added. The append comes after
        // the insert, so the returned list also carries the new row.
        if (CollectionUtils.isNotEmpty(addColDts)) {
            signGroupColDtDao.insertBathSignColumnSetting(addColDts);
            colDts.addAll(addColDts);
        }
    }

    /**
     * Defines six table columns in display order. Each dataIndex names a key in the row maps built
     * in execute, and each non-empty comKey names an entry in the comProps map.
     */
    private List<Map<String, Object>> getSignColDetailColumns() {
        List<Map<String, Object>> columns = new ArrayList<Map<String, Object>>();
        Map<String, Object> column = new HashMap<String, Object>();
        // The same check-all props map is attached only to the isShow column, so it renders as a
        // checkbox with a select-all control.
        Map<String, String> checkAllMap = new HashMap<String, String>();
        checkAllMap.put("itemType", "CHECKBOX");
        column.put("title", SystemEnv.getHtmlLabelName(124623, "原名称"));
        column.put("dataIndex", "name");
        // An empty comKey gives the original-name column no editor. Its comProps entry is a
        // read-only INPUT.
        column.put("comKey", "");
        columns.add(column);
        column = new HashMap<String, Object>();
        column.put("title", SystemEnv.getHtmlLabelName(83862, "自定义名称"));
        column.put("dataIndex", "fieldName");
        column.put("comKey", "fieldName");
        columns.add(column);
        column = new HashMap<String, Object>();
        column.put("title", SystemEnv.getHtmlLabelName(124629, "显示"));
        column.put("dataIndex", "isShow");
        column.put("comKey", "isShow");
        column.put("showCheckAll", true);
        column.put("checkAllProps", checkAllMap);
        columns.add(column);
        column = new HashMap<String, Object>();
        column.put("title", SystemEnv.getHtmlLabelName(102413, "列宽(单位：%)"));
        column.put("dataIndex", "colWidth");
        column.put("comKey", "colWidth");
        columns.add(column);
        column = new HashMap<String, Object>();
        column.put("title", SystemEnv.getHtmlLabelName(124633, "字段排序类型"));
        column.put("dataIndex", "sqlOrderType");
        column.put("comKey", "sqlOrderType");
        columns.add(column);
        column = new HashMap<String, Object>();
        column.put("title", SystemEnv.getHtmlLabelName(124632, "字段排序优先级"));
        column.put("dataIndex", "orderNum");
        column.put("comKey", "orderNum");
        columns.add(column);
        return columns;
    }

    /**
     * Builds editor settings for table cells, keyed by the same names as the row data: a read-only
     * input, a custom name editor, a checkbox, whole-number inputs and a sort-type select.
     */
    private Map<String, Object> getSignColDetailComprops() {
        Map<String, Object> comPropsMap = new HashMap<String, Object>();
        Map<String, Object> comProp = new HashMap<String, Object>();
        comProp.put("itemType", "INPUT");
        comProp.put("defaultValue", "");
        comProp.put("readOnly", "true");
        comPropsMap.put("name", comProp);
        comProp = new HashMap<String, Object>();
        comProp.put("itemType", "CUSTOM");
        comProp.put("defaultValue", "");
        comPropsMap.put("fieldName", comProp);
        comProp = new HashMap<String, Object>();
        comProp.put("itemType", "CHECKBOX");
        comProp.put("defaultValue", "");
        comPropsMap.put("isShow", comProp);
        comProp = new HashMap<String, Object>();
        comProp.put("itemType", "INPUTNUMBER");
        // Precision 0 limits column width to whole numbers.
        comProp.put("precision", 0);
        comProp.put("defaultValue", "");
        comPropsMap.put("colWidth", comProp);
        comProp = new HashMap<String, Object>();
        comProp.put("itemType", "SELECT");
        comProp.put("defaultValue", "");
        List<WeaFormOption> options = new ArrayList<>();
        // Option "0" has an empty label and stands for no sort. Options "1" and "2" are ascending
        // and descending.
        options.add(new WeaFormOption("0", ""));
        options.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(63568, "升序")));
        options.add(new WeaFormOption("2", SystemEnv.getHtmlLabelName(63571, "降序")));
        comProp.put("options", options);
        comPropsMap.put("sqlOrderType", comProp);
        comProp = new HashMap<String, Object>();
        comProp.put("itemType", "INPUTNUMBER");
        // Sort priority is also a whole number, and both the default and the added rows start at
        // 0.
        comProp.put("precision", 0);
        comProp.put("defaultValue", "");
        comPropsMap.put("orderNum", comProp);
        return comPropsMap;
    }

}
