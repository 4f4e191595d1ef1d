/*
 * Works out which document folder ID a workflow-to-document conversion should save into, for one
 * request and user. A save-directory mode of 0 takes the folder configured on the entity directly.
 * Any other mode reads the request's value of a configured selection field on the workflow's first
 * related form and matches it to one of that field's options. The option then gives either one
 * catalogue, or a catalogue per sub-company chosen by the user's sub-company. Cases with no usable
 * value fall back to the default folder, and the chosen ID is logged before it is returned.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionSubCompanyRelateDirDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoGetFolderCmd extends AbstractCommonCommand<Long> {
    Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    WfFormService wfFormService;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private WfWeaFormService wfWeaFormService;
    //默认目录ID
    private static long defFolderId = 100;

    WfpWorkflowToDocEntity wfpWorkflowToDocEntity;
    long requestId;

    /**
     * The user is stored in the inherited field that execute later uses for the related-form
     * lookup, the service calls and the sub-company lookup.
     */
    public DoGetFolderCmd(WfpWorkflowToDocEntity wfpWorkflowToDocEntity, long requestId, WeaUser user) {
        this.wfpWorkflowToDocEntity = wfpWorkflowToDocEntity;
        this.requestId = requestId;
        this.user = user;
    }

    /**
     * Supplies no business log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        Integer saveDirectorySelect = wfpWorkflowToDocEntity.getSaveDirectorySelect();
        // Starts at the default so that any path that assigns nothing, such as a field value with
        // no matching option, still returns the default folder.
        Long folderId = defFolderId;
        if (saveDirectorySelect == 0) {//直接选择
            folderId = wfpWorkflowToDocEntity.getSaveDirectoryBrowser();
        } else {
            Long fieldId = wfpWorkflowToDocEntity.getSaveDirectoryOptionValue();
            // A missing or negative field ID means no save-directory field is configured, so the
            // default is returned without querying the request.
            if (fieldId == null || fieldId < 0) {//未设置保存目录
                return defFolderId;
            }
            //从请求获取该字段值
            WfFieldValueCondition fieldValueCondition = new WfFieldValueCondition();
            fieldValueCondition.setRequestId(requestId);
            fieldValueCondition.setDeleteType(0);
            fieldValueCondition.setFieldId(fieldId);
            // Field values are looked up on the first form related to the workflow for this user,
            // so the condition needs that form's ID along with the request and field.
            long relateFormId = wfpRelateFormRest.getFirstRelateForm(wfpWorkflowToDocEntity.getWorkflowId(), user.getUserId().longValue()).getId();
            fieldValueCondition.setRelateFormId(relateFormId);
            List<WfFieldValueEntity> fieldValueByValueCondition = wfFormService.getFieldValueByValueCondition(fieldValueCondition, user);
            if (fieldValueByValueCondition != null && fieldValueByValueCondition.size() > 0) {
                // The stored option ID is converted to a Long because it may be kept as text; for
                // example "5" becomes 5, which is then matched against each option's selection ID.
                Long optionId = DataTransUtil.getLongValue(fieldValueByValueCondition.get(0).getIdValues());//这个可能是字符串的形式存储
                if (optionId == null) {//没有值取默认值
                    return defFolderId;
                }
                List<FieldOptionDto> fieldOptionDtos = wfWeaFormService.listFieldOptionDto(fieldId, user);
                // Only the first option whose selection ID equals the stored value is used.
                List<FieldOptionDto> fieldOptionDtoList = fieldOptionDtos.stream().filter(t -> t.getSelectionId().equals(optionId)).collect(Collectors.toList());
                if (fieldOptionDtoList != null && fieldOptionDtoList.size() > 0) {//有值取该值对应的目录
                    FieldOptionDto dto = fieldOptionDtoList.get(0);
                    // When the option is split by branch, each sub-company has its own catalogue,
                    // so the folder depends on which sub-company the user belongs to.
                    if (dto.getDivisionBranch()) {//分部
                        List<FieldOptionSubCompanyRelateDirDto> subCompanyCatalogues = dto.getSubCompanyCatalogues();
                        if (subCompanyCatalogues == null || subCompanyCatalogues.isEmpty()) {
                            return defFolderId;
                        } else {
                            WeaSubCompany subCompany = null;
                            try {
                                subCompany = OrgUtil.getUserSubCompany(user.getUserId());
                                // A null sub-company or an ID of zero or less leaves folderId at
                                // the default.
                                if (subCompany != null && subCompany.getSubCompanyId() > 0) {
                                    long subCompanyId = subCompany.getSubCompanyId();
                                    List<FieldOptionSubCompanyRelateDirDto> subCompanyDtoList = subCompanyCatalogues.stream().filter(t -> t.getSubCompanyId().equals(subCompanyId)).collect(Collectors.toList());
                                    if (subCompanyDtoList != null) {
                                        folderId = DataTransUtil.getLongValue(subCompanyDtoList.get(0).getCatalogueId());
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while resolving the user's sub-company or its
                                // catalogue yields the default folder.
                                folderId = defFolderId;
                            }
                        }
                    } else {
                        // A non-branch option maps to one catalogue, and its ID is converted to a
                        // Long.
                        folderId = DataTransUtil.getLongValue(dto.getCatalogue().getCatalogueId());//单目录
                    }
                }
            } else {
                // No stored value for the field on this request also gives the default folder.
                folderId = defFolderId;
            }
        }
        logger.info("本次查询目录ID为 {}", folderId);
        return folderId;
    }
}
