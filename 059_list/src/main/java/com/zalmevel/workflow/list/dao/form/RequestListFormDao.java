package com.zalmevel.workflow.list.dao.form;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.teams.core.orm.shard.Sharding;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 表单过滤相关的dao
 */
@Mapper
public interface RequestListFormDao {
    /**
     * 数据量统计功能完成表单查询后的数据统计
     * @param functionType 必备字段，在什么功能的表单
     * @param formFilterSql 主表字段筛选条件
     * @param detailFormFilterSql 明细表字段筛选条件
     * @return 统计结果
     */
    @Sharding(converter = "FormDataSharding")
    String getDataRuleStatisByFieldId(@Param("functionType") String functionType,                    //必备字段
                                      @Param("formFilterSql") String formFilterSql,                  //主表筛选
                                      @Param("detailFormFilterSql") String detailFormFilterSql,      //明细表筛选
                                      @Param("tenantKey") String tenantKey,                          //分表字段
                                      @Param("ew") QueryWrapper<Double> ew                           //组件表结构
    );

    /**
     * 管理员工作流查看中根据表单条件获取请求信息
     * @param formFilterSql 主表过滤条件
     * @param detailFormFilterSql 明细表过滤条件
     * @param tenantKey 租户key
     * @return 请求信息
     */
    List<RequestListDataVoEntity> getFormFilterRequestDatas(@Param("page") Page<RequestListDataVoEntity> page, @Param("formFilterSql") String formFilterSql, @Param("detailFormFilterSql") String detailFormFilterSql, @Param("tenantKey") String tenantKey, @Param("ew") QueryWrapper<RequestListDataVoEntity> ew);

    /**
     * 用户工作流查看中根据表单条件获取请求信息
     *
     * @param page
     * @param userIdList
     * @param userid
     * @param shareListSql
     * @param formFilterSql
     * @param detailFormFilterSql
     * @param tenantKey
     * @param ew
     * @return
     */
    List<RequestListDataVoEntity> getFormFilterUserRequestDatas(@Param("page") Page<RequestListDataVoEntity> page, @Param("userIdList") List<Long> userIdList, @Param("userid") Long userid, @Param("shareListSql") String shareListSql, @Param("formFilterSql") String formFilterSql, @Param("detailFormFilterSql") String detailFormFilterSql, @Param("tenantKey") String tenantKey, @Param("ew") QueryWrapper<RequestListDataVoEntity> ew);

    /**
     * 根据表单主表和明细表过滤条件获取请求数量
     * @param formFilterSql 主表过滤条件
     * @param detailFormFilterSql 明细表过滤条件
     * @param tenantKey 租户key
     * @return 请求数量
     */
    long getFormFilterRequestCount(@Param("formFilterSql") String formFilterSql, @Param("detailFormFilterSql") String detailFormFilterSql, @Param("tenantKey") String tenantKey, @Param("ew") QueryWrapper<Long> ew);

    /**
     * 根据表单主表和明细表过滤条件获取请求数量
     *
     * @param formFilterSql
     * @param detailFormFilterSql
     * @param tenantKey
     * @return
     */
    long getFormFilterUserRequestCount(@Param("userIdList") List<Long> userIdList, @Param("userid") Long userid, @Param("shareListSql") String shareListSql, @Param("formFilterSql") String formFilterSql, @Param("detailFormFilterSql") String detailFormFilterSql, @Param("tenantKey") String tenantKey, @Param("ew") QueryWrapper<Long> ew);
}
