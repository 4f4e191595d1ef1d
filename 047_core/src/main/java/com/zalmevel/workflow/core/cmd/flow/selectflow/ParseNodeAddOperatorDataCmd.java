/*
 * Turns the raw nodeAddOperators request parameter into a map from node id to resolved operators.
 * The map is placed on the runtime data before it is filled, so the runtime data holds the same
 * instance on every return path. Each item's operators are normalized to a type and a numeric id,
 * then resolved through calculateReceiver. Items without operators, or whose resolution is empty,
 * are left out.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @describe: 解析节点新增操作者数据
 **/
public class ParseNodeAddOperatorDataCmd extends RequestFlowCommonCommand<Map<Long, List<OperatorInfoEntity>>> {

	@Autowired
	private RequestFlowUtil requestFlowUtil;

	public ParseNodeAddOperatorDataCmd(RequestRuntimeDataEntity runtimeData) {
		super(runtimeData);
	}

	@Override
	public Map<Long, List<OperatorInfoEntity>> execute(CommandContext commandContext) {
		Map<Long, List<OperatorInfoEntity>> nodeAddOperatorMap =new HashMap<>();
		RequestParamDataEntity requestParamData = runtimeData.getRequestParamData();
		List<Map<String, Object>> nodeAddOperators = requestParamData.getNodeAddOperators();
		// Registered first, so even a null parameter leaves an empty map on the runtime data.
		runtimeData.setNodeAddOperatorMap(nodeAddOperatorMap);
		//数据格式 [{nodeId:xx,operators:[{_entityType:类型,id:操作者id}]}]
		if(nodeAddOperators==null){
			return nodeAddOperatorMap;
		}
		Iterator<Map<String, Object>> it = nodeAddOperators.iterator();
		while(it.hasNext()){
			//获取单个节点新增操作者数据
			Map<String, Object> item = it.next();
			//获取新增节点id
			long nodeId = DataTransUtil.getLongValue(item.get("nodeId"));
			//获取新增操作者集合数据
			Object operatorTemps = item.get("operators");
			if(operatorTemps==null){
				continue;
			}
			// The operators value is cast to a list of maps unchecked; a value of another type
			// throws here.
			List<Map<String,Object>> operators = (List) operatorTemps;
			if(operators.size()==0){
				continue;
			}
			List<Map<String, Object>> operatorSetList = new ArrayList<>();
			for(Map<String,Object> operator : operators){//遍历参与者集合
				Map<String, Object> operatorSetItem = new HashMap<>();
				String entityType = DataTransUtil.null2String(operator.get("_entityType"));
				// An empty type becomes "user", e.g. {id:55} becomes {_entityType:"user", id:55}.
				entityType = "".equals(entityType)? "user": entityType;
				operatorSetItem.put("_entityType", entityType);
				operatorSetItem.put("id", DataTransUtil.getLongValue(operator.get("id")));
				operatorSetList.add(operatorSetItem);
			}
			// Resolves the normalized entries for this node into operator entities.
			List<OperatorInfoEntity> operatorInfoEntities = requestFlowUtil.calculateReceiver(operatorSetList,user);
			if(operatorInfoEntities==null || operatorInfoEntities.size()<=0){
				continue;
			}else{
				// A node id that appears twice keeps only the last non-empty result, because put
				// replaces the earlier list.
				nodeAddOperatorMap.put(nodeId,operatorInfoEntities);
			}
		}
		return nodeAddOperatorMap;
	}

}
