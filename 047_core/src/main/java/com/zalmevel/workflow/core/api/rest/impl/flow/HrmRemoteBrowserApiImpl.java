/*
 * Answers the HRM browser lookup of employees by model id. It runs GetRequestAtUserIdsCmd under a
 * request sharding key taken from the model id.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.hrm.dto.browser.param.HrmBrowserResourceParam;
import com.zalmevel.common.hrm.remote.browser.HrmRemoteBrowserApi;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.core.cmd.flow.GetRequestAtUserIdsCmd;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Service;

@Service("workflow_HrmRemoteBrowserApiImpl")
public class HrmRemoteBrowserApiImpl implements HrmRemoteBrowserApi {

    @Override
    public WeaResult<List<Long>> getEmployeesByModelId(Long modelId) {
        return null;
    }

    @Override
    public WeaResult<List<Long>> getEmployeesByModelId(HrmBrowserResourceParam resourceParam) {
        try {
            // A null parameter becomes a fresh HrmBrowserResourceParam, so getModelId is read from
            // that default object instead of throwing.
            resourceParam = Optional.ofNullable(resourceParam).orElse(new HrmBrowserResourceParam());
            RequestShardingTableUtil.addSharingKey(resourceParam.getModelId());
            return CommandExecutorUtil.execute(new GetRequestAtUserIdsCmd(resourceParam));
        } finally {
            // Cleared in finally so the sharding key set above does not outlive the command, even
            // if the command throws.
            RequestShardingTableUtil.removeSharingKey();
        }
    }
}
