/*
 * Builds permission-filtered SQL for workflow requests in wfc_requestbase that are shared with a
 * user. Most entry points choose a ShareSqlGenerate implementation and pass its SQL, parameter
 * list and annotation map to BaseDataPermissionServicePerformance.getSql. They then turn the
 * returned array into a SQL string through SharePermissionUtil. The two ...ByShareTarget methods
 * work differently: they assemble a query with the MyBatis SQL builder and hand it to
 * ToolPermissionTransfer for a given share type and target. Those two return the raw array without
 * converting it.
 */
package com.zalmevel.workflow.list.cmd.share.sqlgenarate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.common.mybatis.permission.impl.BaseDataPermissionServicePerformance;
import com.zalmevel.common.mybatis.permission.transfer.entity.PermissionTransferModuleChange;
import com.zalmevel.common.mybatis.permission.transfer.tool.ToolPermissionTransfer;
import com.zalmevel.workflow.common.dto.list.share.ShareSqlGenerateDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.util.right.SharePermissionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.jdbc.SQL;

public class ShareSqlGenerateManager {

    /**
     * 获取总数体
     *
     * @param tabId
     * @param queryWrapper
     * @param user
     * @return
     */
    public static ShareSqlGenerate getShareTotalSqlGenerate(int tabId, QueryWrapper queryWrapper, WeaUser user, String currentUserId, String sqlFormFilter) {
        // tabId is not passed on; the generator is built only from the wrapper, the user, the
        // current user id and the form filter.
        return new ShareTotalSqlGenerateImpl(queryWrapper, user, currentUserId, sqlFormFilter);
    }

    /**
     * 获取列表权限sql
     *
     * @param tabId
     * @param queryWrapper
     * @param user
     * @return
     */
    public static <T> String getShareListPermissionSql(int tabId, QueryWrapper<T> queryWrapper, String formFilterSql, WeaUser user) {
        // Reads user.getUserId(), so user must not be null. The user's id becomes the current
        // user, the two remaining string slots are empty and all three boolean flags are false;
        // the DTO overload does the rest.
        ShareSqlGenerateDto shareSqlGenerateDto = new ShareSqlGenerateDto(tabId, queryWrapper, DataTransUtil.null2String(user.getUserId()), formFilterSql, "", "", false, false, false);
        return getShareListPermissionSql(shareSqlGenerateDto, user);
    }

    public static String getShareListPermissionSql(ShareSqlGenerateDto shareSqlGenerateDto, WeaUser user) {
        BaseDataPermissionServicePerformance baseDataPermissionService = new BaseDataPermissionServicePerformance();
        ShareSqlGenerate shareSqlGenerate = new ShareListSqlGenerateImpl(shareSqlGenerateDto, user);
        // Sends the generator's SQL, parameters and annotation values to the permission service,
        // then converts the returned array into the final SQL string.
        Object[] sqlObject = baseDataPermissionService.getSql(shareSqlGenerate.getShareSql(), shareSqlGenerate.getShareSqlParamMapList(), shareSqlGenerate.getShareAnnotationValueMap());
        return SharePermissionUtil.getSharePermissionSql(sqlObject);
    }

    /**
     * 获取总数sql
     *
     * @param tabId
     * @param queryWrapper
     * @param user
     * @return
     */
    public static <T> String getShareTotalPermissionSql(int tabId, QueryWrapper<T> queryWrapper, String formFilterSql, WeaUser user) {
        BaseDataPermissionServicePerformance baseDataPermissionService = new BaseDataPermissionServicePerformance();
        // The same user's id fills both the permission target and the current user in the
        // generator's annotation map.
        ShareSqlGenerate shareSqlGenerate = getShareTotalSqlGenerate(tabId, queryWrapper, user, DataTransUtil.null2String(user.getUserId()), formFilterSql);
        // Java evaluates arguments left to right, so getShareSql runs before
        // getShareSqlParamMapList. The total generator fills its parameter list inside
        // getShareSql; in the reverse order it would hand over an empty list.
        Object[] sqlObject = baseDataPermissionService.getSql(shareSqlGenerate.getShareSql(), shareSqlGenerate.getShareSqlParamMapList(), shareSqlGenerate.getShareAnnotationValueMap());
        return SharePermissionUtil.getSharePermissionSql(sqlObject);
    }

    /**
     * 获取树形json权限sql
     */
    public static <T> String getShareTreePermissionSql(int tabId, QueryWrapper<T> queryWrapper, WeaUser user) {
        BaseDataPermissionServicePerformance baseDataPermissionService = new BaseDataPermissionServicePerformance();

        // The tree generator selects workflow id, type and a constant ofsType, and follows the
        // same build-then-convert sequence as the list and total methods.
        ShareSqlGenerate shareSqlGenerate = new ShareTreeSqlGenerateImpl(queryWrapper, user, DataTransUtil.null2String(user.getUserId()));
        Object[] sqlObject = baseDataPermissionService.getSql(shareSqlGenerate.getShareSql(), shareSqlGenerate.getShareSqlParamMapList(), shareSqlGenerate.getShareAnnotationValueMap());
        return SharePermissionUtil.getSharePermissionSql(sqlObject);
    }

    /**
     * 获取简易列表权限sql
     */
    public static String getSimpleShareListPermissionSql(WeaUser user, String sqlWhere) {
        BaseDataPermissionServicePerformance baseDataPermissionService = new BaseDataPermissionServicePerformance();
        // sqlWhere is appended verbatim after the generator's fixed conditions, so it has to start
        // with a connector such as and. The parameter list is always empty, so any values must be
        // written into sqlWhere itself rather than as placeholders.
        SimpleShareListSqlGenerateImpl simpleShareListSqlGenerate = new SimpleShareListSqlGenerateImpl(sqlWhere, user);
        Object[] sqlObject = baseDataPermissionService.getSql(simpleShareListSqlGenerate.getShareSql(), simpleShareListSqlGenerate.getShareSqlParamMapList(), simpleShareListSqlGenerate.getShareAnnotationValueMap());
        return SharePermissionUtil.getSharePermissionSql(sqlObject);
    }


    /**
     * 获取简易权限str
     */
    public static String getSimpleSharePermissionSqlStr(WeaUser user) {
        BaseDataPermissionServicePerformance baseDataPermissionService = new BaseDataPermissionServicePerformance();
        // Only the annotation map is used here. No query SQL is built, and the result comes from
        // getPermissionSql given those values alone.
        SimpleShareListSqlGenerateImpl simpleShareListSqlGenerate = new SimpleShareListSqlGenerateImpl(user);
        return baseDataPermissionService.getPermissionSql(simpleShareListSqlGenerate.getShareAnnotationValueMap());
    }

    /**
     * 获取树形count权限sql
     */
    public static <T> String getShareTreeCountPermissionSql(QueryWrapper<T> queryWrapper, WeaUser user) {
        BaseDataPermissionServicePerformance baseDataPermissionServicePerformance = new BaseDataPermissionServicePerformance();

        // Unlike the tree generator, the tree count generator limits rows to the user's tenant in
        // its SQL; both set permissionPerformance to true in their annotation maps.
        ShareSqlGenerate shareTreeCountSqlGenerate = new ShareTreeCountSqlGenerateImpl(queryWrapper, user, DataTransUtil.null2String(user.getUserId()));
        Object[] sqlObject = baseDataPermissionServicePerformance.getSql(shareTreeCountSqlGenerate.getShareSql(), shareTreeCountSqlGenerate.getShareSqlParamMapList(), shareTreeCountSqlGenerate.getShareAnnotationValueMap());
        return SharePermissionUtil.getSharePermissionSql(sqlObject);
    }


    /**
     * Returns the SQL text as given; page and params are not read.
     */
    public String selectPermissionSqlBuild(IPage page, String sql, List<Object> params) {
        return sql.toString();
    }

    public String selectPermissionSqlBuildCount(String sql, List<Object> params) {
        return selectPermissionSqlBuild(null, sql, params);
    }


    /**
     * 通过构建的Query的where直接查询列表sql
     *
     * @param queryWrapper
     */
    public static Object[] buildShareListSqlByShareTarget(QueryWrapper<RequestListDataVoEntity> queryWrapper, String shareTargetType, String shareTargetId, WeaUser user, String shareType) {
        // The MyBatis SQL builder's WHERE call emits its own WHERE keyword and wraps the condition
        // in parentheses.
        SQL sql = new SQL();
        // 查詢條件
        String sqlWhereStr = RequestListUtil.getSqlWhereStrByQueryWrapper(queryWrapper);
        // Every upper-case WHERE in the wrapper's text is removed, because the builder adds the
        // keyword itself. For example, "WHERE (t1.status = 1)" becomes " (t1.status = 1)".
        sqlWhereStr = sqlWhereStr.replace("WHERE", "");

        sql.SELECT(" t1.requestid,t1.last_comment_time ,t1.minovertime ,t1.lastfeedbackdatetime, t1.workflowid,\n" +
                        "        t1.userid,t1.createdatetime,t1.status,t1.requestname,t1.flowstatus,t1.workflowtype,\n" +
                        "        t1.requestnamehtml,t1.requestnametitle,t1.requestlevel,t1.requestmark,t1.create_time as createTime,t1.update_time as updateTime,t1.finishdatetime,\n" +
                        "        t1.creatordept, t1.creatordeptname, t1.creatorjob, t1.creatorjobname, t1.creatorsubcom, t1.creatorsubcomname, t1.creatorlastname,\n" +
                        "        t1.userid as creater,t1.tenant_key as tenantKey,t1.module ")
                .FROM(" wfc_requestbase t1 ").WHERE(sqlWhereStr);

        // 转换sql
        ToolPermissionTransfer toolPermissionTransfer = new ToolPermissionTransfer();
        // The change object tells ToolPermissionTransfer the permission (wfc_share), the table and
        // the key column t1.requestid to filter on. It also carries the given share type, the
        // target id parsed as a long, and the user's tenant.
        PermissionTransferModuleChange change = new PermissionTransferModuleChange();
        change.setPermissionId("wfc_share");
        change.setTableName("wfc_requestbase");
        change.setType(shareType);
        change.setTargetId(DataTransUtil.getLongValue(shareTargetId));
        change.setTenantKey(user.getTenantKey());
        change.setAlias("t1.requestid");

        // No bind parameters are passed, so the where text must already hold its values. The array
        // is returned as is, without the SharePermissionUtil conversion the other methods apply.
        Object[] sqlObj = toolPermissionTransfer.getSql(sql.toString(), new ArrayList(), change);

        return sqlObj;
    }


    /**
     * Same steps as the list variant, but the query selects count(*) instead of the request
     * columns; the permission change is configured identically.
     */
    public static Object[] buildShareCountSqlByShareTarget(QueryWrapper<Long> queryWrapper, String shareTargetType, String shareTargetId, WeaUser user, String shareType) {
        SQL sql = new SQL();
        // 查詢條件
        String sqlWhereStr = RequestListUtil.getSqlWhereStrByQueryWrapper(queryWrapper);
        sqlWhereStr = sqlWhereStr.replace("WHERE", "");

        sql.SELECT(" count(*) ").FROM(" wfc_requestbase t1 ").WHERE(sqlWhereStr);

        // 转换sql
        ToolPermissionTransfer toolPermissionTransfer = new ToolPermissionTransfer();
        PermissionTransferModuleChange change = new PermissionTransferModuleChange();
        change.setPermissionId("wfc_share");
        change.setTableName("wfc_requestbase");
        change.setType(shareType);
        change.setTargetId(DataTransUtil.getLongValue(shareTargetId));
        change.setTenantKey(user.getTenantKey());
        change.setAlias("t1.requestid");

        Object[] sqlObj = toolPermissionTransfer.getSql(sql.toString(), new ArrayList(), change);

        return sqlObj;
    }

}
