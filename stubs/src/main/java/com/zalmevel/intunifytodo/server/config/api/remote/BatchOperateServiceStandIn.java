// Stand-in for the platform's integrated to-do service (batch operation settings, in memory); not this product's code.
package com.zalmevel.intunifytodo.server.config.api.remote;

import org.springframework.stereotype.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Per tenant, the system codes allowed for batch operation (none until set). */
@Component
public class BatchOperateServiceStandIn implements BatchOperateService {
    private final Map<String, List<String>> sysCodes = new ConcurrentHashMap<>();

    public void setBatchOperateSysCode(String tenantKey, List<String> codes) {
        sysCodes.put(tenantKey, new ArrayList<>(codes));
    }

    @Override
    public List<String> getBatchOperateSysCode(String tenantKey) {
        return new ArrayList<>(sysCodes.getOrDefault(tenantKey, new ArrayList<>()));
    }

    /** The operations handed over, per tenant: the to-do and the operation. */
    private final Map<String, List<Object[]>> operations = new ConcurrentHashMap<>();

    public List<Object[]> getOperations(String tenantKey) {
        return new ArrayList<>(operations.getOrDefault(tenantKey, new ArrayList<>()));
    }

    /** Each to-do of a system allowed for batch operation in the tenant is done; the others fail. */
    @Override
    public com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateOutDTO batchSynchronizeOperate(String tenantKey, List<com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateInDTO> inDTOs, com.zalmevel.intunifytodo.server.config.api.remote.enums.BatchOperateEnum operate) {
        com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateOutDTO out = new com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateOutDTO();
        List<com.zalmevel.intunifytodo.server.config.api.remote.dto.SubmitResultDTO> results = new ArrayList<>();
        Map<String, String> failMsg = new java.util.HashMap<>();
        List<String> allowed = getBatchOperateSysCode(tenantKey);
        if (inDTOs != null) {
            for (com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateInDTO in : inDTOs) {
                record(tenantKey, in, operate);
                com.zalmevel.intunifytodo.server.config.api.remote.dto.SubmitResultDTO result = new com.zalmevel.intunifytodo.server.config.api.remote.dto.SubmitResultDTO();
                result.setRequestId(in.getRequestId());
                result.setRequestName(in.getReqestName());
                result.setSysCode(in.getSysCode());
                result.setStatus(allowed.contains(in.getSysCode()));
                if (!result.isStatus()) {
                    result.setResultMessage("system " + in.getSysCode() + " does not allow batch operation");
                    failMsg.put(in.getRequestId(), result.getResultMessage());
                }
                results.add(result);
            }
        }
        out.setSubmitResult(results);
        out.setFailMsg(failMsg);
        return out;
    }

    /** The to-dos are recorded for the operation; no outcome is known yet. */
    @Override
    public com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateOutDTO batchAsynchronousOperate(String tenantKey, List<com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateInDTO> inDTOs, com.zalmevel.intunifytodo.server.config.api.remote.enums.BatchOperateEnum operate) {
        if (inDTOs != null) {
            inDTOs.forEach(in -> record(tenantKey, in, operate));
        }
        com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateOutDTO out = new com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateOutDTO();
        out.setSubmitResult(new ArrayList<>());
        out.setFailMsg(new java.util.HashMap<>());
        return out;
    }

    private void record(String tenantKey, com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateInDTO in, com.zalmevel.intunifytodo.server.config.api.remote.enums.BatchOperateEnum operate) {
        operations.computeIfAbsent(tenantKey, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(new Object[]{in, operate});
    }
}
