/*
 * Builds advanced-search conditions for the request list and related screens. It runs search
 * commands through the inherited command executor with the current user. Several entry points then
 * merge a form-field condition into the base one. A merge copies the form condition's data and
 * items into the base maps and appends its layout groups. The form part therefore sits after the
 * base layout, and it replaces any base entry with the same key. getListSearchAdWithForm and
 * getListSearchAdByFormid4Transfer first call the params-only getListSearchAd, then pick the
 * form-field source from request parameters.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.component.browser.search.WeaBrowserSearchCondition;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListFormCheckResEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.cmd.listsearch.CheckUniqueFormWithWfIdsCmd;
import com.zalmevel.workflow.list.cmd.listsearch.GetAgentRequestSearchAdCmd;
import com.zalmevel.workflow.list.cmd.listsearch.GetDataRuleSearchAd;
import com.zalmevel.workflow.list.cmd.listsearch.GetFormFieldsCmd;
import com.zalmevel.workflow.list.cmd.listsearch.GetFormRequestFilterSearchAd;
import com.zalmevel.workflow.list.cmd.listsearch.GetListSearchAdvanceCmd;
import com.zalmevel.workflow.list.cmd.listsearch.GetMonitorSearchAdvanceCmd;
import com.zalmevel.workflow.list.cmd.listsearch.GetRecycleRequestListSearchAdCmd;
import com.zalmevel.workflow.list.cmd.listsearch.GetRecycleWorkflowListSearchAdCmd;
import com.zalmevel.workflow.list.cmd.listsearch.GetRequestBrowserAdLayoutSetCmd;
import com.zalmevel.workflow.list.services.RequestListSearchAdService;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * @description: 流程处理列表高级搜索相关实现，主要为获取搜索项信息
 */
public class RequestListSearchAdServiceImpl extends WeaService implements RequestListSearchAdService {
    /**
     * 获取搜索条件 需要传入请求参数
     * {@link RequestListSearchAdServiceImpl#getListSearchAd(Long, Map)}
     * @param params 请求参数
     * @return com.zalmevel.common.component.search.WeaSearchCondition
     */
    @Override
    public WeaSearchCondition getListSearchAd(Map<String, Object> params) {
        String workflowName = DataTransUtil.null2String(params.get("searchAdWorkflowName"));
        long workflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        int isPreview = DataTransUtil.getIntValue(params.get("isPreview"));

        int tabid = DataTransUtil.getIntValue(params.get("tabid"));;
        // A tab id whose tab belongs to the monitor dimension returns the monitor condition at
        // once, so the preview handling below never applies to it. When no tab matches, the null
        // check lets the request fall through to the normal list condition.
        RequestListInitDimensionTabEnum initDimensionTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(tabid);
        if (initDimensionTabEnum != null && initDimensionTabEnum.getDimension() == RequestListDimensionEnum.MONITOR) {
            return commandExecutor.execute(new GetMonitorSearchAdvanceCmd(params, user));
        }

        WeaSearchCondition weaSearchCondition = commandExecutor.execute(new GetListSearchAdvanceCmd(params, user));
        // 预览状态流程名称只读
        if (isPreview == 1 && workflowid  > 0) {
            weaSearchCondition.getItems().forEach((key, value) -> {
                if ("workflowid".equals(key)) {
                    value.setReadOnly(true);
                }
            });
            Map<String, String> workflowIdMap = new HashMap<>();
            workflowIdMap.put("id", workflowid + "");
            workflowIdMap.put("name", workflowName);
            // The new ArrayList makes the stored value resizable, unlike the fixed-size list that
            // Arrays.asList returns.
            weaSearchCondition.getData().put("workflowid", new ArrayList<>(Arrays.asList(workflowIdMap)));
        }
        return weaSearchCondition;
    }

    /**
     * Unlike the params-only overload, this builds the list condition for a given workflow. It
     * appends that workflow's form fields only when RequestListSearchAdUtil.isWeaForm returns true
     * for the workflow and user.
     */
    @Override
    public WeaSearchCondition getListSearchAd(Long workflowId, Map<String, Object> params) {
        WeaSearchCondition listSearchAd = commandExecutor.execute(new GetListSearchAdvanceCmd(workflowId, params, user));
        if (RequestListSearchAdUtil.isWeaForm(workflowId, user)) {
            WeaSearchCondition formFields = getFormFields(workflowId, params);
            listSearchAd.getData().putAll(formFields.getData());
            listSearchAd.getItems().putAll(formFields.getItems());
            listSearchAd.getLayout().addAll(formFields.getLayout());
        }
        return listSearchAd;
    }

    @Override
    public WeaBrowserSearchCondition getListDataDefSearchAd(Map<String, Object> params) {
        return commandExecutor.execute(new GetRequestBrowserAdLayoutSetCmd(params, user));
    }

    @Override
    public WeaSearchCondition getMonitorSearchAd(Map<String, Object> params) {
        return commandExecutor.execute(new GetMonitorSearchAdvanceCmd(params, user));
    }

    /**
     * The recycle commands receive only the user and the isMobile flag, never request parameters.
     */
    @Override
    public WeaSearchCondition getRecycleWorkflowListSearchAd(boolean isMobile) {
        return commandExecutor.execute(new GetRecycleWorkflowListSearchAdCmd(user, isMobile));
    }

    @Override
    public WeaSearchCondition getRecycleRequestListSearchAd(boolean isMobile) {
        return commandExecutor.execute(new GetRecycleRequestListSearchAdCmd(user, isMobile));
    }

    @Override
    public WeaSearchCondition getFormFields(long workflowid, Map<String, Object> params) {
        return commandExecutor.execute(new GetFormFieldsCmd(workflowid, params, user));
    }

    /**
     * Passes the form id together with the workflow id and a true flag. getFormFieldsByFormId
     * below uses the same command without a workflow id.
     */
    @Override
    public WeaSearchCondition getFormFieldsByFormId4Transfer(long formId, long workflowId) {
        return commandExecutor.execute(new GetFormFieldsCmd(Long.valueOf(formId), workflowId, true, user));
    }

    @Override
    public WeaSearchCondition getFormFieldsByFormId(long formId) {
        return commandExecutor.execute(new GetFormFieldsCmd(Long.valueOf(formId), true, user));
    }

    /**
     * Reads the keys formId and workflowid, not the searchAd-prefixed keys that getListSearchAd
     * uses. When formId is not positive, the plain list condition is returned unchanged.
     */
    @Override
    public WeaSearchCondition getListSearchAdByFormid4Transfer(Map<String, Object> params) {
        WeaSearchCondition listSearchAd = getListSearchAd(params);
        long formId = DataTransUtil.getLongValue(params.get("formId"));
        long workflowid = DataTransUtil.getLongValue(params.get("workflowid"));
        if (formId > 0) {
            WeaSearchCondition formFields = getFormFieldsByFormId4Transfer(formId, workflowid);
            listSearchAd.getData().putAll(formFields.getData());
            listSearchAd.getItems().putAll(formFields.getItems());
            listSearchAd.getLayout().addAll(formFields.getLayout());
        }
        return listSearchAd;
    }

    /**
     * 当存在表单类型和表单考虑流程的查询条件时，需要组合右侧表单字段context
     * @param params 请求参数
     * @return 搜索条件
     */
    @Override
    public WeaSearchCondition getListSearchAdWithForm(Map<String, Object> params) {
        // Starts from the params-only getListSearchAd, so monitor-tab and preview handling have
        // already been applied.
        WeaSearchCondition listSearchAd = getListSearchAd(params);
        long workflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        long searchAdFormId = DataTransUtil.getLongValue(params.get("searchAdFormId"));
        long queryId = DataTransUtil.getLongValue(params.get("queryId"));
        // A positive queryId gives each saved query its own condition id; for example, base id
        // "list" with queryId 12 becomes "list-12".
        if (queryId > 0) {
            String conditionId4Query = listSearchAd.getConditionId() + "-" + queryId;
            listSearchAd.setConditionId(conditionId4Query);
        }
        RequestListDimensionEnum dimensionEnum = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(params.get("dimension")));

        // Form fields are considered only when the workflow id, query id or form id is positive;
        // otherwise the condition is returned as built.
        if ( workflowid > 0 || queryId > 0 || searchAdFormId > 0 ) {
            // Starts as a fresh condition so the merge below can run even when no branch assigns
            // form fields, as in the COMING dimension or when a query yields no form.
            WeaSearchCondition formFields = new WeaSearchCondition();

            // COMING 维度不展示表单字段
            if (RequestListDimensionEnum.COMING == dimensionEnum) {

            } else if (workflowid <= 0 && searchAdFormId <= 0) {
                // Only the query id is positive here, so the form comes from the saved query. A
                // non-positive form id leaves formFields as the fresh condition.
                Long formIdByQueryId = CustomQuerySetUtil.getFormIdByQueryId(queryId, user);
                if(formIdByQueryId > 0){
                    formFields = getFormFieldsByFormId(formIdByQueryId);

                }
            } else {
                // An explicit form id wins over the workflow id. With searchAdFormId 8 and
                // searchAdWorkflowid 5, fields come from form 8 and isWeaForm is never consulted.
                if (searchAdFormId > 0) {
                    formFields = getFormFieldsByFormId(searchAdFormId);

                } else if (RequestListSearchAdUtil.isWeaForm(workflowid, user)) {

                    // Workflow-based fields are added only when isWeaForm is true for the workflow
                    // and user.
                    formFields = getFormFields(workflowid, params);
                }
            }

            listSearchAd.getData().putAll(formFields.getData());
            listSearchAd.getItems().putAll(formFields.getItems());
            listSearchAd.getLayout().addAll(formFields.getLayout());

        }
        return listSearchAd;
    }

    @Override
    public RequestListFormCheckResEntity checkUniqueFormWithWfIds(Map<String, Object> params) {
        return commandExecutor.execute(new CheckUniqueFormWithWfIdsCmd(params, user));
    }

    @Override
    public WeaSearchCondition getDataRuleSearchAd(Long formId, Map<String, Object> params) {
        // Unlike the workflow-based methods, the form fields here are always merged, taken
        // straight from formId.
        WeaSearchCondition dataRuleCondition = commandExecutor.execute(new GetDataRuleSearchAd(params, user));
        WeaSearchCondition formCondition = getFormFieldsByFormId(formId);
        dataRuleCondition.getData().putAll(formCondition.getData());
        dataRuleCondition.getItems().putAll(formCondition.getItems());

        // CollectionUtils.isEmpty treats null as empty, so a null or empty form layout is skipped
        // rather than iterated.
        if (!CollectionUtils.isEmpty(formCondition.getLayout())) {
            for (List<WeaSearchConditionLayout> formLayouts : formCondition.getLayout()) {
                dataRuleCondition.getLayout().add(formLayouts);
            }
        }
        return dataRuleCondition;
    }

    @Override
    public WeaSearchCondition getCustomAppSearchAd(Long workflowId, Map<String, Object> params) {
        // Uses the same data-rule base condition as getDataRuleSearchAd, but takes form fields
        // from a workflow. It merges them only when workflowId is non-null and positive.
        WeaSearchCondition customAppCondition = commandExecutor.execute(new GetDataRuleSearchAd(params, user));
        if (workflowId != null && workflowId > 0) {
            WeaSearchCondition formCondition = getFormFields(workflowId, params);
            customAppCondition.getData().putAll(formCondition.getData());
            customAppCondition.getItems().putAll(formCondition.getItems());

            if (!CollectionUtils.isEmpty(formCondition.getLayout())) {
                for (List<WeaSearchConditionLayout> formLayouts : formCondition.getLayout()) {
                    customAppCondition.getLayout().add(formLayouts);
                }
            }
        }
        return customAppCondition;
    }

    @Override
    public WeaSearchCondition getFormRequestFilterSearchAd(Long formId, Map<String, Object> params) {
        // Performs the same merge as getDataRuleSearchAd, with the form request-filter command as
        // the base.
        WeaSearchCondition formRequestFilterCondition = commandExecutor.execute(new GetFormRequestFilterSearchAd(params, user));
        WeaSearchCondition formCondition = getFormFieldsByFormId(formId);
        formRequestFilterCondition.getData().putAll(formCondition.getData());
        formRequestFilterCondition.getItems().putAll(formCondition.getItems());

        if (!CollectionUtils.isEmpty(formCondition.getLayout())) {
            for (List<WeaSearchConditionLayout> formLayouts : formCondition.getLayout()) {
                formRequestFilterCondition.getLayout().add(formLayouts);
            }
        }
        return formRequestFilterCondition;
    }

    @Override
    public WeaSearchCondition getAgentRequestSearchAd(Map<String, Object> params) {
        return commandExecutor.execute(new GetAgentRequestSearchAdCmd(params, user));
    }
}
