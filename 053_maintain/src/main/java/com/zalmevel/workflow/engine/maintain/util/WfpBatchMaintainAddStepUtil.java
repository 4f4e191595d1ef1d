/*
 * Supplies the table name and the form-key to column-name mapping for the add-step batch maintain
 * card, and shifts the submitted field-auth type by one before it is saved.
 */
package com.zalmevel.workflow.engine.maintain.util;

import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class WfpBatchMaintainAddStepUtil {

    public static String tableName = "wfp_node_addstep";

    /**
     * Builds a new map on each call, so a caller may change it without affecting later callers.
     */
    public Map<String,String> getDbFieldMap(){
        Map<String,String> dbFieldMap = new HashMap<>();
        dbFieldMap.put("selectMode","select_mode");
        dbFieldMap.put("addStepLoc","addstep_loc");
        dbFieldMap.put("defSignAttr","def_sign_attr");
        dbFieldMap.put("fieldauthType","fieldauth_type");
        dbFieldMap.put("defFlowType","def_flow_type");
        return dbFieldMap;
    }

    // 传递过来的fieldauthType 需要+1
    public void handlerFieldAuthType(WfpMaintainLayoutDataEntity layoutDataEntity) {
        // A missing or null value is left as it is; 2 or "2" becomes Integer 3, and text that is
        // not an integer throws NumberFormatException.
        if (null != layoutDataEntity.getFormDatas().get("fieldauthType")){
            String value = String.valueOf(layoutDataEntity.getFormDatas().get("fieldauthType"));
            layoutDataEntity.getFormDatas().put("fieldauthType",Integer.valueOf(value) + 1);
        }
    }
}
