/*
 * Produces the FROM and WHERE fragments for the list of requests shared with the user, with the
 * synced request-base table aliased t1. The WHERE text starts as the permission SQL from
 * ShareSqlGenerateManager, then gains an optional workflow-id filter, has the tenant's sharded
 * share-table name swapped for the module's synced share table, and gains an optional
 * batch-operation condition. replaceSqlFrom finally strips everything up to " t1 where", so only
 * the condition part is returned.
 */
package com.zalmevel.workflow.list.cmd.api.sqlsegment;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.constant.synctable.SyncTableEnum;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment.RequestListSqlSegmentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.syncsdktable.RequestListSyncTableUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.services.impl.RequestListShareServiceImpl;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class GetShareRequestListSqlSegmentCmd extends AbstractCommand<RequestListSqlSegmentEntity> {

    private RequestListSqlSegmentParamEntity listSqlSegmentParam;

    private Logger logger = LoggerFactory.getLogger(GetShareRequestListSqlSegmentCmd.class);

    public GetShareRequestListSqlSegmentCmd(RequestListSqlSegmentParamEntity listSqlSegmentParam, WeaUser user) {
        // Replaces a null parameter entity with an empty one so the getters below need no null
        // checks.
        this.listSqlSegmentParam = listSqlSegmentParam == null ? new RequestListSqlSegmentParamEntity() : listSqlSegmentParam;
        this.user = user;
    }

    @Override
    public RequestListSqlSegmentEntity execute(CommandContext commandContext) {
        RequestListSqlSegmentEntity listSqlSegmentEntity = new RequestListSqlSegmentEntity();


        //sdk表同步
        String sqlForm = " " + RequestListSyncTableUtil.getSdkTable4Query(SyncTableEnum.WFC_REQUESTBASE_DATA, listSqlSegmentParam.getModule()) + " t1";
        // The empty second argument is passed as-is to the share SQL generator; its result is
        // treated as a full statement whose head replaceSqlFrom later removes.
        String simpleShareListPermissionSql = ShareSqlGenerateManager.getSimpleShareListPermissionSql(user, "");
        // 工作流id的过滤
        String workflowIdSql = StringUtils.isEmpty(listSqlSegmentParam.getWorkflowIds()) ? "" : " and t1.workflowid in(" + toWorkflowIdInValues(listSqlSegmentParam.getWorkflowIds()) + ") ";
        // The workflow filter is appended to the generated permission SQL before the table swap,
        // so it is still part of the condition after the head is stripped.
        simpleShareListPermissionSql = simpleShareListPermissionSql + workflowIdSql;

        // 处理经过分片的，共享表
        String sdkTableName4Share = SyncTableEnum.getSdkTableName(SyncTableEnum.WFC_REQUESTBASE_PH_WFC_SHARE,listSqlSegmentParam.getModule());

        // The swap runs only when a synced share-table name exists for this module.
        if (!StringUtils.isEmpty(sdkTableName4Share)){
            RequestListShareServiceImpl shareService = ServiceUtil.getService(RequestListShareServiceImpl.class, user);
            // The returned map is keyed by tenant key; only this tenant's entry is used.
            Map<String, String> shardingShareTableMap = shareService.getShardingShareTable(user.getTenantKey(), SyncTableEnum.WFC_REQUESTBASE_PH_WFC_SHARE.getName());
            logger.info("获取到的共享权限表为:teant:{}, shardingShareTableMap:{}, simpleShareListPermissionSql:{}", user.getTenantKey(), JSONObject.toJSONString(shardingShareTableMap), simpleShareListPermissionSql);
            if (!CollectionUtils.isEmpty(shardingShareTableMap)){
                String shardingShareTable = DataTransUtil.null2String(shardingShareTableMap.get(user.getTenantKey()));
                if (!StringUtils.isEmpty(shardingShareTable)){
                    // replaceAll reads the stored table name as a regex and replaces every
                    // occurrence with the synced share table name; a missing or empty entry leaves
                    // the SQL unchanged.
                    simpleShareListPermissionSql = simpleShareListPermissionSql.replaceAll(shardingShareTable, sdkTableName4Share);
                }
            }
        }
        //过滤条件 某些待办的特殊条件 只标记过滤条件，不适用于当前待办列表页面查询
        if (listSqlSegmentParam.getBatchType() != null) {
            // Appended after the table swap, so any text of this condition is not renamed.
            String batchOptCondition = RequestListBatchOptConditionUtil.handleBatchOptConditionString(listSqlSegmentParam.getBatchType(), user, "t1");
            simpleShareListPermissionSql = simpleShareListPermissionSql + (StringUtils.isEmpty(batchOptCondition) ? "" : batchOptCondition);
        }

        listSqlSegmentEntity.setSqlForm(sqlForm);
        // The SQL passed in carries the generated head, so the stored WHERE is only the text after
        // " t1 where".
        listSqlSegmentEntity.setSqlWhere(replaceSqlFrom(simpleShareListPermissionSql));
        return listSqlSegmentEntity;
    }

    /**
     * Splits on commas, skips blank pieces, trims and parses each as a Long, then rejoins; " 12,
     * ,34" becomes "12,34", and a non-numeric piece throws NumberFormatException out of execute.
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

    /**
     *  替换掉ShareSqlGenerateManager生成条件中不需要的部分
     * @param sql 需要替换的sql
     * @return
     */
    private String replaceSqlFrom(String sql) {
        try {
            // The match is case-insensitive and greedy on one line: "select t1.id from tbl t1
            // where a=1" leaves " a=1", and with two " t1 where" on the first line everything up
            // to the last one is removed.
            String selectReg = ".+ t1 where";
            Pattern pattern = Pattern.compile(selectReg, java.util.regex.Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(sql);
            return matcher.replaceFirst("");
        } catch (Exception e) {
            // Any failure is logged and the method returns "", so the stored WHERE becomes empty.
            logger.error("err", e);
        }
        return "";
    }
}
