/*
 * Changes the condition linked to one form-range row, which is picked by the "id" parameter under
 * the user's tenant. The stored row is copied, stamped with the current time, given the new
 * condition key and saved by id. When the new key is -1 and the old row pointed at a positive
 * condition id, that old condition is then deleted through ConditionServiceImpl. The result is
 * true on every path, including when no row matches.
 */
package com.zalmevel.workflow.pathdef.path.cmd.formrange;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.formrange.FormRangeDao;
import com.zalmevel.workflow.pathdef.path.entity.formrange.WfpRelateFormRangeEntity;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;

import java.util.Arrays;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存自由设置规则
 * 
 * */
public class SaveFormRangeConditionCmd extends AbstractCommonCommand<Boolean>{
	@Autowired
	private FormRangeDao formRangeDao;
	private static final Logger logger = LoggerFactory.getLogger(SaveFormRangeConditionCmd.class);
	
	/**
	 * Execute reads the "id" and "conditionKey" entries from these params, and the user supplies
	 * the tenant key.
	 */
	public SaveFormRangeConditionCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}
	
	@Override
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public Boolean execute(CommandContext commandContext) {
		long id = DataTransUtil.getLongValue(params.get("id"));
		WfpRelateFormRangeEntity oldEntity = formRangeDao.selectById(id, user.getTenantKey());
		// A missing row counts as success, so nothing is updated and true is returned.
		if(oldEntity == null) {
			return true;
		}
		
		long conditionKey = DataTransUtil.getLongValue(params.get("conditionKey"));
		WfpRelateFormRangeEntity updateEntity = new WfpRelateFormRangeEntity();
		// The copy means the update entity carries every stored value except the time and
		// condition set below.
		BeanUtils.copyProperties(oldEntity,updateEntity);
		//更新数据
		updateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		updateEntity.setConditionId(conditionKey);
		formRangeDao.updateById(updateEntity);
		// The check reads oldEntity, which was left untouched, so it still holds the previous
		// condition id. For example, an old id of 12 with a key of -1 deletes condition 12 after
		// the row has already been saved with -1.
		if(conditionKey==-1 && oldEntity.getConditionId()>0) {
			//删除条件
			ConditionServiceImpl service = ServiceUtil.getService(ConditionServiceImpl.class, user);
			service.deleteConditions(Arrays.asList(oldEntity.getConditionId()),user);
		}
		return true;
	}

}
