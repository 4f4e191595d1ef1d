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

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 我发起的
 */
public class getMineRequestListSqlSegmentCmd extends AbstractCommand<RequestListSqlSegmentEntity> {

    /**
     * Replaced with an empty parameter entity when the constructor receives null, so the getters
     * below never hit a null holder.
     */
    private RequestListSqlSegmentParamEntity listSqlSegmentParam;

    public getMineRequestListSqlSegmentCmd(RequestListSqlSegmentParamEntity listSqlSegmentParam, WeaUser user) {
        this.listSqlSegmentParam =  listSqlSegmentParam == null ? new RequestListSqlSegmentParamEntity() : listSqlSegmentParam;
        this.user = user;
    }

    @Override
    public RequestListSqlSegmentEntity execute(CommandContext commandContext) {
        // The shared t1 alias is what lets one WHERE string serve both tables; each table is
        // picked by the parameter's module.
        String sqlForm = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_OPERATE_TODO_DATA, listSqlSegmentParam.getModule()) + " t1";
        String sqlFormUnion = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_OPERATE_DONE_DATA, listSqlSegmentParam.getModule()) + " t1";
        // The "1=1" seed lets every following clause begin with "and" regardless of which optional
        // parts are appended.
        StringBuilder sqlWhereBuilder = new StringBuilder(" 1=1 ");
        String workflowIdSql = StringUtils.isEmpty(listSqlSegmentParam.getWorkflowIds()) ? "" : " and t1.workflowid in(" + toIdList(listSqlSegmentParam.getWorkflowIds()) + ") ";
        // Requiring both creator_master_id and user_master_id to equal the user keeps only rows of
        // requests the user created that are also recorded against that user.
        sqlWhereBuilder.append(" and t1.creator_master_id = ").append(user.getUserId())
                .append(" and t1.user_master_id = ").append(user.getUserId())
                .append(" and t1.tenant_key = '").append(user.getTenantKey()).append("' ")
                .append(" and t1.module = ").append(ModuleUtil.getModuleType().getType())
                .append(workflowIdSql)
                .append(" and t1.delete_type = 0 ")
        ;
        // 需要密级控制时，按用户密级过滤
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            // Rows with seclevel 0 pass unconditionally; others need seclevel at least the user's
            // level, e.g. level 2 admits 2 and above.
            sqlWhereBuilder.append(" and (t1.seclevel = 0 or t1.seclevel >= ").append(RequestListSecLevelUtil.getUserSecLevel(user)).append(" ) ");
        }
        if (listSqlSegmentParam.getBatchType() != null) {
            String batchOptCondition = RequestListBatchOptConditionUtil.handleBatchOptConditionString(listSqlSegmentParam.getBatchType(), user, "t1");
            sqlWhereBuilder.append(StringUtils.isEmpty(batchOptCondition) ? "" : batchOptCondition);
        }
        return new RequestListSqlSegmentEntity(sqlForm, sqlWhereBuilder.toString(), true, sqlFormUnion, sqlWhereBuilder.toString());
    }

    /**
     * Empty tokens are skipped by split; each remaining token is trimmed and parsed, so " 4 ,9"
     * gives "4,9", and a non-numeric token throws NumberFormatException.
     */
    private static String toIdList(String ids) {
        List<Long> idList = new ArrayList<>();
        for (String id : StringUtils.split(ids, ',')) {
            idList.add(Long.parseLong(id.trim()));
        }
        return StringUtils.join(idList, ",");
    }
}
