// Stand-in for the platform's module-group helpers; not this product's code.
package com.zalmevel.teams.utils;

import com.zalmevel.teams.domain.EntityType;

import java.util.EnumSet;
import java.util.Set;

/** Tells which group of business modules (CRM, HR, project, market) an entity type belongs to. */
public class ComponentCommonUtils {

    private static final Set<EntityType> CRM = EnumSet.of(EntityType.crm, EntityType.customer, EntityType.contract,
            EntityType.saleChance, EntityType.orderform);
    private static final Set<EntityType> HR = EnumSet.of(EntityType.hr, EntityType.hruserinfo);
    private static final Set<EntityType> PROJECT = EnumSet.of(EntityType.mainline, EntityType.task);

    public static boolean isCrmModule(EntityType module) {
        return module != null && CRM.contains(module);
    }

    public static boolean isHrModule(EntityType module) {
        return module != null && HR.contains(module);
    }

    public static boolean isProjectModule(EntityType module) {
        return module != null && PROJECT.contains(module);
    }

    /** Market modules are the entity types whose name starts with "market". */
    public static boolean isMarketModule(EntityType module) {
        return module != null && module.name().startsWith("market");
    }
}
