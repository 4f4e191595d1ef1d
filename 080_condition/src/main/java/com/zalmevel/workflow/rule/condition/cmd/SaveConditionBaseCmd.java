/*
 * Creates or updates the base record of a condition from request params and reports the outcome as
 * a map. A conditionId of zero or less selects the create path. That path rejects a name already
 * used by a non-deleted public condition of the same tenant, assigns a generated id, fills base
 * info through ConditionSetUtil, saves the record and logs an ADD. Any other id loads the stored
 * record, edits a copy, updates it and logs an UPDATE with both versions. Every returned map
 * carries "result", plus the id as a string on success or a "msg" on failure.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存ConditionBaseEntity
 */


public class SaveConditionBaseCmd extends AbstractCommonCommand<Map<String,Object>> {

	private static Logger log = LoggerFactory.getLogger(SaveConditionBaseCmd.class);
	private Map<String,Object> params;
	private String tenantKey;
	private WeaUser user;
	@Autowired
	ConditionDao dao;
	@Autowired
	ConditionSetUtil conditionSetUtil;

	/**
	 * The tenant key is read from the user here, so a null user fails at construction rather than
	 * in execute.
	 */
	public SaveConditionBaseCmd(Map<String,Object> params, WeaUser user) {
	    this.params = params;
	    this.tenantKey = user.getTenantKey();
	    this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String,Object> execute(CommandContext commandContext) {
	    Map<String,Object> result = new HashMap<String,Object>();

	    // The conditionId read here decides between the create and update branches below.
	    long conditionId = DataTransUtil.getLongValue(params.get("conditionId"));
        String conditionName = DataTransUtil.null2String(params.get("conditionName"));
        String conditionDesc = DataTransUtil.null2String(params.get("conditionDesc"));
		//规则来源，表示该条件在哪种模块中使用
		ConditionSource source = ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source")));
        // The manager resolved for this source is used only to record the ADD or UPDATE log entry.
        ConditionServiceManager conditionLogUtil = ConditionServiceFactory4Workflow.getConditionServiceManager(source);

        if(conditionId<=0){
            //检测名称是否存在
            QueryWrapper<ConditionBaseEntity> queryWrapper = new QueryWrapper<ConditionBaseEntity>();
            queryWrapper.eq("conditionName", conditionName);
            // The duplicate check always searches PUBLIC conditions, whatever source the request
            // named. It ignores rows whose delete_type is not 0 and rows of other tenants.
            queryWrapper.eq("source", ConditionSource.PUBLIC.getType());
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("tenant_key", tenantKey);
            List<ConditionBaseEntity> conditionBaseTmp = dao.getConditionBaseByWrapper(queryWrapper);
            if(conditionBaseTmp.size()>0){
                result.put("result", false);
                result.put("msg", "already");
                return result;
            }

            ConditionBaseEntity conditionBase = new ConditionBaseEntity();
            conditionBase.setConditionName(conditionName);
            conditionBase.setConditionDesc(conditionDesc);
            conditionBase.setSource(source);
            conditionBase.setTenantKey(tenantKey);
            //ID
            conditionId = IdGenerator.generate();
            conditionBase.setId(conditionId);
            //初始化
            conditionSetUtil.autoSetBaseInfo(conditionBase, user);

            // Save and log share one try block, so if logging throws after the insert succeeds,
            // the response still has result false.
            try{
                dao.saveConditionBaseEntity(conditionBase);
                //log
                conditionLogUtil.doRecordConditionLog(null, conditionBase, WfLogOperateType.ADD, user);
            }catch(Exception e){
                log.error("err", e);
                result.put("result", false);
                result.put("msg", "保存失败");
                return result;
            }
            result.put("result", true);
            // The generated id is returned as a decimal string, for example 123 becomes "123".
            result.put("conditionId", conditionId+"");

		}else{
            try{
                ConditionBaseEntity oldConditionBase = dao.getConditionBaseEntity(conditionId, user.getTenantKey());

                // A serialized deep copy is edited, so oldConditionBase keeps the stored values
                // and the UPDATE log receives both the old and new versions.
                ConditionBaseEntity conditionBase = SerializationUtils.clone(oldConditionBase);
                conditionBase.setConditionName(conditionName);
                conditionBase.setConditionDesc(conditionDesc);
                conditionBase.setSource(source);
                //初始化
                conditionSetUtil.autoSetBaseInfo(conditionBase, user, false);

                dao.updateConditionBaseEntity(conditionBase);
                //log
                conditionLogUtil.doRecordConditionLog(oldConditionBase, conditionBase, WfLogOperateType.UPDATE, user);
            }catch(Exception e){
                // Any exception from the load, copy, update or log step returns result false with
                // the same message as the create path.
                log.error("err", e);
                result.put("result", false);
                result.put("msg", "保存失败");
                return result;
            }
            result.put("result", true);
            result.put("conditionId", conditionId+"");
		}
        return result;
	}

}
