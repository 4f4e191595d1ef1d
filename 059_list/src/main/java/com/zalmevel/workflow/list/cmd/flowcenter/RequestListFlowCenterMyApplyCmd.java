/*
 * Computes the "my applications" share chart of the work center. It counts the user's requests per
 * group within the chosen time scope, keeps the first five groups in the order the DAO returns
 * them, folds all the others into one remainder entry, and adds the time-scope options.
 */
package com.zalmevel.workflow.list.cmd.flowcenter;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewCountReq;
import com.zalmevel.workflow.common.dto.flowcenter.res.MyApplyCountRes;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.util.StringUtils;

/**
 * 工作中心，我的申请占比
 *
 */

public class RequestListFlowCenterMyApplyCmd extends AbstractCommand<MyApplyCountRes> {

    /**
     * Injected helper, used here only for buildTimeOptions.
     */
    @Resource
    private RequestListCenterUtil requestListCenterUtil;

    private OverViewCountReq overViewCountReq;

    /**
     * Injected DAO that supplies per-group counts for the user and a start and end time.
     */
    @Resource
    private RequestBaseInfoDao requestBaseInfoDao;

    public RequestListFlowCenterMyApplyCmd(OverViewCountReq req, WeaUser user) {
        overViewCountReq = req;
        // 默认查询一个月
        if (StringUtils.isEmpty(req.getTimeScope())) {
            this.overViewCountReq.setTimeScope(DateKeyEnum.NEAR_ONE_MONTH.getDateKey());
        }
        this.user = user;
    }

    @Override
    public MyApplyCountRes execute(CommandContext commandContext) {
        DateKeyEnum dateKeyEnumByKey = DateKeyEnum.getDateKeyEnumByKey(overViewCountReq.getTimeScope());
        // The list must hold at least two strings, start then end, which are read by index below.
        List<String> date = RequestListTimeUtil.getEnumDateRange(true, dateKeyEnumByKey);
        String startTime = date.get(0);
        String endTime = date.get(1);
        List<MyApplyCountRes.ApplyData> infoData = requestBaseInfoDao.selectMyApplyCount(user, startTime, endTime);
        List<MyApplyCountRes.ApplyData> resData = new ArrayList<>();
        // 前5个数据
        int otherCount = 0;
        // For counts 9, 7, 5, 4, 3, 2 and 1, the first five entries are returned unchanged and the
        // remainder gets 2 + 1 = 3.
        for (int i = 0; i < infoData.size(); i++) {
            if (i < 5) {
                MyApplyCountRes.ApplyData applyData = infoData.get(i);
                // A blank name is replaced by the localized label 96941, with its fallback text
                // when no translation exists.
                applyData.setName(StringUtils.isEmpty(applyData.getName())
                        ? SystemEnv.getHtmlLabelName(96941, user.getLanguageId(), user.getTenantKey(), "名称解析异常")
                        : applyData.getName());
                resData.add(applyData);
            } else {
                otherCount += infoData.get(i).getCount();
            }
        }
        // The remainder entry is always appended, even with a total of 0 when there are five
        // groups or fewer, and its count is copied into value.
        MyApplyCountRes.ApplyData applyData = new MyApplyCountRes.ApplyData();
        applyData.setCount(otherCount);
        applyData.setValue(otherCount);
        applyData.setName(SystemEnv.getHtmlLabelName(96940, user.getLanguageId(), user.getTenantKey(), "其余"));
        resData.add(applyData);
        MyApplyCountRes res = new MyApplyCountRes();
        res.setData(resData);
        res.setTimeScope(overViewCountReq.getTimeScope());
        res.setTimeScopeOptions(requestListCenterUtil.buildTimeOptions(user));
        return res;
    }
}
