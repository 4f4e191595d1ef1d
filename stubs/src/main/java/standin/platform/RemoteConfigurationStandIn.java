// Stand-in for the platform's configuration service (the interface com.zalmevel.teams.service.configuration.
// RemoteConfigurationService, which 005_zalmevel holds and nothing implements): the settings a tenant stored under
// keys in the platform's settings screens (the handwritten-signature size, the watermark ...), which are not here,
// so a tenant has none stored and the callers use their defaults. Only the members the parts call are offered. Not
// this product's code. The bean is a proxy of the interface, registered by name because stubs builds before 005.
package standin.platform;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.util.ClassUtils;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;

public class RemoteConfigurationStandIn implements BeanDefinitionRegistryPostProcessor {

    private static final String TYPE = "com.zalmevel.teams.service.configuration.RemoteConfigurationService";

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
        ClassLoader loader = getClass().getClassLoader();
        if (!ClassUtils.isPresent(TYPE, loader)) {
            return;
        }
        Class<?> type = ClassUtils.resolveClassName(TYPE, loader);
        Object service = Proxy.newProxyInstance(loader, new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "querySimpleConfigByKeys": // (keys, scopeId): the stored settings of those keys
                    return new ArrayList<>();
                case "getWaterMarkConfigs": // (tenantKey): the stored watermark settings
                    return new HashMap<>();
                case "toString":
                    return "RemoteConfigurationStandIn";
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
        registry.registerBeanDefinition("remoteConfigurationService", definition);
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
    }
}
