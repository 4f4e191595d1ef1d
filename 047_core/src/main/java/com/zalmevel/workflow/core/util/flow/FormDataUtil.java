/*
 * Fills in form-data DTOs for workflow requests and hands them to a bridge form service chosen by
 * workflow id; it also maps request ids to form data ids and back. The save paths take the data id
 * from the request. When the workflow id or form id is missing, they fall back to the request's
 * workflow and that workflow's first related form. They default the module, attach the node layout
 * and pass the DTO to the bridge. The create paths return at once when a data id already exists.
 * Otherwise they hold the user's tenant key in a thread-local for the call and clear it in
 * finally. The V2 variants work on a parameter object holding several form DTOs and return only
 * the first result.
 */
package com.zalmevel.workflow.core.util.flow;

import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.dto.data.FormDataDtoParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormLayoutService;
import com.zalmevel.workflow.bridge.form.util.BridgeFormServiceDispatchFactory;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.form.FormDataDao;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 表单数据相关处理
 *
 */
@Component
public class FormDataUtil {

    private static final Logger logger = LoggerFactory.getLogger(FormDataUtil.class);

    @Resource
    private WfcWeaFormUtil wfcWeaFormUtil;
    @Resource
    private WfFormLayoutService wfFormLayoutService;
    @Resource
    protected WfcRelateFormDataUtil wfcRelateFormDataUtil;
    /**
     * Remote client used to look up the first form related to a workflow, whose relate key becomes
     * the form id.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Resource
    private RequestBaseDao requestBaseDao;
    @Resource
    private FormDataDao formDataDao;
    @Resource
    private WfFormFieldService wfFormFieldService;
    /**
     * Picks the bridge form service for a workflow from a RelateFormTypeCondition carrying only
     * the workflow id.
     */
    @Autowired
    BridgeFormServiceDispatchFactory bridgeFormServiceDispatchFactory;

    /**
     * 保存表单数据
     */
    public FormDataDto saveFormData(FormDataDto formDataDto, WeaUser weaUser, long requestId, long currentNodeId, OperationType operationType, Long workflowId) {
        // With a null DTO or no detail rows there is nothing to save: the given DTO, or a new
        // empty one when it is null, is returned and no service is called.
        if (formDataDto == null || CollectionUtils.isEmpty(formDataDto.getDataDetails())) {
            return Optional.ofNullable(formDataDto).orElse(new FormDataDto());
        }
        long startTime = System.currentTimeMillis();
        // The data id always comes from the request's related form through the private lookup
        // below, overwriting any data id already on the DTO.
        formDataDto.setDataId(this.getDataId(requestId, weaUser));
        formDataDto.setRefId(String.valueOf(currentNodeId));
        formDataDto.setType(operationType);
        // A null or zero workflowId is resolved from the request's base record; if no record
        // exists it stays as passed, and that value is used for the form and bridge lookups below.
        if (workflowId == null || workflowId == 0) {
            RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId,
                    weaUser.getTenantKey());
            if (requestBaseInfo != null) {
                workflowId = requestBaseInfo.getWorkflowId();
            }
        }
        // This runs after workflowId is resolved because the form lookup depends on it; a formId
        // already on the DTO is kept.
        if (formDataDto.getFormId() == null || formDataDto.getFormId() == 0) {
            //流程关联主表单id
            formDataDto.setFormId(wfpRelateFormRest.getFirstRelateForm(
                    workflowId, weaUser.getUserId()).getRelateKey());
        }
        if (StringUtils.isEmpty(formDataDto.getModule())) {
            formDataDto.setModule(ModuleUtil.getModuleType().getEntityType().name());
        }

        // 节点布局
        WfpNodeFormRelateEntity nodeFormRelate = wfFormLayoutService.getLayoutIdByNodeId(null, currentNodeId, 0, weaUser);
        // The layout is looked up by node alone (workflow id null); a missing relation or a
        // non-positive layout id leaves layoutMultiId unchanged.
        if (nodeFormRelate != null && nodeFormRelate.getLayoutId() > 0) {
            formDataDto.setLayoutMultiId(nodeFormRelate.getLayoutId());
        }

        logger.info("-----> 保存表单开始：requestId = {} , userid:{}, type:{}, dataid:{}", requestId, weaUser.getUserId(), operationType, formDataDto.getDataId());

        // ESB表单桥接
        RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition();
        relateFormTypeCondition.setWorkflowId(workflowId);

        // The bridge's return value replaces the local DTO, so the caller gets what saveFieldData
        // returns rather than the object passed in.
        formDataDto = bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition, weaUser).saveFieldData(formDataDto, OrgUtil.transWeaUser2Employee(weaUser));
        long endTime = System.currentTimeMillis();
        // The elapsed time covers the data id, workflow, form and layout lookups as well as the
        // bridge save.
        logger.info("-----> 保存表单耗时：requestId = {}, userId = {}, type = {}, time = {}", requestId, weaUser.getUserId(), operationType, (endTime - startTime));
        return formDataDto;
    }

    /**
     * An existing data id ends the call at once: the given DTO, or a new one, comes back with only
     * dataId set; for example dataId 5 yields a DTO with dataId 5 and no form, module or layout
     * filled in.
     */
    public FormDataDto createFormData(Long dataId, FormDataDto formDataDto, WeaUser weaUser, Long workflowId, Long userCurrentNodeId) {
        if (dataId != null && dataId > 0) {
            formDataDto = Optional.ofNullable(formDataDto).orElse(new FormDataDto());
            formDataDto.setDataId(dataId);
            return formDataDto;
        }
        // A new DTO gets its module here; the check inside the try covers a supplied DTO whose
        // module is empty.
        if (formDataDto == null) {
            formDataDto = new FormDataDto();
            formDataDto.setModule(ModuleUtil.getModuleType().getEntityType().name());
        }
        // A null node id becomes 0, so refId below becomes "0".
        userCurrentNodeId = Optional.ofNullable(userCurrentNodeId).orElse(0L);
        try {
            if (StringUtils.isEmpty(formDataDto.getModule())) {
                formDataDto.setModule(ModuleUtil.getModuleType().getEntityType().name());
            }
            long startDataTime = System.currentTimeMillis();
            // The tenant key is set before the remote and service calls, and the finally block
            // removes it even when one of them throws, so the pooled thread does not carry it on.
            ShardingUtil.setTenantKeyThreadLocal(weaUser.getTenantKey());
            //流程关联主表单id
            formDataDto.setFormId(wfpRelateFormRest.getFirstRelateForm(
                    workflowId, weaUser).getRelateKey());
            // Unlike saveFormData, the formId above is overwritten unconditionally, using the
            // getFirstRelateForm overload that takes the whole user.
            formDataDto.setDeleteType(-1);
            formDataDto.setRefId(String.valueOf(userCurrentNodeId));
            formDataDto.setType(OperationType.SAVE);
            // 节点布局
            WfpNodeFormRelateEntity nodeFormRelate = wfFormLayoutService.getLayoutIdByNodeId(workflowId, userCurrentNodeId, 0, weaUser);
            // Here the layout lookup passes workflowId, whereas the save path passes null.
            if (nodeFormRelate != null && nodeFormRelate.getLayoutId() > 0) {
                formDataDto.setLayoutMultiId(nodeFormRelate.getLayoutId());
            }

            logger.info("-----> workflowId = {},创建表单保存开始：userid:{},username:{},dataid:{}", workflowId, weaUser.getUserId(), weaUser.getUserName(), formDataDto.getDataId());

            // ESB表单桥接
            RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition();
            relateFormTypeCondition.setWorkflowId(workflowId);
            // The returned DTO replaces the local one, so the log line after it shows the data id
            // assigned by the bridge.
            formDataDto = bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition, weaUser).createFormData(formDataDto, OrgUtil.transWeaUser2Employee(weaUser));
            logger.info("-----> workflowId = {},创建表单保存成功：userid:{},username:{},dataid:{}", workflowId, weaUser.getUserId(), weaUser.getUserName(), formDataDto.getDataId());
            long saveDataTime = System.currentTimeMillis();
            logger.info("-----> workflowId = {},创建表单耗时= {}", workflowId, saveDataTime - startDataTime);
            return formDataDto;
        } finally {
            // This runs on every exit from the try, including the early return of the created DTO.
            ShardingUtil.removeTenantKeyThreadLocal();
        }
    }

    /**
     * 获取dataId
     */
    @Deprecated
    private Long getDataId(Long requestId, WeaUser user) {
        // The data id is found in two steps: first the related form id for the request, then the
        // data id for that request and form pair; only saveFormData calls this.
        long relateFormIdByRequestId = wfcRelateFormDataUtil.getRelateFormIdByRequestId(requestId, user);
        return wfcRelateFormDataUtil.getFormDataId(requestId, relateFormIdByRequestId, user);
    }

    /**
     * 根据请求id查询表单数据id
     */
    public Long getDataId(Long requestId, String tenantKey) {
        // When no form data record exists for the request, the value comes from a freshly
        // constructed FormDataEntity instead of a null dereference.
        return Optional.ofNullable(formDataDao.getFormDataByRequest(requestId, tenantKey)).orElse(new FormDataEntity()).getDataId();
    }

    /**
     * 根据表单数据id查询requestId
     */
    public Long getRequestIdByDataId(Long dataId, String tenantKey) {
        // This works the same way as getDataId in reverse: a missing record yields the requestId
        // of an empty FormDataEntity.
        return Optional.ofNullable(formDataDao.getFormDataByDataId(dataId, tenantKey)).orElse(new FormDataEntity()).getRequestId();
    }

    /**
     * <pre>
     *  校验表单必填
     * </pre>
     */
    public boolean checkFormRequired(Long requestId, Long dataId, Long workflowId, Long nodeId, WeaUser user) {
        // The result is the negation of the service's data flag, so a true flag gives false. Any
        // Throwable, including a null result from requiredVerify, is logged and also gives false.
        try {

            WfFormPermissionCondition condition = new WfFormPermissionCondition();
            condition.setWorkflowId(workflowId);
            condition.setDataId(dataId);
            condition.setRequestId(requestId);
            condition.setNodeId(nodeId);

            PermissionCheckResEntity checkResEntity = wfFormFieldService.requiredVerify(condition, user);
            return !checkResEntity.isData();
        } catch (Throwable e) {
            // Because the exception is the last argument after the placeholders are filled, SLF4J
            // logs it with its stack trace.
            logger.error("-----> 校验表单必填异常：requestId = {},nodeId = {},dataId = {}", requestId, nodeId, dataId, e);
            return false;
        }
    }

    /**
     * 保存表单数据(多表单)
     */
    public FormDataDto saveFormDataV2(FormDataDtoParam formDataDto, WeaUser weaUser, long requestId, long currentNodeId, OperationType operationType, Long workflowId) {
        // A null parameter or an empty DTO list returns a new empty DTO, not the input.
        if (formDataDto == null || CollectionUtils.isEmpty(formDataDto.getFormDataDtos())) {
            return new FormDataDto();
        }
        // If every DTO lacks detail rows, nothing is saved; for example two DTOs that both have
        // empty details return an empty DTO.
        if (formDataDto.getFormDataDtos().stream().filter(item -> !CollectionUtils.isEmpty(item.getDataDetails())).count() == 0) {
            return new FormDataDto();
        }
        long startTime = System.currentTimeMillis();
        Long dataId = 0l;
        if (formDataDto.getFormDataDtos().size() > 0) {
            // This looks up a single data id from the form data DAO by request, rather than
            // through the related-form path used by saveFormData.
            dataId = this.getDataId(requestId, weaUser.getTenantKey());
        }
        // DTOs with a null or zero data id take the request's data id, while DTOs with their own
        // keep it; every DTO gets the operation type.
        for (FormDataDto dto : formDataDto.getFormDataDtos()) {
            if (dto.getDataId() == null || dto.getDataId() == 0) {
                dto.setDataId(dataId);
            }
            dto.setType(operationType);
        }
        if (workflowId == null || workflowId == 0) {
            RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(requestId,
                    weaUser.getTenantKey());
            if (requestBaseInfo != null) {
                workflowId = requestBaseInfo.getWorkflowId();
            }
        }
        // The form id, module and layout are defaulted on the parameter object, not on each DTO it
        // holds.
        if (formDataDto.getFormId() == null || formDataDto.getFormId() == 0) {
            //流程关联主表单id
            formDataDto.setFormId(wfpRelateFormRest.getFirstRelateForm(
                    workflowId, weaUser.getUserId()).getRelateKey());
        }
        if (StringUtils.isEmpty(formDataDto.getModule())) {
            formDataDto.setModule(ModuleUtil.getModuleType().getEntityType().name());
        }

        // 节点布局
        WfpNodeFormRelateEntity nodeFormRelate = wfFormLayoutService.getLayoutIdByNodeId(null, currentNodeId, 0, weaUser);
        if (nodeFormRelate != null && nodeFormRelate.getLayoutId() > 0) {
            formDataDto.setLayoutMultiId(nodeFormRelate.getLayoutId());
        }

        // ESB表单桥接
        RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition();
        relateFormTypeCondition.setWorkflowId(workflowId);
        // A null result from the bridge is treated as an empty list.
        List<FormDataDto> formDataDtos = Optional.ofNullable(bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition, weaUser).saveFormDatasByCondition(formDataDto, OrgUtil.transWeaUser2Employee(weaUser))).orElse(new ArrayList<>());
        long endTime = System.currentTimeMillis();
        logger.info("-----> New保存表单耗时：requestId = {}, userId = {}, type = {}, time = {}", requestId, weaUser.getUserId(), operationType, (endTime - startTime));
        // Only the first saved DTO is returned; an empty result gives a new empty DTO.
        return formDataDtos.size() > 0 ? formDataDtos.get(0) : new FormDataDto();
    }

    /**
     * 创建空表单，默认赋值
     *
     * @param dataId            表单id
     * @param newFormData       表单数据对象
     * @param weaUser           当前用户
     * @param workflowId        流程id
     * @param userCurrentNodeId 当前节点id
     */
    public FormDataDto createFormDataV2(Long dataId, FormDataDtoParam newFormData, WeaUser weaUser, Long workflowId, Long userCurrentNodeId) {
        // An existing data id returns a new DTO carrying only that id, and newFormData is ignored
        // entirely.
        if (dataId != null && dataId > 0) {
            FormDataDto formDataDto = new FormDataDto();
            formDataDto.setDataId(dataId);
            return formDataDto;
        }
        if (newFormData == null) {
            newFormData = new FormDataDtoParam();
            newFormData.setModule(ModuleUtil.getModuleType().getEntityType().name());
        }
        // A null node id becomes 0, which feeds the layout lookup and the default DTO's refId.
        userCurrentNodeId = Optional.ofNullable(userCurrentNodeId).orElse(0L);
        try {
            if (StringUtils.isEmpty(newFormData.getModule())) {
                newFormData.setModule(ModuleUtil.getModuleType().getEntityType().name());
            }
            long startDataTime = System.currentTimeMillis();
            // The tenant key stays in the thread-local until the finally block clears it, whatever
            // happens in between.
            ShardingUtil.setTenantKeyThreadLocal(weaUser.getTenantKey());
            //流程关联主表单id
            if (newFormData.getFormId() == null || newFormData.getFormId() == 0) {
                // Unlike createFormData, a form id already on the parameter is kept, and the
                // lookup runs only when it is null or zero.
                newFormData.setFormId(wfpRelateFormRest.getFirstRelateForm(workflowId, weaUser).getRelateKey());
            }
            // 节点布局
            WfpNodeFormRelateEntity nodeFormRelate = wfFormLayoutService.getLayoutIdByNodeId(workflowId, userCurrentNodeId, 0, weaUser);
            if (nodeFormRelate != null && nodeFormRelate.getLayoutId() > 0) {
                newFormData.setLayoutMultiId(nodeFormRelate.getLayoutId());
            }

            // 表单集合为0的时候，新增
            if (CollectionUtils.isEmpty(newFormData.getFormDataDtos())) {
                // The list may be null at this point, so it is replaced with an empty list before
                // the add below.
                newFormData.setFormDataDtos(Optional.ofNullable(newFormData.getFormDataDtos()).orElse(new ArrayList<>()));
                FormDataDto formDataDto = new FormDataDto();
                formDataDto.setModule(newFormData.getModule());
                formDataDto.setRefId(String.valueOf(userCurrentNodeId));
                formDataDto.setType(OperationType.SAVE);
                formDataDto.setLayoutMultiId(newFormData.getLayoutMultiId());
                newFormData.getFormDataDtos().add(formDataDto);
            }
            // Every DTO, supplied or default, is forced to SAVE with deleteType -1, overriding any
            // values the caller set.
            for (FormDataDto dto : Optional.ofNullable(newFormData.getFormDataDtos()).orElse(new ArrayList<>())) {
                dto.setType(OperationType.SAVE);
                dto.setDeleteType(-1);
            }
            // ESB表单桥接
            RelateFormTypeCondition relateFormTypeCondition = new RelateFormTypeCondition();
            relateFormTypeCondition.setWorkflowId(workflowId);
            List<FormDataDto> formDataDtos = Optional.ofNullable(bridgeFormServiceDispatchFactory.getEsbAndSubBridgeFormService(relateFormTypeCondition, weaUser).saveFormDatasByCondition(newFormData, OrgUtil.transWeaUser2Employee(weaUser))).orElse(new ArrayList<>());

            long saveDataTime = System.currentTimeMillis();
            logger.info("-----> workflowId = {},New创建表单耗时= {}", workflowId, saveDataTime - startDataTime);
            // An empty bridge result returns null here, unlike saveFormDataV2, which returns an
            // empty DTO.
            if (formDataDtos.size() <= 0) {
                return null;
            }
            return formDataDtos.get(0);
        } finally {
            // The tenant key is cleared on both the null and the normal return paths.
            ShardingUtil.removeTenantKeyThreadLocal();
        }
    }


}
