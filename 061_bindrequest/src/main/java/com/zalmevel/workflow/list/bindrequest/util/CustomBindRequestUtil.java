/*
 * Turns a bind-request query object into filter conditions on a bind table, either as a raw SQL
 * fragment to splice into an existing statement or as conditions added to a MyBatis-Plus
 * QueryWrapper. Both paths check the same criteria in the same order, and each criterion that is
 * set adds one AND condition. Only when at least one criterion was set do they also restrict to
 * the current module, the tenant and delete_type 0. String values in the raw-SQL path pass through
 * joinArray and escapeSql, which quote each item and double embedded single quotes.
 */
package com.zalmevel.workflow.list.bindrequest.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.dto.list.bindrequest.CustomBindRequestQueryDto;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class CustomBindRequestUtil {

    /**
     * 创建绑定关系的查询条件语句，用于已有的查询语句进行嵌套
     * @param bindQueryDto 绑定关系对象
     * @param tableAlias 绑定关系表别名
     * @param tenantKey 租户标识
     * @return 条件语句，无条件时返回空串
     */
    public static String generateCustomBindSql(CustomBindRequestQueryDto bindQueryDto, String tableAlias,String tenantKey){
        if(bindQueryDto == null){
            return "";
        }
        StringBuilder bindSql = new StringBuilder();
        boolean hasBindRequest = false;

        // A non-empty alias becomes a column prefix, e.g. "t" gives "t.requestid"; a null or empty
        // alias leaves columns unqualified.
        tableAlias = StringUtils.isNotEmpty(tableAlias)?tableAlias+".":"";
        if(bindQueryDto.getRequestId() != null){
            hasBindRequest = true;
            // Every clause starts with " and " so clauses can be chained in any combination; the
            // first one is stripped on return.
            bindSql.append(" and ").append(tableAlias).append("requestid = ").append(bindQueryDto.getRequestId()).append(" ");
        }
        if(!CollectionUtils.isEmpty(bindQueryDto.getRequestIdList())){
            hasBindRequest = true;
            // Id and key lists are joined with commas and no quotes, e.g. [3,7] gives "requestid
            // in (3,7)", while bind values below are quoted and escaped.
            bindSql.append(" and ").append(tableAlias).append("requestid in (").append(StringUtils.join(bindQueryDto.getRequestIdList(), ",")).append(") ");
        }

        if(bindQueryDto.getTargetId()!=null){
            hasBindRequest = true;
            bindSql.append(" and ").append(tableAlias).append("targetid = ").append(bindQueryDto.getTargetId()).append(" ");
        }
        if(!CollectionUtils.isEmpty(bindQueryDto.getTargetIdList())){
            hasBindRequest = true;
            bindSql.append(" and ").append(tableAlias).append("targetid in (").append(StringUtils.join(bindQueryDto.getTargetIdList(), ",")).append(") ");

        }

        if(bindQueryDto.getBindKey()!=null){
            hasBindRequest = true;
            bindSql.append(" and ").append(tableAlias).append("bindkey = ").append(bindQueryDto.getBindKey()).append(" ");
        }
        if(!CollectionUtils.isEmpty(bindQueryDto.getBindKeyList())){
            hasBindRequest = true;
            bindSql.append(" and ").append(tableAlias).append("bindkey in (").append(StringUtils.join(bindQueryDto.getBindKeyList(), ",")).append(") ");
        }

        if(bindQueryDto.getBindValue()!=null){
            hasBindRequest = true;
            bindSql.append(" and ").append(tableAlias).append("bindvalue = '").append(escapeSql(bindQueryDto.getBindValue())).append("' ");
        }
        if(!CollectionUtils.isEmpty(bindQueryDto.getBindValueList())){
            hasBindRequest = true;
            bindSql.append(" and ").append(tableAlias).append("bindvalue in (").append(joinArray(bindQueryDto.getBindValueList(), ",","'","'")).append(") ");
        }

        if(!CollectionUtils.isEmpty(bindQueryDto.getBindKeyValueMap())){
            hasBindRequest = true;
            // 各绑定键值组合之间为或关系
            bindSql.append(" and (1=0 ");
            for(Map.Entry<Integer, List<String>> integerListEntry:bindQueryDto.getBindKeyValueMap().entrySet()) {
                int bindKey = integerListEntry.getKey();
                List<String> bindValueList = integerListEntry.getValue();
                if(!CollectionUtils.isEmpty(bindValueList)) {
                    bindSql.append(" or (").append(tableAlias).append("bindkey = ").append(bindKey).append(" and ").append(tableAlias).append("bindvalue in(").append(joinArray(bindValueList, ",", "'", "'")).append("))");
                }
            }
            bindSql.append(") ");
        }

        // The module, tenant and deletion filters are added only alongside a real criterion, so a
        // query with nothing set yields an empty string rather than these filters alone.
        if(hasBindRequest){
            bindSql.append(" and ").append(tableAlias).append("wfmodule = ").append(ModuleUtil.getModule());
            bindSql.append(" and ").append(tableAlias).append("tenant_key = '").append(escapeSql(tenantKey)).append("'");
            bindSql.append(" and ").append(tableAlias).append("delete_type = 0").append(" ");
        }
        // Removes only the leading " and", e.g. requestId 5 with alias t gives " t.requestid = 5
        // and t.wfmodule = ..."; when no clause was added the builder is empty and "" is returned.
        return bindSql.toString().replaceFirst(" and","");
    }

    /**
     * Applies the same criteria as generateCustomBindSql directly to the given wrapper, mutating
     * it, and returns whether any criterion was added.
     */
    public static <T> boolean customBindRequest(QueryWrapper<T> queryWrapper, CustomBindRequestQueryDto bindQueryDto, String tableAlias,String tenantKey){
        if(bindQueryDto == null){
            return false;
        }
        boolean hasBindRequest = false;

        // Held in a new variable instead of reassigning tableAlias so it stays effectively final
        // for the nested lambda below.
        String finalTableAlias = StringUtils.isNotEmpty(tableAlias)?tableAlias+".":"";

        if(bindQueryDto.getRequestId() != null){
            hasBindRequest = true;
            queryWrapper.eq(finalTableAlias + "requestid",bindQueryDto.getRequestId());
        }
        if(!CollectionUtils.isEmpty(bindQueryDto.getRequestIdList())){
            hasBindRequest = true;
            WorkflowPageUtil.wrapperIn(queryWrapper, finalTableAlias + "requestid", bindQueryDto.getRequestIdList(), true);
        }

        if(bindQueryDto.getTargetId()!=null){
            hasBindRequest = true;
            queryWrapper.eq(finalTableAlias + "targetid",bindQueryDto.getTargetId());
        }
        if(!CollectionUtils.isEmpty(bindQueryDto.getTargetIdList())){
            hasBindRequest = true;
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(bindQueryDto.getTargetIdList()), queryWrapper, finalTableAlias + "targetid", bindQueryDto.getTargetIdList(), true);
        }

        if(bindQueryDto.getBindKey()!=null){
            hasBindRequest = true;
            queryWrapper.eq(finalTableAlias + "bindkey",bindQueryDto.getBindKey());
        }
        if(!CollectionUtils.isEmpty(bindQueryDto.getBindKeyList())){
            hasBindRequest = true;
            WorkflowPageUtil.wrapperIn(queryWrapper, finalTableAlias + "bindkey", bindQueryDto.getBindKeyList(), true);
        }

        if(bindQueryDto.getBindValue()!=null){
            hasBindRequest = true;
            queryWrapper.eq(finalTableAlias  + "bindvalue",bindQueryDto.getBindValue());
        }
        if(!CollectionUtils.isEmpty(bindQueryDto.getBindValueList())){
            hasBindRequest = true;
            WorkflowPageUtil.wrapperIn(queryWrapper, finalTableAlias + "bindvalue", bindQueryDto.getBindValueList(), true);
        }

        if(!CollectionUtils.isEmpty(bindQueryDto.getBindKeyValueMap())){
            hasBindRequest = true;
            // Groups the key/value pairs in parentheses; each entry adds bindkey = key plus the
            // value-list condition, both skipped when that entry's list is empty, and or() makes
            // the next entry's conditions an alternative.
            queryWrapper.nested(child -> {
                for(Map.Entry<Integer, List<String>> integerListEntry:bindQueryDto.getBindKeyValueMap().entrySet()){
                    int bindKey = integerListEntry.getKey();
                    List<String> bindValueList = integerListEntry.getValue();
                    child.eq(!CollectionUtils.isEmpty(bindValueList), finalTableAlias + "bindkey",bindKey);
                    WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(bindValueList),child,finalTableAlias + "bindvalue",bindValueList,true);
                    child.or();
                }
            });
        }

        // The boolean-first eq overloads add each condition only when hasBindRequest is true,
        // matching the guarded block in the SQL builder.
        queryWrapper.eq(hasBindRequest,finalTableAlias + "wfmodule",ModuleUtil.getModule());
        queryWrapper.eq(hasBindRequest,finalTableAlias + "tenant_key",tenantKey);
        queryWrapper.eq(hasBindRequest,finalTableAlias + "delete_type",0);
        return hasBindRequest;
    }
    /**
     * Returns "" for a null or empty list; otherwise each item is escaped and wrapped, e.g.
     * ["a","b'c"] with quote prefix and suffix gives 'a','b''c'.
     */
    private static String joinArray(List<String> array, String separator, String itemPrefix, String itemSuffix)
    {
        if(CollectionUtils.isEmpty(array))
        {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        Iterator<String> iterator = array.iterator();
        String first = iterator.next();
        // A single item returns early with no separator; the loop below would produce the same
        // result for that case.
        if(!iterator.hasNext()){
            return buf.append(itemPrefix).append(escapeSql(first)).append(itemSuffix).toString();
        }
        buf.append(itemPrefix).append(escapeSql(first)).append(itemSuffix);
        while (iterator.hasNext())
        {
            buf.append(separator)
                    .append(itemPrefix)
                    .append(escapeSql(iterator.next()))
                    .append(itemSuffix);
        }
        return buf.toString();
    }

    /**
     * 转义字符串字面量中的单引号
     */
    private static String escapeSql(String value)
    {
        // Doubling single quotes keeps a value inside its literal, e.g. it's becomes it''s; null
        // passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }
}
