/*
 * After a workflow request is saved or submitted, removes from the request's form data any
 * selected options of relate-type fields that the acting employee has no resource permission on,
 * then writes the trimmed fields back. notify decides whether the event applies, loads the
 * workflow's resource-share config and the full form data, and hands off to filerResourceAuth.
 * That method groups option ids by component key with buildDataOptionKV and asks the
 * resource-share utility which ids are permitted per key. It then walks the same fields again,
 * drops the unpermitted options and saves only the fields it examined. Failures at either level
 * are logged and swallowed.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.component.base.ComponentConfig;
import com.zalmevel.common.form.data.FormData;
import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.common.form.data.detail.FormDataDetail;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.dto.data.FormDataDetailDto;
import com.zalmevel.common.form.dto.data.FormDataDto;
import com.zalmevel.common.form.formapi.FormDataAPIService;
import com.zalmevel.common.form.mappers.FormDataDetailMapper;
import com.zalmevel.common.form.util.FormCodeTool;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.cfg.resourceshare.WfResourceShareConfig;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.resourceshare.WfResourceShareModuleEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.resourceshare.WfpResourceShareConfigEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.cmd.resouceShare.resourceShare.GetEbuilderFieldFormIdCmd;
import com.zalmevel.workflow.core.util.common.WfcStopWatch;
import com.zalmevel.workflow.core.util.resourceshare.WfResourceShareUtil;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.resourceshare.WfpResourceShareConfigRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 关联资源字段中无权限数据的过滤
 */
@WorkflowRequestListener(operateEvent = {WorkflowOperateEventType.SAVE_END,
        WorkflowOperateEventType.SUBMIT_END},async = true)
public class FilterResouceShareListener implements WorkflowExeListener {
    private static Logger logger = LoggerFactory.getLogger(FilterResouceShareListener.class);
    // Serves both as the plain component key of Ebuilder fields and as the prefix of the grouping
    // keys built for them, e.g. "Ebuilder55" for a field whose form id is 55.
    private static final String Ebuilder = "Ebuilder";
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    @Autowired
    private DataRelateUtil dataRelateUtil;
    @Autowired
    private FormDataService formDataService;
    @RpcReference(group = "workflow_engine")
    private WfpResourceShareConfigRest wfpResourceShareConfigRest;
    @Autowired
    private WfResourceShareUtil wfResourceShareUtil;
    @Autowired
    private WfResourceShareConfig wfcResourceShareConfig;
    @Autowired
    private FormDataAPIService formDataAPIService;

    @Autowired
    private LogTenantUtil logTenantUtil;

    // Returns a result with exeResult true on every path, even when filtering fails, because any
    // exception is only logged; filtering runs only when the config's filterNoPermission flag is
    // set.
    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity,Map<String, Object> customPropertiesMap) {
        WorkflowExeEventListenerResult listenerResult=new WorkflowExeEventListenerResult();
        try {
            // SUBMIT_END always proceeds, but a SAVE_END event is acted on only for SAVE and
            // SUPERVISE operations; any other operate type ends here with success and no
            // filtering.
            if(eventType.getOperateEventType() == WorkflowOperateEventType.SAVE_END && requestEntity.getOperateType() != RequestOperateTypeEnum.SAVE && requestEntity.getOperateType() != RequestOperateTypeEnum.SUPERVISE){
                listenerResult.setExeResult(true);
                return listenerResult;
            }
            WfcStopWatch stopWatch=WfcStopWatch.initAndStart("FilterResouceShareListener");
            // The cast assumes the request entity is a RequestRuntimeDataEntity; any other
            // implementation throws ClassCastException, which the catch below logs.
            RequestRuntimeDataEntity runtimeDataEntity=(RequestRuntimeDataEntity) requestEntity;
            RequestParamDataEntity requestParamDataEntity=runtimeDataEntity.getRequestParamData();
            WeaUser user= runtimeDataEntity.getUser();
            SimpleEmployee employee= OrgUtil.transWeaUser2Employee(user);

            stopWatch.startWatch("getResourceShareConfig");
            //资源授权过滤配置
            WfpResourceShareConfigEntity wfpResourceShareConfigEntity=wfpResourceShareConfigRest.getResourceShareConfig(runtimeDataEntity.getWorkflowId(),user.getUserId());
            if(BoolTransUtil.toBool(wfpResourceShareConfigEntity.getFilterNoPermission())) {
                long dataId = requestParamDataEntity.getDataId();
                // Falls back to node id 0 when the user has no current node; the value only ends
                // up as the saved record's refId.
                long nodeId = runtimeDataEntity.getUserCurrentNode()==null ? 0l : runtimeDataEntity.getUserCurrentNode().getId();
                stopWatch.startWatch("getFormDataId");
                //第一张表单
                WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(requestEntity.getWorkflowId(), user);
                // When the request params carry no positive data id, the form data id is looked up
                // from the request id and the first related form.
                if(dataId<=0) {
                    dataId=  dataRelateUtil.getFormDataId(runtimeDataEntity.getRequestId(), firstRelateForm.getId(), user);
                }
                stopWatch.startWatch("getFullFormData");
                FormData formData=formDataService.getFullFormData(dataId,employee);
                stopWatch.startWatch("filerResourceAuth");
                // The first related form's relate key is passed on as the form id of the data
                // written back.
                filerResourceAuth(wfpResourceShareConfigEntity,formData, runtimeDataEntity.getWorkflowId(),dataId,firstRelateForm.getRelateKey(),nodeId,employee,user);
            }
            logger.info("times:{}",stopWatch.getTaskDetailInfo());

        }catch (Exception e){
            logger.error("err",e);
        }

        listenerResult.setExeResult(true);
        return listenerResult;
    }

    // Works in two passes over the same form data details, so each permission check is made once
    // per grouping key rather than once per field. The details in formData are modified in place,
    // and only the fields it examined are saved back, as DTOs tagged RESOURCE_AUTH_FITER. A
    // negative workflow id returns without changes.
    public void filerResourceAuth(WfpResourceShareConfigEntity wfpResourceShareConfigEntity, FormData formData, long workflowId, long dataId, long formId, long nodeId, SimpleEmployee employee, WeaUser user) {
        try {
            WfcStopWatch stopWatch=WfcStopWatch.initAndStart("filerResourceAuth");
            if(workflowId<0){
                return;
            }
            boolean needPrintLog = logTenantUtil.needPrint(user.getTenantKey());
            Map<String,Object>otherParams=new HashMap<>();
            // The flag is tested again here, so a caller other than notify that passes a config
            // with the flag off gets no change.
            if (BoolTransUtil.toBool(wfpResourceShareConfigEntity.getFilterNoPermission())) {
                stopWatch.startWatch("GetEbuilderFieldFormIdCmd");
                // Maps Ebuilder field ids to a form id; Ebuilder fields missing from it keep the
                // plain "Ebuilder" key.
                Map<Long, Long> ebuilderFieldFormMap = CommandExecutorUtil.execute(new GetEbuilderFieldFormIdCmd(workflowId,user));
                boolean enableCustomerDataPermission=wfcResourceShareConfig.enableCustomerDataPermission(user);
                List<FormDataDetail> dataDetails = formData.getDataDetails();
                if(needPrintLog){
                    logger.info("before dataDetails:{}", JSONObject.toJSONString(dataDetails));
                }
                stopWatch.startWatch("buildDataOptionKV");
                // key : componentKey(Ebuilder带表单id) , value : optionIds
                Map<String, List<String>> componentKV = buildDataOptionKV(formData, ebuilderFieldFormMap, wfcResourceShareConfig.getComponentFilter(enableCustomerDataPermission),employee);
                stopWatch.startWatch("componentKV");
                Map<String,Map<String,String>>optionIdKV=new HashMap<>();
                componentKV.forEach((componentKey,optionIds)->{
                    String kvKey=componentKey;
                    // The form id is parsed back from the key suffix, e.g. "Ebuilder55" gives 55.
                    // It is put into otherParams, which is shared by every iteration, while the
                    // component key is reset to plain "Ebuilder" for the entity type lookup.
                    if(componentKey.startsWith(Ebuilder)){
                        long ebFormId=DataTransUtil.getLongValue(componentKey.replace(Ebuilder,""));
                        otherParams.put("formId",ebFormId);
                        componentKey=Ebuilder;
                    }
                    EntityType resourceEntityType=getResourceEntityType(componentKey);
                    // Keys without an entity type in COMPONENT_MODULE skip the check, so all their
                    // option ids count as permitted.
                    if(resourceEntityType!=null){
                        optionIds= wfResourceShareUtil.filerResourceAuth(optionIds,otherParams,resourceEntityType,employee);
                    }
                    // Permitted ids are kept per component key, so an id kept for one
                    // component does not keep an option with the same id under another component.
                    Map<String,String> permittedKV=optionIdKV.computeIfAbsent(kvKey,k->new HashMap<>());
                    for(String optionId:optionIds){
                        permittedKV.put(optionId,optionId);
                    }
                });
                //无权限的过滤掉
                if(!CollectionUtils.isEmpty(formData.getDataDetails())){
                    stopWatch.startWatch("dataDetailDtos");
                    List<FormDataDetailDto>dataDetailDtos=new ArrayList<>();
                    //从formData中删除掉 无权的dataOptions，转FormDataDetailDto对象
                    for (FormDataDetail dataDetail : formData.getDataDetails()) {
                        String componentKey = dataDetail.getFormField().getComponentKey();
                        // Applies the same test as buildDataOptionKV, so fields left out there are
                        // also left untouched and unsaved here.
                        if (!isFilterComponent(componentKey, wfcResourceShareConfig.getComponentFilter(enableCustomerDataPermission))
                                || CollectionUtils.isEmpty(dataDetail.getDataOptions())
                        ) {
                            //不需要过滤的不需要处理
                            continue;
                        }

                        String kvKey = componentKey;
                        Long fieldId = dataDetail.getFormField().getId();
                        // Rebuilds the grouping key used in buildDataOptionKV, so the field finds
                        // the permitted ids of its own component and form.
                        if (componentKey.equals(Ebuilder) && ebuilderFieldFormMap.containsKey(fieldId)) {
                            kvKey = componentKey + ebuilderFieldFormMap.get(fieldId);
                        }
                        // A key with no entry yields an empty map, which removes every option of
                        // that field.
                        Map<String,String> permittedKV = optionIdKV.getOrDefault(kvKey, new HashMap<>());
                        // Option ids are compared as strings, and an option is kept only if its id
                        // came back as permitted for this key; for example, permitted {"1","3"}
                        // with options 1, 2 and 3 leaves 1 and 3.
                        dataDetail.getDataOptions().removeIf(dataOption -> permittedKV.get(dataOption.getOptionId()) == null);
                        // Each examined field is converted and saved, even if none of its options
                        // were removed.
                        FormDataDetailDto dataDetailDto= FormDataDetailMapper.INSTANCE.detail2Dto(dataDetail);
                        dataDetailDtos.add(dataDetailDto);
                    }
                    if(needPrintLog) {
                        logger.info("after dataDetails:{}", JSONObject.toJSONString(formData.getDataDetails()));
                    }
                    if(!dataDetailDtos.isEmpty()) {
                        FormDataDto dataDto = new FormDataDto();
                        dataDto.setDataId(dataId);
                        dataDto.setFormId(formId);
                        dataDto.setLayoutMultiId(formData.getMultipleLayoutId());
                        dataDto.setDataDetails(dataDetailDtos);
                        dataDto.setModule(ModuleUtil.getModuleName());
                        dataDto.setType(OperationType.RESOURCE_AUTH_FITER);
                        dataDto.setRefId(nodeId + "");
                        if(needPrintLog) {
                            logger.info("调用保存表单字段方法，入参：dataDto"+ JSON.toJSONString(dataDto));
                        }
                        stopWatch.startWatch("saveFieldData");
                        formDataAPIService.saveFieldData(dataDto,employee);

                    }
                }
            }

            logger.info("filerResourceAuth time:{}",stopWatch.getTaskDetailInfo());
        }catch (Exception e){
            // Errors are only logged, so notify still reports success.
            logger.error("filerResourceAuth err",e);
        }
    }

    // Returns null for keys without a mapped entity type; Ebuilder fields are looked up under
    // plain "Ebuilder", not their suffixed key.
    private EntityType getResourceEntityType(String componentKey) {
        return WfResourceShareModuleEnum.COMPONENT_MODULE.get(componentKey);
    }

    // Collects option ids per grouping key from the relate fields that pass isFilterComponent and
    // have options; Ebuilder fields whose id is in ebuilderFieldFormMap get the form id appended
    // to the key. Duplicate ids are kept, and a null or empty detail list yields an empty map.
    private Map<String, List<String>> buildDataOptionKV(FormData formData, Map<Long, Long> ebuilderFieldFormMap, String filterComponentRoster, SimpleEmployee employee) {
        Map<String, List<String>> componentKV = new HashMap<>();

            if (!CollectionUtils.isEmpty(formData.getDataDetails())) {
                for (FormDataDetail dataDetail : formData.getDataDetails()) {
                    String componentKey = dataDetail.getFormField().getComponentKey();
                    if (!isFilterComponent(componentKey, filterComponentRoster)
                            || CollectionUtils.isEmpty(dataDetail.getDataOptions())
                    ) {
                        //不需要过滤的不需要处理
                        continue;
                    }
                    List<String> optionIds = FormCodeTool.listToIdString(dataDetail.getDataOptions(), dataOption -> dataOption.getOptionId());
                    if (componentKey.equals(Ebuilder)) {
                        Long fieldId = dataDetail.getFormField().getId();
                        if (ebuilderFieldFormMap.containsKey(fieldId)) {
                            componentKey =componentKey+ebuilderFieldFormMap.get(fieldId);
                        }
                    }
                    if (componentKV.containsKey(componentKey)) {
                        // Later fields with the same key append to the list stored for the first
                        // one.
                        componentKV.get(componentKey).addAll(optionIds);
                    } else {
                        componentKV.put(componentKey, optionIds);
                    }
                }
            }

        return componentKV;
    }

    // A field is filtered only if its component key is a relate component and occurs in the
    // roster; contains is a substring test on the roster string, not a match against separate
    // entries.
    private boolean isFilterComponent(String componentKey, String filterComponentRoster) {
        if(ComponentConfig.isRelateComponent(componentKey) && filterComponentRoster.contains(componentKey)){
            return true;
        }
        return false;
    }
}
