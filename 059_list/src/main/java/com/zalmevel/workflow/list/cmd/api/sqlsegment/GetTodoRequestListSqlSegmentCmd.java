/*
 * Builds the FROM and WHERE fragments for the user's received to-do list, over the synced to-do
 * table aliased t1, in which categories are excluded unless a flag asks for them. After the base
 * user, tenant, module, undeleted and workflow-id conditions and the optional security-level
 * filter, it reads the user's personal DRAFT_IN_TODO setting through RequestCustomSetServiceImpl;
 * drafts are dropped unless that setting or needDraft keeps them. Rejected rows and each of the
 * forward, copy, circulate and consult code groups are excluded unless their flag is set, the read
 * flags test viewdatetime, and a batch-operation condition is appended last.
 */
package com.zalmevel.workflow.list.cmd.api.sqlsegment;

import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.syncsdktable.RequestListSyncTableUtil;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.sqlsegment.RequestListSqlSegmentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * @description: 获取我收到的待办sql片段
 **/
public class GetTodoRequestListSqlSegmentCmd extends AbstractCommand<RequestListSqlSegmentEntity> {

    /**
     * Never null after construction; its module also picks the page uid for the custom-setting
     * lookup.
     */
    private RequestListSqlSegmentParamEntity listSqlSegmentParam;

    public GetTodoRequestListSqlSegmentCmd(RequestListSqlSegmentParamEntity listSqlSegmentParam, WeaUser user) {
        this.listSqlSegmentParam = listSqlSegmentParam == null ? new RequestListSqlSegmentParamEntity() : listSqlSegmentParam;
        this.user = user;
    }

    @Override
    public RequestListSqlSegmentEntity execute(CommandContext commandContext) {
        RequestListSqlSegmentEntity sqlSegmentEntity = new RequestListSqlSegmentEntity();
        StringBuilder sqlWhereBuilder = new StringBuilder();
        //sdk待办表同步
        String sqlForm = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_OPERATE_TODO_DATA, listSqlSegmentParam.getModule()) + " t1";
        String workflowIdSql = StringUtils.isEmpty(listSqlSegmentParam.getWorkflowIds()) ? "" : " and t1.workflowid in(" + toWorkflowIdInValues(listSqlSegmentParam.getWorkflowIds()) + ") ";
        // Fixed base conditions come first so that every later fragment can start with " and".
        sqlWhereBuilder.append(" t1.user_master_id = ").append(user.getUserId())
                .append(" and t1.tenant_key = '").append(user.getTenantKey()).append("' ")
                .append(" and t1.module = ").append(ModuleUtil.getModule())
                .append(" and t1.delete_type = 0 ")
                .append(workflowIdSql);

        //密级
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            // For a user at level 4, rows at 0, 4 and 5 pass; rows at 1 to 3 are dropped.
            sqlWhereBuilder.append(" and (t1.seclevel = 0 or t1.seclevel >= ").append(RequestListSecLevelUtil.getUserSecLevel(user)).append(" ) ");
        }

        //条件的控制
        //是否需要待提交
        List<Integer> notInIsremarkList = new ArrayList<>();
        // Set only by the personal setting; it keeps drafts even when the request does not ask for
        // them.
        boolean containDraft = false;
        // The service is obtained per user, so the setting read below is that user's personal one.
        RequestCustomSetServiceImpl requestCustomSetService = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user);
        // Asks only for the DRAFT_IN_TODO type at the personal-setting dimension, for the page uid
        // that matches the module.
        Map<String, Object> customSet = requestCustomSetService.getCustomSet(new GetCustomSetParamsEntity(Collections.singletonList(CustomSetTypeEnum.DRAFT_IN_TODO.getCode()), RequestListDimensionEnum.PERSONSET.getDimension(), CustomSetTypeEnum.getPageUidByModule(listSqlSegmentParam.getModule())));
        if (!CollectionUtils.isEmpty(customSet)) {
            // Only the exact string "true" enables it; a missing value becomes "" through
            // null2String and leaves drafts excluded.
            if ("true".equals(DataTransUtil.null2String(customSet.get(CustomSetTypeEnum.DRAFT_IN_TODO.getSetName())))) {  //个人设置高级设置待办中是否含待提交数据
                containDraft = true;
            }
        }
        // Rows with flowstatus 0 are kept only when their trigger source is among the codes for 0
        // or their isremark is a to-do operation code; every row with another flowstatus is kept.
        if (!listSqlSegmentParam.isNeedDraft() && !containDraft) {
            sqlWhereBuilder.append(" and (t1.flowstatus <> 0 or (t1.flowstatus = 0 and (t1.trigger_source in (").append(TriggerSourceEnum.getTriggerSourceCodeStr(0)).append(") or t1.isremark in(").append(RequestListDimensionUtil.getTodoOperateIsremark()).append(")))) ");
        }
        //是否需要已批-驳回
        if (!listSqlSegmentParam.isNeedReject()) {
            // Rejected rows are dropped unless needReject is set, the reverse of the by-parameter
            // command where the flag keeps only rejected rows.
            sqlWhereBuilder.append(" and t1.isbereject <> 1 ");
        }
        //是否需要转发
        if (!listSqlSegmentParam.isNeedForward()) {
            // Each category not asked for adds its codes to the exclusion list; with all four
            // flags false all four groups are excluded, with all true nothing is.
            notInIsremarkList.addAll(RequestListSqlSegmentUtil.getForwardIsremark());
        }
        //是否需要抄送
        if (!listSqlSegmentParam.isNeedCopy()) {
            notInIsremarkList.addAll(RequestListSqlSegmentUtil.getCopyIsremark());
        }
        //是否需要传阅
        if (!listSqlSegmentParam.isNeedCircularize()) {
            notInIsremarkList.addAll(RequestListSqlSegmentUtil.getCirculateIsremark());
        }
        //是否需要协办
        if (!listSqlSegmentParam.isNeedConsult()) {
            notInIsremarkList.addAll(RequestListSqlSegmentUtil.getConsultIsremark());
        }
        // If both read flags are set, the two viewdatetime tests contradict each other and no row
        // matches.
        if (listSqlSegmentParam.isHaveRead()) {
            sqlWhereBuilder.append(" and t1.viewdatetime is not null ");
        }

        if (listSqlSegmentParam.isNoRead()) {
            sqlWhereBuilder.append(" and t1.viewdatetime is null ");
        }
        // Skipped when every category flag is set, so no empty "not in ()" is written.
        if (notInIsremarkList.size() > 0) {
            sqlWhereBuilder.append(" and t1.isremark not in (").append(StringUtils.join(notInIsremarkList, ",")).append(") ");
        }

        //过滤条件 某些待办的特殊条件 只标记过滤条件，不适用于当前待办列表页面查询
        if (listSqlSegmentParam.getBatchType() != null) {
            // Appended last and only when non-empty, so it follows every category test.
            String batchOptCondition = RequestListBatchOptConditionUtil.handleBatchOptConditionString(listSqlSegmentParam.getBatchType(), user, "t1");
            sqlWhereBuilder.append(StringUtils.isEmpty(batchOptCondition) ? "" : batchOptCondition);
        }
        sqlSegmentEntity.setSqlForm(sqlForm);
        sqlSegmentEntity.setSqlWhere(sqlWhereBuilder.toString());

        return sqlSegmentEntity;
    }

    /**
     * Same parsing as the other list commands: comma-split, blanks skipped, trimmed, parsed as
     * Long; "3, 5" gives "3,5" and a non-numeric piece throws NumberFormatException out of
     * execute.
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
