package com.zalmevel.workflow.list.util.factory;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * Adds transfer-related filters to MyBatis-Plus query wrappers. tableAliasDot is prefixed directly
 * to column names, so it must end with a dot or be empty.
 */
public class RequestListTransferQWFactory {

    /**已废弃，不再添加任何条件
     *
     * @param queryWrapper 查询条件
     * @param fromUserIdList
     * @param tenantKey 租户
     * @param tableAliasDot 别名
     * @param <T> 字段
     */
    @Deprecated
    public static <T> void handleTransferTodoQW(QueryWrapper<T> queryWrapper, List<Long> fromUserIdList, String tenantKey, String tableAliasDot) {
    }

    /**待办转交条件：非创建节点，或创建节点上可转交的操作类型；并排除征询类型
     * @param queryWrapper 查询条件
     * @param tableAliasDot 别名
     * @param <T> 字段
     */
    public static <T> void handleTransferTodoQW(QueryWrapper<T> queryWrapper, String tableAliasDot) {
        List<Integer> createCanTransferIsRemark = OperateRemarkEnum.getCreateCanTransferIsRemark();
        // nested wraps the condition in parentheses as (nodetype <> 0 OR isremark IN (...)), so
        // the OR cannot leak into the surrounding AND conditions. With no transferable remark
        // types, only nodetype <> 0 remains.
        queryWrapper.nested(child -> {
            child.ne(tableAliasDot + "nodetype", 0);
            if(!CollectionUtils.isEmpty(createCanTransferIsRemark)) {
                child.or();
                child.in(tableAliasDot + "isremark", createCanTransferIsRemark);
            }
        });
        List<Integer> consultIsRemark = OperateRemarkEnum.getConsultingIsRemark();
        // When there are no consulting types, the condition flag is false and nothing is added, so
        // no empty NOT IN is generated.
        queryWrapper.notIn(!CollectionUtils.isEmpty(consultIsRemark), tableAliasDot + "isremark", consultIsRemark);
    }


    /**已废弃，不再添加任何条件
     * @param queryWrapper 查询条件
     * @param fromUserIdList
     * @param tenantKey 租户
     * @param tableAliasDot 别名
     * @param <T> 字段
     */
    @Deprecated
    public static <T> void handleTransferDoneQW(QueryWrapper<T> queryWrapper, List<Long> fromUserIdList, String tenantKey, String tableAliasDot) {
    }


    /**办理处理文件 按人员、租户、删除状态及密级过滤
     * @param queryWrapper 查询条件
     * @param fromUserId
     * @param tenantKey 租户
     * @param tableAliasDot 别名
     * @param <T> 字段
     */
    public static <T> void handleTransferQW(QueryWrapper<T> queryWrapper, String type, long fromUserId, String tenantKey, String tableAliasDot) {
        queryWrapper.eq(tableAliasDot + "user_master_id", fromUserId);
        queryWrapper.eq(tableAliasDot + "tenant_key", tenantKey);
        queryWrapper.eq(tableAliasDot + "delete_type", 0);
        // The user is looked up from fromUserId rather than the current user, so the secret-level
        // filter follows the transferring user's level.
        WeaUser fromUser = OrgUtil.getUser(fromUserId);
        RequestListSecLevelUtil.secLevelFlagQW(queryWrapper, tableAliasDot, fromUser);
    }


    /**已办转交条件：排除征询类型
     * @param queryWrapper 查询条件
     * @param tableAliasDot 别名
     * @param <T> 字段
     */
    public static <T> void handleTransferDoneQW(QueryWrapper<T> queryWrapper, String tableAliasDot) {
        List<Integer> consultIsRemark = OperateRemarkEnum.getConsultingIsRemark();
        queryWrapper.notIn(!CollectionUtils.isEmpty(consultIsRemark), tableAliasDot + "isremark", consultIsRemark);
    }
}
