/*
 * Builds the FROM and WHERE fragments for a to-do list in which each request flag switches a row
 * category in, over the synced to-do table aliased t1. The base condition limits rows to the user,
 * the tenant, undeleted rows, the module and optional workflow ids, plus a security-level filter
 * when enabled. The forward, copy, circulate and consult flags gather isremark codes into one IN
 * list, needReject limits rows to rejected ones, and the read flags test viewdatetime. A
 * batch-operation condition is appended last when a batch type is given.
 */
package com.zalmevel.workflow.list.cmd.api.sqlsegment;

import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.syncsdktable.RequestListSyncTableUtil;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.sqlsegment.RequestListSqlSegmentUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Opposite of GetTodoRequestListSqlSegmentCmd: a set flag here narrows the list to that category
 * instead of keeping it from being excluded.
 */
public class GetTodoRequestListSqlSegmentByParamCmd extends AbstractCommand<RequestListSqlSegmentEntity> {

    private RequestListSqlSegmentParamEntity listSqlSegmentParam;

    public GetTodoRequestListSqlSegmentByParamCmd(RequestListSqlSegmentParamEntity listSqlSegmentParam, WeaUser user) {
        // Replaces a null parameter entity with an empty one so every flag getter below can be
        // called.
        this.listSqlSegmentParam = listSqlSegmentParam == null ? new RequestListSqlSegmentParamEntity() : listSqlSegmentParam;
        this.user = user;
    }

    @Override
    public RequestListSqlSegmentEntity execute(CommandContext commandContext) {
        RequestListSqlSegmentEntity sqlSegmentEntity = new RequestListSqlSegmentEntity();
        StringBuilder sqlWhereBuilder = new StringBuilder();
        //sdk待办表同步
        String sqlForm = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_OPERATE_TODO_DATA,listSqlSegmentParam.getModule()) + " t1";
        // Workflow ids are parsed to numbers before being placed in the IN list, so each id in the
        // SQL is a parsed Long.
        String workflowIdSql = StringUtils.isEmpty(listSqlSegmentParam.getWorkflowIds()) ? "" : " and t1.workflowid in(" + toWorkflowIdInValues(listSqlSegmentParam.getWorkflowIds()) + ") ";
        // delete_type = 0 keeps undeleted rows; the tenant key is quoted and the module, from
        // ModuleUtil, is not.
        sqlWhereBuilder.append(" t1.user_master_id = ").append(user.getUserId())
                .append(" and t1.tenant_key = '").append(user.getTenantKey()).append("' ")
                .append(" and t1.delete_type = 0 ")
                .append(workflowIdSql)
                .append(" and t1.module = ").append(ModuleUtil.getModule())
                .append(" ");

        //密级
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            // Rows with level 0 or a level at least the user's pass; for level 2, rows at 0, 2 and
            // 3 pass.
            sqlWhereBuilder.append(" and (t1.seclevel = 0 or t1.seclevel >= ").append(RequestListSecLevelUtil.getUserSecLevel(user)).append(" ) ");
        }

        //条件的控制
        //是否需要已批-驳回
        List<Integer> inIsremarkList = new ArrayList<>();
        // With this flag only rows marked as rejected remain; without it rejected rows are not
        // filtered out.
        if (listSqlSegmentParam.isNeedReject()){
            sqlWhereBuilder.append(" and t1.isbereject = 1 ");
        }
        //转发
        if (listSqlSegmentParam.isNeedForward()){
            // Codes from each set flag are added to one list, so two flags give the union of their
            // code groups in a single IN test.
            inIsremarkList.addAll(RequestListSqlSegmentUtil.getForwardIsremark());
        }
        //抄送
        if (listSqlSegmentParam.isNeedCopy()){
            inIsremarkList.addAll(RequestListSqlSegmentUtil.getCopyIsremark());
        }
        //传阅
        if (listSqlSegmentParam.isNeedCircularize()){
            inIsremarkList.addAll(RequestListSqlSegmentUtil.getCirculateIsremark());
        }
        //协办
        if (listSqlSegmentParam.isNeedConsult()) {
            inIsremarkList.addAll(RequestListSqlSegmentUtil.getConsultIsremark());
        }
        if (listSqlSegmentParam.isHaveRead()) {
            // If both read flags are set, viewdatetime must be both null and not null, and no row
            // matches.
            sqlWhereBuilder.append(" and t1.viewdatetime is not null ");
        }

        if (listSqlSegmentParam.isNoRead()) {
            sqlWhereBuilder.append(" and t1.viewdatetime is null ");
        }
        // With no category flag set there is no isremark test at all, so every category remains.
        if (inIsremarkList.size() > 0) {
            sqlWhereBuilder.append(" and t1.isremark in (").append(StringUtils.join(inIsremarkList, ",")).append(") ");
        }
        //过滤条件 某些待办的特殊条件 只标记过滤条件，不适用于当前待办列表页面查询
        if (listSqlSegmentParam.getBatchType() != null) {
            // Appended last and only when non-empty, after all category tests.
            String batchOptCondition = RequestListBatchOptConditionUtil.handleBatchOptConditionString(listSqlSegmentParam.getBatchType(), user, "t1");
            sqlWhereBuilder.append(StringUtils.isEmpty(batchOptCondition) ? "" : batchOptCondition);
        }
        sqlSegmentEntity.setSqlForm(sqlForm);
        sqlSegmentEntity.setSqlWhere(sqlWhereBuilder.toString());
        return sqlSegmentEntity;
    }

    /**
     * Splits on commas, drops blank pieces, trims and parses each as a Long; "7,,8 " gives "7,8",
     * and a non-numeric piece throws NumberFormatException.
     */
    private String toWorkflowIdInValues(String workflowIds) {
        List<Long> ids = new ArrayList<>();
        for (String id : workflowIds.split(",")) {
            if (StringUtils.isNotBlank(id)) {
                ids.add(Long.parseLong(id.trim()));
            }
        }
        return StringUtils.join(ids, ",");
    }
}
