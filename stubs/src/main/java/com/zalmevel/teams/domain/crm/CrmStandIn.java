// Stand-in for the CRM service (customers, their contacts and properties, kept in this process); not this product's code.
package com.zalmevel.teams.domain.crm;

import com.zalmevel.teams.domain.crm.contact.RemoteContactService;
import com.zalmevel.teams.domain.crm.contact.SimpleContact;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Service;

@Service
public class CrmStandIn implements RemoteCustomerService, RemoteCustomerPropertyService, RemoteContactService {

    private final Map<Long, SimpleCustomer> customers = new ConcurrentHashMap<>();
    private final List<RemoteCustomerProperty> properties = new CopyOnWriteArrayList<>();

    public void putCustomer(SimpleCustomer customer) {
        customers.put(customer.getId(), customer);
    }

    public void putProperty(RemoteCustomerProperty property) {
        properties.add(property);
    }

    @Override
    public List<SimpleEmployee> getManagersByIds(String[] ids) {
        List<SimpleEmployee> result = new ArrayList<>();
        if (ids != null) {
            for (String id : ids) {
                SimpleCustomer c = customers.get(Long.valueOf(id));
                if (c != null && c.getManager() != null) {
                    result.add(c.getManager());
                }
            }
        }
        return result;
    }

    @Override
    public SimpleCustomer get(long id) {
        return customers.get(id);
    }

    @Override
    public List<Long> getIdByCondition(String fieldName, List<Long> values, Integer minLevel, Integer maxLevel, String tenantKey) {
        List<Long> result = new ArrayList<>();
        for (SimpleCustomer c : customers.values()) {
            if (tenantKey != null && c.getTenantKey() != null && !tenantKey.equals(c.getTenantKey())) {
                continue;
            }
            Long held = "manager".equals(fieldName)
                    ? (c.getManager() == null ? null : c.getManager().getId())
                    : (c.getFields() == null ? null : c.getFields().get(fieldName));
            int level = c.getLevel() == null ? 0 : c.getLevel();
            if (held != null && values != null && values.contains(held)
                    && (minLevel == null || level >= minLevel) && (maxLevel == null || level <= maxLevel)) {
                result.add(c.getId());
            }
        }
        return result;
    }

    @Override
    public RemoteCustomerProperty getPropertyByMarkValue(String value, String mark, String tenantKey) {
        for (RemoteCustomerProperty p : properties) {
            if (Objects.equals(p.getValue(), value) && Objects.equals(p.getMark(), mark)
                    && (tenantKey == null || p.getTenantKey() == null || tenantKey.equals(p.getTenantKey()))) {
                return p;
            }
        }
        return null;
    }

    @Override
    public List<Long> findExternalUserIdByCustomerIds(String tenantKey, List<Long> customerIds) {
        List<Long> result = new ArrayList<>();
        if (customerIds != null) {
            for (Long id : customerIds) {
                SimpleCustomer c = customers.get(id);
                if (c != null && c.getSimpleContacts() != null) {
                    for (SimpleContact contact : c.getSimpleContacts()) {
                        if (contact.getExternalUserId() != null) {
                            result.add(contact.getExternalUserId());
                        }
                    }
                }
            }
        }
        return result;
    }
}
