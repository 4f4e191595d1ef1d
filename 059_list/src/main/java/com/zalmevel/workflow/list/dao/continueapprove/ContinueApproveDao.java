/*
 * MyBatis mapper for continuous approval that fetches one record by position, one by requestId, or
 * a total count. All three take conditionSql, formSql and a WeaUser, so their results describe the
 * same set of rows only when these arguments match across calls.
 */
package com.zalmevel.workflow.list.dao.continueapprove;

import com.zalmevel.workflow.common.dto.continueapprove.ContinueApproveDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestOrderDaoParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ContinueApproveDao {
    /**
     * 连续审批，查询单个模块内的第index条数据
     * @param conditionSql
     * @param formSql
     * @param index
     * @param orderList
     * @param user
     * @param orderDaoParam
     * @return
     */
    ContinueApproveDto getContinueApproveInfo(@Param("conditionSql") String conditionSql,
                                              @Param("formSql") String formSql,
                                              @Param("index") int index,
                                              @Param("orderList")List<RequestListOrderEntity> orderList, @Param("user") WeaUser user, @Param("orderDaoParam") RequestOrderDaoParams orderDaoParam);

    /**
     * 连续审批，根据requestId查询单个模块内的数据
     * @param conditionSql
     * @param formSql
     * @param requestId
     * @param orderList
     * @param user
     * @param orderDaoParam
     * @return
     */
    ContinueApproveDto getContinueApproveNum(@Param("conditionSql") String conditionSql,
                                             @Param("formSql") String formSql,
                                             @Param("requestId") Long requestId,
                                             @Param("orderList") List<RequestListOrderEntity> orderList, @Param("user") WeaUser user, @Param("orderDaoParam") RequestOrderDaoParams orderDaoParam);

    /**
     * 连续审批，查询数据数量
     * @param conditionSql
     * @param formSql
     * @param user
     * @return
     */
    Integer getContinueApproveCount(@Param("conditionSql") String conditionSql,
                                    @Param("formSql") String formSql, @Param("user") WeaUser user);

}
