/*
 * MyBatis mapper for custom report columns. It reads per-user column details for a list of page
 * uids, inserts a batch of table columns, and removes column definitions for those page uids
 * measured against a supplied time.
 */
package com.zalmevel.workflow.list.dao.customhandle;

import com.zalmevel.common.component.entity.table.CommonTable;
import com.zalmevel.workflow.common.entity.list.customhandle.CustomHandleEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface HandleCustonColumnDao {

    /**
     * 查询报表中需要处理的列具体人员等信息
     *
     * @param needPageUids
     * @return
     */
    List<CustomHandleEntity> selectNeedUserInfo(@Param("needPageUids") List<String> needPageUids);


    /**
     * 批量添加列
     * @param commonTables
     * @return
     */
    boolean addTableCol(@Param("commonTables") List<CommonTable> commonTables);



    /**
     * 删除已经过期的表结构
     * @param needPageUids
     * @param now
     * @return
     */
    boolean delRequestLevelCol(@Param("needPageUids") List<String> needPageUids,@Param("now") LocalDateTime now);
}
