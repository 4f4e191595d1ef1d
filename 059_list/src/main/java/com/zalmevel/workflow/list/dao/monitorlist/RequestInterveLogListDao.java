package com.zalmevel.workflow.list.dao.monitorlist;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.common.mybatis.permission.anno.WeaDataPermission;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogVoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 列表干预数据查询
 *
 */
@Mapper
@AopClass
public interface RequestInterveLogListDao {

    /**
     * 查询流程干预明细
     *
     * @param page
     * @param queryWrapper
     * @param operatorName
     * @param tenantKey
     * @param module
     * @return
     */
    @WeaDataPermission(mainDataTable = "wfc_requestbase", mainDataTableAlias = "rb", primaryKey = "requestid", permissionId = "wfc_monitor", permissionConfigSourceId = "#{module}")
    List<RequestListInterveLogVoEntity> selectInterveLogListData(@Param("page") IPage page, @Param("ew") QueryWrapper queryWrapper,
                                                                 @Param("operatorName") String operatorName, @Param("tenantkey") String tenantKey,
                                                                 @Param("module") int module);

    /**
     * 查询流程干预明细总数
     *
     * @param queryWrapper
     * @param module
     * @return
     */
    @WeaDataPermission(mainDataTable = "wfc_requestbase", mainDataTableAlias = "rb", primaryKey = "requestid", permissionId = "wfc_monitor", permissionConfigSourceId = "#{module}")
    Long selectInterveLogListTotal(@Param("ew") QueryWrapper queryWrapper, @Param("module") int module);


}
