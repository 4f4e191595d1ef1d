/*
 * Copies a condition set and returns the new keys as maps. With a dataMap parameter, each entry
 * keeps its key and its value becomes the key produced by copying conditionKey, either into the
 * given target key or, for an empty value, into a newly saved mapping; all results go into one
 * map. Without dataMap, the copy runs copySize times, each time either into newConditionKey or
 * under a freshly generated source id. Any failure is rethrown as a RuntimeException.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 复制条件组
 */
public class CopyConditionSetCmd extends AbstractCommonCommand<List<Map<String,String>>> {
	 private static Logger log = LoggerFactory.getLogger(CopyConditionSetCmd.class);
	private WeaUser user;
	private Map<String, Object> params;
	@Autowired
	ConditionSetUtil conditionSetUtil ;
	@Autowired
	ConditionDao dao;
	public CopyConditionSetCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	 @Override
	public List<Map<String, String>> execute(CommandContext commandContext) {
		//复制份数
		int copySize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("copySize")),1);
		//条件来源
		int source = DataTransUtil.getIntValue(params.get("source"));
		//来源ID
		long sourceId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("sourceId")),-1L);
		//要复制的条件ID
		long conditionKey = DataTransUtil.getLongValue(params.get("conditionKey"));
		//新的条件Key 如果有值 则是映射复制
		long newConditionKey = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("newConditionKey")),-1L);
		//参数里的map复制
		Object dataMap = params.get("dataMap");
		List<Map<String, String>> copyDatas = new ArrayList<>();
		try{
			//传入dataMap时按其中的每一项复制
			if(dataMap != null && dataMap instanceof Map){
				//用来组装返回
				Map<String,String> newDataMap = new HashMap<>();
				// Raw cast, so entries are read as String to String. A non-String value throws
				// inside the try, and the copy fails with that error.
				Iterator<Map.Entry<String, String>> it = ((Map) dataMap).entrySet().iterator();
				while(it.hasNext()){
					Map.Entry<String, String> entry = it.next();
					String key = entry.getKey();
					String value = entry.getValue();
					// An empty value gets a new mapping from getNewConditionKey; any other value
					// is parsed as the target key.
					if("".equals(value)){
						//为空时新建映射后复制
						value = DataTransUtil.null2String(conditionSetUtil.copyConditionSet(source, conditionKey, getNewConditionKey(source), user));
					}else{
						//传过来啥复制啥
						value = DataTransUtil.null2String(conditionSetUtil.copyConditionSet(source, conditionKey, DataTransUtil.getLongValue(value), user));
					}
					newDataMap.put(key,value);
				}
				// The whole dataMap yields a single result map.
				copyDatas.add(newDataMap);
			}else{
				// A copySize of zero or less makes no copies and returns an empty list.
				for(int i=0;i<copySize;i++){
					Map<String,String> copyMap = new HashMap<>();
					//如果有newConditionKey，用newconditionkey，这是两个映射map间复制
					if(newConditionKey > 0){
						// The returned key replaces newConditionKey, so with copySize 2 the second
						// copy targets the key returned by the first.
						newConditionKey = conditionSetUtil.copyConditionSet(source, conditionKey, newConditionKey, user);
						copyMap.put("conditionKey", DataTransUtil.null2String(newConditionKey));
					}else{
						//没有newConditionKey
						long newSourceId = IdGenerator.generate();
						// Each copy gets its own generated source id, which is returned as
						// sourceId next to the new conditionKey.
						long newKey = conditionSetUtil.copyConditionSet(source, sourceId, newSourceId, conditionKey,false,new HashMap(),user);
						copyMap.put("sourceId",DataTransUtil.null2String(newSourceId));
						copyMap.put("conditionKey", DataTransUtil.null2String(newKey));
					}
					copyDatas.add(copyMap);
				}
			}
		}catch (Exception e){
			// Errors are logged and rethrown, so the caller is told that the copy failed.
			log.error("err",e);
			throw new RuntimeException(e);
		}
		return copyDatas;
	}
	 //新建映射关系，返回新的条件Key
	 private long getNewConditionKey(int source){
		 // Saves a mapping base with a generated id, relation AND, source id -1 and the rule
		 // source for source, and returns that id as the new condition key. It reads user, so the
		 // tenant comes from the command's caller.
		 MapBaseEntity mapBase = new MapBaseEntity();
		 mapBase.setId(IdGenerator.generate());
		 mapBase.setTenantKey(user.getTenantKey());
		 mapBase.setRelation(ConditionRelation.AND);
		 mapBase.setSourceId(-1L);
		 mapBase.setSource(ConditionSource.getRuleSource(source));
		 new ConditionSetManager(dao,user).saveMapBase(mapBase);
		 return mapBase.getId();
	 }
}
