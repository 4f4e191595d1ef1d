package com.zalmevel.workflow.core.dao.flowlog;

import org.apache.ibatis.annotations.Mapper;

/**
 * 流程流转表
 *
 */
@Mapper
public interface WfcFlowStreamDao {
}
