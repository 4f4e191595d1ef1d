/*
 * Lets the default approval opinion of the approve menu be edited for many nodes at once.
 * doGetLayout builds a small form by hand: one custom defaultSign item, plus a multilingual
 * descriptor that carries a newly generated target id. doGetCfg maps defaultSign onto the
 * default_sign column of wfp_node_menu, with rows matched by nodeid. On save, the base handler
 * writes that column. The handler then copies the multilingual texts stored under the submitted
 * target id onto the approve-menu rows of every node the save touched, and clears the NODE_MENU
 * cache.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 需求描述:默认审批意见支持在批量维护使用
 *
 * 实现方案:
 *  默认审批意见是自定义UI
 *  doGetLayout 自定义构造
 *  doSaveLayout 自定义保存
 * **/

@WfpBatchMaintainImpl(
        moduleType = ModuleType.WORKFLOW,
        card = WfpBatchMaintainCardEnum.NODE_MENU_AGREE_SET,
        enable = true,
        desc = "节点设置-操作菜单设置-批准设置，批量维护实现类")
public class WfpBatchMaintainNodeMenuAgreeSetImpl extends WfpBatchMaintainBaseHandler {
    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainNodeMenuAgreeSetImpl.class);
    @Autowired
    private BaseCache baseCache;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    private NodeMenuDao nodeMenuDao;

    /**
     * Only one field is mapped, defaultSign to default_sign. Any other key in the submitted form
     * data has no column in this table config.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("nodeid");

        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_node_menu");
        Map<String,String> dbFieldMap = new HashMap<String,String>();
        dbFieldMap.put("defaultSign","default_sign");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);

        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // 实现一个默认审批意见
        WeaForm weaForm = new WeaForm();
        Map<String, WeaFormItem> items = weaForm.getItems();
        // The CUSTOM item type has no built-in input; the class notes describe this item's UI as
        // custom-built.
        WeaFormItem defaultSignItem = new WeaFormItem(WeaFormItemType.CUSTOM);
        items.put("defaultSign", defaultSignItem);

        Map<String, Object> data = weaForm.getData();
        // UI 渲染需要的数据 给默认数据
        data.put("defaultSign", "");
        // Each layout request draws a new id from IdGenerator as the multilingual target id.
        // doSaveLayout later reads targetId from the submitted defaultSignMultilang map to find
        // the texts to copy.
        data.put("defaultSignMultilang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign, IdGenerator.generate() + ""));

        List<List<WeaFormLayout>> layout = weaForm.getLayout();
        List<WeaFormLayout> defaultSignLayouts =new ArrayList<>();

        // 默认审批意见
        WeaFormLayout defaultSignLayout = new WeaFormLayout("0", SystemEnv.getHtmlLabelName(58116L, "默认审批意见"), new String[]{"defaultSign"});
        defaultSignLayouts.add(defaultSignLayout);

        layout.add(defaultSignLayouts);

        return weaForm;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity,
                                            WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // 保存
        Map<String, Object> resultMap = super.doSaveLayout(layoutDataEntity, layoutConfig);

        // 默认审批意见保存之后同步多语言信息
        List<Long> allNodeIds = (List<Long>)resultMap.get("allNodeIds");

        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();

        // The sync runs only when at least one node was saved and the client sent the multilingual
        // descriptor. Otherwise default_sign is still written, but no translations are copied.
        if(allNodeIds.size()>0 && formDatas.containsKey("defaultSignMultilang")){

            // 获取 user
            WeaUser user = layoutDataEntity.getUser();

            // Translations are attached to wfp_node_menu rows, not to nodes. So the node ids are
            // turned into the ids of their AGREE-type menu rows within the user's tenant; for
            // example, nodes 11 and 12 become the ids of their two approve-menu rows.
            List<Long> allMenuIds = nodeMenuDao.getNodeMenuInfoByNodeIdListAndMenuType(allNodeIds, WfpMenuType.AGREE.getType(), user.getTenantKey()).stream().map(WfpNodeMenuEntity::getId).collect(Collectors.toList());

            Map<String, Object> defaultSignMultilang = (Map<String, Object>)formDatas.get("defaultSignMultilang");
            // targetId is the generated id that doGetLayout placed in defaultSignMultilang,
            // converted through DataTransUtil.getLongValue.
            long targetId = DataTransUtil.getLongValue(defaultSignMultilang.get("targetId"));

            log.info("doSaveLayout ---allNodeIds:{},allMenuIds:{},targetId:{},user:{}",allNodeIds,allMenuIds,targetId,user.getUserId());

            // Copies the default_sign texts stored under targetId onto each of the collected menu
            // ids.
            wfpMultiLangUtil.syncMultilangData(WfpMultiLangTableFieldConfEnum.wfp_node_menu_default_sign, targetId, allMenuIds, user);
        }

        // The cache is cleared whether or not the translation sync ran, since default_sign itself
        // may have changed.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_MENU");

        // The response is fixed at result true with the localised "save succeeded" message; errors
        // propagate as exceptions instead.
        Map<String, Object> response = new HashMap<>();
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));

        return response;
    }
}
