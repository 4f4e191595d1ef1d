package com.zalmevel.workflow.list.util.factory;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that add the FLOW_SECLEVEL search item for users with secret level enabled. Every
 * list-specific entry point delegates to the same routine, so they all return the same result.
 */
public class RequestListSearchAdFactory {
    /**
     * 处理列表搜索项
     *
     * @param SearchItemList 要处理的搜索项
     * @param user 当前用户
     * @return List<RequestListSearchAdItemEnum>
     */
    public static List<RequestListSearchAdItemEnum> HandleMonitorEnumWithSecLevel(List<RequestListSearchAdItemEnum> SearchItemList, WeaUser user) {


        // Same result as every other list type; only the entry point differs.
        return HandleRequestListSearchAdItemEnumWithSecLevel(SearchItemList,user);
    }

    /**
     * 处理列表搜索项
     *
     * @param SearchItemList 要处理的搜索项
     * @param user 当前用户
     * @return List<RequestListSearchAdItemEnum>
     */
    public static List<RequestListSearchAdItemEnum> HandleTodoDoneEnumWithSecLevel(List<RequestListSearchAdItemEnum> SearchItemList, WeaUser user) {


        return HandleRequestListSearchAdItemEnumWithSecLevel(SearchItemList,user);
    }

    /**
     * 处理列表搜索项
     *
     * @param SearchItemList 要处理的搜索项
     * @param user 当前用户
     * @return List<RequestListSearchAdItemEnum>
     */
    public static List<RequestListSearchAdItemEnum> HandleSubordinateEnumWithSecLevel(List<RequestListSearchAdItemEnum> SearchItemList, WeaUser user) {


        return HandleRequestListSearchAdItemEnumWithSecLevel(SearchItemList,user);
    }

    /**
     * 处理列表搜索项
     *
     * @param SearchItemList 要处理的搜索项
     * @param user 当前用户
     * @return List<RequestListSearchAdItemEnum>
     */
    public static List<RequestListSearchAdItemEnum> HandleAttentionEnumWithSecLevel(List<RequestListSearchAdItemEnum> SearchItemList, WeaUser user) {


        return HandleRequestListSearchAdItemEnumWithSecLevel(SearchItemList,user);
    }

    /**
     * 处理列表搜索项
     *
     * @param SearchItemList 要处理的搜索项
     * @param user 当前用户
     * @return List<RequestListSearchAdItemEnum>
     */
    public static List<RequestListSearchAdItemEnum> HandleShareEnumWithSecLevel(List<RequestListSearchAdItemEnum> SearchItemList, WeaUser user) {


        return HandleRequestListSearchAdItemEnumWithSecLevel(SearchItemList,user);
    }

    /**
     * 处理列表搜索项
     *
     * @param SearchItemList 要处理的搜索项
     * @param user 当前用户
     * @return List<RequestListSearchAdItemEnum>
     */
    public static List<RequestListSearchAdItemEnum> HandleDataRuleEnumWithSecLevel(List<RequestListSearchAdItemEnum> SearchItemList, WeaUser user) {


        return HandleRequestListSearchAdItemEnumWithSecLevel(SearchItemList,user);
    }

    /**
     * 处理列表搜索项
     *
     * @param SearchItemList 要处理的搜索项
     * @param user 当前用户
     * @return List<RequestListSearchAdItemEnum>
     */
    public static List<RequestListSearchAdItemEnum> HandleFormRequestEnumWithSecLevel(List<RequestListSearchAdItemEnum> SearchItemList, WeaUser user) {


        return HandleRequestListSearchAdItemEnumWithSecLevel(SearchItemList,user);
    }

    /**
     * 处理搜索项，如果当前用户开启了密级且搜索项中没有密级搜索项，则添加密级搜索项
     *
     * @param SearchItemList
     * @param user
     * @return List<RequestListSearchAdItemEnum>
     */
    public static List<RequestListSearchAdItemEnum> HandleRequestListSearchAdItemEnumWithSecLevel(List<RequestListSearchAdItemEnum> SearchItemList,WeaUser user) {
        // Works on a copy, so the caller's list is never changed and an unmodifiable input can
        // still gain an item. A null input throws here.
        List<RequestListSearchAdItemEnum> HandledRequestListSearchAdItemEnum = new ArrayList<>(SearchItemList);

        // The contains check means FLOW_SECLEVEL appears at most once. If it is already present,
        // its position is kept; otherwise it is appended at the end.
        if(RequestListSecLevelUtil.secLevelFlag(user)&& !HandledRequestListSearchAdItemEnum.contains(RequestListSearchAdItemEnum.FLOW_SECLEVEL)) {
            HandledRequestListSearchAdItemEnum.add(RequestListSearchAdItemEnum.FLOW_SECLEVEL);
        }

        return HandledRequestListSearchAdItemEnum;
    }
}
