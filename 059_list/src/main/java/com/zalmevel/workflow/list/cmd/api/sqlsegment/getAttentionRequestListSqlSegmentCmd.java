/*
 * Builds the FROM and WHERE fragments for a list of the requests the current user watches,
 * returning them in a RequestListSqlSegmentEntity for a caller to assemble into a query. The FROM
 * fragment inner-joins the request-base sync table, aliased t1, with eteams.watch on the request
 * id, so only requests that have a watch row appear. The WHERE fragment starts with the attention
 * dimension SQL and then appends tenant, module, deletion, test-flag and watcher filters. It can
 * also add a workflow-id list, a security-level bound and a batch-operation condition.
 */
package com.zalmevel.workflow.list.cmd.api.sqlsegment;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.syncsdktable.RequestListSyncTableUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 *  关注
 */
public class getAttentionRequestListSqlSegmentCmd extends AbstractCommand<RequestListSqlSegmentEntity> {

    /**
     * Never null after construction, because a missing argument is replaced with an empty
     * parameter entity, so execute can read its getters directly.
     */
    private RequestListSqlSegmentParamEntity listSqlSegmentParam;

    /**
     * Stores the user in the inherited user field; execute reads its tenant key, user id and
     * security level, so it must not be null by then.
     */
    public getAttentionRequestListSqlSegmentCmd(RequestListSqlSegmentParamEntity listSqlSegmentParam, WeaUser user) {
        this.listSqlSegmentParam = listSqlSegmentParam == null ? new RequestListSqlSegmentParamEntity() : listSqlSegmentParam;
        this.user = user;
    }

    @Override
    public RequestListSqlSegmentEntity execute(CommandContext commandContext) {
        ModuleType module = ModuleUtil.getModuleType();
        String moduleName = ModuleUtil.getModuleName();
        // The sync table is chosen by the parameter's module, while the module filters below come
        // from ModuleUtil; the leading space keeps the fragment apart from whatever text precedes
        // it.
        String sqlForm = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_REQUESTBASE_DATA, listSqlSegmentParam.getModule()) +
                " t1 inner join eteams.watch watch on t1.requestid = watch.target_id";
        String dimensionSql = RequestListDimensionUtil.getDimensionSql(RequestListDimensionEnum.ATTENTION, user);
        RequestListSqlSegmentEntity sqlSegmentEntity = new RequestListSqlSegmentEntity();
        // Null or empty workflow ids add no filter; otherwise the ids are normalised through
        // toIdList, e.g. " 12, 7" becomes " and t1.workflowid in(12,7) ".
        String workflowIdSql = StringUtils.isEmpty(listSqlSegmentParam.getWorkflowIds()) ? "" : " and t1.workflowid in(" + toIdList(listSqlSegmentParam.getWorkflowIds()) + ") ";
        // Every appended clause begins with "and", so the dimension SQL must be a complete
        // condition on its own for the WHERE text to be valid.
        StringBuilder sqlWhereBuilder = new StringBuilder(dimensionSql);
        // Both tables are bound to the user's tenant, and the watch side is limited to this user's
        // undeleted watch records under the current module name.
        sqlWhereBuilder.append(" and t1.tenant_key = '").append(user.getTenantKey()).append("' ")
                .append(" and t1.module = ").append(module.getType())
                .append(" and t1.delete_type = 0 ")
                .append(" and watch.watcher = ").append(user.getUserId())
                .append(" and watch.module = '").append(moduleName).append("' ")
                .append(" and watch.tenant_key = '").append(user.getTenantKey()).append("' ")
                .append(" and t1.istest = 0")
                .append(" and watch.delete_type = 0 ")
                .append(workflowIdSql)
        ;
        // 需要密级控制时，按用户密级过滤
        if (RequestListSecLevelUtil.secLevelFlag(user)) {
            // Rows with seclevel 0 always pass; otherwise seclevel must be at least the user's
            // level, e.g. for level 3, seclevel 3 or 5 passes and 2 is dropped.
            sqlWhereBuilder.append(" and (t1.seclevel = 0 or t1.seclevel >= ").append(RequestListSecLevelUtil.getUserSecLevel(user)).append(" ) ");
        }
        if (listSqlSegmentParam.getBatchType() != null) {
            // The batch condition is generated against alias t1 to match the FROM fragment; a null
            // or empty result adds nothing.
            String batchOptCondition = RequestListBatchOptConditionUtil.handleBatchOptConditionString(listSqlSegmentParam.getBatchType(), user, "t1");
            sqlWhereBuilder.append(StringUtils.isEmpty(batchOptCondition) ? "" : batchOptCondition);
        }
        sqlSegmentEntity.setSqlForm(sqlForm);
        sqlSegmentEntity.setSqlWhere(sqlWhereBuilder.toString());
        return sqlSegmentEntity;
    }

    /**
     * Splits on commas, where StringUtils.split skips empty tokens, then trims and parses each
     * token, so "5,,06" yields "5,6"; a blank or non-numeric token such as " " throws
     * NumberFormatException and aborts execute.
     */
    private static String toIdList(String ids) {
        List<Long> idList = new ArrayList<>();
        for (String id : StringUtils.split(ids, ',')) {
            idList.add(Long.parseLong(id.trim()));
        }
        return StringUtils.join(idList, ",");
    }
}
