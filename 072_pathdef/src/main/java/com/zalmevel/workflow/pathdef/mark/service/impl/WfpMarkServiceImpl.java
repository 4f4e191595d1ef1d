/*
 * Adapts workflow requests to the shared numbering SDK. It converts form field values into SDK
 * value objects, fills a MarkInfoEntity from the request, and then either calls MarkSdkUtils, runs
 * commands through the commandExecutor inherited from WeaService, or forwards to
 * GenerateMarkServiceImpl. Generation and replacement first look up the request's first number
 * record for the mark definition, so that a stored create time can be reused. Failures inside
 * their try blocks are logged and answered with the request's previous number rather than thrown.
 * The reserve, edit, table, form and delete methods are thin delegations.
 */
package com.zalmevel.workflow.pathdef.mark.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.cmd.compose.DoComposeMarkDefCmd;
import com.zalmevel.workflow.mark.dao.MarkRecordDao;
import com.zalmevel.workflow.mark.dto.DeleteRequestDealMarkDto;
import com.zalmevel.workflow.mark.dto.MarkInfoEntityDto;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.services.GenerateMarkService;
import com.zalmevel.workflow.mark.services.impl.GenerateMarkServiceImpl;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;
import com.zalmevel.workflow.mark.util.MarkSdkUtils;
import com.zalmevel.workflow.pathdef.mark.cmd.markCompose.DealETMarkSeqDataCmd;
import com.zalmevel.workflow.pathdef.mark.cmd.markcore.EtReplaceFieldMark;
import com.zalmevel.workflow.pathdef.mark.service.WfpMarkService;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class WfpMarkServiceImpl extends WeaService implements WfpMarkService {

    private static Logger logger = LoggerFactory.getLogger(WfpMarkServiceImpl.class);

    /**
     * SDK entry used here to generate, replace and regenerate numbers.
     */
    @Autowired
    private MarkSdkUtils markSdkUtils;

    /**
     * Used to find the first stored number record for a given request id and mark definition
     * within a tenant.
     */
    @Autowired
    private MarkRecordDao markRecordDao;

    /**
     * 流程提交进行编号生成
     */
    @Override
    public String codeBuild(MarkInfoEntityDto markInfoEntityDto, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext) {
        // sdk的参数处理
        Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap = dealMarkFieldValueDto(markFieldContextIdMap);
        MarkInfoEntity markInfoEntity = new MarkInfoEntity();
        markInfoEntity.setMarkId(markInfoEntityDto.getMarkId());
        markInfoEntity.setMarkObjId(markInfoEntityDto.getMarkObjId());
        markInfoEntity.setCreator(markInfoEntityDto.getCreator());
        markInfoEntity.setUser(markInfoEntityDto.getUser());
        // requestContext must hold a numeric "markDefId". A missing or non-numeric value makes
        // parseLong throw here, outside the try, so the exception reaches the caller instead of
        // falling back to the old number.
        markInfoEntity.setMarkDefId(Long.parseLong(requestContext.get("markDefId")));
        // The user must be set on the dto, since its tenant key scopes the lookup.
        MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(markInfoEntity.getMarkId(), markInfoEntity.getMarkDefId(), markInfoEntityDto.getUser().getTenantKey());
        // 如果之前未重置
        if (markRecordEntity != null && markRecordEntity.getRequestFlowFlag() == 1) {
            // Only a record whose requestFlowFlag is 1 supplies its create time; otherwise the
            // create date is left unset on the entity.
            markInfoEntity.setCreateDateTime(markRecordEntity.getCreateTime());
        }
        Map<String, Object> otherParams = new HashMap<>();
        // Tags the SDK call as coming from the workflow module.
        otherParams.put("markModule", "workflow");
        markInfoEntity.setTest(markInfoEntityDto.getTest());
        // SYSTEM_MARK labels this as a number built on submission, as opposed to REBUILD_MARK,
        // which regenerateMark uses.
        markInfoEntity.setMarkSourceTypeEnum(MarkSourceTypeEnum.SYSTEM_MARK);
        markInfoEntity.setRequestName(markInfoEntityDto.getRequestName());
        // A missing link id or link name is sent as an empty string, so these keys never carry
        // null.
        otherParams.put("linkId", requestContext.get("linkId") == null ? "" : requestContext.get("linkId"));
        otherParams.put("linkName", requestContext.get("linkName") == null ? "" : requestContext.get("linkName"));

        try {
            return markSdkUtils.generateMark(markInfoEntity, markSdkFieldValueEntityDtoMap, otherParams);
        } catch (Exception e) {
            // Only SDK errors reach this handler; the dto's previous number is returned so the
            // request keeps it.
            logger.error("==WfpMarkServiceImpl=========codeBuild=========系统生成编号异常", e);
            return markInfoEntityDto.getOldRequestmark();
        }
    }

    @Override
    public String codeReplace(MarkInfoEntityDto markInfoEntityDto, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext) {
        try {
            // All setup sits inside the try, so here a missing markDefId or a failed lookup also
            // falls back to the old number.
            MarkInfoEntity markInfoEntity = new MarkInfoEntity();
            markInfoEntity.setMarkId(markInfoEntityDto.getMarkId());
            markInfoEntity.setMarkObjId(markInfoEntityDto.getMarkObjId());
            markInfoEntity.setCreator(markInfoEntityDto.getCreator());
            markInfoEntity.setUser(markInfoEntityDto.getUser());

            markInfoEntity.setTest(markInfoEntityDto.getTest());
            markInfoEntity.setMarkDefId(Long.parseLong(requestContext.get("markDefId")));
            markInfoEntity.setRequestName(markInfoEntityDto.getRequestName());
            WeaUser user = markInfoEntityDto.getUser();
            logger.info("进入审批编号跟随字段变更逻辑============dev==" + markInfoEntity.getMarkId());
            //查询是否已有编号
            MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(markInfoEntityDto.getMarkId(), markInfoEntity.getMarkDefId(), user.getTenantKey());
            if (markRecordEntity != null) {
                // 系统生成编号
                Map<String, Object> otherParams = new HashMap<>();
                otherParams.put("markModule", "workflow");
                // 创建日期
                LocalDateTime localDateTime = markInfoEntityDto.getRequestCreateDateTime();
                // 如果重置创建日期，优先以重置的为准
                if (markRecordEntity.getCreateTime() != null) {
                    // Example: a request created on day A whose record has createTime B uses B,
                    // while a record with a null createTime keeps A. Unlike codeBuild,
                    // requestFlowFlag is not checked here.
                    localDateTime = markRecordEntity.getCreateTime();
                }
                markInfoEntity.setCreateDateTime(localDateTime);
                // sdk需要的参数, 最新的参数
                Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap = dealMarkFieldValueDto(markFieldContextIdMap);
                return markSdkUtils.replaceMark(markInfoEntity, markSdkFieldValueEntityDtoMap, otherParams);
            }
            // 初始化审批编号设置，生成集合
            MarkDefEntity markDefEntity = commandExecutor.execute(new DoComposeMarkDefCmd(markInfoEntity));
            // 处理审批序号为集合
            markDefEntity = commandExecutor.execute(new DealETMarkSeqDataCmd(markDefEntity, user));

            // 需要的字段列表, 和关联流程上面的属性
            Map<String, MarkSdkFieldValueEntity> markSdkFieldValueEntityMap = dealMarkFieldValue(markFieldContextIdMap);
            // EtReplaceFieldMark receives the prepared definition together with the original dto
            // and request context, and its result is returned as the new number.
            return commandExecutor.execute(new EtReplaceFieldMark(markDefEntity, markInfoEntityDto, markSdkFieldValueEntityMap, requestContext));
        } catch (Exception e) {
            logger.error("==WfpMarkServiceImpl=========codeReplace========审批编号跟随字段变更", e);
            return markInfoEntityDto.getOldRequestmark();
        }
    }

    @Override
    public boolean chooseMarkReserve(Map<String, Object> params, WeaUser currentUser) {
        // Writes into the caller's map, so params must be mutable; any existing "markModule" value
        // is overwritten.
        params.put("markModule", "workflow");
        return getService().chooseMarkReserve(params, currentUser);
    }

    @Override
    public Map<String, String> regenerateMark(Map<String, Object> params, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext, WeaUser currentUser) {
        Map<String, MarkSdkFieldValueEntityDto> markSdkFieldContextIdDtoMap = dealMarkFieldValueDto(markFieldContextIdMap);
        // Each of these params must be a String or absent, since any other type throws
        // ClassCastException at the cast.
        Long requestId = DataTransUtil.getLongValue((String) params.get("requestId"));
        Long workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        Long creator = DataTransUtil.getLongValue((String) params.get("creator"));
        MarkInfoEntity markInfoEntity = new MarkInfoEntity();
        markInfoEntity.setMarkId(requestId);
        markInfoEntity.setMarkObjId(workflowId);
        markInfoEntity.setCreator(creator);
        markInfoEntity.setUser(currentUser);
        // As in codeBuild, a missing or non-numeric "markDefId" throws, and nothing in this method
        // catches it.
        markInfoEntity.setMarkDefId(Long.parseLong(requestContext.get("markDefId")));
        MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(markInfoEntity.getMarkId(), markInfoEntity.getMarkDefId(), currentUser.getTenantKey());
        // The same rule as in codeBuild applies: the stored create time is reused only when
        // requestFlowFlag is 1.
        if (markRecordEntity != null && markRecordEntity.getRequestFlowFlag() == 1) {
            markInfoEntity.setCreateDateTime(markRecordEntity.getCreateTime());
        }
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("markModule", "workflow");

        Boolean isTest = false;
        // Only the exact text "1" turns test mode on; "0", blank or a missing key leave it false.
        if (!StringUtils.isEmpty(requestContext.get("isTest")) && "1".equals(requestContext.get("isTest"))) {
            isTest = true;
        }
        markInfoEntity.setTest(isTest);
        markInfoEntity.setMarkSourceTypeEnum(MarkSourceTypeEnum.REBUILD_MARK);
        // A missing request name is sent as an empty string.
        markInfoEntity.setRequestName(requestContext.get("requestName") == null ? "" : requestContext.get("requestName"));

        // Unlike generation, the whole request context is handed to the SDK, and no exception is
        // caught here.
        String mark = markSdkUtils.regenerateMark(markInfoEntity, markSdkFieldContextIdDtoMap, requestContext, otherParams);
        Map<String, String> resultMap = new HashMap<>();
        // The caller reads the new number under the key "regenerateMark".
        resultMap.put("regenerateMark", mark);

        return resultMap;
    }

    @Override
    public Boolean changeMark(Map<String, Object> params, WeaUser currentUser) {
        // Same as chooseMarkReserve: the module tag is written into the caller's map before
        // delegating.
        params.put("markModule", "workflow");
        return getService().changeMark(params, currentUser);
    }

    @Override
    public WeaTable getMarkReservedEditTable(Map<String, Object> params, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext, WeaUser currentUser) {
        // Converts to the non-Dto value form that the delegate takes; no module tag is added to
        // params here.
        Map<String, MarkSdkFieldValueEntity> markSdkFieldContextIdMap = dealMarkFieldValue(markFieldContextIdMap);
        return getService().getMarkReservedEditTable(params, markSdkFieldContextIdMap, requestContext, currentUser);
    }

    @Override
    public WeaForm addMarkReserveForm(Map<String, Object> params, Map<String, WfFieldValueEntity> markFieldContextIdMap, WeaUser currentUser) {
        // Only the field values are converted; params and the user pass through unchanged.
        Map<String, MarkSdkFieldValueEntity> markSdkFieldContextIdMap = dealMarkFieldValue(markFieldContextIdMap);
        return getService().addMarkReserveForm(params, markSdkFieldContextIdMap, currentUser);
    }


    /**
     * 删除流程编号记录
     */
    @Override
    public Boolean deleteRequestDealMark(List<Long> requestIds, WeaUser currentUser) {
        return getService().deleteRequestDealMark(requestIds, currentUser);
    }

    /**
     * 删除流程编号记录
     */
    @Override
    public Boolean deleteRequestDealMark(List<Long> requestIds, WeaUser currentUser, List<DeleteRequestDealMarkDto> markDtoList) {
        return getService().deleteRequestDealMark(requestIds, currentUser, markDtoList);
    }


    /**
     * 获取当前编号
     */
    @Override
    public Map<String, Object> getMarkReserveCurSequenceId(Map<String, Object> params, WeaUser user) {
        return getService().getMarkReserveCurSequenceId(params, user);
    }

    /**
     * 执行编号预留
     */
    @Override
    public Map<String, Object> doAddMarkReservedList(Map<String, Object> params, WeaUser user) {
        return getService().doAddMarkReservedList(params, user);
    }

    /**
     * Copies only value and idValues of each field into a new map under the same key, so an empty
     * input yields an empty map. The input map and each of its values must be non-null, or the
     * loop throws.
     */
    public Map<String, MarkSdkFieldValueEntity> dealMarkFieldValue(Map<String, WfFieldValueEntity> markFieldContextIdMap) {
        Map<String, MarkSdkFieldValueEntity> markSdkFieldContextIdMap = new HashMap<>();
        if (!markFieldContextIdMap.isEmpty()) {
            for (String item : markFieldContextIdMap.keySet()) {
                WfFieldValueEntity wfFieldValueEntity = markFieldContextIdMap.get(item);
                MarkSdkFieldValueEntity markSdkFieldValueEntity = new MarkSdkFieldValueEntity();
                markSdkFieldValueEntity.setValue(wfFieldValueEntity.getValue());
                markSdkFieldValueEntity.setIdValues(wfFieldValueEntity.getIdValues());
                markSdkFieldContextIdMap.put(item, markSdkFieldValueEntity);
            }
        }
        return markSdkFieldContextIdMap;
    }

    /**
     * 转换为sdk所需的字段值dto
     */
    public Map<String, MarkSdkFieldValueEntityDto> dealMarkFieldValueDto(Map<String, WfFieldValueEntity> markFieldContextIdMap) {
        // Performs the same copy as dealMarkFieldValue, but into the Dto type that the
        // MarkSdkUtils methods take; only value and idValues carry over.
        Map<String, MarkSdkFieldValueEntityDto> markSdkFieldContextIdDtoMap = new HashMap<>();
        if (!markFieldContextIdMap.isEmpty()) {
            for (String item : markFieldContextIdMap.keySet()) {
                WfFieldValueEntity wfFieldValueEntity = markFieldContextIdMap.get(item);
                MarkSdkFieldValueEntityDto markSdkFieldValueEntityDto = new MarkSdkFieldValueEntityDto();
                markSdkFieldValueEntityDto.setValue(wfFieldValueEntity.getValue());
                markSdkFieldValueEntityDto.setIdValues(wfFieldValueEntity.getIdValues());
                markSdkFieldContextIdDtoMap.put(item, markSdkFieldValueEntityDto);
            }
        }
        return markSdkFieldContextIdDtoMap;
    }


    /**
     * 获取服务
     */
    public GenerateMarkService getService() {
        // Looked up on every call rather than held in a field, and without a user, unlike the
        // user-scoped lookup in ChangeFormCleanMarkServiceImpl.
        return ServiceUtil.getService(GenerateMarkServiceImpl.class);
    }

    /**
     * 流程提交进行编号生成
     */
    @Override
    @Deprecated
    public String generateMark(RequestRuntimeDataEntity requestInfo, Map<String, WfFieldValueEntity> markFieldContextIdMap) {
        // Builds no number and always returns an empty string.
        return "";
    }

    /**
     * 流程提交进行编号生成
     */
    @Deprecated
    @Override
    public String generateMark(RequestRuntimeDataEntity requestInfo, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext) {
        // sdk的参数处理
        Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap = dealMarkFieldValueDto(markFieldContextIdMap);
        MarkInfoEntity markInfoEntity = new MarkInfoEntity();
        // The request id becomes the mark id, and the workflow id becomes the mark object id.
        markInfoEntity.setMarkId(requestInfo.getRequestId());
        markInfoEntity.setMarkObjId(requestInfo.getWorkflowId());
        markInfoEntity.setCreator(requestInfo.getRequestBaseInfo().getUserId());
        // Example: a base userId of 0 with a createUser id of 42 sets the creator to 42, while any
        // non-zero base userId is kept.
        if(requestInfo.getRequestBaseInfo().getUserId()==0){
            //可能没有保存过，没有userId
            markInfoEntity.setCreator(requestInfo.getCreateUser().getUserId());
        }
        markInfoEntity.setUser(requestInfo.getCurrentUser());
        markInfoEntity.setMarkDefId(Long.parseLong(requestContext.get("markDefId")));
        MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(markInfoEntity.getMarkId(), markInfoEntity.getMarkDefId(),requestInfo.getCurrentUser().getTenantKey());
        // 如果之前未重置
        if (markRecordEntity != null && markRecordEntity.getRequestFlowFlag()==1) {
            markInfoEntity.setCreateDateTime(markRecordEntity.getCreateTime());
        }
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("markModule", "workflow");
        markInfoEntity.setTest(requestInfo.getRequestBaseInfo().isTest());
        markInfoEntity.setMarkSourceTypeEnum(MarkSourceTypeEnum.SYSTEM_MARK);
        markInfoEntity.setRequestName(requestInfo.getRequestBaseInfo().getRequestName());
        // Example: base info false and request params true give true; when both agree, the base
        // value set above stands.
        if(requestInfo.getRequestBaseInfo().isTest()!=requestInfo.getRequestParamData().isTest()){
            //以请求参数为准
            markInfoEntity.setTest(requestInfo.getRequestParamData().isTest());
        }

        otherParams.put("linkId", requestContext.get("linkId") == null ? "" : requestContext.get("linkId"));
        otherParams.put("linkName", requestContext.get("linkName") == null ? "" : requestContext.get("linkName"));
        try {
            return markSdkUtils.generateMark(markInfoEntity, markSdkFieldValueEntityDtoMap, otherParams);
        } catch (Exception e) {
            logger.error("===========dev=========系统生成编号异常", e);
            // Only SDK errors land here; the request mark stored in the base info is returned
            // unchanged.
            return requestInfo.getRequestBaseInfo().getRequestMark();
        }
    }

    /**
     * 流程提交进行编号替换
     */
    @Deprecated
    @Override
    public String replaceMark(RequestRuntimeDataEntity requestInfo, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext) {
        try {
            MarkInfoEntity markInfoEntity = new MarkInfoEntity();
            markInfoEntity.setMarkId(requestInfo.getRequestId());
            markInfoEntity.setMarkObjId(requestInfo.getWorkflowId());
            markInfoEntity.setCreator(requestInfo.getRequestBaseInfo().getUserId());
            // The same creator fallback as in generateMark applies when the base userId is 0.
            if(requestInfo.getRequestBaseInfo().getUserId()==0){
                //可能没有保存过，没有userId
                markInfoEntity.setCreator(requestInfo.getCreateUser().getUserId());
            }
            markInfoEntity.setUser(requestInfo.getCurrentUser());
            markInfoEntity.setTest(requestInfo.getRequestBaseInfo().isTest());
            markInfoEntity.setMarkDefId(Long.parseLong(requestContext.get("markDefId")));
            markInfoEntity.setRequestName(requestInfo.getRequestBaseInfo().getRequestName());
            WeaUser user = requestInfo.getCurrentUser();
            logger.info("进入审批编号跟随字段变更逻辑============dev==" + markInfoEntity.getMarkId());
            //查询是否已有编号
            MarkRecordEntity markRecordEntity = markRecordDao.getMarkRecordFirstByRequestIdAndMarkDefId(requestInfo.getRequestId(), markInfoEntity.getMarkDefId() ,user.getTenantKey());
            if (markRecordEntity != null) {
                // 系统生成编号
                Map<String, Object> otherParams = new HashMap<>();
                otherParams.put("markModule", "workflow");
                // 创建日期
                LocalDateTime localDateTime = requestInfo.getRequestBaseInfo().getCreateDateTime();
                // 如果重置创建日期，优先以重置的为准
                if (markRecordEntity.getCreateTime() != null) {
                    localDateTime = markRecordEntity.getCreateTime();
                }
                markInfoEntity.setCreateDateTime(localDateTime);
                // sdk需要的参数, 最新的参数
                Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap = dealMarkFieldValueDto(markFieldContextIdMap);
                return markSdkUtils.replaceMark(markInfoEntity, markSdkFieldValueEntityDtoMap, otherParams);
            }
            // 初始化审批编号设置， 生成集合
            MarkDefEntity markDefEntity = commandExecutor.execute(new DoComposeMarkDefCmd(markInfoEntity));
            // 处理审批序号为集合
            markDefEntity = commandExecutor.execute(new DealETMarkSeqDataCmd(markDefEntity, user));

            // 需要的字段列表, 和关联流程上面的属性
            Map<String, MarkSdkFieldValueEntity> markSdkFieldValueEntityMap = dealMarkFieldValue(markFieldContextIdMap);
            // Here EtReplaceFieldMark receives the runtime request entity instead of a dto.
            return commandExecutor.execute(new EtReplaceFieldMark(markDefEntity, requestInfo, markSdkFieldValueEntityMap, requestContext));
        } catch (Exception e) {
            logger.error("===========dev=========审批编号跟随字段变更", e);
            // Any failure in the block falls back to the request mark stored in the base info.
            return requestInfo.getRequestBaseInfo().getRequestMark();
        }
    }
}
