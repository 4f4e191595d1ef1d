/*
 * Collects the enabled field-mapping actions on a workflow's create node and returns them as
 * WfpFieldMappingEntity objects whose target field is a form field id. It finds the create node
 * through NodeBaseServiceImpl, lists that node's CREATE-triggered actions, keeps the action ids of
 * open FIELD_MAPPING ones and loads their mapping configs in one batch. The mappings are then
 * reduced so that each target field appears once, keeping the last one in action order. Each
 * target context field id is then translated into a form field id through WfpContextUtil.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import cn.hutool.core.convert.Convert;

import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取创建节点上已开启的字段映射附加操作配置
 *
 */
public class GetCreateNodeFieldMappingConfigCmd extends AbstractCommand<List<WfpFieldMappingEntity>> {

    private long workflowId;

    @Autowired
    AddActionDao addActionDao;

    @Autowired
    FieldMappingUtil fieldMappingUtil;

    @Autowired
    WfpNodeUtil wfpNodeUtil;

    @Autowired
    WfpContextUtil wfpContextUtil;

    public GetCreateNodeFieldMappingConfigCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public List<WfpFieldMappingEntity> execute(CommandContext commandContext) {
        WfpNodeBaseEntity createNode =
                ServiceUtil.getService(NodeBaseServiceImpl.class, user)
                        .getWfpCreateNodeBaseByWorkflowId(workflowId);

        // 根据节点id查询所有附加操作;
        List<AddActionEntity> addActionEntityList =
                addActionDao.listAddActionEntity(workflowId, TriggerTypeEnum.CREATE, createNode.getId(),
                    user.getTenantKey());

        // 过滤出开启的字段配置
        List<Long> ids = new ArrayList<>();
        // Only open FIELD_MAPPING actions count, and their action ids are later matched against
        // each config's foreign key.
        for (AddActionEntity addActionEntity : addActionEntityList) {
            // 判断是否为字段配置
            if (addActionEntity.getActionType() == AddActionTypeEnum.FIELD_MAPPING && addActionEntity.getOpen()) {
                ids.add(addActionEntity.getActionId());
            }
        }
        // The early return means no batch load and no context lookup run when nothing is enabled.
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        // 获取字段配置信息
        List<FieldMappingEntity> fieldMappingEntities = fieldMappingUtil.batchGetFieldMappingConfig(ids, user);
        // Configs are indexed by foreign key; when two share one, the merge function keeps the
        // first.
        Map<Long, FieldMappingEntity> foreignIdMap =
                fieldMappingEntities.stream().collect(Collectors
                        .toMap(FieldMappingEntity::getForeignKey, (v) -> v, (a, b) -> a));
        // 如果存在多个字段映射对应同一个目标字段，则取最后一个
        List<Long> targetFieldId = new ArrayList<>();
        List<FieldMappingEntity> newFieldMappingEntities = new ArrayList<>();
        // The two lists are walked in action-id order and kept index-aligned: for ids 5, 6, 7
        // where 5 and 7 both target context field 30, the entry for 5 is removed at index 0 from
        // both lists and 7 is appended, leaving mappings for 6 and 7.
        for (Long id : ids) {
            FieldMappingEntity fieldMappingEntity = foreignIdMap.get(id);
            if (targetFieldId.contains(fieldMappingEntity.getTargetField())) {
                int index = targetFieldId.indexOf(fieldMappingEntity.getTargetField());
                targetFieldId.remove(index);
                newFieldMappingEntities.remove(index);
            }
            newFieldMappingEntities.add(fieldMappingEntity);
            targetFieldId.add(fieldMappingEntity.getTargetField());
        }
        // 因为上下文字段ID并不是表单字段ID，所以这里需要进行转换
        List<Long> targetContextIds = newFieldMappingEntities.stream().filter(v -> v.getTargetField() != null && v.getTargetField() > 0).map(
            (v) -> v.getTargetField()).collect(Collectors.toList());
        // Each context field's fieldKey is converted to a Long with hutool Convert; if a context
        // id appears twice, the first entry is kept.
        Map<Long, Long> contextId2FieldId =
                wfpContextUtil.getContextFieldByIds(targetContextIds, user).stream().collect(
                    Collectors.toMap(WfpContextFieldEntity::getId, (v) -> Convert.toLong(v.getFieldKey()),
                        (a, b) -> a));

        List<WfpFieldMappingEntity> list =
                newFieldMappingEntities.stream().filter(v -> v.getTargetField() != null && v.getTargetField() > 0).map(
                    (v) -> {
                        WfpFieldMappingEntity wfpFieldMappingEntity = new WfpFieldMappingEntity();
                        BeanUtils.copyProperties(v, wfpFieldMappingEntity);
                        // After the matching properties are copied, targetField is replaced by the
                        // form field id; a context id absent from the map gives null here.
                        wfpFieldMappingEntity.setTargetField(contextId2FieldId.get(v.getTargetField()));
                        return wfpFieldMappingEntity;
                    }).collect(Collectors.toList());

        return list;
    }

}
