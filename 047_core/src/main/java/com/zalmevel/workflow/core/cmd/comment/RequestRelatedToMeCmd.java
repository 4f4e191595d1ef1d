/*
 * Narrows a comment-list query to comments related to the current user when the query parameter's
 * datatype is 4; for any other datatype it returns the wrapper unchanged. The constructor takes
 * the user, query wrapper, query parameters and authority data from one running-data object.
 * execute then reads the comment-set configuration over RPC to decide whether rows must have a
 * comment type. Last, it appends an OR group of three user-relation conditions to the same wrapper
 * it returns.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.basecommon.param.CommentQueryParam;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetCommentEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.comment.WfpCommentSetInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.comment.RequestCommentRunningDataEntity;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignCommentSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpCommentSetRest;

import java.util.Map;

public class RequestRelatedToMeCmd extends AbstractCommand<QueryWrapper<Map<String, Object>>> {
    /**
     * execute adds conditions to the object returned by getQueryWrapper and returns that same
     * object, so the caller's reference carries the added filters.
     */
    private QueryWrapper<Map<String, Object>>     queryWrapper;
    private CommentQueryParam                     queryParam;
    @RpcReference(group = "workflow_engine")
    WfpCommentSetRest                       wfpCommentSetRest;
    @RpcReference(group = "workflow_engine")
    WfpSignCommentSetRest                   wfpSignCommentSetRest;
    RequestUserAuthorityDataEntity                userAuth;
    RequestCommentRunningDataEntity               runningData;

    public RequestRelatedToMeCmd(RequestCommentRunningDataEntity runningData) {
        // user is the field inherited from AbstractCommand; the RPC lookups and the SQL parameters
        // below read its id and tenant key.
        this.user = runningData.getUserAuth().getUser();
        this.queryWrapper = runningData.getQueryWrapper();
        this.queryParam = runningData.getQueryParam();
        userAuth = runningData.getUserAuth();
        this.runningData = runningData;
    }


    @Override
    public QueryWrapper<Map<String, Object>> execute(CommandContext commandContext) {
        //  相关查询
        int datatype = queryParam.getDatatype();
        // Any datatype other than 4 leaves the wrapper exactly as it came in, so none of the
        // filtering below applies.
        if (datatype != 4) {
            return queryWrapper;
        }
        // Its commentSetType flag chooses which enableComment switch governs the non-null
        // comment-type filter: the node sign setting when false, this setting itself when true.
        WfpCommentSetInfoEntity commentSetInfo = wfpCommentSetRest.getCommentSetInfo(user.getUserId(), userAuth.getWorkflowId());
        //  是否选中默认的意见设置，如果没选中则加载流程节点配置的签字意见，节点签字意见总开关为不开启时则往下走默认的意见设置
        if (!commentSetInfo.isCommentSetType()) {
            //  获取当前节点签字意见设置,节点签字意见设置只有ture和false
            WfpSignCommentSetCommentEntity signCommentSetComment = wfpSignCommentSetRest.getSignCommentSetComment(user);
            if (!signCommentSetComment.isEnableComment()) {
                queryWrapper.isNotNull("C.COMMENT_TYPE");
            }
        } else {
            if (!commentSetInfo.isEnableComment()) {
                queryWrapper.isNotNull("C.COMMENT_TYPE");
            }
        }

        // The three branches sit inside one and(...) group, so they are ORed with each other but
        // ANDed with whatever the wrapper already holds, e.g. existingFilter AND (A OR B OR C).
        queryWrapper.and(root -> {
            // The IN subquery is spread across calls: apply opens it, the eq calls add bound
            // parameters inside it, and apply("1=1)") closes the parenthesis, so dropping any
            // piece leaves unbalanced SQL.
            root.or(child -> child.apply("C.ID in ( select distinct OBJECT_ID from at_link al where AT_TYPE='user'")
                    .eq(" al.USER_ID", user.getUserId())
                    .eq("al.TARGET_ID", queryParam.getTargetId())
                    .eq("al.TENANT_KEY", user.getTenantKey())
                    .apply("1=1)"));
            // Matches log rows listed in wfc_operate_el with operatetype 1 that target this user,
            // for this tenant and the target request; {0}, {1} and {2} bind userId, tenantKey and
            // targetId in that order.
            root.or(child -> child.apply("WR.id in (select b.request_log_id from wfc_operate a  left join wfc_operate_el b on a.id = b.operateid and a.requestid = b.requestid \n" +
                    "where b.operatetype=1 and b.target_user_id ={0} and a.TENANT_KEY={1}" +
                    " and a.TENANT_KEY=b.TENANT_KEY  and a.requestid={2})",
                    user.getUserId(), user.getTenantKey(), queryParam.getTargetId()));
            // Third branch: comments whose COMMENTOR is the current user.
            root.or().eq("P.COMMENTOR", user.getUserId());
        });
        return queryWrapper;
    }
}
