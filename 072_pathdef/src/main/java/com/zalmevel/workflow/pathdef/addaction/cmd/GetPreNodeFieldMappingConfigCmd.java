/*
 * Builds the field-mapping settings that run before a node is handled. A start node uses actions
 * triggered on create; any other node uses pre-trigger actions whose execute time includes submit.
 * A cached result for the workflow, node and trigger is returned at once when present. Otherwise,
 * open field-mapping actions are collected and their mapping configs are loaded in one batch.
 * Target context ids are then turned into field ids, mappings are deduplicated by target field and
 * copied into result entities, and the result is cached.
 */
package com.zalmevel.workflow.pathdef.addaction.cmd;

import cn.hutool.core.convert.Convert;

import com.aliyuncs.utils.StringUtils;
import com.zalmevel.workflow.common.constant.addaction.AddActionTypeEnum;
import com.zalmevel.workflow.common.constant.addaction.ExecuteTimeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.addaction.GetPreNodeFieldMappingConfigDto;
import com.zalmevel.workflow.common.dto.addaction.GetPreNodeFieldMappingConfigResultDto;
import com.zalmevel.workflow.common.entity.addaction.AddActionEntity;
import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.addaction.dao.AddActionDao;
import com.zalmevel.workflow.pathdef.addaction.util.AddActionCacheUtil;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.util.FieldMappingUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据工作流id和节点id查询前节点动作字段映射配置信息
 *
 */
public class GetPreNodeFieldMappingConfigCmd extends AbstractCommand<GetPreNodeFieldMappingConfigResultDto> {

    private long workflowId;

    private long nodeId;

    @Autowired
    AddActionDao addActionDao;

    @Autowired
    FieldMappingUtil fieldMappingUtil;

    @Autowired
    WfpNodeUtil wfpNodeUtil;

    @Autowired
    WfpContextUtil wfpContextUtil;

    @Autowired
    AddActionCacheUtil addActionCacheUtil;

    /**
     * Takes the workflow and node ids from the request DTO and keeps the user, whose tenant key
     * scopes the action query.
     */
    public GetPreNodeFieldMappingConfigCmd(GetPreNodeFieldMappingConfigDto getPreNodeFieldMappingConfigDto, WeaUser user) {
        this.workflowId = getPreNodeFieldMappingConfigDto.getWorkflowId();
        this.nodeId = getPreNodeFieldMappingConfigDto.getNodeId();
        this.user = user;
    }

    @Override
    public GetPreNodeFieldMappingConfigResultDto execute(CommandContext commandContext) {
        String cacheKey;
        GetPreNodeFieldMappingConfigResultDto getPreNodeFieldMappingConfigResultDto;
        WfpNodeBaseEntity nodeBaseInfo = WfpNodeUtil.getNodeBaseInfo(this.nodeId, this.user);

        List<AddActionEntity> addActionEntityList;
        // The node type alone picks the trigger type. It sets both the cache key and the action
        // query, so a start node never reads pre-trigger actions.
        if (nodeBaseInfo.getNodeType() == WfpNodeType.START) {
            //取流程创建时配置的动作
            cacheKey = addActionCacheUtil.getPreCacheKey(workflowId, nodeId, TriggerTypeEnum.CREATE, null);
            getPreNodeFieldMappingConfigResultDto = addActionCacheUtil.getPreCache(cacheKey);
            if (getPreNodeFieldMappingConfigResultDto != null)
                return getPreNodeFieldMappingConfigResultDto;

            // The query uses the id from the loaded node info rather than the requested node id.
            addActionEntityList = addActionDao.listAddActionEntity(this.workflowId, TriggerTypeEnum.CREATE, nodeBaseInfo.getId(), user.getTenantKey());
        } else {
            //取流程提交时配置的动作
            cacheKey = addActionCacheUtil.getPreCacheKey(workflowId, nodeId, TriggerTypeEnum.PRE, ExecuteTimeEnum.SUBMIT.getType());
            getPreNodeFieldMappingConfigResultDto = addActionCacheUtil.getPreCache(cacheKey);
            if (getPreNodeFieldMappingConfigResultDto != null)
                return getPreNodeFieldMappingConfigResultDto;

            addActionEntityList = addActionDao.listAddActionEntity(this.workflowId, TriggerTypeEnum.PRE, nodeBaseInfo.getId(), user.getTenantKey());
        }

        getPreNodeFieldMappingConfigResultDto = new GetPreNodeFieldMappingConfigResultDto();

        List<Long> ids = new ArrayList<>();

        for (AddActionEntity addActionEntity : addActionEntityList) {

            // Only open actions of the field-mapping type go on. Their action ids keep the DAO's
            // list order, and that order later decides which duplicate mapping wins.
            if (addActionEntity.getActionType() != AddActionTypeEnum.FIELD_MAPPING || !addActionEntity.getOpen())
                continue;

            if (addActionEntity.getTriggerType() == TriggerTypeEnum.PRE) {
                String executeTime = addActionEntity.getExecuteTime();
                // The execute time is split on commas and each entry is compared whole with the
                // submit type. CREATE actions skip this check.
                if (StringUtils.isEmpty(executeTime) || !Arrays.asList(executeTime.split(",")).contains(String.valueOf(ExecuteTimeEnum.SUBMIT.getType()))) {
                    continue;
                }
            }
            ids.add(addActionEntity.getActionId());
        }

        // With no matching actions, an empty list is returned before the cache is written. The
        // next call therefore queries the DAO again.
        if (ids.isEmpty()) {
            getPreNodeFieldMappingConfigResultDto.setList(new ArrayList<>());
            return getPreNodeFieldMappingConfigResultDto;
        }
        List<FieldMappingEntity> fieldMappingEntities = fieldMappingUtil.batchGetFieldMappingConfig(ids, this.user);

        // 1, 需要查询到所有的流程上下文
        Map<Long, FieldMappingEntity> foreignIdMap = new HashMap<>();
        List<Long> targetContextIds = new ArrayList<>();
        for(FieldMappingEntity fieldMappingEntity : fieldMappingEntities) {
            // Each mapping is keyed by its foreign key, which is looked up by action id below. If
            // two mappings share a foreign key, the later one replaces the earlier.
            foreignIdMap.put(fieldMappingEntity.getForeignKey(), fieldMappingEntity);
            // Only positive target ids are looked up as workflow context fields.
            if(fieldMappingEntity.getTargetField() != null && fieldMappingEntity.getTargetField()> 0){
                targetContextIds.add(fieldMappingEntity.getTargetField());
            }

        }

        List<WfpContextFieldEntity> fieldEntityList = wfpContextUtil.getContextFieldByIds(targetContextIds, this.user);
        // Maps each context field id to its field key read as a long. If a context id occurs
        // twice, the first entry is kept.
        Map<Long, Long> contextId2FieldId = fieldEntityList.stream().collect(Collectors.toMap(WfpContextFieldEntity::getId, v -> Convert.toLong(v.getFieldKey()),(a,b)->a));

        List<Long> targetFieldId = new ArrayList<>();
        List<FieldMappingEntity> newFieldMappingEntities = new ArrayList<>();
        for(Long id : ids){
            FieldMappingEntity fieldMappingEntity = foreignIdMap.get(id);
            // Mappings whose target context id did not resolve to a field are dropped.
            if(contextId2FieldId.get(fieldMappingEntity.getTargetField())==null){
                continue;
            }
            fieldMappingEntity.setTargetField(contextId2FieldId.get(fieldMappingEntity.getTargetField()));
            // 按目标字段去重，同一目标字段只保留后出现的映射
            if(targetFieldId.contains(fieldMappingEntity.getTargetField())){
                int i = targetFieldId.indexOf(fieldMappingEntity.getTargetField());
                targetFieldId.remove(i);
                newFieldMappingEntities.remove(i);
            }
            newFieldMappingEntities.add(fieldMappingEntity);
            targetFieldId.add(fieldMappingEntity.getTargetField());
        }

        // Field ids from the conversion that are not positive are filtered out. BeanUtils copies
        // properties whose names match from each mapping into the result entity.
        List<WfpFieldMappingEntity> list = newFieldMappingEntities.stream()
                .filter(v -> v.getTargetField() > 0)
                .map(v -> {
                    WfpFieldMappingEntity wfpFieldMappingEntity = new WfpFieldMappingEntity();
                    BeanUtils.copyProperties(v, wfpFieldMappingEntity);
                    return wfpFieldMappingEntity;
                }).collect(Collectors.toList());
        getPreNodeFieldMappingConfigResultDto.setList(list);
        // The result is stored under the same key that was checked at the start, so later calls
        // for this node and trigger skip every query above.
        addActionCacheUtil.setPreCache(cacheKey, getPreNodeFieldMappingConfigResultDto);
        return getPreNodeFieldMappingConfigResultDto;
    }

}
