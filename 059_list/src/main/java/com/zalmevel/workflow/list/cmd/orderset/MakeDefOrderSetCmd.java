/*
 * Replaces the tenant-wide default sort order for one dimension. The default is stored under a
 * pseudo-user with id 0 in the caller's tenant, and the read command falls back to it when a user
 * has no saved order of their own.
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
 *  设置为默认排序设置
 */
public class MakeDefOrderSetCmd extends AbstractCommand<Boolean> {
    private OrderResultEntity orderResultEntity;

    @Autowired
    OrderSetDao orderSetDao;

    public MakeDefOrderSetCmd(OrderResultEntity orderResultEntity, WeaUser user) {
        this.orderResultEntity = orderResultEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String dimension = orderResultEntity.getDimension();
        // User id 0 together with the caller's tenant key marks these rows as the tenant default
        // rather than any one user's own.
        WeaUser defUser = new WeaUser();
        defUser.setUserId(0L);
        defUser.setTenantKey(user.getTenantKey());
        // The old default is deleted before the input is checked. An empty dimension or an empty
        // chosen list therefore just clears the default and still returns true.
        orderSetDao.delUserOrderSet(defUser, dimension, LocalDateTime.now(), ModuleUtil.getModule());
        if(StringUtils.isEmpty(dimension) || CollectionUtils.isEmpty(orderResultEntity.getDestDatas())){
            return true;
        }else{
            List<OrderSetEntity> destDatas = orderResultEntity.getDestDatas();
            // Chosen entries are converted into stored rows owned by the pseudo-user for this
            // dimension, and then inserted.
            List<UserOrderSetEntity> userOrderSetEntities = RequestListOrderUtil.convertData(destDatas, defUser, dimension);
            orderSetDao.addUserOrderSet(userOrderSetEntities);
            return true;
        }
    }
}
