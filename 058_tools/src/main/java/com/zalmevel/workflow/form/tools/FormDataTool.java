/*
 * Wraps the form platform services so workflow code can read, create, update, validate and total
 * form data for a workflow user. Each public method converts the WeaUser to a SimpleEmployee
 * through OrgUtil before calling a form service, and maps the result back to workflow entities.
 * Verbose info logging is gated per tenant by LogTenantUtil, while errors and warnings are always
 * logged. getFieldValueTotal builds on getFieldValueByCondition, so it shares that method's input
 * checks and lookup paths.
 */
package com.zalmevel.workflow.form.tools;

import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.param.FormDataShowContentParam;
import com.zalmevel.common.form.searchentity.FormDataCheckEntity;
import com.zalmevel.common.form.searchentity.FormDataDeatilSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ObjConvertUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 表单数据，获取字段值、新建表单、修改表单数据，必填校验
 */
@Component
public class FormDataTool {
    private final static Logger LOGGER = LoggerFactory.getLogger(FormDataTool.class);

    @Autowired
    private FormAPIService formApiService;
    @Autowired
    private FormDataAPIService formDataAPIService;
    @Autowired
    private FormLayoutVersionService formLayoutVersionService;
    @Autowired
    private FormDataService formDataService;
    /**
     * Decides per tenant key whether the detailed info logs (full parameter and result JSON) are
     * written; it does not affect error or warn logging.
     */
    @Autowired
    private LogTenantUtil logTenantUtil;


    /**
     * 根据dataId、fieldIds查询字段值
     * @param condition dataId:表单数据ID，fieldIdList（为空时查询全部字段）,otherParam{isShowContent:获取展现内容}
     */
    public List<WfFieldValueEntity> getFieldValueByCondition(WfFieldValueCondition condition, WeaUser user){
        // A null condition or user gives an empty list rather than an exception, unlike a bad
        // dataId below.
        if (condition == null || user == null){
            return new ArrayList<>();
        }
        Long dataId = condition.getDataId();
        // Only negative ids are rejected here; zero passes through to the form service.
        if (dataId == null || dataId < 0){
            throw new IllegalArgumentException("dataId must be not null and bigger zero");
        }
        List<Long> fieldIdList = condition.getFieldIdList();
        SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
        List<FormDataDetail> formFieldValues;
        boolean isShowContent = false;
        // A non-empty fieldIdList selects specific fields (optionally with display content); an
        // empty one loads the whole record with all its details.
        if (fieldIdList.size() > 0) {
            // 设置了fieldIdList不为空情况
            Map<String, Object> otherParams = condition.getOtherParams();
            // If isShowContent holds a non-boolean value, the cast throws, the error is logged,
            // and the flag stays false so plain values are fetched instead.
            try {
                if (otherParams != null && otherParams.containsKey("isShowContent")) {
                    isShowContent = (boolean) otherParams.get("isShowContent");
                }
            } catch (Exception e){
                LOGGER.error("get isShowContent error, otherParams:" + JSON.toJSONString(otherParams), e);
            }
            // The show-content API works on lists of data ids, so the single dataId is wrapped in
            // a one-element list.
            if (isShowContent){
                FormDataShowContentParam param = new FormDataShowContentParam();
                List<Long> dataIds = new ArrayList<>();
                dataIds.add(dataId);
                param.setDataIds(dataIds);
                param.setFieldIds(fieldIdList);
                param.setNeedShowContent(true);
                // 获取字段展现内容
                formFieldValues = formApiService.listDataDetailShowContentAndDeleteTypes(param, employee);
            } else {
                // 获取字段值
                formFieldValues = formApiService.listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(dataId, fieldIdList, null, employee);
            }
        } else {
            // fieldIdList为空，则获取全部字段
            FormData formData = formApiService.getFormDataContainsDataDetailsById(dataId, employee);
            // A missing record yields an empty result instead of an exception.
            if (formData == null){
                return new ArrayList<>();
            }
            formFieldValues = formData.getDataDetails();
        }
        if (logTenantUtil.needPrint(user.getTenantKey())){
            LOGGER.info("FormDataTool==根据dataId、fieldIds获取字段值，dataId:{},fieldIds:{},fieldValues:{},isShowContent:{}", dataId, JSON.toJSONString(fieldIdList), JSON.toJSONString(formFieldValues), JSON.toJSONString(isShowContent));
        }
        List<WfFieldValueEntity> res = new ArrayList<>();
        // Only a non-empty detail list is converted; otherwise the empty list is returned and a
        // warning records the inputs.
        if (formFieldValues != null && formFieldValues.size() > 0){
            res = ObjConvertUtil.encapsulatedFieldValueList(formFieldValues);
        } else {
            LOGGER.warn("WeaFormManager-getFieldValueByCondition data:{},fieldIdList:{}, res:{},isShowContent:{}",
                    dataId, JSON.toJSONString(fieldIdList), JSON.toJSONString(res), JSON.toJSONString(isShowContent));
        }
        return res;
    }

    /**
     * 新建表单数据
     * @param formDataDto formId:表单id，operateType（type）：数据类型，otherParams{refId：关联业务id,client:端类型}
     */
    public Long createFormData(WfFormDataDto formDataDto, WeaUser user) {
        // Stays -1 when inputs are null or any step throws, so callers must treat -1 as failure.
        long res = -1L;
        if (formDataDto == null || user == null){
            return res;
        }
        try {
            Long formId = formDataDto.getFormId();
            SimpleEmployee simpleEmployee = OrgUtil.transWeaUser2Employee(user);
            // 获取当前表单布局
            FormLayoutVersion formLayout = formLayoutVersionService.getByFormIdRewrite(formId, OrgUtil.transWeaUser2Employee(user));
            // Builds an unsaved record from the current layout; type, module, refId and client
            // must be set before the save call so they are stored with it.
            FormData formData = formDataService.createFormData(formLayout, simpleEmployee, false);
            formData.setType(formDataDto.getOperateType());
            formData.setModule(ModuleSource.workflow);
            Map<String, Object> otherParams = formDataDto.getOtherParams();
            // refId and client are copied only when their keys exist; null2String turns their
            // values into strings before they are set on the record.
            if (otherParams != null){
                if (otherParams.containsKey("refId")){
                    String refId = DataTransUtil.null2String(otherParams.get("refId"));
                    formData.setRefId(refId);
                }
                if (otherParams.containsKey("client")){
                    String client = DataTransUtil.null2String(otherParams.get("client"));
                    formData.setClient(client);
                }
            }
            formData = formDataService.saveFormData(formData, true, simpleEmployee);
            // The id comes from the object returned by saveFormData, not from the pre-save
            // instance.
            res = formData.getId();
        } catch (Exception e){
            LOGGER.error("createFormData exception params:" + JSON.toJSONString(formDataDto), e);
        }
        return res;
    }

    /**
     * 修改表单数据
     * @param formDataDto dataId:表单数据id，fieldValues：要修改的字段，带rowId的数据按行保存
     */
    public Boolean changeFormData(WfFormDataDto formDataDto, WeaUser user){
        // Unlike createFormData, null inputs throw here instead of returning a failure value.
        if (formDataDto == null || user == null){
            throw new IllegalArgumentException("formDataDto and user must be not null");
        }
        try {
            FormDataDto formData = ObjConvertUtil.convertToFormDataDto(formDataDto, user);
            List<FormDataDetailDto> rowDataDetailDtos = new ArrayList<>();
            List<FormDataDetailDto> dataDetails = formData.getDataDetails();
            // Removing through the iterator edits formData's own detail list in place, so after
            // the loop it holds only rows without rowId and the first save sees just those.
            for (Iterator<FormDataDetailDto> iterator = dataDetails.iterator(); iterator.hasNext(); ) {
                FormDataDetailDto detailDto = iterator.next();
                if (detailDto.getRowId() != null){
                    // 带rowId的数据移出，单独保存
                    iterator.remove();
                    rowDataDetailDtos.add(detailDto);
                }
            }
            SimpleEmployee employee = OrgUtil.transWeaUser2Employee(user);
            boolean needPrint = logTenantUtil.needPrint(user.getTenantKey());
            // Each save runs only when its group is non-empty; with no details at all neither
            // service is called and true is returned.
            if (!formData.getDataDetails().isEmpty()) {
                if (needPrint){
                    LOGGER.info("no rowId params was formData:{},user:{}", JSON.toJSONString(formData), JSON.toJSONString(employee));
                }
                // 保存不带rowId的数据
                formDataAPIService.saveFieldDataHasNoCoverMap(formData, employee);
            }
            if (!rowDataDetailDtos.isEmpty()){
                // 按rowId保存数据
                formData.setDataDetails(rowDataDetailDtos);
                formData.setCoverMap(new HashMap<>());
                if (needPrint) {
                    LOGGER.info("rowId changeFormData params was formData:{},user:{}", JSON.toJSONString(formData), JSON.toJSONString(employee));
                }
                formDataAPIService.saveFormDataByRowIds(formData, employee);
            }
        } catch (Exception e){
            // Any failure, including one in the second save after the first has already gone
            // through, is logged and reported as false.
            LOGGER.error("changeFormData exception params:{},err:{}", JSON.toJSONString(formDataDto), e);
            LOGGER.error(e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * 字段必填项校验，判断
     * @param condition dataId:表单数据ID，permissionId：权限Id,relateKey:表单id,layoutId:布局id,otherParams{newLayout:是否新布局}
     */
    public PermissionCheckResEntity requiredVerify(WfFormPermissionCondition condition, WeaUser user){
        // Tenant key and user id are required because both the tenant log check and the form
        // service depend on the user identity.
        if (user == null || user.getTenantKey() == null || user.getUserId() == null) {
            throw new IllegalArgumentException("user must be not null, user:" + JSON.toJSONString(user));
        }
        // Here zero is rejected too: dataId must be strictly positive.
        if (condition == null || condition.getDataId() == null || condition.getDataId() <= 0) {
            throw new IllegalArgumentException("condition must be not null, condition:" + JSON.toJSONString(condition));
        }
        Map<String, Object> otherParams = condition.getOtherParams();
        FormDataCheckEntity checkEntity = new FormDataCheckEntity();
        checkEntity.setFormDataId(condition.getDataId());
        checkEntity.setFormId(condition.getRelateKey());
        checkEntity.setMultipleLayoutId(condition.getLayoutId());
        // newLayout is set only when present; Convert.toBool accepts booleans or their string
        // forms, otherwise the check entity keeps its own default.
        if (otherParams != null && otherParams.containsKey("newLayout")){
            boolean newLayout = Convert.toBool(otherParams.get("newLayout"));
            checkEntity.setNewLayout(newLayout);
        }
        // The single permission id is wrapped in a mutable one-element list, as the check entity
        // takes a list of permissions.
        checkEntity.setPermissionIds(new ArrayList<>(Arrays.asList(condition.getPermissionId())));
        WeaResult weaResult = formApiService.checkRequiredByCheckEntity(checkEntity, OrgUtil.transWeaUser2Employee(user));
        if (logTenantUtil.needPrint(user.getTenantKey())){
            LOGGER.info("requiredVerify,checkEntity:{},user:{},result:{}", JSON.toJSONString(checkEntity), JSON.toJSONString(user), JSON.toJSONString(weaResult));
        }
        // Only the service result's status and message are carried over into the workflow entity.
        return new PermissionCheckResEntity(weaResult.isStatus(), weaResult.getMsg());
    }

    /**
     * Looks up the detail rows of one sub-form within one record and asks the form service for the
     * highest row index among them.
     */
    public long getDetailTableDataMaxIndex(Long dataId, Long subFormId, WeaUser user) {
        FormDataDeatilSearchEntity searchEntity = new FormDataDeatilSearchEntity();
        searchEntity.setDataId(dataId);
        List<Long> subFormIds = new ArrayList<>();
        subFormIds.add(subFormId);
        searchEntity.setSubFormIds(subFormIds);
        List<FormDataDetail> formDataDetails = formApiService.listFormDataDetailBySearchEntity(searchEntity, OrgUtil.transWeaUser2Employee(user));
        LOGGER.info("qlm====getDetailDataMaxIndex:" + formDataDetails.size());
        Long row = formApiService.getDataTableMaxIndexByFormDataDetailList(formDataDetails);
        // A result of zero or less is logged with its inputs, then still returned unchanged to the
        // caller.
        if (row <= 0){
            LOGGER.info("qlm===params dataId:{},subFormId:{},user:{}", dataId, subFormIds, JSON.toJSONString(user));
        }
        return row;
    }

    /**
     * 同步表单数据状态：把数据的删除类型设为状态对应的值
     */
    public void syncFormDataStatus(java.util.Set<Long> dataIds, com.zalmevel.workflow.common.constant.formdef.FormDataStatusEnum formDataStatusEnum, WeaUser user) {
        // Null or empty arguments make this a no-op, so no batch update is sent.
        if (dataIds == null || dataIds.isEmpty() || formDataStatusEnum == null || user == null) {
            return;
        }
        // The set is copied into a list for the batch API, and the enum supplies the delete-type
        // value applied to every id.
        formApiService.batchUpdateDeleteTypeByDataIds(new ArrayList<>(dataIds), formDataStatusEnum.getDeleteType(), OrgUtil.transWeaUser2Employee(user));
    }

    /**
     * 获取表单合计：明细表中数字字段的值按字段id合计（最多五位小数）
     */
    public List<WfFieldValueEntity> getFieldValueTotal(WfFieldValueCondition condition, WeaUser user) {
        // Goes through getFieldValueByCondition, so the same null handling and dataId check apply,
        // and an empty fieldIdList totals every field of the record.
        List<WfFieldValueEntity> fieldValues = getFieldValueByCondition(condition, user);
        List<WfFieldValueEntity> res = new ArrayList<>();
        if (fieldValues == null || fieldValues.isEmpty()) {
            return res;
        }
        // LinkedHashMap keeps fields in the order they were first seen, so results follow the
        // input order.
        Map<Long, java.math.BigDecimal> totals = new java.util.LinkedHashMap<>();
        for (WfFieldValueEntity fieldValue : fieldValues) {
            Boolean detail = fieldValue.getDetail();
            List<com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag> tags = fieldValue.getTags();
            // Only detail-table values tagged WF_NUMBER count; main-table fields and untagged
            // fields are skipped.
            if (detail == null || !detail || tags == null || !tags.contains(com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag.WF_NUMBER)) {
                continue;
            }
            String value = fieldValue.getRealValue();
            if (value == null || value.trim().isEmpty()) {
                continue;
            }
            // Values for the same field id are summed across rows, e.g. "1.5" and "2.25" for field
            // 7 give 3.75; a non-numeric string makes BigDecimal throw, and that exception is not
            // caught here.
            totals.merge(fieldValue.getId(), new java.math.BigDecimal(value.trim()), java.math.BigDecimal::add);
        }
        // The pattern keeps at most five fraction digits and drops trailing zeros, so 3.75 prints
        // as "3.75" and 0.666666 as "0.66667" under DecimalFormat's default half-even rounding.
        java.text.DecimalFormat format = new java.text.DecimalFormat("#.#####");
        for (Map.Entry<Long, java.math.BigDecimal> total : totals.entrySet()) {
            // Result entities carry only the field id and the formatted total; other fields are
            // left unset.
            WfFieldValueEntity valueEntity = new WfFieldValueEntity();
            valueEntity.setId(total.getKey());
            valueEntity.setRealValue(format.format(total.getValue()));
            res.add(valueEntity);
        }
        return res;
    }
}
