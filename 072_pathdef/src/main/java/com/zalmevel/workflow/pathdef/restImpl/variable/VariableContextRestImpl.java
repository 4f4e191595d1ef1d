/*
 * Resolves context fields for a workflow, where each id is either a real context field id or, when
 * negative, a variable id that must first be mapped to its context field. The single-id method
 * translates a negative id through the variable mapping service and then loads that one field. The
 * batch method maps all negative ids in one call, appends the mapped context ids, drops the
 * negatives, loads the fields in one query, and tags each field reached through a variable with
 * that variable id in otherParams.
 */
package com.zalmevel.workflow.pathdef.restImpl.variable;

import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpVariableContextRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service("workflow_variableContextRestImpl")
public class VariableContextRestImpl implements WfpVariableContextRest {
    @Override
    public WfpContextFieldEntity getVariableContext(Long contextId, Long workflowId, long userId) {
        // Invalid input gives null instead of an exception: a null id, a workflow id of zero or
        // below, or a user id of zero or below.
        if(contextId == null || workflowId == null || workflowId <= 0 || userId<=0){
            return null;
        }
        WeaUser user = OrgUtil.getUser(userId);

        Long realContextId = contextId;
        // A negative id is a variable id. For example, -5 is looked up in this workflow's variable
        // mappings and replaced by its mapped context id, while 12 is used as is; a variable with
        // no mapping gives null.
        if(contextId< 0){
            VariableMappingEntity variableMappingEntity = ServiceUtil.getService(VariableMappingServiceImpl.class).getVarMappingByVarId(contextId, workflowId, user);
            if(variableMappingEntity == null){
                return null;
            }else{
                realContextId = variableMappingEntity.getContextId();
            }
        }

        return ServiceUtil.getService(ContextServiceImpl.class).getContextField(realContextId,user);
    }

    @Override
    public List<WfpContextFieldEntity> getVariableContexts(List<Long> contextIds, Long workflowId, long userId) {
        // Empty or invalid input returns a new empty list, never null.
        if(contextIds == null || contextIds.size() == 0 || workflowId == null || workflowId <= 0 || userId<=0){
            return new ArrayList<>();
        }
        WeaUser user = OrgUtil.getUser(userId);

        //缓存变量id 和 关联字段 id 的关系
        Map<Long,Long> ctxMappingVari = null;

        //获取到所有 变量id 信息
        List<Long> variableIds = contextIds.stream().filter(i -> i < 0).collect(Collectors.toList());

        //如果有变量id ,则根据变量id获取关联字段的真实id
        if(variableIds!=null && !variableIds.isEmpty()){
            // One batch call resolves all negative ids. A variable with no mapping adds nothing
            // and is later dropped along with the other negative ids.
            List<VariableMappingEntity> variableMappings = ServiceUtil.getService(VariableMappingServiceImpl.class)
                    .batchGetVarMappingByVarIds(variableIds,workflowId,user);

            //如果可以得到变量对应的真实字段id 则用真实字段id 扩充查询字段参数集合
            if(variableMappings!=null && !variableMappings.isEmpty()){
                // Keyed by context id, so if two variables map to the same context id, the first
                // variable id is kept.
                ctxMappingVari = variableMappings.stream().collect(Collectors.toMap(VariableMappingEntity::getContextId, VariableMappingEntity::getVarId, (first, second) -> first));
                // The caller's list is changed in place, so an unmodifiable list would throw here.
                // For example, [-3, 7] with -3 mapped to context 9 becomes [-3, 7, 9], then [7, 9]
                // after the removal below.
                contextIds.addAll(variableMappings.stream().map(VariableMappingEntity::getContextId).distinct().collect(Collectors.toList()));
            }
        }

        //去掉其中的变量id
        contextIds.removeIf(i -> i < 0);

        //根据id信息查询出所有字段  复用现有的根据字段id获取字段信息的方法
        List<WfpContextFieldEntity> contextFields = ServiceUtil.getService(ContextServiceImpl.class).getContextFieldByIds(contextIds, user);

        //如果有 变量id和关联字段id 的对应关系,则将 变量id 缓存到对应字段k-v中
        if(ctxMappingVari!=null && !ctxMappingVari.isEmpty()){
            // Each field whose id is a key in the map is given a new map that holds only
            // variableId.
            for (WfpContextFieldEntity context : contextFields) {
                //缓存的关联字段id 与 查询出的符合条件的字段id对比,如果有,则将对应id 放入entity的otherParams中
                if(ctxMappingVari.containsKey(context.getId())){
                    HashMap<String, Object> otherParams = new HashMap<>();
                    otherParams.put("variableId",ctxMappingVari.get(context.getId()));
                    context.setOtherParams(otherParams);
                }
            }
        }
        // Fields requested by their own id carry no variableId, but a field requested both
        // directly and through a variable is still tagged.
        return contextFields;
    }
}
