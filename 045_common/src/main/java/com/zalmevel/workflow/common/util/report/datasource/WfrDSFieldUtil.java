/*
 * Builds the list of system field descriptors that a workflow report data source exposes for one
 * table. The six-argument method first adds the ID primary key, then a formRowId key when the
 * report entity is a detail (sub) form. It then walks the ReportSystemFieldEumn entries in their
 * returned order and adds a LogicField for each entry in a fixed subset. Each one starts with a
 * text type, which is replaced per field with a date, person, department, sub-company, select or
 * browser type. The four-argument overload makes the same call without the current node or the
 * form entity.
 */
package com.zalmevel.workflow.common.util.report.datasource;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.datasource.api.entity.LogicField;
import com.zalmevel.ebuilder.datasource.api.enums.FieldType;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.report.ReportSystemFieldEumn;
import com.zalmevel.workflow.common.entity.report.appformstat.FormReportEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 流程报表——数据源相关字段工具类
 */
@Api("流程报表模块：数据源相关字段Util")
@Component
public class WfrDSFieldUtil {

    private static final Logger logger = LoggerFactory.getLogger(WfrDSFieldUtil.class);

    @ApiOperation("获取流程对应的系统字段列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "dsTableId", value = "数据源对应的tableId"),
            @ApiImplicitParam(name = "dsTable", value = "数据源对应的table"),
            @ApiImplicitParam(name = "entityType", value = "系统对应模块EntityType"),
            @ApiImplicitParam(name = "tenantKey", value = "用户所在租户KEY")
    })
    public List<LogicField> getWorkflowSystemFieldList(String dsTableId, String dsTable, EntityType entityType, String tenantKey) {
       // Passing false and null leaves out both the current node field and the formRowId key.
       return this.getWorkflowSystemFieldList(dsTableId,dsTable,entityType,tenantKey,false,null);
    }

    @ApiOperation("获取流程对应的系统字段列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "dsTableId", value = "数据源对应的tableId"),
            @ApiImplicitParam(name = "dsTable", value = "数据源对应的table"),
            @ApiImplicitParam(name = "entityType", value = "系统对应模块EntityType"),
            @ApiImplicitParam(name = "tenantKey", value = "用户所在租户KEY"),
            @ApiImplicitParam(name = "containCurrNode", value = "是否包含当前节点"),
            @ApiImplicitParam(name = "formReportDetail", value = "工作流表单数据对象"),
    })
    public List<LogicField> getWorkflowSystemFieldList(String dsTableId, String dsTable, EntityType entityType, String tenantKey, boolean containCurrNode, FormReportEntity formReportDetail) {
        List<LogicField> fieldList = new ArrayList<>();
        // A blank table id, table name or tenant key, or a null entity type, yields an empty list
        // rather than null, after a warning.
        if (StringUtils.isEmpty(dsTableId) || StringUtils.isEmpty(dsTable) || Objects.isNull(entityType) || StringUtils.isEmpty(tenantKey)) {
            logger.warn(">>>获取流程系统字段出现异常：传递的参数非法！");
            return fieldList;
        }

        // Component key shared by the workflow path browser field and the current node browser
        // field.
        final String BrowserComponentKey = "RelateBrowser";
        // Decides below whether the creator's sub-company field is offered, based on the tenant's
        // org settings.
        boolean subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(tenantKey);
        List<ReportSystemFieldEumn> systemFields = ReportSystemFieldEumn.getReportSystemField();
        // The ID field comes first in every non-empty result and is marked as the main primary
        // key. It is typed STRING for the report but Number in the database.
        LogicField logicFieldid = new LogicField();
        logicFieldid.setField("ID");
        logicFieldid.setTableId(dsTableId);
        logicFieldid.setMainPrimaryKey(true);
        logicFieldid.setTable(dsTable);
        logicFieldid.setFieldType(FieldType.STRING);
        logicFieldid.setDbFieldType("Number");
        logicFieldid.setFieldText(SystemEnv.getHtmlLabelName(152870L,"流程ID"));
        logicFieldid.setMainField(true);
        logicFieldid.setId("ID");
        logicFieldid.setMultiSelect(false);
        logicFieldid.setModule(entityType.name());
        fieldList.add(logicFieldid);

        // Detail form reports get a second primary key for the row. Its id S_-190 uses the same S_
        // prefixed id scheme as the system fields below.
        if (formReportDetail != null && formReportDetail.isSub()) {
            LogicField rowIdField = new LogicField();
            rowIdField.setField("formRowId");
            rowIdField.setTableId(dsTableId);
            rowIdField.setMainPrimaryKey(true);
            rowIdField.setTable(dsTable);
            rowIdField.setFieldType(FieldType.STRING);
            rowIdField.setDbFieldType("Number");
            rowIdField.setFieldText("formRowId");
            rowIdField.setMainField(true);
            rowIdField.setId("S_-190");
            rowIdField.setMultiSelect(false);
            rowIdField.setModule(entityType.name());
            fieldList.add(rowIdField);
        }

        systemFields.forEach(systemField -> {
            // Because && binds tighter than ||, CREATORSUB is included only when sub-company
            // support is on, and CURRENTNODE only when containCurrNode is true. The other listed
            // fields are always included, and enum entries outside the list are skipped.
            if (systemField == ReportSystemFieldEumn.REQUESTNAME
                    || systemField == ReportSystemFieldEumn.CREATEDATATIME || systemField == ReportSystemFieldEumn.FINISHDATETIME
                    || systemField == ReportSystemFieldEumn.CREATOR || systemField == ReportSystemFieldEumn.CREATORDEP
                    || systemField == ReportSystemFieldEumn.CREATORSUB && subCompanySupport
                    || systemField == ReportSystemFieldEumn.FLOWSTATUS
                    || systemField == ReportSystemFieldEumn.CURRENTNODE && containCurrNode
                    || systemField == ReportSystemFieldEumn.REQUESTLEVEL
                    || systemField == ReportSystemFieldEumn.WORKFLOWIDS
                    || systemField == ReportSystemFieldEumn.REQUESTMARK
                    || systemField == ReportSystemFieldEumn.LIMITTIME){
                // Filled only for the current node field, where it names the node tree browser.
                Map<String,String> moduleType = new HashMap<>();

                LogicField logicField = new LogicField();
                logicField.setField(systemField.getFieldName());
                logicField.setFieldText(SystemEnv.getHtmlLabelName(systemField.getFieldLabelId(),systemField.getFieldLabel()));
                logicField.setTableId(dsTableId);
                logicField.setTable(dsTable);
                logicField.setFieldType(FieldType.TEXT);
                logicField.setDbFieldType("String");
                logicField.setModule(entityType.name());
                logicField.setMultiSelect(false);
                // Ids are the enum's field id with an S_ prefix, so a field id of 12 gives S_12.
                logicField.setId("S_"+systemField.getFieldId());

                // Date-like fields carry a full timestamp display format. Fields that no branch
                // below matches, such as request name and request mark, keep the TEXT and String
                // defaults.
                if (systemField == ReportSystemFieldEumn.CREATEDATATIME
                        || systemField == ReportSystemFieldEumn.FINISHDATETIME|| systemField == ReportSystemFieldEumn.LIMITTIME){
                    logicField.setFieldType(FieldType.DATE);
                    logicField.setFieldConfig("{\"format\":\"yyyy-MM-dd HH:mm:ss\"}");
                    logicField.setDbFieldType("Date");
                }
                if (systemField == ReportSystemFieldEumn.CREATOR){
                    logicField.setFieldType(FieldType.EMPLOYEE);
                    logicField.setDbFieldType("Number");
                }
                if (systemField == ReportSystemFieldEumn.CREATORDEP){
                    logicField.setFieldType(FieldType.DEPARTMENT);
                    logicField.setDbFieldType("Number");
                }
                if(systemField == ReportSystemFieldEumn.CREATORSUB){
                    logicField.setFieldType(FieldType.SUBCOMPANY);
                    logicField.setDbFieldType("Number");
                }
                // The workflow-ids field opens the workflow/pathdef path browser. Its common
                // params pass showHistoryBtn as the request parameter name, with showHistory set
                // to true.
                if (systemField == ReportSystemFieldEumn.WORKFLOWIDS){
                    logicField.setFieldType(FieldType.BROWSER);
                    logicField.setDbFieldType("Number");
                    logicField.setComponentKey(BrowserComponentKey);

                    Map<String,Object> browserParams = new HashMap<>();
                    browserParams.put("module", ModuleType.WORKFLOW.name().toLowerCase() +"/pathdef");
                    browserParams.put("type","workflowPathBrowser");

                    Map<String,Object> commonParams = new HashMap<>();
                    commonParams.put("requestParamName","showHistoryBtn");
                    commonParams.put("showHistory",Boolean.TRUE);
                    browserParams.put("commonParams",commonParams);

                    logicField.setBrowserParams(browserParams);
                }
                // Status and level are stored as numbers and shown as select options.
                if(systemField == ReportSystemFieldEumn.FLOWSTATUS || systemField == ReportSystemFieldEumn.REQUESTLEVEL){
                    logicField.setFieldType(FieldType.SELECT);
                    logicField.setDbFieldType("Number");
                }
                if(systemField == ReportSystemFieldEumn.CURRENTNODE){
                    logicField.setFieldType(FieldType.RELATEBROWSER);
                    logicField.setDbFieldType("Number");
                    logicField.setComponentKey(BrowserComponentKey);

                    moduleType.put("module", ModuleType.WORKFLOW.name().toLowerCase() +"/pathdef");
                    moduleType.put("type","nodeTreeBrowser");
                    logicField.setModuleType(moduleType);
                }

                logicField.setFieldText(SystemEnv.getHtmlLabelName(systemField.getFieldLabelId(),systemField.getFieldLabel()));
                // Every system field is flagged as a main-table field, like the ID field.
                logicField.setMainField(true);
                fieldList.add(logicField);
            }
        });

        return fieldList;
    }
}
