package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.common.component.batchTask.param.BatchTaskResult;
import com.zalmevel.common.component.batchTask.taskEnum.BatchOperateTypeEnum;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.RequestAsyncTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestBatchOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestBatchAllDatasDto;
import com.zalmevel.workflow.common.entity.core.batch.BatchSubmitRequestEntity;
import com.zalmevel.workflow.common.entity.core.batch.BatchUnifyParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestAsyncOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.RequestForwardParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.intUnify.IntUnifyRequestParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.sdk.SdkBatchAsyncDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.sdk.SdkBatchSyncDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.sdk.SdkRequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.sdk.SdkRequestParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcBatchOperateRest;
import com.zalmevel.workflow.core.util.intunifytodo.IntUnifyTodoUtil;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

//批量操作工具类
public class BatchOperateUtil {

    private static final Logger logger = LoggerFactory.getLogger(BatchOperateUtil.class);

    /**
     * Fixed target-module text reported for FNA items instead of the entity type name; see
     * getTargetModule.
     */
    private static final String FNA_MODULE = "fnaAdWf";

    /**
     * Divides an async operate log's msgContent into a leading label id and an error message; see
     * getFailItemsMap(RequestAsyncOperateLogEntity).
     */
    public final static String SEPARATOR = "&";

    //初始化批量信息
    public static RequestBatchOperateLogEntity getBatchOperateLog(boolean isAsync, long batchMark,
                                                                  String remark, long handWrittenSign) {
        // The caller's batch mark becomes the log id, while the thread remark is a freshly
        // generated id on each call, so two calls with the same mark still get different thread
        // remarks. The operate type is set to BATCH_SUBMIT whatever the caller passes.
        RequestBatchOperateLogEntity batchOperateLog = new RequestBatchOperateLogEntity();
        batchOperateLog.setBatchOperateType(RequestBatchOperateTypeEnum.BATCH_SUBMIT);//批量操作类型： 提交
        batchOperateLog.setIsAsync(BoolTransUtil.toInt(isAsync));//是否异步
        batchOperateLog.setId(batchMark);
        batchOperateLog.setThreadRemark(IdGenerator.generate());//threadRemark
        batchOperateLog.setRemark(remark);//设置 签字意见
        batchOperateLog.setHandWrittenSign(DataTransUtil.null2String(handWrittenSign));//手写签名
        return batchOperateLog;
    }

    /**
     * 注入operateId  注入签字意见对象和签字意见内容
     */
    public static RequestParamDataEntity initRequestParam(Long requestId, Comment comment,
                                                          long operateId, Map<String, Object> params) {
        // Remark and handwritten sign are read from params, while the Comment object is attached
        // as given, unlike the two-argument overload which builds a new Comment from the remark;
        // operateId is written into the request params after they are assigned.
        RequestParamDataEntity paramData = new RequestParamDataEntity();
        paramData.setRequestId(requestId);//设置requestid
        String remark = DataTransUtil.null2String(params.get("remark"));//设置签字意见
        long handWrittenSign = DataTransUtil.getLongValue(params.get("handWrittenSign"));//获取手写签名
        paramData.setRemark(remark);
        paramData.setHandWrittenSign(DataTransUtil.null2String(handWrittenSign));
        paramData.setAllRequestParams(params);
        paramData.setComment(comment);//设置签字意见对象
        paramData.setBathOperate(true);//设为批量操作
        paramData.getAllRequestParams().put("operateId", operateId);
        return paramData;
    }

    //初始化错误信息
    public static BatchTaskResult initBaseInfo(WeaUser user, BatchOperateTypeEnum batchOperateType) {
        // Starts the result record of a batch task with an empty, mutable fail list that the
        // addFailItems overloads fill; operate time is now, and tenant and employee come from the
        // given user, so user must not be null.
        BatchTaskResult mqParam = new BatchTaskResult();
        List<Map<String, Object>> failItems = new ArrayList<>();
        mqParam.setFailItems(failItems);
        mqParam.setOperateTime(new Date());
        mqParam.setOperateType(batchOperateType.batchTypeName);
        mqParam.setOperateEmployeeId(user.getUserId());
        mqParam.setTenantKey(user.getTenantKey());
        mqParam.setModuleName(ModuleUtil.getModuleType().getEntityType());
        return mqParam;
    }

    public static BatchTaskResult initBaseInfo(WeaUser user, BatchOperateTypeEnum batchOperateType, LocalDateTime operateTime) {
        BatchTaskResult mqParam = new BatchTaskResult();
        List<Map<String, Object>> failItems = new ArrayList<>();
        mqParam.setFailItems(failItems);
        // The LocalDateTime is read in the JVM's default time zone to get the Date instant.
        mqParam.setOperateTime(Date.from(operateTime.atZone(ZoneId.systemDefault()).toInstant()));
        mqParam.setOperateType(batchOperateType.batchTypeName);
        mqParam.setOperateEmployeeId(user.getUserId());
        mqParam.setTenantKey(user.getTenantKey());
        mqParam.setModuleName(ModuleUtil.getModuleType().getEntityType());
        return mqParam;
    }

    //添加失败的数据
    public static void addFailItems(List<Map<String, Object>> failItems, RequestOperationResultEntity operationResult) {
        // Passes no request id and no user, so the id comes from the operation result and
        // getErrorMsg resolves labels for language id 7.
        addFailItems(failItems, operationResult, null);
    }

    public static void addFailItems(List<Map<String, Object>> failItems, RequestOperationResultEntity operationResult, Long requestId) {
        addFailItems(failItems, operationResult, requestId, null);
    }

    public static Map getFailItemsMap(Long requestId, String failReason, RequestBaseInfoEntity baseInfo) {
        // Builds one fail row from a ready-made reason, so errorMsg and failReason hold the same
        // text; it uses the same keys as the other getFailItemsMap overloads.
        Map<String, Object> map = new HashMap<>(16);
        map.put("errorMsg", failReason);
        map.put("failReason", failReason);
        if (baseInfo != null) {
            map.put("creator", String.valueOf(baseInfo.getCreator()));
            map.put("createTime", Timestamp.valueOf(baseInfo.getCreateDateTime()).getTime());
            // A null or zero id is replaced by the base info's request id, e.g. requestId 0 with
            // base info id 42 gives id and targetId "42"; with no base info a null id is written
            // as the text "null".
            if (requestId == null || requestId == 0) {
                requestId = baseInfo.getRequestId();
            }
            map.put("name", baseInfo.getRequestName());//注入requestName
        }
        map.put("id", String.valueOf(requestId));
        // targetModule defaults to the current module's entity type name; the module-aware
        // addFailItems overloads overwrite it afterwards.
        map.put("targetModule", ModuleUtil.getModuleType().getEntityType().name());
        map.put("targetId", String.valueOf(requestId));
        return map;
    }

    public static void addFailItems(List<Map<String, Object>> failItems, Long requestId, String failReason, RequestBaseInfoEntity baseInfo) {
        Map<String, Object> map = getFailItemsMap(requestId, failReason, baseInfo);
        failItems.add(map);
    }

    public static void addFailItems(List<Map<String, Object>> failItems, Long requestId, String failReason, RequestBaseInfoEntity baseInfo, int module) {
        Map<String, Object> map = getFailItemsMap(requestId, failReason, baseInfo);
        // Replaces the default target module with the one for the given module code, e.g. FNA
        // gives the fixed FNA_MODULE text.
        map.put("targetModule", getTargetModule(module));
        failItems.add(map);
    }

    /**
     * Builds a fail row from an operation result: errorMsg is the localized text from getErrorMsg,
     * while failReason prefers the numeric label id from getErrorLabelId and falls back to that
     * text. Both helpers check the same sources in the same order, so label and text describe the
     * same cause.
     */
    public static Map getFailItemsMap(RequestOperationResultEntity operationResult, Long requestId, WeaUser user) {
        Map<String, Object> map = new HashMap<>(16);
        // An explicit requestId wins; a null one is taken from the result, and a zero one may
        // later be replaced from the base info.
        requestId = requestId == null ? operationResult.getRequestId() : requestId;//如果没有requestId,取reqeustOperationResult中的requestId
        String errorMsg = getErrorMsg(operationResult, user);
        map.put("errorMsg", errorMsg);//失败的原因
        Integer errorLabelId = getErrorLabelId(operationResult);//获取失败的标签id
        map.put("failReason", errorLabelId == null ? errorMsg : errorLabelId);//失败的原因如果有标签，返回标签，没有返回错误数据
        Object data = operationResult.getData();
        // Creator, create time in epoch milliseconds and a fallback id are added only when the
        // result data is a RequestBaseInfoEntity.
        if (data instanceof RequestBaseInfoEntity) {//注入重要数据
            RequestBaseInfoEntity baseInfo = (RequestBaseInfoEntity) data;
            map.put("creator", String.valueOf(baseInfo.getCreator()));
            map.put("createTime", Timestamp.valueOf(baseInfo.getCreateDateTime()).getTime());
            if (requestId == null || requestId == 0) {
                requestId = baseInfo.getRequestId();
            }
            // Side effect: an empty request name on the caller's result object is filled from the
            // base info, so both the row and the result carry it afterwards.
            if (StringUtils.isEmpty(operationResult.getRequestName())) {
                operationResult.setRequestName(baseInfo.getRequestName());//注入requestName
            }
        }
        map.put("name", operationResult.getRequestName());
        map.put("id", String.valueOf(requestId));
        map.put("targetModule", ModuleUtil.getModuleType().getEntityType().name());
        map.put("targetId", String.valueOf(requestId));
        return map;
    }

    public static void addFailItems(List<Map<String, Object>> failItems, RequestAsyncOperateLogEntity log) {
        failItems.add(getFailItemsMap(log));
    }

    /**
     * Builds a fail row from an async operate log whose msgContent is expected as label id,
     * SEPARATOR, message; when msgContent is empty the row has no errorMsg or failReason keys.
     */
    public static Map getFailItemsMap(RequestAsyncOperateLogEntity log) {
        Map<String, Object> map = new HashMap<>(16);
        String msgContent = log.getMsgContent();//获取错误信息
        if (StringUtils.isNotEmpty(msgContent)) {
            // Worked cases: "1001&Timeout" gives labelId 1001, errorMsg "Timeout", failReason
            // 1001; "oops" fails to parse, leaving labelId -1 and errorMsg empty, so failReason is
            // ""; "x&Timeout" gives failReason "Timeout". Text after a second separator is
            // dropped, as only split[1] is read.
            String[] split = msgContent.split(SEPARATOR);
            int labelId = -1;
            String errorMsg = "";
            if (split.length >= 1) {
                String labelIdStr = split[0];
                try {
                    // A non-numeric prefix is swallowed and labelId stays -1, which below means
                    // there is no label.
                    labelId = Integer.parseInt(labelIdStr);
                } catch (Exception ignore) {
                }
            }
            if (split.length >= 2) {
                errorMsg = split[1];
            }
            map.put("errorMsg", errorMsg);//失败的原因
            map.put("failReason", labelId == -1 ? errorMsg : labelId);//失败的原因
        }
        map.put("creator", String.valueOf(log.getRequestCreator()));
        // createTime is null when the log has no create time, otherwise epoch milliseconds.
        map.put("createTime", log.getCreateTime() == null ? null : Timestamp.valueOf(log.getCreateTime()).getTime());
        map.put("name", log.getRequestName());
        map.put("id", String.valueOf(log.getRequestId()));
        map.put("targetModule", ModuleUtil.getModuleType().getEntityType().name());
        map.put("targetId", String.valueOf(log.getRequestId()));
        return map;
    }

    /**
     * Does nothing when the result or the target list is null, so callers can pass results without
     * checking them first.
     */
    public static void addFailItems(List<Map<String, Object>> failItems, RequestOperationResultEntity operationResult, Long requestId, WeaUser user) {
        if (operationResult == null || failItems == null) {
            return;
        }
        Map<String, Object> map = getFailItemsMap(operationResult, requestId, user);
        failItems.add(map);
    }

    public static void addFailItems(List<Map<String, Object>> failItems, RequestOperationResultEntity operationResult, Long requestId, WeaUser user, ModuleType moduleType) {
        if (operationResult == null || failItems == null) {
            return;
        }
        Map<String, Object> map = getFailItemsMap(operationResult, requestId, user);
        // Overrides the default target module after the row is built.
        map.put("targetModule", getTargetModule(moduleType));
        failItems.add(map);
    }

    /**
     * Converts the module code to its ModuleType and reuses the ModuleType overload.
     */
    public static String getTargetModule(int module) {
        ModuleType moduleType = ModuleType.getModuleType(module);
        return getTargetModule(moduleType);
    }

    /**
     * FNA is reported with the fixed FNA_MODULE text; every other module uses its entity type
     * name, so moduleType must not be null.
     */
    public static String getTargetModule(ModuleType moduleType) {
        if (moduleType == ModuleType.FNA) {
            return FNA_MODULE;
        } else {
            return moduleType.getEntityType().name();
        }
    }

    //返回异常原因国际化标签
    public static String getErrorMsg(RequestOperationResultEntity operationResult, WeaUser user) {
        // Checks three sources in order: the exception flow log's type, then the result type, then
        // the raw result message; null when none is set. Keep this order in step with
        // getErrorLabelId so failReason and errorMsg match.
        if (operationResult == null) {
            return null;
        }
        // With no user the label is resolved for language id 7; the enum description is passed as
        // the fallback text.
        int languageId = user == null ? 7 : user.getLanguageId();//取出user的语言id,如果user为空，取默认的7
        if (operationResult.getExceptionFlowLog() != null && operationResult.getExceptionFlowLog().getFlowExceptionType() != null) {
            RequestFlowExceptionTypeEnum flowExceptionType = operationResult.getExceptionFlowLog().getFlowExceptionType();//提交出错日志里获取 失败原因
            return SystemEnv.getHtmlLabelName(flowExceptionType.getLabel(), languageId, flowExceptionType.getDesc());
        } else if (operationResult.getResultType() != null) {
            return SystemEnv.getHtmlLabelName(operationResult.getResultType().getLabel(), languageId, operationResult.getResultType().getDesc());
        } else if (StringUtils.isNotEmpty(operationResult.getResultMessage())) {
            return operationResult.getResultMessage();
        }
        return null;
    }

    /**
     * Returns the label id for the same source getErrorMsg would use; in the raw-message case it
     * is the result's own label id, which may be null, and then getFailItemsMap uses the message
     * text as failReason.
     */
    public static Integer getErrorLabelId(RequestOperationResultEntity operationResult) {
        if (operationResult == null) {
            return null;
        }
        if (operationResult.getExceptionFlowLog() != null && operationResult.getExceptionFlowLog().getFlowExceptionType() != null) {
            return operationResult.getExceptionFlowLog().getFlowExceptionType().getLabel();
        } else if (operationResult.getResultType() != null) {
            return operationResult.getResultType().getLabel();
        } else if (StringUtils.isNotEmpty(operationResult.getResultMessage())) {
            return operationResult.getLabelId();
        }
        return null;
    }

    /**
     * Fills a default remark only when the current one is empty; an existing remark is never
     * replaced, and a failure while building the default is logged and leaves the remark as it
     * was.
     */
    public static void setDefaultRemark(RequestParamDataEntity paramData, WeaUser user) {
        if (paramData == null || user == null) {
            return;
        }
        //没有签字意见时，默认加上签字意见
        if (StringUtils.isNotEmpty(paramData.getRemark())) {
            return;
        }
        try {
            paramData.setRemark(createDefaultRemark(user));
        } catch (Exception e) {
            logger.error("-----> 设置默认签字意见异常：", e);
        }
    }

    /**
     * Default remark is the user name, a space, and the current local time in the pattern
     * yyyy-MM-dd HH:mm:ss.
     */
    public static String createDefaultRemark(WeaUser user) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        return user.getUserName() + " " + formatter.format(LocalDateTime.now());
    }

    /**
     * Parses a JSON array of BatchUnifyParamEntity and sorts it like the list overload; invalid
     * JSON is logged and a new, unfilled entity is returned instead of throwing.
     */
    public static BatchSubmitRequestEntity getBatchSubmitRequestEntity(String intUnifyRequests) {
        BatchSubmitRequestEntity batchSubmitRequestEntity = new BatchSubmitRequestEntity();//新建实体
        try {
            List<BatchUnifyParamEntity> batchUnifyParamEntities = JSONObject.parseArray(intUnifyRequests, BatchUnifyParamEntity.class);
            return getBatchSubmitRequestEntity(batchUnifyParamEntities);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return batchSubmitRequestEntity;
    }

    /**
     * 处理批量提交的待办与转出去的待办
     */
    public static BatchSubmitRequestEntity getBatchSubmitRequestEntity(List<BatchUnifyParamEntity> batchUnifyParamEntities) {
        BatchSubmitRequestEntity batchSubmitRequestEntity = new BatchSubmitRequestEntity();//新实体
        try {
            if (CollectionUtils.isEmpty(batchUnifyParamEntities)) { //如果回调过来的参数为空返回新的实体
                return batchSubmitRequestEntity;
            }
            for (BatchUnifyParamEntity batchUnifyParamEntity : batchUnifyParamEntities) {
                if (batchUnifyParamEntity == null) { //遍历
                    continue;
                }
                if (batchUnifyParamEntity.getModule() == 0) {//判断module
                    IntUnifyRequestParamEntity intUnifyRequestParamEntity = new IntUnifyRequestParamEntity();//新元素，统一待办
                    intUnifyRequestParamEntity.buildRequestCode(batchUnifyParamEntity.getRequestCode()).buildRequestId(batchUnifyParamEntity.getRequestId()).buildSysCode(batchUnifyParamEntity.getSysCode()).buildRequestName(batchUnifyParamEntity.getRequestName());//组装统一待办的相关数据
                    batchSubmitRequestEntity.getIntUnifyRequests().add(intUnifyRequestParamEntity);//list.add()
                } else {
                    batchSubmitRequestEntity.getSdkRequests().add(new SdkRequestParamEntity(batchUnifyParamEntity.getRequestId(), batchUnifyParamEntity.getModule(), batchUnifyParamEntity.getRequestCode()));//组装元素，SDK
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return batchSubmitRequestEntity;
    }

    /**
     * 提交不包括集成的请求
     */
    public static String getRequestIdsStr(List<IntUnifyRequestParamEntity> intUnifyRequests, List<SdkRequestParamEntity> sdkRequests, String requestIdStr) {
        // An empty or null input is returned unchanged; otherwise only plain workflow ids remain,
        // joined with commas, e.g. "1,2,3" with an SDK request for 3 gives "1,2".
        if (StringUtils.isEmpty(requestIdStr)) {
            return requestIdStr;
        }
        List<Long> requestIds = getRequestIds(intUnifyRequests, sdkRequests, requestIdStr);
        return StringUtils.join(requestIds, ",");
    }

    /**
     * 获取流程的requestId
     */
    public static List<Long> getRequestIds(List<IntUnifyRequestParamEntity> intUnifyRequests, List<SdkRequestParamEntity> sdkRequests, String requestIdStr) {
        // StringUtils.split drops empty tokens, and ids that parse to zero or less are filtered
        // out, e.g. "5,,0,-1,7" gives [5, 7].
        String[] requestIdArr = StringUtils.split(requestIdStr, ",");//传入逗号分隔的requestid组
        List<Long> requestIds = Arrays.asList(requestIdArr).stream().map(item -> DataTransUtil.getLongValue(item)).filter(item -> item > 0).collect(Collectors.toList());//判断requestid组是否大于0
        // With no integrated or SDK requests every parsed id counts as a workflow id.
        if (CollectionUtils.isEmpty(intUnifyRequests) && CollectionUtils.isEmpty(sdkRequests)) {//若集成请求列表和SDK请求列表都为空，那么返回的集成待办也为空
            return requestIds;//返回requestids
        }

        List<Long> unifyRequestIds = intUnifyRequests.stream().map(IntUnifyRequestParamEntity::getRequestId).collect(Collectors.toList());
        List<Long> sdkRequestIds = sdkRequests.stream().map(SdkRequestParamEntity::getRequestId).collect(Collectors.toList());
        // Ids of integrated and SDK requests are gathered into one exclusion list.
        List<Long> notWorkflowRequestIds = new ArrayList<>();
        if (unifyRequestIds != null) {
            notWorkflowRequestIds.addAll(unifyRequestIds);
        }
        if (sdkRequestIds != null) {
            notWorkflowRequestIds.addAll(sdkRequestIds);
        }

        // Each excluded id removes only one occurrence, since it is dropped from the exclusion
        // list once matched: "1,2,3,2" with unified id 2 and SDK id 3 loses the first 2 and the 3
        // and returns [1, 2]. The Long argument makes remove pick remove(Object), not removal by
        // index.
        Iterator<Long> iterator = requestIds.iterator();
        while (iterator.hasNext()) {
            Long requestId = iterator.next();
            if (notWorkflowRequestIds.contains(requestId)) {
                iterator.remove();
                notWorkflowRequestIds.remove(requestId);
            }
        }
        return requestIds;
    }

    /**
     * Same filtering as getRequestIdsStr but as a String array; an empty input or no remaining
     * workflow ids gives an empty array, never null.
     */
    public static String[] getRequestIdsArr(List<IntUnifyRequestParamEntity> intUnifyRequests, List<SdkRequestParamEntity> sdkRequests, String requestIdStr) {
        if (StringUtils.isEmpty(requestIdStr)) {
            return new String[0];
        }
        List<Long> requestIds = getRequestIds(intUnifyRequests, sdkRequests, requestIdStr);
        if (CollectionUtils.isEmpty(requestIds)) {
            return new String[0];
        }
        List<String> requestIdList = requestIds.stream().map(e -> DataTransUtil.null2String(e)).collect(Collectors.toList());
        return requestIdList.toArray(new String[0]);
    }

    //获得批量，并放入实体
    public static BatchSubmitRequestEntity getAllBatchSubmitRequest(List<RequestBatchAllDatasDto> wfRequestListDataDtoList, WeaUser user) {
        // Rows recognised by IntUnifyTodoUtil become integrated requests, rows with a positive
        // module become SDK requests, and all others, module zero or negative, become plain
        // workflow ids. The integrated check runs first, so such a row never lands in the SDK
        // group. An empty list returns null, not an empty entity.
        if (CollectionUtils.isEmpty(wfRequestListDataDtoList)) {
            return null;
        }
        BatchSubmitRequestEntity batchSubmitRequestEntity = new BatchSubmitRequestEntity();
        List<Long> requestIds = new ArrayList<>();
        List<SdkRequestParamEntity> sdkRequests = new ArrayList<>();
        List<IntUnifyRequestParamEntity> intUnifyRequests = new ArrayList<>();
        for (RequestBatchAllDatasDto requestBatchAllDatasDto : wfRequestListDataDtoList) {
            if (requestBatchAllDatasDto == null) {
                continue;
            }
            if (IntUnifyTodoUtil.isIntUnifyRequest(requestBatchAllDatasDto)) {
                IntUnifyRequestParamEntity intUnifyRequestParamEntity = new IntUnifyRequestParamEntity();
                // Integrated requests also carry the operating user's id, so user must be non-null
                // whenever such a row is present.
                intUnifyRequestParamEntity.buildRequestCode(requestBatchAllDatasDto.getRequestCode()).buildRequestId(requestBatchAllDatasDto.getRequestid()).buildSysCode(requestBatchAllDatasDto.getSysCode()).buildRequestName(requestBatchAllDatasDto.getRequestname()).buildUserId(user.getUserId());
                intUnifyRequests.add(intUnifyRequestParamEntity);
                continue;
            }
            if (requestBatchAllDatasDto.getModule() >0) {
                sdkRequests.add(new SdkRequestParamEntity(requestBatchAllDatasDto.getRequestid(), requestBatchAllDatasDto.getModule(),requestBatchAllDatasDto.getRequestCode()));
                continue;
            }
            requestIds.add(requestBatchAllDatasDto.getRequestid());
        }
        batchSubmitRequestEntity.setRequestIds(requestIds);
        batchSubmitRequestEntity.setIntUnifyRequests(intUnifyRequests);
        batchSubmitRequestEntity.setSdkRequests(sdkRequests);
        return batchSubmitRequestEntity;
    }

    /**
     * Membership test based on SdkRequestParamEntity.equals; the list must not be null.
     */
    public static boolean containsSdk(List<SdkRequestParamEntity> sdkRequests, SdkRequestParamEntity sdkRequestParam) {
        for (SdkRequestParamEntity sdkRequestParamEntity : sdkRequests) {
            if (sdkRequestParamEntity.equals(sdkRequestParam)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Remark, handwritten sign and operateId are all read from the shared params map, and a new
     * Comment is made from the remark for both its content and its IM-at content.
     */
    public static RequestParamDataEntity initRequestParam(Long requestId, Map<String, Object> params) {
        String remark = DataTransUtil.null2String(params.get("remark"));//获取签字意见
        long handWrittenSign = DataTransUtil.getLongValue(params.get("handWrittenSign"));//获取手写签名
        long operateId = DataTransUtil.getLongValue(params.get("operateId"));//获取operateId
        Comment comment = new Comment();//注入默认的comment
        comment.setContent(remark);
        comment.setImAtContent(remark);
        RequestParamDataEntity paramData = new RequestParamDataEntity();//注入其他数据
        paramData.setRequestId(requestId);
        paramData.setRemark(remark);
        paramData.setHandWrittenSign(DataTransUtil.null2String(handWrittenSign));
        paramData.setAllRequestParams(params);
        paramData.setComment(comment);
        paramData.setBathOperate(true);
        paramData.getAllRequestParams().put("operateId", operateId);
        return paramData;
    }

    /**
     * Each request id gets its own entity, but all are built from the same params map and so share
     * remark, sign and operateId; the output keeps the input order.
     */
    public static List<RequestParamDataEntity> initBatchRequestParam(List<Long> requestIds, Map<String, Object> params) {
        List<RequestParamDataEntity> requestParamDataEntities = new ArrayList<>(requestIds.size());
        for (Long requestId : requestIds) {
            requestParamDataEntities.add(initRequestParam(requestId, params));
        }
        return requestParamDataEntities;
    }

    //根据异步操作日志和签字意见日志构建异步批量的请求参数
    public static RequestParamDataEntity initRequestParam(Long requestId, RequestAsyncOperateLogEntity requestAsyncOperateLog, RequestLogEntity requestLog) {
        // Async batch variant: remark and handwritten sign come from the stored request log,
        // operateId from the async log, and the entity is flagged async with type BATCH. It
        // assigns no params map, so operateId goes into whatever map getAllRequestParams returns.
        RequestParamDataEntity paramData = new RequestParamDataEntity();
        paramData.setRequestId(requestId);
        paramData.setRemark(requestLog.getRemark());
        paramData.setHandWrittenSign(DataTransUtil.null2String(requestLog.getHandWrittenSign()));
        paramData.setBathOperate(true);
        paramData.setAsync(true);
        paramData.setAsyncType(RequestAsyncTypeEnum.BATCH);
        Comment comment = new Comment();
        comment.setContent(requestLog.getRemark());
        comment.setImAtContent(requestLog.getRemark());
        paramData.setComment(comment);
        paramData.getAllRequestParams().put("operateId", requestAsyncOperateLog.getOperateId());
        return paramData;
    }

    /**
     * One entity per map entry, keyed by request id, all sharing the same request log; order
     * follows the map's iteration order.
     */
    public static List<RequestParamDataEntity> initBatchRequestParam(Map<Long, RequestAsyncOperateLogEntity> requestIds, RequestLogEntity requestLog) {
        List<RequestParamDataEntity> requestParamDataEntities = new ArrayList<>(requestIds.size());
        requestIds.forEach((k,v)->{
            requestParamDataEntities.add(initRequestParam(k,v,requestLog));
        });
        return requestParamDataEntities;
    }

    /**
     * 批量整体处理
     */
    public static SdkBatchSyncDataEntity getSdkDetailData(List<SdkRequestParamEntity> sdkRequests) {
        // Groups SDK requests by module into four lists for synchronous handling; the id added is
        // parsed from the request code, not taken from the request id. Null entries and modules
        // other than ODOC, FNA, FORMDATAREPORT and EBUILDER are ignored.
        SdkBatchSyncDataEntity sdkBatchData = new SdkBatchSyncDataEntity();
        if (CollectionUtils.isEmpty(sdkRequests)) {
            return sdkBatchData;
        }
        for (SdkRequestParamEntity sdkRequest : sdkRequests) {
            if (sdkRequest == null) {
                continue;
            }
            long requestId = DataTransUtil.getLongValue(sdkRequest.getRequestCode());
            int module = sdkRequest.getModule();
            ModuleType moduleType = ModuleType.getModuleType(module);
            switch (moduleType) {
                case ODOC:
                    sdkBatchData.getoDocRequests().add(requestId);
                    break;
                case FNA:
                    sdkBatchData.getFnaRequests().add(requestId);
                    break;
                case FORMDATAREPORT:
                    sdkBatchData.getFormRequests().add(requestId);
                    break;
                case EBUILDER:
                    sdkBatchData.geteBuilderRequests().add(requestId);
                    break;
            }
        }
        return sdkBatchData;
    }

    /**
     * 核心异步批量处理实体构造
     */
    public static SdkBatchAsyncDataEntity getSdkAsyncData(Map<Long, RequestAsyncOperateLogEntity> asyncTaskMap) {
        // Async counterpart keyed by request id that keeps the whole async log; unlike
        // getSdkDetailData it also has a WORKFLOW group, and entries of any other module are
        // dropped.
        SdkBatchAsyncDataEntity sdkBatchData = new SdkBatchAsyncDataEntity();
        if (CollectionUtils.isEmpty(asyncTaskMap)) {
            return sdkBatchData;
        }
        asyncTaskMap.forEach((k, v) -> {
            int module = v.getModule();
            ModuleType moduleType = ModuleType.getModuleType(module);
            switch (moduleType) {
                case ODOC:
                    sdkBatchData.getoDocRequests().put(k, v);
                    break;
                case FNA:
                    sdkBatchData.getFnaRequests().put(k, v);
                    break;
                case FORMDATAREPORT:
                    sdkBatchData.getFormRequests().put(k, v);
                    break;
                case EBUILDER:
                    sdkBatchData.geteBuilderRequests().put(k, v);
                    break;
                case WORKFLOW:
                    sdkBatchData.getWorkflowRequests().put(k, v);
                    break;
            }
        });
        return sdkBatchData;
    }

    /**
     * Returns null, not an empty list, for empty input; null elements come back as null entries.
     */
    public static List<SdkRequestOperationResultEntity> trans2SdkRes(List<RequestOperationResultEntity> requestOperationResultEntities) {
        if (CollectionUtils.isEmpty(requestOperationResultEntities)) {
            return null;
        }
        List<SdkRequestOperationResultEntity> sdkRequestOperationResultEntities = new ArrayList<>(requestOperationResultEntities.size());
        for (RequestOperationResultEntity requestOperationResultEntity : requestOperationResultEntities) {
            SdkRequestOperationResultEntity sdkRequestOperationResult = trans2SdkRes(requestOperationResultEntity);
            sdkRequestOperationResultEntities.add(sdkRequestOperationResult);
        }
        return sdkRequestOperationResultEntities;
    }

    public static SdkRequestOperationResultEntity trans2SdkRes(RequestOperationResultEntity requestOperationResultEntity) {
        if (requestOperationResultEntity == null) {
            return null;
        }
        SdkRequestOperationResultEntity sdkRequestOperationResult = new SdkRequestOperationResultEntity();
        // Spring copies each readable property to a writable property of the same name and
        // compatible type; properties the SDK type lacks are skipped.
        BeanUtils.copyProperties(requestOperationResultEntity, sdkRequestOperationResult);
        return sdkRequestOperationResult;
    }

    /**
     * Linear search returning the first result with the given request id; a negative id or an
     * empty list gives null.
     */
    public static RequestOperationResultEntity findResById(List<RequestOperationResultEntity> resultEntities, long requestId) {
        if (CollectionUtils.isEmpty(resultEntities) || requestId < 0) {
            return null;
        }
        for (RequestOperationResultEntity resultEntity : resultEntities) {
            if (resultEntity.getRequestId() == requestId) {
                return resultEntity;
            }
        }
        return null;
    }

    /**
     * 获取流程请求id
     */
    public static BatchSubmitRequestEntity parseRequestId(RequestForwardParamEntity forwardParam) {
        // Uses the forward params' comma-separated id text and their callback item list.
        return parseRequestId(forwardParam.getRequestIds(), forwardParam.getIntUnifyRequests());
    }

    /**
     * 获取流程请求id
     */
    public static BatchSubmitRequestEntity parseRequestId(String requestIdsStr, List<BatchUnifyParamEntity> intUnifyRequestsList) {
        // Sorts callback items into integrated and SDK requests, removes their ids from the id
        // text, then parses what is left again into positive ids. Example: ids "10,11,12" with an
        // SDK item for 12 give request ids [10, 11] plus that SDK item.
        BatchSubmitRequestEntity batchSubmitRequestEntity = new BatchSubmitRequestEntity();
        BatchSubmitRequestEntity batchSubmitRequest = BatchOperateUtil.getBatchSubmitRequestEntity(intUnifyRequestsList);
        List<IntUnifyRequestParamEntity> intUnifyRequests = batchSubmitRequest.getIntUnifyRequests();
        List<SdkRequestParamEntity> sdkRequests = batchSubmitRequest.getSdkRequests();
        requestIdsStr = BatchOperateUtil.getRequestIdsStr(intUnifyRequests, sdkRequests, DataTransUtil.null2String(requestIdsStr));

        String[] requestIdArr = StringUtils.split(requestIdsStr, ",");
        List<Long> requestIds = Arrays.asList(requestIdArr).stream().map(item -> DataTransUtil.getLongValue(item)).filter(item -> item > 0).collect(Collectors.toList());
        batchSubmitRequestEntity.setRequestIds(requestIds);
        batchSubmitRequestEntity.setSdkRequests(sdkRequests);
        batchSubmitRequestEntity.setIntUnifyRequests(intUnifyRequests);
        return batchSubmitRequestEntity;
    }

    /**
     * Returns every remote WfcBatchOperateRest bean from the container, keyed by name;
     * getBatchRpcBean looks them up by group.
     */
    public static Map<String, WfcBatchOperateRest> getBatchRpcBeans() {
        return WorkflowSpringUtil.getDubboBeans(WfcBatchOperateRest.class);
    }

    /**
     * Picks the bean whose key equals the module's entity type name; returns null and logs at info
     * when the map is empty or has no bean for that group.
     */
    public static WfcBatchOperateRest getBatchRpcBean(Map<String, WfcBatchOperateRest> batchRpcBeans, int module) {
        if (CollectionUtils.isEmpty(batchRpcBeans)) {
            logger.info("class:{}--->does not exist in the dubbo container", WfcBatchOperateRest.class.getName());
            return null;
        }
        ModuleType moduleType = ModuleType.getModuleType(module);
        String rpcGroup = moduleType.getEntityType().name();
        WfcBatchOperateRest wfcBatchOperateRest = batchRpcBeans.get(rpcGroup);
        if (wfcBatchOperateRest == null) {
            logger.info("class:{},module:{},group:{}--->does not exist in the dubbo container", WfcBatchOperateRest.class.getName(), module, rpcGroup);
        }
        return wfcBatchOperateRest;
    }

    /**
     * Same lookup, but asks the container directly for the bean in the module's group instead of
     * using a pre-fetched map.
     */
    public static WfcBatchOperateRest getBatchRpcBean(int module) {
        ModuleType moduleType = ModuleType.getModuleType(module);
        String rpcGroup = moduleType.getEntityType().name();
        WfcBatchOperateRest wfcBatchOperateRest = WorkflowSpringUtil.getDubboBean(WfcBatchOperateRest.class, rpcGroup);
        if (wfcBatchOperateRest == null) {
            logger.info("class:{},module:{},group:{}--->does not exist in the dubbo container", WfcBatchOperateRest.class.getName(), module, rpcGroup);
        }
        return wfcBatchOperateRest;
    }

    /**
     * Failure result for an exception: the request name is the id as text and the exception
     * message is kept as result message. As resultType is set, getErrorMsg reports the
     * ONLY_SHOW_MESSAGE label rather than this message unless an exception flow log is present.
     */
    public static RequestOperationResultEntity getExceptionResult(long requestId, Exception e) {
        RequestOperationResultEntity requestOperationResult = RequestOperationResultEntity.initOperationResult(false);
        requestOperationResult.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
        requestOperationResult.setRequestId(requestId);
        requestOperationResult.setResultMessage(e.getMessage());
        requestOperationResult.setRequestName(DataTransUtil.null2String(requestId));
        return requestOperationResult;
    }

    /**
     * Like the overload above, but with the generic custom-exception description as message and
     * the base info's request name when there is one.
     */
    public static RequestOperationResultEntity getExceptionResult(RequestBaseInfoEntity requestBaseInfo, long requestId) {
        RequestOperationResultEntity requestOperationResult = RequestOperationResultEntity.initOperationResult(false);
        requestOperationResult.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
        requestOperationResult.setRequestId(requestId);
        requestOperationResult.setResultMessage(RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG.getDesc());
        requestOperationResult.setRequestName(requestBaseInfo == null ? DataTransUtil.null2String(requestId) : requestBaseInfo.getRequestName());
        return requestOperationResult;
    }

    /**
     * Shaped for the fail-row helpers: the CUSTOM_EXCEPTION_MSG flow log makes getErrorMsg and
     * getErrorLabelId use that label, and the base info stored as data lets getFailItemsMap add
     * creator, create time and name. A null base info is logged and the id is used as name.
     */
    public static RequestOperationResultEntity getSubmitExceptionResult(RequestBaseInfoEntity requestBaseInfo, long requestId, Exception e) {
        RequestOperationResultEntity requestOperationResult = RequestOperationResultEntity.initOperationResult(false);
        requestOperationResult.setRequestId(requestId);
        requestOperationResult.setResultMessage(getErrMsg());
        if (requestBaseInfo != null) {
            requestOperationResult.setRequestName(requestBaseInfo.getRequestName());
        } else {
            logger.error("requestId:{}--> requestBase is null!", requestId);
            requestOperationResult.setRequestName(String.valueOf(requestId));
        }
        RequestFlowLogEntity requestFlowLogEntity = new RequestFlowLogEntity();
        requestFlowLogEntity.setFlowExceptionType(RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        requestOperationResult.setExceptionFlowLog(requestFlowLogEntity);
        requestOperationResult.setData(requestBaseInfo);
        return requestOperationResult;
    }

    /**
     * Localized text of the custom-exception label for the current user, or for language id 7 when
     * no user is in context.
     */
    public static String getErrMsg() {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        int languageId = 7;
        if (currentUser != null) {
            languageId = currentUser.getLanguageId();
        }
        int label = RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG.getLabel();
        String desc = RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG.getDesc();
        return SystemEnv.getHtmlLabelName(label, languageId, desc);
    }

    /**
     * Batch work is allowed only for FORWARD, READ or SUBMIT on FNA, ODOC, FORMDATAREPORT or
     * EBUILDER. Any other pair, e.g. SUBMIT on WORKFLOW, falls through to default, is logged and
     * returns false; a null operate type or unknown module also gives false.
     */
    public static boolean checkBatchModule(int module, RequestOperateTypeEnum operateType) {
        if (operateType == null) {
            return false;
        }
        ModuleType moduleType = ModuleType.getModuleType(module);
        if (moduleType == null) {
            return false;
        }
        switch (operateType) {
            case FORWARD:
            case READ:
            case SUBMIT:
                if (moduleType == ModuleType.FNA ||
                        moduleType == ModuleType.ODOC ||
                        moduleType == ModuleType.FORMDATAREPORT ||
                        moduleType == ModuleType.EBUILDER) {
                    return true;
                }
            default:
                break;
        }

        logger.info("module:{},operateType:{}--->Batch operations are not allowed", module, operateType);
        return false;
    }

    /**
     * obj 2 Map<String, Object>
     */
    public static Map<String, Object> obj2Map(Object obj) {
        // Null gives an empty map and a String is parsed as JSON text; any other object is
        // serialized to JSON without circular-reference markers, so repeated objects are written
        // out in full, then parsed back. Any failure is logged at info and yields an empty map.
        try {
            if (obj == null) {
                return new HashMap<>(1);
            }
            if (obj instanceof String) {
                return JSONObject.parseObject(obj.toString(), Map.class);
            } else {
                return JSONObject.parseObject(JSONObject.toJSONString(obj, SerializerFeature.DisableCircularReferenceDetect), Map.class);
            }
        } catch (Exception e) {
            logger.info("-----> obj 2 Map 异常：", e);
            return new HashMap<>();
        }
    }
}
