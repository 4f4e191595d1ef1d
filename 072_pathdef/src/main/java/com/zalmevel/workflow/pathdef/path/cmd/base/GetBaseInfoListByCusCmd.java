/*
 * Runs a caller-built query and page against base-info records. execute picks a multi-language DAO
 * method or a plain one according to needMultiLang, which the three-argument constructor sets to
 * false.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetBaseInfoListByCusCmd  extends AbstractCommonCommand<List<WfpBaseInfoEntity>> {

	private QueryWrapper<WfpBaseInfoEntity> queryWrapper;
	private Page<WfpBaseInfoEntity> page;
	private boolean needMultiLang;
	
	@Autowired
	private BaseInfoDao baseInfoDao;
	
	public GetBaseInfoListByCusCmd(QueryWrapper<WfpBaseInfoEntity> queryWrapper, Page<WfpBaseInfoEntity> page, WeaUser user) {
		this.queryWrapper = queryWrapper;
		this.page = page;
		this.user = user;
		
		this.needMultiLang = false;
	}
	
	/**
	 * The multi-language query reads the user's language id and tenant key, so user must be set
	 * when needMultiLang is true.
	 */
	public GetBaseInfoListByCusCmd(QueryWrapper<WfpBaseInfoEntity> queryWrapper, Page<WfpBaseInfoEntity> page, WeaUser user,boolean needMultiLang) {
		this.queryWrapper = queryWrapper;
		this.page = page;
		this.user = user;
		this.needMultiLang = needMultiLang;
	}

	public BizLogContext getLogContext() {
		return null;
	}


	@Override
	public List<WfpBaseInfoEntity> execute(CommandContext commandContext) {
		if (needMultiLang) {
			return this.baseInfoDao.getByCusConditionMultiLang(page, queryWrapper, user.getLanguageId(),user.getTenantKey());
		} else {
			// The plain query never reads user, so the query wrapper must carry any tenant
			// restriction itself.
			return this.baseInfoDao.getByCusCondition(page, queryWrapper);
		}
	}

}
