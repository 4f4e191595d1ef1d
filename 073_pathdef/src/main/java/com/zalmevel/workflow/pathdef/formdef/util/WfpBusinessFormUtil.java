/*
 * Connects workflow code to remote form services. Name lookups go over RPC to the workflow
 * engine's form REST service. Field details and people searches go to the remote form report
 * service. `getBusinessFieldObject` returns field details only when the caller's tenant and the
 * field's tenant agree, and it logs errors instead of throwing them. `getFormReportFieldInfo`
 * builds an advanced search from the given conditions and turns the matching employees into
 * operator entries. It also writes a boolean flag back into the caller's group map under
 * `errorKey`.
 */
package com.zalmevel.workflow.pathdef.formdef.util;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.context.WeaverSentinelContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.formreport.advSearch.AdvSearchArray;
import com.zalmevel.teams.formreport.advSearch.AdvSearchParam;
import com.zalmevel.teams.formreport.advSearch.AdvSearchText;
import com.zalmevel.teams.formreport.remote.RemoteFormReportService;
import com.zalmevel.workflow.common.constant.nodeoperator.UserType;
import com.zalmevel.workflow.common.constant.org.WeaUserStatus;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class WfpBusinessFormUtil {

    private static final Logger logger = LoggerFactory.getLogger(WfpBusinessFormUtil.class);
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    @RpcReference
    private RemoteFormReportService remoteFormReportService;

    public String getBusinessFormName(long formId, WeaUser weaUser) {
        return wfcFormRest.getBusinessFormName(formId, weaUser.getUserId());
    }

    public String getBusinessFieldName(long fieldId, WeaUser weaUser) {
        return wfcFormRest.getBusinessFieldName(fieldId, weaUser.getUserId());
    }

    public Map<String, Object> getBusinessFieldObject(long fieldId, WeaUser weaUser) {
        Map<String, Object> result = new HashMap<>();
        try {
            String tenantKey = DataTransUtil.null2String(weaUser.getTenantKey());
            SimpleEmployee simpleEmployee = OrgUtil.getSimpleEmployeeById(weaUser.getUserId());
            simpleEmployee.setAuthorities(null);
            FormField formField = remoteFormReportService.getFormFieldById(fieldId);
            // An unknown field id yields an empty but still mutable map.
            if (formField == null) {
                return result;
            }
            String fieldTenantKey = DataTransUtil.null2String(formField.getTenantKey());
            // A blank tenant on either side counts as a match, and the comparison ignores case, so
            // "T1" matches "t1".
            if ("".equals(tenantKey) || "".equals(fieldTenantKey) || tenantKey.equalsIgnoreCase(fieldTenantKey)) {
                result.put("name", formField.getTitle());
                result.put("componentKey", formField.getComponentKey());
                result.put("id", formField.getId());
                result.put("delete", formField.isDelete());
            } else {
                // On a tenant mismatch the result is an immutable empty map, so callers must not
                // try to add entries to it.
                result = Collections.emptyMap();
            }
        } catch (Exception e) {
            // Any failure is only logged, and whatever the map holds at that point is returned,
            // usually nothing.
            logger.error("==WfpBusinessFormUtil.getBusinessFieldObject==err", e);
        }
        return result;
    }

    /**
     * 业务表单 人员查询
     *
     * @param formId
     * @param userId
     * @param col
     * @param searchConds
     * @param compare
     * @param value
     * @param set
     * @param group
     * @return
     */
    public List<OperatorInfoEntity> getFormReportFieldInfo(long formId, long userId, long col, List<AdvSearchText> searchConds, List<AdvSearchArray> compare, List<FilterFormDataParam> value, OperatorSetEntity set, Map<String, Object> group) {
        List<OperatorInfoEntity> result = new ArrayList<>();
        // The group map must hold a Boolean under `errorKey`; a missing key fails on unboxing
        // here, outside the try, and the exception reaches the caller.
        boolean hasAllLeave = (boolean) group.get("errorKey");
        try {
            logger.info("业务表单找人逻辑开始");
            AdvSearchParam param = new AdvSearchParam();
            param.setFormId(formId);
            param.setNames(searchConds);
            param.setOperators(compare);
            param.setFilterFormDatas(value);
            SimpleEmployee simpleEmployee = OrgUtil.getSimpleEmployeeById(userId);
            // The employee passed as query context to the report service carries no authorities.
            simpleEmployee.setAuthorities(null);
            // With no real user (an id of zero or less), the query runs under the operator set's
            // tenant.
            if (userId <= 0 && set != null) {
                simpleEmployee.setTenantKey(set.getTenantKey());
            }
            logger.info(JSON.toJSONString(param));
            logger.info(JSON.toJSONString(col));
            logger.info(JSON.toJSONString(simpleEmployee));
            List<SimpleEmployee> simpleEmployees = null;
            try {
                //关闭sentinel服务降级
                WeaverSentinelContext.setDowngradeType(false);
                // If the remote query fails, the error is logged, `simpleEmployees` stays null and
                // no operators are added.
                simpleEmployees = this.remoteFormReportService.queryReportUserByFilterData(param, col, simpleEmployee);
            } catch (Exception e) {
                logger.error("==WfpBusinessFormUtil.getFormReportFieldInfo==queryReportUserByFilterData err", e);
            }
            if (simpleEmployees != null) {
                for (WeaUser weaUser : OrgUtil.transSimpleEmployeeList2WeaUser(simpleEmployees)) {
                    // Once the flag is true it stays true; otherwise it becomes true when a user
                    // is on the job. Example: false in, users [left, on the job] gives false, then
                    // true.
                    hasAllLeave = hasAllLeave ? hasAllLeave : weaUser.getStatus() == WeaUserStatus.ONTHEJOB;
                    // Each employee becomes a `USER`-type operator linked to the given set,
                    // carrying the employee's display name.
                    OperatorInfoEntity info = new OperatorInfoEntity(weaUser.getUserId(), UserType.USER, set);
                    info.setUserName(weaUser.getUserName());
                    result.add(info);
                }
            }
            logger.info("业务表单找人逻辑结束:" + result);
        } catch (Exception e) {
            // Outer errors are only logged; the flag is still written back and the list built so
            // far is returned.
            logger.error(e.toString());
        }
        // The flag is stored back into the caller's map so the caller can read it after the call.
        group.put("errorKey", hasAllLeave);
        return result;
    }
}
