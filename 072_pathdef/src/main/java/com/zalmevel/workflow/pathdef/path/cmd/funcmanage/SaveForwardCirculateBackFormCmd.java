/*
 * Saves the recall settings posted from the form, inserting a FunctionSetEntity row when the
 * workflow has none and updating the row otherwise. The checkbox lists are turned back into
 * before/after flags by looking for the codes "1" and "2", and the switches become numeric flags.
 * After the write, the cached RPC copy is dropped and the row is read again, so the change log
 * compares the stored old and new rows. A log entry is written only when the workflow has base
 * info and, for updates, only when something other than updateTime changed.
 */
package com.zalmevel.workflow.pathdef.path.cmd.funcmanage;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.funcmanage.FunctionSetDao;
import com.zalmevel.workflow.pathdef.path.dto.FunctionSetDto;
import com.zalmevel.workflow.pathdef.path.entity.funcmanage.FunctionSetEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveForwardCirculateBackFormCmd extends AbstractCommonCommand<Boolean> {

    private FunctionSetDto functionSetDto;

    private long workflowId;

    @Autowired
    private FunctionSetDao functionSetDao;
    
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private BaseCache baseCache;

    public SaveForwardCirculateBackFormCmd(FunctionSetDto functionSetDto, WeaUser user) {
        this.functionSetDto = functionSetDto;
        // workflowId is taken from the DTO once, here; a null DTO fails at this point.
        this.workflowId = functionSetDto.getWorkflowId();
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A non-positive id writes nothing and reports false.
        if (workflowId <= 0) {
            return false;
        }
        // Read before writing because it decides insert versus update and is the before-image for
        // the log.
        FunctionSetEntity oldValue = functionSetDao.selectByWorkflowId(workflowId, user.getTenantKey());
        
        FunctionSetEntity newEntity = new FunctionSetEntity();
        newEntity.setWorkflowId(workflowId);
        newEntity.setForwardAllowBack(BoolTransUtil.toInt(functionSetDto.isForwardAllowBack()));
        newEntity.setCirculateAllowBack(BoolTransUtil.toInt(functionSetDto.isCirculateAllowBack()));

        List<String> forwardBackCondition = functionSetDto.getForwardBackCondition();
        // A null list leaves both flags at the values a new FunctionSetEntity has, while an empty
        // list sets both from false. For example, ["2"] gives forwardBeforeBack from false and
        // forwardAfterBack from true.
        if(forwardBackCondition != null) {
        	newEntity.setForwardBeforeBack(BoolTransUtil.toInt(forwardBackCondition.contains("1")));
        	newEntity.setForwardAfterBack(BoolTransUtil.toInt(forwardBackCondition.contains("2")));
        }

        List<String> circulateBackCondition = functionSetDto.getCirculateBackCondition();
        if(circulateBackCondition != null) {
        	newEntity.setCirculateBeforeBack(BoolTransUtil.toInt(circulateBackCondition.contains("1")));
        	newEntity.setCirculateAfterBack(BoolTransUtil.toInt(circulateBackCondition.contains("2")));
        }

        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setTenantKey(user.getTenantKey());
        // Only a new row gets an id, creator, create time and deleteType 0; an update keeps the
        // old id.
        if (oldValue == null) {
            newEntity.setId(IdGenerator.generate());
            newEntity.setCreator(user.getUserId());
            newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newEntity.setDeleteType(0);
            functionSetDao.insert(newEntity);
        } else {
            newEntity.setId(oldValue.getId());
            functionSetDao.updateForwardCirculate(newEntity);
        }
        //删除缓存
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WFP_ADVANCED_FUNCTION_SET", workflowId + "");
        
        // The cache is removed right after the write so the RPC command reloads. The row is then
        // read back so the log shows the stored values rather than the entity built above.
        FunctionSetEntity newValue = functionSetDao.selectByWorkflowId(workflowId, user.getTenantKey());
        
        //写日志
        doWriteLog(oldValue, newValue);
        return true;
    }

    /**
     * 写日志
     */
    private void doWriteLog(FunctionSetEntity oldEntity, FunctionSetEntity newEntity) {
    	// Without base info there is no target id or name for the log, so nothing is written.
    	WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
        if(baseInfoEntity == null) {
        	//没有流程基础信息，不写日志
        	return;
        }
    	
    	WfpLogEntity logEntity = new WfpLogEntity();
    	logEntity.setSmallType(WfpLogSmallType.WFP_FORWARD_CIRCULATE_BACK_SET);
    	   
        // ADD applies when no row existed before this save; otherwise it is UPDATE.
        WfLogOperateType operateType = oldEntity == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE;
        logEntity.setOperateType(operateType);
        logEntity.setTargetId(baseInfoEntity.getId() + "");
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        
        if(operateType == WfLogOperateType.ADD) {
            logEntity.setNewValues(newEntity);
        } else {
        	// updateTime is excluded because every save sets it. As a result, saving unchanged
        	// settings yields equal JSON and writes no log.
        	SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
        	filter.getExcludes().add("updateTime");
        	String oldStr = JSONObject.toJSONString(oldEntity, filter, new SerializerFeature[0]);
        	String newStr = JSONObject.toJSONString(newEntity, filter, new SerializerFeature[0]);
        	if(oldStr.equals(newStr)) {
        		//没有变化
        		return;
        	}

            logEntity.setOldValues(oldEntity);
            logEntity.setNewValues(newEntity);
        }
        
        WfpLogUtil.writeLog(logEntity, user);
    }
}
