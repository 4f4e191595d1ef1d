/*
 * Copies the multilingual rows of one workflow definition onto a new one, pointing each row from
 * an old target id to its new one. Rows are read from every multilingual table for the old
 * workflow id and for the keys of the node and multilang id maps, and each row is tagged with its
 * source table. For a NEWVERSION save, the workflow name and description rows are read again from
 * the base table. Contents then pass through WfpMultiLangUtil with the merged context, field and
 * condition mappings. Each row gets a fresh id, creator, time, tenant and target, and the rows are
 * inserted table by table. Any failure during the copy is logged, and the command still returns
 * true.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTable;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CopyMultilangForNewVersionCmd extends AbstractCommonCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(CopyMultilangForNewVersionCmd.class);

    /**
     * Ids of the source workflow and of the workflow the copies will point to; in the target-id
     * lookup the old id maps to the new one.
     */
    private long oldWorkflowId;
    private long newWorkflowId;
    /**
     * Old-to-new id maps. nodeIdMapping and multiLangMap add extra source target ids, while the
     * context, field and condition maps only feed content replacement.
     */
    private Map<Long, Long> nodeIdMapping;
    private Map<Long, Long> multiLangMap;
    private Map<Long,Long> contextIdMapping;
    private Map<Long,Long> fieldIdMapping;
    private Map<Long,Long> conditionMapping;
    private SaveTypeEnum saveType;

    @Autowired
    private WfpMultiLangUtil multiLangUtil;
    @Autowired
    private WfpMultilangSetDao wfpMultilangSetDao;

    /**
     * Holds the table-field key of every configured field stored outside the input-value table,
     * filled once when the class loads. Rows read from the input-value table that carry one of
     * these keys are dropped.
     */
    private static List<String> notInMultilangsetList = new ArrayList<>();

    static {
        WfpMultiLangTableFieldConfEnum[] tableFieldConfEnums = WfpMultiLangTableFieldConfEnum.values();
        for (WfpMultiLangTableFieldConfEnum tableFieldConfEnum : tableFieldConfEnums) {
            if (tableFieldConfEnum.getMultiLangTable() != WfpMultiLangTable.INPUT_MULTILANG_TABLENAME) {
                notInMultilangsetList.add(WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum));
            }
        }
    }

    public CopyMultilangForNewVersionCmd(long oldWorkflowId, long newWorkflowId, Map<Long, Long> nodeIdMapping, Map<Long, Long> multiLangMap, Map<Long, Long> contextIdMapping, Map<Long, Long> fieldIdMapping, Map<Long, Long> conditionMapping, SaveTypeEnum saveType, WeaUser user) {
        this.oldWorkflowId = oldWorkflowId;
        this.newWorkflowId = newWorkflowId;
        this.nodeIdMapping = nodeIdMapping;
        this.multiLangMap = multiLangMap;
        this.contextIdMapping = contextIdMapping;
        this.fieldIdMapping = fieldIdMapping;
        this.conditionMapping = conditionMapping;
        this.saveType = saveType;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Passes on the values captured by the constructor; user is the field inherited from
        // AbstractCommonCommand.
        return this.copyMultilangForNewVersion(oldWorkflowId,newWorkflowId,nodeIdMapping,multiLangMap,contextIdMapping,fieldIdMapping,conditionMapping,saveType,user);
    }


    /**
     * 复制多语言
     * @param workflowId 流程id
     * @param newWorkflowId 新建流程时的新流程id
     * @param nodeIdMap 节点id映射
     * @param multiLangMap 多语言id映射
     * @param saveType 保存类型
     * @param user 用户信息
     * @return 始终返回true
     */
    private boolean copyMultilangForNewVersion(long workflowId, long newWorkflowId, Map<Long, Long> nodeIdMap,
                                               Map<Long, Long> multiLangMap,Map<Long,Long> contextIdMapping
            ,Map<Long,Long> fieldIdMapping,Map<Long,Long> conditionMapping, SaveTypeEnum saveType, WeaUser user) {
        //合并入新的map
        HashMap<Long, Long> targetIdMap = new HashMap<>();
        // Old ids are the keys and new ids the values. Later putAll calls overwrite earlier
        // entries, so a node or multilang entry with the workflow id as its key would replace the
        // workflow mapping.
        targetIdMap.put(workflowId,newWorkflowId);
        targetIdMap.putAll(nodeIdMap);
        targetIdMap.putAll(multiLangMap);

        // The keys double as the list of target ids to read. For example, workflow 10 plus nodes
        // 101 and 102 gives [10, 101, 102], in hash order.
        List<Long> targetIdList = new ArrayList<>(targetIdMap.keySet());
        //查询节点及节点关联的多语言
        List<WfpMultiLangSetEntity> multiLangSetEntityList = new ArrayList<>();
        WfpMultiLangTable[] wfpMultiLangTables = WfpMultiLangTable.values();

        // Every multilingual table is queried with the same target id list; the callback runs for
        // each batch handed over by WorkflowPageUtil and appends to the shared result list.
        for (WfpMultiLangTable wfpMultiLangTable : wfpMultiLangTables) {
            //查询节点 /节点关联的多语言
            WorkflowPageUtil.wrapperPageExecute(targetIdList, tempList -> {
                List<WfpMultiLangSetEntity> multiLangList = wfpMultilangSetDao.queryByTargetIds(tempList, user.getTenantKey(), wfpMultiLangTable.getStoredTableName());
                if(wfpMultiLangTable == WfpMultiLangTable.INPUT_MULTILANG_TABLENAME){
                    //录入值表中过滤掉属于其他多语言表的字段
                    multiLangList = multiLangList.stream().filter(item -> !notInMultilangsetList.contains(item.getTablefield())).collect(Collectors.toList());
                }

                // The source table name is needed later, because rows are grouped by it to choose
                // the table each one is inserted into.
                multiLangSetEntityList.addAll(appendTableName(multiLangList, wfpMultiLangTable.getStoredTableName()));
            });
        }

        // Only a NEWVERSION save fetches the old workflow's name and description rows from the
        // base table again, replacing those already collected.
        if (SaveTypeEnum.NEWVERSION == saveType) {
            //单独处理 流程名称, 描述
            List<Long> workflowIdList = new ArrayList<>();
            workflowIdList.add(workflowId);
            // Only rows whose target is the old workflow id and whose table field is the workflow
            // name or description match, whichever table they came from; other rows for the
            // workflow stay.
            multiLangSetEntityList.removeIf(t -> t.getTargetId() == workflowId
                    && (WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname).equals(t.getTablefield())
                    || WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc).equals(t.getTablefield())));
            WorkflowPageUtil.wrapperPageExecute(workflowIdList, tempList->{
                String baseTableName = WfpMultiLangTable.WFBASE_TABLENAME.getStoredTableName();
                List<WfpMultiLangSetEntity> baseList = wfpMultilangSetDao.queryByTargetIdsAndTablefiled(tempList, user.getTenantKey(),
                        WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname), baseTableName);
                multiLangSetEntityList.addAll(appendTableName(baseList, baseTableName));

                List<WfpMultiLangSetEntity> descList = wfpMultilangSetDao.queryByTargetIdsAndTablefiled(tempList, user.getTenantKey(),
                        WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc), baseTableName);
                multiLangSetEntityList.addAll(appendTableName(descList,baseTableName));
            });
        }

        //防止复制多语言时出错影响功能
        if (multiLangSetEntityList != null && multiLangSetEntityList.size() > 0) {
            //复制
            try {

                //contextid替换
                Map<Long,Long> replaceMapping = new HashMap<>();
                if(contextIdMapping !=null){
                    replaceMapping.putAll(contextIdMapping);
                }
                if (fieldIdMapping!=null){
                    replaceMapping.putAll(fieldIdMapping);
                }

                if (conditionMapping !=null){
                    replaceMapping.putAll(conditionMapping);
                }
                // Content replacement runs while the rows still hold their old target ids and
                // primary keys.
                multiLangUtil.replaceMutlilangContent(multiLangSetEntityList,replaceMapping);
                //更新targetId
                for (WfpMultiLangSetEntity multiLangSetEntity : multiLangSetEntityList) {
                    // Each fetched row is reused in place as the new record. For example, a row on
                    // node 101 with nodeIdMap {101→201} now targets 201, and a target id found in
                    // no map gets -999.
                    long oldTargetId = multiLangSetEntity.getTargetId();
                    multiLangSetEntity.setId(IdGenerator.generate());
                    multiLangSetEntity.setCreator(user.getUserId());
                    multiLangSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    multiLangSetEntity.setTenantKey(user.getTenantKey());
                    multiLangSetEntity.setTargetId(targetIdMap.getOrDefault(oldTargetId, -999L));
                }

                //根据 "t_wfp_multilangset_xx" 分组
                Map<String, List<WfpMultiLangSetEntity>> multiMap = multiLangSetEntityList.stream()
                        .collect(Collectors.groupingBy(entity -> entity.getMultilangTable()));

                // Each group holds the rows tagged by appendTableName with one table name and is
                // inserted into that table, with 100 passed as the insert batch size.
                for (Map.Entry<String, List<WfpMultiLangSetEntity>> entry : multiMap.entrySet()) {
                    List<WfpMultiLangSetEntity> multiLangSetEntityListGroup = entry.getValue();
                    WorkflowPageUtil.wrapperInsertPageExecute(multiLangSetEntityListGroup,temp->{
                        wfpMultilangSetDao.batchInsertMultilangset(entry.getKey(), temp);
                    },100);
                }

            } catch (Exception e) {
                // The whole row list is logged as JSON before the stack trace. The exception is
                // not rethrown, so the caller sees true even when copying failed.
                logger.info("err multiLangSetEntityList:{}", JSONObject.toJSONString(multiLangSetEntityList));
                logger.error("err", e);
            }

        }
        return true;
    }
    /**
     * Sets the table name on each row in place and returns the same list, so every row added to
     * the result carries the table later used for grouping.
     */
    private List<WfpMultiLangSetEntity> appendTableName(List<WfpMultiLangSetEntity> multiLangList, String tableName) {
        for (WfpMultiLangSetEntity wfpMultiLangSetEntity : multiLangList) {
            wfpMultiLangSetEntity.setMultilangTable(tableName);
        }
        return multiLangList;
    }
}
