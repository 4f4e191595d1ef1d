/*
 * Exposes selected WflCommonConfig values through static methods, using a bean that stores itself
 * in a static field from init.
 */
package com.zalmevel.workflow.list.base.util;

import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;

import java.util.List;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WflCommonConfigUtil {
    private static WflCommonConfigUtil wflCommonConfigUtil;

    @PostConstruct
    public void init(){wflCommonConfigUtil = this;}

    @Autowired
    private WflCommonConfig wflCommonConfig;

    /**
     * True only when the configured readonly form field types contain all_type; a missing config
     * or a missing type list gives false.
     */
    public static boolean isAllReadonlyForFormField(){
        if(!Objects.isNull(wflCommonConfigUtil.wflCommonConfig)
                && !Objects.isNull(wflCommonConfigUtil.wflCommonConfig.getReadonlyFormFieldTypes())){
            return wflCommonConfigUtil.wflCommonConfig.getReadonlyFormFieldTypes().contains("all_type");
        }

        return Boolean.FALSE;
    }
    /**
     * Unlike isAllReadonlyForFormField, this getter and delayCompCheckEs do not check for a
     * missing config and return its values unchanged.
     */
    public static List<String> getSlaveRpcUrlList(){
        return wflCommonConfigUtil.wflCommonConfig.getSlaveRpcUrlList();
    }
    public static String delayCompCheckEs(){
        return wflCommonConfigUtil.wflCommonConfig.getDelayCompCheckEs();
    }
}
