/*
 * Lists the prompt reasons for batch operations, each pairing a code, a name, a default text and a
 * label id, with lookup by code.
 */
package com.zalmevel.common.component.batchTask.taskEnum;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * @功能描述 批量操作的提示原因 和 提示原因码
 **/

public enum BatchOperateFailReasonEnum {

    /**
    * @功能描述 测试
    **/

    TEST("0", "test", "测试", 192717L);

    public final String reasonCode;
    public final String reasonName;
    public final String defaultValue;
    public final Long labelId;

    /**
     * 根据code获取对应枚举
     * @param reasonCode 提示原因码
     * @return 枚举
     */
    public static BatchOperateFailReasonEnum getByReasonCode(String reasonCode) {
        // Builds a fresh map from all constants on each call; toMap throws IllegalStateException
        // if two constants share a reasonCode, and an unknown code yields null.
        Map<String, BatchOperateFailReasonEnum> map = Arrays.stream(BatchOperateFailReasonEnum.values()).collect(Collectors.toMap(n -> n.reasonCode, n -> n));
        return map.get(reasonCode);
    }

    BatchOperateFailReasonEnum(final String reasonCode, final String reasonName, final String defaultValue, final Long labelId) {
        this.reasonCode = reasonCode;
        this.reasonName = reasonName;
        this.defaultValue = defaultValue;
        this.labelId = labelId;
    }
}
