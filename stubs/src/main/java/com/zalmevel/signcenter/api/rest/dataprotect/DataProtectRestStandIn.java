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
}
