/*
 * Writes one batch-maintenance card's settings to the card's configured table across many
 * workflows or nodes, and logs the change. doSaveLayout picks the path or node branch from the
 * type of the tab that owns the card. Each branch maps form items to columns through the table
 * config, then splits the targets into two groups. Targets that already have rows get one shared
 * column map as an update; targets without rows get new rows built one by one and inserted
 * together. Inserts pass through card hooks before wfGlobalUtil.batchInsert, and updates reach the
 * DAO in chunks. Subclasses supply each card's config and layout.
 */
package com.zalmevel.workflow.engine.maintain.handler;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeDataDTO;
import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeMenuDataDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTabEnum;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainTypeEnum;
import com.zalmevel.workflow.engine.maintain.dao.BatchMaintainDao;
import com.zalmevel.workflow.engine.maintain.dto.WfpMaintainLayoutDataDTO;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainHookParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.services.BatchMaintainUtilService;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.WfGlobalUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class WfpBatchMaintainBaseHandler {

    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainBaseHandler.class);

    /**
     * Used as the target id, as a string, of every log entry doWriteLog writes, rather than the id
     * of any one changed record.
     */
    public static final long TARGET_ID = 123456789L;

    private BatchMaintainDao batchMaintainDao;

    private WfpBatchMaintainUtil batchMaintainUtil;

    private BatchMaintainUtilService batchMaintainUtilService;

    private WfpEngineNodeUtil wfpEngineNodeUtil;

    private WfGlobalUtil wfGlobalUtil;

    private FormRelateUtil formRelateUtil;

    private WorkflowNewVersionUtil workflowNewVersionUtil;

    @Autowired
    public final void setMaintainDao(BatchMaintainDao batchMaintainDao) {
        this.batchMaintainDao = batchMaintainDao;
    }

    @Autowired
    public final void setMaintainUtil(WfpBatchMaintainUtil batchMaintainUtil) {
        this.batchMaintainUtil = batchMaintainUtil;
    }

    @Autowired
    public final void setMaintainUtil(BatchMaintainUtilService batchMaintainUtilService) {
        this.batchMaintainUtilService = batchMaintainUtilService;
    }

    @Autowired
    public void setFormRelateUtil(FormRelateUtil formRelateUtil) {
        this.formRelateUtil = formRelateUtil;
    }

    @Autowired
    public void setWorkflowNewVersionUtil(WorkflowNewVersionUtil workflowNewVersionUtil) {
        this.workflowNewVersionUtil = workflowNewVersionUtil;
    }

    @Autowired
    public final void setNodeUtil(WfpEngineNodeUtil wfpEngineNodeUtil) {
        this.wfpEngineNodeUtil = wfpEngineNodeUtil;
    }

    @Autowired
    public final void setWfGlobalUtil(WfGlobalUtil wfGlobalUtil) {
        this.wfGlobalUtil = wfGlobalUtil;
    }


    /**
     * 获取配置信息
     */
    public abstract WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity metaData);

    /**
     * Returns the layout for the card described by metaData; each subclass chooses the returned
     * type.
     */
    public abstract Object doGetLayout(WfpMaintainBaseParamsEntity metaData);

    /**
     * Routes by the type of the tab that owns the card. PATH and NODE cards are saved here, and
     * any other type, such as OPERATOR, gets an empty map with nothing written. The keys of the
     * returned map differ per branch: node saves return primary keys and node ids, while path
     * saves return a status, a message and the workflow ids.
     */
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        WfpBatchMaintainCardEnum cardEnum = WfpBatchMaintainCardEnum.getCard(layoutDataEntity.getCardCode());
        WfpBatchMaintainTypeEnum belongType = cardEnum.getBelongTab().getBelongType();

        switch (belongType) {
            case PATH:
                return doSavePathLayout(layoutDataEntity, layoutConfig);
            case NODE:
                return doSaveNodeLayout(layoutDataEntity, layoutConfig);
            default:
                return new HashMap<>();
        }
    }

    /**
     * 是否走通用启用逻辑
     */
    public boolean needEnable(){
        return true;
    }


    /**
     * 节点类维护保存
     */
    private Map<String, Object> doSaveNodeLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {

        WeaUser user = layoutDataEntity.getUser();

        WfpMaintainTableConfigEntity tableConfig = layoutConfig.getTableConfig();

        String tableName = tableConfig.getTableName();

        Map<String, String> dbFieldMap = tableConfig.getDbFieldMap();

        // Fails before any query when the user, the table name or the column map is missing.
        if (user == null || tableName == null || dbFieldMap == null) {
            throw new Exception("===dev批量维护doSaveNodeLayout====参数异常,layoutDataEntity:" + layoutDataEntity
                    + "===layoutConfig:" + layoutConfig);
        }

        List<WfpMaintainNodeDataDTO> nodeList = layoutDataEntity.getNodeList();

        // An empty node list is treated as an error rather than as a no-op.
        if (nodeList.size() == 0) {
            throw new Exception("===dev批量维护doSaveNodeLayout====获取节点信息为空,layoutDataEntity:" + layoutDataEntity
                    + "===layoutConfig:" + layoutConfig);
        }

        //条件字段名
        String conditionColumn = layoutConfig.getConditionColumn();
        // Rows are matched on nodeid unless the config names another column; the values compared
        // against it are node ids either way.
        if (conditionColumn == null) {
            conditionColumn = "nodeid";
        }

        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();

        // One column-to-value map is shared by every updated row and copied into every new row, in
        // dbFieldMap's iteration order. Items the form did not send are left out, so an update
        // leaves those columns as they were.
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (String itemName : dbFieldMap.keySet()) {
            String column = dbFieldMap.get(itemName);
            Object value = formDatas.get(itemName);
            if (value == null) {
                log.info("===dev批量维护doSaveNodeLayout====tableName:" + tableName + "=====column"  + column + "字段值获取为空，已跳过");
                continue;
            }
            // Boolean items are stored as 1 or 0; for example, a switch sent as true becomes 1.
            if (value instanceof Boolean) {
                value =Boolean.TRUE.equals(value) ? 1 : 0;
            }
            result.put(column, value);
        }

        List<Long> updateList = new ArrayList<>();
        List<LinkedHashMap<String, Object>> addList = new ArrayList<>();

        List<Long> allPrimaryKeys = new ArrayList<>();
        List<Long> allNodeIds = new ArrayList<>();


        String otherCondition = null;
        WfpBatchMaintainCardEnum card = WfpBatchMaintainCardEnum.getCard(layoutDataEntity.getCardCode());
        WfpMenuType menuType = null;
        // For the node menu table, rows are further limited to one menu type. For NODE_MENU_ENABLE
        // the type comes from the form's menutype value, otherwise from the card itself. The
        // resulting condition is passed to both the existence query and the update.
        if ("wfp_node_menu".equals(tableName)) {
            menuType = card == WfpBatchMaintainCardEnum.NODE_MENU_ENABLE ? WfpMenuType.getMenuType(DataTransUtil.null2String(result.get("menutype"))) : card.getMenuType();
            otherCondition = "menutype ='" + menuType.getType() + "'";

            // Puts useable = 1 into the shared map, so both updated and new menu rows get it when
            // the node util allows it for this type.
            if (wfpEngineNodeUtil.canSetMenuUseable(menuType)) {
                result.put("useable", 1);
            }
        }

        //区分更新和添加的数据
        for (WfpMaintainNodeDataDTO nodeDataDTO : nodeList) {
            long workflowId = nodeDataDTO.getWorkflowId();
            for (Long nodeId : nodeDataDTO.getNodeIds()) {
                // Each node id is looked up on its own. A node with any matching row goes to the
                // update list; its node id, not its row ids, becomes the update condition.
                // Otherwise a new row is built for it. For example, nodes 11 and 12 where only 11
                // has a row give updateList [11] and one insert row for 12.
                List<Long> ids = batchMaintainDao.selectPrimaryKeys(tableName, conditionColumn, nodeId,
                        user.getTenantKey(), otherCondition);

                if (ids.size() > 0) {
                    updateList.add(nodeId);
                    allPrimaryKeys.addAll(ids);
                    allNodeIds.add(nodeId);
                } else {
                    // Copies the shared map so the per-row extras below stay out of it and out of
                    // other rows.
                    LinkedHashMap<String, Object> line = new LinkedHashMap<>();
                    line.putAll(result);

                    // 针对菜单特殊处理
                    if ("wfp_node_menu".equals(tableName)) {
                        WfpMaintainNodeMenuDataDTO wfpMaintainNodeMenuDataDTO = wfpEngineNodeUtil.addMenuForMaintain(nodeId, menuType);
                        // A node the menu util refuses is dropped entirely: it is neither inserted
                        // nor reported in allNodeIds or allPrimaryKeys.
                        if (!wfpMaintainNodeMenuDataDTO.isAllowAdd()) { //不允许添加该菜单的节点跳过
                            continue;
                        }
                        line.put("menutype", menuType.getType());
                        line.put("istop", wfpMaintainNodeMenuDataDTO.getColumnData().get("istop"));
                        line.put("orderid", wfpMaintainNodeMenuDataDTO.getColumnData().get("orderid"));
                    }

                    // Defaults are filled in before workflowid and nodeid are set, so those two
                    // always take the DTO's values. The id read just after is whatever the row
                    // holds once the defaults are generated.
                    batchMaintainUtil.generateDefaultValue(line, user);

                    line.put("workflowid", workflowId);
                    line.put("nodeid", nodeId);
                    allPrimaryKeys.add(DataTransUtil.getLongValue(line.get("id")));
                    addList.add(line);

                    allNodeIds.add(nodeId);
                }
            }
        }

        //若有更新的数据，批量更新
        if (updateList.size() > 0) {
            // Updates run before inserts. doBatchUpdate adds update_time to result and may drop
            // tenant_key from it, which does not reach the insert rows because each was copied
            // earlier.
            doBatchUpdate(tableName, result, conditionColumn, updateList, user, otherCondition);
        }

        //若有新增的数据，批量添加
        if (addList.size() > 0) {
            doBatchInsert(tableName, addList, layoutDataEntity);
        }

        // Callers get every touched primary key and node id, for updated and inserted rows alike.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("allPrimaryKeys", allPrimaryKeys);
        resultMap.put("allNodeIds", allNodeIds);
        return resultMap;
    }

    /**
     * 批量维护保存 路径类型
     */
    private Map<String, Object> doSavePathLayout(WfpMaintainLayoutDataEntity layoutDataEntity,
                                                 WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        WeaUser user = layoutDataEntity.getUser();

        //数据表配置信息
        WfpMaintainTableConfigEntity tableConfig = layoutConfig.getTableConfig();

        String tableName = tableConfig.getTableName();

        Map<String, String> dbFieldMap = tableConfig.getDbFieldMap();

        if (user == null || tableName == null || dbFieldMap == null) {
            throw new Exception("===dev批量维护doSavePathLayout====参数异常,layoutDataEntity:" + layoutDataEntity
                    + "===layoutConfig:" + layoutConfig);
        }

        // Target workflows are resolved for the session user from OrgUtil, not for the entity's
        // user; the ids filterNoWeaForm reports are then removed.
        List<Long> workflowIds = batchMaintainUtilService.getWorkflowIds(layoutDataEntity, OrgUtil.getCurrentUser());
        workflowIds = filterNoWeaForm(workflowIds, layoutDataEntity);


        //条件字段名
        String conditionColumn = layoutConfig.getConditionColumn();
        if (conditionColumn == null) {
            // Path rows are matched on workflowid by default.
            conditionColumn = "workflowid";
        }

        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();

        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (String itemName : dbFieldMap.keySet()) {
            String column = dbFieldMap.get(itemName);
            Object value = formDatas.get(itemName);
            if (value == null) {
                log.info("===dev批量维护doSavePathLayout====tableName:" + tableName + "=====column"  + column + "字段值获取为空，已跳过");
                continue;
            }
            if (value instanceof Boolean) {
                value =Boolean.TRUE.equals(value) ? 1 : 0;
            }
            result.put(column, value);
        }

        // With checkAddOrUpdate set, each workflow is counted and either updated or given a new
        // row. Without it only updates run, against the config's conditionValueList if set and
        // otherwise the filtered workflow ids, so no missing rows are created.
        boolean checkAddOrUpdate = layoutConfig.isCheckAddOrUpdate();
        if (checkAddOrUpdate) {
            List<Long> updateList = new ArrayList<>();
            List<LinkedHashMap<String, Object>> addList = new ArrayList<>();

            //区分更新和添加的数据
            for (Long workflowId : workflowIds) {
                // Counts rows with no extra condition; any count above zero means the workflow is
                // updated.
                int count = batchMaintainDao.selectCountByValue(tableName, conditionColumn,
                        workflowId, user.getTenantKey(), null);

                if (count > 0) {
                    updateList.add(workflowId);
                } else {
                    LinkedHashMap<String, Object> line = new LinkedHashMap<>();
                    line.putAll(result);

                    // Unlike node rows, no nodeid is set and the generated id is not collected.
                    batchMaintainUtil.generateDefaultValue(line, user);

                    line.put("workflowid", workflowId);
                    addList.add(line);
                }
            }

            //若有更新的数据，批量更新
            if (updateList.size() > 0) {
                doBatchUpdate(tableName, result, conditionColumn, updateList, user, null);
            }

            //若有新增的数据，批量添加
            if (addList.size() > 0) {
                doBatchInsert(tableName, addList, layoutDataEntity);
            }
        } else {
            List<Long> conditionValueList = layoutConfig.getConditionValueList();
            conditionValueList = conditionValueList == null ? workflowIds : conditionValueList;
            doBatchUpdate(tableName, result, conditionColumn, conditionValueList, user, null);
        }
        // Success is reported whenever no exception was thrown; workflowIds is the list after
        // filtering.
        Map<String, Object> response = new HashMap<>();
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537, "保存成功！"));
        response.put("workflowIds", workflowIds);
        return response;
    }

    /**
     * Removes from workflowIds, in place, the ids batchMaintainUtil reports for this card and
     * user, and returns the same list. With containHistory each such id is first expanded to all
     * its versions. For example, excluded id 7 with versions 7 and 9 removes both from the
     * targets.
     */
    private List<Long> filterNoWeaForm(List<Long> workflowIds,
                                       WfpMaintainLayoutDataEntity layoutDataEntity) {
        WfpBatchMaintainCardEnum cardEnum = WfpBatchMaintainCardEnum.getCard(layoutDataEntity.getCardCode());
        WeaUser user = layoutDataEntity.getUser();
        List<Long> noWeaFormWfIds = batchMaintainUtil.filterNoWeaFormWfIds(cardEnum, user);
        if (noWeaFormWfIds.size() > 0) {
            List<Long> allNoIds = new ArrayList<>();
            //包含历史版本时获取所有版本流程id
            if (layoutDataEntity.getContainHistory()) {
                for (Long id : noWeaFormWfIds) {
                    List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(id, user);
                    allNoIds.addAll(allVersionWfId);
                }
            } else {
                allNoIds = noWeaFormWfIds;
            }
            if (allNoIds.size() > 0) {
                log.info("dev==WfpBatchMaintainBaseHandler.filterNoWeaForm过滤非业务表单allNoIds：" + allNoIds + "==cardEnum:" + cardEnum + "==userid:" + user.getUserId());
                workflowIds.removeAll(allNoIds);
            }
        }
        return workflowIds;
    }

    /**
     * Writes one ADD log entry that sums up a batch maintenance. Its values keep insertion order:
     * the maintenance mode (only for the listed cards), then the adjusted range, then the adjusted
     * items. Cards whose type is not PATH, NODE or OPERATOR produce no log.
     */
    public void doWriteLog(WfpMaintainLayoutDataDTO layoutDataDTO, WeaUser user) throws Exception {
        WfpBatchMaintainCardEnum cardEnum = WfpBatchMaintainCardEnum.getCard(layoutDataDTO.getCardCode());
        WfpBatchMaintainTabEnum belongTab = cardEnum.getBelongTab();
        WfpBatchMaintainTypeEnum belongType = belongTab.getBelongType();

        Map<String, String> logValues = new LinkedHashMap<>();

        String rangeLogStr = DataTransUtil.null2String(layoutDataDTO.getRangeLogStr());
        String itemLogStr = DataTransUtil.null2String(layoutDataDTO.getItemLogStr());

        if (cardEnum == WfpBatchMaintainCardEnum.PATH_BASE_AUTH_SET
                || cardEnum == WfpBatchMaintainCardEnum.PATH_BASE_SHAR_SET
                || cardEnum == WfpBatchMaintainCardEnum.PATH_BASE_REMIND_SET
                || cardEnum == WfpBatchMaintainCardEnum.PATH_FUNCTION_AUTO_APPROVE_SET
                || cardEnum == WfpBatchMaintainCardEnum.OPERATOR_START_SET
                || cardEnum == WfpBatchMaintainCardEnum.OPERATOR_APPROVE_SET
                || cardEnum == WfpBatchMaintainCardEnum.OPERATOR_VOTE_SET
                || cardEnum == WfpBatchMaintainCardEnum.OPERATOR_ARCHIVE_SET
                || cardEnum == WfpBatchMaintainCardEnum.PATH_ADVANCE_SUPERVISE_SET) {
            String coverStr = "";
            // A coverType of 1 means overwrite; any other value is logged as append.
            if (layoutDataDTO.getCoverType() == 1) {
                coverStr = SystemEnv.getHtmlLabelName(90408, "覆盖");
            } else {
                coverStr = SystemEnv.getHtmlLabelName(90409, "追加");
            }
            logValues.put(SystemEnv.getHtmlLabelName(104763, "设置项维护方式"), coverStr);
        }

        WfpLogSmallType logSmallType = null;
        switch (belongType) {
            case PATH:
                logSmallType = WfpLogSmallType.BATCH_MAINTAIN_PATH;
                logValues.put(SystemEnv.getHtmlLabelName(102546, "调整审批流"), rangeLogStr);
                break;
            case NODE:
                logSmallType = WfpLogSmallType.BATCH_MAINTAIN_NODE;
                logValues.put(SystemEnv.getHtmlLabelName(115453, "调整审批流节点"), rangeLogStr);
                break;
            case OPERATOR:
                logSmallType = WfpLogSmallType.BATCH_MAINTAIN_OPER;
                logValues.put(SystemEnv.getHtmlLabelName(116312, "调整操作者"), rangeLogStr);
                break;
            default:
                break;
        }
        // Stops before building the entry when the type maps to no small type.
        if (logSmallType == null) {
            return;
        }
        logValues.put(SystemEnv.getHtmlLabelName(102547, "调整设置项"), itemLogStr);

        //统一按新建进行记录
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(logSmallType);
        logEntity.setTargetId(TARGET_ID + "");
        // The target name is the tab label and the card label joined by '-', and it also serves as
        // the operation description.
        String targetName = SystemEnv.getHtmlLabelName(belongTab.getLabelId(),belongTab.getDesc())
                +"-"+ SystemEnv.getHtmlLabelName(cardEnum.getLabelId(),cardEnum.getDesc());

        logEntity.setTargetName(targetName);
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setOperatedesc(targetName);
        logEntity.setNewValues(logValues);

        WfpLogCommonUtil.writeLog(logEntity);
    }

    /**
     * Lets each hook found for the card rewrite the rows in turn, each hook receiving the previous
     * hook's output, then inserts them in one call. With a null layoutDataEntity the hooks are
     * skipped.
     */
    public boolean doBatchInsert(String tableName, List<LinkedHashMap<String, Object>> addList,
                                  WfpMaintainLayoutDataEntity layoutDataEntity) throws Exception {

        if (layoutDataEntity != null) {
            List<WfpBatchMaintainHookHandler> hooks = batchMaintainUtil.getHooks(WfpBatchMaintainCardEnum.getCard(layoutDataEntity.getCardCode()), layoutDataEntity.getUser());
            if (hooks != null) {
                for (WfpBatchMaintainHookHandler hook : hooks) {
                    WfpMaintainHookParamsEntity hookParamsEntity = new WfpMaintainHookParamsEntity();
                    hookParamsEntity.setTableName(tableName);
                    hookParamsEntity.setUser(layoutDataEntity.getUser());
                    hookParamsEntity.setCard(WfpBatchMaintainCardEnum.getCard(layoutDataEntity.getCardCode()));
                    hookParamsEntity.setAddDatas(addList);
                    hookParamsEntity.setMetaData(layoutDataEntity);
                    addList = hook.insertHandler(hookParamsEntity);
                    log.info("dev======批量维护钩子处理后的数据,表名:" + tableName +"==表数据：" + addList + "==hook:" + hook
                    );
                }
            }
        }

        // Column names come from the first row only, so every row must carry the same keys. The
        // list must be non-empty here, and the callers in this class check addList.size() before
        // calling.
        LinkedHashMap<String, Object> firstLine = addList.get(0);
        List<String> columnList = new ArrayList<>(firstLine.keySet());
        log.info("=====dev====批量维护，执行批量添加，tableName：" + tableName + "===columnList:" + columnList + "===addList:" + addList);
        return wfGlobalUtil.batchInsert(tableName, columnList, addList);
    }

    /**
     * Writes the same column values to every row whose conditionColumn value is in
     * conditionValueList, limited to the user's tenant and to otherCondition. It changes line
     * itself: tenant_key is removed from the values set and update_time is set to the current
     * date.
     */
    public void doBatchUpdate(String tableName, LinkedHashMap<String, Object> line, String conditionColumn, List<Long> conditionValueList, WeaUser user,String otherCondition) {
        if(line.containsKey("tenant_key")){
            line.remove("tenant_key", line.get("tenant_key"));
        }
        line.put("update_time", DateTimeUtil.getCurrentDate());
        int size = conditionValueList.size();
        if(size > 0) {
            // 分批更新，每批998条
            int times = size / 998 + 1;
            for (int i = 0; i < times; i++) {
                int start = 998 * i;
                int end = 998 * i + 998;
                if(end > size) {
                    end = size;
                }
                List<Long> conditionValueBatch = conditionValueList.subList(start, end);

                if (conditionValueBatch.size() > 0) {
                    log.info("=====dev====批量维护，执行批量更新，tableName：" + tableName + "===conditionColumn:" + conditionColumn + "===tempList:" + conditionValueBatch + "====tenantKey:" + user.getTenantKey() + "===line:" + line+ "===otherCondition:" + otherCondition);
                    batchMaintainDao.batchUpdate(tableName, line, conditionColumn, conditionValueBatch, user.getTenantKey(),otherCondition);
                }
            }
        }
    }

    /**
     * Updates one map per row, each with its own values, in pages sent to the DAO. It removes
     * tenant_key from every map in dataList, and dataList must be non-empty because the column
     * count comes from its first row.
     */
    public void doBatchUpdateByWorkflowId(String tableName, List<LinkedHashMap<String, Object>> dataList, WeaUser user){
        log.info("=====dev====批量维护，doBatchUpdateByWorkflowId执行批量更新，tableName：" + tableName + "===dataList:" + dataList + "====tenantKey:" + user.getTenantKey());
        for(LinkedHashMap<String, Object> line : dataList){
            if(line.containsKey("tenant_key")){
                line.remove("tenant_key", line.get("tenant_key"));
            }
        }
        // 按参数个数计算每批条数，单批参数总数不超过2000
        int paramSize = dataList.get(0).keySet().size() + 1;
        int onceSize = 2000 / paramSize;
        WorkflowPageUtil.wrapperPageExecute(dataList, (pageRows) -> {
            batchMaintainDao.batchUpdateByWorkflowId(tableName, pageRows, user.getTenantKey());
        }, onceSize);

    }
}
