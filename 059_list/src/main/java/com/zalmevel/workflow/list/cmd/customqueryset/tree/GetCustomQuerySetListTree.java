/*
 * Builds the tree of custom query types and their settings for the settings page. Without the
 * user's settings right, an empty tree is returned. Otherwise a wrapper is filled with the
 * organisation detach clause, or with an always-true condition when there is none. The DAO reads
 * the type rows for the current module, and CustomQuerySetUtil turns them into the tree.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.tree;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetParamsEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryTypeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListDetachUtil;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetCustomQuerySetListTree extends AbstractCommand<WeaTree> {
    private CustomQuerySetParamsEntity setParams;
    @Autowired
    CustomQueryDao customQueryDao;
    @Autowired
    CustomQuerySetUtil customQuerySetUtil;

    public GetCustomQuerySetListTree(CustomQuerySetParamsEntity setParams, WeaUser user) {
        this.setParams = setParams;
        this.user = user;
    }

    @Override
    public WeaTree execute(CommandContext commandContext) {
        if (!customQuerySetUtil.hasSetRight(user)) {
            return new WeaTree();
        }
        QueryWrapper queryWrapper = new QueryWrapper();
        // The detach column is written as t2.detachorg, so the clause relies on the DAO's tree
        // query naming that table t2.
        String detachorgSqlWhere = RequestListDetachUtil.getDetachSql(MenuPermissionCodeEnum.CUSTOMQUERY_SET, "t2.detachorg", user);
        if(!"".equals(DataTransUtil.null2String(detachorgSqlWhere))){
            queryWrapper.apply(detachorgSqlWhere);
        } else {
            // Applying 1=1 means the wrapper always carries some condition, whether or not a
            // detach restriction exists.
            queryWrapper.apply(" 1=1 ");
        }
        List<CustomQueryTypeEntity> customQuerySetTree = customQueryDao.getCustomQuerySetTree(user, queryWrapper, setParams.getDetachOrg(), ModuleUtil.getModule());

        // CollectionUtils.isEmpty is true for both null and an empty list, so either result gives
        // an empty tree instead of calling the generator.
        return CollectionUtils.isEmpty(customQuerySetTree) ? new WeaTree() : CustomQuerySetUtil.generateCustomQueryTree(customQuerySetTree, user);
    }
}
