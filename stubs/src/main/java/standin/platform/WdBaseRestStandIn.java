// Stand-in for the data-rule engine's workflow service (the interface com.zalmevel.workflow.datarule.api.WdBaseRest,
// which 050_datarule holds and the engine, not here, implements; 050's WdBaseRestDefImpl answers null to every call):
// the rules are the data-rule platform's rules that DataRuleCommonServiceStandIn keeps. searchRule pages a module's
// rules by source and target form, showRuleBatch, newReturnShowRuleBatch and getDataRule read rules by id, copyDataRule
// stores a copy pointing at the new forms. Running a rule (run, transSourceToFormDataDetail) is the engine's own work
// and is not offered. Not this product's code. The bean is a proxy of the interface, registered by name because stubs
// builds before 050.
package standin.platform;

import cn.hutool.core.bean.BeanUtil;
import com.zalmevel.common.form.base.SimpleForm;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.datarule.core.entity.DataRuleEntity;
import com.zalmevel.teams.datarule.core.remote.DataRuleCommonServiceStandIn;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.util.ClassUtils;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class WdBaseRestStandIn implements BeanDefinitionRegistryPostProcessor {

    private static final String TYPE = "com.zalmevel.workflow.datarule.api.WdBaseRest";

    private ConfigurableListableBeanFactory beanFactory;

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) {
        ClassLoader loader = getClass().getClassLoader();
        if (!ClassUtils.isPresent(TYPE, loader)) {
            return;
        }
        Class<?> type = ClassUtils.resolveClassName(TYPE, loader);
        Object service = Proxy.newProxyInstance(loader, new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "searchRule": // (module, sourceIds, targetIds, current, pageSize, employee)
                    return searchRule(method, (String) args[0], (List<?>) args[1], (List<?>) args[2], (Integer) args[3], (Integer) args[4]);
                case "showRuleBatch": // (ruleIds)
                case "newReturnShowRuleBatch":
                    List<?> ids = (List<?>) args[0];
                    return ids == null ? new java.util.ArrayList<>() : ids.stream().map(id -> store().get((Long) id)).filter(Objects::nonNull)
                            .map(rule -> BeanUtil.toBean(rule, elementType(method))).collect(Collectors.toList());
                case "getDataRule": // (id, employee)
                    DataRuleEntity rule = store().get((Long) args[0]);
                    return rule == null ? null : BeanUtil.toBean(rule, method.getReturnType());
                case "copyDataRule": // (id, old form id -> new form, old field id -> new field id, employee)
                    return copyDataRule((Long) args[0], (Map<?, ?>) args[1]);
                case "toString":
                    return "WdBaseRestStandIn";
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
        registry.registerBeanDefinition("wdBaseRestStandIn", definition);
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
        this.beanFactory = beanFactory;
    }

    private DataRuleCommonServiceStandIn store() {
        return beanFactory.getBean(DataRuleCommonServiceStandIn.class);
    }

    private static Class<?> elementType(Method method) {
        return (Class<?>) ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
    }

    /** The module's live rules whose source form is one of sourceIds and target form one of targetIds (an empty list: any). */
    private Page<Object> searchRule(Method method, String module, List<?> sourceIds, List<?> targetIds, int current, int pageSize) {
        List<DataRuleEntity> all = store().all().stream()
                .filter(r -> !Boolean.TRUE.equals(r.getDelete()) && Objects.equals(module, r.getModule())
                        && (sourceIds == null || sourceIds.isEmpty() || sourceIds.contains(r.getSourceId()))
                        && (targetIds == null || targetIds.isEmpty() || targetIds.contains(r.getTargetFormId())))
                .collect(Collectors.toList());
        Page<Object> page = new Page<>(current, pageSize);
        int from = Math.min(all.size(), Math.max(0, (current - 1) * pageSize));
        page.setResult(all.subList(from, Math.min(all.size(), from + pageSize)).stream()
                .map(r -> BeanUtil.toBean(r, elementType(method))).collect(Collectors.toList()));
        page.setTotalCount(all.size());
        return page;
    }

    /** Stores a copy of the rule whose source and target forms are the new forms given for them; -1 when there is no such rule. */
    private long copyDataRule(Long id, Map<?, ?> formIdByForm) {
        DataRuleEntity rule = store().get(id);
        if (rule == null) {
            return -1L;
        }
        DataRuleEntity copy = BeanUtil.toBean(rule, DataRuleEntity.class);
        copy.setId(0L);
        SimpleForm source = formIdByForm == null ? null : (SimpleForm) formIdByForm.get(rule.getSourceId());
        if (source != null) {
            copy.setSourceId(source.getId());
            copy.setSourceFormName(source.getName());
        }
        SimpleForm target = formIdByForm == null ? null : (SimpleForm) formIdByForm.get(rule.getTargetFormId());
        if (target != null) {
            copy.setTargetFormId(target.getId());
        }
        return store().save(copy).getId();
    }
}
