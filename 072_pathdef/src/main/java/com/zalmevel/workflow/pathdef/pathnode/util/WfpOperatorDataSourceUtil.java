/*
 * Runs read-only queries against a configured data source through DataSetService, and builds the
 * workflow system-field values that such SQL can reference. Both executeForQuery overloads run SQL
 * only when its trimmed, lower-cased text starts with "select". They Base64-encode it, resolve the
 * source type name to a SourceType constant, and return the service's result map with an added
 * "isSelectSql" flag. The user-aware overload also sets the RPC target tenant from the user when
 * no tenant key is present, and puts the earlier key back afterwards. getSqlSytemField resolves
 * department and subcompany ids through OrgUtil and uses -1 where none is found.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import cn.hutool.core.codec.Base64;

import com.zalmevel.ebuilder.datasource.api.entity.ExecuteSqlEntity;
import com.zalmevel.ebuilder.datasource.api.enums.SourceType;
import com.zalmevel.ebuilder.datasource.api.service.DataSetService;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpOperatorDataSourceUtil {

    Logger logger = LoggerFactory.getLogger(WfpOperatorDataSourceUtil.class);

    @Autowired
    private DataSetService dataSetService;



    /**
     * Non-select SQL is never executed, so the result is a fresh map holding only
     * isSelectSql=false. Any exception is logged and swallowed, including a null sql failing in
     * checkSqlType. The caller then gets the map as it stood at that point, possibly without the
     * flag.
     */
    public Map<String, Object> executeForQuery(String sourceType, String source, String sql){
        Map<String, Object> dataSourceResult = new HashMap<>();
        try {
            logger.info("sourceType:" + sourceType + "source:" + source + "sql:" + sql);
            boolean isSelectSql = checkSqlType(sql);
            if (isSelectSql) {
                sql = Base64.encode(sql);
                dataSourceResult = dataSetService.executeSql(new ExecuteSqlEntity(getSourceType(sourceType), source, sql));
            }
            // Guards against a null result from the service so the flag can still be added.
            dataSourceResult = dataSourceResult == null? new HashMap<>() : dataSourceResult;
            dataSourceResult.put("isSelectSql", isSelectSql);
        }catch (Exception e){
            logger.error("error", e);
        }
        logger.info("xyz====> dataSourceResult:"+ dataSourceResult);
        return dataSourceResult;
    }

    public Map<String, Object> executeForQuery(String sourceType, String source, String sql, WeaUser user){
        Map<String, Object> dataSourceResult = new HashMap<>();
        // Captured before the try so the finally block can restore it.
        String preTenantKey = TenantRpcContext.getTenantKey();
        try {
            String tenantKey = getTenantKey(user);
            // An existing tenant key in the RPC context takes precedence; the user's tenant is
            // applied only when none is set.
            if(preTenantKey == null || "".equals(preTenantKey)){
                TenantRpcContext.setTargetTenantKey(tenantKey);
            }
            logger.info("sourceType:" + sourceType + "source:" + source + "sql:" + sql + ";tenantKey:" + tenantKey + ";preTenantKey:" + preTenantKey);
            boolean isSelectSql = checkSqlType(sql);
            if (isSelectSql) {
                sql = Base64.encode(sql);
                dataSourceResult = dataSetService.executeSql(new ExecuteSqlEntity(getSourceType(sourceType), source, sql));
            }
            dataSourceResult = dataSourceResult == null? new HashMap<>() : dataSourceResult;
            dataSourceResult.put("isSelectSql", isSelectSql);
        }catch (Exception e){
            logger.error("error", e);
        }finally {
            // Same condition as above, so the context is reset only when this call set it, and it
            // gets back the original null or empty key.
            if(preTenantKey == null || "".equals(preTenantKey)){
                TenantRpcContext.setTargetTenantKey(preTenantKey);
            }
        }
        logger.info("xyz====> dataSourceResult:"+ dataSourceResult);
        return dataSourceResult;
    }

    /**
     * Falls back in order: the given user, then the current user from OrgUtil, then TenantUtil's
     * current tenant key.
     */
    private String getTenantKey(WeaUser user){
        if (user == null) {
            user = OrgUtil.getCurrentUser();
        }
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }

    /**
     * Case-insensitive prefix test after trimming: "  SELECT id FROM t" passes, while "with x as
     * (select ...)" does not. A null sql throws here.
     */
    private boolean checkSqlType(String sql){
        String lowerSql = sql.toLowerCase().trim();
        return lowerSql.startsWith("select");
    }

    /**
     * Compares the name with each constant's getFace() ignoring case and returns null when nothing
     * matches. The loop does not stop early, so if several constants match, the last one wins.
     */
    private SourceType getSourceType(String sourceType){
        SourceType result = null;
        SourceType[] sourceTypes = SourceType.values();
        for(SourceType sourceType1 : sourceTypes){
            if(sourceType1.getFace().equalsIgnoreCase(sourceType)){
                result = sourceType1;
            }
        }
        return result;
    }

    /**
     * 获取sql中系统字段的数据
     */
    public Map<String, Object> getSqlSytemField(long requestId, long workflowId, long nodeId, long creater, long userId){

        // Every id, including the -1 placeholders, is converted with DataTransUtil.null2String
        // before it is stored.
        Map<String, Object> sqlSysteFields = new HashMap<>();
        sqlSysteFields.put("requestid", DataTransUtil.null2String(requestId));
        sqlSysteFields.put("workflowid", DataTransUtil.null2String(workflowId));
        sqlSysteFields.put("nodeid", DataTransUtil.null2String(nodeId));
        sqlSysteFields.put("creater", DataTransUtil.null2String(creater));
        // -1 marks an unknown department and stays when creater is not positive or OrgUtil returns
        // no department.
        long createrDept = -1;
        if(creater > 0){
            WeaDepartMent weaDepartMent = OrgUtil.getUserDepartMent(creater);
            if(weaDepartMent != null){
                createrDept = weaDepartMent.getDepartMentId();
            }
        }
        sqlSysteFields.put("createrdepartment", DataTransUtil.null2String(createrDept));
        long createrSub = -1;
        if(creater > 0){
            WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(creater);
            if(userSubCompany != null){
                createrSub = userSubCompany.getSubCompanyId();
            }
        }
        sqlSysteFields.put("creatersubcompany", DataTransUtil.null2String(createrSub));
        sqlSysteFields.put("userid", DataTransUtil.null2String(userId));
        // Unlike the creater lookups, the user's subcompany and department are looked up without
        // first checking that userId is positive.
        long userSubCompanyId = -1;
        WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(userId);
        if(userSubCompany != null){
            userSubCompanyId = userSubCompany.getSubCompanyId();
        }
        sqlSysteFields.put("usersubcompany", DataTransUtil.null2String(userSubCompanyId));
        long userDeptId = -1;
        WeaDepartMent weaDepartMent = OrgUtil.getUserDepartMent(userId);
        if(weaDepartMent != null){
            userDeptId= weaDepartMent.getDepartMentId();
        }
        sqlSysteFields.put("userdepartment", DataTransUtil.null2String(userDeptId));
        return sqlSysteFields;
    }
}
