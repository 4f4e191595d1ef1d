/*
 * Evaluates a rule's conditions against runtime values and returns a ConditionResultEntity.
 * execute walks the MapEntity list of the MapBaseEntity in order. Entries with a SQL where clause
 * are checked by the ConditionServiceManager chosen from the rule's source, and the rest by a
 * fresh RuleValueManager. The AND or OR relation stops the loop at the first deciding entry. When
 * not in test mode and logging is on for the tenant, the rule and values are serialized before
 * evaluation and saved with the outcome afterwards through ConditionDao.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.rule.common.cfg.RuleConfig;
import com.zalmevel.workflow.rule.common.cfg.RuleValueManager;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.entity.CompareResultEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.cfg.RuleCompareConfig;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.common.service.CompareInfoService;
import com.zalmevel.workflow.rule.common.service.FunctionService;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 控制点比较
 */


public class RuleCompareCmd extends AbstractCommonCommand<ConditionResultEntity> {

	private static Logger log = LoggerFactory.getLogger(RuleCompareCmd.class);
	/**
	 * These dependencies are marked for Spring injection. functionService is consulted only when
	 * the source supports functions, and dao only when a compare record is saved.
	 */
	@Autowired
	FunctionService functionService;
	@Autowired
	WfDeployUtil wfDeployUtil ;
	@Autowired
	CompareInfoService compareInfoService ;
	@Autowired
	ConditionDao dao;
	
	private MapBaseEntity mapBaseEntity;
	private Map<String,Object> valueParams;
	
	public RuleCompareCmd(MapBaseEntity mapBaseEntity, Map<String,Object> valueParams) {
		this.mapBaseEntity=mapBaseEntity;
		this.valueParams=valueParams;
	}
	
	/**
	 * When true, no compare record is written even if logging is enabled for the tenant. Only the
	 * second constructor sets it.
	 */
	private boolean test = false;
    public RuleCompareCmd(MapBaseEntity mapBaseEntity, Map<String,Object> valueParams, boolean test) {
        this.mapBaseEntity=mapBaseEntity;
        this.valueParams=valueParams;
        this.test=test;
    }

    /**
     * Settings of the comparison (e.g. whether failed compares are described).
     */
    private RuleCompareConfig ruleCompareConfig = new RuleCompareConfig();
    /**
     * The argument replaces the default instance from the field initializer, which runs before
     * this constructor body.
     */
    public RuleCompareCmd(MapBaseEntity mapBaseEntity, Map<String,Object> valueParams, RuleCompareConfig ruleCompareConfig) {
        this.mapBaseEntity=mapBaseEntity;
        this.valueParams=valueParams;
        this.ruleCompareConfig=ruleCompareConfig;
    }
	

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public ConditionResultEntity execute(CommandContext commandContext) {

	    ConditionResultEntity conditinRusult = new ConditionResultEntity();

		// A missing rule or an empty condition list counts as passing. Callers then get result
		// true with no relation or details set.
		if(mapBaseEntity==null||mapBaseEntity.getMapEntityList()==null||mapBaseEntity.getMapEntityList().size()==0){
			//没定义 返回 true
            conditinRusult.setResult(true);
			log.info("==RuleCompareCmd==:execute  nocheck  end:"+System.currentTimeMillis());
			return conditinRusult;
		}


		ConditionServiceManager conditionServiceManager = ConditionServiceFactory4Workflow.getConditionServiceManager(mapBaseEntity.getSource());

		CompareResultEntity compareResult = new CompareResultEntity();
		//开关打开才记录
		if(!test&&RuleConfig.islog(mapBaseEntity.getTenantKey())) {
		    compareResult.setMapbaseEntityJsonStr(JSON.toJSONString(mapBaseEntity));
		    compareResult.setValueParamsJsonStr(JSON.toJSONString(valueParams));
		}

		// With AND and entries evaluating to true, false, true, the loop stops at the second entry
		// and returns false without evaluating the third. With OR and false, true, it stops at the
		// second with true. When every entry is evaluated, checkResult keeps the last entry's
		// value: the AND result when all pass, and the OR result when none do.
		boolean checkResult = false;
		
		ConditionRelation relation = mapBaseEntity.getRelation(); 
		
		conditinRusult.setRelation( relation);
        conditinRusult.addResultInfo(mapBaseEntity.getMapEntityList());
		
		for(MapEntity mapEntity:mapBaseEntity.getMapEntityList()){
			ConditionBaseEntity conditionBaseEntity = mapEntity.getConditionBaseEntity();
			
			//sql条件
			if(!"".equals(DataTransUtil.null2String(conditionBaseEntity.getSqlWhere()))){
				// A non-blank SQL where clause takes precedence. The entry's value map list is
				// then not compared, and no details are collected for it.
				checkResult = conditionServiceManager.compareBySqlWhere(conditionBaseEntity.getSqlWhere(),valueParams);
			}else{
			//一般性条件
				List<ValueMapEntity> valueMapEntityList = mapEntity.getValueMapEntityList();
				
				// A new RuleValueManager per entry keeps each entry's pass flag and details
				// separate. Function support is checked for the source and tenant before the
				// function map is attached.
				RuleValueManager ruleValueManager = new RuleValueManager();
				//支持函数才设置函数
				if(conditionServiceManager.isSupportFunction(mapBaseEntity.getSource(),mapBaseEntity.getTenantKey())){
					ruleValueManager.setFunctionMap(functionService.getFunctionMap());
				}
				
				ruleValueManager.setCompareInfoService(compareInfoService);
				ruleValueManager.setSpecialFieldService(conditionServiceManager);
				ruleValueManager.compareRule(conditionBaseEntity,  valueMapEntityList, valueParams);

				checkResult = ruleValueManager.isRulePass();	
				try{
					// Value params and details accumulate across entries, while the no-pass row
					// count is overwritten, so it reflects the last general entry evaluated. An
					// exception here is logged and leaves checkResult unchanged.
					conditinRusult.getValueParams().putAll(ruleValueManager.getCompareValueParams());
	                conditinRusult.getDetailList().addAll(ruleValueManager.getDetailList());
	                conditinRusult.setNoPassRowNum(ruleValueManager.getNoPassRowNum());
				}catch(Exception e){ log.error("err", e);}

			}
			//有一个不满足
			if(!checkResult&&relation==ConditionRelation.AND){
				checkResult = false;
				break;
			}
			//有一个满足
			if(checkResult&&relation==ConditionRelation.OR){
			    checkResult = true;
				break;
			}
		}
		// The record is saved only after the loop, so the stored result is final. Any exception,
		// including one raised while reading workflowid from valueParams, is logged and does not
		// alter the returned result.
		if(!test&&RuleConfig.islog(mapBaseEntity.getTenantKey())) {
	        try{
	            compareResult.setResult(checkResult);
	            //保存对比记录
	            compareResult.setId(IdGenerator.generate());
	            compareResult.setWorkflowId(DataTransUtil.getLongValue(valueParams.get("workflowid")));
	            compareResult.setConditionKey(mapBaseEntity.getId());
	            compareResult.setTenantKey(mapBaseEntity.getTenantKey());
	            compareResult.setCreateTime(LocalDateTime.now());
	            compareResult.setUpdateTime(LocalDateTime.now());
	            compareResult.setCreator(mapBaseEntity.getCreator());
	            dao.saveCompareResultEntity(compareResult);
	        }catch(Exception e){ log.error("err", e);}
		}
        conditinRusult.setResult(checkResult);
        
		return conditinRusult;
	}

}
