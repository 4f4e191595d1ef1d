/*
 * Builds the related-items card form for one workflow request: a single row of tabs for desktop,
 * or a list of one-tab lists for mobile. execute first resolves the workflow id, looking it up
 * from the request when none was passed. It then loads the related-matter settings into a field
 * and branches on the isMobile parameter. Each branch sets display flags on the form items, then
 * builds tabs from a fixed catalog, keeps those whose module the user has purchased (mapped by
 * getModuleByLayout) and appends the upload tab. When isRelateMatter is set it narrows them by the
 * loaded settings, which only execute fills, so the layout methods depend on execute running
 * first.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.component.form.CardDetailForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.relatematter.WfpRelateMatterSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpRelateMatterSetRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result is a CardDetailForm; request parameters and the user arrive through the
 * constructor and are read into fields once.
 */
public class GetRelateMatterCmd extends AbstractCommand<CardDetailForm> {

    private static Logger log = LoggerFactory.getLogger(GetRelateMatterCmd.class);

    /**
     * Keys and values written into each form item's otherParams map; SHOW_TYPE and SHOW_GROUP_ID
     * are the keys, the others are the values chosen per branch.
     */
    public static String SHOW_TYPE = "showType";
    public static String SHOW_GROUP_ID = "showGroupId";
    public static String ALWAYS_SHOW = "alwaysShow";
    public static String COLLAPSIBLE = "collapsible";
    public static String NOT_EMPTY = "notEmpty";
    public static String VIEW = "view";
    /**
     * PRINT_PAGE and PRINT_TEMPLATE are compared against the source parameter; their string values
     * are matched exactly as written, so a caller must send these literal strings for the print
     * branch to apply.
     */
    public static String PRINT_PAGE = "print_page";
    public static String PRINT_TEMPLATE = "pring_template";

    /**
     * Zero or negative when the parameter is absent or not numeric enough for DataTransUtil, in
     * which case execute tries to derive it from requestId.
     */
    private long requestId;
    private long workflowId;

    private int languageId;
    private String tenant_key;
    /**
     * Empty string rather than null when the parameter is missing, so the equals checks against
     * PRINT_PAGE and PRINT_TEMPLATE never fail on null.
     */
    private String source;
    /**
     * True only for the exact lowercase string "true"; values such as "TRUE" or "1" leave it
     * false.
     */
    private boolean isDelete;
    /**
     * Gates the settings-based filtering in both layout builders; when false the relate-matter
     * settings are fetched but never consulted.
     */
    private boolean isRelateMatter;

    // 关联事项设置信息
    private WfpRelateMatterSetEntity relateMatterSetEntity;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    /**
     * Remote service that supplies the relate-matter settings for a workflow and user; called once
     * per execute.
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateMatterSetRest wfpRelateMatterSetRest;

    @Autowired
    private RequestCommonUtil requestCommonUtil;

    /**
     * Reads every parameter eagerly, so later changes to the params map do not affect requestId,
     * workflowId, source, isDelete or isRelateMatter; user must be non-null because its id and
     * tenant key are read here.
     */
    public GetRelateMatterCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.requestId = DataTransUtil.getLongValue(params.get("requestId"));
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.languageId = I18nLanguageUtil.getLangId(user.getUserId());
        this.tenant_key = user.getTenantKey();
        this.source = DataTransUtil.null2String(params.get("source"));
        // Goes through null2String first so a missing value compares as empty and yields false.
        this.isDelete = "true".equals(DataTransUtil.null2String(params.get("isDelete")));
        // The parameter is read as an int and then converted, so a value like "1" is parsed before
        // BoolTransUtil decides the flag.
        this.isRelateMatter = BoolTransUtil.toBool(DataTransUtil.getIntValue(params.get("isRelateMatter")));
    }


    /**
     * Order matters: the workflow id must be settled before the settings call, because the
     * settings are looked up by workflow id and the filter methods later read the stored entity.
     */
    @Override
    public CardDetailForm execute(CommandContext commandContext) {
        // Only a non-positive id triggers the lookup; if no request is found for requestId the id
        // stays as passed and the settings are still requested with it.
        if (workflowId <= 0) {
            RequestBaseInfoEntity requestBaseInfoEntity = requestCommonUtil.getRequestByRequestId(requestId, user.getTenantKey());
            if (requestBaseInfoEntity != null) {
                workflowId = requestBaseInfoEntity.getWorkflowId();
            }
        }

        // 获取关联事项设置信息
        relateMatterSetEntity = this.wfpRelateMatterSetRest.getRelateMatterSetInfo(workflowId, user.getUserId());

        // 判断是否是手机端，返回不同的结果
        if ("1".equals(DataTransUtil.null2String(params.get("isMobile")))) {
            // Mobile is chosen only when isMobile is the string "1"; any other value, including a
            // missing one, falls through to the desktop form.
            return this.getCardDetailFormForMobile();
        }
        return this.getCardDetailForm();
    }

    /**
     * Desktop form: every item becomes disabled and read-only in print or delete views, and
     * otherwise keeps its normal editing state; the layout is attached after the items are
     * adjusted.
     */
    public CardDetailForm getCardDetailForm(){
        CardDetailForm cardDetailForm = new CardDetailForm();
        Map<String, WeaFormItem> items = cardDetailForm.getItems();
        // Walks whatever items a new CardDetailForm carries; if it carries none, only the layout
        // is set.
        Iterator<Map.Entry<String, WeaFormItem>> iterator = items.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, WeaFormItem> entry = iterator.next();
            WeaFormItem weaFormItem = entry.getValue();
            // The condition is the same for every item, so either all items take the locked
            // collapsible settings or all take the notEmpty and alwaysShow settings.
            if (PRINT_PAGE.equals(this.source) || this.isDelete || PRINT_TEMPLATE.equals(source)){
                weaFormItem.setDisable(true);
                weaFormItem.setReadOnly(true);

                // Items without a browser bean skip this step; those with one get a new props map
                // holding only readOnly, replacing whatever map the bean held.
                if (weaFormItem.getBrowserBean() != null){
                    Map<String, Object> browserAssociativeProps = new HashMap<>();
                    browserAssociativeProps.put("readOnly", true);
                    weaFormItem.getBrowserBean().setBrowserAssociativeProps(browserAssociativeProps);
                }

                // In the locked case both keys are set to the collapsible value, whereas the
                // editable case below uses two different values.
                weaFormItem.getOtherParams().put(SHOW_TYPE, COLLAPSIBLE);
                weaFormItem.getOtherParams().put(SHOW_GROUP_ID, COLLAPSIBLE);
            }else {
                weaFormItem.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
                weaFormItem.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);
            }
        }
        // The layout depends on purchased modules and, when enabled, on the relate-matter
        // settings, so it is rebuilt per call rather than cached.
        cardDetailForm.setLayout(getDefaultPcWeaFormLayout());
        return cardDetailForm;
    }

    /**
     * 手机端
     */
    public CardDetailForm getCardDetailFormForMobile() {
        // Mobile form: every item always gets notEmpty and alwaysShow, and read-only is added on
        // top only for the print page or delete case; items are never disabled here and the print
        // template source is not checked.
        CardDetailForm cardDetailForm = new CardDetailForm();
        Map<String, WeaFormItem> items = cardDetailForm.getItems();
        Iterator<Map.Entry<String, WeaFormItem>> iterator = items.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, WeaFormItem> entry = iterator.next();
            WeaFormItem weaFormItem = entry.getValue();

            weaFormItem.getOtherParams().put(SHOW_TYPE, NOT_EMPTY);
            weaFormItem.getOtherParams().put(SHOW_GROUP_ID, ALWAYS_SHOW);

            // For example source "print_page" with isDelete false still makes every item
            // read-only, while source equal to PRINT_TEMPLATE leaves mobile items editable.
            if (PRINT_PAGE.equals(this.source) || this.isDelete){
                weaFormItem.setReadOnly(true);
            }
        }
        cardDetailForm.setLayout(getDefaultMobileWeaFormLayout());
        return cardDetailForm;
    }


    /**
     * Returns a list holding exactly one row of tabs; the catalog order below is the display order
     * after filtering.
     */
    public List<List<WeaFormLayout>> getDefaultPcWeaFormLayout(){
        List<List<WeaFormLayout>> pcLayout = new ArrayList<>();
        // Each tab takes its id as the first argument; that id is what the purchase check and the
        // relate-matter range compare against, and the last argument lists the item keys shown
        // under it.
        WeaFormLayout common = new WeaFormLayout("common", SystemEnv.getHtmlLabelName(57407, "公共标签"), "tags", "Icon-Public-label", new String[]{"common"});
        WeaFormLayout my = new WeaFormLayout("my", SystemEnv.getHtmlLabelName(57408, "我的标签"), "tags", "Icon-My-label", new String[]{"my"});
        WeaFormLayout mainline =new WeaFormLayout("mainline", SystemEnv.getHtmlLabelName(57409, "关联项目"), "tags", "Icon-Associated-items-o", new String[]{"mainline"});
        WeaFormLayout task =new WeaFormLayout("task", SystemEnv.getHtmlLabelName(57410, "关联任务"), "tags", "Icon-task-o", new String[]{"task"});
        WeaFormLayout document =new WeaFormLayout("document", SystemEnv.getHtmlLabelName(57411, "关联文档"), "tags", "Icon-Knowledge-document-o", new String[]{"document"});
        WeaFormLayout customer =new WeaFormLayout("customer", SystemEnv.getHtmlLabelName(57412, "关联客户"), "tags", "Icon-Journalism-o", new String[]{"customer"});
        WeaFormLayout clue =new WeaFormLayout("clue", SystemEnv.getHtmlLabelName(57413, "关联线索"), "tags", "Icon-clue-o", new String[]{"clue"});
        WeaFormLayout saleChance =new WeaFormLayout("saleChance", SystemEnv.getHtmlLabelName(57414, "关联商机"), "tags", "Icon-business-opportunity-o", new String[]{"saleChance"});
        WeaFormLayout contract =new WeaFormLayout("contract", SystemEnv.getHtmlLabelName(57415, "关联合同"), "tags", "Icon-contract-o", new String[]{"contract"});
        WeaFormLayout production =new WeaFormLayout("production", SystemEnv.getHtmlLabelName(57416, "关联产品"), "tags", "Icon-Marketing-activities-o", new String[]{"production"});
        WeaFormLayout competitor =new WeaFormLayout("competitor", SystemEnv.getHtmlLabelName(57417, "关联对手"), "tags", "Icon-competitor-o", new String[]{"competitor"});
        WeaFormLayout contact =new WeaFormLayout("contact", SystemEnv.getHtmlLabelName(57418, "关联联系人"), "tags", "Icon-contract-o", new String[]{"contact"});
        WeaFormLayout marketactivity =new WeaFormLayout("marketactivity", SystemEnv.getHtmlLabelName(57419, "关联活动"), "tags", "Icon-Marketing-activities-o", new String[]{"marketactivity"});

        WeaFormLayout workflow =new WeaFormLayout("workflow", SystemEnv.getHtmlLabelName(57420, "关联审批"), "tags", "Icon-Approval-process-o", new String[]{"workflow"});
        WeaFormLayout calendar =new WeaFormLayout("calendar", SystemEnv.getHtmlLabelName(57421, "关联日程"), "tags", "Icon-schedule-o", new String[]{"calendar"});
        // On desktop this tab spans two keys, formdatareport and frptreport, while the mobile
        // version lists only formdatareport.
        WeaFormLayout formdatareport =new WeaFormLayout("formdatareport", SystemEnv.getHtmlLabelName(57422, "关联数据"), "tags", "Icon-report-form-o", new String[]{"formdatareport", "frptreport"});

        WeaFormLayout biaoge =new WeaFormLayout("biaoge", SystemEnv.getHtmlLabelName(57423, "关联表单"), "tags", "Icon-Table-layout-o", new String[]{"biaoge"});
        WeaFormLayout kpiFlow =new WeaFormLayout("kpiFlow", SystemEnv.getHtmlLabelName(57424, "关联绩效"), "tags", "Icon-Concerned-colleagues-o", new String[]{"kpiFlow"});
        WeaFormLayout workreport =new WeaFormLayout("workreport", SystemEnv.getHtmlLabelName(57425, "关联报告"), "tags", "Icon-report-o", new String[]{"workreport"});
        WeaFormLayout blog =new WeaFormLayout("blog", SystemEnv.getHtmlLabelName(65440, "关联日报"), "tags", "Icon-daily-o", new String[]{"blog"});
        WeaFormLayout email =new WeaFormLayout("email", SystemEnv.getHtmlLabelName(57426, "关联邮件"), "tags", "Icon-mail-o", new String[]{"email"});
        WeaFormLayout orderform =new WeaFormLayout("orderform", SystemEnv.getHtmlLabelName(57427, "关联订单"), "tags", "Icon-order-o", new String[]{"orderform"});
        WeaFormLayout quote =new WeaFormLayout("quote", SystemEnv.getHtmlLabelName(92656, "关联报价"), "tags", "Icon-order-o", new String[]{"quote"});

        WeaFormLayout price =new WeaFormLayout("price", SystemEnv.getHtmlLabelName(98280, "关联价格"), "tags", "Icon-Price-o", new String[]{"price"});
        WeaFormLayout goal =new WeaFormLayout("goal", SystemEnv.getHtmlLabelName(98281, "关联目标"), "tags", "Icon-Management-by-objectives-o", new String[]{"goal"});
        WeaFormLayout folder =new WeaFormLayout("folder", SystemEnv.getHtmlLabelName(98282, "关联文件夹"), "tags", "Icon-folder", new String[]{"folder"});
        WeaFormLayout meeting =new WeaFormLayout("meeting", SystemEnv.getHtmlLabelName(98283, "关联会议"), "tags", "Icon-Conference-Room", new String[]{"meeting"});
        WeaFormLayout cowork =new WeaFormLayout("cowork", SystemEnv.getHtmlLabelName(98284, "关联协作"), "tags", "Icon-cooperation-o", new String[]{"cowork"});
        WeaFormLayout odoc =new WeaFormLayout("odoc", SystemEnv.getHtmlLabelName(98676, "关联公文"), "tags", "Icon-Official-document-o", new String[]{"odoc"});
        WeaFormLayout workOrder = new WeaFormLayout("workOrder", SystemEnv.getHtmlLabelName(136055,"关联工单"),"tags", "Icon-customerservice2-o", new String[]{"workOrder"});

        // Kept out of the catalog list so the purchase filter never removes it; it is appended
        // afterwards.
        WeaFormLayout upload = new WeaFormLayout("upload",SystemEnv.getHtmlLabelName(57428, "附件"),"tags","Icon-release",new String[] { "upload" });

        // Arrays.asList gives a fixed-size list, so the upload tab cannot be added to it directly;
        // the stream below produces the list that receives the add.
        List<WeaFormLayout> layouts = Arrays.asList(common, my, mainline, task, document, customer, clue, saleChance, contract, production, competitor, contact, marketactivity, workflow, calendar, formdatareport, biaoge, kpiFlow, workreport, blog, email, orderform, quote, workOrder);

        // Fetched once and reused by the filter lambda for every tab instead of querying per tab.
        List<String> purchasedModules = modulePurchasedUtil.listPurchasedModules(this.user);
        log.info("purchasedModules:{}", purchasedModules);

        // Each tab id is first mapped to a module name, e.g. "kpiFlow" becomes "kpi" and "task"
        // stays "task", and the tab survives only if that module is purchased.
        layouts = layouts.stream().filter(layout ->
                modulePurchasedUtil.isPurchasedModule(purchasedModules, getModuleByLayout(layout.getId()))
        ).collect(Collectors.toList());

        // Added after the purchase filter, so upload always appears unless the relate-matter
        // settings remove it next.
        layouts.add(upload);

        // Runs after upload is appended, so the settings can exclude the upload tab as well as
        // catalog tabs.
        if (this.isRelateMatter) {
            layouts = this.filterPCRelateMatterSet(layouts);
        }

        // Wrapped in an outer list to match the List of Lists shape that CardDetailForm.setLayout
        // takes for both platforms.
        pcLayout.add(layouts);
        return pcLayout;
    }

    /**
     * 手机端
     */
    public List<List<WeaFormLayout>> getDefaultMobileWeaFormLayout(){
        // Mobile puts each tab in its own one-element list, so each becomes a separate group; the
        // filters below therefore read element 0 of each group for the id.
        List<WeaFormLayout> common = Arrays.asList(new WeaFormLayout("common", SystemEnv.getHtmlLabelName(57407, "公共标签"), "tags", "Icon-Public-label", new String[]{"common"}));
        List<WeaFormLayout> my = Arrays.asList(new WeaFormLayout("my", SystemEnv.getHtmlLabelName(57408, "我的标签"), "tags", "Icon-My-label", new String[]{"my"}));
        List<WeaFormLayout> mainline = Arrays.asList(new WeaFormLayout("mainline", SystemEnv.getHtmlLabelName(57409, "关联项目"), "tags", "Icon-Associated-items-o", new String[]{"mainline"}));
        List<WeaFormLayout> task = Arrays.asList(new WeaFormLayout("task", SystemEnv.getHtmlLabelName(57410, "关联任务"), "tags", "Icon-task-o", new String[]{"task"}));
        List<WeaFormLayout> document = Arrays.asList(new WeaFormLayout("document", SystemEnv.getHtmlLabelName(57411, "关联文档"), "tags", "Icon-Knowledge-document-o", new String[]{"document"}));
        List<WeaFormLayout> customer = Arrays.asList(new WeaFormLayout("customer", SystemEnv.getHtmlLabelName(57412, "关联客户"), "tags", "Icon-Journalism-o", new String[]{"customer"}));
        List<WeaFormLayout> clue = Arrays.asList(new WeaFormLayout("clue", SystemEnv.getHtmlLabelName(57413, "关联线索"), "tags", "Icon-clue-o", new String[]{"clue"}));
        List<WeaFormLayout> saleChance = Arrays.asList(new WeaFormLayout("saleChance", SystemEnv.getHtmlLabelName(57414, "关联商机"), "tags", "Icon-business-opportunity-o", new String[]{"saleChance"}));
        List<WeaFormLayout> contract = Arrays.asList(new WeaFormLayout("contract", SystemEnv.getHtmlLabelName(57415, "关联合同"), "tags", "Icon-contract-o", new String[]{"contract"}));
        List<WeaFormLayout> production = Arrays.asList(new WeaFormLayout("production", SystemEnv.getHtmlLabelName(57416, "关联产品"), "tags", "Icon-Marketing-activities-o", new String[]{"production"}));
        List<WeaFormLayout> competitor = Arrays.asList(new WeaFormLayout("competitor", SystemEnv.getHtmlLabelName(57417, "关联对手"), "tags", "Icon-competitor-o", new String[]{"competitor"}));
        List<WeaFormLayout> contact = Arrays.asList(new WeaFormLayout("contact", SystemEnv.getHtmlLabelName(57418, "关联联系人"), "tags", "Icon-contract-o", new String[]{"contact"}));
        List<WeaFormLayout> marketactivity =Arrays.asList(new WeaFormLayout("marketactivity", SystemEnv.getHtmlLabelName(57419, "关联活动"), "tags", "Icon-Marketing-activities-o", new String[]{"marketactivity"}));
        List<WeaFormLayout> workflow =Arrays.asList(new WeaFormLayout("workflow", SystemEnv.getHtmlLabelName(57420, "关联审批"), "tags", "Icon-Approval-process-o", new String[]{"workflow"}));
        List<WeaFormLayout> calendar =Arrays.asList(new WeaFormLayout("calendar", SystemEnv.getHtmlLabelName(57421, "关联日程"), "tags", "Icon-schedule-o", new String[]{"calendar"}));
        // Unlike desktop, this tab covers only the formdatareport key.
        List<WeaFormLayout> formdatareport =Arrays.asList(new WeaFormLayout("formdatareport", SystemEnv.getHtmlLabelName(57422, "关联数据"), "tags", "Icon-report-form-o", new String[]{"formdatareport"}));
        List<WeaFormLayout> biaoge =Arrays.asList(new WeaFormLayout("biaoge", SystemEnv.getHtmlLabelName(57423, "关联表单"), "tags", "Icon-Table-layout-o", new String[]{"biaoge"}));
        List<WeaFormLayout> kpiFlow =Arrays.asList(new WeaFormLayout("kpiFlow", SystemEnv.getHtmlLabelName(57424, "关联绩效"), "tags", "Icon-Concerned-colleagues-o", new String[]{"kpiFlow"}));
        List<WeaFormLayout> workreport =Arrays.asList(new WeaFormLayout("workreport", SystemEnv.getHtmlLabelName(57425, "关联报告"), "tags", "Icon-report-o", new String[]{"workreport"}));
        List<WeaFormLayout> blog =Arrays.asList(new WeaFormLayout("blog", SystemEnv.getHtmlLabelName(65440, "关联日报"), "tags", "Icon-daily-o", new String[]{"blog"}));
        List<WeaFormLayout> email =Arrays.asList(new WeaFormLayout("email", SystemEnv.getHtmlLabelName(57426, "关联邮件"), "tags", "Icon-mail-o", new String[]{"email"}));
        List<WeaFormLayout> orderform =Arrays.asList(new WeaFormLayout("orderform", SystemEnv.getHtmlLabelName(57427, "关联订单"), "tags", "Icon-order-o", new String[]{"orderform"}));
        List<WeaFormLayout> quote =Arrays.asList(new WeaFormLayout("quote", SystemEnv.getHtmlLabelName(92656, "关联报价"), "tags", "Icon-order-o", new String[]{"quote"}));
        List<WeaFormLayout> price =Arrays.asList(new WeaFormLayout("price", SystemEnv.getHtmlLabelName(98280, "关联价格"), "tags", "Icon-Price-o", new String[]{"price"}));
        List<WeaFormLayout> goal =Arrays.asList(new WeaFormLayout("goal", SystemEnv.getHtmlLabelName(98281, "关联目标"), "tags", "Icon-Management-by-objectives-o", new String[]{"goal"}));
        List<WeaFormLayout> folder =Arrays.asList(new WeaFormLayout("folder", SystemEnv.getHtmlLabelName(98282, "关联文件夹"), "tags", "Icon-folder", new String[]{"folder"}));
        List<WeaFormLayout> meeting =Arrays.asList(new WeaFormLayout("meeting", SystemEnv.getHtmlLabelName(98283, "关联会议"), "tags", "Icon-Conference-Room", new String[]{"meeting"}));
        List<WeaFormLayout> cowork =Arrays.asList(new WeaFormLayout("cowork", SystemEnv.getHtmlLabelName(98284, "关联协作"), "tags", "Icon-cooperation-o", new String[]{"cowork"}));
        List<WeaFormLayout> odoc =Arrays.asList(new WeaFormLayout("odoc", SystemEnv.getHtmlLabelName(98676, "关联公文"), "tags", "Icon-Official-document-o", new String[]{"odoc"}));
        List<WeaFormLayout> workOrder = Arrays.asList(new WeaFormLayout("workOrder", SystemEnv.getHtmlLabelName(136055,"关联工单"),"tags", "Icon-customerservice2-o", new String[]{"workOrder"}));

        List<WeaFormLayout> upload = Arrays.asList(new WeaFormLayout("upload", SystemEnv.getHtmlLabelName(57428, "附件"), "tags", "Icon-release", new String[]{"upload"}));


        // Same fixed-size Arrays.asList situation as desktop: the upload add must come after the
        // stream collect.
        List<List<WeaFormLayout>> mobileLayout = Arrays.asList(common, my, mainline, task, document, customer, clue, saleChance, contract, production, competitor, contact, marketactivity, workflow, calendar, formdatareport, biaoge, kpiFlow, workreport, blog, email, orderform, quote, workOrder);

        List<String> purchasedModules = modulePurchasedUtil.listPurchasedModules(this.user);
        log.info("purchasedModules:{}", purchasedModules);

        // Identical purchase rule to desktop, applied to the id of the single tab in each group.
        mobileLayout = mobileLayout.stream().filter(layout ->
                modulePurchasedUtil.isPurchasedModule(purchasedModules, getModuleByLayout(layout.get(0).getId()))
        ).collect(Collectors.toList());

        // Appended as its own group, after the purchase filter and before the settings filter.
        mobileLayout.add(upload);

        if (this.isRelateMatter) {
            mobileLayout = this.filterMobileRelateMatterSet(mobileLayout);
        }
        return mobileLayout;
    }

    /**
     * Three outcomes: related matters disallowed gives an empty list (no tabs at all, not even
     * upload); allowed with range type 1 keeps only listed tabs; any other range type returns the
     * input unchanged.
     */
    private List<WeaFormLayout> filterPCRelateMatterSet(List<WeaFormLayout> pcLayouts) {
        boolean allowRelatedMatter = BoolTransUtil.toBool(this.relateMatterSetEntity.getAllowRelatedMatter());
        if (allowRelatedMatter) {
            // The range value is read only for type 1, so for other types it may be absent without
            // effect.
            if (1 == this.relateMatterSetEntity.getRelatedRangeType()) {
                // Entries are split on bare commas with no trimming, so "task,document" keeps the
                // task and document tabs while "task, document" keeps only task, since " document"
                // does not match.
                List<String> relateRangeValueList = Arrays.asList(this.relateMatterSetEntity.getRelateRangeValue().split(","));
                if (pcLayouts != null) {
                    pcLayouts = pcLayouts.stream().filter(layout -> this.isRelateMatterRange(relateRangeValueList, layout.getId())).collect(Collectors.toList());
                }
            }
        }else {
            // A fresh empty list, so the caller ends with a layout row holding no tabs.
            pcLayouts = new ArrayList<>();
        }

        return pcLayouts;
    }

    /**
     * Same three outcomes as the desktop filter, applied to one-tab groups; a group is kept or
     * dropped as a whole.
     */
    private List<List<WeaFormLayout>> filterMobileRelateMatterSet(List<List<WeaFormLayout>> mobileLayout) {
        boolean allowRelatedMatter = BoolTransUtil.toBool(this.relateMatterSetEntity.getAllowRelatedMatter());
        if (allowRelatedMatter) {
            if (1 == this.relateMatterSetEntity.getRelatedRangeType()) {
                List<String> relateRangeValueList = Arrays.asList(this.relateMatterSetEntity.getRelateRangeValue().split(","));
                if (mobileLayout != null) {
                    // The settings list is compared with the tab id, not the module name, so a
                    // listed "biaoge" keeps that tab even though its purchase check used "form".
                    mobileLayout = mobileLayout.stream().filter(layout -> this.isRelateMatterRange(relateRangeValueList, layout.get(0).getId())).collect(Collectors.toList());
                }
            }
        }else {
            // Disallowing related matters removes every group, so setLayout receives an empty
            // outer list.
            mobileLayout = new ArrayList<>();
        }

        return mobileLayout;
    }

    /**
     * 是否是关联事项范围包括的事项
     */
    private boolean isRelateMatterRange(List<String> relateRangeValueList, String module){
        // Exact, case-sensitive string match against the split settings entries.
        return relateRangeValueList.contains(module);
    }


    /**
     *关联事项id 解析为查询可关联的事项的module
     */
    private String getModuleByLayout(String layoutid) {
        // Maps a tab id to the module name used by the purchase check; several tabs can share one
        // module so they stand or fall together.
        String module = "";

        // layoutid must not be null, since a switch on a null String throws NullPointerException;
        // all ids passed in come from the fixed catalogs above.
        switch(layoutid) {
            // Both tag tabs depend on one "tag" module, so buying or lacking it shows or hides
            // both.
            case "common":
            case "my":
                module = "tag";
                break;
            // Both form-related tabs are gated by the "form" module.
            case "formdatareport" :
            case "biaoge":
                module = "form";
                break;
            case "kpiFlow":
                module = "kpi";
                break;
            case "folder":
                module = "document";
                break;
            case "workOrder":
                module = "customerservice";
                break;
            // Any id not listed is used as its own module name, e.g. "document" maps to "document"
            // and "workflow" maps to "workflow".
            default:
                module = layoutid;
                break;
        }

        return module;
    }
}
