package com.zalmevel.workflow.pathdef.global.cmd.shareorgrange;

import com.zalmevel.common.component.permission.service.PermissionDataFrontService;
import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * One page of the share range rows of a source and range type, as the share component shows them.
 */
public class GetShareOrgRangeListCmd extends AbstractCommonCommand<WeaTable> {

    @Autowired
    private PermissionDataFrontService permissionDataFrontService;

    private PermissionFormListParam param;

    public GetShareOrgRangeListCmd(PermissionFormListParam param, WeaUser user) {
        this.param = param;
        this.user = user;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        List<PermissionShareBean> all = permissionDataFrontService.query(param);
        long pageSize = param.getPageSize() <= 0 ? all.size() : param.getPageSize();
        long current = param.getCurrent() <= 0 ? 1 : param.getCurrent();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (long i = (current - 1) * pageSize; i < all.size() && i < current * pageSize; i++) {
            rows.add(permissionDataFrontService.toFront(all.get((int) i)));
        }
        WeaTable<Map<String, Object>> table = new WeaTable<>();
        table.setData(permissionDataFrontService.hrmNameI18n(user.getTenantKey(), user.getLanguageId(), rows));
        table.setCurrent(current);
        table.setPageSize(pageSize);
        table.setTotal(all.size());
        return table;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
