/*
 * Turns the smart process filter id chosen for a list into the SmartProcessType ids a query should
 * match. A null result stands for no restriction at all, while an empty list comes back for any id
 * that is not recognised.
 */
package com.zalmevel.workflow.list.util.smartprocess;

import com.zalmevel.workflow.common.constant.smart.SmartProcessType;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class SmartProcessUtil {

    private static SmartProcessUtil smartProcessUtil;

    @PostConstruct
    public void init() {
        // 初始化bean
        smartProcessUtil = this;
    }

    /**
     * 智能流程列表 条件转换
     *
     * @param processType
     * @param user
     * @return
     */
    public static List<Integer> getProcessType(int processType, WeaUser user) {
        // ALL gives null rather than an empty list, so null and empty mean different things to a
        // caller.
        if (processType == SmartProcessType.ALL.getId()) {
            return null;
        }
        List<Integer> smartProcessCodeList = new ArrayList<>();
        if (processType == SmartProcessType.AUTO_SUBMIT.getId()) {
            smartProcessCodeList.add(SmartProcessType.AUTO_SUBMIT.getId());
        } else if (processType == SmartProcessType.SELF_SUBMIT.getId()) {
            smartProcessCodeList.add(SmartProcessType.SELF_SUBMIT.getId());
            smartProcessCodeList.add(SmartProcessType.EXE_NEXT.getId());
        } else if (processType == SmartProcessType.AUTO_REJECT.getId()) {
            smartProcessCodeList.add(SmartProcessType.AUTO_REJECT.getId());
        }
        return smartProcessCodeList;
    }

}
