/*
 * Saves the calling user's own sort order for one dimension. It deletes the user's existing rows
 * for that dimension and module, then inserts rows built from the chosen columns.
 */
package com.zalmevel.workflow.list.cmd.orderset;

import com.zalmevel.workflow.common.entity.list.orderset.OrderResultEntity;
import com.zalmevel.workflow.common.entity.list.orderset.OrderSetEntity;
import com.zalmevel.workflow.common.entity.list.orderset.UserOrderSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.orderset.OrderSetDao;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 *  保存排序设置
 */
public class SaveOrderSetCmd extends AbstractCommand<Boolean> {
    private OrderResultEntity orderResultEntity;


    @Autowired
    OrderSetDao orderSetDao;

    public SaveOrderSetCmd(OrderResultEntity orderResultEntity, WeaUser user) {
        this.orderResultEntity = orderResultEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String dimension = orderResultEntity.getDimension();
        // Deleting first means that a request with no dimension or no chosen columns just clears
        // the user's order. The read command then falls back to the tenant default, and true is
        // returned either way.
        orderSetDao.delUserOrderSet(user, dimension, LocalDateTime.now(), ModuleUtil.getModule());
        if(StringUtils.isEmpty(dimension) || CollectionUtils.isEmpty(orderResultEntity.getDestDatas())){
            return true;
        }else{
            List<OrderSetEntity> destDatas = orderResultEntity.getDestDatas();
            // Rows are built for the calling user, so they take precedence over the tenant default
            // when the settings are read.
            List<UserOrderSetEntity> userOrderSetEntities = RequestListOrderUtil.convertData(destDatas, user, dimension);
            orderSetDao.addUserOrderSet(userOrderSetEntities);
            return true;
        }
    }
}
