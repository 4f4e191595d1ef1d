/*
 * Saves one condition mapping. It reads conditionId and mapBaseId from the request map and writes
 * a single map record under a newly generated id. It then writes one value-map record for each
 * entry of the "datas" list, and each of those records is linked back to that map id. The injected
 * ConditionDao performs both writes in that order. On success the result map holds "result" true
 * and the new "mapId"; when any step throws, it holds only "result" false.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存条件值表操作命令
 */
public class SaveConditionMappingOperationCmd extends AbstractCommonCommand<Object> {

    private static Logger log = LoggerFactory.getLogger(SaveConditionMappingOperationCmd.class);

	/**
	 * Request map from the caller; execute reads the keys source, sourceId, conditionId, mapBaseId
	 * and datas from it.
	 */
	private Map<String, Object> params;

	/**
	 * Taken from the user at construction and stamped on every entity this command saves.
	 */
	private String tenantKey;

    @Autowired
    ConditionDao dao;


	public SaveConditionMappingOperationCmd(Map<String, Object> params, WeaUser user) {
		super();
		this.params = params;
        this.tenantKey = user.getTenantKey();
	}

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Object execute(CommandContext commandContext) {
	    Map<String, Object> result = new HashMap<String, Object>();
	    ConditionSource source = ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source")));
	    long sourceId = DataTransUtil.getLongValue(params.get("sourceId"));
	    long conditionId = DataTransUtil.getLongValue(params.get("conditionId"));
	    long mapBaseId = DataTransUtil.getLongValue(params.get("mapBaseId"));
	    //1.保存MapEntity数据
	    long mapId = IdGenerator.generate();
	    try {
		    MapEntity mapEntity = new MapEntity();
		    mapEntity.setId(mapId);
		    mapEntity.setTenantKey(tenantKey);
		    mapEntity.setMapBaseId(mapBaseId);
		    mapEntity.setConditionId(conditionId);
		    dao.saveMapEntity(mapEntity);
		    //2.保存ValueMapEntityList
		    List<ValueMapEntity> valueMapList = new ArrayList<ValueMapEntity>();
		    // Each entry of "datas" must supply contextId and valueId; a missing "datas" key makes
		    // the loop throw, and the catch below reports false.
		    List<Map<String, Object>> contextList = (ArrayList<Map<String, Object>>)params.get("datas");
		    String contextId;
		    long valueId;
		    for (Map<String, Object> context : contextList) {
			    contextId = DataTransUtil.null2String(context.get("contextId"));
			    valueId = DataTransUtil.getLongValue(context.get("valueId"));
			    ValueMapEntity valueMap = new ValueMapEntity();
			    // Each value-map row gets its own generated id but shares mapBaseId, conditionId
			    // and mapId with the map record saved above.
			    valueMap.setId(IdGenerator.generate()) ;
			    valueMap.setTenantKey(tenantKey);
			    valueMap.setMapBaseId(mapBaseId);
			    valueMap.setConditionId(conditionId);
			    valueMap.setMapId(mapId);
			    valueMap.setContextId(contextId);
			    valueMap.setValueId(valueId);
			    valueMapList.add(valueMap);
		    }
		    // All rows are written in one call after the loop; an empty "datas" list passes an
		    // empty list.
		    dao.saveValueMapList(valueMapList);

	    } catch (Exception e) {
            // Any failure from either save or the cast ends here with only "result" false, while a
            // map record saved before the failure is not removed by this method.
            log.error("err", e);
		    result.put("result", false);
		    return result;
	    }
	    result.put("result", true);
	    result.put("mapId", mapId);
	    return result;
    }


}
