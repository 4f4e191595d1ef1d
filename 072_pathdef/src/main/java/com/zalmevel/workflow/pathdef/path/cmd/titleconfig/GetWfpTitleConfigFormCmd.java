/*
 * Builds the title-settings form for one workflow, seeded from its stored title configuration. The
 * configuration is read from the module cache under "WORKFLOW_TITLE" keyed by the workflow id. On
 * a miss it is loaded from the DAO for the user's tenant, replaced by a default entity when no row
 * exists, and cached. The form pairs five switches with five custom editors in one group. The
 * switch values come from the entity, each pair sits in its own layout row, and the result passes
 * through the layout filter for the title-setting card.
 */
package com.zalmevel.workflow.pathdef.path.cmd.titleconfig;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFiterUtil;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.TitleConfigDao;
import com.zalmevel.workflow.pathdef.path.util.TransCreateTitleFormatRecordUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @func 通过流程id获取流程标题配置form
 */
public class GetWfpTitleConfigFormCmd extends AbstractCommonCommand<WeaForm> {

    /**
     * Keys both the cache entry and the DAO lookup; only a positive id triggers title-format
     * initialisation.
     */
    private long workflowId;

    @Autowired
    TitleConfigDao titleConfigDao;
    @Autowired
    BaseCache baseCache;
    @Autowired
    TransCreateTitleFormatRecordUtil transCreateTitleFormatRecordUtil;
    
    /**
     * Leaves workflowId at 0 and does not set user, yet execute reads user on a cache miss.
     */
    public GetWfpTitleConfigFormCmd(){
    }

    public GetWfpTitleConfigFormCmd(long workflowId,WeaUser user){
        this.workflowId = workflowId;
        this.user = user;
    }

    /**
     * No business log context is supplied for this read-only command.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Autowired
	private LayoutFiterUtil layoutFiterUtil;
    @Override
    public WeaForm execute(CommandContext commandContext) {

        WfpTitleConfigEntity titleConfigInfo;
        // The cache key is the id as a string, e.g. workflowId 1001 gives "1001" under module key
        // and region "WORKFLOW_TITLE".
        if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TITLE", DataTransUtil.null2String(this.workflowId))){
            Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TITLE", DataTransUtil.null2String(this.workflowId)) ;
            // The cast relies on this key only ever holding a WfpTitleConfigEntity, as the miss
            // branch below stores.
            titleConfigInfo = (WfpTitleConfigEntity)obj;
        }else {
            String currentTenantKey = user.getTenantKey();
            titleConfigInfo = titleConfigDao.selectByWorkflowId(this.workflowId,currentTenantKey);
            // With no row, a default entity carries just the workflow id and customFlowTitle 0;
            // other fields keep the entity's own defaults.
            if(titleConfigInfo == null){
                titleConfigInfo = new WfpTitleConfigEntity();
                titleConfigInfo.setWorkflowId(this.workflowId);
                titleConfigInfo.setCustomFlowTitle(0);
            }
            // The default entity is cached as well, so later calls for a workflow without a row
            // hit the cache instead of the DAO. The entry is registered with the table name for
            // "WORKFLOW_TITLE".
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),"WORKFLOW_TITLE", DataTransUtil.null2String(this.workflowId),titleConfigInfo, WfpCacheKey.getTableName("WORKFLOW_TITLE"));
        }
        // Runs on both cache hit and miss, but is skipped for ids of 0 or below.
        if(this.workflowId > 0){
            transCreateTitleFormatRecordUtil.initTitltFormatData(this.workflowId,user);
        }
        WeaForm weaForm = new WeaForm();

        // These item keys are referenced again by the data map and the layout arrays below, so
        // renaming one means changing it in all three places.
        Map<String, WeaFormItem> items = weaForm.getItems();
        WeaFormItem allowSubmitNameItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("allowSubmitName",allowSubmitNameItem);
        WeaFormItem newtitleSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("newtitleSet",newtitleSetItem);
        WeaFormItem titleSetItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("titleSet",titleSetItem);
        WeaFormItem subtitleTypeItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("subtitleType",subtitleTypeItem);
        WeaFormItem listTitleSetItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("listTitleSetItem",listTitleSetItem);
        WeaFormItem newtitleSetItem4List = new WeaFormItem(WeaFormItemType.CUSTOM);
        // The switch is keyed "listTitleSetItem" while its custom editor is "listTitleSet"; the
        // data and layout code use these exact keys.
        items.put("listTitleSet",newtitleSetItem4List);
        // pc端流程标题
        WeaFormItem customFlowTitleItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("customFlowTitle",customFlowTitleItem);
        WeaFormItem customFlowTitleSet = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("customFlowTitleSet",customFlowTitleSet);
        // 浏览器窗口标题自定义
        WeaFormItem customPageTitleItem = new WeaFormItem(WeaFormItemType.SWITCH);
        items.put("customPageTitle", customPageTitleItem);
        WeaFormItem pageTitleItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("pageTitle", pageTitleItem);

        // Every layout below names this "gtitle" group.
        WeaFormGroup weaFormGroup = new WeaFormGroup("gtitle", SystemEnv.getHtmlLabelName(59187L,"标题设置"));
        weaForm.getGroups().add(weaFormGroup);

        Map<String, Object> weaFormData = weaForm.getData();
        // Only the five switches get values, converted from the entity's flags by
        // BoolTransUtil.toBool; the CUSTOM items get no data here. For a default entity,
        // customFlowTitle is 0 from above.
        weaFormData.put("allowSubmitName", BoolTransUtil.toBool(titleConfigInfo.getAllowSubmitName()));
        weaFormData.put("subtitleType", BoolTransUtil.toBool(titleConfigInfo.getSubmitTitleType()));
        weaFormData.put("listTitleSetItem", BoolTransUtil.toBool(titleConfigInfo.getListType()));
        weaFormData.put("customFlowTitle", BoolTransUtil.toBool(titleConfigInfo.getCustomFlowTitle()));
        weaFormData.put("customPageTitle", BoolTransUtil.toBool(titleConfigInfo.getCustomPageTitle()));

        // Each list is one layout row holding one layout, which pairs a switch key with its custom
        // editor key.
        List<WeaFormLayout> layouts0 = new ArrayList<>();
        WeaFormLayout allowSubmitName = new WeaFormLayout("createTitle", SystemEnv.getHtmlLabelName(59190L,"新建审批时生成默认标题"), "gtitle",new String[]{"allowSubmitName","newtitleSet"});
        layouts0.add(allowSubmitName);

        List<WeaFormLayout> layouts1 = new ArrayList<>();
        WeaFormLayout subtitleType = new WeaFormLayout("submitTitle",SystemEnv.getHtmlLabelName(59191L,"保存/提交审批后生成标题"), "gtitle",new String[]{"subtitleType","titleSet"});
        layouts1.add(subtitleType);
        subtitleType.setHelpTip(SystemEnv.getHtmlLabelName(73277L,"启用后，保存/提交流程后的审批标题按照配置显示内容，前台无法编辑"));

        List<WeaFormLayout> layouts3 = new ArrayList<>();
        WeaFormLayout listType = new WeaFormLayout("listCustomTitle",SystemEnv.getHtmlLabelName(85282L,"列表显示标题自定义设置"), "gtitle", new String[]{"listTitleSetItem","listTitleSet"});
        listType.setHelpTip(SystemEnv.getHtmlLabelName(257371L,"关闭则读取列表显示标题默认设置，设置入口：【应用设置-基础设置-标题设置-列表显示标题默认设置】"));
        layouts3.add(listType);

        List<WeaFormLayout> layouts4 = new ArrayList<>();
        WeaFormLayout flowPageTitleLayout = new WeaFormLayout("flowPageTitle",SystemEnv.getHtmlLabelName(139160L,"PC端审批详情顶部标题自定义设置"), "gtitle", new String[]{"customFlowTitle","customFlowTitleSet"});
        flowPageTitleLayout.setHelpTip(SystemEnv.getHtmlLabelName(257372L,"关闭则读取PC端流程详情顶部标题默认设置，设置入口：【应用设置-基础设置-标题设置-PC端流程详情顶部标题默认设置】"));
        layouts4.add(flowPageTitleLayout);

        List<WeaFormLayout> layouList = new ArrayList<>();
        WeaFormLayout pageTitleLayout = new WeaFormLayout("pageTitleLayout",SystemEnv.getHtmlLabelName(177687L,"浏览器窗口标题自定义设置"), "gtitle",new String[]{"customPageTitle", "pageTitle"});
        pageTitleLayout.setHelpTip(SystemEnv.getHtmlLabelName(257373L,"关闭则读取浏览器窗口标题默认设置，设置入口：【应用设置-基础设置-标题设置-浏览器窗口标题默认设置】"));
        layouList.add(pageTitleLayout);

        // Rows are added in this order: create title, submit title, list title, PC detail title,
        // browser window title.
        weaForm.getLayout().add(layouts0);
        weaForm.getLayout().add(layouts1);
        weaForm.getLayout().add(layouts3);
        weaForm.getLayout().add(layouts4);
        weaForm.getLayout().add(layouList);
        // The caller receives whatever the filter returns for the current module type and the
        // FUNSET_TITLESET card, not necessarily the form exactly as built.
        return layoutFiterUtil.fiterExcuter(ModuleUtil.getModuleType(),FormCardEnum.FUNSET_TITLESET,weaForm);


    }
}
