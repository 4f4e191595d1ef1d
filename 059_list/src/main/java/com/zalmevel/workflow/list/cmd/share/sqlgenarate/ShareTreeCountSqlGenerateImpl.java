/*
 * Builds the permission-service input for the tree count path of ShareSqlGenerateManager. It
 * produces SQL selecting workflow id, type and request id of the user's tenant's non-test
 * requests, together with the wrapper's bind parameters. Its annotation map also sets
 * permissionPerformance. getShareSql stores the extracted parameters, so getShareSqlParamMapList
 * returns them only after the SQL has been built.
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

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareTreeCountSqlGenerateImpl implements ShareSqlGenerate {

    private QueryWrapper queryWrapper;

    private WeaUser user;

    private String currentUserId;

    private List<Map<String, Object>> queryWrapperParamList = new ArrayList();

    private final Logger logger = LoggerFactory.getLogger(ShareTreeCountSqlGenerateImpl.class);

    public ShareTreeCountSqlGenerateImpl(QueryWrapper queryWrapper, WeaUser user, String currentUserId) {
        this.queryWrapper = queryWrapper;
        this.user = user;
        this.currentUserId = currentUserId;
    }

    @Override
    public String getShareSql() {

        StringBuilder sqlBuilder = new StringBuilder("select ");

        sqlBuilder.append(" t1.workflowid, t1.workflowtype,t1.requestid ");
        // The tenant condition opens the where clause, so the wrapper conditions and the istest
        // filter can always be joined with and.
        sqlBuilder.append(" from wfc_requestbase t1  where t1.tenant_key = '").append(user.getTenantKey()).append("' ");
        if (queryWrapper != null) {
            // getSqlSegment carries no leading WHERE keyword, unlike getCustomSqlSegment, hence
            // the and. For example, "(t1.workflowid = #{...})" becomes " and (t1.workflowid = ?)"
            // after the replacement below.
            String sqlSegment = queryWrapper.getSqlSegment();
            if (!StringUtils.isEmpty(sqlSegment)) {
                sqlBuilder.append(" and ").append(sqlSegment);
            }
        }
        sqlBuilder.append(" and t1.istest = 0 ");
        String sql = sqlBuilder.toString();
        // Runs on the SQL before its placeholders are replaced, so the handler still sees each
        // #{...} name.
        this.queryWrapperParamList = QueryWrapperParamHandler.handler(sql, this.queryWrapper);
        String regex = "#\\{(.*?)}";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(sql);
        sql = matcher.replaceAll("?");
        logger.info("此次拼接的sql为:{}", sql);
        return sql;
    }

    @Override
    public List<Map<String, Object>> getShareSqlParamMapList() {
        List<Map<String, Object>> paramMapList = new ArrayList<>();
        if (queryWrapper != null) {
            paramMapList.addAll(this.queryWrapperParamList);
        }
        logger.info("此次获取到的参数为:{}", paramMapList);
        return paramMapList;
    }

    @Override
    public Map<String, String> getShareAnnotationValueMap() {
        Map<String, String> annotationMap = new HashMap<>();
        annotationMap.put("mainDataTable", "wfc_requestbase");
        annotationMap.put("mainDataTableAlias", "t1");
        annotationMap.put("primaryKey", "requestid");
        annotationMap.put("permissionId", "wfc_share");
        // permissionTargetId comes from the constructor; currentUserId is read from the user.
        annotationMap.put("permissionTargetId", this.currentUserId);
        annotationMap.put("tenantKey", user.getTenantKey());
        annotationMap.put("currentUserId", String.valueOf(user.getUserId()));
        // permissionPerformance is set to true here and in the tree generator; the total and
        // simple generators leave the key out.
        annotationMap.put("permissionPerformance", "true");

        logger.info("此次获取到的注解参数为:{}", annotationMap);
        return annotationMap;
    }
}
