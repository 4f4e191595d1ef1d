/*
 * Wraps a permission id in a mutable single-element list, mapping null to null and any id of zero
 * or less to -1, e.g. 0 becomes [-1].
 */
package com.zalmevel.workflow.common.util.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FieldPermissionAndViewRelateUtil {
    public List<Long> transPermissionParam(Long permissionId){

        if (permissionId == null){
            return null;
        }
        return new ArrayList<>(Arrays.asList(permissionId <= 0 ? -1L : permissionId));
    }
}
