package com.zalmevel.workflow.core.dao.linkagelog;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 联动表单数据
 *
 */
@Mapper
public interface FormSettingLogDao {
    /**
     * 根据查询条件获取符合条件的联动日志id
     *
     * @param queryWrapper 条件参数
     */
    List<Long> getFormSettingLogByCondition(@Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> queryWrapper);
}
