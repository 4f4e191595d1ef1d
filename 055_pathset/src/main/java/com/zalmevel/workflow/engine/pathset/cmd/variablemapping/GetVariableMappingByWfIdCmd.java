/*
 * Command that builds the mapping list shown for a workflow: the variables the workflow currently
 * refers to, each carrying field browser data where its mapping points at a context field.
 * Existing mappings come from a module cache keyed by workflow id; on a miss they are loaded
 * through the DAO and written back to the cache. The referred variable ids decide what is shown.
 * Mappings of variables that are no longer referred to are deleted as a side effect of this read.
 * Variable entities are then loaded, converted to DTOs and joined with field browser entries by
 * context id.
 */
package com.zalmevel.workflow.engine.pathset.cmd.variablemapping;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.dto.pathdef.variable.VariableMappingDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.variable.VariableEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.engine.applyset.dao.variable.VariableDao;
import com.zalmevel.workflow.engine.applyset.util.variable.VariableReferUtil;
import com.zalmevel.workflow.engine.pathset.dao.variablemapping.VariableMappingDao;
import com.zalmevel.workflow.engine.pathset.dto.variablemapping.VariableMappingListDTO;
import com.zalmevel.workflow.engine.pathset.util.VariableMappingUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetVariableMappingByWfIdCmd extends AbstractCommonCommand<VariableMappingListDTO> {

    private final Logger logger = LoggerFactory.getLogger(GetVariableMappingByWfIdCmd.class);

    private long workflowId;


    @Autowired
    private VariableMappingDao variableMappingDao;
    @Autowired
    private VariableDao variableDao;
    @Autowired
    private VariableMappingUtil variableMappingUtil;
    @Autowired
    private VariableReferUtil variableReferUtil;


    /**
     * Mapping lists are cached under the module cache key, section VARIABLE_MAPPING, with the
     * workflow id as a string. SaveVariableMappingCmd deletes this same entry after saving.
     */
    @Autowired
    private BaseCache baseCache;


    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;


    public GetVariableMappingByWfIdCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public VariableMappingListDTO execute(CommandContext commandContext) {
        VariableMappingListDTO result = new VariableMappingListDTO();

        //从缓存中获取工作流当前版本已映射的变量
        List<VariableMappingEntity> workflowVarMappingList = new ArrayList<>();
        // The key is checked before reading. A cached null and a cached empty list both fall
        // through to the database load below.
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "VARIABLE_MAPPING", workflowId + "")) {
            Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "VARIABLE_MAPPING", workflowId + "");
            if (null != cache) {
                // The cast is unchecked; it matches the list type that setWithTableNames stores
                // below.
                workflowVarMappingList = (List<VariableMappingEntity>) cache;
            }

        }
        List<Long> workflowVarIds = new ArrayList<>();
        // An empty list always triggers a DAO load and re-caches the result, so a workflow with no
        // mappings is queried on every call.
        if (workflowVarMappingList.size() == 0) {
            workflowVarMappingList = variableMappingDao.getVariableMappingList(workflowId, user.getTenantKey());
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "VARIABLE_MAPPING", workflowId + "", workflowVarMappingList, WfpCacheKey.getTableName("VARIABLE_MAPPING"));
        }
        if (workflowVarMappingList.size() > 0) {
            workflowVarIds = workflowVarMappingList.stream().map(VariableMappingEntity::getVarId).collect(Collectors.toList());
        }

        //获取关联字段 contextId
        Map<Long, Long> varContextIdMap = new HashMap<>();
        List<Long> workflowContextIds = new ArrayList<>();

        // Builds a varId-to-contextId map; a duplicate varId keeps its last contextId. Only
        // positive context ids are collected for the browser lookup, and duplicates are kept in
        // that list.
        for (VariableMappingEntity variableMappingEntity : workflowVarMappingList) {
            long contextId = variableMappingEntity.getContextId();
            varContextIdMap.put(variableMappingEntity.getVarId(), contextId);

            if (contextId > 0) {
                workflowContextIds.add(contextId);
            }
        }


        //1.获取当前工作流被引用的变量
        List<Long> beReferredVariableIds = variableReferUtil.getBeReferredVariableIds(workflowId, user);


        //2.合并已映射和引用的变量id
        List<Long> showVarIds = new ArrayList<>();
        // 引用与变量映射 取一致
        List<Long> finalWorkflowVarIds = workflowVarIds;
        // Splits the referred ids by whether they are mapped and adds both halves, mapped first.
        // For example, referred [5, 7, 9] with mapped [7, 8] gives overlap [7] and the unmapped
        // part [5, 9], so showVarIds is [7, 5, 9]. The mapped-only id 8 is not shown.
        List<Long> overlap = beReferredVariableIds.stream()
                .filter(varId -> finalWorkflowVarIds.contains(varId))
                .collect(Collectors.toList());
        showVarIds.addAll(overlap);
        List<Long> beReferredReduce = beReferredVariableIds.stream()
                .filter(varId -> !finalWorkflowVarIds.contains(varId))
                .collect(Collectors.toList());
        showVarIds.addAll(beReferredReduce);


        // 删除不再被引用的变量的映射关系
        try {
            // Finds mapped ids that are no longer referred to, such as 8 in the example above, and
            // deletes their mappings. A failure here is only logged, so the read still returns its
            // result.
            List<Long> workflowReduce = workflowVarIds.stream()
                    .filter(varId -> !beReferredVariableIds.contains(varId))
                    .collect(Collectors.toList());
            if (workflowReduce.size() > 0) {
                variableMappingDao.deleteVariableMapping(workflowId, workflowReduce, user.getTenantKey(), LocalDateTime.now());
            }
        } catch (Exception e) {
            logger.error("删除不再被引用的变量的映射关系error", e);
        }
        //3.返回数据
        List<VariableEntity> variableEntities = new ArrayList<>();
        // With no referred ids, the entity query is skipped and the converter receives an empty
        // list.
        if (showVarIds.size() > 0) {
            variableEntities = variableDao.batchGetVariableById(showVarIds, user.getTenantKey(), ModuleUtil.getModule());
        }
        List<VariableMappingDTO> variableMappingDTOS = variableMappingUtil.varEntity2MappingDTO(variableEntities, user);

        // Field browser data is fetched only when at least one mapping has a positive context id.
        if (workflowContextIds.size() > 0) {
            //获取关联动态表字段信息
            Map<Long, BrowserEntity> fieldBrowser = variableMappingUtil.getFieldBrowser(workflowContextIds, user);
            for (VariableMappingDTO variableMappingDTO : variableMappingDTOS) {
                // DTOs for referred variables without a mapping have no entry in the map and are
                // skipped. So are mappings whose contextId is zero or below.
                Long contextId = varContextIdMap.get(variableMappingDTO.getVarId());
                if (contextId == null || contextId <= 0) {
                    continue;
                }
                // If the browser map has no entry for this context id, Map.get returns null and
                // the DTO's field browser is set to null.
                variableMappingDTO.setFieldBrowser(fieldBrowser.get(contextId));
            }


        }


        result.setWorkflowId(workflowId);
        result.setVariableMappingList(variableMappingDTOS);


        return result;
    }
}
