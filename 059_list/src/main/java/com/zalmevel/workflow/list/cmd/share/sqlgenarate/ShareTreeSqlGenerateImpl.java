/*
 * Builds the permission-service input for the workflow tree. It produces SQL selecting workflow
 * id, type and a constant ofsType of 0 from non-test requests, the wrapper's bind parameters and
 * an annotation map. getShareSql stores the parameters extracted from the wrapper, which
 * getShareSqlParamMapList then returns, so the SQL has to be built first. Unlike the tree count
 * generator, the SQL carries no tenant condition; tenantKey appears only in the annotation map.
 */
package com.zalmevel.workflow.list.cmd.share.sqlgenarate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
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

public class ShareTreeSqlGenerateImpl implements ShareSqlGenerate {

    private QueryWrapper queryWrapper;

    private WeaUser user;

    private String currentUserId;

    private List<Map<String, Object>> queryWrapperParamList = new ArrayList();

    private final Logger logger = LoggerFactory.getLogger(ShareTreeSqlGenerateImpl.class);

    public ShareTreeSqlGenerateImpl(QueryWrapper queryWrapper, WeaUser user, String currentUserId) {
        this.queryWrapper = queryWrapper;
        this.user = user;
        this.currentUserId = currentUserId;
    }

    @Override
    public String getShareSql() {

        StringBuilder sqlBuilder = new StringBuilder("select ");
        // On PostgreSQL the constant ofsType is written with an explicit int cast; other databases
        // get a bare 0.
        if("postgresql".equals(DatabaseUtil.getDatabaseId())){
            sqlBuilder.append(" t1.workflowid, t1.workflowtype, cast(0 as int) as ofsType ");
        }else{
            sqlBuilder.append(" t1.workflowid, t1.workflowtype, 0 as ofsType ");
        }
        // where 1=1 gives a clause that the wrapper segment and the istest filter can always
        // extend with and.
        sqlBuilder.append(" from wfc_requestbase t1 where 1=1 ");
        if (queryWrapper != null) {
            // getSqlSegment has no leading WHERE keyword, so it is appended after and; an empty
            // segment adds nothing.
            String sqlSegment = queryWrapper.getSqlSegment();
            if (!StringUtils.isEmpty(sqlSegment)) {
                sqlBuilder.append(" and ").append(sqlSegment);
            }
        }
        sqlBuilder.append(" and t1.istest = 0 ");
        String sql = sqlBuilder.toString();
        // The handler sees the #{...} placeholders because it runs before they are replaced with
        // ?.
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
        // Without a wrapper the list is empty.
        return paramMapList;
    }

    @Override
    public Map<String, String> getShareAnnotationValueMap() {
        Map<String, String> annotationMap = new HashMap<>();
        annotationMap.put("mainDataTable", "wfc_requestbase");
        annotationMap.put("mainDataTableAlias", "t1");
        annotationMap.put("primaryKey", "requestid");
        annotationMap.put("permissionId", "wfc_share");
        annotationMap.put("permissionTargetId", this.currentUserId);
        annotationMap.put("tenantKey", user.getTenantKey());
        annotationMap.put("currentUserId", String.valueOf(user.getUserId()));
        // Set to true as in the tree count generator.
        annotationMap.put("permissionPerformance", "true");
        logger.info("此次获取到的注解参数为:{}", annotationMap);
        return annotationMap;
    }
}
