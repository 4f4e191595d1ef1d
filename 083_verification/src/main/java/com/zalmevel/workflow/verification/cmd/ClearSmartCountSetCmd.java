/*
 * Clears the count rows linked to a list of count-set IDs for the caller's tenant. It looks the
 * rows up, joins their own row IDs into a comma-separated string and hands that to
 * DeleteChoseSmartCountSetSetCmd, whose result it returns. A null or empty input list, or no
 * matching rows, returns true without deleting anything.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfcSmartCount;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.verification.dao.WfcSmartCountDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description:  清空已添加的所有统计项
 * ClearSmartCountSetCmd
 */
public class ClearSmartCountSetCmd extends PubConformanceCmd<Boolean> {
    private List<Long> countSetList;
    private WeaUser user;
    @Autowired
    WfcSmartCountDao wfcSmartCountDao;
    public ClearSmartCountSetCmd(List<Long> countSetList,WeaUser user){
        this.countSetList = countSetList;
        this.user = user;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        // 统计项ID为空时直接返回
        if(countSetList==null || countSetList.size() <=0){
            return true;
        }
        String tenantKey = getTenantKey(user);
        List<WfcSmartCount> wfcSmartCountList = wfcSmartCountDao.getSmartCountListByCountSetIds(countSetList,tenantKey);
        if(wfcSmartCountList == null || wfcSmartCountList.size() <=0){
            return true;
        }
        // The row IDs, not the count-set IDs, are what get deleted: rows with IDs 11 and 12 become
        // the string "11,12", passed under the key countSetIds that the delete command reads.
        List<String> smartCountIdList = wfcSmartCountList.stream().map(WfcSmartCount::getId)
                .map(wfcSmartCountId -> DataTransUtil.null2String(wfcSmartCountId)).collect(Collectors.toList());
        String countSetIds = StringUtils.join(smartCountIdList,",");
        Map<String,Object> params = new HashMap<>();
        params.put("countSetIds", countSetIds);
        Boolean isSuccess = CommandExecutorUtil.execute(new DeleteChoseSmartCountSetSetCmd(params,user));
        return isSuccess;
    }
}
