/*
 * Builds the advanced-search conditions for a workflow form's fields. It resolves which forms to
 * read, loads their non-complex fields with main-form fields ahead of detail fields, and has the
 * browser service turn them into items, data and layout. All layout rows are then merged into a
 * single row, with a print-node picker placed first when the request dimension is "batchPrint".
 * Errors while loading fields are logged rather than thrown, so the caller still gets a condition
 * with at least the special items.
 */
package com.zalmevel.workflow.list.cmd.listsearch;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.form.browser.BrowserServiceImpl;
import com.zalmevel.common.form.browser.domain.BrowserCustomerFieldParam;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

import static com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum.PRINT_JOIN_NODE;
import static com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdOptItemTypeEnum.INPUT_TEXT;

/**
 * 描述: 获取表单字段高级搜索条件
 **/
public class GetFormFieldsCmd extends AbstractCommand<WeaSearchCondition> {

    /**
     * May be replaced inside execute by a workflow id resolved from the form.
     */
    private long workflowid;
    private Long formId;
    /**
     * When true, execute reads the single formId; when false, it reads every form of workflowid.
     */
    private boolean hasFormId;

    @Autowired
    private BrowserServiceImpl browserService;
    @Autowired
    private WfFormService wfFormService;
    @Autowired
    private WfcWeaFormUtil wfcWeaFormUtil;
    /**
     * A remote reference in the "workflow_engine" group, used only on the formId path to map a
     * form to a related workflow id.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest relateFormRest;

    /**
     * hasFormId stays false here, so execute looks forms up by workflowid and formId stays null.
     */
    public GetFormFieldsCmd(long workflowid, Map<String, Object> params, WeaUser user) {
        this.user = user;
        this.params = params;
        this.workflowid = workflowid;
    }

    /**
     * params is set to an empty map so the later params.get calls have a map to read. workflowid
     * stays 0 unless execute resolves a related id.
     */
    public GetFormFieldsCmd(Long formId, boolean hasFormId, WeaUser user) {
        this.formId = formId;
        this.hasFormId = hasFormId;
        this.user = user;
        this.params = new HashMap<>();
    }

    /**
     * Even with an explicit workflowid, execute still overwrites it when the related-form lookup
     * returns a positive id.
     */
    public GetFormFieldsCmd(Long formId, long workflowid, boolean hasFormId, WeaUser user) {
        this(formId, hasFormId, user);
        this.workflowid = workflowid;
        this.params = new HashMap<>();
    }

    private final Logger logger = LoggerFactory.getLogger(GetFormFieldsCmd.class);

    @Override
    public WeaSearchCondition execute(CommandContext commandContext) {
        // Items, data and layout start as empty collections because the code after the try block
        // writes to them even when field loading fails.
        WeaSearchCondition formFieldCondition = new WeaSearchCondition();
        formFieldCondition.setItems(new HashMap<>());
        formFieldCondition.setData(new HashMap<>());
        formFieldCondition.setLayout(new ArrayList<>());

        // 主表字段
        List<FormField> fields = new ArrayList<>();
        // 明细字段，规则是把明细字段统一放在主表字段的后面
        List<FormField> fieldsOfDetail = new ArrayList<>();
        try {
            List<Long> formIds = new ArrayList<>();
            // On the workflow path, the form lookup uses OrgUtil.getCurrentUser() rather than the
            // command's own user.
            if (!hasFormId) {
                WfFormCondition wfFormCondition = new WfFormCondition();
                wfFormCondition.setWorkflowId(workflowid);
                List<WfFormEntity> formList = wfFormService.getFormListByCondition(wfFormCondition, OrgUtil.getCurrentUser());
                formIds = formList.stream().map(WfFormEntity::getId).collect(Collectors.toList());
            } else {
                formIds.add(this.formId);
                // Only a positive result replaces workflowid. A result of 0 or less keeps the
                // current value, which is 0 when the second constructor was used.
                long workflowIdsByRelateKey = relateFormRest.getWorkflowIdsByRelateKey(this.formId, user.getUserId());
                if (workflowIdsByRelateKey > 0) {
                    this.workflowid = workflowIdsByRelateKey;
                }
            }

            // The browser service identifies the user through this employee, which carries the
            // user id and tenant key.
            SimpleEmployee employee = new SimpleEmployee(user.getUserId());
            employee.setTenantKey(user.getTenantKey());
            FormFieldSearchEntity formFieldSearchEntity = new FormFieldSearchEntity();
            // 构造条件只需要非复杂面板字段
            formFieldSearchEntity.setContainsComplexAndPanel(false);
            // One search entity is reused and only its formId changes on each pass. A form counts
            // as detail when its first returned field has a sub-form, and then all of its fields
            // go to the detail list. Null or empty results are skipped.
            for (long formId : formIds) {
                formFieldSearchEntity.setFormId(formId);
                List<FormField> formFields = wfcWeaFormUtil.listFormFieldBySearchEntity(formFieldSearchEntity, user);
                if (!CollectionUtils.isEmpty(formFields)) {
                    if (formFields.get(0).getSubForm() != null) {
                        fieldsOfDetail.addAll(formFields);
                        continue;
                    }
                    fields.addAll(formFields);
                }
            }
            // Detail fields always follow main fields. For example, if detail form B (2 fields) is
            // read before main form A (3 fields), the list holds A's 3 fields then B's 2.
            fields.addAll(fieldsOfDetail);
            BrowserCustomerFieldParam fieldParam = new BrowserCustomerFieldParam();
            // ismobile is true only when params is present and its "ismobile" value reads exactly
            // "true".
            boolean ismobile = params != null && "true".equals(DataTransUtil.null2String(params.get("ismobile")));
            fieldParam.setIsmobile(ismobile);

            // Department and Subcompany fields share the same parameter map, with virtualType set
            // to "ALL".
            Map<String, Object> customParams = new HashMap<>();
            Map<String, Object> virtualTypeParams = new HashMap<>();
            virtualTypeParams.put("virtualType", "ALL");
            customParams.put(ComponentType.Department.name(), virtualTypeParams);
            customParams.put(ComponentType.Subcompany.name(), virtualTypeParams);
            fieldParam.setCustomParams(customParams);

            // The returned condition replaces the pre-built one. If this call throws, the empty
            // condition from before the try block is kept.
            formFieldCondition = browserService.initFormFieldItem(formFieldCondition, fields, ModuleUtil.getModuleType().getFormModuleSource(), fieldParam, employee);
        } catch (Exception e) {
            // The exception is logged together with workflowid and not rethrown, so execute goes
            // on to build the layout.
            logger.error("err", e);
            logger.error("获取表单字段条件异常---workflowid：{}", workflowid);
        }

        // 特殊处理
        List<List<WeaSearchConditionLayout>> layouts = new ArrayList<>();
        // Every layout entry is collected into this single row at index 0.
        layouts.add(new ArrayList<>());
        String dimension = DataTransUtil.null2String(params.get("dimension"));
        if ("batchPrint".equals(dimension)) {
            // 选择节点
            WeaSearchConditionItem printJoinNodeOptItem = RequestListSearchAdUtil.getSearchAdOptItem(INPUT_TEXT, PRINT_JOIN_NODE, user);
            WeaSearchConditionItem printJoinNodeItem = RequestListSearchAdUtil.getSearchAdItem(PRINT_JOIN_NODE, false, user);
            // The node picker is scoped to workflowid, which may be the resolved related id and is
            // sent as a string such as "0" when nothing resolved. The data, complete and dest
            // parameters share one map.
            WeaBrowserBean printJoinNodeBrowserBean = new WeaBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), "workflowPathNodeBrowser");
            Map<String, Object> printJoinNodeparams = new HashMap<>();
            printJoinNodeparams.put("workflowId", workflowid + "");
            printJoinNodeBrowserBean.setDataParams(printJoinNodeparams);
            printJoinNodeBrowserBean.setMultiple(true);
            printJoinNodeBrowserBean.setCompleteParams(printJoinNodeparams);
            printJoinNodeBrowserBean.setDestDataParams(printJoinNodeparams);
            printJoinNodeItem.setBrowserBean(printJoinNodeBrowserBean);
            printJoinNodeItem.setMultiple(true);
            formFieldCondition.getItems().put(PRINT_JOIN_NODE.getItemid(), printJoinNodeItem);
            // The operator item is stored even if the helper returned null.
            formFieldCondition.getItems().put(PRINT_JOIN_NODE.getOptItemid(), printJoinNodeOptItem);
            // Defaults the node operator to its first option's id, guarded against a missing item
            // or empty options.
            if (printJoinNodeOptItem != null && !printJoinNodeOptItem.getOptions().isEmpty()) {
                formFieldCondition.getData().put(PRINT_JOIN_NODE.getOptItemid(), printJoinNodeOptItem.getOptions().get(0).getId());
            }

            // The node picker is added before any form field, so it shows first in the row.
            WeaSearchConditionLayout printJoinNodeLayout = RequestListSearchAdUtil.getSearchLayout(PRINT_JOIN_NODE, "otherGroup", 6, user);
            layouts.get(0).add(printJoinNodeLayout);
        }

        List<List<WeaSearchConditionLayout>> formFieldLayouts = formFieldCondition.getLayout();
        // All rows from the browser service are concatenated into row 0. For example, rows
        // [[a,b],[c]] plus the node picker become [[node,a,b,c]].
        if (!CollectionUtils.isEmpty(formFieldLayouts)) {
            for (List<WeaSearchConditionLayout> formFieldLayout : formFieldLayouts) {
                layouts.get(0).addAll(formFieldLayout);
            }
        }
        formFieldCondition.setLayout(layouts);

        return formFieldCondition;
    }
}
