package com.zalmevel.workflow.pathdef.global.cmd.shareorgrange;

import com.zalmevel.common.component.permission.service.PermissionDataFrontService;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.tool.ToolPermissionShareBeanTransfer;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.entity.ShareOrgRangeHandlerParam;
import com.zalmevel.workflow.pathdef.global.util.ShareOrgRangeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Adds share range rows (module "wfp_share", table "wfp_orgrange") and tells the handlers of the
 * range type.
 */
public class AddShareOrgRangeCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    private PermissionDataFrontService permissionDataFrontService;
    @Autowired
    private ShareOrgRangeUtil shareOrgRangeUtil;

    private Map<String, Object> params;

    public AddShareOrgRangeCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<PermissionShareBean> list = new ToolPermissionShareBeanTransfer().transferList(params);
        if (list.isEmpty()) {
            return false;
        }
        for (PermissionShareBean bean : list) {
            bean.setId(null);
            bean.setModuleId("wfp_share");
            bean.setPermissionId("wfp_share");
            bean.setTableName("wfp_orgrange");
            bean.setTenantKey(user.getTenantKey());
        }
        boolean result = permissionDataFrontService.add(list);
        PermissionShareBean first = list.get(0);
        if (result && first.getPermissionType() != null && first.getSourceId() != null) {
            List<Map<String, Object>> newDatas = new ArrayList<>();
            list.forEach(bean -> newDatas.add(permissionDataFrontService.toFront(bean)));
            WfpShareOrgRangeTypeEnum type = WfpShareOrgRangeTypeEnum.getShareOrgRangeTypeById(Integer.parseInt(String.valueOf(first.getPermissionType())));
            shareOrgRangeUtil.handler(type, new ShareOrgRangeHandlerParam(user, first.getSourceId(), "add", new ArrayList<>(),
                    permissionDataFrontService.hrmNameI18n(user.getTenantKey(), user.getLanguageId(), newDatas)));
        }
        return result;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
