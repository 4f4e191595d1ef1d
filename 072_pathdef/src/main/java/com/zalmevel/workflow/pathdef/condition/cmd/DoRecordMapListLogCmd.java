/*
 * Writes one path-definition log entry for a change to a condition's value mapping. For ADD it
 * ignores the MapEntity snapshots. Instead it reloads the condition by the conditionId in params
 * and names the target from workflow info fetched for the params source and mapBaseId. For any
 * other type it turns the old mapping, and for non-DELETE also the new one, into
 * value-to-field-label maps. The map base of the old mapping then gives the source, the workflow
 * info and a source-specific position text. A per-instance cache keeps value-base lookups from
 * repeating between the old and new conversions.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.entity.ConditionLogEntity;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command holding the before and after mapping, the operation type, extra request parameters and
 * the acting user.
 */
public class DoRecordMapListLogCmd extends AbstractCommonCommand<Boolean> {

	private static Logger log = LoggerFactory.getLogger(DoRecordMapListLogCmd.class);
	
    private MapEntity oldObject;

    private MapEntity newObject;

    private WfLogOperateType type;

    private WeaUser user;
    
    /**
     * Read only in the ADD branch, for the keys conditionId, source, mapBaseId and sourceId.
     */
    private Map<String, Object> params;
    
    /**
     * Cache from value-base id to its value text, filled by getMappingField; an id is cached only
     * after its query found a row.
     */
    private Map<Long, String> valueBaseMap = new HashMap<>();
    
    /**
     * Reassigned on every executeWriteLog call to the manager for the source being logged.
     */
    ConditionServiceManager conditionSourceTrans;
    
    /**
     * Loads the condition, the map base and the value bases; each query is scoped by the user's
     * tenant key.
     */
    @Autowired
    ConditionDao conditionDao;

    /**
     * Resolves a context id to the form field whose label appears in the mapping log.
     */
    @Autowired
    WfpContextUtil wfpContextUtil;
    
    public DoRecordMapListLogCmd(MapEntity oldObject, MapEntity newObject, WfLogOperateType type, Map<String, Object> params,
            WeaUser user) {
        this.oldObject = oldObject;
        this.newObject = newObject;
        this.params = params;
        this.type = type;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        executeWriteLog();
        return true;
    }

    private void executeWriteLog() {
        try {
            WfpLogEntity logEntity = new WfpLogEntity();

            logEntity.setOperateType(type);
            String workflowName = "";
            String sourceName = "";
            logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(63091L, "查看"));
            // ADD takes every identifier from params rather than from the MapEntity fields, and
            // logs no old values.
            if (type == WfLogOperateType.ADD) {
                // This local shadows the newObject field, so the logged new value is the full
                // condition reloaded from the DAO, not the MapEntity passed in.
                ConditionBaseEntity newObject = conditionDao.getConditionBaseEntity(DataTransUtil.getLongValue(params.get("conditionId")), this.user.getTenantKey());
                logEntity.setOldValues(null);
                logEntity.setNewValues(newObject);
                logEntity.setSmallType(WfpLogSmallType.NODELINK_RULE); 
				// The source int in params is converted to a ConditionSource twice: once to pick
				// the manager and once for the lookup.
				conditionSourceTrans=ConditionServiceFactory4Workflow.getConditionServiceManager(ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source"))));
				Map<String, Object> conditionInfo = conditionSourceTrans.getWorkflowInfo(ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source"))),DataTransUtil.getLongValue(params.get("mapBaseId")), this.user);
				if(conditionInfo!=null) {
					workflowName=DataTransUtil.null2String(conditionInfo.get("workflowName"));
					sourceName=DataTransUtil.null2String(conditionInfo.get("sourceName"));
				}
				// With no info map both parts stay empty and the name is a single space.
				logEntity.setTargetName(workflowName + " " + sourceName);
                logEntity.setTargetId(DataTransUtil.null2String(params.get("sourceId")));
            } else {
                // Update and delete log label maps rather than raw MapEntity objects.
                ConditionLogEntity oldConditionLog = new ConditionLogEntity();
                oldConditionLog.setMappingField(getMappingField(oldObject));
                logEntity.setOldValues(oldConditionLog);
                // DELETE logs no new values; every other non-ADD type also logs the new mapping.
                if (type == WfLogOperateType.DELETE) {
                    logEntity.setNewValues(null);
                } else {
                    ConditionLogEntity newConditionLog = new ConditionLogEntity();
                    newConditionLog.setMappingField(getMappingField(newObject));
                    logEntity.setNewValues(newConditionLog);
                }
                logEntity.setSmallType(WfpLogSmallType.RULE_VALUEMAP);
                // The map base always comes from the old mapping, including for updates, so
                // oldObject must be non-null here; otherwise the exception is caught and logged
                // and nothing is written.
                MapBaseEntity mapBaseEntity = conditionDao.getConditionMapBaseEntity(oldObject.getMapBaseId(), this.user.getTenantKey());
				conditionSourceTrans=ConditionServiceFactory4Workflow.getConditionServiceManager(mapBaseEntity.getSource());
				Map<String, Object> conditionInfo = conditionSourceTrans.getWorkflowInfo(mapBaseEntity.getSource(),mapBaseEntity.getId(), this.user);
				if(conditionInfo!=null) {
					workflowName=DataTransUtil.null2String(conditionInfo.get("workflowName"));
					sourceName=DataTransUtil.null2String(conditionInfo.get("sourceName"));
				}
				// Unlike ADD, the second part of the name is the position text for the map base's
				// source, not the bare source name.
				logEntity.setTargetName(workflowName + " " + getPositionDisplay(conditionInfo,mapBaseEntity.getSource(),sourceName));
                // The target id is the condition id of the old mapping.
                logEntity.setTargetId(DataTransUtil.null2String(oldObject.getConditionId()));
            }
            WfpLogUtil.writeLog(logEntity, this.user);
        } catch (Exception e) {
            log.error("err", e);
        }
    }
    
    /**
     * Maps each value's text to the label of the form field its context id points at. Example:
     * entries (context 5, value 9) and (context 6, value 9) both key the text of value 9, so the
     * second put wins and field 6's label remains.
     */
    private Map<String, String> getMappingField(MapEntity mapEntity) {
    	List<ValueMapEntity> valueMapList = mapEntity.getValueMapEntityList();
        Map<String, String> mappingField = new HashMap<>();
        for (ValueMapEntity valueMap : valueMapList) {
        	String contextId = valueMap.getContextId();
        	// Entries with an empty context id are skipped; for the others the field is looked up
        	// even if the value lookup then finds no row.
        	if (!"".equals(contextId)) {
        		WfFormFieldEntity field = wfpContextUtil.getContextFieldInfo(DataTransUtil.getLongValue(contextId), user);
                //查找value绑定表单字段的数据项id
                if (!valueBaseMap.containsKey(valueMap.getValueId())) {
                	// Looks for a value-base row with this id that is not deleted (delete_type 0)
                	// and belongs to the user's tenant; only the first row is used.
                	QueryWrapper<ValueBaseEntity> queryWrapper = new QueryWrapper<>();
         			queryWrapper.eq("id", valueMap.getValueId()).eq("delete_type", 0).eq("tenant_key", this.user.getTenantKey());
         			List<ValueBaseEntity> valueBaseList = conditionDao.getValueBaseByWrapper(queryWrapper);
         			// When no row matches, the entry is dropped and the id is not cached, so a
         			// later entry with the same id queries again.
         			if (valueBaseList.size() > 0) {
         				mappingField.put(valueBaseList.get(0).getValue(), field.getFieldLabel());
         				valueBaseMap.put(valueMap.getValueId(), valueBaseList.get(0).getValue());
         			}

                } else {
                    // Cached path: reuses the value text found earlier, for example during the
                    // old-mapping pass when the new mapping is converted.
                    mappingField.put(valueBaseMap.get(valueMap.getValueId()), field.getFieldLabel());
                }
        	}
        	
        }
        return mappingField;
    }
    
    /**
     * Builds "label:name" text for the given source. Example: LINK with source name "A" gives the
     * LINK label followed by ":A". OPERATOR also puts the node name from the info map first, and
     * tolerates a null map there.
     */
    private Object getPositionDisplay(Map<String, Object> workflowInfo,ConditionSource source,Object sourceName) {
		StringBuilder position = new StringBuilder();
		switch (source) {
			case LINK:
				position.append(SystemEnv.getHtmlLabelName(110L, "出口")).append(":").append(sourceName);
				break;
			case OPERATOR:
				position.append(SystemEnv.getHtmlLabelName(57431L, "节点名称")).append(":").append(DataTransUtil.null2String(workflowInfo == null ? null : workflowInfo.get("nodeName"))).append(" ");
				position.append(SystemEnv.getHtmlLabelName(64691L, "操作组名称")).append(":").append(sourceName);
				break;
			case TRIGGER:
				position.append(SystemEnv.getHtmlLabelName(58969L, "触发规则")).append(":").append(sourceName);
				break;
			case PUBLIC_OPERATOR:
				position.append(SystemEnv.getHtmlLabelName(62871L, "公共操作者规则")).append(":").append(sourceName);
				break;
			case SUBWF:
				position.append(SystemEnv.getHtmlLabelName(86167L, "子流程触发条件")).append(":").append(sourceName);
				break;
			// Sources without their own case use the literal prefix "source:".
			default:
				position.append("source:").append(sourceName);
				break;
		}
		// Returned as Object, but the value is always the built String.
		return position.toString();
	}
}
