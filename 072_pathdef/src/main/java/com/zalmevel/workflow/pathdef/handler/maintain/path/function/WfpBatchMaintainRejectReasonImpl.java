/*
 * Provides the batch-maintenance handler for the reject reason settings card, writing to
 * wfp_reject_reason_set keyed by workflowid. doGetLayout builds the form from the settings loaded
 * for id -1L. doSaveLayout does not call the inherited save and writes the rows itself, choosing a
 * mode by whether reasonRangeBrowserData was sent. With no reasons sent, it updates workflows that
 * already have a row and inserts default-filled rows for the rest. With reasons sent, it deletes
 * existing rows, then inserts one fresh row per workflow whose reason_range_value is the key of a
 * new multi-data record holding the chosen reason ids. It finally clears the PATH_REJECTREASON
 * cache and returns a map with result, msg and workflowIds.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.function;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.rejectreason.WfpRejectReasonSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.dao.BatchMaintainDao;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainTableConfigEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.services.BatchMaintainUtilService;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.pathset.cmd.rejectreason.GetPathRejectReasonFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.rejectreason.GetPathRejectReasonInfoCmd;
import com.zalmevel.workflow.engine.pathset.dao.rejectreason.WfpRejectReasonDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 退回原因设置
 *
 **/
@Component
@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.PATH_FUNCTION_REJECT_REASON_SET, enable = true,
        desc = "功能设置-退回原因设置，批量维护实现类")
public class WfpBatchMaintainRejectReasonImpl extends WfpBatchMaintainBaseHandler {

    /**
     * Used only to record form fields that were skipped because their value was null.
     */
    private static Logger log = LoggerFactory.getLogger(WfpBatchMaintainRejectReasonImpl.class);

    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    @Autowired
    private WfpRejectReasonDao wfpRejectReasonDao;

    @Autowired
    BaseCache baseCache;
    @Autowired
    private BatchMaintainUtilService batchMaintainUtilService;
    @Autowired
    private BatchMaintainDao batchMaintainDao;
    @Autowired
    private WfpBatchMaintainUtil batchMaintainUtil;

    /**
     * Maps the four saved settings to wfp_reject_reason_set columns; reasonRangeBrowserData has no
     * column here because doSaveLayout handles it separately.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        WfpMaintainLayoutConfigEntity cfg = new WfpMaintainLayoutConfigEntity();
        cfg.setCheckAddOrUpdate(true);
        //条件字段
        cfg.setConditionColumn("workflowid");
        //配置表
        WfpMaintainTableConfigEntity table = new WfpMaintainTableConfigEntity("wfp_reject_reason_set");
        Map<String, String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("enableSet", "enable_set");
        dbFieldMap.put("reasonRangeType", "reason_range_type");
        dbFieldMap.put("reasonRangeValue", "reason_range_value");
        dbFieldMap.put("viewInSign", "view_in_sign");
        table.setDbFieldMap(dbFieldMap);
        cfg.setTableConfig(table);
        return cfg;
    }

    @Override
    public Object doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        //获取退回原因配置
        WfpRejectReasonSetEntity reasonSetEntity = CommandExecutorUtil.execute(new GetPathRejectReasonInfoCmd(-1L,currentUser));
        //获取退回原因表单
        WeaForm oldForm = CommandExecutorUtil.execute(new GetPathRejectReasonFormCmd(reasonSetEntity,currentUser));
       //批量维护表单项名称
        String[] itemNames = {"enableSet","tipItem","reasonRangeType","reasonRangeBrowserData","maintainOption","viewInSign"};
        // Keeps six items; tipItem, reasonRangeBrowserData and maintainOption are shown but are
        // not in doGetCfg's column map.
        WeaForm weaForm = maintainUtil.filter(oldForm, itemNames, currentUser);
        return weaForm;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        // The user from the request supplies the tenant key for lookups and deletes, while
        // workflow ids are resolved for OrgUtil's current user.
        WeaUser user = layoutDataEntity.getUser();

        // 配置表名
        WfpMaintainTableConfigEntity tableConfig = layoutConfig.getTableConfig();
        String tableName = "wfp_reject_reason_set";//退回原因表
        Map<String, String> dbFieldMap = tableConfig.getDbFieldMap();

        // A missing user or column map aborts the save with an exception that includes both input
        // entities.
        if (user == null || tableName == null || dbFieldMap == null) {
            throw new Exception("===dev批量维护doSavePathLayout====参数异常,"
                    + "layoutDataEntity:" + layoutDataEntity + "===layoutConfig:" + layoutConfig);
        }
        // 流程ids
        List<Long> workflowIds = this.batchMaintainUtilService.getWorkflowIds(layoutDataEntity.getRangeType(), layoutDataEntity.getContainHistory(), layoutDataEntity.getWorkflowIds(), OrgUtil.getCurrentUser());
        String conditionColumn = "workflowid";
        // 表单
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();//获取全部前端表单输入
        //遍历表单项获取需要修改的值
        LinkedHashMap<String, Object> result = new LinkedHashMap();
        Set<String> itemNames = dbFieldMap.keySet();//表单项名称
        for (String itemName : itemNames) {
            String column = dbFieldMap.get(itemName);
            Object value = formDatas.get(itemName);
            // Skipping nulls means a blank field is left untouched on updated rows and falls back
            // to the defaults on inserted rows.
            if (value == null) {
                log.info("===dev批量维护doSavePathLayout====tableName:" + tableName + "=====column" + column + "字段值获取为空，已跳过");
                continue;
            }
            if (value instanceof Boolean) {
                value = (Boolean) value ? 1 : 0;
            }
            result.put(column, value);
        }
        //未选择退回原因时，已有设置直接修改
        if(null==formDatas.get("reasonRangeBrowserData")){
            //已经设置的数据
            List<Long> updateList = new ArrayList<>();
            //未设置，需要新增的数据
            List<LinkedHashMap<String, Object>> addList = new ArrayList<>();
            for (Long workflowId : workflowIds) {
                // A count above zero for this workflow and tenant means a row exists and is
                // updated; otherwise a new row is built.
                int count = batchMaintainDao.selectCountByValue(tableName, conditionColumn, workflowId, user.getTenantKey(), null);
                if (count > 0) {
                    updateList.add(workflowId);
                } else {
                    LinkedHashMap<String, Object> line = new LinkedHashMap<>();
                    line.putAll(result);
                    // The values from the form are copied in first, and generateDefaultValue and
                    // the putIfAbsent calls then fill only what is still missing. For example, a
                    // form sending just enableSet=true gives enable_set=1, reason_range_type=0,
                    // reason_range_value=-1 and view_in_sign=1, unless generateDefaultValue
                    // already set any of them.
                    batchMaintainUtil.generateDefaultValue(line, user);
                    line.put("workflowid", workflowId);
                    line.putIfAbsent("enable_set",0);
                    line.putIfAbsent("reason_range_type",0);
                    line.putIfAbsent("reason_range_value",-1);
                    line.putIfAbsent("view_in_sign",1);
                    addList.add(line);
                }
            }
            //执行批量修改
            if(updateList.size()>0){
                // Existing rows receive only the non-null columns in result, matched by
                // workflowid.
                this.doBatchUpdate(tableName, result, conditionColumn, updateList, user, null);
            }
            //执行批量新增
            if(addList.size()>0){
                this.doBatchInsert(tableName, addList, layoutDataEntity);
            }

        }
        else{
            //已经设置的数据
            List<Long> hasSetList = new ArrayList<>();
            //需要新增的数据
            List<LinkedHashMap<String, Object>> addList = new ArrayList<>();
            // In this branch every workflow gets a new row; the count only decides whether the
            // delete step runs.
            for (Long workflowId : workflowIds) {
                int count = batchMaintainDao.selectCountByValue(tableName, conditionColumn, workflowId, user.getTenantKey(), null);
                if (count > 0) {
                    hasSetList.add(workflowId);
                }
                LinkedHashMap<String, Object> line = new LinkedHashMap<>();
                line.putAll(result);
                batchMaintainUtil.generateDefaultValue(line, user);
                line.put("workflowid", workflowId);
                line.putIfAbsent("enable_set",0);
                line.putIfAbsent("reason_range_type",0);
                line.putIfAbsent("reason_range_value",-1);
                line.putIfAbsent("view_in_sign",1);
                addList.add(line);
            }
            //已经设置的先删除
            if (hasSetList.size() > 0) {
                // When at least one workflow already has a row, deletion runs in pages over the
                // whole workflowIds list for the tenant before the fresh rows are inserted.
                WorkflowPageUtil.wrapperPageExecute(workflowIds, tempList -> {
                    wfpRejectReasonDao.deleteRejectReasonSet(tempList, user.getTenantKey());
                });
            }
            //为每条新增数据生成退回原因范围
            if(null!=addList&&addList.size()>0){
                for (LinkedHashMap<String, Object> addData : addList) {
                    // Each line has workflowid set during the earlier loop, so the -1L fallback
                    // applies only if that entry were absent.
                    long workflowId=-1L;
                    //流程
                    if(addData.get("workflowid")!=null){
                        workflowId = DataTransUtil.getLongValue(addData.get("workflowid"));
                    }
                    //选中的退回原因id
                    List<Long> ids = new ArrayList<>();
                    if(formDatas.get("reasonRangeBrowserData")!=null){
                        // Expects a list of maps with an "id" entry; each id is parsed with
                        // Long.parseLong, so a non-numeric id throws NumberFormatException out of
                        // doSaveLayout.
                        List<Map<String, Object>> reasonRangeBrowserData = (List<Map<String, Object>>) formDatas.get("reasonRangeBrowserData");
                        if(reasonRangeBrowserData.size()>0){
                            for (Map<String, Object> reasonRangeBrowserDatum : reasonRangeBrowserData) {
                                ids.add(Long.parseLong(DataTransUtil.null2String(reasonRangeBrowserDatum.get("id"))));
                            }
                        }
                    }
                    long newKey=-1L;
                    // Stores the chosen ids for this workflow under the WFP_REJECT_REASON_OPTION
                    // scene, and the returned key overwrites reason_range_value, replacing the -1
                    // default or any value sent in the form.
                    newKey = MultiDataUtilNew.addData(workflowId, ids, MultiDataSceneEnum.WFP_REJECT_REASON_OPTION, user);
                    addData.put("reason_range_value", newKey);
                }
            }
            if(addList.size()>0){
                this.doBatchInsert(tableName, addList, layoutDataEntity);
            }
        }
        // The cache entry is cleared once, after all updates, deletes and inserts have finished.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_REJECTREASON");
        // The reply reports success with the localized label 53537, or the fallback text "保存成功！",
        // along with the workflow ids that were processed.
        Map<String, Object> response = new HashMap<>();
        response.put("result", true);
        response.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        response.put("workflowIds", workflowIds);
        return response;
    }
}
