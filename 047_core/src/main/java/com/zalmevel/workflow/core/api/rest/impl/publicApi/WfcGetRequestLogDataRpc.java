/*
 * Reads a workflow request's log entries for a public API. The caller's SimpleEmployee is
 * converted to a WeaUser, a first-page query is built, and a RequestCommentService looked up for
 * that user returns the entries. The batch method calls the single-request method once per
 * distinct id. The entity method runs the same query and then converts the results into
 * WfcCommentEntity objects.
 */
package com.zalmevel.workflow.core.api.rest.impl.publicApi;

import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentEntity;
import com.zalmevel.workflow.common.entity.core.comment.WfcCommentQueryParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcGetRequestLogDataRest;
import com.zalmevel.workflow.core.services.RequestCommentService;
import com.zalmevel.workflow.core.services.impl.RequestCommentServiceImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Service;

@Service("workflow_wfcGetRequestLogDataRpc")
public class WfcGetRequestLogDataRpc implements WfcGetRequestLogDataRest {

    @Override
    public List<Comment> getRequestLogData(Long requestId, SimpleEmployee user, boolean hasComment) {
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(user);
        WfcCommentQueryParamEntity commentQueryParam = new WfcCommentQueryParamEntity();
        commentQueryParam.setRequestId(requestId);
        commentQueryParam.setDatatype(0);
        commentQueryParam.setPageNo(1);
        // Only page 1 with at most 999 entries is requested, so any entries past the 999th are not
        // returned.
        commentQueryParam.setPageSize(999);
        // The datatype ends as 0 when hasComment is true and as 1 otherwise, whatever value was
        // set above.
        commentQueryParam.setDatatype(1);
        if (hasComment) {
            commentQueryParam.setDatatype(0);
        }
        return getCommentService(weaUser).getRequestLogList(commentQueryParam, weaUser);
    }
    /**
     * 该方法会逐个遍历去重后的requestId同步查询数据
     */
    public Map<Long, List<Comment>> getRequestLogDatas(List<Long> requestIds, SimpleEmployee user, boolean hasComment) {
        // An empty input list yields an empty map. Keys follow HashSet iteration order, not the
        // order of requestIds, and each call converts the user and looks up the service again.
        Map<Long,List<Comment>> result = new HashMap<Long, List<Comment>>();
        Set<Long> requestIdSet = new HashSet<Long>(requestIds);
        for (Long requestId:requestIdSet){
            result.put(requestId,getRequestLogData(requestId,user,hasComment));
        }
        return result;
    }

    @Override
    public List<WfcCommentEntity> getWfcCommentData(Long requestId, SimpleEmployee user, boolean hasComment) {
        // The log entries are fetched first and then handed, with the request id, to the comment
        // service for conversion.
        List<Comment> commentList = getRequestLogData(requestId, user, hasComment);
        WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(user);
        return getCommentService(weaUser).getWfcCommentList(requestId, commentList, weaUser);
    }

    private RequestCommentService getCommentService(WeaUser user){
        return (RequestCommentService) ServiceUtil.getService(RequestCommentServiceImpl.class,user);
    }
}
