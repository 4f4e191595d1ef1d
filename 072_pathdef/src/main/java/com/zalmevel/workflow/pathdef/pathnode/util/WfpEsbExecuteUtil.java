/*
 * Builds the parameter object for an approval trigger and sends that trigger through the ESB
 * remote API for a workflow request. getEsbParamsDto copies request facts into one EsbParamsDto.
 * Those facts come from the systemContexts map, the workflow's base info, its type and its custom
 * level settings. executeEsb then sends a parameter string under the fixed trigger type
 * ApproveTrigger. Conversion errors inside getEsbParamsDto are logged rather than thrown, so
 * callers may get a partly filled DTO, but its application id is set whenever the method returns.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.entity.EsbResponseEntity;
import com.zalmevel.esb.api.rpc.EsbApi;
import com.zalmevel.esb.api.service.EsbActionFlow;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.esb.EsbParamsDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.WfEsbExecuteUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.applyset.service.CustomLevelService;
import com.zalmevel.workflow.pathdef.applyset.service.impl.level.CustomLevelServiceImpl;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.type.services.TypeSetService;
import com.zalmevel.workflow.pathdef.type.services.impl.TypeSetServiceImpl;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpEsbExecuteUtil extends WfEsbExecuteUtil {
    private static Logger logger = LoggerFactory.getLogger(WfpEsbExecuteUtil.class);
    /**
     * Remote ESB endpoint, injected by the RPC framework rather than by Spring autowiring;
     * executeEsb hands each trigger to it.
     */
    @RpcReference
    EsbApi esbApi;

    @Autowired
    EsbActionFlow esbActionFlow;

    @Autowired
    WfDeployUtil wfDeployUtil;

    /**
     * Supplies the workflow's first related form, whose relation type becomes the DTO's form type.
     */
    @Autowired
    FormRelateUtil formRelateUtil;

    /**
     * esb触发逻辑
     *
     * @param actionId        触发Id
     * @param esbParam        esb参数
     * @param userId          userId
     * @param tenantKey       租户标识（未使用）
     * @param esbCost         esb触发耗时日志（未使用）
     */
    public EsbResponseEntity executeEsb(long actionId, String esbParam, long userId, String tenantKey, List<String> esbCost) {
        // The trigger type is fixed, so every call from here goes out as an approval trigger for
        // the given action id, with the parameter string and user id passed on unchanged.
        return esbApi.execute("ApproveTrigger", actionId, esbParam, userId);
    }

    /**
     * @description:获取EsbParamsDto
     * @param: requestId
     * @param: nodeId
     * @param: esbId
     * @param: workflowId
     * @param: systemContexts
     * @param: user
     * @return: com.zalmevel.workflow.common.dto.esb.EsbParamsDto
     */
    public EsbParamsDto getEsbParamsDto(long requestId, long nodeId, long esbId, long workflowId, Map<SystemContext, WfFieldValueEntity> systemContexts, WeaUser user) {
        // These lookups run before the try block, so a failure while loading base info or
        // resolving the user-bound services reaches the caller instead of being logged.
        WfpBaseInfoEntity wfpBaseInfoEntity = ServiceUtil.getService(BaseSetServiceImpl.class,user).getBaseInfo(workflowId);
        TypeSetService typeSetService = ServiceUtil.getService(TypeSetServiceImpl.class,user);
        CustomLevelService customLevelService = ServiceUtil.getService(CustomLevelServiceImpl.class, user);
        EsbParamsDto esbParamsDto = new EsbParamsDto();
        try {
            // Only the first related form counts, and its relation type is stored as the enum
            // constant name; the form type stays unset when there is no form or no type.
            WfpRelateFormEntity wfpRelateFormEntity = formRelateUtil.getFirstRelateForm(workflowId, user);
            if (wfpRelateFormEntity != null && wfpRelateFormEntity.getRelateType() != null) {
                esbParamsDto.setFormType(wfpRelateFormEntity.getRelateType().name());
            }
            // Request name, status and creation time are read without null checks, so a missing
            // key throws into the catch block and every later field in the try stays unset.
            WfFieldValueEntity requestNameObj = systemContexts.get(SystemContext.REQ_REQUEST_NAME);
            esbParamsDto.setRequestName(requestNameObj.getValue());
            WfFieldValueEntity requestStatusObj = systemContexts.get(SystemContext.REQ_STATUS);
            esbParamsDto.setFlowStatus(DataTransUtil.getIntValue(requestStatusObj.getValue()));
            WfFieldValueEntity createTimeObj = systemContexts.get(SystemContext.CREATE_DATETIME);
            // The creation time text must match yyyy-MM-dd HH:mm:ss exactly; a value without
            // seconds or with a T separator throws a parse exception, which the catch below also
            // absorbs.
            esbParamsDto.setCreateDateTime(LocalDateTime.parse(createTimeObj.getValue(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            WfFieldValueEntity handlerTypeObj = systemContexts.get(SystemContext.REQ_HANDLER_TYPE);
            if (handlerTypeObj != null) {
                esbParamsDto.setOperateType(handlerTypeObj.getValue());
            }

            WfFieldValueEntity createUserObj = systemContexts.get(SystemContext.CREATE_USER);
            if (createUserObj != null) {
                // Creator and operator ids are taken from getRealValue, while the other context
                // fields use getValue.
                esbParamsDto.setCreatorId(DataTransUtil.getLongValue(createUserObj.getRealValue()));
            }

            WfFieldValueEntity operatorUserObj = systemContexts.get(SystemContext.CURRENT_OPERATER_ID);
            if (operatorUserObj != null) {
                esbParamsDto.setOperatorId(DataTransUtil.getLongValue(operatorUserObj.getRealValue()));
            }
            esbParamsDto.setRequestId(requestId);
            esbParamsDto.setWorkflowId(workflowId);
            String module = ModuleUtil.getModuleName();
            esbParamsDto.setModule(module);
            esbParamsDto.setTriggerNode(nodeId);
            WfFieldValueEntity seriaNoObj = systemContexts.get(SystemContext.SERIANO);
            if (seriaNoObj != null) {
                esbParamsDto.setSerialNumber(DataTransUtil.null2String(seriaNoObj.getValue()));
            }
            if (wfpBaseInfoEntity != null) {
                esbParamsDto.setWorkflowName(wfpBaseInfoEntity.getWorkflowName());
                esbParamsDto.setWorkflowDesc(wfpBaseInfoEntity.getWorkflowDesc());
            }

            // Missing base info, or a type id of zero or below, sends control to the else branch,
            // which stores -1 and the localized fallback type name.
            if (wfpBaseInfoEntity != null && wfpBaseInfoEntity.getWorkflowType() > 0) {
                esbParamsDto.setWorkflowTypeId(wfpBaseInfoEntity.getWorkflowType());
                WfpTypeInfoEntity wfpTypeInfoEntity = typeSetService.getWfpTypeInfo(wfpBaseInfoEntity.getWorkflowType());
                if (wfpTypeInfoEntity != null) {
                    esbParamsDto.setWorkflowTypeName(wfpTypeInfoEntity.getTypeName());
                }
            } else {
                esbParamsDto.setWorkflowTypeId(-1L);
                esbParamsDto.setWorkflowTypeName(SystemEnv.getHtmlLabelName(55634, "其它"));
            }
            WfFieldValueEntity printCount = systemContexts.get(SystemContext.PRINT_COUNT);
            // An absent print count is reported as the string 0 rather than left empty.
            esbParamsDto.setPrintCount(printCount==null?"0":printCount.getValue());

            WfFieldValueEntity requestLevel = systemContexts.get(SystemContext.REQUEST_LEVEL);
            if (requestLevel != null) {
                // Convert.toLong returns the default -1 for null or text it cannot convert, for
                // example abc gives -1 while 3 gives 3, so the check below then skips the level
                // lookup.
                esbParamsDto.setRequestLevelId(Convert.toLong(requestLevel.getValue(), -1L));
            }
            if (esbParamsDto.getRequestLevelId()>=0){
                WfpCustomLevelEntity customLevelEntity = customLevelService.getCustomLevel(Convert.toInt(esbParamsDto.getRequestLevelId()));
                if(customLevelEntity!=null) {
                    // The custom name wins when it is non-empty; otherwise the level's default
                    // name is used.
                    esbParamsDto.setRequestLevelName(StringUtils.isNotEmpty(customLevelEntity.getCustomName()) ? customLevelEntity.getCustomName() : customLevelEntity.getDefaultName());
                }
            }

            WfFieldValueEntity requestSecretLevel = systemContexts.get(SystemContext.REQUEST_SECRET_LEVEL);
            if (requestSecretLevel != null) {
                // Unconvertible text falls back to 0, and only positive results are stored, so a
                // value of 0 or -2 leaves the secret level id unset.
                Long secLevel = Convert.toLong(requestSecretLevel.getValue(), 0L);
                if (secLevel>0){
                    esbParamsDto.setSecLevelId(secLevel);
                }
            }

        } catch (Exception e) {
            logger.error("转换参数异常", e);
        }
        // Set after the try so the application id is present even when copying failed; an esbId of
        // 12 becomes the string 12.
        esbParamsDto.setApplicationId(esbId+"");
        return esbParamsDto;
    }

}
