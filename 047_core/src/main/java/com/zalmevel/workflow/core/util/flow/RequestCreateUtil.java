/*
 * Creates a new workflow request for a creator from field-mapping input, in a fixed order: it
 * creates a form data row for the target workflow's first related form, then saves the request as
 * a draft through the runtime service. Next it registers the new request's sharding key, reloads
 * the request's base info and runs the field mapping from the source request. It submits the
 * request only if the caller asked for a submit and the mapping succeeded. Static helpers pick a
 * view page path by module and check whether a request parameter comes from an API operation, and
 * an instance helper derives a default time limit from the workflow's limit-time config.
 */
package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.FlowOperateSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.limittime.WfpLimitTimeType;
import com.zalmevel.workflow.common.dto.fieldmapping.WfExecuteFieldMappingDto;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.dto.pathdef.path.limittime.LimitTimeConfigDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.limittime.LimitTimeConditionsEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.fieldmapping.ExecuteFieldMappingUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程创建请求公共方法
 */
@Component
public class RequestCreateUtil {

    private static final Logger logger = LoggerFactory.getLogger(RequestCreateUtil.class);

    @Autowired
    ExecuteFieldMappingUtil fieldMappingUtil;

    /**
     * Remote form-definition service; initForm uses it to find the first form related to the
     * target workflow.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest relateFormRest;

    @Autowired
    RequestBaseDao                        requestBaseDao;
    @Autowired
    private WfFormService                 wfFormService;
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest         wfpLoadPathConfigRest;


    /**
     * Returns the new request's base info, or null when creation fails or the created request
     * cannot be reloaded; it mutates createRequestParam by setting its requestId, dataId and src.
     */
    public RequestBaseInfoEntity createRequest(WfExecuteFieldMappingDto executeFieldMappingDto, RequestParamDataEntity createRequestParam,WeaUser creator) {
        long workflowId = createRequestParam.getWorkflowId();
        long srcRequestId = executeFieldMappingDto.getSrcRequestId();

        // initForm throws rather than returning null, so no request is created without a form data
        // row.
        Long dataId = this.initForm(workflowId, executeFieldMappingDto, creator);

        // A fresh id is generated only when the caller supplied none (zero or negative); a
        // positive id is kept as given.
        if(createRequestParam.getRequestId() <= 0){
            createRequestParam.setRequestId(IdGenerator.generate());
        }
        createRequestParam.setDataId(dataId);

        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, creator);
        // The submit intent is read before src is overwritten, because the request is always first
        // created as a save so that field mapping can fill values before any submit.
        boolean isFlowNextNode = RequestOperateTypeEnum.SUBMIT.getSrc().equals(createRequestParam.getSrc());
        createRequestParam.setSrc(RequestOperateTypeEnum.SAVE.getSrc());
        RequestOperationResultEntity createResult = runtimeService.createRequest(createRequestParam);
        logger.info("overtime-flowremind------------>sourceRequestId:"+srcRequestId+" newrequestid:"+(null == createResult ? null : createResult.getRequestId())+" formDataId:"+dataId);
        if(null != createResult && createResult.isStatus()){
            // The sharding key is registered right after creation, before the base-info lookup and
            // the field mapping that follow.
            RequestShardingTableUtil.addSharingKey(createResult.getRequestId());
            //获取新建请求信息
            RequestBaseInfoEntity newRequestInfo = requestBaseDao.findByRequestId(createResult.getRequestId(), creator.getTenantKey());
            logger.info("overtime-flowremind------------>sourceRequestId:"+srcRequestId+" newrequestid:"+createResult.getRequestId()+" tenantKey:"+creator.getTenantKey() +" req-err");
            // The request was already created here, but with no base info the field mapping and
            // the submit are both skipped.
            if (newRequestInfo == null) {
                return null;
            }
            long newRequestId = newRequestInfo.getRequestId();

            // The target request id must be set on the mapping DTO before executeFieldMappingV2
            // runs, so that the mapping writes into the new request.
            executeFieldMappingDto.setTargetRequestId(newRequestId);
            //执行字段映射规则
            executeFieldMappingDto.setUser(creator);
            // A mapping failure is logged and swallowed; the request stays saved, is not
            // submitted, and is still returned.
            boolean fieldMappingResult = true;
            try {
                logger.info("overtime-flowremind-executeFieldMapping-info------------>sourceRequestId:"+srcRequestId+" newrequestid:"+createResult.getRequestId() +"  executeFieldMappingDto:"+ JSON.toJSONString(executeFieldMappingDto));
                fieldMappingUtil.executeFieldMappingV2(executeFieldMappingDto);
            } catch (Exception e) {
                logger.error("err",e);
                fieldMappingResult = false;
            }
            logger.info("overtime-flowremind------------>sourceRequestId:"+srcRequestId+" newrequestid:"+createResult.getRequestId() +"fieldMappingResult:"+fieldMappingResult+"  isFlowNextNode:"+isFlowNextNode);
            // The submit happens only when the caller asked for submit and the mapping did not
            // throw.
            if(fieldMappingResult && isFlowNextNode){
                createRequestParam.setSrc(RequestOperateTypeEnum.SUBMIT.getSrc());
                // The same parameter object, already carrying requestId and dataId, is reused for
                // the submit; the submit result is only logged, and newRequestInfo is returned
                // whatever its status.
                createResult = runtimeService.submitRequest(createRequestParam);
                logger.info("overtime-flowremind------------>sourceRequestId:"+srcRequestId+" newrequestid:"+createResult.getRequestId()+"流程转结果:"+createResult.isStatus());
            }
            return newRequestInfo;
        }
        // Reached when the runtime service returned null or a result whose status is false.
        logger.info("overtime-flowremind------------>sourceRequestId:"+srcRequestId+" newrequestid:"+(null == createResult ? null : createResult.getRequestId())+ " createResult-err:"+(null == createResult ?"null":JSON.toJSONString(createResult)));
        return null;
    }


    /**
     * Creates form data for the workflow's first related form and returns its id; it throws
     * RequestFlowException when there is no related form or the created id is null or not
     * positive.
     */
    public Long initForm(long workflowId, WfExecuteFieldMappingDto executeFieldMappingDto, WeaUser user) {
        WfpRelateFormEntity relateForm = relateFormRest.getFirstRelateForm(workflowId, user);
        Long formDataId = null;
        if (relateForm != null) {
            WfFormDataDto wfFormDataDto = new WfFormDataDto();
            wfFormDataDto.setFormId(relateForm.getRelateKey());
            wfFormDataDto.setRelateFormId(relateForm.getId());
            wfFormDataDto.setModule(ModuleUtil.getModuleName());
            wfFormDataDto.setOperateType(executeFieldMappingDto.getOperationType());
            Map<String, Object> otherParams = new HashMap<>();
            // The source node id is passed as a string reference, e.g. node 42 becomes "42".
            otherParams.put("refId", executeFieldMappingDto.getNodeId()+"");
            wfFormDataDto.setOtherParams(otherParams);//添加来源nodeId
            formDataId =  wfFormService.createFormData(wfFormDataDto,user);
            logger.info("initFormData formDataId{},workflowId:{},user:{}, tenantKey:{},refId:{}",formDataId,workflowId,user.getUserId(),user.getTenantKey(),executeFieldMappingDto.getNodeId());
        } else {
            logger.info("initFormData fail:newWorkflowId:{},user:{}",workflowId, JSONObject.toJSONString(user));
        }

        // This check also covers the case with no related form, where formDataId is still null;
        // the message then shows null for both form ids.
        if (formDataId == null || formDataId <= 0){
            logger.info("formDataId fail:newWorkflowId:{},formDataId:{},user:{}",workflowId,formDataId,JSONObject.toJSONString(user));
            throw new RequestFlowException("获取formDataId失败，workflowId："+workflowId +
                    "  relateFormId:"+( null == relateForm ?null:relateForm.getId()) +
                    "  fromId:"+ ( null == relateForm ?null:relateForm.getRelateKey()),
                    RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }
        return formDataId;
    }

    /**
     * 根据流程来源获取流程查看页面地址
     * @param module 流程来源
     * @return 流程查看页面地址
     */
    public static String getFLowViewUrl(int module){

        // A negative module is treated like the workflow module.
        if (module < 0 || module == ModuleType.WORKFLOW.getType()) {
           //流程
           return "/sp/workflow/flowpage/fullView/";
       } else if (module == ModuleType.ODOC.getType()) {
           // 内置文档
           return "/sp/odoc/single/flowForm/view/";
       } else if (module == ModuleType.EBUILDER.getType()) {
           // 自定义页面
           return "/sp/ebdfpage/ebflowpage/view/";
       } else if (module == ModuleType.FORMDATAREPORT.getType()) {
           // 明细数据报表
           return "/sp/formreport/flow/view/";
       } else if (module == ModuleType.FNA.getType()) {
           // 预算管理
           return "/sp/fna/flowpage/centerDialog/view/";
       }
       // Any module value not matched above falls back to the workflow view path.
       return "/sp/workflow/flowpage/fullView/";
    }

    /**
     * 获取默认时限规则
     * @param createDateTime 创建时间
     * @return LocalDateTime 默认时限
     */
    public LocalDateTime getDefaultLimitTime(long workflowId, LocalDateTime createDateTime, WeaUser user) {
        // A missing creation time or user yields no limit.
        if (createDateTime == null || user == null) {
            return null;
        }
        LocalDateTime defaultLimitTime = null;
        // The config is looked up by the user's tenant key and the workflow id.
        LimitTimeConfigDto limitTimeConfigDto = wfpLoadPathConfigRest.getLimitTimeConfigByWorkflowidTenantKey(
                new LimitTimeConditionsEntity(user.getTenantKey(), 0, workflowId, false, false));
        // Only a config that is in use and has the creator-assign-time type yields a limit; every
        // other case returns null.
        if (limitTimeConfigDto != null && BoolTransUtil.toBool(limitTimeConfigDto.getIsUsed()) && limitTimeConfigDto.getLimitTimeType() == WfpLimitTimeType.ASSIGN_TIME_CREATOR.getType()) {
            int limitTimeDay =  limitTimeConfigDto.getLimitTimeDay();
            int limitTimeHour = limitTimeConfigDto.getLimitTimeHour();
            int limitTimeMinute = limitTimeConfigDto.getLimitTimeMinute();
            // The duration is summed in minutes using long arithmetic, e.g. 1 day, 2 hours, 30
            // minutes gives 1440 + 120 + 30 = 1590 minutes.
            long addMinuteTime = (long)limitTimeDay * 24L * 60L + limitTimeHour * 60L + limitTimeMinute;
            // A total of zero or less leaves the limit null, so no limit is set at the creation
            // time itself.
            if (addMinuteTime > 0) {
                defaultLimitTime = createDateTime.plusMinutes(addMinuteTime);
            }
        }
        return defaultLimitTime;
    }


    /**
     * 校验参数是否代表通过api进行的相关流程操作
     * @param requestParamData 请求参数
     * @return true:由API操作产生，false:非API操作产生
     */
    public static boolean isApiOperate(RequestParamDataEntity requestParamData) {
        // Returns true if any one of three sources marks the operation as an API operation; a null
        // apiTriggerSource counts as not API, and so does USER_OPERATE.
        ApiTriggerSourceEnum apiTriggerSource = requestParamData.getApiTriggerSource();
        TriggerSourceEnum triggerSource = requestParamData.getTriggerSource();
        FlowOperateSourceEnum flowOperateSource = requestParamData.getFlowOperateSource();
        return TriggerSourceEnum.isApiOperate(triggerSource)
                || ( apiTriggerSource!=null && apiTriggerSource != ApiTriggerSourceEnum.USER_OPERATE )
                || FlowOperateSourceEnum.isApiOperate(flowOperateSource);

    }

}
