package com.zalmevel.workflow.core.dao.flowlog;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.core.flow.log.datarulelog.DataRuleExecuteLogEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

/**
 * 数据规则执行日志
 *
 */
@Mapper
@Repository
public interface DataRuleExecuteLogDao extends BaseMapper<DataRuleExecuteLogEntity> {
    /**
     * 批量插入数据规则执行日志
     *
     * @param ruleExecuteLogs 记录集合
     * @return 影响条数
     */
    Integer batchInsert(List<DataRuleExecuteLogEntity> ruleExecuteLogs);
}
