package com.zalmevel.workflow.list.dao.listtree;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @description: 流程列表页左树
 */
@Mapper
public interface RequestListTreeDao extends BaseMapper<RequestListDataEntity> {

    /**
     * @description: 查询待办左树数据
     * @param: queryWrapper
     * @param: treeQueryDto
     * @return: java.util.List<com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity>
     */
    List<RequestListTreeDataEntity> selectTodoLeftTree(@Param("ew") Wrapper<RequestListTreeDataEntity> queryWrapper,
                                                       @Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto);

    /**
     * @description: 查询已办左树数据
     * @param: queryWrapper
     * @param: treeQueryDto
     * @return: java.util.List<com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity>
     */
    List<RequestListTreeDataEntity> selectDoneLeftTree(@Param("ew") Wrapper<RequestListTreeDataEntity> queryWrapper,
                                                       @Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto);

    /**
     * @description: 查询我的请求左树数据
     * @param: queryWrapper
     * @param: treeQueryDto
     * @return: java.util.List<com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity>
     */
    List<RequestListTreeDataEntity> selectMineLeftTree(@Param("ew") Wrapper<RequestListTreeDataEntity> queryWrapper,
                                                       @Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto);

    /**
     * 草稿箱
     *
     * @param queryWrapper
     * @param treeQueryDto
     * @return
     */
    List<RequestListTreeDataEntity> selectDraftLeftTree(@Param("ew") Wrapper<RequestListTreeDataEntity> queryWrapper,
                                                        @Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto);


    /**
     * 查询下级左树数据
     *
     * @param queryWrapper
     * @param treeQueryDto
     * @return
     */
    List<RequestListTreeDataEntity> selectSubordinateLeftTree(@Param("ew") Wrapper<RequestListTreeDataEntity> queryWrapper,
                                                              @Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto);

    /**
     * @description: 查询工作圈左树数据
     * @param: queryWrapper
     * @param: treeQueryDto
     * @return: java.util.List<com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity>
     */
    List<RequestListTreeDataEntity> selectAllLeftTree(@Param("ew") Wrapper<RequestListTreeDataEntity> queryWrapper,
                                                      @Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto,
                                                      @Param("shareTreePermissionSql") String shareTreePermissionSql,
                                                      @Param("userIdList") List<Long> userIdList);

    /**
     * @description: 查询itsm项目需要的左树数据
     * @param: wrapper
     * @param: treeQueryDto
     * @return: java.util.List<com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity>
     */
    List<RequestListTreeDataEntity> selectAllLeftTreeOfMine(@Param("ew") Wrapper<RequestListTreeDataEntity> wrapper, @Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto);

    /**
     * @description: 流程回收站查询
     * @param: wrapper
     * @param: treeQueryDto
     * @return: java.util.List<com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity>
     */
    List<RequestListTreeDataEntity> selectRecycleLeftTree(@Param("ew") Wrapper<RequestListTreeDataEntity> wrapper, @Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto);

    /**
     * @description: 查询即将超时左树
     * @param: wrapper
     * @param: treeQueryDto
     * @return: java.util.List<com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity>
     */
    List<RequestListTreeDataEntity> selectComingLeftTree(@Param("ew") Wrapper<RequestListTreeDataEntity> wrapper,@Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto);

    /**
     * 查询条件为单个流程的列表的页面的数量
     * @param sinWfSql
     * @return
     */
    List<RequestListTreeDataEntity> getListBySingleWfCondition4Tree(@Param("sinWfSql") String sinWfSql);

}
