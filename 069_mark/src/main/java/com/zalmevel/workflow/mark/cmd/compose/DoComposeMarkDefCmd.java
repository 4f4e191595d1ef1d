/*
 * Chooses the mark definition for a mark request and attaches its field list. It loads every
 * definition for the workflow id in the mark info. It prefers the definition whose id equals the
 * requested markDefId, and otherwise takes the first one with use == 1. It returns null when the
 * list is empty or neither rule matches. For a matched public definition (ruleType 1) it loads the
 * fields of the real public definition and remaps its field variables through stored map rows.
 * execute also sets the public flag and seqALoneType on markInfoEntity, so later steps that share
 * that object see these values.
 */
package com.zalmevel.workflow.mark.cmd.compose;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkFieldMapDao;
import com.zalmevel.workflow.mark.dao.MarkSetDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldMapEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;
import com.zalmevel.workflow.mark.util.MarkFieldUtils;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DoComposeMarkDefCmd extends AbstractCommonCommand<MarkDefEntity> {
    /**
     * 流程id
     */
    private long workflowId = -1;
    /**
     * 生成标记的信息实体
     */
    private MarkInfoEntity markInfoEntity = null;

    @Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;

    @Autowired
    MarkFieldUtils markFieldUtils;

    @Autowired
    private MarkSetDao markSetDao;


    @Autowired
    private MarkFieldMapDao markFieldMapDao;

    /**
     * The user is read here rather than in execute, so markInfoEntity must be non-null when the
     * command is built.
     */
    public DoComposeMarkDefCmd(MarkInfoEntity markInfoEntity) {
        this.markInfoEntity = markInfoEntity;
        this.user = markInfoEntity.getUser();
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public MarkDefEntity execute(CommandContext commandContext) {
        MarkDefEntity markDefEntity = new MarkDefEntity();
        /**
         * 获取流程id
         */
        workflowId = markInfoEntity.getMarkObjId();
        //根据流程id，获取所有标记定义
        List<MarkDefEntity> allMarkDefEntityList = workflowSeqAloneUtils.getAllMultiMarkDefListByWorkflowId(workflowId, this.user);
        // No definitions for this workflow means no mark definition, signalled by null.
        if (allMarkDefEntityList.size() <= 0) {
            markDefEntity = null;
            return markDefEntity;
        }
        // Only the first definition whose id equals the requested one is used, even if the list
        // holds several.
        Optional<MarkDefEntity> firstMarkDefEntity = allMarkDefEntityList.stream().filter(item -> item.getId() == markInfoEntity.getMarkDefId()).findFirst();
        //如果根据定义id找到对应的，直接返回
        if (firstMarkDefEntity.isPresent()) {
            markDefEntity = firstMarkDefEntity.get();
            //公共定义
            if (markDefEntity.getRuleType() == 1) {
                markInfoEntity.setPublicMarkFlag(true);
                markInfoEntity.setSeqALoneType(-100);
                // Fields come from the real public definition's id, not from this definition's own
                // id.
                List<MarkFieldEntity> markFieldEntityList = markFieldUtils.getMarkFieldEntityList(markDefEntity.getRealMarkDefId(), workflowId, this.user);
                //处理映射关系的信息
                if (markFieldEntityList.size() > 0) {
                    // Map rows are matched on both this definition's id and the public
                    // definition's id within the user's tenant.
                    List<MarkFieldMapEntity> markFieldMapEntities = markFieldMapDao.getMarkFieldMapByDefAndPubDefId(markDefEntity.getId(), markDefEntity.getRealMarkDefId(), this.user.getTenantKey());
                    if (markFieldMapEntities.size() > 0) {
                        for (MarkFieldEntity markFieldEntity : markFieldEntityList) {
                            // Only FIELD_VARIABLE fields are remapped, and only when a map row
                            // exists for the field id whose value is not "-1"; all other fields
                            // keep their original type and value.
                            if (markFieldEntity.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)) {
                                Optional<MarkFieldMapEntity> firstFieldVariableOptional = markFieldMapEntities.stream().filter(item -> item.getMarkFieldId() == markFieldEntity.getId()).findFirst();
                                if (firstFieldVariableOptional.isPresent()) {
                                    if (!"-1".equals(firstFieldVariableOptional.get().getRelateObjValue())) {
                                        // The new type is decided from the field's own value
                                        // before that value is overwritten: year, month and day
                                        // date variables become DATE_YEAR, DATE_MONTH and
                                        // DATE_DAY, and anything else becomes FORM_FIELD. The
                                        // mapped value then replaces it.
                                        if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.DATE_VARIABLE_DATE_YAER.getRelateObjValue())) {
                                            markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.DATE_YEAR);
                                        } else if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.DATE_VARIABLE_DATE_MONTH.getRelateObjValue())) {
                                            markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.DATE_MONTH);
                                        } else if (markFieldEntity.getRelateObjValue().equals(VariableTypeEnum.DATE_VARIABLE_DATE_DAY.getRelateObjValue())) {
                                            markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.DATE_DAY);
                                        } else {
                                            markFieldEntity.setMarkFieldType(MarkFieldTypeEnum.FORM_FIELD);
                                        }
                                        markFieldEntity.setRelateObjValue(firstFieldVariableOptional.get().getRelateObjValue());
                                    }
                                }
                            }
                        }
                    }
                }
                markDefEntity.setMarkFieldEntityList(markFieldEntityList);

            } else {
                // Value 1 only when the definition has a workflow id but no form id, e.g.
                // workflowId 5 with formId -1 gives 1, while workflowId 5 with formId 7 gives 0.
                markInfoEntity.setSeqALoneType(markDefEntity.getWorkflowId() != -1 && markDefEntity.getFormId() == -1 ? 1 : 0);
                List<MarkFieldEntity> markFieldEntityList = markFieldUtils.getMarkFieldEntityList(markDefEntity.getId(), workflowId, this.user);
                markDefEntity.setMarkFieldEntityList(markFieldEntityList);
            }
            return markDefEntity;
        }
        //如果不是，则获取多标记定义列表是否启用的定义
        List<MarkDefEntity> isUseDefList = allMarkDefEntityList.stream().filter(markDefEntity1 -> markDefEntity1.getUse() == 1).collect(Collectors.toList());
        if (isUseDefList.size() > 0) {
            markDefEntity = isUseDefList.get(0);

            List<MarkFieldEntity> markFieldEntityList = markFieldUtils.getMarkFieldEntityList(markDefEntity.getId(), workflowId, this.user);
            markDefEntity.setMarkFieldEntityList(markFieldEntityList);
            return markDefEntity;
        }

        // Definitions exist but none matches the id or is enabled.
        markDefEntity = null;
        return markDefEntity;
    }
}
