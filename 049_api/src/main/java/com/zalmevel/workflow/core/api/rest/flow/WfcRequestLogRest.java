package com.zalmevel.workflow.core.api.rest.flow;

import java.time.LocalDateTime;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestLogDataEntity;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcGetRequestLogParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogRejectReasonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 流程签字意见（请求日志）远程接口
 */
public interface WfcRequestLogRest {

    /**
     * 退回原因选项中已被签字意见引用的选项 id
     */
    WeaResult<List<Long>> getRequestRejectReasonId(List<Long> rejectReasonIds, WeaUser user);

    /**
     * 各自定义操作类型是否已产生签字意见数据：key 为操作类型 id
     */
    Map<Integer, Boolean> judgeCustomLogTypeHasCreateData(long userId, String tenantKey);

    WeaResult<Map<Long, List<WfcRequestLogDataEntity>>> getRequestLogDataByRequestIds(WfcGetRequestLogParamEntity logParam);

    WeaResult<List<RequestLogEntity>> getLastRequestLogByUser(LocalDateTime startTime, LocalDateTime endTime, List<Long> items, Boolean inRelation, Integer type, WeaUser user, Boolean notShowEmpty, Page page);

    WeaResult<List<RequestLogRejectReasonEntity>> getRequestLogByOperateIds(List<Long> operateIds, WeaUser user);

    RequestLogEntity findRequestLogById(long requestLogId,SimpleEmployee simpleEmployee);

    Boolean updateRequestLog(RequestLogEntity requestLog, SimpleEmployee simpleEmployee);

    WeaResult<Map<Long, List<WfcRequestLogDataEntity>>> getRequestLogByRequestIdsAndWrapper(WfcGetRequestLogParamEntity logParam);
}
