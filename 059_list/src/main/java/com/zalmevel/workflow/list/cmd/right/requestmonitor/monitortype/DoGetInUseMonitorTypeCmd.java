/*
 * Looks up which of the given monitor category ids are already referenced, scoped to the user's
 * tenant, the current module and the bridge service. Missing input yields a failure result;
 * otherwise the DAO's list is wrapped as a success.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype;

import cn.hutool.core.util.ObjectUtil;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorTypeDao;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @说明：获取已被引用的监控类别ID
 */
public class DoGetInUseMonitorTypeCmd extends AbstractCommand<WflCommonRtnDTO<List<Long>>> {

    /**
     * This command reads its user from this field, not from the inherited user field.
     */
    private WeaUser weaUser;
    private List<Long> monitorTypeIdList;

    @Autowired
    RequestMonitorTypeDao monitorTypeDao;


    public DoGetInUseMonitorTypeCmd(List<Long> monitorTypeIdList, WeaUser weaUser) {
        this.monitorTypeIdList = monitorTypeIdList;
        this.weaUser = weaUser;
    }

    @Override
    public WflCommonRtnDTO<List<Long>> execute(CommandContext commandContext) {
        // A null or empty id list, a null user or an empty tenant key each fail early with the
        // localized label text, falling back to the given default message.
        if (ObjectUtil.isEmpty(monitorTypeIdList) || ObjectUtil.isEmpty(weaUser) || ObjectUtil.isEmpty(weaUser.getTenantKey())) {
            return WflCommonRtnDTO.fail(SystemEnv.getHtmlLabelName(184622L, "请求参数不能为空"));
        }
        // Duplicate ids are removed before the query, so [3, 3, 5] is sent as [3, 5].
        List<Long> inUseMonitorType = monitorTypeDao.getInUseMonitorType(
                monitorTypeIdList.stream().distinct().collect(Collectors.toList()),
                weaUser.getTenantKey(), ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());
        return WflCommonRtnDTO.success(inUseMonitorType);
    }
}
