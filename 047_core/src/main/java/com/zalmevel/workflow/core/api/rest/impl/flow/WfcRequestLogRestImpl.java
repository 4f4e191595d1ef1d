/*
 * Exposes workflow request logs through the REST interface. Two methods page each request's
 * comments through RequestCommentUtil and map them into WfcRequestLogDataEntity lists keyed by
 * request ID. Others look up reject reasons through RequestLogDao and the remote reject-reason
 * service, and the rest delegate to user-scoped services obtained from ServiceUtil. The comment
 * queries run under a sharding key that is set for each request ID inside the loop and cleared
 * once in a finally block. The wrapper variant also turns an optional query DTO into an SQL
 * condition fragment that is passed along with each comment query.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdTermTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpSystemRejectReasonOptionEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogRejectReasonEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcRequestLogRest;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcGetRequestLogParamEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestLogDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestLogQueryDto;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestLogQueryParams;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.services.RequestCommentService;
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.services.impl.RequestCommentServiceImpl;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;
import com.zalmevel.workflow.core.util.comment.RequestCommentUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRejectReasonSetRest;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service("workflowCore_WfcRequestLogRest")
public class WfcRequestLogRestImpl implements WfcRequestLogRest {
    private static Logger logger = LoggerFactory.getLogger(WfcRequestLogRestImpl.class);

    /** 允许拼接进sql的列名格式 **/
    private static final Pattern COLUMN_NAME_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_.]*");

    @Autowired
    private RequestCommentUtil requestCommentUtil;
    @Autowired
    RequestLogUtil requestLogUtil;

    /**
     * Remote reference resolved in the workflow_engine group; here it is used only by
     * getRequestLogByOperateIds to turn reject reason IDs into option text.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRejectReasonSetRest wfpRejectReasonSetRest;
    @Autowired
    private RequestLogDao requestLogDao;

    @Override
    public WeaResult<Map<Long, List<WfcRequestLogDataEntity>>> getRequestLogDataByRequestIds(WfcGetRequestLogParamEntity logParam) {
        Map<Long, List<WfcRequestLogDataEntity>> resultData = new HashMap<>();
        List<Long> requestIds = logParam.getRequestIds();
        if (requestIds == null) {
            return WeaResult.fail("param is error");
        }
        if (requestIds.size() == 0) {
            return WeaResult.fail("param is error");
        }
        if (logParam.getUser() == null) {
            return WeaResult.fail("param is error");
        }
        WeaUser user = logParam.getUser();

        // The try wraps the whole loop, so removeSharingKey runs once after all requests, or as
        // soon as any lookup throws.
        try {
        for (long requestId : requestIds) {
            // Each iteration replaces the sharding key with the current request ID before
            // querying, so the comment lookup targets that request's table.
            RequestShardingTableUtil.addSharingKey(requestId);
            Page<Comment> requestComment = requestCommentUtil.getFlowComment(requestId, user.getUserId(), 1, 999);
            // A request whose comment page comes back null gets no key in the result map at all.
            if (requestComment != null) {
                List<Comment> result = requestComment.getResult();
                // The add time is converted through the server's default zone, so the stored
                // LocalDateTime depends on that zone setting.
                ZoneId zoneId = ZoneId.systemDefault();
                List<WfcRequestLogDataEntity> requestLogs = result.stream().map(item -> {
                    WfcRequestLogDataEntity logItem = new WfcRequestLogDataEntity();
                    logItem.setRemark(item.getContent());
                    logItem.setComment(item);
                    Instant instant = item.getAddTime().toInstant();
                    logItem.setOperateDateTime(instant.atZone(zoneId).toLocalDateTime());
                    if (item.getCommentor() != null && item.getCommentor().getId() != null) {
                        logItem.setUserId(item.getCommentor().getId());
                    }
                    // The creator is applied after the commentor ID, so when both are present the
                    // creator's value is the one kept.
                    if (item.getCreator() != null) {
                        logItem.setUserId(item.getCreator());
                    }
                    return logItem;
                }).collect(Collectors.toList());
                resultData.put(requestId, requestLogs);
            }
        }
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
        return WeaResult.success(resultData);
    }

    @Override
    public WeaResult<List<RequestLogEntity>> getLastRequestLogByUser(LocalDateTime startTime, LocalDateTime endTime, List<Long> items, Boolean inRelation, Integer type, WeaUser user, Boolean notShowEmpty, Page page) {
        // Plain pass-through: filtering by time range, items, relation, type and the empty-log
        // flag all happens in RequestLogUtil.
        List<RequestLogEntity> lastRequestLog = requestLogUtil.getLastRequestLog(startTime, endTime, items, inRelation, type, user, notShowEmpty, page);
        return WeaResult.success(lastRequestLog);
    }

    @Override
    public WeaResult<List<Long>> getRequestRejectReasonId(List<Long> rejectReasonIds, WeaUser user) {
        // Null or empty input yields an empty success list without touching the database.
        if (rejectReasonIds == null || rejectReasonIds.size() <= 0) {
            return WeaResult.success(new ArrayList<>());
        }
        // Loads every reject reason ID recorded in the logs for the user's tenant; a null DAO
        // result counts as none.
        List<Long> existRejectReasonIds = Optional.ofNullable(requestLogDao.getRequestRejectReasonId(user.getTenantKey())).orElse(new ArrayList<>());
        Map<Long, Long> map = new HashMap<>();
        List<Long> resultList = new ArrayList<>();
        existRejectReasonIds.stream().distinct().
                filter(reasonId -> null != reasonId).
                forEach(reasonId -> map.put(reasonId.longValue(), reasonId));
        // Keeps each requested ID once, in input order, if it occurs in the tenant's logs; for
        // example, input [3, 7, 3] against existing {3} yields [3].
        rejectReasonIds.stream().distinct().forEach(reasonId -> {
            Long mapReasonId = map.get(reasonId.longValue());
            if (mapReasonId != null) {
                resultList.add(reasonId);
            }
        });
        return WeaResult.success(resultList);
    }

    @Override
    public WeaResult<List<RequestLogRejectReasonEntity>> getRequestLogByOperateIds(List<Long> operateIds,  WeaUser user) {
        // An empty operate ID list returns an empty result before any database access.
        if (operateIds.size() <= 0) {
            return WeaResult.success(new ArrayList<>());
        }
        List<RequestLogRejectReasonEntity> requestLogs = requestLogDao.getRequestLogByOperateIds(operateIds, user.getTenantKey());
        if (CollectionUtils.isEmpty(requestLogs)) {
            return WeaResult.success(new ArrayList<>());
        }
        // Zero and null both mean no reject reason, so only distinct non-zero IDs are sent to the
        // remote service.
        List<Long> rejectReasonIds = requestLogs.stream().filter(log ->
                log.getRejectReasonId() != null && log.getRejectReasonId() != 0l
        ).map(RequestLogRejectReasonEntity::getRejectReasonId).distinct().collect(Collectors.toList());
        List<WfpRejectReasonOptionDTO> rejectReasons = wfpRejectReasonSetRest.getRejectReasonOptionsByIds(rejectReasonIds, user.getUserId());
        // If the remote service resolves nothing, the logs are returned as loaded, with no reason
        // names set.
        if (CollectionUtils.isEmpty(rejectReasons)) {
            return WeaResult.success(requestLogs);
        }
        Map<Long, String> rejectIdNameMap = rejectReasons.stream().collect(
                Collectors.toMap(WfpRejectReasonOptionDTO::getId, WfpRejectReasonOptionDTO::getReasonText));
        requestLogs.stream().forEach(log -> {
            // 没有退回原因的日志不需要设置原因名称
            if (log.getRejectReasonId() == null) {
                return;
            }
            long key = log.getRejectReasonId();
            if (rejectIdNameMap.containsKey(key) && !StringUtils.isEmpty(rejectIdNameMap.get(key))) {
                log.setRejectReasonName(rejectIdNameMap.get(key));
            }
            // The system reject reason enum is checked after the configured text, so for an ID it
            // recognises, its text in the user's language overrides any name taken from the map.
            WfpSystemRejectReasonOptionEnum rejectReasonOptionEnum = WfpSystemRejectReasonOptionEnum.getSysRejectReasonOptionEnum(key);
            if (rejectReasonOptionEnum != null) {
                log.setRejectReasonName(rejectReasonOptionEnum.getReasonText(user.getLanguageId()));
            }
        });
        return WeaResult.success(requestLogs);
    }

    @Override
    public RequestLogEntity findRequestLogById(long requestLogId,SimpleEmployee simpleEmployee) {
        // Converts the employee into a WeaUser to obtain a user-scoped service; when none is
        // available, the caller gets an empty RequestLogEntity rather than null.
        RequestInfoService requestInfoService = getRequestInfoService(OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
        if(requestInfoService != null){
            return requestInfoService.findRequestLogById(requestLogId);
        }
        return new RequestLogEntity();
    }

    @Override
    public Boolean updateRequestLog(RequestLogEntity requestLog, SimpleEmployee simpleEmployee) {
        // Reports false when no user-scoped service can be obtained, so no update is attempted.
        RequestInfoService requestInfoService = getRequestInfoService(OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
        if(requestInfoService != null){
            return requestInfoService.updateRequestLog(requestLog);
        }
        return false;
    }

    /**
     * 根据流程的requestids获取对应日志
     *
     * @param logParam
     * @return 以requestId为键的日志列表
     */
    @Override
    public WeaResult<Map<Long, List<WfcRequestLogDataEntity>>> getRequestLogByRequestIdsAndWrapper(WfcGetRequestLogParamEntity logParam) {
        logger.info("~~~getRequestLogByRequestIdsAndWrapper~~~CurrentTenantKey:{},logParam:{}" ,TenantUtil.getCurrentTenantKey(),JSON.toJSON(logParam));
        // Same input checks and mapping as getRequestLogDataByRequestIds, but the paging comes
        // from the parameters and the query can carry extra SQL conditions.
        Map<Long, List<WfcRequestLogDataEntity>> resultData = new HashMap<>(32);
        List<Long> requestIds = logParam.getRequestIds();
        if (requestIds == null) {
            return WeaResult.fail("param is error");
        }
        if (requestIds.size() == 0) {
            return WeaResult.fail("param is error");
        }
        if (logParam.getUser() == null) {
            return WeaResult.fail("param is error");
        }
        WeaUser user = logParam.getUser();
        int pageNo = DataTransUtil.getIntValue(logParam.getPageNo());
        int pageSize = DataTransUtil.getIntValue(logParam.getPageSize());
        // Values at or below zero fall back to page 1 and size 999, matching the fixed paging of
        // getRequestLogDataByRequestIds.
        if(pageNo <= 0 ){
            pageNo = 1;
        }
        if(pageSize <= 0){
            pageSize = 999;
        }


        /** 开始构建customSql **/
        WfcRequestLogQueryDto wfcRequestLogQueryDto = logParam.getWfcRequestLogQueryDto();

        // Stays empty when no query DTO is given, so the comment query gets no extra conditions.
        String customSql = "";
        if(wfcRequestLogQueryDto != null){
            customSql = getCustomSql(wfcRequestLogQueryDto);
        }
        logger.info("~~~getRequestLogByRequestIdsAndWrapper~~~~~customSql:{}," ,customSql);
        /** 构建customSql结束 **/
        try {
        for (long requestId : requestIds) {
            RequestShardingTableUtil.addSharingKey(requestId);
            //入参中增加传入的sql，进行动态适配
            Page<Comment> requestComment = requestCommentUtil.getFlowCommentWithCustomSql(requestId, user.getUserId(), pageNo, pageSize,customSql);
            if (requestComment != null) {
                List<Comment> result = requestComment.getResult();
                ZoneId zoneId = ZoneId.systemDefault();
                List<WfcRequestLogDataEntity> requestLogs = result.stream().map(item -> {
                    WfcRequestLogDataEntity logItem = new WfcRequestLogDataEntity();
                    // Unlike getRequestLogDataByRequestIds, the remark comes from getOriginContent
                    // rather than getContent.
                    logItem.setRemark(item.getOriginContent());
                    logItem.setComment(item);
                    Instant instant = item.getAddTime().toInstant();
                    logItem.setOperateDateTime(instant.atZone(zoneId).toLocalDateTime());
                    if (item.getCommentor() != null && item.getCommentor().getId() != null) {
                        logItem.setUserId(item.getCommentor().getId());
                    }
                    if (item.getCreator() != null) {
                        logItem.setUserId(item.getCreator());
                    }
                    return logItem;
                }).collect(Collectors.toList());
                resultData.put(requestId, requestLogs);
            }
        }
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
        return WeaResult.success(resultData);
    }

    @Override
    public Map<Integer, Boolean> judgeCustomLogTypeHasCreateData(long userId, String tenantKey) {
        // Resolves the comment service for the user looked up by ID; when none is available, an
        // empty map is returned.
        RequestCommentService requestCommentService = getRequestCommentService(OrgUtil.getUser(userId));
        if(requestCommentService != null){
            return requestCommentService.judgeCustomLogTypeHasCreateData(tenantKey);
        }else {
            return new HashMap<>();
        }
    }

    private RequestCommentService getRequestCommentService(WeaUser user){
        return (RequestCommentService) ServiceUtil.getService(RequestCommentServiceImpl.class, user);
    }

    /**
     * Builds a fragment of conditions, each starting with " and (", from two DTO lists. Commentor
     * entries with term NE become "column <> number", and origin_content entries with ISNOTNULL
     * become "column is not null and column != ''". Entries with other terms or rejected column
     * names add nothing; for example, searchKey "commentor", term NE and content "42" give " and
     * (commentor <> 42)".
     */
    private String getCustomSql( WfcRequestLogQueryDto wfcRequestLogQueryDto){
        StringBuilder  stringBuilder = new StringBuilder();
        List<WfcRequestLogQueryParams> commentorList = wfcRequestLogQueryDto.getCommentor();
        if(commentorList != null){
            for(WfcRequestLogQueryParams params : commentorList){
                String searchKey = params.getSearchKey();
                // 只拼接合法的列名，防止sql注入
                if(!isSafeColumnName(searchKey)){
                    continue;
                }
                RequestListSearchAdTermTypeEnum term = params.getTerm();
                if(RequestListSearchAdTermTypeEnum.NE == term){
                    // The content is converted to a long and appended as a number, so no text from
                    // the content enters the SQL verbatim.
                    long content = DataTransUtil.getLongValue(params.getContent());
                    stringBuilder.append(" and (").append(searchKey).append(" <> ").append(content).append(")");
                }
            }
        }
        List<WfcRequestLogQueryParams> originContentList = wfcRequestLogQueryDto.getOrigin_content();
        if(originContentList != null){
            for(WfcRequestLogQueryParams params : originContentList){
                String searchKey = params.getSearchKey();
                // 只拼接合法的列名，防止sql注入
                if(!isSafeColumnName(searchKey)){
                    continue;
                }
                RequestListSearchAdTermTypeEnum term = params.getTerm();
                if(RequestListSearchAdTermTypeEnum.ISNOTNULL == term){
                    stringBuilder.append(" and (").append(searchKey).append("  is not null ").append(" and ").append(searchKey).append(" != '')");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * A name must start with a letter or underscore and continue with letters, digits, underscores
     * or dots. For example, "t.origin_content" passes, while null, names with spaces or quotes,
     * and names starting with a digit are rejected.
     */
    private static boolean isSafeColumnName(String columnName){
        return columnName != null && COLUMN_NAME_PATTERN.matcher(columnName).matches();
    }

    private RequestInfoService getRequestInfoService(WeaUser passUser) {
        return (RequestInfoService) ServiceUtil.getService(RequestInfoServiceImpl.class, passUser);
    }

}
