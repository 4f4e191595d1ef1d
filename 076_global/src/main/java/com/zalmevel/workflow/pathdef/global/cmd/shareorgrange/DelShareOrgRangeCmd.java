package com.zalmevel.workflow.pathdef.global.cmd.shareorgrange;

import com.zalmevel.common.component.permission.service.PermissionDataFrontService;
import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.ShareOrgRangeHandlerParam;
import com.zalmevel.workflow.pathdef.global.util.ShareOrgRangeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Deletes the share range rows whose ids are given (comma separated) and tells the handlers of
 * each range type and source about the removed rows.
 */
public class DelShareOrgRangeCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    private PermissionDataFrontService permissionDataFrontService;
    @Autowired
    private ShareOrgRangeUtil shareOrgRangeUtil;

    private PermissionFormListParam param;

    public DelShareOrgRangeCmd(PermissionFormListParam param, WeaUser user) {
        this.param = param;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // rows before deletion, grouped by "type_source"
        Map<String, List<Map<String, Object>>> oldByTypeAndSource = new LinkedHashMap<>();
        for (String id : param.getIds().split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> row = permissionDataFrontService.queryPermissionById(param.getPermissionId(), id.trim());
            if (row.isEmpty()) {
                continue;
            }
            String key = DataTransUtil.null2String(row.get("permissionType")) + "_" + DataTransUtil.null2String(row.get("sourceId"));
            oldByTypeAndSource.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        boolean result = permissionDataFrontService.deleteByIds(param.getPermissionId(), param.getIds());
        if (result) {
            for (List<Map<String, Object>> rows : oldByTypeAndSource.values()) {
                Map<String, Object> first = rows.get(0);
                if (DataTransUtil.null2String(first.get("permissionType")).isEmpty()) {
                    continue;
                }
                WfpShareOrgRangeTypeEnum type = WfpShareOrgRangeTypeEnum.getShareOrgRangeTypeById(DataTransUtil.getIntValue(first.get("permissionType")));
                shareOrgRangeUtil.handler(type, new ShareOrgRangeHandlerParam(user, DataTransUtil.getLongValue(first.get("sourceId")), "delete",
                        permissionDataFrontService.hrmNameI18n(user.getTenantKey(), user.getLanguageId(), rows), new ArrayList<>()));
            }
        }
        return result;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
