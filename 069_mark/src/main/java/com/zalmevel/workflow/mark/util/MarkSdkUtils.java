/*
 * Spring component that forwards mark generation, replacement, regeneration and the combined
 * generate-or-replace request to the GenerateMarkService implementation, passing the mark info,
 * the field-value map and the extra parameters through unchanged. Each method fetches the service
 * anew through getGenerateMarkService, so the class keeps no state of its own.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.services.GenerateMarkService;
import com.zalmevel.workflow.mark.services.impl.GenerateMarkServiceImpl;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 *文号生成，替换的sdkUtils
 *
 */
@Component
public class MarkSdkUtils {
    /**
     * 文号生成接口
     */
    public String generateMark(MarkInfoEntity markInfoEntity, Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap, Map<String, Object> otherParams){
        return getGenerateMarkService().generateMark(markInfoEntity,markSdkFieldValueEntityDtoMap,otherParams);
    }
    /**
     * 文号替换接口
     */
    public String replaceMark(MarkInfoEntity markInfoEntity, Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap, Map<String, Object> otherParams){
        return getGenerateMarkService().replaceMark(markInfoEntity,markSdkFieldValueEntityDtoMap,otherParams);
    }
    /**
     * 文号重新生成接口
     */
    public String regenerateMark(MarkInfoEntity markInfoEntity, Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap, Map<String, String> requestContext, Map<String, Object> otherParams){
        // The service returns a map, and only the value stored under the key "regenerateMark" is
        // handed back, so any other entries in that map are dropped here.
        return getGenerateMarkService().reGenerateMark(markInfoEntity, markSdkFieldValueEntityDtoMap, requestContext, otherParams).get("regenerateMark");
    }
    public Map<String, Object> generateOrRelaceMark(MarkInfoEntity markInfoEntity, Map<String, MarkSdkFieldValueEntityDto> markSdkFieldValueEntityDtoMap, Map<String, String> requestContext, Map<String, Object> otherParams) {
        return getGenerateMarkService().generateOrRelaceMark(markInfoEntity, markSdkFieldValueEntityDtoMap, requestContext, otherParams);
    }

    public GenerateMarkService getGenerateMarkService(){
        // The service is looked up through ServiceUtil on every call instead of being injected, so
        // every public method depends on this lookup succeeding.
        return ServiceUtil.getService(GenerateMarkServiceImpl.class);
    }
}
