/*
 * Saves the user rows of one request monitor setting: one row per target id, each recorded with
 * the calling user and the current time, inserted in pages of 260.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorUserSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>Description: 批量添加监控人员设置</p>
 */
public class DoAddReqMonitorUserSetCmd extends AbstractCommand<Boolean> {

    private long monitorId;
    /**
     * Ids of the monitoring targets; a null or empty list inserts nothing, and execute still
     * returns true.
     */
    private List<Long> targetIdList;

    @Autowired
    private RequestMonitorSettingDao monitorSettingDao;

    public DoAddReqMonitorUserSetCmd(long monitorId, List<Long> targetIdList, WeaUser weaUser) {
        this.monitorId = monitorId;
        this.targetIdList = targetIdList;
        this.user = weaUser;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (!CollectionUtils.isEmpty(targetIdList)) {
            int size = targetIdList.size();
            // Row ids are the range's first value plus the index. With a range starting at 800 and
            // two targets, the rows get ids 800 and 801.
            long[] monitorUserSetIds = IdGenerator.generateRangeId(size);
            List<RequestMonitorUserSetEntity> monitorUserSetEntityList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                RequestMonitorUserSetEntity monitorUserSettingEntity = new RequestMonitorUserSetEntity(
                        monitorUserSetIds[0] + i
                        , this.monitorId
                        , targetIdList.get(i)
                        , this.user);
                monitorUserSettingEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                monitorUserSettingEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                monitorUserSetEntityList.add(monitorUserSettingEntity);
            }
            // Rows reach addRequestMonitorUserSet through wrapperInsertPageExecute with a page
            // size of 260, the same value used for the scope rows.
            WorkflowPageUtil.wrapperInsertPageExecute(monitorUserSetEntityList, tempList -> this.monitorSettingDao.addRequestMonitorUserSet(tempList), 260);
        }
        return true;
    }

}
