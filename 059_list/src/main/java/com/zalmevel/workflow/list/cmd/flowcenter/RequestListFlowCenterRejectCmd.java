/*
 * Builds the reject statistics of the flow center for the current user over a chosen time range.
 * It first counts all of the user's flows in the range, then counts rejects of the requested kind
 * (ones the user rejected or ones rejected back to them). From these it derives the not-rejected
 * remainder and a rounded reject percentage. The constructor defaults an empty time scope to the
 * near-one-month key.
 */
package com.zalmevel.workflow.list.cmd.flowcenter;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterRejectEnum;
import com.zalmevel.workflow.common.dto.flowcenter.req.OverViewCountReq;
import com.zalmevel.workflow.common.dto.flowcenter.res.MyApplyCountRes;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.util.StringUtils;

/**
 * @Description: 流程中心-退回统计
 */
public class RequestListFlowCenterRejectCmd extends AbstractCommand<MyApplyCountRes> {

    private OverViewCountReq overViewCountReq;
    @Resource
    private RequestListOperateDao operateDao;


    /**
     * Mutates the caller's request when filling the default time scope. The user field is
     * inherited from AbstractCommand.
     */
    public RequestListFlowCenterRejectCmd(OverViewCountReq overViewCountReq, WeaUser user) {
        this.overViewCountReq = overViewCountReq;
        if (StringUtils.isEmpty(overViewCountReq.getTimeScope())) {
            this.overViewCountReq.setTimeScope(DateKeyEnum.NEAR_ONE_MONTH.getDateKey());
        }
        this.user = user;
    }

    @Override
    public MyApplyCountRes execute(CommandContext commandContext) {
        // Here the looked-up enum is passed on directly, with no fallback when the key has no
        // match.
        DateKeyEnum dateKeyEnumByKey = DateKeyEnum.getDateKeyEnumByKey(overViewCountReq.getTimeScope());
        List<String> date = RequestListTimeUtil.getEnumDateRange(true, dateKeyEnumByKey);
        RequestListCenterRejectEnum enumBuKey = RequestListCenterRejectEnum.getEnumBuKey(overViewCountReq.getRejectType());

        // The total uses the same range and module as the reject counts, so both sides of the
        // split match.
        Integer totalRequest = operateDao.getMyFlowCount(user, date.get(0), date.get(1), ModuleUtil.getModule());

        MyApplyCountRes res = new MyApplyCountRes();
        res.setTimeScopeOptions(RequestListCenterUtil.buildTimeOptions(user));
        res.setTimeScope(overViewCountReq.getTimeScope());

        String rejectName = SystemEnv.getHtmlLabelName(96908, user.getLanguageId(), user.getTenantKey(), "已退回数量");
        // 退回数量（我退回的或被退回的）
        Integer rejectCount = 0;
        List<MyApplyCountRes.ApplyData> rejectData = new ArrayList<>();
        // Only the REJECTED or BEREJECTED type runs a count query. Any other rejectType leaves
        // rejectCount at 0, so every flow lands in the not-rejected slice.
        if (enumBuKey == RequestListCenterRejectEnum.REJECTED) {
            rejectCount = operateDao.getRejectCount(user, date.get(0), date.get(1), RequestListCenterRejectEnum.REJECTED.getId(), ModuleUtil.getModule());

        } else if (enumBuKey == RequestListCenterRejectEnum.BEREJECTED) {
            rejectCount = operateDao.getRejectCount(user, date.get(0), date.get(1), RequestListCenterRejectEnum.BEREJECTED.getId(), ModuleUtil.getModule());

        }

        for (MyApplyCountRes.ApplyData rejectDatum : rejectData) {
            rejectCount += rejectDatum.getCount();
        }
        MyApplyCountRes.ApplyData reject = new MyApplyCountRes.ApplyData(rejectName, rejectCount, rejectCount);
        // 未退回的数量
        String unRejectName = SystemEnv.getHtmlLabelName(96907, user.getLanguageId(), user.getTenantKey(), "未退回数量");
        // The remainder is total minus rejects. For example, 20 flows with 5 rejects gives 15.
        MyApplyCountRes.ApplyData unReject = new MyApplyCountRes.ApplyData(unRejectName, totalRequest - rejectCount, totalRequest - rejectCount);


        res.setTotalRequest(totalRequest);

        BigDecimal rejectDecimal = new BigDecimal(rejectCount);
        BigDecimal totalDecimal = new BigDecimal(totalRequest);
        // The quotient is rounded half-up to two decimals before conversion. For example, 1 reject
        // of 3 flows gives 0.33, and a total of 0 gives 0 without dividing.
        float rejectPercent = totalRequest == 0 ? 0 : rejectDecimal.divide(totalDecimal, 2, RoundingMode.HALF_UP).floatValue();


        // The float is multiplied by 100 and concatenated with "%". With 0 it produces "0.0%".
        res.setRejectPercent(rejectPercent * 100 + "%");
        res.setData(Arrays.asList(reject, unReject));
        return res;
    }
}
