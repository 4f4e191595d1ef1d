/*
 * Resolves a condition id to the workflow whose form-range setting uses it, and returns that
 * workflow's basic and type information in a ConditionInfoEntity. The command first queries the
 * form-range rows for the user's tenant that match the condition id and are not marked deleted. It
 * takes the workflow id from the first row and reads that workflow's base info. When the workflow
 * has a positive type, it also reads the type info. A non-positive id returns null, while no
 * matching row returns an empty entity, so callers must handle both outcomes.
 */
package com.zalmevel.workflow.pathdef.path.cmd.formrange;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.condition.entity.ConditionInfoEntity;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.formrange.FormRangeDao;
import com.zalmevel.workflow.pathdef.path.entity.formrange.WfpRelateFormRangeEntity;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 通过条件获取自由设置规则所属流程信息
 * 
 * */
public class GetInfoByConditionIdCmd extends AbstractCommonCommand<ConditionInfoEntity>{
	@Autowired
	private FormRangeDao formRangeDao;
	private long conditionId;
	private static final Logger logger = LoggerFactory.getLogger(GetInfoByConditionIdCmd.class);
	@Autowired
    private BaseInfoDao baseInfoDao;
	@Autowired
    private TypeInfoDao typeInfoDao;
	
	/**
	 * The user goes into the inherited field, which execute reads for the tenant key of every
	 * lookup.
	 */
	public GetInfoByConditionIdCmd(long conditionId, WeaUser user) {
		this.conditionId = conditionId;
		this.user = user;
	}
	
	@Override
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public ConditionInfoEntity execute(CommandContext commandContext) {
		// Ids of zero or below are rejected before any query, and null is returned here, unlike
		// the empty entity returned when no row matches.
		if(this.conditionId <=0){
			logger.error("参数异常:"+conditionId);
			return null;
		}
		ConditionInfoEntity result = new ConditionInfoEntity();
		QueryWrapper<WfpRelateFormRangeEntity> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("tenant_key", user.getTenantKey());
		// A delete_type of 0 keeps only the rows that are not marked deleted.
		queryWrapper.eq("delete_type", 0);
		queryWrapper.eq("condition_id", conditionId);
        List<WfpRelateFormRangeEntity>entityList = formRangeDao.selectByCondition(null, queryWrapper);
        if(entityList.size() >0) {
        	// Only the first matching row is used, so any other rows sharing this condition are
        	// ignored.
        	long workflowId = entityList.get(0).getWorkflowId();
    		WfpBaseInfoEntity baseInfo = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(),ModuleUtil.getModule());
             // A missing base info is replaced by a blank entity so the setters below still run,
             // and the workflow id is still taken from the range row.
             if (baseInfo == null) {
                 baseInfo = new WfpBaseInfoEntity();
             }
             result.setWorkflowId(workflowId);
             result.setWorkflowName(baseInfo.getWorkflowName());
             result.setWorkflowType(baseInfo.getWorkflowType());
             result.setDeleteType(baseInfo.getDeleteType());
             result.setActiveWfId(baseInfo.getActiveWfId());
             result.setVersionId(baseInfo.getVersionId());
             
             // The source name appends the localized label 226047 to the workflow name.
             String sourceName = baseInfo.getWorkflowName()+SystemEnv.getHtmlLabelName(226047L,"-自由流程关联表单设置");
             result.setSourceName(sourceName);
             
             // The type name starts as the localized label 55634 and stays that way when the
             // workflow type is zero or below.
             String typeName = SystemEnv.getHtmlLabelName(55634L,"其它");
             if (baseInfo.getWorkflowType() > 0) {
                 WfpTypeInfoEntity typeInfo = typeInfoDao.getTypeInfo(baseInfo.getWorkflowType(), user.getTenantKey(),ModuleUtil.getModule());
                 // A positive type with no matching type record gives an empty string rather than
                 // the default label.
                 typeName = (typeInfo == null) ? "" : typeInfo.getTypeName();
             }
             result.setWorkflowTypeName(typeName);
        }
		return result;
	}

}
