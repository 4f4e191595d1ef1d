/*
 * Gives the permission service a fixed query for the request ids of the user's tenant that are
 * neither test nor deleted, optionally extended by raw where text. It binds no parameters. Its
 * annotation map uses the user's own id as both permission target and current user.
 */
package com.zalmevel.workflow.list.cmd.share.sqlgenarate;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SimpleShareListSqlGenerateImpl implements ShareSqlGenerate {

    private WeaUser user;
    private String customSqlWhere;

    /**
     * With this constructor customSqlWhere stays null, and getShareSql appends nothing.
     */
    public SimpleShareListSqlGenerateImpl(WeaUser user) {
        this.user = user;
    }

    public SimpleShareListSqlGenerateImpl(String customSqlWhere, WeaUser user) {
        this(user);
        this.customSqlWhere = customSqlWhere;
    }

    @Override
    public String getShareSql() {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select t1.requestid from wfc_requestbase t1 where t1.tenant_key = '")
                .append(user.getTenantKey())
                .append("' and t1.istest = 0 and t1.delete_type = 0 ");
        // The text follows delete_type = 0 with no connector added. For example, " and
        // t1.workflowid = 5" yields "... delete_type = 0  and t1.workflowid = 5".
        if (!StringUtils.isEmpty(customSqlWhere)) {
            sqlBuilder.append(customSqlWhere);
        }
        return sqlBuilder.toString();
    }

    @Override
    public List<Map<String, Object>> getShareSqlParamMapList() {
        // The SQL contains no placeholders, so there is nothing to bind; Collections.emptyList
        // returns an immutable list.
        return Collections.emptyList();
    }

    @Override
    public Map<String, String> getShareAnnotationValueMap() {
        Map<String, String> annotationMap = new HashMap<>();
        annotationMap.put("mainDataTable", "wfc_requestbase");
        annotationMap.put("mainDataTableAlias", "t1");
        annotationMap.put("primaryKey", "requestid");
        annotationMap.put("permissionId", "wfc_share");
        // Unlike the other generators, the permission target is always the user's own id, not a
        // separately passed value.
        annotationMap.put("permissionTargetId", String.valueOf(user.getUserId()));
        annotationMap.put("tenantKey", user.getTenantKey());
        annotationMap.put("currentUserId", String.valueOf(user.getUserId()));
        return annotationMap;
    }
}
