package com.zalmevel.workflow.list.builddata.dao.common;

import org.apache.ibatis.annotations.Mapper;

/**
 * @Description 流程待办中心构建数据服务
 */
@Mapper
public interface WflBuildDataBaseDao {

}
