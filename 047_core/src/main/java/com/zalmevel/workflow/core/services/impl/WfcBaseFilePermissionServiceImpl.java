/*
 * Hooks workflow rules into the shared mybatis permission extension point for attached files and
 * documents. File checks run under a sharding key derived from the reference id, which is set
 * before any lookup and always removed in a finally block. They are dispatched by the "source"
 * parameter to WfFileShareUtil handlers for form, relation and comment files. Any other source
 * grants every operation. The handler result is then adjusted: an empty result leads to full
 * access or null depending on businessId, and a non-empty one also gets upload. Document checks
 * are passed straight to WfDocShareUtil.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.mybatis.permission.external.PermissionExternalImpl;
import com.zalmevel.common.mybatis.permission.external.entity.DocOptType;
import com.zalmevel.eteams.file.client.constant.FileOpType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.util.docShare.WfDocShareUtil;
import com.zalmevel.workflow.core.util.docShare.WfFileShareUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfcBaseFilePermissionServiceImpl extends PermissionExternalImpl {
    private static Logger logger = LoggerFactory.getLogger(WfcBaseFilePermissionServiceImpl.class);

    @Autowired
    WfcWeaFormUtil wfcWeaFormUtil;

    @Autowired
    RequestAuthUtil requestAuthUtil;


    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    @Autowired
    private WfDocShareUtil wfDocShareUtil;

    @Autowired
    private WfFileShareUtil wfFileShareUtil;


    /**
     * 判断是否允许操作该资源
     *
     * @return boolean
     */
    public boolean hasPermission(Map<String, Object> param) {
        // Logs the parameters and returns true for every input, without inspecting param.
        logger.info("dbgdbg hasPermission param:" + JSONObject.toJSONString(param));

        return true;
    }

    public Map<FileOpType, Boolean> checkFileRight(Long fileId, Long refId, Long currentEmployeeId, Map<String, Object> otherParam) {
        try {
            // Sets the sharding key so request-table lookups made by the handlers route to the
            // tables for refId; the matching removal in finally keeps the key from leaking into
            // later work on the same thread.
            RequestShardingTableUtil.addSharingKey(refId);
            logger.info("dbgdbg  checkFileRight   fileId:" + fileId + "   refId:" + refId + " currentEmployeeId:" + currentEmployeeId + "  otherParam:" + JSONObject.toJSONString(otherParam));

            Map<FileOpType, Boolean> fileOpTypeBooleanMap = new HashMap<FileOpType, Boolean>();

            String source = DataTransUtil.null2String(otherParam.get("source"));
            Long businessId = DataTransUtil.getLongValue(otherParam.get("businessId"));

            // Each handler fills fileOpTypeBooleanMap in place; only the default branch is certain
            // to produce a non-empty map.
            switch (source) {
                case "form":
                    wfFileShareUtil.handleFormFile(fileOpTypeBooleanMap, fileId, refId, currentEmployeeId, otherParam);
                    break;
                case "relation":
                    wfFileShareUtil.handleRelationFile(fileOpTypeBooleanMap,fileId, refId, currentEmployeeId, otherParam);
                    break;
                case "comment":
                    wfFileShareUtil.handleCommentFile(fileOpTypeBooleanMap,fileId, refId, currentEmployeeId, otherParam);
                    break;
                default:
                    defaultFile(fileOpTypeBooleanMap);
                    break;
            }
            logger.info(" checkFileRight --fileOpTypeBooleanMap:" + JSONObject.toJSONString(fileOpTypeBooleanMap));

            //业务id为负数且未得出权限时，默认放开全部权限
            if(fileOpTypeBooleanMap.size() <= 0  && businessId < 0l){
                for (FileOpType fileOpType : FileOpType.values()) {
                    fileOpTypeBooleanMap.put(fileOpType, true);
                }
                return fileOpTypeBooleanMap;

            }
            // With no rights found and a non-negative businessId the result is null, not an empty
            // map, so callers must handle null.
            if(fileOpTypeBooleanMap.size() <= 0) {
                return null;
            }
            // Whenever any right was determined, upload is forced to true on top of the handler's
            // result.
            fileOpTypeBooleanMap.put(FileOpType.upload,true);
            return fileOpTypeBooleanMap;

        }finally {
            RequestShardingTableUtil.removeSharingKey();
        }

    }

    public Map<DocOptType, Boolean> checkDocRight(Long docId, Long currentEmployeeId, Map<String, Object> otherParam) {
        return wfDocShareUtil.checkDocRight(docId, currentEmployeeId, otherParam);
    }


    /**
     * Sets every FileOpType value to true in the given map, changes that same map and returns it.
     */
    public Map<FileOpType, Boolean> defaultFile(Map<FileOpType, Boolean> fileOpTypeBooleanMap) {
        for (FileOpType fileOpType : FileOpType.values()) {
            fileOpTypeBooleanMap.put(fileOpType, true);
        }

        return fileOpTypeBooleanMap;
    }



}
