package com.zalmevel.workflow.list.customset.cmd.customset;

import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetTabsForMobileCmd extends AbstractCommand<Map<RequestListDimensionEnum, List<RequestListDimensionEntity>>> {
    /**
     * The constructor replaces this empty list with the caller's list, which execute walks through
     * in the given order.
     */
    private List<RequestListDimensionEnum> dimensions = new ArrayList<>();

    public GetTabsForMobileCmd(WeaUser user, List<RequestListDimensionEnum> dimensions) {
        this.user = user;
        this.dimensions = dimensions;
    }

    @Override
    public Map<RequestListDimensionEnum, List<RequestListDimensionEntity>> execute(CommandContext commandContext) {
        Map<RequestListDimensionEnum, List<RequestListDimensionEntity>> dimensionTabInfo = new HashMap<>();
        for (RequestListDimensionEnum dimension : dimensions) {
            // 待办、已办、我的请求维度单独处理
            List<RequestListDimensionEntity> mobileTab = new ArrayList<>();
            // Membership test against a fixed set of three dimensions; the list is rebuilt on
            // every loop pass.
            if (new ArrayList<>(Arrays.asList(
                    RequestListDimensionEnum.TODO,
                    RequestListDimensionEnum.DONE,
                    RequestListDimensionEnum.MINE
            )).contains(dimension)) {
                // Called with empty strings for the two string arguments and false for the flag.
                mobileTab = RequestListDimensionUtil.getDimensionTabList(dimension, user,"", false, "");
            } else {
                mobileTab = RequestListInitDimensionTabEnum.getTabListByDimension(dimension.getDimension(), user);
            }
            // The result is a HashMap, so its iteration order does not follow the input order, and
            // a dimension listed twice keeps only the last tab list put for it.
            dimensionTabInfo.put(dimension, mobileTab);
        }
        return dimensionTabInfo;
    }
}
