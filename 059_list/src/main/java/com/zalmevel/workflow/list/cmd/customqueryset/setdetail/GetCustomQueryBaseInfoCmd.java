/*
 * Returns a custom query's stored base settings for the user and the current module, or an empty
 * entity when the request carries no positive queryId.
 */
package com.zalmevel.workflow.list.cmd.customqueryset.setdetail;

import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQuerySetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.customqueryset.CustomQueryDao;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>描述: 获取自定义查询基本信息
 *
 * </p>
 */
public class GetCustomQueryBaseInfoCmd extends AbstractCommand<CustomQuerySetEntity> {
    @Autowired
    CustomQueryDao customQueryDao;

    public GetCustomQueryBaseInfoCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public CustomQuerySetEntity execute(CommandContext commandContext) {
        // The id is parsed from its string form; the lookup runs only for a positive value, and
        // its result is returned exactly as the DAO gives it.
        Long queryId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("queryId")));
        if (queryId > 0) {
            // 获取自定义查询详情
            return customQueryDao.selectSetById(user, queryId, ModuleUtil.getModule());
        }
        return new CustomQuerySetEntity();
    }
}
