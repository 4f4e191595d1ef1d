// Stand-in for the authorization-responsibility service; not this product's code. The service is not started unless set.
package com.zalmevel.authresp.api.rest;

import com.zalmevel.authresp.common.dto.table.AuthRespDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

/** Keeps the settings of each user (tenant key + user id) in memory. */
@Service
public class WAuthRespTableSetRestStandIn implements WAuthRespTableSetRest {

    private volatile boolean serviceStart;
    private final Map<String, List<AuthRespDto>> settings = new ConcurrentHashMap<>();

    @Override
    public boolean checkServiceStart() {
        return serviceStart;
    }

    public void setServiceStart(boolean serviceStart) {
        this.serviceStart = serviceStart;
    }

    public void addAuthResp(String tenantKey, long userId, AuthRespDto dto) {
        settings.computeIfAbsent(tenantKey + "|" + userId, k -> new CopyOnWriteArrayList<>()).add(dto);
    }

    @Override
    public List<AuthRespDto> hasAuthRespAuth(List<Long> sourceIds, Object user) {
        List<AuthRespDto> result = new ArrayList<>();
        for (AuthRespDto dto : settings.getOrDefault(read(user, "getTenantKey") + "|" + read(user, "getUserId"), new ArrayList<>())) {
            if (sourceIds == null || sourceIds.contains(dto.getSourceId())) {
                result.add(dto);
            }
        }
        return result;
    }

    /** tenant key + "|" + source id -> the source id it was copied from. */
    private final Map<String, Long> copiedFrom = new ConcurrentHashMap<>();
    /** tenant key + "|" + source id -> fragment-create flag. */
    private final Map<String, Integer> fragmentCreate = new ConcurrentHashMap<>();
    /** tenant key + "|" + source id of the flows created from their table. */
    private final java.util.Set<String> created = ConcurrentHashMap.newKeySet();

    @Override
    public boolean copyAuthRespTable(com.zalmevel.authresp.common.dto.table.WAuthRespCopyRespTableDto dto, Object user) {
        copiedFrom.put(read(user, "getTenantKey") + "|" + dto.getSaveAsSourceId(), dto.getSourceId());
        return true;
    }

    public Long getCopiedFrom(String tenantKey, long sourceId) {
        return copiedFrom.get(tenantKey + "|" + sourceId);
    }

    @Override
    public boolean updateAuthRespFragmentCreate(List<String> sourceIds, int fragmentCreate, Object user) {
        for (String sourceId : sourceIds) {
            this.fragmentCreate.put(read(user, "getTenantKey") + "|" + sourceId, fragmentCreate);
        }
        return true;
    }

    public Integer getFragmentCreate(String tenantKey, String sourceId) {
        return fragmentCreate.get(tenantKey + "|" + sourceId);
    }

    @Override
    public boolean updateAuthRespCreateStatus(long sourceId, Object user) {
        created.add(read(user, "getTenantKey") + "|" + sourceId);
        return true;
    }

    public boolean isCreated(String tenantKey, long sourceId) {
        return created.contains(tenantKey + "|" + sourceId);
    }

    private static Object read(Object user, String getter) {
        try {
            return user == null ? null : user.getClass().getMethod(getter).invoke(user);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
