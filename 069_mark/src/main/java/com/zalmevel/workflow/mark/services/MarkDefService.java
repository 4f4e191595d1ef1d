/*
 * Declares operations on mark definitions. These cover reading a workflow's definitions, saving,
 * deleting by id list or by parameter map, getting a new definition id, building edit tables,
 * updating start sequence numbers and rules, and listing, referencing, importing, batch-updating
 * and adding public definitions. Most methods take a raw parameter map, and many report success as
 * boolean or Boolean.
 */
package com.zalmevel.workflow.mark.services;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;

import java.util.List;
import java.util.Map;

public interface MarkDefService {

    List<MarkDefEntity> getMarkDefByWorkflowId(long workflowId);

    boolean saveMarkDef(List<MarkDefEntity> results);

    /**
     * Deletes by a list of definition ids, whereas deleteMarkDefList takes its targets from a
     * parameter map.
     */
    boolean deleteMarkDef(List<Long> defIds);

    boolean deleteMarkDefList(Map<String, Object> params);

    Long getNewDefId();

    EditTableEntity<Map<String, Object>> getMarkDefEditTable(long workflowId);

    boolean updateStartSequenceIdById(Map<String, Object> params);

    Map<String,Object> getIsUseByWorkflowId(long workflowId);

    Boolean saveMultiMarkDefList(Map<String, Object> params);

    Boolean saveOneMarkDef(Map<String, Object> params);

    EditTableEntity<Map<String, Object>> getMarkDefFieldEditTable(Map<String, Object> params);

    /**
     * Takes a WeaUser in addition to the workflow id, unlike the other methods keyed by workflow
     * id.
     */
    Boolean changeWorkflowFormDealMark(long workflowId, WeaUser user);


    /**
     * 字号页面信息箱中公共字号定义tab生成表格
     * @param params
     * @return
     */
    EditTableEntity<Map<String, Object>> getPublicMarkDefListEditTable(Map<String, Object> params);

    /**
     * 字号定义中公共字号引用
     * @param params
     * @return
     */
    WeaTable getPublicMarkDefReference(Map<String, Object> params);

    /**
     * 更新字号使用及重置规则
     * @param params
     * @return
     */
    Boolean updateMarkRuleType(Map<String, Object> params);

    /**
     * 更新字号定义（导入更新模式）
     * @param params
     * @return
     */
    Boolean doMarkDefImportSave(Map<String, Object> params);

    /**
     * 字号箱中字号定义高级设置批量更新
     * @param params
     * @return
     */
    Boolean batchUpdateMarkDefList(Map<String, Object> params);

    /**
     * 字号箱中字号定义字号批量新增
     * @param params
     * @return
     */
    Map<String, Object> addPublicMarkDefEntity(Map<String, Object> params);
}
