/*
 * Copies the variables owned by a public node or by a flow segment version, together with their
 * variable-name multilingual rows, and returns the old-to-new variable id map. For segments it
 * first records the mapping of the old version id to the new one in the context, so the
 * wfp_variables table config can match source rows and rewrite belong_scene_id. Copied rows get a
 * "-" prefix on their ids, and the old create_time is carried over. After saving, the returned
 * map's values are negated to match those ids.
 */
package com.zalmevel.workflow.pathdef.handler.datacopy;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.applyset.WfpVariableReferScene;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dao.variable.VariableDao;
import com.zalmevel.workflow.pathdef.global.entity.DataCopyContext;
import com.zalmevel.workflow.pathdef.global.entity.TableConfig;
import com.zalmevel.workflow.pathdef.global.util.datacopy.DataCopyUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose only stored state is the VariableDao used to reload source variables.
 */
@Service
public class CopyVariableUtil {

    @Autowired
    private VariableDao variableDao;

    /**
     * Copies variables with belong_scene 2, keyed by the copied node ids.
     */
    public Map<Long, Long> saveAsNewPublicNode(DataCopyContext context) throws Exception {
        return doCopyVariable(context, WfpVariableReferScene.COMMONNODE);
    }

    /**
     * Copies variables with belong_scene 3, keyed by the segment version id set up in
     * doCopyVariable.
     */
    public Map<Long, Long> saveAsNewSegment(DataCopyContext context) throws Exception {
        // 流转片段时,针对多版本，
        // 需要先将源数据的version_create_id与复制粘贴之后的version_create_id获取
        // 重新将版本id赋值，然后再走下面的步骤
        return doCopyVariable(context, WfpVariableReferScene.FLOWFRAGMENT);
    }

    /**
     * The context must already hold the copied wfp_public_segment.id map for segments, or the
     * wfp_node.id map for public nodes. Missing segment ids, or a segment that cannot be loaded,
     * raise an Exception before any data is read.
     */
    private Map<Long, Long> doCopyVariable(DataCopyContext context, WfpVariableReferScene variableReferScene) throws Exception {
        DataCopyUtil dataCopyUtil = new DataCopyUtil(context);
        // 根据wfp_public_segment的版本id，去关联变量所属场景id
        if (WfpVariableReferScene.FLOWFRAGMENT == variableReferScene) {
            Map<Long, Long> publicSegmentIdMap = context.getPrimaryKeys().get("wfp_public_segment.id");
            if (null == publicSegmentIdMap) {
                throw new Exception("DataCopyContext中无流转片段id信息");
            }
            // Only the first segment entry is used, so one copied segment per call is assumed.
            Iterator iterator = publicSegmentIdMap.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<Long, Long> map = (Map.Entry<Long, Long>) iterator.next();
                Long oldPublicSegmentId = map.getKey();
                WfpPublicFlowSegmentEntity oldSegment = CommandExecutorUtil.execute(
                        new GetPublicSegmentCmd(oldPublicSegmentId, false, OrgUtil.getCurrentUser()));
                if (null == oldSegment) {
                    throw new Exception("获取到的旧片段对象为null,片段id:" + oldPublicSegmentId);
                }
                long oldVersionId = oldSegment.getVersionCreateId();
                Long newPublicSegmentId = map.getValue();
                WfpPublicFlowSegmentEntity newSegment = CommandExecutorUtil.execute(
                        new GetPublicSegmentCmd(newPublicSegmentId, false, OrgUtil.getCurrentUser()));
                if (null == newSegment) {
                    throw new Exception("获取到的新片段对象为null,片段id:" + newPublicSegmentId);
                }
                long newVersionId = newSegment.getVersionCreateId();
                Map<Long, Long> versionCreateIdMap = new HashMap<>();
                versionCreateIdMap.put(oldVersionId, newVersionId);
                // Stored under a primary-key name so that both the foreign key and the
                // $wfp_public_segment.version_create_id$ placeholder in getTableConfigs can
                // resolve it.
                context.getPrimaryKeys().put("wfp_public_segment.version_create_id", versionCreateIdMap);
            }
        }
        // specialHandle must run after readData, which fills the rows and the id maps, and before
        // saveData, so the negative ids and old create times are what get written.
        dataCopyUtil.setConfig(getTableConfigs(variableReferScene));
        dataCopyUtil.readData();
        specialHandle(dataCopyUtil, variableReferScene);
        dataCopyUtil.saveData();

        Map<Long, Long> variableIdMap = dataCopyUtil.getContext().getPrimaryKeys().get("wfp_variables.id");
        if (variableIdMap != null) {
            // Example: an entry 10→55 becomes 10→-55, matching the "-55" id saved for the new
            // variable.
            for (Map.Entry<Long, Long> entry : variableIdMap.entrySet()) {
                // 新变量id取负数，与保存时的负数id一致
                entry.setValue(-entry.getValue());
            }
        }
        return variableIdMap;
    }

    /**
     * The default config targets flow segments (belong_scene 3, version id). For public nodes the
     * foreign key and the where clause are switched to belong_scene 2 and the node id.
     */
    private List<TableConfig> getTableConfigs(WfpVariableReferScene variableReferScene) {
        List<TableConfig> tableConfig = new ArrayList<>();
        TableConfig variableTable = new TableConfig(
                "wfp_variables",
                "belong_scene_id=wfp_public_segment.version_create_id",
                "belong_scene_id=$wfp_public_segment.version_create_id$ and belong_scene=3");
        if (WfpVariableReferScene.COMMONNODE == variableReferScene) {
            variableTable.setForeignKeyStr("belong_scene_id=wfp_node.id");
            variableTable.setSqlWhere("belong_scene_id=$wfp_node.id$ and belong_scene=2");
        }
        tableConfig.add(variableTable);
        // Copies only the multilingual rows for variable names of the variables selected above,
        // with target_id remapped to the new variable id.
        TableConfig multiLangTable = new TableConfig(
                "wfp_multilangset",
                "target_id=wfp_variables.id",
                "target_id in ($wfp_variables.id$) and tablefield='wfp_variables.var_name'");
        tableConfig.add(multiLangTable);
        return tableConfig;
    }

    /**
     * Edits the rows read for wfp_variables and wfp_multilangset in memory. It returns early when
     * no variables were read, so the multilingual rows are then left unchanged.
     */
    private void specialHandle(DataCopyUtil dataCopyUtil, WfpVariableReferScene variableReferScene) {
        // 变量id为负数
        List<Map<String, Object>> newVariableData = dataCopyUtil.getContextData("wfp_variables");
        if (newVariableData == null || newVariableData.size() == 0) {
            return;
        }
        for (Map<String, Object> newVariable : newVariableData) {
            String newId = DataTransUtil.null2String(newVariable.get("id"));
            // Example: id "55" becomes "-55".
            newVariable.put("id", "-" + newId);
        }

        // 变量多语言表的主键也要设置为负数
        List<Map<String, Object>> newMultiLangData = dataCopyUtil.getContextData("wfp_multilangset");
        if (newMultiLangData != null && newMultiLangData.size() > 0) {
            for (Map<String, Object> langData : newMultiLangData) {
                String newTargetId = DataTransUtil.null2String(langData.get("target_id"));
                // target_id receives the same "-" prefix, so each multilingual row still points at
                // its renumbered variable.
                langData.put("target_id", "-" + newTargetId);
            }
        }

        // create_time也得取旧的
        List<VariableEntity> oldVariables = new ArrayList<>();
        // The source variables are reloaded from the old segment version, using the first version
        // entry, limited to the current tenant and module and excluding deleted rows.
        if (WfpVariableReferScene.FLOWFRAGMENT == variableReferScene) {
            Map<Long, Long> versionIdMap = dataCopyUtil.getContext().getPrimaryKeys().get("wfp_public_segment.version_create_id");
            Iterator iterator = versionIdMap.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<Long, Long> map = (Map.Entry<Long, Long>) iterator.next();
                Long oldVersionId = map.getKey();
                QueryWrapper<VariableEntity> queryWrapper = new QueryWrapper<>();
                queryWrapper.eq("a.delete_type", 0);
                queryWrapper.eq("a.tenant_key", OrgUtil.getCurrentUser().getTenantKey());
                queryWrapper.eq("a.sdk_module", ModuleUtil.getModule());
                queryWrapper.eq("a.belong_scene", 3);
                queryWrapper.eq("a.belong_scene_id", oldVersionId);
                oldVariables = variableDao.getVariableListByCondition(null, queryWrapper, OrgUtil.getCurrentUser().getLanguageId());
            }
        }
        // For public nodes the source variables are those of the first node in the wfp_node.id
        // map.
        if (WfpVariableReferScene.COMMONNODE == variableReferScene) {
            Map<Long, Long> nodeIdMap = dataCopyUtil.getContext().getPrimaryKeys().get("wfp_node.id");
            Iterator iterator = nodeIdMap.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<Long, Long> entry = (Map.Entry<Long, Long>) iterator.next();
                Long oldNodeId = entry.getKey();
                QueryWrapper<VariableEntity> queryWrapper = new QueryWrapper<>();
                queryWrapper.eq("a.delete_type", 0);
                queryWrapper.eq("a.tenant_key", OrgUtil.getCurrentUser().getTenantKey());
                queryWrapper.eq("a.sdk_module", ModuleUtil.getModule());
                queryWrapper.eq("a.belong_scene", 2);
                queryWrapper.eq("a.belong_scene_id", oldNodeId);
                oldVariables = variableDao.getVariableListByCondition(null, queryWrapper, OrgUtil.getCurrentUser().getLanguageId());
            }
        }

        // With no source variables found, create_time keeps the value read for the copy.
        if (oldVariables.size() == 0) {
            return;
        }
        Map<Long, Long> variablesIdMap = dataCopyUtil.getContext().getPrimaryKeys().get("wfp_variables.id");

        for (VariableEntity oldVariable : oldVariables) {
            // The map values are still positive here, because negation happens after saveData.
            // Example: old id 10 maps to 55, and the row whose id is now "-55" matches -55 and
            // receives the old create_time.
            Long newVariableId = variablesIdMap.get(oldVariable.getId());
            for (Map<String, Object> newVariable : newVariableData) {
                if (-newVariableId == DataTransUtil.getLongValue(newVariable.get("id"))) {
                    newVariable.put("create_time", oldVariable.getCreateTime());
                    break;
                }
            }
        }
    }
}
