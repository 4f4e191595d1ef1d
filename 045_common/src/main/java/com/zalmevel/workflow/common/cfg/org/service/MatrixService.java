package com.zalmevel.workflow.common.cfg.org.service;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaMartrix;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * Matrix lookups keyed by a long matrix id. None of the methods takes a tenant key.
 */
public interface MatrixService {

	/**
     * 根据id获取矩阵信息
     * @param matrixId
     * @return
     */
    public WeaMartrix getMatrixById(long matrixId);

    /**
     * 获取矩阵条件字段
     * @param matrixId
     * @return
     */
	public List<Map<Long,WfFieldValueEntity>> getConditionFieldById(long matrixId);

    /**
     * 根据id获取矩阵用户
     * @param matrixId
     * @param userId
     * @param appServerId
     * @return
     */
    public List<WeaUser> getUserMatrixByRule(long matrixId, long userId, List<Map<String,String>> appServerId);


}
