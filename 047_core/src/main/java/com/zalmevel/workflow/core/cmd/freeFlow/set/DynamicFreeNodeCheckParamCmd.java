/*
 * Validates the parameters for adding dynamic free nodes and returns null when they pass, or a
 * failed WeaResult with a localized message. Type 1 skips all checks, and requestId must be set.
 * When addFreeNodeData has no non-empty group, the top-level operatorIds and ccOperators are
 * checked. Otherwise each node in the two-dimensional addFreeNodeData is checked, and every
 * problem is gathered into one message with [outer][inner] indexes. User ids are checked through
 * OrgUtil.getUserList, and ids that are found are cached so a later check in the same instance
 * does not look them up again.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.freenode.DynamicFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * <p>Description: 根据数据结构，判断参数是否存在问题</p >
 *
 */
public class DynamicFreeNodeCheckParamCmd extends AbstractCommand<WeaResult> {

    private DynamicFreeNodeParamEntity paramEntity;

    /**
     * Holds the ids already confirmed to exist, each mapped to itself, and is shared by every
     * checkOperatorOrCc call on this instance.
     */
    private Map<Long, Long> userIdCacheMap = new HashMap<>();

    public DynamicFreeNodeCheckParamCmd(DynamicFreeNodeParamEntity paramEntity) {
        this.paramEntity = paramEntity;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        if (paramEntity == null) {
            return WeaResult.fail(I18nUtil.getMsg(181147L, "入参不全", user));
        }

        // type 为 1 时不做校验
        if (paramEntity.getType().intValue()==1){
            // getType() must be non-null because it is unboxed. Null is the same "no error" result
            // as the successful end of execute.
            return null;
        }

        // Only a requestId of exactly 0 is treated as missing.
        if (paramEntity.getRequestId() == 0) {
            return WeaResult.fail(500,I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "requestId"));
        }
        // 加签节点和审核人是否至少存在一个
        if (CollectionUtils.isEmpty(paramEntity.getAddFreeNodeData())
                && StringUtils.isEmpty(paramEntity.getOperatorIds())) {
            return WeaResult.fail(500,I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "addFreeNodeData or operatorIds"));
        }

        // 加签节点为二维数组，判断审核人,抄送人是否有效
        if (CollectionUtils.isEmpty(paramEntity.getAddFreeNodeData()) || paramEntity.getAddFreeNodeData().stream().filter(item -> !CollectionUtils.isEmpty(item)).count() == 0) {
            // 无加签节点，判断审核人
            if (StringUtils.isEmpty(paramEntity.getOperatorIds())) {
                // This is reached when addFreeNodeData holds only empty groups and operatorIds is
                // empty. The earlier check catches only a null or empty outer list.
                return WeaResult.fail(500,I18nUtil.getMsg(181558L, "入参不全：{0}必填", user, "addFreeNodeData is null，operatorIds"));
            }

            // Returns the invalid ids joined by commas, or null when all are valid.
            String ids = checkOperatorOrCc(paramEntity.getOperatorIds());
            if (StringUtils.isNotEmpty(ids)) {
                return WeaResult.fail(I18nUtil.getMsg(181575L, "参数异常：{0}中有用户 ID 无效", user, "operatorIds") + "(" + ids + ")");
            }
            // 判断抄送人
            if (StringUtils.isNotEmpty(paramEntity.getCcOperators())) {
                String ccIds = checkOperatorOrCc(paramEntity.getCcOperators());
                if (StringUtils.isNotEmpty(ccIds)) {
                    return WeaResult.fail(I18nUtil.getMsg(181575L, "参数异常：{0}中有用户 ID 无效", user, "ccOperators") + "(" + ccIds + ")");
                }
            }
        } else {
            // outCount rises only for non-empty groups, because empty ones continue before the
            // increment. For groups [], [a, b], node b is reported as [0][1].
            int outCount = 0;
            StringBuilder sb = new StringBuilder();
            // 判断加签节点的审核人，抄送人是否有效
            for (List<DynamicFreeNodeParamEntity> list : paramEntity.getAddFreeNodeData()) {
                if (CollectionUtils.isEmpty(list)) {
                    continue;
                }
                int inCount = 0;
                // 判断每个节点的审核人、抄送人
                for (DynamicFreeNodeParamEntity node : list) {
                    String index = "[" + outCount + "][" + inCount + "]";
                    String msg = checkNode(node);
                    if (StringUtils.isNotEmpty(msg)) {
                        // Failures are appended rather than returned, so every bad node is
                        // reported in one message, each entry ending with "; ".
                        sb.append("addFreeNodeData" + index + " ").append(I18nUtil.getMsg(180705L, "参数异常", user)).append("：" + msg + "; ");
                    }
                    inCount++;
                }
                outCount++;
            }
            if (sb.length() > 0) {
                return WeaResult.fail(sb.toString());
            }
        }
        return null;
    }

    /**
     * 判断审核人，抄送人的合法性
     *
     * @param node
     * @return
     */
    private String checkNode(DynamicFreeNodeParamEntity node) {
        // A null node counts as valid.
        if (node == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // An empty operatorIds gives only this message, because checkOperatorOrCc returns null for
        // empty input.
        if (StringUtils.isEmpty(node.getOperatorIds())) {
            sb.append(I18nUtil.getMsg(182150L, "{0}未填", user, "operatorIds")).append(",");
        }
        String ids = checkOperatorOrCc(node.getOperatorIds());
        if (StringUtils.isNotEmpty(ids)) {
            sb.append(I18nUtil.getMsg(181596L, "{0}中有用户 ID 无效", user, "operatorIds")).append("(" + ids + "),");
        }
        // 判断抄送人
        if (StringUtils.isNotEmpty(node.getCcOperators())) {
            String ccIds = checkOperatorOrCc(node.getCcOperators());
            if (StringUtils.isNotEmpty(ccIds)) {
                sb.append(I18nUtil.getMsg(181596L, "{0}中有用户 ID 无效", user, "ccOperators")).append("(" + ccIds + "),");
            }
        }
        if(sb.length() >= 1){
            // Drops the trailing comma of the last entry.
            return sb.substring(0, sb.length() - 1);
        }
        return null;
    }

    /**
     * 判断用户是否存在
     *
     * @param operatorIds
     * @return
     */
    private String checkOperatorOrCc(String operatorIds) {
        if (StringUtils.isEmpty(operatorIds)) {
            return null;
        }
        // Pieces are deduplicated and empty ones are dropped, so "1,,1,2" gives [1, 2]. A
        // non-numeric piece, including one with spaces, makes Long.valueOf throw
        // NumberFormatException.
        List<Long> operatorList = Arrays.stream(operatorIds.split(",")).distinct().filter(item -> StringUtils.isNotEmpty(item)).map(item -> {
            return Long.valueOf(item);
        }).collect(Collectors.toList());

        // Only ids not yet confirmed are sent to the lookup. If every id is cached, the input is
        // valid.
        operatorList = operatorList.stream().filter(item -> !userIdCacheMap.containsKey(item)).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(operatorList)) {
            return null;
        }
        // A null lookup result is treated as no users found.
        List<WeaUser> userList = Optional.ofNullable(OrgUtil.getUserList(operatorList)).orElse(new ArrayList<>());

        // Users with a null or non-positive id are ignored. Only ids that were found enter the
        // cache, so invalid ids are looked up and reported again on later calls.
        Map<Long, Long> userIdMap = userList.stream().filter(item -> item != null && item.getUserId() != null && item.getUserId() > 0).collect(Collectors.toMap(WeaUser::getUserId, WeaUser::getUserId));
        userIdCacheMap.putAll(userIdMap);

        // Example: checking [3, 4, 5] when only users 3 and 5 are returned gives sizes 2 and 3,
        // and the method returns "4".
        if (userIdMap.size() != operatorList.size()) {
            StringBuilder sb = new StringBuilder();
            operatorList.stream().forEach(item -> {
                if (!userIdMap.containsKey(item)) {
                    sb.append(item).append(",");
                }
            });
            if(sb.length() >= 1){
                return sb.substring(0, sb.length() - 1);
            }
        }
        return null;
    }
}
