/*
 * Supplies the SQL segment for each request list view (to-do, draft, done, read, mine, attention,
 * subordinate to-do, all, finished, overtime, recycle and share) by handing each call to its own
 * command. Every method builds one command from the caller's RequestListSqlSegmentParamEntity,
 * where there is one, plus the user inherited from WeaService. It runs that command through the
 * inherited commandExecutor and returns the command's RequestListSqlSegmentEntity as is. The class
 * has no fields, so calls share no state here and may come in any order, and none of the segment
 * text is put together in this class.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.api.sqlsegment.GetAllRequestListSqlSegmentCmd;
import com.zalmevel.workflow.list.cmd.api.sqlsegment.GetDoneRequestListSqlSegmentCmd;
import com.zalmevel.workflow.list.cmd.api.sqlsegment.GetDraftRequestListSqlSegmentCmd;
import com.zalmevel.workflow.list.cmd.api.sqlsegment.GetFinRequestListSqlSegmentCmd;
import com.zalmevel.workflow.list.cmd.api.sqlsegment.GetHaveReadRequestlistSqlSegmentCmd;
import com.zalmevel.workflow.list.cmd.api.sqlsegment.GetOvertimeSqlSegmentCmd;
import com.zalmevel.workflow.list.cmd.api.sqlsegment.GetRecycleRequestListSqlSegmentCmd;
import com.zalmevel.workflow.list.cmd.api.sqlsegment.GetShareRequestListSqlSegmentCmd;
import com.zalmevel.workflow.list.cmd.api.sqlsegment.GetTodoRequestListSqlSegmentByParamCmd;
import com.zalmevel.workflow.list.cmd.api.sqlsegment.GetTodoRequestListSqlSegmentCmd;
import com.zalmevel.workflow.list.cmd.api.sqlsegment.getAttentionRequestListSqlSegmentCmd;
import com.zalmevel.workflow.list.cmd.api.sqlsegment.getMineRequestListSqlSegmentCmd;
import com.zalmevel.workflow.list.cmd.api.sqlsegment.getSubordinateTodoRequestListSqlSegmentCmd;
import com.zalmevel.workflow.list.services.RequestListSqlSegmentService;

/**
 * Both user and commandExecutor come from WeaService, and each method here only chooses which
 * command to run, so changing what a list returns means changing its command.
 */
public class RequestListSqlSegmentServiceImpl extends WeaService implements RequestListSqlSegmentService {

    @Override
    public RequestListSqlSegmentEntity getTodoSqlSegment(RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        return commandExecutor.execute(new GetTodoRequestListSqlSegmentCmd(listSqlSegmentParam, user));
    }

    @Override
    public RequestListSqlSegmentEntity getTodoSqlSegmentByParam(RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        // Takes the same inputs as getTodoSqlSegment but runs a separate command class, so a
        // change to one to-do command does not reach the other method.
        return commandExecutor.execute(new GetTodoRequestListSqlSegmentByParamCmd(listSqlSegmentParam, user));
    }

    @Override
    public RequestListSqlSegmentEntity getDraftSqlSegment(RequestListSqlSegmentParamEntity listSqlSegmentParamEntity) {
        return commandExecutor.execute(new GetDraftRequestListSqlSegmentCmd(listSqlSegmentParamEntity, user));
    }

    @Override
    public RequestListSqlSegmentEntity getDoneSqlSegment(RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        return commandExecutor.execute(new GetDoneRequestListSqlSegmentCmd(listSqlSegmentParam, user));
    }

    @Override
    public RequestListSqlSegmentEntity getHaveReadSqlSegment(RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        return commandExecutor.execute(new GetHaveReadRequestlistSqlSegmentCmd(listSqlSegmentParam, user));
    }

    @Override
    public RequestListSqlSegmentEntity getMineSqlSegment(RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        return commandExecutor.execute(new getMineRequestListSqlSegmentCmd(listSqlSegmentParam, user));
    }

    @Override
    public RequestListSqlSegmentEntity getAttentionListSqlSegment(RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        return commandExecutor.execute(new getAttentionRequestListSqlSegmentCmd(listSqlSegmentParam, user));
    }

    @Override
    public RequestListSqlSegmentEntity getSubordinateTodoListSqlSegment(RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        return commandExecutor.execute(new getSubordinateTodoRequestListSqlSegmentCmd(listSqlSegmentParam, user));
    }

    @Override
    public RequestListSqlSegmentEntity getAllSqlSegment(RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        // The all-list segment, like the others, is built on every call, and nothing is cached
        // here, so repeated calls each run the command again.
        return commandExecutor.execute(new GetAllRequestListSqlSegmentCmd(listSqlSegmentParam, user));
    }

    @Override
    public RequestListSqlSegmentEntity getFinSqlSegment(RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        return commandExecutor.execute(new GetFinRequestListSqlSegmentCmd(listSqlSegmentParam, user));
    }

    @Override
    public RequestListSqlSegmentEntity getOvertimeSqlSegment(RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        return commandExecutor.execute(new GetOvertimeSqlSegmentCmd(listSqlSegmentParam, user));
    }

    @Override
    public RequestListSqlSegmentEntity getRecycleSqlSegment() {
        // With no parameter entity, the recycle command is built from the user alone.
        return commandExecutor.execute(new GetRecycleRequestListSqlSegmentCmd(user));
    }

    @Override
    public RequestListSqlSegmentEntity getRecycleSqlSegment(RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        // Reuses the recycle command of the overload above, but this constructor takes the user
        // first and the parameter entity second, the reverse of the order every other method here
        // passes.
        return commandExecutor.execute(new GetRecycleRequestListSqlSegmentCmd(user, listSqlSegmentParam));
    }

    @Override
    public RequestListSqlSegmentEntity getShareListSqlSegment(RequestListSqlSegmentParamEntity listSqlSegmentParam) {
        return commandExecutor.execute(new GetShareRequestListSqlSegmentCmd(listSqlSegmentParam, user));
    }
}
