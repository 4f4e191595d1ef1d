/*
 * Declares the MyBatis mapper for the batch-to-doc request list, with one read each for a page of
 * rows, the total, the left tree and per-node counts. All four reads take allOpenWfToDocWfIds
 * under that same name, next to a MyBatis-Plus wrapper and the query DTO that matches the read.
 */
package com.zalmevel.workflow.list.dao.requestlist;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 流程请求列表batchToDoc DAO
 * </p>
 *
 */
@Mapper
public interface RequestBatchToDocListDao {

    List<RequestListDataVoEntity> selectBatchToDocListData(@Param(Constants.WRAPPER) QueryWrapper<RequestListDataVoEntity> listDataWrapper,
                                                 @Param("page") IPage page, @Param("tabSqlWhere")String tabSqlWhere,
                                                         @Param("allOpenWfToDocWfIds") List<Long> allOpenWfToDocWfIds,
                                                         @Param("queryDataDto") RequestListDataQueryDto queryDataDto);

    /**
     * The boxed Long return means a query that yields no value comes back as null, where the
     * primitive long totals in the print and smart-process mappers would throw instead.
     */
    Long selectBatchToDocListTotal(@Param(Constants.WRAPPER) QueryWrapper<Long> listTotalWrapper, @Param("allOpenWfToDocWfIds") List<Long> allOpenWfToDocWfIds, @Param("queryTotalDto") RequestListTotalQueryDto queryTotalDto);

    /**
     * The tree rows and the counts below share the workflow id list with the data and total reads,
     * so the tree and the list can be narrowed by the same ids.
     */
    List<RequestListTreeDataEntity> selectBatchToDocLeftTree(@Param(Constants.WRAPPER) Wrapper<RequestListTreeDataEntity> leftTreeWrapper,
                                                             @Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto, @Param("allOpenWfToDocWfIds") List<Long> allOpenWfToDocWfIds);

    /**
     * This read has no page and no tab string, only the wrapper, the count DTO and the id list.
     */
    List<RequestListTreeCountEntity> selectBatchToDocListCount(@Param(Constants.WRAPPER) Wrapper<RequestListTreeCountEntity> listCountWrapper,
                                                               @Param("countQueryDto") RequestListCountQueryDto countQueryDto,
                                                               @Param("allOpenWfToDocWfIds") List<Long> allOpenWfToDocWfIds);
}
