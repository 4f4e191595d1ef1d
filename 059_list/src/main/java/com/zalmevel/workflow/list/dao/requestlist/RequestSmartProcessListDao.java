/*
 * Declares the MyBatis mapper for the smart-process list and its statistics. The list reads follow
 * the other list mappers: a page of rows, per-group counts, a total and a left tree, each with a
 * MyBatis-Plus wrapper and a query DTO. The two stat reads return
 * RequestListSmartProcessStatEntity rows. They do this from a wrapper typed on
 * RequestListTreeCountEntity, a formFilterSql string and the WeaUser.
 */
package com.zalmevel.workflow.list.dao.requestlist;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSmartProcessStatEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestSmartProcessListDao {

    /**
     * processTypeList is taken by this read and by the total, but not by the count or the tree.
     * Those two can only narrow by process type through their wrapper.
     */
    List<RequestListDataVoEntity> selectSmartProcessListData(@Param("page") IPage page,
                                                             @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> condition,
                                                             @Param("dataQueryDto") RequestListDataQueryDto dataQueryDto,
                                                             @Param("user") WeaUser user,
                                                             @Param("processTypeList") List<Integer> processTypeList);

    /**
     * This read takes the whole WeaUser where the total read takes none, so any user filter on the
     * total has to ride on its wrapper or DTO.
     */
    List<RequestListTreeCountEntity> selectSmartProcessListCount(@Param(Constants.WRAPPER) Wrapper<RequestListTreeCountEntity> condition,
                                                                 @Param("countQueryDto") RequestListCountQueryDto countQueryDto,
                                                                 @Param("user") WeaUser user);

    /**
     * The return type is primitive long, so a query that yields no value makes MyBatis throw
     * instead of giving zero.
     */
    long selectSmartProcessListTotal(@Param(Constants.WRAPPER) Wrapper<Long> select,
                                            @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto,
                                            @Param("processTypeList") List<Integer> processTypeList);

    /**
     * The tree read takes the same user and the same kind of wrapper-plus-DTO pair as the count
     * read, which lets tree nodes and their counts be built from matching inputs.
     */
    List<RequestListTreeDataEntity> selectSmartProcessLeftTree(@Param(Constants.WRAPPER) Wrapper<RequestListTreeDataEntity> wrapper,
                                                                               @Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto,
                                                                               @Param("user") WeaUser user);

    /**
     * This read has the same parameter names and types as selectSmartProcessStatInfo. Only the
     * statement each method name maps to tells them apart.
     */
    List<RequestListSmartProcessStatEntity> selectSmartProcessStat(@Param(Constants.WRAPPER)Wrapper<RequestListTreeCountEntity> wrapper,
                                                                  @Param("formFilterSql") String formFilterSql,
                                                                  @Param("user") WeaUser user);

    /**
     * Both stat reads bind the string as "formFilterSql" and the user as "user", so a caller can
     * pass the same three values to each.
     */
    List<RequestListSmartProcessStatEntity> selectSmartProcessStatInfo(@Param(Constants.WRAPPER)Wrapper<RequestListTreeCountEntity> wrapper,
                                                                   @Param("formFilterSql") String formFilterSql,
                                                                   @Param("user") WeaUser user);
}
