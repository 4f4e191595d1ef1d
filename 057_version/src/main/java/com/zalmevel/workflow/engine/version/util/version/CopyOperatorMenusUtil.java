/*
 * Copies custom operation menus and their child rows into a new workflow version, following the
 * declared order of a table enum. Entries with a positive save type are parent menus: their rows
 * are matched against the caller's old-to-new id mappings, given generated ids and inserted, and
 * each old row key is recorded against its new id. Later entries without a positive save type are
 * child tables. Their foreign keys are rewritten through that record, and their node references go
 * through the node id mapping from the base parameters. Old rows are read through a helper that
 * splits the id list into batches.
 */
package com.zalmevel.workflow.engine.version.util.version;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.version.DBTableColumnEntity;
import com.zalmevel.workflow.common.entity.version.VersionMappingEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.constant.version.WfpSaveNewVersionNoWorkflowIdEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.util.WfCnvTableHolder;
import com.zalmevel.workflow.pathdef.global.dao.CreateNewVersionDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StopWatch;

/**
 *  复制 操作菜单
 *
 *
 */
@Component
public class CopyOperatorMenusUtil {
    private static Logger log = LoggerFactory.getLogger(CopyOperatorMenusUtil.class);

    //引用工具
    @Autowired
    BaseCopyUtil baseCopyUtil;

    @Autowired
    private CreateNewVersionDao newVersionDao;


    /**
     *  复制菜单
     * @param versionSaveData
     * @param user
     * @throws Exception
     */
    public void copyMenus(List<VersionMappingEntity> versionSaveData, WeaUser user, WfCnvBaseParamsEntity baseParamsEntity) throws Exception {
        // Filled by parent entries and read by child entries in the same call, so a child entry is
        // skipped when no earlier parent entry in enum order produced rows.
        Map<Long, Long> fk_old_NewMap = new HashMap<>();
        Map<Long, Long> addActionIdMap = new HashMap<>();
        Map<String, Object> otherParams = baseParamsEntity.getOtherParams();

        if (otherParams == null) {
            otherParams = new HashMap<>();
            baseParamsEntity.setOtherParams(otherParams);
        }
        // Stored by reference before the loop, so callers that read otherParams afterwards see the
        // old-to-new ids filled in for add-action rows.
        otherParams.put("addActionIdMap", addActionIdMap);

        for (WfpSaveNewVersionNoWorkflowIdEnum wfpSaveNewVersionNoWorkflowIdEnum : WfpSaveNewVersionNoWorkflowIdEnum.values()) {
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            String parentTable = wfpSaveNewVersionNoWorkflowIdEnum.getParentTableName();
            String tableName = wfpSaveNewVersionNoWorkflowIdEnum.getTableName();

            /************列和表处理*********/
            List<DBTableColumnEntity> columns = WfCnvTableHolder.selectTableColumn(parentTable);
            String columnStr = baseCopyUtil.joinColumnStr(columns);
            List<DBTableColumnEntity> columnsForReal = WfCnvTableHolder.selectTableColumn(tableName);
            String columnRealStr = baseCopyUtil.joinColumnStr(columnsForReal);
            // Created for each table entry, so each batch insert holds only the rows of the
            // current table.
            List<Map<String, Object>> resultList = new ArrayList<>();

            /***********关键数据处理************/
            if (wfpSaveNewVersionNoWorkflowIdEnum.getSaveType() > 0) {
                // Keeps the caller's mappings whose type equals this entry's save type; if there
                // are none, the entry is skipped.
                List<VersionMappingEntity> newVersionMapList = versionSaveData.stream().filter(versionMapping -> versionMapping.getType() == wfpSaveNewVersionNoWorkflowIdEnum.getSaveType()).collect(Collectors.toList());

                if (newVersionMapList.isEmpty()) {
                    continue;
                }
                // Old ids are queried as given, including -1, but the lookup map below drops -1
                // entries, and toMap throws if two remaining mappings share an old id.
                List<Long> oldIdList = newVersionMapList.stream().map(t -> t.getOldId()).collect(Collectors.toList());
                //构建- 原id - 传入id
                Map<Long, Long> old_NewMap = newVersionMapList.stream().filter(t -> t.getOldId() != -1L).collect(Collectors.toMap(VersionMappingEntity::getOldId, VersionMappingEntity::getNewId));

                //第一步：查询父类。
                List<Map<String, Object>> recordList = getListByIds(oldIdList, columnStr, parentTable, wfpSaveNewVersionNoWorkflowIdEnum.getTransColumns(), wfpSaveNewVersionNoWorkflowIdEnum.getHaveOtherCondition(), user.getTenantKey());

                if (!recordList.isEmpty()) {
                    // 第二步: 构建所有id 然后获取实体表信息
                    List<Long> oldIds = recordList.stream().map(t ->DataTransUtil.getLongValue(t.get("id"))).collect(Collectors.toList());
                    List<Map<String, Object>> realDataList = getListByIds(oldIds, columnRealStr, tableName, wfpSaveNewVersionNoWorkflowIdEnum.getColumn(), null, user.getTenantKey());

                    for (Map<String, Object> map : realDataList) {
                        // The row's trans-column value is the old key that child rows reference,
                        // and it is recorded against the new id written into the row's id.
                        Long newId = IdGenerator.generate();
                        Long oldId = DataTransUtil.getLongValue(map.get(wfpSaveNewVersionNoWorkflowIdEnum.getTransColumns()));
                        fk_old_NewMap.put(oldId, newId);
                        //1 更新id 和对应的关联id
                        map.put("id", newId);
                        // The parent reference is replaced by the caller's new id; a value with no
                        // mapping becomes null.
                        Long oldValue = DataTransUtil.getLongValue(map.get(wfpSaveNewVersionNoWorkflowIdEnum.getColumn()));
                        Long newValue = old_NewMap.get(oldValue);
                        map.put(wfpSaveNewVersionNoWorkflowIdEnum.getColumn(), newValue);

                        //更新默认值 create_time   update_time   creator   datasrc
                        LinkedHashMap<String, Object> result = baseCopyUtil.updateDefaultValues(map.entrySet().iterator(), user);
                        resultList.add(result);
                    }
                    //直接插入 resultList
                    if (resultList.size() > 0) {
                        // The same column order drives both the reordering and the insert, so each
                        // value lands in its own column.
                        List<String> columnList = Arrays.asList(columnRealStr.split(","));
                        List<LinkedHashMap<String, Object>> resultDatalist = baseCopyUtil.sortMap(resultList, columnList);
                        baseCopyUtil.batchInsertRecords(tableName, Arrays.asList(columnRealStr.split(",")), resultDatalist);
                    }
                }
            } else {
                //第三步: 查询子菜单以及更新数据id
                if (fk_old_NewMap.size() > 0) {
                    // Child rows are found by their foreign-key column matching any old key
                    // recorded by parent entries.
                    Set<Long> keySet = fk_old_NewMap.keySet();
                    List<Long> oldIdList = new ArrayList<>(keySet);
                    List<Map<String, Object>> realDataList = getListByIds(oldIdList, columnRealStr, tableName, wfpSaveNewVersionNoWorkflowIdEnum.getColumn(), null, user.getTenantKey());

                    Map<Long, Long> nodeIdMap = baseParamsEntity.getNodeIdMapping();
                    for (Map<String, Object> map : realDataList) {
                        Long newId = IdGenerator.generate();
                        // Only add-action rows record their old trans-column value against the new
                        // id in the shared add-action map.
                        if (wfpSaveNewVersionNoWorkflowIdEnum == WfpSaveNewVersionNoWorkflowIdEnum.WFP_CUSTOMMENU_ADD_ACTION) {
                            Long oldId = DataTransUtil.getLongValue(map.get(wfpSaveNewVersionNoWorkflowIdEnum.getTransColumns()));
                            addActionIdMap.put(oldId, newId);
                        }
                        //更新id 和对应的关联id
                        map.put("id", newId);
                        // The foreign key is rewritten through the parent old-to-new key map.
                        long oldValueId = DataTransUtil.getLongValue(DataTransUtil.null2String(map.get(wfpSaveNewVersionNoWorkflowIdEnum.getColumn())));
                        map.put(wfpSaveNewVersionNoWorkflowIdEnum.getColumn(), fk_old_NewMap.get(oldValueId));
                        //退回菜单需要映射退回节点和提醒节点，其他菜单映射目标节点
                        if (wfpSaveNewVersionNoWorkflowIdEnum == WfpSaveNewVersionNoWorkflowIdEnum.WFP_CUSTOMMENU_REJECT) {
                            //映射新的退回节点
                            long rejectToNode = DataTransUtil.getLongValue(map.get("reject_to_node"));
                            // Positive node ids are remapped through the node id mapping, while
                            // zero or negative values are left as they are.
                            if (rejectToNode > 0L) {
                                map.put("reject_to_node", DataTransUtil.getLongValue(nodeIdMap.get(rejectToNode)));
                            }
                            long oldMultiKey = DataTransUtil.getLongValue(map.get("reject_remind_node"));
                            if (oldMultiKey > 0L) {
                                // The remind-node value is a key to multi-value data; that data is
                                // copied for the new workflow, and the row then points at the
                                // returned key.
                                long newMultiKey = MultiDataUtilNew.copyData(oldMultiKey, MultiDataSceneEnum.WFP_CUSTOMMENU_REJECT_REMINDNODE, user, nodeIdMap, baseParamsEntity.getNewWorkflowId());
                                map.put("reject_remind_node", newMultiKey);
                            }
                        } else {
                            long targetNodeId = DataTransUtil.getLongValue(map.get("target_nodeid"));
                            // Non-reject menus only remap target_nodeid, with the same
                            // positive-value rule.
                            if (targetNodeId > 0L) {
                                map.put("target_nodeid", DataTransUtil.getLongValue(nodeIdMap.get(targetNodeId)));
                            }
                        }

                        // Audit fields are reset only after all id rewrites, because the rebuilt
                        // map is what gets inserted.
                        LinkedHashMap<String, Object> result = baseCopyUtil.updateDefaultValues(map.entrySet().iterator(), user);
                        resultList.add(result);
                    }
                    if (resultList.size() > 0) {
                        List<String> columnList = Arrays.asList(columnRealStr.split(","));
                        List<LinkedHashMap<String, Object>> resultDatalist = baseCopyUtil.sortMap(resultList, columnList);
                        baseCopyUtil.batchInsertRecords(tableName, columnList, resultDatalist);
                    }
                }
            }
            stopWatch.stop();
            // Logs the elapsed milliseconds for each table entry; entries skipped by the continue
            // above never reach this line.
            log.info("本次插入表 " + wfpSaveNewVersionNoWorkflowIdEnum.getTableName() + "耗时" + stopWatch.getLastTaskTimeMillis());
        }
    }


    /**
     *  获取流程数据，按每批998个id分批查询
     * @param ids
     * @param columnStr
     * @param tableName
     * @param wfIdColumnName
     * @param haveOtherCondition
     * @param tenantKey
     * @return
     */
    List<Map<String, Object>> getListByIds(List<Long> ids, String columnStr, String tableName, String wfIdColumnName, String haveOtherCondition, String tenantKey) {
        List<Map<String, Object>> result = new ArrayList<>();
        int size = ids.size();
        if (size > 0) {
            int times = (size / 998) + 1;
            for (int i = 0; i < times; i++) {
                int start = 998 * i;
                int end = 998 * i + 998;
                if (end > size) {
                    end = size;
                }
                List<Long> idBatch = ids.subList(start, end);
                if (idBatch.size() > 0) {
                    result.addAll(newVersionDao.getListByIds(idBatch, columnStr, tableName, wfIdColumnName, haveOtherCondition, tenantKey));
                }
            }
        }
        return result;
    }





}
