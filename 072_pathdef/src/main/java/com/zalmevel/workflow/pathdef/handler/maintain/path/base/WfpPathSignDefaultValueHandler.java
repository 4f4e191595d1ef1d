/*
 * Fills in defaults for rows that a batch maintain adds on the path signature-opinion settings
 * card. insertHandler walks the added rows and gives seven signature permission flags the value
 * "1", but only on keys the row does not already hold, so values that came with the row are kept.
 * It returns the list it was given. updateHandler contributes nothing and returns null.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.path.base;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainHook;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainHookParamsEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainHookHandler;

import java.util.LinkedHashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 工作流签字意见设置-批量维护新增默认值
 */
@WfpBatchMaintainHook(moduleType = ModuleType.WORKFLOW,card= WfpBatchMaintainCardEnum.PATH_BASE_SIGN_SET,enable = true,desc="工作流签字意见设置-批量维护新增默认值")
public class WfpPathSignDefaultValueHandler implements WfpBatchMaintainHookHandler {
	private static Logger logger = LoggerFactory.getLogger(WfpPathSignDefaultValueHandler.class);
    @Override
    public List<LinkedHashMap<String, Object>> insertHandler(WfpMaintainHookParamsEntity paramsEntity){
    	// The same list object is returned at the end, so a null or empty input comes back
    	// unchanged.
    	List<LinkedHashMap<String, Object>> addDataList=paramsEntity.getAddDatas();
    	try {
    		if(null!=addDataList&&addDataList.size()>0) {
    			// putIfAbsent also fills a key that is present but mapped to null, as Map defines
    			// it; a row holding "0" for a flag keeps "0".
    			for(LinkedHashMap<String, Object> addData:addDataList) {
    				//查看相关签字意见reviewtype
    				addData.putIfAbsent("view_relate_sign", "1");
    				//转发签字意见reviewtype
    				addData.putIfAbsent("view_forward_sign", "1");
    				//允许相关附件reviewtype
    				addData.putIfAbsent("allow_sign_relate", "1");
    				//签字意见上传附件reviewtype
    				addData.putIfAbsent("allow_sign_upload", "1");
    				//签字意见中插入地理定位reviewtype
    				addData.putIfAbsent("allow_sign_location", "1");
    				//签字意见中插入表情reviewtype
    				addData.putIfAbsent("allow_sign_emoticon", "1");
    				//允许在签字意见中@协作人员reviewtype
    				addData.putIfAbsent("allow_sign_at", "1");
    			}
    		}
    	}catch (Exception e) {
    		// The exception is logged and swallowed, so rows filled before the failure keep their
    		// defaults and the list is still returned.
    		logger.error("assemble pathSign set addData error",e);
    	}
        return addDataList;
    }

    @Override
    public LinkedHashMap<String, Object> updateHandler(WfpMaintainHookParamsEntity paramsEntity){
        // Nothing is done for updates; the caller receives null.
        return null;
    }
}
