/*
 * Builds the SQL text and its bound parameters for the share-permission request list over
 * wfc_requestbase, aliased t1. getShareSql builds a select list, either the default columns or a
 * caller's custom select, then adds optional form-filter joins and the QueryWrapper's where
 * segment. It then pulls the wrapper's parameters into a field and turns each #{...} placeholder
 * into ?. getShareSqlParamMapList returns those stored parameters, so it gives a full list only
 * after getShareSql has run on the same instance. The annotation map describes the table and
 * permission target in the same way as the Elasticsearch generator.
 */
package com.zalmevel.workflow.list.cmd.share.sqlgenarate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.dto.list.share.ShareSqlGenerateDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.handler.QueryWrapperParamHandler;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 共享列表sql生成器
 */
public class ShareListSqlGenerateImpl implements ShareSqlGenerate {

    private ShareSqlGenerateDto shareSqlGenerateDto;

    private WeaUser user;

    /**
     * 附加查询参数的集合
     */
    private List<Map<String,Object>> queryWrapperParamList = new ArrayList<>();


    private static final Logger logger = LoggerFactory.getLogger(ShareListSqlGenerateImpl.class);


    public ShareListSqlGenerateImpl(ShareSqlGenerateDto shareSqlGenerateDto, WeaUser user){
        this.shareSqlGenerateDto = shareSqlGenerateDto;
        this.user = user;
    }
    @Override
    public String getShareSql() {
        // getShareSql needs a non-null QueryWrapper, because it reads the segment straight away.
        QueryWrapper queryWrapper = shareSqlGenerateDto.getQueryWrapper();
        String queryCustomSqlSegment = queryWrapper.getCustomSqlSegment();
        // If the where segment mentions isremark, the base select is wrapped in a derived table
        // that adds a constant isremark of -1 so the segment can reference it. The outer select
        // then lists t1's columns again.
        boolean hasIsRemark = queryCustomSqlSegment.contains("isremark");
        StringBuilder sqlBuilder = new StringBuilder(" select ");
        if(StringUtils.isEmpty(shareSqlGenerateDto.getCustomSelect())) {
            if(hasIsRemark){
                // This is the outer column list for the wrapped case. Its optional columns follow
                // the same flags as the inner select, so each column named here exists in the
                // derived table.
                sqlBuilder.append(" t1.id,t1.requestid,t1.workflowtype,t1.workflowid,t1.creater,t1.status,t1.requestname,t1.requestnamehtml,t1.requestnametitle,t1.requestmark,t1.requestlevel,t1.seclevel, " +
                        "       t1.lastfeedbackoperator,t1.lastfeedbackdatetime,t1.flowstatus,t1.createdatetime,t1.finishdatetime,t1.creatorcode,t1.creatorsubcom,t1.creatordept,t1.creatorjob,t1.datasrc,t1.module, " +
                        "       t1.create_time,t1.update_time,t1.creator,t1.delete_type,t1.tenant_key,t1.last_comment_time,t1.minovertime,t1.requestnameorder");
                if(shareSqlGenerateDto.isNeedCurNode()){
                    sqlBuilder.append(", currentnodeid ");
                }
                sqlBuilder.append(" ,t1.receivedatetime  ");
                if(shareSqlGenerateDto.isNeedTriggerSource()){
                    sqlBuilder.append(" ,t1.trigger_source ");
                }
                if(shareSqlGenerateDto.isNeedOfsColumn()){
                    sqlBuilder.append(" ,t1.workflow_code,t1.current_nodename,t1.sys_code,t1.request_code,t1.sys_id,t1.viewtype ");
                }
                if(shareSqlGenerateDto.isNeedPrintFlag()){
                    sqlBuilder.append(" ,t1.print_flag ");
                }
                sqlBuilder.append(" from ( select ");
            }
            // This is the inner select, or the only one when nothing is wrapped. The id column is
            // taken from requestid and userid is exposed as creater.
            sqlBuilder.append(" t1.requestid as id,t1.requestid,t1.workflowtype,t1.workflowid,t1.userid as creater,t1.status,t1.requestname,t1.requestnamehtml,t1.requestnametitle,t1.requestmark,t1.requestlevel," +
                    "t1.seclevel," +
                    "t1.lastfeedbackoperator,t1.lastfeedbackdatetime,t1.flowstatus,t1.createdatetime,t1.finishdatetime,t1.creatorcode,t1.creatorsubcom,t1.creatordept," +
                    "t1.creatorjob,t1.datasrc,t1.module, ")
                    .append("t1.create_time,t1.update_time,t1.creator,t1.delete_type,t1.tenant_key,t1.last_comment_time,t1.minovertime,  ");
            if(hasIsRemark){
                // istest is passed through the derived table because the where clause added later
                // filters on t1.istest = 0.
                sqlBuilder.append(" -1 as isremark,t1.istest, " );
            }

            // requestnameorder takes requestnametitle when it is present and requestname
            // otherwise, giving a single column to sort by.
            sqlBuilder.append(" (case " +
                    " when t1.requestnametitle is null " +
                    " then t1.requestname" +
                    " else t1.requestnametitle end) as requestnameorder ");
            if(shareSqlGenerateDto.isNeedTriggerSource()){
                sqlBuilder.append(" ,t1.trigger_source ");
            }
            if (shareSqlGenerateDto.isNeedCurNode()) {
                // The current-node expression comes from RequestListOrderUtil, built from the
                // order list for alias t1.
                sqlBuilder.append(", ").append(RequestListOrderUtil.getSpecialOrderStrByOrderParams(shareSqlGenerateDto.getOrderList(), user, "t1").getCurrentNode()).append(" as currentnodeid ");
            }
            // 是否需要查询OFS云文档信息对应的空字段
            if(shareSqlGenerateDto.isNeedOfsColumn()){
                // 流程标识
                sqlBuilder.append(", '' as workflow_code");
                // 当前节点名称
                sqlBuilder.append(", '' as current_nodename");
                // 来源系统标识
                sqlBuilder.append(", '' as sys_code");
                // 业务标识或文档标识
                sqlBuilder.append(", '' as request_code");
                // 归联系统标识
                if ("postgresql".equals(DatabaseUtil.getDatabaseId())) {
                    // postgresql
                    sqlBuilder.append(", -1::bigint as sys_id");
                } else {
                    // 其他数据库
                    sqlBuilder.append(", -1 as sys_id");
                }
                // 用户当前节点的类型
                sqlBuilder.append(", -1 as viewtype");
            }
            // With an order list, receivedatetime comes from RequestListOrderUtil's expression.
            // Otherwise it is the latest receivedatetime in wfc_operate for this request, the
            // current user and the tenant, and the user id and tenant key are written into the SQL
            // text rather than bound.
            if(!CollectionUtils.isEmpty(shareSqlGenerateDto.getOrderList())){
                sqlBuilder.append(",").append(RequestListOrderUtil.getSpecialOrderStrByOrderParams(shareSqlGenerateDto.getOrderList(), user, "t1").getReceiveDateTime()).append("  as receivedatetime ");
            }else {
                sqlBuilder.append(" ,(select max(receivedatetime) " +
                        " from wfc_operate" +
                        " where requestid = t1.requestid" +
                        " and userid = ").append(user.getUserId())
                        .append(" and tenant_key = '").append(user.getTenantKey()).append("' ) ")
                        .append(" as receivedatetime ");
            }
            if(shareSqlGenerateDto.isNeedPrintFlag()) {
                sqlBuilder.append(", print_flag");
            }
        }else{
            // A custom select is inserted exactly as given. It replaces every default column,
            // including isremark, which the wrapper below then adds.
            sqlBuilder.append(" ").append(shareSqlGenerateDto.getCustomSelect()).append(" ");
            if(hasIsRemark){
                // The derived table t1 gives the custom select the isremark column as well.
                sqlBuilder.append(" from ( select t1.*, -1 as isremark ");
            }
        }
        // In the wrapped case this FROM belongs to the inner select.
        sqlBuilder.append(" from wfc_requestbase t1 ");

        if(hasIsRemark){
            // Closes the derived table, limits it to the current tenant, and names it t1 again so
            // the joins and where segment that follow still resolve t1.
            sqlBuilder.append(" where t1.tenant_key = '").append(user.getTenantKey()).append("' ) t1 ");
        }
        //是否需要根据表单过滤条件查询
        if(!StringUtils.isEmpty(shareSqlGenerateDto.getSqlFormFilter())){
            // Keeps only requests whose non-deleted form data has a dataid matching the ID column
            // of the filter subquery, so the filter SQL must return an ID column.
            sqlBuilder.append(" join wfc_form_data wfd on t1.requestid = wfd.requestid and wfd.delete_type = 0 " +
                            "join (").append(shareSqlGenerateDto.getSqlFormFilter()).append(") ffs on wfd.dataid = ffs.ID ");
        }

        String customSqlSegment = queryWrapper.getCustomSqlSegment();
        // MyBatis-Plus returns a non-empty custom segment with its leading WHERE, so the test
        // filter is added with "and". An empty segment gets a where clause of its own.
        if(!StringUtils.isEmpty(customSqlSegment)){
            sqlBuilder.append(customSqlSegment);
            sqlBuilder.append(" and t1.istest = 0 ");
        }else {
            sqlBuilder.append(" where t1.istest = 0 ");
        }

        // The detail filter comes after the where clause, so it must be text that can follow it,
        // such as an "and" condition.
        if(StringUtils.isNotEmpty(shareSqlGenerateDto.getDetailFormFilterSql())) {
            sqlBuilder.append(" ").append(shareSqlGenerateDto.getDetailFormFilterSql()).append(" ");
        }
        String sql = sqlBuilder.toString();
        // Parameters are taken from the finished SQL before the placeholders are replaced, so the
        // handler still sees the #{...} names. Its result is what getShareSqlParamMapList later
        // returns.
        queryWrapperParamList = QueryWrapperParamHandler.handler(sql, queryWrapper);
        // 将#{...}占位符替换为?
        String regex = "#\\{(.*?)}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sql);
        // The lazy match replaces each placeholder on its own, so "a = #{ew.x} and b = #{ew.y}"
        // becomes "a = ? and b = ?".
        sql = matcher.replaceAll("?");
        logger.warn("此次拼接的sql为:{}",sql);
        return sql;
    }

    @Override
    public List<Map<String, Object>> getShareSqlParamMapList() {
        List<Map<String, Object>> paramMapList = new ArrayList<>();
        if(StringUtils.isEmpty(shareSqlGenerateDto.getCustomSelect())){

        }
        // The parameters come only from the field that getShareSql fills, so before that call the
        // list returned is empty.
        if(shareSqlGenerateDto.getQueryWrapper() != null){
            paramMapList.addAll(queryWrapperParamList);
        }
        logger.warn("此次获取到的参数为:{}",paramMapList);
        return paramMapList;
    }

    @Override
    public Map<String, String> getShareAnnotationValueMap() {
        Map<String, String> annotationMap = new HashMap<>();
        annotationMap.put("mainDataTable","wfc_requestbase");
        annotationMap.put("mainDataTableAlias","t1");
        annotationMap.put("primaryKey","requestid");
        annotationMap.put("permissionId","wfc_share");
        // As in the Elasticsearch generator, the target comes from the DTO while currentUserId
        // below always comes from the WeaUser, so the two can differ.
        annotationMap.put("permissionTargetId",shareSqlGenerateDto.getCurrentUserId());
        annotationMap.put("tenantKey",user.getTenantKey());
        annotationMap.put("currentUserId",user.getUserId()+"");
        logger.warn("此次获取到的注解参数为:{}",annotationMap);
        return annotationMap;
    }
}
