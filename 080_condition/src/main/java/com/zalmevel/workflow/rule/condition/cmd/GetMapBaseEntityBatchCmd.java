/*
 * Loads the map base records for a batch of condition keys and builds the full condition graph
 * under each one: map entries, condition bases, expression trees, value mappings and function
 * parameters. Each table is read in one bulk DAO query for the whole batch. The rows are grouped
 * into hash maps keyed by map base id or condition id, and a final pass links the objects together
 * in place. getExpression builds each expression tree recursively, starting from the root. A
 * condition whose drl is empty gets a generated Drools expression, which is written back through
 * the DAO.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.common.util.DroolsGenerator;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetMapBaseEntityBatchCmd extends AbstractCommonCommand<List<MapBaseEntity>>{
    private static Logger log = LoggerFactory.getLogger(GetMapBaseEntityBatchCmd.class);
    private List<Long> conditionKeyList;
    private String tenantKey;
    private int module = 1;
    @Autowired
    ConditionDao dao;
    
    /**
     * The tenant key is read from the user at construction, so user must not be null.
     */
    public GetMapBaseEntityBatchCmd(List<Long> conditionKeyList, WeaUser user) {
        this.conditionKeyList = conditionKeyList;
        tenantKey = user.getTenantKey();
    }
    /**
     * tenantKey may be null or empty here; execute then replaces it with the current tenant.
     */
    public GetMapBaseEntityBatchCmd(List<Long> conditionKeyList, String tenantKey) {
        this.conditionKeyList = conditionKeyList;
        this.tenantKey = tenantKey;
    }

    /**
     * Returns null, so this command supplies no BizLogContext.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<MapBaseEntity> execute(CommandContext commandContext) {
        // The fallback is written back into the field, so a second execute on the same instance
        // reuses the tenant resolved the first time.
        if("".equals(tenantKey) || tenantKey==null)
            tenantKey = TenantUtil.getCurrentTenantKey();
        
        // An empty or null key list returns a new mutable list before any DAO call.
        if(conditionKeyList == null || conditionKeyList.size()==0) {
            return new ArrayList<>();
        }
        //所有的condition
        Map<Long,MapBaseEntity> mapBaseMap = new HashMap<>();
        //所有的map
        Map<Long,List<MapEntity>> mapEntityMap = new HashMap<>();

        //所有的map和value的影射关系。
        Map<Long,List<ValueMapEntity>> valueMapEntityMap = new HashMap<>();
        
        //condition
        //所有的condition
        Map<Long,ConditionBaseEntity> conditionBaseEntityMap = new HashMap<>();
        //expression
        Map<Long,List<ExpressionEntity>> expressionEntityMap = new HashMap<>();
        //expressionbase
        Map<Long,List<ExpressionBaseEntity>> expressionBaseEntityMap = new HashMap<>();
        //valuebase
        Map<Long,List<ValueBaseEntity>> valueBaseEntityMap = new HashMap<>();
        
        //functionParam
        Map<Long,List<FunctionParamEntity>> functionParamEntityMap = new HashMap<>();

        
        // One query returns every map base row for the batch; the order and the count of the
        // result come from the DAO.
        List<MapBaseEntity> mapBaseList = dao.getConditionMapBaseList(conditionKeyList,tenantKey);
        if(mapBaseList==null||mapBaseList.size()==0) {
            return new ArrayList<>();
        }
        // A count mismatch is only logged, and keys without a row are dropped from the result. For
        // example, keys 1,2,3 with rows for 1 and 3 log "notequals:1,3!=1,2,3".
        if(mapBaseList.size()!=conditionKeyList.size()) {
            log.info("notequals:{}!={}",StringUtils.join(mapBaseList.stream().map(MapBaseEntity::getId).collect(Collectors.toList()),","),StringUtils.join(conditionKeyList,","));
        }
        
        List<MapEntity> mapEntityListBatch = dao.getMapEntityListBatch(conditionKeyList,tenantKey);
        List<ValueMapEntity> valueMapEntityListBatch = dao.getValueMapEntityListBatch(conditionKeyList,tenantKey);
        // The source of the first row picks the service manager, and that row's source alone
        // decides whether function parameters are loaded for the whole batch; otherwise an empty
        // list is used.
        ConditionServiceManager conditionServiceManager = ConditionServiceFactory4Workflow.getConditionServiceManager(mapBaseList.get(0).getSource());
        //仅在当前上下文支持公式时获取公式参数
        List<FunctionParamEntity> functionParamListBatch = mapBaseList!=null&&mapBaseList.size()>0 && conditionServiceManager.isSupportFunction(mapBaseList.get(0).getSource(),tenantKey)?dao.getFunctionParamEntityListBatch(conditionKeyList,tenantKey):new ArrayList<>();
        
        //分类；
        mapBaseList.forEach(mapBaseEntity->{
            mapBaseMap.put(mapBaseEntity.getId(), mapBaseEntity);
        });
        //这里存引用的conditionId,不存根conditionId。
        List<Long> conditionIdList =new ArrayList<>();
        // Map entries are grouped by their map base id. conditionIdList collects every referenced
        // condition id in DAO order, so a condition shared by several map entries appears more
        // than once.
        mapEntityListBatch.forEach(mapEntity->{
            conditionIdList.add(mapEntity.getConditionId());
            Long conditionKey = mapEntity.getMapBaseId();
            if(!mapEntityMap.containsKey(conditionKey)) {
                mapEntityMap.put(conditionKey, new ArrayList<>());
            }
            mapEntityMap.get(conditionKey).add(mapEntity);
        });
        // Value maps are grouped by map base only at this stage; each map entry filters them
        // further by mapId in the wiring pass.
        valueMapEntityListBatch.forEach(valueMapEntity->{
            Long conditionKey = valueMapEntity.getMapBaseId();
            if(!valueMapEntityMap.containsKey(conditionKey)) {
                valueMapEntityMap.put(conditionKey, new ArrayList<>());
            }
            valueMapEntityMap.get(conditionKey).add(valueMapEntity);
        });
        // Function parameters are grouped by map base id; they are matched to value maps by dataId
        // later.
        functionParamListBatch.forEach(functionParam->{
            Long conditionKey = functionParam.getMapBaseId();
            if(!functionParamEntityMap.containsKey(conditionKey)) {
                functionParamEntityMap.put(conditionKey, new ArrayList<>());
            }
            functionParamEntityMap.get(conditionKey).add(functionParam);
        });
        
        // With no map entries anywhere in the batch, the rows are returned without a wiring pass,
        // so their map entry lists are left as the DAO returned them.
        if(conditionIdList.size()==0)
        	return mapBaseList;
        // The second phase reads the referenced conditions, expressions, expression bases and
        // value bases in four bulk queries keyed by condition id.
        List<ConditionBaseEntity> conditionBaseEntityList = dao.getConditionBaseEntityList(conditionIdList,tenantKey);
        List<ExpressionEntity> expressionEntityListBatch = dao.getExpressionEntityListBatch(conditionIdList,tenantKey);
        List<ExpressionBaseEntity> expressionBaseEntityListBatch = dao.getExpressionBaseEntityListBatch(conditionIdList,tenantKey);
        List<ValueBaseEntity> valueBaseEntityListBatch = dao.getValueBaseEntityListBatch(conditionIdList,tenantKey);
        
        // Condition bases are keyed by id; if an id repeats, the last row wins.
        conditionBaseEntityList.forEach(conditionBaseEntity->{
            conditionBaseEntityMap.put(conditionBaseEntity.getId(), conditionBaseEntity);
        });
        // Expressions keep their DAO order inside each condition group, and getExpression returns
        // children in that order.
        expressionEntityListBatch.forEach(expressionEntity->{
            Long conditionId = expressionEntity.getConditionId();
            if(!expressionEntityMap.containsKey(conditionId)) {
                expressionEntityMap.put(conditionId, new ArrayList<>());
            }
            expressionEntityMap.get(conditionId).add(expressionEntity);
        });
        expressionBaseEntityListBatch.forEach(expressionBaseEntity->{
            Long conditionId = expressionBaseEntity.getConditionId();
            if(!expressionBaseEntityMap.containsKey(conditionId)) {
                expressionBaseEntityMap.put(conditionId, new ArrayList<>());
            }
            expressionBaseEntityMap.get(conditionId).add(expressionBaseEntity);
        });
        valueBaseEntityListBatch.forEach(valueBaseEntity->{
            Long conditionId = valueBaseEntity.getConditionId();
            if(!valueBaseEntityMap.containsKey(conditionId)) {
                valueBaseEntityMap.put(conditionId, new ArrayList<>());
            }
            valueBaseEntityMap.get(conditionId).add(valueBaseEntity);
        });
        try {
            // This pass mutates the entities in place. The catch below logs any exception and
            // still returns the list, so entries after a failure may be only partly assembled.
            mapBaseList.forEach(mapBaseEntity->{
                Long conditionKey = mapBaseEntity.getId();
                List<MapEntity> mapEntityList = mapEntityMap.get(conditionKey);
                // A key with no map entries gets a null list, and the rest of its wiring is
                // skipped.
                mapBaseEntity.setMapEntityList(mapEntityList);
                if(mapEntityList!=null&&mapEntityList.size()>0) {
                    // getOrDefault lets the loop below run over an empty list when the map base
                    // has no value maps.
                    List<ValueMapEntity> valueMapEntityList = valueMapEntityMap.getOrDefault(conditionKey, new ArrayList<>());
                    List<FunctionParamEntity> functionParamList = functionParamEntityMap.get(conditionKey);
                    for(MapEntity mapEntity:mapEntityList) {
                        
                        Long conditionId = mapEntity.getConditionId();
                        
                        //conditonBasic
                        ConditionBaseEntity conditionBaseEntity = conditionBaseEntityMap.get(conditionId);
                            mapEntity.setConditionBaseEntity(conditionBaseEntity);
                        // A condition with a non-empty sqlWhere keeps only its base entity; it
                        // gets no expression tree, no value map list and no drl generation.
                        if("".equals(DataTransUtil.null2String(conditionBaseEntity.getSqlWhere())) == false)
                        	continue;
                        // The root is the first expression in the group flagged isRoot.
                        List<ExpressionEntity> getExpressionEntityList = expressionEntityMap.get(conditionId);
                        //拿到真正的一条树。
                        for(ExpressionEntity expressionEntity : getExpressionEntityList) {
                            if(expressionEntity.isRoot()) {//根节点。
                                conditionBaseEntity.setExpressionEntity(expressionEntity);
                                break;
                            }
                        }
                        List<ExpressionBaseEntity> expressionBaseEntityList = expressionBaseEntityMap.get(conditionId);
                        List<ValueBaseEntity> valueBaseEntityList = valueBaseEntityMap.get(conditionId);
                        // Each expression base is linked to the value bases whose ids match its
                        // dataValueId, elementValue1Id or elementValue2Id. Because of the continue
                        // statements, one value fills at most one slot, checked in that order.
                        for(ExpressionBaseEntity expressionBaseEntity : expressionBaseEntityList) {
                            for(ValueBaseEntity valueBaseEntity : valueBaseEntityList) {
                                if(valueBaseEntity.getId() == expressionBaseEntity.getDataValueId()) {
                                    expressionBaseEntity.setDataValueEntity(valueBaseEntity);
                                    continue;
                                }
                                if(valueBaseEntity.getId() == expressionBaseEntity.getElementValue1Id()) {
                                    expressionBaseEntity.setElementValue1(valueBaseEntity);
                                    continue;
                                }
                                if(valueBaseEntity.getId() == expressionBaseEntity.getElementValue2Id()) {
                                    expressionBaseEntity.setElementValue2(valueBaseEntity);
                                    continue;
                                }
                            }
                        }
                        //拼装树。（从上往下）。
                        conditionBaseEntity.getExpressionEntity().setChildrens(getExpression(getExpressionEntityList,expressionBaseEntityList, conditionBaseEntity.getExpressionEntity()));

                        //valueMap  and functionParam
                        List<ValueMapEntity> valueMapEntityTmp = new ArrayList<>();
                        // Each map entry gets a fresh list holding only the value maps whose mapId
                        // equals its own id.
                        mapEntity.setValueMapEntityList(valueMapEntityTmp);
                        // Function parameters are attached to every value map of the map base,
                        // including ones this map entry does not keep. A parameter matches when
                        // its dataId, passed through null2String, equals contextId. Each map
                        // entry's pass replaces the list again with equal contents.
                        for(ValueMapEntity valueMapEntity : valueMapEntityList) {
                            List<FunctionParamEntity> functionParamTmp = new ArrayList<>();
                            valueMapEntity.setFunctionParamList(functionParamTmp);
                            
                            if(functionParamList != null) {
                                for(FunctionParamEntity functionParam : functionParamList) {
                                    if(DataTransUtil.null2String(functionParam.getDataId()).equals(valueMapEntity.getContextId())) {
                                        functionParamTmp.add(functionParam);
                                    }
                                }
                            }
                                
                            if(valueMapEntity.getMapId() == mapEntity.getId()) {
                                valueMapEntityTmp.add(valueMapEntity);
                            }
                        }
                        // Drl is generated only when it is empty and is then persisted, so later
                        // loads of the same condition reuse the stored expression.
                        if("".equals(DataTransUtil.null2String(conditionBaseEntity.getDrl()))) {
                            DroolsGenerator droolsGenerator = new DroolsGenerator();
                            conditionBaseEntity.setDrl(droolsGenerator.generateDroolsExpression(conditionBaseEntity));
                            dao.updateConditionBaseEntity(conditionBaseEntity);
                        }
                    }
                }
            });
        }catch(Exception e) {
            // The error is logged and the method still returns mapBaseList with whatever was
            // linked before the failure.
            log.error("err",e);
        }
        return mapBaseList;
    }
    //拼装树。（从上往下）。
    private List<Object> getExpression(List<ExpressionEntity> getExpressionEntityList,List<ExpressionBaseEntity> expressionBaseEntityList,ExpressionEntity exp){
        List<Object> expressionEntityListNew = new ArrayList<>();
        String expIds = exp.getExpIds();
        // With no expIds the node is a leaf. Its only child is the expression base whose id, as a
        // string, equals expBaseId, and the list stays empty if none matches.
        if("".equals(DataTransUtil.null2String(expIds))) {
            //这是依据expbase;
            //需要自己取值。
            String expBaseid = exp.getExpBaseId();
            for(ExpressionBaseEntity expressionBaseEntity : expressionBaseEntityList) {
                if((""+expressionBaseEntity.getId()).equals(expBaseid)) {
                    expressionEntityListNew.add(expressionBaseEntity);
                    break;
                }
            }
            return expressionEntityListNew;
        }
        for(ExpressionEntity expressionEntity : getExpressionEntityList) {
            // Wrapping both sides in commas makes the match exact. For expIds "3,12", id 1 looks
            // for ",1," in ",3,12," and misses, while id 12 finds ",12,". Children come in list
            // order, not expIds order.
            if(("," + expIds+",").indexOf(","+expressionEntity.getId()+",") > -1) {
                //在会话中，一定要把值set给exp，在树里面筛选。
                expressionEntityListNew.add(expressionEntity);
                // Each matched child is expanded the same way, so the tree is built top-down until
                // leaves that reference expression bases.
                expressionEntity.setChildrens(getExpression(getExpressionEntityList,expressionBaseEntityList,expressionEntity));
            }
        }
        return expressionEntityListNew;
    }
}
