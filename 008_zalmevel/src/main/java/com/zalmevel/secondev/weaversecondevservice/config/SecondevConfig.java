package com.zalmevel.secondev.weaversecondevservice.config;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.context.annotation.Configuration;

/**
 * @description 该类作为二开服务的管理配置, 用于在配置本地文件修改后重新加载指定配置项
 */
@Data
@Configuration
@RefreshScope
public class SecondevConfig {

    /**
     * @description 是否开启并单, 默认不开启
     */
    @Value("${weaver.secondev.admittance.enable:false}")
    private Boolean enableAdmittance;
}
