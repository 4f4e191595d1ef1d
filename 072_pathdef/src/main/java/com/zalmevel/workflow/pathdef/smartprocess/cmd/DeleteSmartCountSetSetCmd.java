/*
 * Deletes smart count settings in a single batch call. The ids come from the comma-separated
 * "countSetIds" parameter, and the call is scoped to the user's tenant and stamped with the
 * current time. CleanSmartCountCmd builds this parameter from the ids it reads per workflow.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.PubConformanceCmd;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartCountSetDao;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除命令
 *
 */
public class DeleteSmartCountSetSetCmd extends PubConformanceCmd<Boolean> {
    Logger logger = LoggerFactory.getLogger(DeleteSmartCountSetSetCmd.class);

    private WeaUser user;

    private Map<String, Object> params;

    @Autowired
    WfpSmartCountSetDao wfpSmartCountSetDao;

    /**
     * 构造函数
     *
     * @param params 请求参数
     * @param user   当前登录用户
     */
    public DeleteSmartCountSetSetCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = getTenantKey(user);
        // The commons-lang3 split drops empty tokens, so "11,,12" gives ["11", "12"], and an empty
        // string gives an empty list.
        List<String> countSetIds = Arrays.asList(StringUtils.split(DataTransUtil.null2String(params.get("countSetIds")), ","));
        if (countSetIds != null && countSetIds.size() > 0) {
            // Long::valueOf throws NumberFormatException on a non-numeric token, which stops the
            // command before any delete runs. For example, "11,12" becomes [11, 12], which is
            // deleted in one DAO call.
            wfpSmartCountSetDao.batchDeleteSmartCountSetList(countSetIds.stream().map(Long::valueOf).collect(Collectors.toList()), LocalDateTime.now(), tenantKey);
        }
        return true;
    }
}
