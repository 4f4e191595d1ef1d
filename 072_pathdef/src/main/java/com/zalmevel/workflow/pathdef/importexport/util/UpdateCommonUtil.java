/*
 * Reads the custom import parameters to decide how a workflow package is applied. The target
 * workflow id comes from the true_target_export_id key, and the update type depends on whether
 * that key and add_wfp_version are present.
 */
package com.zalmevel.workflow.pathdef.importexport.util;

import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.Map;
import java.util.Objects;

/**
 * 工作流数据包更新接口方法
 */
public class UpdateCommonUtil {
    public static final int WF_INSERT = 2;
    public static final int WF_UPDATE = 3;
    public static final int WF_ADD_VERSION = 4;

    /**
     * Returns -1 for a null map; otherwise DataTransUtil converts whatever is stored under the
     * key.
     */
    public static long getTargetWorkflowId(final Map<String, Object> customParams) {
        return Objects.nonNull(customParams) ? DataTransUtil.getLongValue(customParams.get("true_target_export_id")) : -1l;
    }

    /**
     * 获取更新类型：新增、更新或新增版本
     * @param customParams
     * @return
     */
    public static int getUpdateType(Map<String, Object> customParams) {
        int updateType = -1;
        // The second clause always holds once the map is non-null, so this reduces to a
        // containsKey test: a null map, or one without the key, yields WF_INSERT (2).
        if (!Objects.isNull(customParams) && (!Objects.nonNull(customParams) || customParams.containsKey("true_target_export_id"))) {
            // Any non-null add_wfp_version value, even Boolean false, gives WF_ADD_VERSION (4); an
            // absent or null value gives WF_UPDATE (3).
            boolean addVersion = (null == customParams) ? false : Objects.nonNull(customParams.get("add_wfp_version"));
            if (!addVersion) {
                updateType = WF_UPDATE;
            } else {
                updateType = WF_ADD_VERSION;
            }
        } else {
            updateType = WF_INSERT;
        }
        return updateType;
    }
}
