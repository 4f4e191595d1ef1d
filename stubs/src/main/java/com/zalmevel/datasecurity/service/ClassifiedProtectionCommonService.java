// Stand-in for the data security service's classified protection (security levels) client; not this product's code.
package com.zalmevel.datasecurity.service;

import com.zalmevel.datasecurity.DataSecurityStore;
import com.zalmevel.datasecurity.cache.ClassifiedProtectionCache;
import com.zalmevel.datasecurity.entity.DSClassification;
import com.zalmevel.datasecurity.entity.DSClassificationConfig;
import com.zalmevel.datasecurity.entity.WeaDSFormOption;
import com.zalmevel.teams.security.context.UserContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Reads the service's store. Levels are numbers, smaller is more secret; a user may see a level that is
 * not more secret than the user's clearance (level >= clearance), and a level of 0 or less means "none".
 * Classified protection is a store module: it is open only for the tenants a test puts into
 * {@link DataSecurityStore#OPEN_CLASSIFICATION_TENANTS}.
 */
@Component
public class ClassifiedProtectionCommonService {

    private final ClassifiedProtectionCache cache = new ClassifiedProtectionCache();

    public boolean isOpenClassifiedProtection(String tenantKey) {
        return tenantKey != null && DataSecurityStore.OPEN_CLASSIFICATION_TENANTS.contains(tenantKey);
    }

    public List<String> getOpenClassificationTenantKey() {
        return new ArrayList<>(DataSecurityStore.OPEN_CLASSIFICATION_TENANTS);
    }

    /** The public level of the current user's tenant. */
    public Integer getInitResourceSecretLevel() {
        return getInitResourceSecretLevel(UserContext.getCurrentUser().getTenantKey());
    }

    public Integer getInitResourceSecretLevel(String tenantKey) {
        return cache.getClassificationConfigCache(tenantKey).getPublicSecLevel();
    }

    /** The level new resources get: the tenant's default level, else its public level. */
    public Integer getDefaultResourceSecLevel(String tenantKey) {
        DSClassificationConfig config = cache.getClassificationConfigCache(tenantKey);
        return config.getDefaultSecLevel() != null ? config.getDefaultSecLevel() : config.getPublicSecLevel();
    }

    /** The user's clearance; the public level when none was stored. */
    public Integer getMaxResourceSecLevel(Long userId, String tenantKey) {
        Integer level = DataSecurityStore.USER_SEC_LEVELS.get(DataSecurityStore.key(tenantKey, userId));
        return level != null ? level : getInitResourceSecretLevel(tenantKey);
    }

    public boolean hasResourceSeclevelRight(int resourceSeclevel, Long userId, String tenantKey) {
        return resourceSeclevel <= 0 || resourceSeclevel >= getMaxResourceSecLevel(userId, tenantKey);
    }

    /** The tenant's resource levels that the user may use, from the most secret on. */
    public List<WeaDSFormOption> getResourceClassificationOption(Long userId, String tenantKey) {
        int clearance = getMaxResourceSecLevel(userId, tenantKey);
        int defaultLevel = getDefaultResourceSecLevel(tenantKey);
        String prefix = DataSecurityStore.key(tenantKey);
        return DataSecurityStore.RESOURCE_CLASSIFICATIONS.entrySet().stream()
                .filter(e -> e.getKey().startsWith(prefix) && e.getKey().length() > prefix.length())
                .map(e -> e.getValue())
                .filter(c -> c.getSecLevel() != null && c.getSecLevel() >= clearance)
                .sorted(Comparator.comparing(DSClassification::getSecLevel))
                .map(c -> new WeaDSFormOption(String.valueOf(c.getSecLevel()), c.getName(), c.getSecLevel() == defaultLevel ? 1 : 0,
                        c.getValidity(), 0))
                .collect(Collectors.toList());
    }

    /** The level's name, followed by the validity in brackets when there is one; "" for an unknown level. */
    public String getResourceValidityShow(int secLevel, String secValidity, String tenantKey) {
        DSClassification classification = cache.getResourceClassificationCache(tenantKey, secLevel);
        if (classification == null || classification.getName() == null) {
            return "";
        }
        return secValidity == null || secValidity.trim().isEmpty() ? classification.getName()
                : classification.getName() + "(" + secValidity + ")";
    }

    /** SQL that selects the ids of the rows of the table whose level column the user may see. */
    public String getResourceSeclevelRightSql(String tablename, String fieldname, Long userId, String tenantKey) {
        int clearance = getMaxResourceSecLevel(userId, tenantKey);
        return "select id from " + tablename + " where " + fieldname + " <= 0 or " + fieldname + " >= " + clearance;
    }

    /** The level users get when none is set for them: the tenant's public level. */
    public Integer getInitUserSecretLevel(String tenantKey) {
        return cache.getClassificationConfigCache(tenantKey).getPublicSecLevel();
    }
}
