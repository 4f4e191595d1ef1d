/*
 * Stamps each supplied bind record with a generated id, creation and update times, creator, tenant
 * key, delete type 0 and the current module, then inserts the whole list in one DAO call. execute
 * reports success only when the insert affects at least one row.
 */
package com.zalmevel.workflow.list.bindrequest.cmd;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.list.bindrequest.CustomBindRequestEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.bindrequest.dao.CustomBindRequestDao;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AddBindRequestCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(AddBindRequestCmd.class);

    private List<CustomBindRequestEntity> bindRequestList;

    private String tenantKey;

    @Autowired
    CustomBindRequestDao bindRequestDao;

    /**
     * The list is kept by reference, and execute changes its entries in place, so the caller sees
     * the assigned ids afterwards. user is the field inherited from AbstractCommand.
     */
    public AddBindRequestCmd(List<CustomBindRequestEntity> bindRequestList, String tenantKey, WeaUser user) {
        this.bindRequestList = bindRequestList;
        this.tenantKey = tenantKey;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // One id is requested per entry and used by index, so ids[i] belongs to
        // bindRequestList.get(i).
        long[] ids = IdGenerator.generateRangeId(bindRequestList.size());

        int wfModule = ModuleUtil.getModule();
        for (
                int i = 0; i < bindRequestList.size(); i++) {
            CustomBindRequestEntity bindItem = bindRequestList.get(i);
            bindItem.setId(ids[i]);
            // now() is called separately for createTime and updateTime, so the two values can
            // differ slightly.
            bindItem.setCreateTime(LocalDateTime.now());
            bindItem.setUpdateTime(LocalDateTime.now());
            // Without a user the creator is stored as -1.
            bindItem.setCreator(user == null ? -1L : user.getUserId().longValue());
            bindItem.setTenantKey(tenantKey);
            bindItem.setDeleteType(0);
            bindItem.setWfModule(wfModule);
        }

        // Logged after the loop, so the JSON shows the assigned ids and timestamps.
        logger.info("添加绑定记录--操作人：{}，bindRequestList：{}", user == null ? "null" : user.getUserId(), JSONObject.toJSONString(bindRequestList));

        return bindRequestDao.addBindRequest(bindRequestList) > 0;
    }
}
