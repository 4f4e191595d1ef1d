/*
 * Exposes sign-off comment (request log) operations to SDK callers by handing each call to
 * RequestInfoService, looked up per call through ServiceUtil with the caller's SimpleEmployee
 * converted to a WeaUser. Methods given a request id, or a log carrying one, first register it as
 * the sharding key so the query reaches that request's shard, and clear it in a finally block even
 * when the delegate throws. Reads and deletions by log id alone run with no sharding key. The
 * wrapper-condition query builds a QueryWrapper and reuses the QueryWrapper overload, and deletion
 * logs go to the injected RequestDeleteLogUtil.
 */
package com.zalmevel.workflow.core.api.rest.impl.sdk;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.dto.wrappercondition.WfcRequestLogWrapperCondition;
import com.zalmevel.workflow.common.entity.core.flow.NewRequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.sdk.FlowRequestLogService;
import com.zalmevel.workflow.core.services.RequestInfoService;
import com.zalmevel.workflow.core.services.impl.RequestInfoServiceImpl;
import com.zalmevel.workflow.core.util.flow.RequestDeleteLogUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_FlowRequestLogService")
public class FlowRequestLogServiceImpl implements FlowRequestLogService {

    /**
     * Used only by insertDeleteLog; every other method gets its collaborator from ServiceUtil
     * rather than by injection.
     */
    @Autowired
    RequestDeleteLogUtil requestDeleteLogUtil;

    @Override
    public List<RequestLogEntity> findRequestLogByNodeId(long requestId, long nodeId, SimpleEmployee simpleEmployee) {
        try {
            // Setting the key before the lookup routes the request-log reads to this request's
            // shard; removing it in finally keeps the key from staying set after the call returns
            // or throws.
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestInfoService requestInfoService
                    = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
            return requestInfoService.findRequestLogByNodeId(requestId, nodeId);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<NewRequestLogEntity> findRequestLogByNodeId(long requestId, QueryWrapper queryWrapper, SimpleEmployee simpleEmployee) {
        try {
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
            // Returns NewRequestLogEntity rows filtered only by what the caller put in the
            // wrapper; no node id is applied here unless the wrapper carries one.
            return requestInfoService.findNewRequestLog(requestId, queryWrapper);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public List<NewRequestLogEntity> findRequestLogByWrapperCondition(long requestId, WfcRequestLogWrapperCondition wfcRequestLogWrapperCondition, SimpleEmployee simpleEmployee) {
        // Builds the filter from the condition: rows whose logtype is not in the excluded list and
        // whose nodeid is in the given list, e.g. excluded types [a] and nodes [10, 11] give
        // logtype NOT IN (a) AND nodeid IN (10, 11).
        QueryWrapper<NewRequestLogEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.notIn("logtype", wfcRequestLogWrapperCondition.getLogTypeNotIn());
        queryWrapper.in("nodeid", wfcRequestLogWrapperCondition.getNodeIdIn());
        // A blank apply string adds nothing; otherwise it is appended as an extra SQL condition
        // through QueryWrapper.apply.
        if (StringUtils.isNotBlank(wfcRequestLogWrapperCondition.getApplyString())) {
            queryWrapper.apply(wfcRequestLogWrapperCondition.getApplyString());
        }
        // The sharding key is set inside the QueryWrapper overload, not here.
        return findRequestLogByNodeId(requestId, queryWrapper, simpleEmployee);
    }


    @ApiOperation(value = "修改签字意见接口，需要组件RequestLogEntity中的comment对象，修改内容对象里面的content和originContent，然后还需要修改RequestLogEntity里面的remark")
    @Override
    public boolean updateRequestLog(RequestLogEntity requestLog, SimpleEmployee simpleEmployee) {
        // Sets no sharding key before delegating; the boolean comes straight from
        // RequestInfoService.
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
        return requestInfoService.updateRequestLog(requestLog);
    }

    @ApiOperation(value = "保存签字已经数据，requestLog中必须包含requestid,workflowid,nodeid; remark为意见内容")
    @Override
    public Comment saveRequestLog(RequestLogEntity requestLog, SimpleEmployee simpleEmployee) {
        try {
            // The sharding key is taken from the log itself, so requestLog must be non-null and
            // carry its request id before this call.
            RequestShardingTableUtil.addSharingKey(requestLog.getRequestId());
            RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
            return requestInfoService.saveRequestLog(requestLog);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @ApiOperation(value = "根据requestLogId获取签字意见")
    @Override
    public RequestLogEntity findRequestLogById(long requestLogId, SimpleEmployee simpleEmployee) {
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
        return requestInfoService.findRequestLogById(requestLogId);
    }

    @ApiOperation(value = "删除签字意见数据")
    @Override
    public boolean deleteRequestLog(long requestLogId, SimpleEmployee simpleEmployee) {
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
        return requestInfoService.deleteRequestLog(requestLogId);
    }

    @ApiOperation(value = "删除签字意见数据")
    @Override
    public boolean deleteRequestLogAndComment(long requestLogId, long commentId, SimpleEmployee simpleEmployee) {
        RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
        // The commentId is passed through to the delegate alongside the log id.
        return requestInfoService.deleteRequestLog(requestLogId, commentId);
    }

    @ApiOperation(value = "分页获取签字意见数据")
    @Override
    public Page<RequestLogEntity> pageQueryRequestLog(long requestId, int pageNo, int pageSize, QueryWrapper<Map<String, Object>> queryWrapper, SimpleEmployee simpleEmployee) {
        try {
            // pageNo and pageSize pass through unchanged, so their base and limits are decided by
            // the delegate.
            RequestShardingTableUtil.addSharingKey(requestId);
            RequestInfoService requestInfoService = ServiceUtil.getService(RequestInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee));
            return requestInfoService.pageQueryRequestLog(requestId, pageNo, pageSize, queryWrapper);
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public void insertDeleteLog(RequestBaseInfoEntity requestBaseInfoEntity, RequestDeleteTypeEnum requestDeleteTypeEnum, WeaUser user) {
        // Takes a WeaUser directly, so unlike the other methods no conversion from SimpleEmployee
        // happens.
        requestDeleteLogUtil.insertDeleteLog(requestBaseInfoEntity, requestDeleteTypeEnum, user);
    }

}
