/*
 * Spring service that gives workflow code access to form data: records, sub-table detail rows,
 * attachments, invoices, logs, copies and HTML export. Most methods forward to one injected form
 * service and return its result unchanged. A few reshape the result. saveFieldData reduces the
 * saved DTO to a numeric data id or -1. The two copy methods return a new FormData that carries
 * only an id and a record id, or a failure message that carries the request context.
 * exportFormDataHtmlFile builds the export, serialises it to JSON, uploads it as a file and
 * returns the file id. The class holds only the injected services and a logger.
 */
package com.zalmevel.workflow.bridge.form.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.detail.FormDataDetailService;
import com.zalmevel.common.form.data.invoice.FormDataInvoiceService;
import com.zalmevel.common.form.data.log.FormDataLogService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.data.FormDataCopyDto;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataSearchDto;
import com.zalmevel.common.form.dto.data.FormDataSearchDtoParam;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.formapi.FormDataExportAPIService;
import com.zalmevel.common.form.formdataexport.FormDataExport;
import com.zalmevel.common.form.formdataexport.FormDataExportEntity;
import com.zalmevel.common.form.formdataexport.FormDataExportFileDto;
import com.zalmevel.common.form.formdataexport.html.FormDataExportHtmlService;
import com.zalmevel.common.form.searchentity.FormDataDeatilSearchEntity;
import com.zalmevel.common.form.searchentity.FormDataSearchEntity;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileUploadService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.service.FormDataBridgeFormService;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name so callers can inject this implementation by that name.
 */
@Service("workflowLocal_formDataBridgeFormService")
public class FormDataBridgeFormServiceImpl implements FormDataBridgeFormService {
    /**
     * Written to only after a successful upload in exportFormDataHtmlFile.
     */
    private static Logger logger = LoggerFactory.getLogger(FormDataBridgeFormServiceImpl.class);

    /**
     * Form API behind the detail lookups by field and delete type, the detail search, and one of
     * the two copy paths.
     */
    @Autowired
    private FormAPIService formAPIService;

    /**
     * Data service behind the entity search, the settings-based copy, the full record load and the
     * record save.
     */
    @Autowired
    private FormDataService formDataService;

    @Autowired
    private FormDataExportAPIService formDataExportAPIService;

    /**
     * Data API behind saveFieldData, the doc and file id sets, and the field-value id search.
     */
    @Autowired
    private FormDataAPIService formDataAPIService;

    /**
     * Used only by exportFormDataHtmlFile to store the serialised export.
     */
    @Autowired
    private FileUploadService fileUploadService;

    /**
     * Shared by both export methods, so the info export and the file export start from the same
     * export object.
     */
    @Autowired
    private FormDataExportHtmlService formDataExportHtmlService;

    @Autowired
    private FormDataInvoiceService formDataInvoiceService;

    @Autowired
    private FormDataDetailService formDataDetailService;

    @Autowired
    private FormDataLogService formDataLogService;

    /**
     * 根据字段id和删除类型查询数据
     * @param formDataId
     * @param fieldIdList
     * @param deleteTypeList
     * @param employee
     * @return
     */
    @Override
    public List<FormDataDetail> listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(Long formDataId, List<Long> fieldIdList, List<Integer> deleteTypeList, SimpleEmployee employee) {
        // All three lists reach the form API unchanged; this method applies no filtering of its
        // own.
        return formAPIService.listFormDataDetailByFormDataIdAndFieldIdsAndDeleteTypes(formDataId, fieldIdList, deleteTypeList, employee);
    }

    @Override
    public List<FormData> listBySearchEntity(FormDataSearchEntity searchEntity, SimpleEmployee simpleEmployee) {
        return formDataService.listBySearchEntity(searchEntity,simpleEmployee);
    }

    /**
     * 查询数据的附件信息
     * @param formDataId
     * @param simpleEmployee
     * @return
     */
    @Override
    public List<FormDataExportFileDto> findFileDtoByFormData(Long formDataId, SimpleEmployee simpleEmployee) {
        return formDataExportAPIService.findFileDtoByFormData(formDataId, simpleEmployee);
    }

    @Override
    public FormDataExport exportFormDataHtmlInfo(FormDataExportEntity entity, SimpleEmployee simpleEmployee) {
        return formDataExportHtmlService.exportFormDataHtmlInfo(entity, simpleEmployee);
    }

    /**
     * When the API returns a null DTO the result is -1; otherwise the DTO's data id is turned into
     * a long by DataTransUtil. Callers must treat -1 as a failed save.
     */
    @Override
    public long saveFieldData(FormDataDto formDataDto, SimpleEmployee simpleEmployee) {
        FormDataDto saveFormData = formDataAPIService.saveFieldData(formDataDto,simpleEmployee);
        return saveFormData == null ? -1l : DataTransUtil.getLongValue(saveFormData.getDataId());
    }

    /**
     * Returns a boxed Long, so null can signal that the upload gave back no file object; thrown
     * errors reach the caller.
     */
    @Override
    public Long exportFormDataHtmlFile(FormDataExportEntity exportEntity, SimpleEmployee employee){
        try{
            // This is the same export that exportFormDataHtmlInfo returns; its JSON string form
            // becomes the uploaded content.
            FormDataExport formDataExport = formDataExportHtmlService.exportFormDataHtmlInfo(exportEntity,employee);
            //构建下载内容
            String formDataExportStr = JSONObject.toJSONString(formDataExport);

            // The first two constructor arguments are a newly generated id and the current time in
            // milliseconds, both new for each call, and the module name workflow is the third.
            RemoteUploadParam param = new RemoteUploadParam(
                    IdGenerator.generate() + "",
                    System.currentTimeMillis() + "",
                    "workflow"
            );
            param.setCreateDoc(false);
            // The JSON is encoded as UTF-8 bytes to match the charset named in the descriptor
            // string passed beside it, together with the employee's id.
            FileObj fileObj = fileUploadService.uploadLocalFile(formDataExportStr.getBytes(StandardCharsets.UTF_8), employee.getId(), " content=\"text/html; charset=UTF-8\"", param);
            if (fileObj == null) {
                return null;
            }
            logger.info("在线上传成功，fieldId"+fileObj.getId());
            return fileObj.getId();
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * On success the caller receives a new FormData that holds only the id and record id copied
     * from the API result, so no other fields of the copy are exposed. On failure the message
     * joins the method name, the request as JSON, the employee id and the API message, and true is
     * passed as the second fail argument.
     */
    @Override
    public WeaResult<FormData> getCopyFormDataIdReturnFormData(FormDataCopyDto formDataCopyDto, SimpleEmployee employee){
        WeaResult<FormData> result = formAPIService.getCopyFormDataIdReturnFormData(formDataCopyDto,employee);
        if (result.isStatus()){
            FormData formData = new FormData();
            FormData data = result.getData();
            formData.setId(data.getId());
            formData.setRecordId(data.getRecordId());
            return WeaResult.success(formData);
        }else {
            return WeaResult.fail("method:getCopyFormDataIdReturnFormData formDataCopyDto:"+ JSON.toJSONString
                    (formDataCopyDto)+" employee:"+employee.getId()+result.getMsg(),true);
        }
    }

    /**
     * Reshapes the result exactly like getCopyFormDataIdReturnFormData, but the copy is made by
     * formDataService from the copy settings instead of by the form API.
     */
    @Override
    public WeaResult<FormData> copyFormDataByFormDataCopySetting(FormDataCopyDto formDataCopyDto, SimpleEmployee simpleEmployee){
        WeaResult<FormData> result = formDataService.copyFormDataByFormDataCopySetting(formDataCopyDto, simpleEmployee);
        if (result.isStatus()){
            FormData formData = new FormData();
            FormData data = result.getData();
            formData.setId(data.getId());
            formData.setRecordId(data.getRecordId());
            return WeaResult.success(formData);
        }else {
            return WeaResult.fail("method:copyFormDataByFormDataCopySetting formDataCopyDto:"+ JSON.toJSONString
                    (formDataCopyDto)+" employee:"+simpleEmployee.getId()+result.getMsg(),true);
        }
    }

    @Override
    public boolean isHasInvoice(Long formDataId, SimpleEmployee simpleEmployee) {
        return formDataInvoiceService.isHasInvoice(formDataId, simpleEmployee);
    }

    /**
     * 根据formDataId和组件key查询表单数据详情
     * @param formDataId
     * @param componentKey
     * @param employee
     * @return
     */
    @Override
    public List<FormDataDetail> getByFormDataAndKey(Long formDataId, String componentKey, SimpleEmployee employee){
        return formDataDetailService.getByFormDataAndKey(formDataId, componentKey, employee);
    }

    /**
     * The old record and its old detail rows are passed as given, and the Long from the log
     * service comes back unchanged.
     */
    @Override
    public Long sendSimpleFormDataLogMessage(OperationType operationType, FormDataDto oldFormData, List<FormDataDetailDto> oldFormDataDetailDtoList, SimpleEmployee employee) {
        return formDataLogService.sendSimpleFormDataLogMessage(operationType, oldFormData, oldFormDataDetailDtoList, employee);
    }

    /**
     * 查询表单数据
     * @param formDataId
     * @param user
     * @return
     */
    @Override
    public FormData getFullFormData(Long formDataId, SimpleEmployee user){
        return formDataService.getFullFormData(formDataId, user);
    }

    /**
     * 保存表单数据
     * @param formData:表单数据实体
     * @param user:登陆人
     * @return
     */
    @Override
    public FormData saveFormData(FormData formData, Boolean autoUsed, SimpleEmployee user){
        // autoUsed is a boxed Boolean forwarded as given, null included.
        return formDataService.saveFormData(formData, autoUsed, user);
    }



    /**
     * 条件查询子表明细数据
     * @param searchEntity
     * @param simpleEmployee
     * @return
     */
    @Override
    public List<FormDataDetail> listFormDataDetailBySearchEntity(FormDataDeatilSearchEntity searchEntity,
        SimpleEmployee simpleEmployee){
        return formAPIService.listFormDataDetailBySearchEntity(searchEntity,simpleEmployee);
    }

    /**
     * Both id-set lookups take the record id and the sub-form id and differ only in which data API
     * method they call.
     */
    @Override
    public Set<Long> listDocByDataId(Long formDataId,Long subFormId, SimpleEmployee simpleEmployee) {
        return formDataAPIService.listDocByDataId(formDataId, subFormId, simpleEmployee);
    }
    @Override
    public Set<Long> listFileByDataId(Long formDataId,Long subFormId, SimpleEmployee simpleEmployee) {
        return formDataAPIService.listFileByDataId(formDataId, subFormId, simpleEmployee);
    }

    /**
     * key和value查询表单内容
     *
     * @param formDataSearchDtoParam formDataSearchDtoParam
     * @param employee               员工
     * @return FormDataSearchDto
     */
    @Override
    public FormDataSearchDto listFormDataIdsByFieldIdAndFieldValue(
            FormDataSearchDtoParam formDataSearchDtoParam,
            SimpleEmployee employee) {
        return formDataAPIService.listFormDataIdsByFieldIdAndFieldValue(formDataSearchDtoParam, employee);
    }
}
