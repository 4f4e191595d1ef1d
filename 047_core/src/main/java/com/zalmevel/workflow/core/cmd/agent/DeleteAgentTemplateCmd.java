/*
 * Deletes delegation templates named by a comma-separated id string in the parameters, and reports
 * in a map whether the DAO deletion succeeded.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 删除委托模板
 */
public class  DeleteAgentTemplateCmd extends AbstractAgentCmd<Map<String,Object>>{

    public DeleteAgentTemplateCmd(Map<String,Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
        Map<String,Object> apiData = new HashMap<>();

        // null2String turns a missing deleteIds into an empty string. Both missing and empty input
        // therefore return result false with a message, and the DAO is not called.
        if("".equals(DataTransUtil.null2String(params.get("deleteIds")))){
            apiData.put("msg","deleteIds is null");
            apiData.put("result",false);
            return apiData;
        }

        // For example, "12,15" becomes the ids "12" and "15". They go to the DAO as strings and
        // are not parsed to numbers.
        String[] deleteIds = DataTransUtil.null2String(params.get("deleteIds")).split(",");
        List idList = Arrays.asList(deleteIds);
        //删除委托模板(只删除本人创建的)
        boolean deleteResult = agentTemplateDao.deleteAgentTemplateByIds(3,currentDateTime,idList,tenantKey,user.getUserId());
        apiData.put("result",deleteResult);
        return apiData;
    }
}
