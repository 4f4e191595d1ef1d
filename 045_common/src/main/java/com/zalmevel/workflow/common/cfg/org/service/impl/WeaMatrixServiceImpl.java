/*
 * MatrixService bean whose three methods return null for every argument: the matrix lookup, its
 * condition fields and the users matched by a rule list. Code that gets this service through
 * WeaOrgServiceManagerImpl.getMatrixService receives these null results.
 */
package com.zalmevel.workflow.common.cfg.org.service.impl;

import com.zalmevel.workflow.common.cfg.org.service.MatrixService;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaMartrix;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class WeaMatrixServiceImpl implements MatrixService {

	/**
	 * The constructor is protected; Spring still creates the bean reflectively.
	 */
	protected WeaMatrixServiceImpl() {
	}

	@Override
	public WeaMartrix getMatrixById(long matrixId) {
		return null;
	}

	/**
	 * 根据矩阵id获取查询字段
	 *
	 * @param matrixId
	 * @return
	 */
	@Override
	public List<Map<Long, WfFieldValueEntity>> getConditionFieldById(long matrixId) {
		return null;
	}

	/**
	 * 根据矩阵查询规则获取人员信息
	 *
	 * @param matrixId
	 * @param targetField
	 * @param ruleList
	 * @return
	 */
	@Override
	public List<WeaUser> getUserMatrixByRule(long matrixId, long targetField, List<Map<String, String>> ruleList) {
		return null;
	}
}
