/*
 * Builds the card-style detail form for a workflow request's related matters, in a web variant and
 * an app variant. Both variants let the parent provider build the items and layout from the
 * request parameters, then tag every item with display hints in its otherParams and lock items on
 * print or delete views. When isRelateMatter is set, the layout is narrowed to the modules allowed
 * by the workflow's related-matter settings, fetched over RPC for the resolved workflow and user.
 * Last, layout cells whose id starts with "ebuilderform_" are removed. All layout filters work row
 * by row: they keep matching cells and drop any row left empty.
 */
package com.zalmevel.workflow.core.handler.relatematter;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.component.carddetailform.api.AbstractCardDetailFormProvider;
import com.zalmevel.common.component.carddetailform.register.annotation.WeaCardDetailForm;
import com.zalmevel.common.component.form.CardDetailForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRelateMatterSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程卡片式字段
 **/
@WeaCardDetailForm(module = "", type = "wfcRelateMatter")
@Component
public class CardDetailFormHandler extends AbstractCardDetailFormProvider {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());


    /**
     * SHOW_TYPE and SHOW_GROUP_ID are used as keys in each item's otherParams; ALWAYS_SHOW,
     * COLLAPSIBLE and NOT_EMPTY are the values stored under them.
     */
    public static String SHOW_TYPE = "showType";
    public static String SHOW_GROUP_ID = "showGroupId";
    public static String ALWAYS_SHOW = "alwaysShow";
    public static String COLLAPSIBLE = "collapsible";
    public static String NOT_EMPTY = "notEmpty";
    /**
     * 流程查看页面
     */
    public static String VIEW = "view";
    /**
     * 打印 打印全文使用
     */
    public static String PRINT_PAGE = "print_page";
    /**
     * Compared against the source parameter like PRINT_PAGE; filterRelateMatterSet treats both as
     * a print page, and the web form locks items for both, while the app form locks items only for
     * PRINT_PAGE.
     */
    public static String PRINT_TEMPLATE = "pring_template";

    /**
     * Called only when isRelateMatter is true, once per form build, keyed by workflow id and user
     * id.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateMatterSetRest wfpRelateMatterSetRest;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    /**
     * Used by getWorkflowId to resolve a request id to its workflow within the user's tenant.
     */
    @Autowired
    private RequestCommonUtil requestCommonUtil;

    @Override
    public CardDetailForm buildCardDetailForm(Map<String, Object> params) {
        // 当前登录用户id
        long currentUserId = DataTransUtil.getLongValue(params.get("currentUserId"));
        // 流程id
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // 参考关联事项sceneCodes
        String source = DataTransUtil.null2String(params.get("source"));
        // 是否查询删除页面
        boolean isDelete = "true".equals(DataTransUtil.null2String(params.get("isDelete")));
        // 是否是关联事项卡片调用
        boolean isRelateMatter = BoolTransUtil.toBool(DataTransUtil.getIntValue(params.get("isRelateMatter")));
        // A positive currentUserId selects that user; otherwise the current user is used, and the
        // result must be non-null because its id and tenant key are read below.
        WeaUser user = currentUserId > 0 ? OrgUtil.getUser(currentUserId) : OrgUtil.getCurrentUser();
        // 如果workflowId没传,通过requestId获取workflowId
        if (workflowId <= 0) {
            // If requestId is also unusable or unknown, workflowId stays 0 and is still passed to
            // the settings lookup.
            workflowId = getWorkflowId(requestId, user);
        }
        logger.info("params:{},userid:{},tenantkey:{}", JSON.toJSONString(params), user.getUserId(), user.getTenantKey());
        // The parent supplies items and layout; everything after this only adjusts that result in
        // place.
        CardDetailForm cardDetailForm = super.buildCardDetailForm(params);
        Map<String, WeaFormItem> items = cardDetailForm.getItems();
        for (Map.Entry<String, WeaFormItem> entry : items.entrySet()) {
            WeaFormItem weaFormItem = entry.getValue();
            // Print page, print template or delete view: items are disabled, read-only and grouped
            // as collapsible; any other source marks them notEmpty and alwaysShow.
            if (PRINT_PAGE.equals(source) || isDelete || PRINT_TEMPLATE.equals(source)) {
                weaFormItem.setDisable(true);
                weaFormItem.setReadOnly(true);
                if (weaFormItem.getBrowserBean() != null) {
                    Map<String, Object> browserAssociativeProps = new HashMap<>();
                    browserAssociativeProps.put("readOnly", true);
                    // The browser bean receives a fresh map holding only readOnly=true.
                    weaFormItem.getBrowserBean().setBrowserAssociativeProps(browserAssociativeProps);
                }
                weaFormItem.getOtherParams().put(SHOW_TYPE, COLLAPSIBLE);
                weaFormItem.getOtherParams().put(SHOW_GROUP_ID, COLLAPSIBLE);
            } else {
                weaFormItem.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
                weaFormItem.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
            }
        }
        // The settings filter runs before filterOther, so an "ebuilderform_" id listed in the
        // settings is still removed afterwards.
        if (isRelateMatter) {
            WfpRelateMatterSetEntity relateMatterSetEntity = wfpRelateMatterSetRest.getRelateMatterSetInfo(workflowId, user.getUserId());
            // 查询关联事项设置并进行过滤
            filterRelateMatterSet(cardDetailForm, relateMatterSetEntity, source);
        }
        // 过滤特殊模块
        filterOther(cardDetailForm);
        return cardDetailForm;
    }

    /**
     * Same flow as the web form, but every item first gets notEmpty/alwaysShow, and print or
     * delete only sets read-only, without disabling or touching the browser bean.
     */
    @Override
    public CardDetailForm buildAppCardDetailForm(Map<String, Object> params) {
        // 当前登录用户id
        long currentUserId = DataTransUtil.getLongValue(params.get("currentUserId"));
        // 流程id
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // 参考关联事项sceneCodes
        String source = DataTransUtil.null2String(params.get("source"));
        // 是否查询删除页面
        boolean isDelete = "true".equals(DataTransUtil.null2String(params.get("isDelete")));
        // 是否是关联事项卡片调用
        boolean isRelateMatter = BoolTransUtil.toBool(DataTransUtil.getIntValue(params.get("isRelateMatter")));
        WeaUser user = currentUserId > 0 ? OrgUtil.getUser(currentUserId) : OrgUtil.getCurrentUser();
        // 如果workflowId没传,通过requestId获取workflowId
        if (workflowId <= 0) {
            workflowId = getWorkflowId(requestId, user);
        }
        logger.info("params:{},userid:{},tenantkey:{}", JSON.toJSONString(params), user.getUserId(), user.getTenantKey());
        CardDetailForm cardDetailForm = super.buildAppCardDetailForm(params);
        Map<String, WeaFormItem> items = cardDetailForm.getItems();
        for (Map.Entry<String, WeaFormItem> entry : items.entrySet()) {
            WeaFormItem weaFormItem = entry.getValue();
            weaFormItem.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
            weaFormItem.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
            if (PRINT_PAGE.equals(source) || isDelete) {//打印页面或删除页面字段不能编辑
                weaFormItem.setReadOnly(true);
            }
        }
        if (isRelateMatter) {
            WfpRelateMatterSetEntity relateMatterSetEntity = wfpRelateMatterSetRest.getRelateMatterSetInfo(workflowId, user.getUserId());
            // 查询关联事项设置并进行过滤
            filterRelateMatterSet(cardDetailForm, relateMatterSetEntity, source);
        }
        // 过滤特殊模块
        filterOther(cardDetailForm);
        return cardDetailForm;
    }

    /**
     * Returns 0 when requestId is not positive or no request is found for it in the user's tenant.
     */
    private long getWorkflowId(long requestId, WeaUser user) {
        long workflowId = 0L;
        if (requestId > 0) {
            RequestBaseInfoEntity requestBaseInfoEntity = requestCommonUtil.getRequestByRequestId(requestId, user.getTenantKey());
            if (requestBaseInfoEntity != null) {
                workflowId = requestBaseInfoEntity.getWorkflowId();
            }
        }
        return workflowId;
    }

    private void filterPurchasedModules(CardDetailForm cardDetailForm, List<String> purchasedModules) {
        List<List<WeaFormLayout>> layouts = cardDetailForm.getLayout();
        //不显示的模块id所在row行不显示
        List<List<WeaFormLayout>> newLayouts = new ArrayList<>();
        if (null != layouts) {
            for (List<WeaFormLayout> list : layouts) {
                List<WeaFormLayout> layoutList = list.stream()
                        .filter(layout -> modulePurchasedUtil.isPurchasedModule(purchasedModules, getModuleByLayout(layout.getId()))).collect(Collectors.toList());
                if (layoutList.size() > 0) {
                    newLayouts.add(layoutList);
                }
            }
        }
        cardDetailForm.setLayout(newLayouts);
    }

    /**
     * 过滤自定义表单
     *
     * @param cardDetailForm
     */
    private void filterOther(CardDetailForm cardDetailForm) {
        // A null layout becomes an empty list here, so the form always leaves this method with a
        // non-null layout.
        List<List<WeaFormLayout>> layouts = cardDetailForm.getLayout();
        //不显示的模块id所在row行不显示
        List<List<WeaFormLayout>> newLayouts = new ArrayList<>();
        if (null != layouts) {
            for (List<WeaFormLayout> list : layouts) {
                List<WeaFormLayout> layoutList = list.stream()
                        .filter(layout -> !layout.getId().startsWith("ebuilderform_")).collect(Collectors.toList());
                // For example, a row [ebuilderform_a, folder] becomes [folder], while a row
                // [ebuilderform_a] is dropped.
                if (layoutList.size() > 0) {
                    newLayouts.add(layoutList);
                }
            }
        }
        cardDetailForm.setLayout(newLayouts);
    }

    /**
     * 流程关联事项页面显示模块管理
     *
     * @param cardDetailForm
     */
    private void filterRelateMatterSet(CardDetailForm cardDetailForm, WfpRelateMatterSetEntity relateMatterSetEntity, String source) {
        // The print flag decides which setting gates filtering: webPrintShow on print pages,
        // allowRelatedMatter elsewhere.
        List<List<WeaFormLayout>> layouts = cardDetailForm.getLayout();
        // 是否是打印页面
        boolean isPrint = PRINT_PAGE.equals(source) || PRINT_TEMPLATE.equals(source);
        // 强制不可查询相关事项||打印详情的web显示不显示
        boolean allowRelatedMatter = BoolTransUtil.toBool(isPrint ? relateMatterSetEntity.getWebPrintShow() : relateMatterSetEntity.getAllowRelatedMatter());
        // 默认分类设定是全部or相关事项不可查询的 则不过滤
        if (null == layouts || !allowRelatedMatter || 1 != relateMatterSetEntity.getRelatedRangeType()) {
            // Returns with the layout untouched, even if it is null, so only relatedRangeType 1
            // with the chosen flag on leads to filtering by listed ids.
            return;
        }
        // Ids are split on commas without trimming and must equal layout ids exactly. For example,
        // "folder,kpiFlow" turns a row [folder, biaoge] into [folder] and drops a row [my].
        List<String> relateRangeValueList = Arrays.asList(relateMatterSetEntity.getRelateRangeValue().split(","));
        //不显示的模块所在row行不显示
        List<List<WeaFormLayout>> newLayouts = new ArrayList<>();
        for (List<WeaFormLayout> list : layouts) {
            List<WeaFormLayout> layoutList = list.stream()
                    .filter(layout -> relateRangeValueList.contains(layout.getId())).collect(Collectors.toList());
            if (layoutList.size() > 0) {
                newLayouts.add(layoutList);
            }
        }
        cardDetailForm.setLayout(newLayouts);
    }

    /**
     * Maps a layout id to a module name. The ids "common" and "my" map to tag, "formdatareport"
     * and "biaoge" map to form, and any id not listed is returned unchanged.
     */
    private String getModuleByLayout(String layoutid) {
        String module = "";
        switch (layoutid) {
            // Falls through to "my", so both ids yield "tag".
            case "common":
                // 标签
            case "my":
                module = "tag";
                break;
            case "folder":
                // 文档
                module = "document";
                break;
            case "kpiFlow":
                // 绩效
                module = "kpi";
                break;
            case "formdatareport":
            case "biaoge":
                // 表单
                module = "form";
                break;
            case "workOrder":
                module = "customerservice";
                break;
            default:
                module = layoutid;
                break;
        }
        return module;
    }
}
