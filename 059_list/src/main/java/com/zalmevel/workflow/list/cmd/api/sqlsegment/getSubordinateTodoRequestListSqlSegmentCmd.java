package com.zalmevel.workflow.list.cmd.api.sqlsegment;

import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.base.util.syncsdktable.RequestListSyncTableUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.sqlsegment.RequestListSqlSegmentUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 下属待办
 */
public class getSubordinateTodoRequestListSqlSegmentCmd extends AbstractCommand<RequestListSqlSegmentEntity> {

    /**
     * Non-null after construction; its boolean switches decide which optional filters execute
     * appends.
     */
    private RequestListSqlSegmentParamEntity listSqlSegmentParam;

    public getSubordinateTodoRequestListSqlSegmentCmd(RequestListSqlSegmentParamEntity listSqlSegmentParam, WeaUser user) {
        this.listSqlSegmentParam = listSqlSegmentParam == null ? new RequestListSqlSegmentParamEntity() : listSqlSegmentParam;
        this.user = user;
    }

    private Logger logger = LoggerFactory.getLogger(getSubordinateTodoRequestListSqlSegmentCmd.class);

    @Override
    public RequestListSqlSegmentEntity execute(CommandContext commandContext) {
        int module = ModuleUtil.getModule();
        List<Long> subordinateUserIds = new ArrayList<>();
        // A failed lookup is logged and leaves the list empty, so the command yields no SQL
        // instead of propagating the error.
        try {
            subordinateUserIds = WflHrCommonUtil.getAllUserUnderlingsIdsByType(user, SubordinateTypeEnum.ALL_SUBORDINATES,false);
        } catch (Exception e) {
            logger.error("err",e);
            logger.info("listSdk获取下属集合接口异常");
        }
        RequestListSqlSegmentEntity sqlSegmentEntity = new RequestListSqlSegmentEntity();
        // CollectionUtils.isEmpty also covers a null result; the returned entity then has neither
        // FROM nor WHERE set, which callers must handle.
        if(CollectionUtils.isEmpty(subordinateUserIds)) {
            return sqlSegmentEntity;
        }
        StringBuilder sqlWhereBuilder = new StringBuilder();
        String sqlForm = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_OPERATE_TODO_DATA, listSqlSegmentParam.getModule()) + " t1";
        String workflowIdSql = StringUtils.isEmpty(listSqlSegmentParam.getWorkflowIds()) ? "" : " and t1.workflowid in(" + toIdList(listSqlSegmentParam.getWorkflowIds()) + ") ";
        // This WHERE starts directly with the id list, so no "1=1" seed is needed, and the list is
        // non-empty here, which keeps the "in (...)" valid.
        sqlWhereBuilder.append(" t1.user_master_id in (").append(StringUtils.join(subordinateUserIds, ","))
                .append(" ) and t1.tenant_key = '").append(user.getTenantKey()).append("' ")
                .append(" and t1.module = ").append(module)
                .append(" and t1.delete_type = 0 ")
                .append(workflowIdSql)
        ;
        // 需要密级控制时，按用户密级过滤
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            sqlWhereBuilder.append(" and (t1.seclevel = 0 or t1.seclevel >= ").append(RequestListSecLevelUtil.getUserSecLevel(user)).append(" ) ");
        }
        // Gathers isremark values from several switches so that only one "not in" clause is
        // written, after all switches are read.
        List<Integer> notInIsremarkList = new ArrayList<>();
        // 不需要草稿数据
        if (!listSqlSegmentParam.isNeedDraft()) {
            sqlWhereBuilder.append(" and (t1.flowstatus not in (0,7,8) or (t1.flowstatus = 0 and (t1.trigger_source in (")
                    .append(TriggerSourceEnum.getTriggerSourceCodeStr(0))
                    .append(") or t1.isremark in(").append(RequestListDimensionUtil.getTodoOperateIsremark()).append(")))) ");
        }
        // 不需要退回的数据
        if (!listSqlSegmentParam.isNeedReject()) {
            // In SQL a null isbereject also fails "<> 1", so such rows are dropped too.
            sqlWhereBuilder.append(" and t1.isbereject <> 1 ");
        }
        // 不需要转发的数据
        if (!listSqlSegmentParam.isNeedForward()) {
            // Each excluded category adds its own isremark values, e.g. excluding both forward and
            // copy puts both sets into the same clause.
            notInIsremarkList.addAll(RequestListSqlSegmentUtil.getForwardIsremark());
        }
        // 不需要知会数据
        if (!listSqlSegmentParam.isNeedCopy()) {
            notInIsremarkList.addAll(RequestListSqlSegmentUtil.getCopyIsremark());
        }

        //不需要传阅数据
        if (!listSqlSegmentParam.isNeedCircularize()) {
            notInIsremarkList.addAll(RequestListSqlSegmentUtil.getCirculateIsremark());
        }
        //不需要发表意见
        if (!listSqlSegmentParam.isNeedConsult()) {
            notInIsremarkList.addAll(RequestListSqlSegmentUtil.getConsultIsremark());
        }
        //已阅数据
        if (listSqlSegmentParam.isHaveRead()) {
            // haveRead and noRead are independent switches; setting both adds opposite conditions
            // on viewdatetime and no row matches.
            sqlWhereBuilder.append(" and t1.viewdatetime is not null ");
        }
        //未阅数据
        if (listSqlSegmentParam.isNoRead()) {
            sqlWhereBuilder.append(" and t1.viewdatetime is null ");
        }
        // Written only when something was collected, since an empty "not in ()" list is not valid
        // SQL.
        if (notInIsremarkList.size() > 0) {
            sqlWhereBuilder.append(" and t1.isremark not in (").append(StringUtils.join(notInIsremarkList, ",")).append(") ");
        }
        if (listSqlSegmentParam.getBatchType() != null) {
            // Generated against alias t1 to match the FROM fragment; a null or empty condition
            // appends nothing.
            String batchOptCondition = RequestListBatchOptConditionUtil.handleBatchOptConditionString(listSqlSegmentParam.getBatchType(), user, "t1");
            sqlWhereBuilder.append(StringUtils.isEmpty(batchOptCondition) ? "" : batchOptCondition);
        }
        sqlSegmentEntity.setSqlForm(sqlForm);
        sqlSegmentEntity.setSqlWhere(sqlWhereBuilder.toString());
        return sqlSegmentEntity;
    }

    /**
     * Commas are split with empty tokens skipped, then each token is trimmed and parsed, so "3,
     * 08" yields "3,8"; a blank or non-numeric token throws NumberFormatException.
     */
    private static String toIdList(String ids) {
        List<Long> idList = new ArrayList<>();
        for (String id : StringUtils.split(ids, ',')) {
            idList.add(Long.parseLong(id.trim()));
        }
        return StringUtils.join(idList, ",");
    }

}
