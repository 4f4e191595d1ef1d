// Stand-in for the platform's configuration service (the interface com.zalmevel.teams.service.config.
// CommonConfigurationService, which 005_zalmevel holds and nothing implements): the relation switch between two
// modules of a tenant, on unless turned off here; the service's other members are not called by the parts. Not this
// product's code. The bean is a proxy of the interface, registered by name because stubs builds before 005.
package standin.platform;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.util.ClassUtils;

import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CommonConfigurationStandIn implements BeanDefinitionRegistryPostProcessor {

    private static final String TYPE = "com.zalmevel.teams.service.config.CommonConfigurationService";
    private static final Set<String> CLOSED_RELATIONS = ConcurrentHashMap.newKeySet();

    /** Opens or closes the relation of objectModule's items to targetModule's items in the tenant. */
    public static void setRelationOpen(String objectModule, String targetModule, String tenantKey, boolean open) {
        String key = objectModule + "|" + targetModule + "|" + tenantKey;
        if (open) {
            CLOSED_RELATIONS.remove(key);
        } else {
            CLOSED_RELATIONS.add(key);
        }
    }

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
        ClassLoader loader = getClass().getClassLoader();
        if (!ClassUtils.isPresent(TYPE, loader)) {
            return;
        }
        Class<?> type = ClassUtils.resolveClassName(TYPE, loader);
        Object service = Proxy.newProxyInstance(loader, new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "queryConfigExtByModule": // (objectId, objectModule, targetId, targetModule, tenantKey)
                    return !CLOSED_RELATIONS.contains(args[1] + "|" + args[3] + "|" + args[4]);
                case "toString":
                    return "CommonConfigurationStandIn";
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    throw new UnsupportedOperationException(method.getName() + " is not offered by this stand-in");
            }
        });
        RootBeanDefinition definition = new RootBeanDefinition(type);
        definition.setInstanceSupplier(() -> service);
        registry.registerBeanDefinition("commonConfigurationService", definition);
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
    }
}
