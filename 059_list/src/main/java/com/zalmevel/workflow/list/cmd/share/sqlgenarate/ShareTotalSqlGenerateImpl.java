/*
 * Builds the input that the permission service narrows to requests shared with the current user:
 * SQL selecting request ids from wfc_requestbase, the wrapper's bind parameters and an annotation
 * map. getShareSql assembles the query from the wrapper's custom segment and an optional form-data
 * filter. It then stores the wrapper's parameters in queryWrapperParamList and turns #{...}
 * placeholders into ?. getShareSqlParamMapList returns that stored list, so it only has content
 * after getShareSql has run. The annotation map names the main table, alias, key column,
 * permission and tenant.
 */
package com.zalmevel.workflow.list.cmd.share.sqlgenarate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.handler.QueryWrapperParamHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareTotalSqlGenerateImpl implements ShareSqlGenerate {

    private QueryWrapper queryWrapper;

    private WeaUser user;

    private String currentUserId;
    private String sqlFormFilter;
    /**
     * Filled by getShareSql and stays empty until that method has run.
     */
    private List<Map<String, Object>> queryWrapperParamList = new ArrayList();
    private static final Logger logger = LoggerFactory.getLogger(ShareTotalSqlGenerateImpl.class);

    public ShareTotalSqlGenerateImpl(QueryWrapper queryWrapper, WeaUser user, String currentUserId, String sqlFormFilter) {
        this.queryWrapper = queryWrapper;
        this.user = user;
        this.currentUserId = currentUserId;
        this.sqlFormFilter = sqlFormFilter;
    }

    @Override
    public String getShareSql() {
        // If the custom segment mentions isremark, the source becomes a subquery under alias t1
        // that exposes isremark as the constant -1, so conditions on t1.isremark resolve. That
        // subquery also limits rows to the user's tenant.
        boolean hasIsRemark = queryWrapper != null && queryWrapper.getCustomSqlSegment().contains("isremark");
        StringBuilder sqlBuilder = new StringBuilder(" select ");
        if (hasIsRemark) {
			sqlBuilder.append(" t1.requestid from ( ");
            sqlBuilder.append(" select t1.requestid as id,t1.requestid,t1.workflowtype,t1.workflowid,t1.userid as creater,t1.status,t1.requestname,t1.requestnamehtml,t1.requestmark,t1.requestlevel,t1.seclevel,t1.lastfeedbackoperator,t1.lastfeedbackdatetime,t1.flowstatus,t1.createdatetime,t1.finishdatetime,t1.creatorcode,t1.creatorsubcom,t1.creatordept,t1.creatorjob,t1.datasrc,t1.module, ")
                    .append("t1.create_time,t1.update_time,t1.creator,t1.delete_type,t1.tenant_key,t1.last_comment_time,t1.minovertime, -1 as isremark, t1.istest, t1.trigger_source ");
            sqlBuilder.append(" from wfc_requestbase t1 where t1.tenant_key = '").append(user.getTenantKey()).append("' ) t1 ");
        } else {
			sqlBuilder.append("t1.requestid from wfc_requestbase t1 ");
		}
		if (!StringUtils.isEmpty(sqlFormFilter)) {
			// With a form filter, each request is joined to its form data rows with delete_type =
			// 0 and to the filter query on wfd.dataid = ffs.ID, so the filter SQL must return a
			// column named ID.
			sqlBuilder.append(" join wfc_form_data wfd on t1.requestid = wfd.requestid and wfd.delete_type = 0 join (").append(sqlFormFilter).append(") ffs on wfd.dataid = ffs.ID ");
		}
        if (queryWrapper != null) {
            // MyBatis-Plus puts the WHERE keyword at the start of the custom segment when it has
            // conditions, which is why istest is then added with "and". Without a wrapper or
            // conditions, a where clause is opened here instead.
            String customSqlSegment = queryWrapper.getCustomSqlSegment();
            // Example: the segment "WHERE (t1.status = #{ew.paramNameValuePairs.MPGENVAL1})" ends
            // up as "... WHERE (t1.status = ?) and t1.istest = 0". A segment holding only, say, an
            // ORDER BY follows " where t1.istest = 0 " instead.
            if (customSqlSegment.trim().toUpperCase().startsWith("WHERE")) {
                sqlBuilder.append(customSqlSegment);
                sqlBuilder.append(" and t1.istest = 0 ");
            } else {
                sqlBuilder.append(" where t1.istest = 0 ").append(customSqlSegment);
            }
        } else {
            sqlBuilder.append(" where t1.istest = 0 ");
        }
        String sql = sqlBuilder.toString();
        // The handler receives the SQL while the #{...} placeholders are still in it, which is why
        // it runs before they are replaced below.
        this.queryWrapperParamList = QueryWrapperParamHandler.handler(sql, this.queryWrapper);
        String regex = "#\\{(.*?)}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sql);
        // Each #{...} placeholder, matched lazily up to its first closing brace, becomes a JDBC ?.
        sql = matcher.replaceAll("?");
        logger.warn("此次拼接的sql为:{}", sql);
        return sql;
    }

    @Override
    public List<Map<String, Object>> getShareSqlParamMapList() {
        List<Map<String, Object>> paramMapList = new ArrayList<>();
        // Without a wrapper the returned list is empty, whether or not getShareSql ran.
        if (queryWrapper != null) {
            paramMapList.addAll(this.queryWrapperParamList);
        }
        logger.warn("此次获取到的参数为:{}", paramMapList);
        return paramMapList;
    }

    @Override
    public Map<String, String> getShareAnnotationValueMap() {
        Map<String, String> annotationMap = new HashMap<>();
        annotationMap.put("mainDataTable", "wfc_requestbase");
        annotationMap.put("mainDataTableAlias", "t1");
        annotationMap.put("primaryKey", "requestid");
        annotationMap.put("permissionId", "wfc_share");
        // permissionTargetId comes from the constructor argument while currentUserId is read from
        // the user; the manager passes the same user's id for both.
        annotationMap.put("permissionTargetId", this.currentUserId);
        annotationMap.put("tenantKey", user.getTenantKey());
        annotationMap.put("currentUserId", String.valueOf(user.getUserId()));
        logger.warn("此次获取到的注解参数为:{}", annotationMap);
        return annotationMap;
    }
}
