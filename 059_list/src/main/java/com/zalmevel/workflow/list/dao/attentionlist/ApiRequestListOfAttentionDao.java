/*
 * Declares MyBatis mapper queries for a user's followed requests and for the requests under a tag.
 * Each is offered both as a page of RequestListDataVoEntity rows and as a total count. Every count
 * method takes the same filters as its paged counterpart, minus the page, so a list view can fetch
 * one page and the matching total with one set of arguments. Two further lookups load wfc details
 * and permission-related fields for given requests. The @Param names are the names the mapper SQL
 * uses to reach each argument, so renaming one means changing the SQL too.
 */
package com.zalmevel.workflow.list.dao.attentionlist;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The followed-request queries filter by a plain userid, while the tag queries take the whole
 * WeaUser together with shareSql and userIdList; getWfcDetails works on an explicit list of
 * request ids within one tenant, and getRequestsRights takes a MyBatis-Plus QueryWrapper under
 * "ew", the name MyBatis-Plus uses for wrapper conditions, along with the user, shareSql and
 * userIdList.
 */
@Mapper
public interface ApiRequestListOfAttentionDao {
    /**
     *  查询关注列表总数
     */
    int getAttentionedRequestCount(@Param("tenantKey") String tenantKey,
                                   @Param("userid") long userid,
                                   @Param("keywords") String keywords,
                                   @Param("seclevel") String seclevel,
                                   @Param("module") String module);

    /**
     * 标签分类下查询总数
     */
    int getTagedRequestCount(@Param("tagId") long tagId,
                             @Param("tenantKey") String tenantKey,
                             @Param("user") WeaUser user,
                             @Param("keywords") String keywords,
                             @Param("shareSql") String shareSql,
                             @Param("userIdList") List<Long> userIdList,
                             @Param("seclevel") String seclevel,
                             @Param("module") String module);

    /**
     * 查询关注列表数据
     */
    List<RequestListDataVoEntity> getAttentionedRequest(@Param("page") Page page,
                                                        @Param("tenantKey") String tenantKey,
                                                        @Param("userid") long userid,
                                                        @Param("keywords") String keywords,
                                                        @Param("seclevel") String seclevel,
                                                        @Param("module") String module);

    /**
     * 标签分类下查询数据
     */
    List<RequestListDataVoEntity> getTagedRequest(@Param("page") Page page,
                                                  @Param("tagId") long tagId,
                                                  @Param("tenantKey") String tenantKey,
                                                  @Param("user") WeaUser user,
                                                  @Param("keywords") String keywords,
                                                  @Param("shareSql") String shareSql,
                                                  @Param("userIdList") List<Long> userIdList,
                                                  @Param("seclevel") String seclevel,
                                                  @Param("module") String module);

    /**
     * 查询请求wfc相关详情
     */
    List<RequestListDataVoEntity> getWfcDetails(@Param("requestIds") List<Long> requestIds,
                                                @Param("tenantKey") String tenantKey);

    /**
     * 查询请求权限相关
     */
    List<RequestListDataVoEntity> getRequestsRights(@Param("ew") QueryWrapper ew,
                                                    @Param("user") WeaUser user,
                                                    @Param("shareSql") String shareSql,
                                                    @Param("userIdList") List<Long> userIdList);
}
