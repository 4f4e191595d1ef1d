/*
 * Deletes reservation entries by id within the user's tenant. It reads delReserveIds from params
 * and turns the value into a list of Longs. It then loads the matching entries and writes an SDK
 * log for each, with the old entry set and the new one null. Finally it deletes the ids, passing
 * the current time. An absent or empty value, or an empty list, returns true without touching the
 * DAO.
 */
package com.zalmevel.workflow.mark.cmd.reserved;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkReservedDao;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

public class DoDeleteMarkReservedByIdsCmd extends AbstractCommonCommand<Boolean> {
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;

    private Map<String, Object> params = new HashMap<>();
    @Autowired
	MarkReservedDao markReservedDao;

    public DoDeleteMarkReservedByIdsCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // StringUtils.isEmpty treats both null and "" as nothing to delete.
        if (StringUtils.isEmpty(params.get("delReserveIds"))) {
            return true;
        }
        // The value is written to JSON and read back as Long, so a list of Integer or Long numbers
        // ends up as a List of Long for the DAO calls.
        List<Long> delIds = JSONArray.parseArray(JSON.toJSONString(params.get("delReserveIds")), Long.class);
        if (delIds.size() > 0) {
            //获得到预留编号集合数据
            List<MarkReservedEntity> markReservedEntityList = markReservedDao.getMarkReservedListByIds(delIds, this.user.getTenantKey());
            for (MarkReservedEntity markReservedEntity : markReservedEntityList) {
                markSDKServiceFactory.getMarkSDKServiceFromFactory().writeMarkReservedLog(markReservedEntity, null);
            }
        }
        if (delIds.size() > 0) {
            // The current time is passed along with the ids and tenant, and the DAO decides how to
            // use it.
            this.markReservedDao.deleteMarkReservedList(delIds, this.user.getTenantKey(), LocalDateTime.now());
        }
        return true;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
