/*
 * Extracts file ids and document ids from a request log's custom properties map, but only when the
 * document-sharing configuration enables request-log sharing. File ids come from the fileid entry
 * of each map under fileData. Document ids come from the targetId of each entry under
 * comment.relevanceList whose targetModule is document. Any exception, including a failed cast
 * when a value has an unexpected shape, is logged, and the lists built so far are returned.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.docshare.WfDocShareResultEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetReqLogIncrementDocAndFileCmd extends AbstractCommand<WfDocShareResultEntity> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    private Map<String, Object> customPropertiesMap;
    private WfpDocShareConfigEntity wfpDocShareConfigEntity;

    public GetReqLogIncrementDocAndFileCmd(Map<String, Object> customPropertiesMap,
                                           WfpDocShareConfigEntity wfpDocShareConfigEntity,
                                           WeaUser user) {
        this.customPropertiesMap = customPropertiesMap;
        this.wfpDocShareConfigEntity = wfpDocShareConfigEntity;
        this.user = user;
    }

    @Override
    public WfDocShareResultEntity execute(CommandContext commandContext) {
        List<Long> fileIds = new ArrayList<>();
        List<Long> docIds = new ArrayList<>();
        try {
            if (BoolTransUtil.toBool(wfpDocShareConfigEntity.getEnableReqlogShare())) {
                // Both the key and a non-null value are required, so a fileData key mapped to null
                // is treated like an absent key.
                if (customPropertiesMap.containsKey("fileData") && customPropertiesMap.get("fileData") != null) {
                    List<Map<String, Object>> fileData = (List<Map<String, Object>>) customPropertiesMap.get("fileData");
                    logger.info("fileData:{}", JSONObject.toJSONString(fileData));
                    if (fileData.size() > 0) {
                        // Each entry's fileid value goes through DataTransUtil.getLongValue, so
                        // the list holds one id per fileData entry, in the same order.
                        fileIds = fileData.stream().map(file -> DataTransUtil.getLongValue(file.get("fileid"))).collect(Collectors.toList());
                    }
                }
                if (customPropertiesMap.containsKey("comment") && customPropertiesMap.get("comment") != null) {
                    Map<String, Object> comment = (Map<String, Object>) customPropertiesMap.get("comment");
                    // The relevanceList key may be present with a null value. The null and size
                    // check below covers that case.
                    if (comment.containsKey("relevanceList")) {
                        List<Map<String, Object>> relevanceList = (List<Map<String, Object>>) comment.get("relevanceList");
                        logger.info("relevanceList:{}", JSONObject.toJSONString(relevanceList));
                        if (relevanceList != null && relevanceList.size() > 0) {
                            docIds = relevanceList.stream()
                                    .filter(relevance -> DataTransUtil.null2String(relevance.get("targetModule")).equals("document"))
                                    .map(relevance -> DataTransUtil.getLongValue(relevance.get("targetId")))
                                    .collect(Collectors.toList());
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        logger.info("docIds:{},fileIds:{}", JSONObject.toJSONString(docIds), JSONObject.toJSONString(fileIds));
        return new WfDocShareResultEntity(docIds, fileIds);
    }

}
