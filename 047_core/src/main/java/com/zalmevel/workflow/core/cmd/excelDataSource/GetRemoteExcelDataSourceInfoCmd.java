/*
 * Builds the Excel formula data for one workflow request. The request's form field values become
 * formula variables, and four fixed system variables are added beside them: request id, title,
 * creator and creator department. execute resolves the acting user from the employee, then derives
 * the form id and the stored form-data row from the request id. It reads the row's details and
 * hands them, with the layout and form id, to ExcelTransUtil for conversion. The request base
 * record then supplies the system values, each built with buildFixField under the same form id.
 */
package com.zalmevel.workflow.core.cmd.excelDataSource;

import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.excel.formula.api.entity.DataOption;
import com.zalmevel.excel.formula.api.entity.FormulaVar;
import com.zalmevel.excel.formula.entity.standard.execute.ExcelDataEntity;
import com.zalmevel.excel.formula.entity.standard.execute.FixFieldType;
import com.zalmevel.excel.formula.util.standard.ExcelTransUtil;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class GetRemoteExcelDataSourceInfoCmd extends AbstractCommonCommand<ExcelDataEntity> {

    /**
     * Request id as text. When it is empty or null, execute returns an entity that carries only
     * this id and no variables.
     */
    private String dataId = null;

    private SimpleEmployee currentEmployee = null;

    @Autowired
    private WfcRelateFormDataUtil wfcRelateFormDataUtil;

    @Autowired
    private FormDataService formDataService;

    @Autowired
    private ExcelTransUtil excelTransUtil;

    @Autowired
    private RequestBaseDao requestBaseDao;

    @Autowired
    private WfcWeaFormUtil wfcWeaFormUtil;

    public GetRemoteExcelDataSourceInfoCmd(String dataId, SimpleEmployee currentEmployee) {
        this.dataId = dataId;
        this.currentEmployee = currentEmployee;
    }

    @Override
    public ExcelDataEntity execute(CommandContext commandContext) {
        // Sets the inherited user first, because every later lookup in execute is scoped by it:
        // form id, form data, details, the tenant of the base record and the localized labels.
        this.user = OrgUtil.getUser(currentEmployee.getId());
        ExcelDataEntity excelDataEntity = new ExcelDataEntity();
        excelDataEntity.setDataId(this.dataId);
        if (StringUtils.isEmpty(this.dataId)) {
            return excelDataEntity;
        }
        // The data id is read as a request id, the same kind of id the list command puts into each
        // row's data id.
        long requestId = DataTransUtil.getLongValue(this.dataId);
        //获取formId
        long formId = wfcRelateFormDataUtil.getRelateFormIdByRequestId(requestId, this.user);
        List<Long> requestIds = new ArrayList<>();
        requestIds.add(requestId);
        List<FormDataEntity> formDataEntities = wfcRelateFormDataUtil.getFormDataEntities(requestIds, this.user);
        // Expects at least one form-data entry for the request and uses the first. This local
        // dataId is the form-data row id, not the field that holds the request id.
        long dataId = formDataEntities.get(0).getDataId();
        FormData formdata = formDataService.getById(dataId, currentEmployee);
        Long layoutId = formdata.getFormLayout().getId();
        List<FormDataDetail> dataDetails = wfcWeaFormUtil.listFormDataDetailByFormDataIdAndFieldIds(dataId, null, this.user);
        List<FormulaVar> formulaVarList = excelTransUtil.transFieldForForm(dataDetails, layoutId, formId, ModuleSource.workflow,currentEmployee);
        excelDataEntity.setFormulaVarList(formulaVarList);
        List<FormulaVar> sysFormulaVarList = new ArrayList<>();
        // 系统变量
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId, this.user.getTenantKey());
        // The request id written into the variable comes from the stored base record, not from the
        // parsed text.
        long requestID = requestBaseInfoEntity.getRequestId();
        // Each system variable is keyed under formId by a fixed name and carries a label localized
        // for the acting user. The Text type holds the raw value as a string.
        FormulaVar requestIdFormulaVar = ExcelTransUtil.buildFixField(formId, "requestId", I18nUtil.getMsg(70104L, "请求Id", this.user), requestID + "", null, FixFieldType.Text);
        sysFormulaVarList.add(requestIdFormulaVar);

        String requestName = requestBaseInfoEntity.getRequestName();
        FormulaVar requestNameFormulaVar = ExcelTransUtil.buildFixField(formId, "name", I18nUtil.getMsg(57986L, "标题", this.user), requestName, null, FixFieldType.Text);
        sysFormulaVarList.add(requestNameFormulaVar);

        long creator = requestBaseInfoEntity.getCreator();
        // From here `user` is the creator and shadows this.user. The creator and department labels
        // below are still resolved with this.user, like the first two labels.
        WeaUser user = OrgUtil.getUser(creator);
        List<DataOption> userOptions = new ArrayList<>();
        DataOption userDataOption = new DataOption();
        // Employee and department variables carry one option that pairs the id as text with the
        // display name. For example, creator 42 gives the value "42" and one option with id "42"
        // and that user's name.
        userDataOption.setOptionId(user.getUserId() + "");
        userDataOption.setOptionContent(user.getUserName());
        userOptions.add(userDataOption);
        FormulaVar creatorFormulaVar = ExcelTransUtil.buildFixField(formId, "creator", I18nUtil.getMsg(91349L, "发起人", this.user), creator + "", userOptions, FixFieldType.Employee);
        sysFormulaVarList.add(creatorFormulaVar);

        long creatorDept = requestBaseInfoEntity.getCreatorDept();
        WeaDepartMent departMent = OrgUtil.getDepartMent(creatorDept);
        List<DataOption> userDepOptions = new ArrayList<>();
        DataOption userDepDataOption = new DataOption();
        userDepDataOption.setOptionId(departMent.getDepartMentId() + "");
        userDepDataOption.setOptionContent(departMent.getDepartMentName());
        userDepOptions.add(userDepDataOption);
        FormulaVar creatorDeptFormulaVar = ExcelTransUtil.buildFixField(formId, "creatorDepartment", I18nUtil.getMsg(79543L, "发起人所属部门", this.user), creatorDept + "", userDepOptions, FixFieldType.Department);
        sysFormulaVarList.add(creatorDeptFormulaVar);

        excelDataEntity.setSysFormulaVarList(sysFormulaVarList);
        return excelDataEntity;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

}
