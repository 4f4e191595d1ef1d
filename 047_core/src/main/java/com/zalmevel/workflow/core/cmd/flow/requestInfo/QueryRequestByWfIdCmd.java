/*
 * Finds related-data entries that match a set of request names and returns only the ones the
 * current user may view. The search can be narrowed to the workflows bound to the given forms.
 * execute first collects workflow ids from each form id through the relate-form util. It then
 * queries the request DAO by tenant, user, workflow ids and names. Finally, filterReauest removes
 * entries whose request fails the view-permission check. Both paths that reach the DAO query go
 * through this same filter.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.core.openapi.RelateData;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class QueryRequestByWfIdCmd extends AbstractCommand<List<RelateData>> {
    private Logger logger = LoggerFactory.getLogger(QueryRequestByWfIdCmd.class);
    private Set<String> requestNames;
    private List<Long> formIds;
    @Autowired
    WfcRelateFormUtil wfcRelateFormUtil;
    @Autowired
    RequestBaseDao baseDao;
    @Autowired
    RequestAuthUtil requestAuthUtil;

    public QueryRequestByWfIdCmd(Set<String> requestNames, List<Long> formIds, WeaUser user) {
        this.requestNames = requestNames;
        this.formIds = formIds;
        this.user = user;
    }

    @Override
    public List<RelateData> execute(CommandContext commandContext) {
        List<RelateData> resultData = new ArrayList<>();
        // A null or empty name set returns an empty list at once, without any lookup.
        if (requestNames == null || requestNames.size() == 0) {
            return resultData;
        }

        List<Long> workflowIds = new ArrayList<>();
        //根据表单找到流程id
        if (formIds != null && formIds.size() > 0) {
            for (Long formId : formIds) {
                // Ids from all forms are appended without removing duplicates, so two forms both
                // bound to workflow 7 give [7, 7].
                List<Long> formWorkflowIds = wfcRelateFormUtil.getWorkflowIdsByRelateKey(formId, WfpRelateFormType.WEA_FORM, this.user);
                if (formWorkflowIds != null && formWorkflowIds.size() > 0) {
                    workflowIds.addAll(formWorkflowIds);
                }
            }
            // When forms were given but none maps to a workflow, this returns empty. The query is
            // not run with an empty workflow list on this path.
            if (workflowIds.size() == 0) {
                return resultData;
            }
            List<RelateData> relateData = baseDao.selectRelateDataMap(
                    this.user.getTenantKey(), workflowIds, this.user.getUserId(), this.requestNames);
            filterReauest(relateData);
            return relateData;
        }
        // Reached only when no form ids were given, so workflowIds is still empty here. How an
        // empty list limits the query is decided inside the DAO.
        List<RelateData> relateData = baseDao.selectRelateDataMap(
                this.user.getTenantKey(), workflowIds, this.user.getUserId(), this.requestNames);
        filterReauest(relateData);
        return relateData;
    }

    /**
     * 过滤掉当前用户无查看权限的数据
     */
    private void filterReauest(List<RelateData> relateData) {
        logger.info("QueryRequestByWfIdCmd过滤数据前：relateData：" + JSON.toJSONString(relateData));
        // Entries are removed in place, so the caller gets the same list the DAO built. Each
        // relate id is converted to a long and checked one at a time, so the number of permission
        // checks equals the number of results.
        relateData.removeIf(item -> !requestAuthUtil.verifyRequest(DataTransUtil.getLongValue(item.getRelateId()), this.user).isCanView());
        logger.info("QueryRequestByWfIdCmd过滤数据后：relateData：" + JSON.toJSONString(relateData));
    }
}
