/*
 * Spring component whose only method is deprecated, ignores its argument and returns an empty
 * string.
 */
package com.zalmevel.workflow.application.form.util;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class WfFormLayoutUtil {


    @Deprecated
    public String filterFormLayoutCustomSql(Map<String, Object> customParam){
        return "";
    }
}
