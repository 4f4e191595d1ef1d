/*
 * Lists the batch operation types, each with a numeric id, a name used for lookup, a default
 * display text and a label id. getByBatchTypeName maps a name such as "batchLock" to BATCH_LOCK by
 * scanning all constants.
 */
package com.zalmevel.common.component.batchTask.taskEnum;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * @功能描述 批量操作类型枚举
 **/

public enum BatchOperateTypeEnum {

    BATCH_EDIT(1, "batchEdit", "批量编辑", 21271L),
    BATCH_REMIND(2, "batchRemind", "批量催办", 32541L),
    BATCH_SHARE(3, "batchShare", "批量共享", 27829L),
    BATCH_FINISHED(4, "batchFinished", "批量完成", 186748L),
    BATCH_DELETE(5, "batchDelete", "批量删除", 19635L),
    BATCH_LOCK(6, "batchLock", "批量锁定", 186749L),
    BATCH_UNLOCK(7, "batchUnlock", "批量解锁", 186750L),
    BATCH_SET_PARENT(8, "batchSetParent", "批量设置父任务", 186751L),
    BATCH_REPEAT_TASK(9, "batchRepeatTask", "批量周期创建", 186752L),
    /**审批相关的批量操作*/
    BATCH_AGREE(10, "batchAgree", "批量同意", 186753L),
    BATCH_REFUSE(11, "batchRefuse", "批量拒绝", 186754L),
    BATCH_SUBMIT(12, "batchSubmit", "批量提交", 186755L),
    BATCH_FORWARD(13, "batchForward", "批量转发", 186756L),
    BATCH_AGENT(14, "batchAgent", "批量委托", 186757L),

    BATCH_ATTENTION(15, "batchAttention", "批量关注", 13688L),
    BATCH_SYNC_PERSON(16, "batchSyncPerson", "批量同步默认人员", 189681L),
    BATCH_INTERVENTION(17, "batchIntervention", "批量干预", 230025L);

    /**
     * Ids run from 1 to 17 in declaration order, one per constant.
     */
    public final Integer batchTypeId;
    public final String batchTypeName;
    public final String defaultValue;
    public final Long labelId;

    /**
     * 根据name获取对应枚举
     * @param batchTypeName 批量操作类型名称
     * @return 枚举
     */
    public static BatchOperateTypeEnum getByBatchTypeName(String batchTypeName) {
        // Rebuilds the name-to-constant map on every call; a duplicate batchTypeName would make
        // toMap throw IllegalStateException, and an unmatched or null name returns null.
        Map<String, BatchOperateTypeEnum> map = Arrays.stream(BatchOperateTypeEnum.values()).collect(Collectors.toMap(n -> n.batchTypeName, n -> n));
        return map.get(batchTypeName);
    }

    /**
     * Stores the four values unchanged in public final fields, so callers read constants directly
     * rather than through getters.
     */
    BatchOperateTypeEnum(final Integer batchTypeId, final String batchTypeName, final String defaultValue, final Long labelId) {
        this.batchTypeId = batchTypeId;
        this.batchTypeName = batchTypeName;
        this.defaultValue = defaultValue;
        this.labelId = labelId;
    }
}
