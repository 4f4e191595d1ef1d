/*
 * Saves the system field settings submitted from the form. The DTO is copied into an entity and
 * stamped with the update time, module and tenant key. If no config exists for the tenant and
 * module, the entity is inserted with a generated id, create time and creator; otherwise it takes
 * the existing id and is updated by tenant key. The cached DTO read by GetApplySysFieldSetRpcCmd
 * is then evicted and an operation log is written, unless nothing but the update time changed. The
 * method always returns true.
 */
package com.zalmevel.workflow.engine.applyset.cmd.base.sysfield;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpApplyFieldSetDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.SysFieldSetDao;
import com.zalmevel.workflow.engine.applyset.entity.sysfield.WfpApplySysFieldSetEntity;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存系统字段设置
 * 
 *
 */
public class SaveApplySysFieldSetCmd extends AbstractCommonCommand<Boolean>
{
	@Override
	public BizLogContext getLogContext()
	{
		return null;
	}

	@Autowired
	private SysFieldSetDao sysFieldSetDao;

	@Autowired
	private BaseCache baseCache;

	private WfpApplyFieldSetDTO formDTO;

	public SaveApplySysFieldSetCmd(WfpApplyFieldSetDTO formDTO, WeaUser user)
	{
		this.formDTO = formDTO;
		this.user = user;
	}

	@Override
	public Boolean execute(CommandContext commandContext)
	{
	    WfpApplySysFieldSetEntity newEntity = new WfpApplySysFieldSetEntity();
	    // Properties are copied by matching name from the DTO. Any id copied here is overwritten
	    // in both branches below.
	    BeanUtils.copyProperties(formDTO, newEntity);
	    newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
	    
        int module = ModuleUtil.getModule();
        newEntity.setSdkModule(module);
	    newEntity.setTenantKey(this.user.getTenantKey());
	    
	    // The old row is loaded before the write, both to choose between insert and update and to
	    // serve as the "before" value in the log.
	    WfpApplySysFieldSetEntity oldEntity = sysFieldSetDao.selectConfig(this.user.getTenantKey(), module);
	    if (oldEntity == null) 
	    {
            // The creation fields are set only on first save; the update branch leaves them unset
            // on newEntity.
            newEntity.setId(IdGenerator.generate());
            newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newEntity.setCreator(this.user.getUserId());
            sysFieldSetDao.insert(newEntity);
	    }
	    else 
	    {
            // Reusing the existing id keeps the log target the same across saves.
            newEntity.setId(oldEntity.getId());
            sysFieldSetDao.updateByTenantKey(newEntity);
	    }

	    // 删除缓存
		this.baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLY_SYS_FIELD_SET", this.user.getTenantKeyLower());

		//新增日志
		writeLog(oldEntity, newEntity);
		
		return true;
	}

    /**
     * 写入操作日志
     */
    private void writeLog(WfpApplySysFieldSetEntity oldValue, WfpApplySysFieldSetEntity newValue)
    {
    	// The comparison below uses JSON strings from fastjson, with a filter that has no includes
    	// and excludes only updateTime.
    	if (oldValue == null && newValue == null)
    		return;

        SimplePropertyPreFilter filter = new SimplePropertyPreFilter(new String[] {  });
        // updateTime always differs because it is stamped on every save, so it is excluded from
        // the comparison.
        filter.getExcludes().add("updateTime");
        // If the old and new JSON match, for example when only the update time differs, no log is
        // written. On a first save oldValue is null, so the comparison is skipped.
        if (oldValue != null && JSONObject.toJSONString(oldValue, filter, new SerializerFeature[0]).equals(JSONObject.toJSONString(newValue, filter, new SerializerFeature[0])))
            return ;

        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.APPLY_BASESET);
        logEntity.setTargetId(newValue.getId() + "");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(264353L, "系统字段格式设置"));
        // A null old value means the row was just inserted, so the operation is logged as ADD;
        // otherwise it is logged as UPDATE.
        logEntity.setOperateType((null == oldValue) ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        
		// The log is written for the user held by the command.
		WfpLogCommonUtil.writeLog(logEntity, user);
    }
}
