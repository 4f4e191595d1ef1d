/*
 * Batch maintenance of node reject settings, stored in table wfp_node_reject. doGetCfg maps form
 * item names to table columns and sets nodeid as the condition column. doGetLayout builds the form
 * from the single-node reject commands, trims it to a fixed item set, refills two select lists and
 * drops the RANGE reject type. doSaveLayout turns the submitted form data into a column-to-value
 * map and lets MaintainNodeRejectSetCmd split the chosen nodes into rows to update and rows to
 * add. It writes both through the base handler and deletes the NODE_REJECT cache entry, reading
 * the table name, field map and condition column from the layout config it is given, which is the
 * kind doGetCfg builds.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.menu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpRejectType;
import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeDataDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeRejectEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.util.transfer.RejectSetUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.nodeset.cmd.reject.GetRejectSetFormCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.reject.GetRejectSettingCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.menu.MaintainNodeRejectSetCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 节点设置-操作菜单设置-退回设置，批量维护实现类
 *
 */
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.NODE_MENU_REJECT_SET, enable = true, desc = "节点设置-操作菜单设置-退回设置，批量维护实现类")
public class WfpBatchMaintainNodeMenuRejectSetImpl extends WfpBatchMaintainBaseHandler {

    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainNodeMenuRejectSetImpl.class);

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private RejectSetUtil rejectSetUtil;

    /**
     * Keys of dbFieldMap are form item names and values are wfp_node_reject columns; doSaveLayout
     * saves only these keys, so rejectSubmitTip, which the layout shows, has no column, while
     * ischangeRemindNode is mapped but not among the layout items.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {

        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        cfg.setConditionColumn("nodeid");

        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_node_reject");

        Map<String, String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("enableCustom", "enable_custom_set");
        dbFieldMap.put("rejectRemind", "reject_remind");
        dbFieldMap.put("ischangeRemindNode", "ischange_remind_node");
        dbFieldMap.put("rejectType", "reject_type");
        dbFieldMap.put("rejectToCreateNode", "reject_to_create_node");
        dbFieldMap.put("rejectSubmitType", "reject_submit_type");
        dbFieldMap.put("submitDefaultMethod", "submit_default_method");
        dbFieldMap.put("enableExcludeUser", "enable_exclude_user");
        dbFieldMap.put("onlyNodeApprover", "only_node_approver");
        dbFieldMap.put("defaultNodeOption", "default_node_option");

        table.setDbFieldMap(dbFieldMap);

        cfg.setTableConfig(table);

        return cfg;
    }

    @Override
    public WeaForm doGetLayout(WfpMaintainBaseParamsEntity requestParams) {

        // The same two fixed ids and the current user go to both commands, so the setting entity
        // loaded here is the one the form command renders into the old form.
        WfpNodeRejectEntity nodeRejectEntity = CommandExecutorUtil.execute(new GetRejectSettingCmd(-1L, -999L, OrgUtil.getCurrentUser()));
        //老得退回form
        WeaForm oldForm = CommandExecutorUtil.execute(new GetRejectSetFormCmd(-1L, -999L, nodeRejectEntity, OrgUtil.getCurrentUser()));
        // Only these item names are kept by the filter below; any other item of the old form is
        // removed before the form is returned.
        String[] itemNames = new String[]{"enableCustom", "rejectRemind", "rejectType", "rejectToCreateNode",
            "rejectSubmitType", "submitDefaultMethod",
            "enableExcludeUser", "onlyNodeApprover", "defaultNodeOption", "rejectSubmitTip"};

        oldForm = maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());

        try {

            // Replaces the option lists of these two selects with the batch variants; any
            // exception, including a missing item, is only logged, so the form is still returned
            // with its previous options.
            oldForm.getItems().get("rejectRemind").setOptions(rejectSetUtil.getRejectRemindOption(true));
            oldForm.getItems().get("defaultNodeOption").setOptions(rejectSetUtil.getDefaultNodeOption(true));
        } catch (Exception e) {
            log.error("获取下拉框error", e);
        }

        //过滤指定退回
        WeaFormItem rejectTypeItem = oldForm.getItems().get("rejectType");
        // Copies into a new list rather than removing while iterating, keeping every option except
        // RANGE in its original order.
        List<WeaFormOption> newOptions = new ArrayList<>();
        for (WeaFormOption option : rejectTypeItem.getOptions()) {
            // Option ids are strings, so the RANGE code is turned into text before it is compared
            // with each option id.
            if ((WfpRejectType.RANGE.getCode() + "").equals(option.getId())) {
                continue;
            }
            newOptions.add(option);
        }
        rejectTypeItem.setOptions(newOptions);

        return oldForm;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        WeaUser user = layoutDataEntity.getUser();
        // onlyNodeApprover arrives as a list and is stored as a flag: a non-empty list such as
        // ["1"] becomes 1 and an empty list becomes 0. This runs before the column loop so that
        // the flag, not the list, goes into the map.
        if (null != layoutDataEntity.getFormDatas().get("onlyNodeApprover")) {
            List<String> onlyNodeApprover = (List<String>) layoutDataEntity.getFormDatas().get("onlyNodeApprover");
            layoutDataEntity.getFormDatas().put("onlyNodeApprover", onlyNodeApprover.size() > 0 ? 1 : 0);

        }

        WfpMaintainTableConfigEntity tableConfig = layoutConfig.getTableConfig();

        String tableName = tableConfig.getTableName();
        Map<String, String> dbFieldMap = tableConfig.getDbFieldMap();
        //解析参数
        if (user == null || tableName == null || dbFieldMap == null) {
            // A missing user, table name or field map aborts the save before anything is written.
            throw new Exception("===xyz批量维护doSaveNodeLayout====参数异常"
                + ",layoutDataEntity:" + layoutDataEntity + "===layoutConfig:" + layoutConfig);
        }
        //获取前台传递列表的节点信息
        List<WfpMaintainNodeDataDTO> nodeList = layoutDataEntity.getNodeList();
        // An empty node selection also aborts before any command runs or any row is written.
        if (nodeList.size() == 0) {
            throw new Exception("===xyz批量维护doSaveNodeLayout====获取节点信息为空"
                + ",layoutDataEntity:" + layoutDataEntity + "===layoutConfig:" + layoutConfig);
        }
        //获取关联字段 批量维护中用于判断该节点是否已关联保存过退回设置
        String conditionColumn = layoutConfig.getConditionColumn();
        // Falls back to nodeid when the config gives no condition column.
        if (conditionColumn == null) {
            //默认nodeid
            conditionColumn = "nodeid";
        }
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        // Builds the column-to-value map from mapped items only; null or absent items are left
        // out, and booleans become 1 or 0, e.g. enableCustom=true gives enable_custom_set=1.
        for (String itemName : dbFieldMap.keySet()) {
            String column = dbFieldMap.get(itemName);
            // form数据
            Object value = formDatas.get(itemName);
            if (value == null) {
                log.info("===xyz批量维护doSaveNodeLayout====tableName:" + tableName + "=====column" + column + "字段值获取为空，已跳过");
                continue;
            }
            if (value instanceof Boolean) {
                value = ((boolean) value) ? 1 : 0;
            }
            result.put(column, value);
        }

        // key:addList 新增数据   updateList 更新数据
        Map<String, Object> batchDataResult = CommandExecutorUtil.execute(new MaintainNodeRejectSetCmd(layoutDataEntity, nodeList, conditionColumn, result, user));
        List<Long> updateList = (List<Long>) batchDataResult.get("updateList");
        List<LinkedHashMap<String, Object>> addList = (List<LinkedHashMap<String, Object>>) batchDataResult.get("addList");
        // 批量更新数据
        if (updateList.size() > 0) {
            // Every node in updateList gets the same column values from the result map.
            super.doBatchUpdate("wfp_node_reject", result, conditionColumn, updateList, user, null);
        }
        // 批量添加数据
        if (addList.size() > 0) {
            // A failed insert is logged and rethrown after the cache is cleared, so no success is
            // returned.
            try {
                super.doBatchInsert("wfp_node_reject", addList, layoutDataEntity);
            } catch (Exception e) {
                log.error("Exception", e);
                // The update above may already have been written when the insert fails, so the
                // cache entry is still cleared before the exception is rethrown.
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT");
                throw e;
            }
        }

        // Clearing the entry only after both writes means the cache never holds values from before
        // this save.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "NODE_REJECT");
        Map<String, Object> response = new HashMap<>();
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        return response;
    }

}
