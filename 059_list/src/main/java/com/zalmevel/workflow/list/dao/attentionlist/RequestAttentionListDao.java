/*
 * Declares MyBatis mapper queries behind the followed-request list: paged rows, counts per
 * workflow type, overall totals and a tree of workflow types. Paged rows and totals each come in a
 * second form for the newer tag-category view. Filtering comes from a MyBatis-Plus Wrapper passed
 * as "ew" plus a query DTO or the user. The row queries also take an IPage for paging.
 */
package com.zalmevel.workflow.list.dao.attentionlist;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * selectAttentionListTotal returns a primitive long, but selectNewAttentionListTotal returns a
 * boxed Long, so callers of the latter must allow for null when the query yields no value. The
 * per-type count and the type tree take the WeaUser directly, while the row and total queries
 * carry their filters in a DTO bound as dataQueryDto or totalQueryDto.
 */
@Mapper
public interface RequestAttentionListDao {

    /**
     * 查询关注的流程
     * @param dataQueryDto 过滤参数
     */
    List<RequestListDataVoEntity> selectAttentionData(@Param("page") IPage page,
                                                      @Param("ew") Wrapper<RequestListDataVoEntity> ew,
                                                      @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 查询新建标签分类下的列表数据
     */
    List<RequestListDataVoEntity> selectNewAttentionData(@Param("page") IPage page,
                                                         @Param("ew") Wrapper<RequestListDataVoEntity> ew,
                                                         @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto);

    /**
     * 获取关注列表的流程类型统计列表
     */
    List<RequestListTreeCountEntity> selectAttentionCount(@Param("ew") Wrapper<RequestListTreeCountEntity> ew,
                                                          @Param("countQueryDto") RequestListCountQueryDto countQueryDto,
                                                          @Param("user") WeaUser user);

    /**
     * 获取“我关注的流程”中的流程数量总和
     */
    long selectAttentionListTotal(@Param("ew")Wrapper<Long> ew,
                                  @Param("totalQueryDto")RequestListTotalQueryDto requestListTotalQueryDto);

    /**
     * 获取标签分类的相关总数据
     */
    Long selectNewAttentionListTotal(@Param("ew")Wrapper<Long> ew,
                                     @Param("totalQueryDto")RequestListTotalQueryDto totalQueryDto);

    /**
     * 获取关注列表的流程类型树形结构
     * @param ew 条件
     * @param user 用户
     */
    List<RequestListTreeDataEntity> getAttentionListTree(@Param("ew") Wrapper<RequestListTreeDataEntity> ew, @Param("user") WeaUser user);

}
