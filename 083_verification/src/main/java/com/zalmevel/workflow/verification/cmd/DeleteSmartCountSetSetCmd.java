/*
 * Deletes count-set bases chosen by ID, together with the count rows under each, for the caller's
 * tenant. The IDs come as a comma-separated string in params under countSetIds. Each positive ID
 * is checked against the stored base's owner and deleted only when it belongs to the current user.
 * IDs that are missing, owned by someone else or not positive are skipped silently, and the method
 * returns true whenever it reaches the end.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCountBase;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.verification.dao.WfcSmartCountDao;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description: 删除所选择的统计项
 * DeleteSmartCountSetSetCmd
 */
public class DeleteSmartCountSetSetCmd  extends PubConformanceCmd<Boolean> {
    Logger logger = LoggerFactory.getLogger(DeleteSmartCountSetSetCmd.class);
    private  WeaUser user;
    private Map<String,Object> params;
    @Autowired
    WfcSmartCountDao wfcSmartCountDao;

    public DeleteSmartCountSetSetCmd(Map<String,Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = getTenantKey(user);
        // 选中统计设置id集合
        List<String> countSetIds = Arrays.asList(StringUtils.split(DataTransUtil.null2String(params.get("countSetIds")), ","));
        if(countSetIds==null || countSetIds.size() <=0){
            return true;
        }
        for (String countSetId : countSetIds) {
            // 只删除大于0的id
            if(DataTransUtil.getLongValue(countSetId) <=0){
                continue;
            }
            long countSetIdLong = DataTransUtil.getLongValue(countSetId);
            // 删除统计设置前，判断统计设置是否为当前用户
            WfcSmartCountBase wfcSmartCountBase = wfcSmartCountDao.getSmartCountBase(countSetIdLong, tenantKey);
            // A base that no longer exists is skipped the same way as one owned by another user.
            if(wfcSmartCountBase == null || wfcSmartCountBase.getUserId() != user.getUserId()){
                continue;
            }
            // 1. 删除该统计设置下的统计项
            wfcSmartCountDao.deleteSmartCountByCountBaseId(countSetIdLong,tenantKey);
            // 2. 删除统计设置
            wfcSmartCountDao.deleteSmartCountBase(countSetIdLong,tenantKey);
        }
        return true;
    }
}
