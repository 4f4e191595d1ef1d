// Stand-in for the signature center's data-protection API; not this product's code.
package com.zalmevel.signcenter.api.rest.dataprotect;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

/** The signature center's own settings, kept in memory; empty until set. */
@Service
public class DataProtectRestStandIn implements DataProtectRest {

    private final List<WeaFormOption> dataProtectTypes = new CopyOnWriteArrayList<>();
    private final List<WeaFormOption> dataInteractTypes = new CopyOnWriteArrayList<>();
    private final Map<String, List<WeaFormOption>> servers = new ConcurrentHashMap<>();

    public void addDataProtectType(WeaFormOption option) { dataProtectTypes.add(option); }

    public void addDataInteractType(WeaFormOption option) { dataInteractTypes.add(option); }

    public void addServer(String tenantKey, WeaFormOption option) {
        servers.computeIfAbsent(tenantKey, k -> new CopyOnWriteArrayList<>()).add(option);
    }

    @Override
    public List<WeaFormOption> getDataProtectTypeOptions(SimpleEmployee employee) {
        return new ArrayList<>(dataProtectTypes);
    }

    @Override
    public List<WeaFormOption> getDataInteractTypeOptions(SimpleEmployee employee) {
        return new ArrayList<>(dataInteractTypes);
    }

    @Override
    public List<WeaFormOption> getServerOptions(String tenantKey) {
        return new ArrayList<>(servers.getOrDefault(tenantKey, new ArrayList<>()));
    }

    /** protect record id -> digest of the data it protects. */
    private final Map<Long, String> protectedDigests = new ConcurrentHashMap<>();

    private static String digest(List<com.zalmevel.signcenter.api.entity.dataprotect.DataProtectDTO> data) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-256")
                    .digest(com.alibaba.fastjson.JSON.toJSONString(data).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(hash);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public com.zalmevel.signcenter.api.entity.base.SignBaseResult<com.zalmevel.signcenter.api.entity.dataprotect.DataProtectResult> dataProtect(List<com.zalmevel.signcenter.api.entity.dataprotect.DataProtectDTO> data, com.zalmevel.signcenter.api.entity.dataprotect.DataProtectConfig config, long requestId, SimpleEmployee employee) {
        long id = com.zalmevel.common.distribution.genid.IdGenerator.generate();
        protectedDigests.put(id, digest(data));
        com.zalmevel.signcenter.api.entity.dataprotect.DataProtectResult result = new com.zalmevel.signcenter.api.entity.dataprotect.DataProtectResult();
        result.setId(id);
        result.setVerifyResult(true);
        com.zalmevel.signcenter.api.entity.base.SignBaseResult<com.zalmevel.signcenter.api.entity.dataprotect.DataProtectResult> r = new com.zalmevel.signcenter.api.entity.base.SignBaseResult<>();
        r.setData(result);
        return r;
    }

    @Override
    public com.zalmevel.signcenter.api.entity.base.SignBaseResult<com.zalmevel.signcenter.api.entity.dataprotect.DataProtectResult> dataVerify(List<com.zalmevel.signcenter.api.entity.dataprotect.DataProtectDTO> data, com.zalmevel.signcenter.api.entity.dataprotect.DataProtectConfig config, long requestId, long protectId, SimpleEmployee employee) {
        String kept = protectedDigests.get(protectId);
        String now = digest(data);
        com.zalmevel.signcenter.api.entity.dataprotect.DataProtectResult result = new com.zalmevel.signcenter.api.entity.dataprotect.DataProtectResult();
        result.setVerifyResult(kept != null && kept.equals(now));
        long id = com.zalmevel.common.distribution.genid.IdGenerator.generate();
        protectedDigests.put(id, now);
        result.setId(id);
        com.zalmevel.signcenter.api.entity.base.SignBaseResult<com.zalmevel.signcenter.api.entity.dataprotect.DataProtectResult> r = new com.zalmevel.signcenter.api.entity.base.SignBaseResult<>();
        r.setData(result);
        return r;
    }
}
