/*
 * Turns a request-count API parameter object into conditions on a shared QueryWrapper.
 * handleRestParam applies, in turn, a user filter, the inherited form, workflow, merge-show and
 * need-os steps, a request id match and an optional workflow status restriction, and each step
 * adds its clause only when its input is present. The caller supplies the table alias, which is
 * prefixed to every column this class names directly and is also passed to the inherited form and
 * workflow steps.
 */
package com.zalmevel.workflow.list.cmd.api.handler;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class RequestCountRestParamHandler extends BaseRestParamHandler{

    public static final String TODO_QUERY_TYPE = "todo";

    public static final String FIN_QUERY_TYPE = "finshed";

    public static final String MINE_QUERY_TYPE = "minecreate";


    public static final String DRAFT_QUERY_TYPE = "drafts";

    public <T> void handleRestParam(QueryWrapper<T> queryWrapper, RequestCountParamApiEntity countParam, WeaUser user, String tableAlias){
        // Exactly one user filter applies: part-time-job mode matches user_master_id, otherwise
        // userid is matched, and a null user id adds neither.
        if(countParam.isInCludePTJob()){
            // include part-time jobs by matching the master user id
            handleUserMasterId(queryWrapper, countParam.getUserId(), tableAlias);
        }else{
            handleUserId(queryWrapper, countParam.getUserId(), tableAlias);
        }
        // Form and workflow filters can both apply; QueryWrapper joins their clauses with AND, so
        // a row must satisfy both.
        super.handleFormId(queryWrapper, countParam.getFormId(), countParam.getFormIds(), tableAlias, user);
        super.handleWorkflowId(queryWrapper, countParam.getWorkflowIds(), tableAlias, user);
        super.handleMergeShow(queryWrapper, countParam.isMergeShow(), countParam.getUserId());
        super.handleNeedOs(queryWrapper, countParam.isNeedOs());
        handleRequestId(queryWrapper, countParam.getRequestId(), tableAlias);
        handleWorkflowStatus(queryWrapper,countParam.isOnlyNeedValidWorkflow(), tableAlias,  countParam.getUserId());
    }



    private <T> void handleWorkflowStatus(QueryWrapper<T> queryWrapper, boolean onlyNeedValidWorkflow, String tableAlias, Long userId) {
        if(onlyNeedValidWorkflow){
            // The status query is given "1" and the user loaded through OrgConfig by the
            // parameter's user id, not the WeaUser passed into handleRestParam.
            RequestListSearchAdUtil.handleWorkflowStatusQuery("1", queryWrapper, OrgConfig.getUserService().getUserById(userId), tableAlias);
        }
    }

    private <T> void handleRequestId(QueryWrapper<T> queryWrapper, Long requestId, String tableAlias) {
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        // The boolean first argument makes this eq add nothing when requestId is null.
        queryWrapper.eq(requestId != null, tableAlias + "requestid", requestId);
    }
    private <T> void handleUserId(QueryWrapper<T> queryWrapper, Long userId, String tableAlias) {
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        if(userId != null){
            queryWrapper.eq(tableAlias + "userid", userId);
        }
    }

    private <T> void handleUserMasterId(QueryWrapper<T> queryWrapper, Long userId, String tableAlias) {
        tableAlias = StringUtils.isNotEmpty(tableAlias) ? tableAlias + "." : tableAlias;
        if(userId != null){
            queryWrapper.eq(tableAlias + "user_master_id", userId);
        }
    }
}
