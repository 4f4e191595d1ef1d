/*
 * Creates, updates and checks the form data of a workflow for the inherited user. Each write path
 * fills in missing values on the incoming FormDataDto before handing it to WfcWeaFormUtil. The
 * module comes from the current module type and the form id from the workflow's first related
 * form; updates also resolve a data id. Both write methods catch Exception, log it, and return a
 * WfcFormDataResultEntity built with fail(...) instead of throwing. updateFormData relies on
 * getDataId, which looks up the related form from the request when no form id is known.
 */
package com.zalmevel.workflow.core.services.impl.form;

import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.core.flow.WfcFormDataResultEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.services.form.WfcFormDataService;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class WfcFormDataServiceImpl extends WeaService implements WfcFormDataService {
    private static final Logger logger = LoggerFactory.getLogger(WfcFormDataServiceImpl.class);

    @Autowired
    private WfcWeaFormUtil wfcWeaFormUtil;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    protected WfcRelateFormDataUtil wfcRelateFormDataUtil;
    @Autowired
    private WfcFormUtil wfcFormUtil;

    @Override
    public WfcFormDataResultEntity createFormData(Long workflowId, FormDataDto formDataDto) {
        if (workflowId == null || formDataDto == null) {
            return WfcFormDataResultEntity.fail("缺少参数");
        }
        try {
            // The tenant key goes into a thread local before any remote or form call and is
            // removed in the finally block. It is therefore cleared on a normal return, a failure
            // return, or a caught exception.
            ShardingUtil.setTenantKeyThreadLocal(user.getTenantKey());
            // Creation is sent as a SAVE operation, overriding any type the caller set.
            formDataDto.setType(OperationType.SAVE);
            if (StringUtils.isEmpty(formDataDto.getModule())) {
                formDataDto.setModule(ModuleUtil.getModuleType().getEntityType().name());
            }
            // A form id of null or 0 both mean none was chosen; the first form related to the
            // workflow is used, and its relate key becomes the form id.
            if (formDataDto.getFormId() == null || formDataDto.getFormId() == 0L) {
                formDataDto.setFormId(wfpRelateFormRest.getFirstRelateForm(workflowId, user).getRelateKey());
            }
            logger.info("-----> 创建表单数据开始：workflowId = {},userId = {},formData.dataDetails = {}", workflowId, user.getUserId(), formDataDto.getDataDetails() == null ? 0 : formDataDto.getDataDetails().size());

            FormDataDto formDataResult = wfcWeaFormUtil.createFormData(formDataDto, user);
            // A null result from the form utility is reported with its own failure message,
            // distinct from the exception message returned at the end.
            if (formDataResult == null) {
                return WfcFormDataResultEntity.fail("新建表单数据失败");
            }
            WfcFormDataResultEntity result = WfcFormDataResultEntity.init();
            result.setDataId(formDataResult.getDataId());
            result.setFormId(formDataResult.getFormId());
            return result;
        } catch (Exception e) {
            logger.error("-----> 创建表单数据失败：workflow = {},userId = {}", workflowId, user.getUserId(), e);
        } finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        // Reached only when an exception was caught, after the finally block has cleared the
        // tenant key.
        return WfcFormDataResultEntity.fail("新建表单数据异常");

    }

    @Override
    public WfcFormDataResultEntity updateFormData(Long requestId, Long currentNodeId, Long workflowId, FormDataDto formDataDto) {
        try {
            // Validation sits inside the try. An empty dataDetails list counts as a missing
            // parameter here, while createFormData accepts it.
            if (requestId == null || currentNodeId == null || formDataDto == null || CollectionUtils.isEmpty(formDataDto.getDataDetails())) {
                return WfcFormDataResultEntity.fail("缺少参数");
            }
            if (formDataDto.getFormId() == null || formDataDto.getFormId() == 0L) {
                formDataDto.setFormId(wfpRelateFormRest.getFirstRelateForm(workflowId, user).getRelateKey());
            }
            if (formDataDto.getDataId() == null || formDataDto.getDataId() == 0L) {
                // The form id is the relate key; the data is filed under that form's relate form id.
                WfpRelateFormEntity relateForm = workflowId == null ? null : wfpRelateFormRest.getRelateFormByWfIdAndRelateKey(workflowId, formDataDto.getFormId(), user.getUserId());
                // With no workflowId, relateForm stays null, so getDataId receives a null form id
                // and resolves the form from the request instead.
                formDataDto.setDataId(getDataId(requestId, relateForm == null ? null : relateForm.getId()));
            }
            if (StringUtils.isEmpty(formDataDto.getModule())) {
                formDataDto.setModule(ModuleUtil.getModuleType().getEntityType().name());
            }
            // The current node id is stored as the reference id in string form, e.g. node 15
            // becomes "15".
            formDataDto.setRefId(String.valueOf(currentNodeId));
            formDataDto.setType(OperationType.SAVE);
            logger.info("-----> 修改表单数据开始：requestId = {},userId = {},formData.dataDetails = {},dataId = {}", requestId, user.getUserId(), formDataDto.getDataDetails() == null ? 0 : formDataDto.getDataDetails().size(), formDataDto.getDataId());
            wfcWeaFormUtil.saveFieldData(formDataDto, user);
            // Success returns init() with no data or form id set.
            return WfcFormDataResultEntity.init();
        } catch (Exception e) {
            logger.error("-----> 修改表单数据失败：requestId = {},userId = {}", requestId, user.getUserId(), e);
        }
        return WfcFormDataResultEntity.fail("保存表单数据异常");
    }

    @Override
    public WfcFormDataResultEntity verifyRequiredFields(Long workflowId, Long requestId, Long nodeId) {
        if (workflowId == null || requestId == null || nodeId == null) {
            return WfcFormDataResultEntity.fail("缺少参数");
        }
        // The result of WfcFormUtil's required check is wrapped into the result as it is; only
        // missing ids produce fail.
        return WfcFormDataResultEntity.init(wfcFormUtil.checkRequired(requestId, workflowId, nodeId, user));
    }

    /**
     * 获取formDataId
     *
     * @param requestId
     * @param formId
     * @return
     */
    @Override
    public Long getDataId(Long requestId, Long formId) {
        // Both null and 0 trigger the lookup by request. For example, getDataId(7, 0) first
        // resolves the related form id from request 7, then fetches the data id for that form.
        if (formId == null || formId == 0) {
            formId = wfcRelateFormDataUtil.getRelateFormIdByRequestId(requestId, user);
        }
        return wfcRelateFormDataUtil.getFormDataId(requestId, formId, user);
    }
}
