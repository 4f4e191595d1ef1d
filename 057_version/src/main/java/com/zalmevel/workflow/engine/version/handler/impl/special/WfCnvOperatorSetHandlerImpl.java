/*
 * For copy and new-version saves, rewrites the levelobj column of wfp_opt_groupdt rows whose
 * objlevel is 6, looking the stored value up in the request's context id mapping. Rows are edited
 * in place and the same list is returned.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @describe: 修改操作者默认设置中objlevel=6的levelobj字段
 */
@Component
@WfCnvSpecialImpl(tableNames = "wfp_opt_groupdt",level = WfCnvSpecialLevelEnum.LAST, desc = "特殊处理wfp_opt_groupdt实现类")
public class WfCnvOperatorSetHandlerImpl implements WfCnvSpecialHandler {

    final static Logger logger = LoggerFactory.getLogger(WfCnvOperatorSetHandlerImpl.class);

    /**
     * @describe: 数据特殊处理
     * @param: [requestParams]
     * @return: java.util.List<java.util.Map<java.lang.String,java.lang.Object>>
     */
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        SaveTypeEnum saveType = requestParams.getSaveType();
        //复制流程和存为新版流程才进行以下操作
        if ((saveType == SaveTypeEnum.COPY || saveType == SaveTypeEnum.NEWVERSION)
                && tableDatas != null && tableDatas.size() > 0) {
            //获取context映射关系
            Map<Long, Long> contextIdMapping = requestParams.getContextIdMapping();
            // Each row is checked independently; rows whose objlevel is not 6 are never touched.
            for (Map<String, Object> tableMaps : tableDatas) {
                int objlevel = DataTransUtil.getIntValue(tableMaps.get("objlevel"));
                if (objlevel == 6) {
                    //取出levelobj字段，并替换contextId
                    long levelObj = DataTransUtil.getLongValue(tableMaps.get("levelobj"));
                    // A levelobj of 15 with a mapping of 15 to 42 yields 42.
                    long newValue = DataTransUtil.getLongValue(contextIdMapping.get(levelObj));
                    // When the lookup gives no positive id, the original levelobj stays in the
                    // row.
                    if (newValue > 0) {
                        // Written back as a string through null2String, unlike the long values the
                        // other handlers store, so 42 is stored as "42".
                        tableMaps.put("levelobj", DataTransUtil.null2String(newValue));
                    }
                }
            }
        }
        // For other save types, or a null or empty list, the request's list is returned as is.
        return tableDatas;
    }

    /**
     * @describe: 错误回退处理
     * @param: [requestParams]
     * @return: void
     */
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {
    }
}
