/*
 * Loads one map base entity by key and builds the same condition graph as the batch command. Here
 * the condition, expression, expression base and value base queries run separately for each map
 * entry, inside the loop. Every step appends its elapsed milliseconds to a string, which is logged
 * at the end. Conditions with an empty drl get a generated Drools expression, which is persisted.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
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
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取condition（树）
 */
public class GetMapBaseEntityCmd extends AbstractCommonCommand<MapBaseEntity>{
    private static Logger log = LoggerFactory.getLogger(GetMapBaseEntityCmd.class);
    private long conditionKey;
    private String tenantKey;
    private int module = 1;
    @Autowired
    ConditionDao dao;
    
    @Autowired
    WfDeployUtil wfDeployUtil;
    
    /**
     * The no-arg constructor leaves conditionKey at 0 and tenantKey null, so execute falls back to
     * the current tenant.
     */
    public GetMapBaseEntityCmd() {
    }
    
    /**
     * The tenant is captured from the current context at construction time, not when execute runs.
     */
    public GetMapBaseEntityCmd(long conditionKey) {
        this.conditionKey = conditionKey;
        tenantKey =TenantUtil.getCurrentTenantKey();
    }
    public GetMapBaseEntityCmd(long conditionKey,WeaUser user) {
        this.conditionKey = conditionKey;
        tenantKey = user.getTenantKey();
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public MapBaseEntity execute(CommandContext commandContext) {
        // Each label records the milliseconds since the previous mark, and time is reset after
        // every append, giving a log like " 1:4 2:2 3:1".
        StringBuilder sb = new StringBuilder();
        long time = System.currentTimeMillis();
        if("".equals(tenantKey)||tenantKey==null)
            tenantKey = TenantUtil.getCurrentTenantKey();
        MapBaseEntity mapBaseEntity=null;
        try {
            // A missing row returns null at once, before the timing log is written.
            mapBaseEntity = dao.getConditionMapBaseEntity(conditionKey,tenantKey);
            if(mapBaseEntity==null) {
                log.info("mapBaseEntity is null:{}",conditionKey);
                return null;
            }
            sb.append(" 1:").append(System.currentTimeMillis()-time);
            time = System.currentTimeMillis();
            List<MapEntity> mapEntityList = dao.getMapEntityList(mapBaseEntity.getId(),tenantKey);
            sb.append(" 2:").append(System.currentTimeMillis()-time);
            time = System.currentTimeMillis();
            mapBaseEntity.setMapEntityList(mapEntityList);
            List<ValueMapEntity> valueMapEntityList = dao.getValueMapEntity(mapBaseEntity.getId(),tenantKey);
            sb.append(" 3:").append(System.currentTimeMillis()-time);
            time = System.currentTimeMillis();
            
            //上下文关联。
            ConditionServiceManager conditionServiceManager = ConditionServiceFactory4Workflow.getConditionServiceManager(mapBaseEntity.getSource());
            // The list starts empty, so the matching loop below still runs when the source does
            // not support functions.
            List<FunctionParamEntity> functionParamList = new ArrayList<>();
            //仅在当前上下文支持公式时获取公式参数
            if(conditionServiceManager.isSupportFunction(mapBaseEntity.getSource(),tenantKey)) {
               functionParamList = dao.getFunctionParamEntity(mapBaseEntity.getId(),tenantKey);
            }
            
            sb.append(" 4:").append(System.currentTimeMillis()-time);
            time = System.currentTimeMillis();
            //展开。
            for(MapEntity mapEntity:mapEntityList) {
                // This query runs once per map entry; when sqlWhere is empty, three more
                // per-condition queries follow.
                ConditionBaseEntity conditionBaseEntity = dao.getConditionBaseEntity(mapEntity.getConditionId(),tenantKey);
                sb.append(" a:").append(System.currentTimeMillis()-time);
                time = System.currentTimeMillis();
                mapEntity.setConditionBaseEntity(conditionBaseEntity);
                // A condition with a non-empty sqlWhere keeps only its base entity and gets no
                // tree, value maps or drl.
                if("".equals(DataTransUtil.null2String(conditionBaseEntity.getSqlWhere())) == false)
                	continue;
                List<ExpressionEntity> getExpressionEntityList = dao.getExpressionEntityList(mapEntity.getConditionId(),tenantKey);
                sb.append(" b:").append(System.currentTimeMillis()-time);
                time = System.currentTimeMillis();
                //拿到真正的一条树。
                for(ExpressionEntity expressionEntity : getExpressionEntityList) {
                    // The first expression flagged isRoot becomes the tree root.
                    if(expressionEntity.isRoot()) {//根节点。
                        conditionBaseEntity.setExpressionEntity(expressionEntity);
                        break;
                    }
                }
                List<ExpressionBaseEntity> expressionBaseEntityList = dao.getExpressionBaseEntityList(mapEntity.getConditionId(),tenantKey);
                sb.append(" c:").append(System.currentTimeMillis()-time);
                time = System.currentTimeMillis();
                List<ValueBaseEntity> valueBaseEntityList = dao.getValueBaseEntity(mapEntity.getConditionId(),tenantKey);
                sb.append(" d:").append(System.currentTimeMillis()-time);
                time = System.currentTimeMillis();
                // Value bases fill dataValue, elementValue1 or elementValue2 by id, in that order,
                // and each value fills at most one slot.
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
                // The children of the root are built top-down by getExpression from this
                // condition's expressions and expression bases.
                conditionBaseEntity.getExpressionEntity().setChildrens(getExpression(getExpressionEntityList,expressionBaseEntityList, conditionBaseEntity.getExpressionEntity()));
                sb.append(" e:").append(System.currentTimeMillis()-time);
                time = System.currentTimeMillis();
                //valueMap  and functionParam
                List<ValueMapEntity> valueMapEntityTmp = new ArrayList<>();
                mapEntity.setValueMapEntityList(valueMapEntityTmp);
                // Value maps were read once for the whole map base; each map entry keeps only
                // those whose mapId equals its id. Function parameters are attached to every value
                // map by matching dataId to contextId.
                for(ValueMapEntity valueMapEntity : valueMapEntityList) {
                    List<FunctionParamEntity> functionParamTmp = new ArrayList<>();
                    valueMapEntity.setFunctionParamList(functionParamTmp);
                    
                    for(FunctionParamEntity functionParam : functionParamList) {
                        if(DataTransUtil.null2String(functionParam.getDataId()).equals(valueMapEntity.getContextId())) {
                            functionParamTmp.add(functionParam);
                        }
                    }
                    
                    if(valueMapEntity.getMapId() == mapEntity.getId()) {
                        valueMapEntityTmp.add(valueMapEntity);
                    }
                }
                sb.append(" f:").append(System.currentTimeMillis()-time);
                time = System.currentTimeMillis();
                // An empty drl triggers generation and an immediate DAO update, so later loads
                // reuse it.
                if("".equals(Util.null2String(conditionBaseEntity.getDrl()))) {
                    DroolsGenerator droolsGenerator = new DroolsGenerator();
                    conditionBaseEntity.setDrl(droolsGenerator.generateDroolsExpression(conditionBaseEntity));
                    dao.updateConditionBaseEntity(conditionBaseEntity);
                }
                sb.append(" g:").append(System.currentTimeMillis()-time);
                time = System.currentTimeMillis();
            }
            sb.append(" 5:").append(System.currentTimeMillis()-time);
        }catch(Exception e) {
            // The error is logged and the partly assembled entity is still returned; it is null if
            // the first query failed.
            log.error("err",e);
        }
        // The timing log is written after the try block, so it also appears after an exception.
        log.info("{}:time:{}",conditionKey,sb.toString());
        return mapBaseEntity;
    }
    //拼装树。（从上往下）。
    private List<Object> getExpression(List<ExpressionEntity> getExpressionEntityList,List<ExpressionBaseEntity> expressionBaseEntityList,ExpressionEntity exp){
        List<Object> expressionEntityListNew = new ArrayList<>();
        String expIds = exp.getExpIds();
        // With empty expIds the node's only child is the expression base whose id, as a string,
        // equals expBaseId.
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
            // Comma wrapping makes the id match exact, so id 1 does not match inside "12"; matched
            // children are expanded recursively.
            if(("," + expIds+",").indexOf(","+expressionEntity.getId()+",") > -1) {
                //在会话中，一定要把值set给exp，在树里面筛选。
                expressionEntityListNew.add(expressionEntity);
                expressionEntity.setChildrens(getExpression(getExpressionEntityList,expressionBaseEntityList,expressionEntity));
            }
        }
        return expressionEntityListNew;
    }
}
