/*
 * Rewrites the receiver-range rows of a workflow being copied and copies their detail rows, all
 * keyed on one shared map, receiverRangeMap, which maps old receiver-range ids to new ones. For
 * wfp_receiver_range it copies only the receiver detail rows with modetype 0. For
 * wfp_receiver_range_ad it points common_id at the new id, then copies the receiver detail rows
 * with modetype 1 and all operator detail rows. For wfp_assignflow_alone and
 * wfp_add_minus_operator it rewrites receiver_range_key, and wfp_assignflow_alone also drops rows
 * that lack a node. Detail rows are written straight to their tables here, while the handler
 * returns only the rows of the requested table.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.version.DBTableColumnEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.constant.version.NewVersionTableCfg;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.engine.version.util.WfCnvTableHolder;
import com.zalmevel.workflow.engine.version.util.version.BaseCopyUtil;
import com.zalmevel.workflow.pathdef.global.dao.CreateNewVersionDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 接收人范围设置,接收人明细wfp_receiver_range_dt设置,操作者明细wfp_operator_range_dt
 */
@Component
@WfCnvSpecialImpl(
        tableNames = {"wfp_receiver_range",
                "wfp_receiver_range_ad",
                "wfp_assignflow_alone",
                "wfp_add_minus_operator"
        },
        level = WfCnvSpecialLevelEnum.DEFAULT,
        desc = "接收人范围设置特殊处理实现类")
public class WfCnvReceiverRangeSpecialHandlerImpl implements WfCnvSpecialHandler {

    /**
     * 接收人范围设置明细表名
     */
    private static final String RECEIVER_DT_TABLE = "wfp_receiver_range_dt";
    /**
     * 操作者范围设置明细表名
     */
    private static final String OPRATOR_DT_TABLE = "wfp_operator_range_dt";

    // Used to build the column list, to order each row's values by that list and to batch-insert
    // the copied detail rows.
    @Autowired
    private BaseCopyUtil baseCopyUtil;
    // Reads the existing detail rows by their mainid values.
    @Autowired
    private CreateNewVersionDao newVersionDao;
    
    
    // Returns the rows of the requested table, some rewritten. As a side effect it inserts copied
    // detail rows, whose mainid already points at the new receiver-range ids.
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        List<Map<String, Object>> oldDatas = requestParams.getTableDatas();
        // With no rows for this table the method stops here, so no detail rows are copied either,
        // even when receiverRangeMap has entries.
        if (oldDatas.size() == 0) {
            return oldDatas;
        }
        String tableName = requestParams.getTableName();
        //获取主表id的集合
        List<Long> mainIdList = new ArrayList<>(requestParams.getReceiverRangeMap().keySet());
        // The main rows come back unchanged through the final return. Only the receiver detail
        // rows whose modetype is 0 are copied.
        if (tableName.equals(NewVersionTableCfg.WFP_RECEIVER_RANGE.getTableName())) {
            handleDetailData(mainIdList, true, 0, requestParams);
        } else if (tableName.equals(NewVersionTableCfg.WFP_RECEIVER_RANGE_AD.getTableName())) {
            for (Map<String, Object> record : oldDatas) {
                // A common_id of 0 or below is left as it is. A positive one is replaced by its
                // new receiver-range id, for example 300 becomes 812 if the map holds 300→812.
                long oldCommonId = DataTransUtil.getLongValue(record.get("common_id"));
                if (oldCommonId > 0) {
                    record.put("common_id", DataTransUtil.getLongValue(requestParams.getReceiverRangeMap().get(oldCommonId)));
                }
            }
            //处理明细数据
            handleDetailData(mainIdList, true, 1, requestParams);
            // The operator copy sets no modetype condition, so every operator detail row under
            // these main ids is copied.
            handleDetailData(mainIdList, false, 1, requestParams);
        } else if (tableName.equals(NewVersionTableCfg.WFP_ASSIGNFLOW_ALONE.getTableName())) {
            //指定当前节点处理人的条件表
            List<Map<String, Object>> newDatas = new ArrayList<>();
            for (Map<String, Object> record : oldDatas) {
                // Rows missing either node are left out of the returned list. For example nodeid
                // 12 with target_nodeid 0 is not copied.
                long nodeId = DataTransUtil.getLongValue(record.get("nodeid"));
                long targetNodeId = DataTransUtil.getLongValue(record.get("target_nodeid"));
                if (nodeId <= 0 || targetNodeId <= 0) {
                    continue;
                }
                long receiver_range_key = DataTransUtil.getLongValue(record.get("receiver_range_key"));
                // Only a positive key is remapped. A key of 0 or below means no receiver-range
                // condition and is kept.
                if (receiver_range_key > 0) {
                    record.put("receiver_range_key", DataTransUtil.getLongValue(requestParams.getReceiverRangeMap().get(receiver_range_key)));
                }
                newDatas.add(record);
            }
            // Returns the filtered list rather than oldDatas, so the skipped rows are not carried
            // into the new version.
            return newDatas;
        } else if (tableName.equals(NewVersionTableCfg.WFP_ADD_MINUS_OPERATOR.getTableName())) {
            //加减签条件设置
            List<Map<String, Object>> newDatas = new ArrayList<>();
            // Unlike the assign-flow branch, no row is dropped here; each row only has its
            // positive receiver_range_key remapped.
            for (Map<String, Object> record : oldDatas) {
                long receiver_range_key = DataTransUtil.getLongValue(record.get("receiver_range_key"));
                if (receiver_range_key > 0) {
                    record.put("receiver_range_key", DataTransUtil.getLongValue(requestParams.getReceiverRangeMap().get(receiver_range_key)));
                }
                newDatas.add(record);
            }
            return newDatas;
        }
        // Reached by wfp_receiver_range and by any table name not matched above; the rows come
        // back unchanged.
        return oldDatas;
    }

    // Has no rollback steps.
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {
    }

    /**
     * 批量查询复制
     *
     * @param mainIdList 主表id集合
     * @param isReceiver 是否接收人
     * @throws Exception
     */
    private void handleDetailData(List<Long> mainIdList, boolean isReceiver, int modetype, WfCnvSpecialRequestEntity requestParams) throws Exception {
        // Copies the rows of one detail table. With isReceiver true it copies the receiver detail
        // table, filtered by modetype; with isReceiver false it copies the operator detail table
        // with no extra filter, and modetype is ignored.
        WeaUser user = requestParams.getUser();
        String haveOtherCondition = null;
        String tableName = null;
        if (isReceiver) {
            // This text becomes the query's extra condition, so modetype 1 yields " modetype = 1
            // ". It stays null for the operator table.
            haveOtherCondition = " modetype = " + modetype + " ";
            tableName = RECEIVER_DT_TABLE;
        } else {
            tableName = OPRATOR_DT_TABLE;
        }
        //根据表名获取表字段信息
        List<DBTableColumnEntity> columnEntityList = WfCnvTableHolder.selectTableColumn(tableName);
        //获取所有的字段名并拼接为字符串
        String columns = baseCopyUtil.joinColumnStr(columnEntityList);
        List<Map<String, Object>> recordList = new ArrayList<>();
        // The lambda below needs effectively final copies of these reassigned locals.
        String finalTableName = tableName;
        String finalHaveOtherCondition = haveOtherCondition;
        // Each tempList the lambda receives is drawn from mainIdList. It loads the rows whose
        // mainid is in that list, filtered by the optional condition and the user's tenant key,
        // and appends them to the shared recordList.
        WorkflowPageUtil.wrapperPageExecute(
                mainIdList,
                tempList -> {
                    List<Map<String, Object>> tempRecordList = newVersionDao.getListByIds(
                            tempList,
                            columns,
                            finalTableName,
                            "mainid",
                            finalHaveOtherCondition,requestParams.getUser().getTenantKey());
                    recordList.addAll(tempRecordList);
                }
        );
        // Each fetched row gets a new primary key and a remapped mainid. Any multi-value data it
        // references is copied under the new workflow id, so the old and new rows don't share
        // those records.
        for (Map<String, Object> record : recordList) {
            //设置新的主键
            record.put("id", IdGenerator.generate());
            //处理主表id信息
            long oldMainId = DataTransUtil.getLongValue(record.get("mainid"));
            if (oldMainId > 0) {
                record.put("mainid", DataTransUtil.getLongValue(requestParams.getReceiverRangeMap().get(oldMainId)));
            }
            long multiKey = DataTransUtil.getLongValue(record.get("multi_key"));
            // A key of 0 or below means there is no multi-value data. Otherwise the data is copied
            // under the receiver or operator scene, and the key it returns replaces the old one.
            if (multiKey > 0) {
                long newKey = -1;
                if (isReceiver) {
                    newKey = MultiDataUtilNew.copyData(multiKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE, user, requestParams.getNewWorkflowId());
                } else {
                    newKey = MultiDataUtilNew.copyData(multiKey, MultiDataSceneEnum.WFP_OPERATOR_RANGE, user, requestParams.getNewWorkflowId());
                }
                record.put("multi_key", newKey);
            }
            long multiJobKey = DataTransUtil.getLongValue(record.get("multi_job_key"));
            // Job data follows the same rule, but uses the job-specific scenes for receivers and
            // operators.
            if (multiJobKey > 0) {
                long newJobKey = -1;
                if (isReceiver) {
                    newJobKey = MultiDataUtilNew.copyData(multiJobKey, MultiDataSceneEnum.WFP_RECEIVER_RANGE_JOB, user, requestParams.getNewWorkflowId());
                } else {
                    newJobKey = MultiDataUtilNew.copyData(multiJobKey, MultiDataSceneEnum.WFP_OPERATOR_RANGE_JOB, user, requestParams.getNewWorkflowId());
                }
                record.put("multi_job_key", newJobKey);
            }
        }
        // The column order from the table metadata sets the order of each row's values in the
        // insert, so sortMap and batchInsertRecords must use this same list.
        List<String> columnList = Arrays.asList(columns.split(","));
        List<LinkedHashMap<String, Object>> resultDatalist = baseCopyUtil.sortMap(recordList, columnList);
        // The insert is skipped when no detail rows were found.
        if (resultDatalist.size() > 0) {
            //将map结果参数进行批量插入
            baseCopyUtil.batchInsertRecords(tableName, columnList, resultDatalist);
        }
    }

}
