/*
 * Lists as strings the current user's id followed by each distinct positive user id that has
 * operated on the request. The result is returned as a list under data and as a comma-joined
 * string under dataStr. Operate records are looked up under the current tenant key. execute needs
 * the two-argument constructor; the no-argument one leaves the request parameters and user unset.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAllOperatorsCmd extends AbstractCommand<Map<String, Object>> {

    // 基础信息体实体
    private RequestBaseParamEntity requestBaseParamEntity;
    private WeaUser user;

    @Autowired
    OperateDao operateDao;

    public GetAllOperatorsCmd() {
    }

    public GetAllOperatorsCmd(RequestBaseParamEntity requestBaseParamEntity, WeaUser user) {
        this.requestBaseParamEntity = requestBaseParamEntity;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<String, Object>();
        List<String> resultList = new ArrayList<String>();
        // The current user always comes first, even without an operate record.
        resultList.add(String.valueOf(user.getUserId()));

        // 1.查询所有操作过的用户
        List<OperateEntity> operateEntityList = operateDao.findAllOperatedByRequestId(requestBaseParamEntity.getRequestId(), TenantUtil.getCurrentTenantKey());

        // 2.遍历处理
        if (operateEntityList.size() > 0) {
            for (OperateEntity operateEntity : operateEntityList) {
                long userId = operateEntity.getUserId();

                if (userId > 0) {
                    // indexOf on the growing list drops repeats while keeping first-seen order,
                    // and ids of zero or less are skipped. For example, current user 7 with
                    // records for users 3, 7, 3 and 0 gives ["7","3"] and "7,3".
                    if (resultList.indexOf(DataTransUtil.null2String(Long.valueOf(userId))) == -1) {
                        resultList.add(DataTransUtil.null2String(Long.valueOf(userId)));
                    }
                }
            }
        }

        // 3.构建返回给前端的结果
        result.put("data", resultList);
        result.put("dataStr", StringUtils.join(resultList, ","));

        return result;
    }
}
