/*
 * Creates a relation record for a workflow unless the user's tenant already has one with the same
 * relate type, workflow id and relate key, and returns the relation id either way. execute loads
 * the workflow's existing relations through FormRelateDao. updateRelateForm then scans them for a
 * match. Only when nothing matches does addRelateForm stamp an id, times, creator and tenant onto
 * the passed-in entity and insert it. A result of -1 means nothing matched and the insert reported
 * no rows.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class AddRelateFormCmd extends AbstractCommonCommand<Long> {

	@Autowired
	private FormRelateDao formRelateDao;

	/**
	 * The entity being added; when no match exists, this same object gets its id and audit fields
	 * set and is then inserted.
	 */
	private WfpRelateFormEntity relateFormEntity;

	public AddRelateFormCmd(WfpRelateFormEntity relateFormEntity, WeaUser user) {
		this.relateFormEntity = relateFormEntity;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public Long execute(CommandContext commandContext) {
		// The lookup is narrowed by the entity's workflow id and the user's tenant, so a match can
		// only come from that workflow.
		List<WfpRelateFormEntity> list = formRelateDao.getRelateFormByWorkflowId(relateFormEntity.getWorkflowId(), 0, user.getTenantKey(), ModuleUtil.getWfpSchema());
		
		return updateRelateForm(list, relateFormEntity);
	}
	
	//先查数据库中有无相同的信息，存在则用现在数据库中有的不存在则插入记录
	private long updateRelateForm( List<WfpRelateFormEntity> list, WfpRelateFormEntity newRelateEntity){
		// -1 serves both as the "no match yet" marker during the scan and as the failure result
		// handed back to the caller.
		long res = -1;
		if(list != null && list.size() > 0){
			for (WfpRelateFormEntity relateFormEntity : list) {
				// The first relation equal on all three of relate type, workflow id and relate key
				// wins, and later ones are not looked at. For example, an existing relation with
				// id 11, type A and key 3 makes a new type A, key 3 entity return 11 without any
				// insert.
				if(relateFormEntity.getRelateType().equals(newRelateEntity.getRelateType()) && relateFormEntity.getWorkflowId() == newRelateEntity.getWorkflowId() && relateFormEntity.getRelateKey() == newRelateEntity.getRelateKey() ){
					res = relateFormEntity.getId();
					break;
				}
			}			
		}
		if(res == -1){
			res = addRelateForm(this.relateFormEntity);
		}
		return res;
	}

	private long addRelateForm(WfpRelateFormEntity relateFormEntity) {
		
		// The id is generated before the insert, so it can be returned without reading the row
		// back.
		long id = IdGenerator.generate();
		relateFormEntity.setId(id);
		relateFormEntity.setCreateTime(DateTimeUtil.getCurrentDate());
		relateFormEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		relateFormEntity.setCreator(user.getUserId());
		relateFormEntity.setTenantKey(user.getTenantKey());
		
		Long row = formRelateDao.addRelateForm(relateFormEntity, ModuleUtil.getWfpSchema());
		// A null row count and a zero row count both give -1, so callers cannot tell the two
		// apart.
		if(row==null){
			return -1;
		}else{
			if (row > 0) {
				return id;
			} else {
				return -1;
			}
		}
		
	}
}
