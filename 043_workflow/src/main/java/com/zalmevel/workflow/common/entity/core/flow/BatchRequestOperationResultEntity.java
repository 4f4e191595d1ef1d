package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Outcome of a batch operation on requests: how many there were, how many succeeded and failed, and
 * for each failed request why it failed.
 */
@Data
public class BatchRequestOperationResultEntity {

    private Map<String, Object> expandParam = new HashMap<>();
    private int total;
    private int success;
    private int fail;
    /** One entry per failed request: requestId, requestName, labelId / msg (and the outside system's data). */
    private List<Map<String, Object>> failList = new ArrayList<>();

    public BatchRequestOperationResultEntity() {
    }

    public BatchRequestOperationResultEntity(int total) {
        this.total = total;
    }

    /** Counts one more request that succeeded. */
    public void success() {
        success++;
    }

    /** Counts one more failed request, with the label id and message of the failure. */
    public void fail(String requestId, String requestName, int labelId, String msg, WeaUser user) {
        Map<String, Object> failItem = newFailItem(requestId, requestName, msg);
        failItem.put("labelId", labelId);
        failItem.put("userId", user == null ? null : user.getUserId());
        fail++;
        failList.add(failItem);
    }

    /** Counts one more failed request of an outside (integrated to-do) system, with its module, data source and system code. */
    public void fail(String requestId, String requestName, String msg, String module, String dataSrc, String sysCode, Long userId) {
        Map<String, Object> failItem = newFailItem(requestId, requestName, msg);
        failItem.put("module", module);
        failItem.put("dataSrc", dataSrc);
        failItem.put("sysCode", sysCode);
        failItem.put("userId", userId);
        fail++;
        failList.add(failItem);
    }

    private Map<String, Object> newFailItem(String requestId, String requestName, String msg) {
        Map<String, Object> failItem = new LinkedHashMap<>();
        failItem.put("requestId", requestId);
        failItem.put("requestName", requestName);
        failItem.put("msg", msg);
        return failItem;
    }
}
