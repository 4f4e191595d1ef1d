/*
 * Catalogue of statistics items for no-disturb reports, each with a four-digit string code, a
 * label id for its translated name and a default Chinese name; a static lookup maps a code back to
 * its item.
 */
package com.zalmevel.workflow.common.constant.nodisturb;

import java.util.Arrays;
import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * 统计项编码（1001：工作流名称，1002：流程总数量，1003：待处理的数量，2001：智能审批的总数量，
 * 3001：审批通过的数量，4001：退回的数量，5001：需要亲自审批的数量）
 */
public enum WflNoDisturbStatItemEnum {

    WORKFLOW_NAME("1001", 22276L, "工作流名称"),
    FLOW_TOTAL("1002", 273664L, "流程总数量"),
    TODO_FLOW_TOTAL("1003", 279832L, "待处理的数量"),
    SMART_FLOW_TOTAL("2001", 273667L, "智能审批的总数量"),
    SUBMIT_SUCC_COUNT("3001", 273668L, "审批通过的数量(次数)"),
    REJECT_COUNT("4001", 273670L, "退回的数量(次数)"),
    NEED_TODO_TOTAL("5001", 273673L, "需要亲自审批的数量");

    private String itemCode;
    private Long labelId;
    private String labelName;

    public String getItemCode() {
        return itemCode;
    }

    public Long getLabelId() {
        return labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    WflNoDisturbStatItemEnum(String itemCode, Long labelId, String labelName) {
        this.itemCode = itemCode;
        this.labelId = labelId;
        this.labelName = labelName;
    }

    /**
     * Compares codes with Objects.equals over all seven constants, so a null argument yields null
     * instead of throwing. The match is exact on the string: "3001" gives SUBMIT_SUCC_COUNT, but
     * "03001" or "3001 " gives null.
     */
    public static WflNoDisturbStatItemEnum getWflNoDisturbStatItemEnum(@NotNull String itemCode) {
        return Arrays.stream(WflNoDisturbStatItemEnum.values()).filter(item -> Objects.equals(item.getItemCode(),
                itemCode)).findFirst().orElse(null);
    }
}
