/*
 * Starts the application either as a standalone process through main or as a war in a servlet
 * container through configure, with this class as the Spring source in both cases. Component and
 * MyBatis mapper scanning take their base packages from properties and name beans with a custom
 * generator. Classes annotated with RpcService are left out of component scanning. Before the
 * context is built, main may switch console logging off.
 */
package com.zalmevel.allinone.boot;

import com.zalmevel.common.cache.laycache.config.EnableLayeringCache;
import com.zalmevel.framework.config.BeanNameWithPackageGenerator;
import com.zalmevel.framework.rpc.annotation.RpcService;

import lombok.SneakyThrows;
import org.apache.ibatis.annotations.Mapper;
import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.transaction.jta.JtaAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.ImportResource;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.util.StringUtils;

/**
 * 功能说明：启动类
 */
@EnableDiscoveryClient
@ComponentScan(
        nameGenerator = BeanNameWithPackageGenerator.class,
        basePackages = {"${allinone.componentscan.basepackages}"},
        //不扫描 rpcservice 注解的类
        excludeFilters = @ComponentScan.Filter(type = FilterType.ANNOTATION, classes = {RpcService.class})
)
@SpringBootApplication(
        exclude = {JtaAutoConfiguration.class},
        excludeName = {"org.springframework.cloud.netflix.archaius.ArchaiusAutoConfiguration"}
)
@ImportResource(value = {"classpath*:applicationContext*.xml"})
@EnableLayeringCache
@EnableAsync(proxyTargetClass = true)
@MapperScan(value = "${allinone.mapperscan.basepackages}", annotationClass = Mapper.class, nameGenerator = BeanNameWithPackageGenerator.class)
public class AllinoneApplication extends SpringBootServletInitializer {

    private static final Logger log = LoggerFactory.getLogger(AllinoneApplication.class);
    // System property key that setSystemProperty reads and may write; it is set before the Spring
    // builder runs.
    private static final String LOG_CONSOLE_LEVEL = "log.console.level";

    @SneakyThrows
    public static void main(String[] args) {
        // @SneakyThrows lets the checked Throwable rethrown below leave main without a throws
        // clause.
        try {
            setSystemProperty();
            new SpringApplicationBuilder(AllinoneApplication.class).run(args);
        } catch (Throwable e) {
            // On any startup failure the thread pauses one second, prints the stack trace, then
            // rethrows the same Throwable.
            Thread.sleep(1000);
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * 这个方法用于兼容 war 包部署
     *
     * @param builder
     * @return SpringApplicationBuilder
     * @method configure
     */
    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        // Only the war deployment path uses this method, and it does not call main, so
        // setSystemProperty never runs there.
        return builder.sources(AllinoneApplication.class);
    }

    /**
     * 私有化部署时，若未配置 console 日志级别，将其设置为 OFF
     *
     * @method setSystemProperty
     */
    private static void setSystemProperty() {
        String logConsoleLevel = System.getProperty(LOG_CONSOLE_LEVEL);
        // A whitespace-only level counts as unset, so "  " becomes OFF; an explicit level such as
        // "INFO" is kept. The weaver.deploy value must equal "private" exactly, case included.
        if (!StringUtils.hasText(logConsoleLevel) && "private".equals(System.getProperty("weaver.deploy"))) {
            System.setProperty(LOG_CONSOLE_LEVEL, "OFF");
        }
    }
}
