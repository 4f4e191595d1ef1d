/*
 * Returns the recall settings of one workflow to remote callers, reading the module cache first
 * and the FunctionSetEntity table only on a miss. On a miss, the row is copied into a
 * WfpFunctionSetRpcDto, or a default entity is copied when no row exists. The
 * allow-after-annotation switches are cleared when recall-after-view is off, and the adjusted DTO
 * is cached under the workflow id. SaveForwardCirculateBackFormCmd deletes the same cache key, so
 * the next call after a save reloads from the table.
 */
package com.zalmevel.workflow.pathdef.path.cmd.funcmanage;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.dto.pathdef.path.funcmanage.WfpFunctionSetRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.path.dao.funcmanage.FunctionSetDao;
import com.zalmevel.workflow.pathdef.path.entity.funcmanage.FunctionSetEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetForwardCirculateBackRpcCmd extends AbstractCommonCommand<WfpFunctionSetRpcDto> {

    private static Logger log = LoggerFactory.getLogger(GetForwardCirculateBackRpcCmd.class);

    private long workflowId;

    @Autowired
    private FunctionSetDao functionSetDao;
    
    @Autowired
    private BaseCache baseCache;


    public GetForwardCirculateBackRpcCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpFunctionSetRpcDto execute(CommandContext commandContext) {
    	WfpFunctionSetRpcDto result = null;
    	
        //1、先从缓存中取，如果有，直接返回
        try {
            // Any cache failure is only logged, including a cast of an unexpected cached type. In
            // that case result stays null and the table is read instead.
            if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WFP_ADVANCED_FUNCTION_SET", workflowId + "")) {
                Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WFP_ADVANCED_FUNCTION_SET", workflowId + "");
                if(obj != null) {
                	result = (WfpFunctionSetRpcDto)obj;
                }
            }
        } catch (Exception e) {
            log.error("Exception", e);
        }

        //2、缓存中没有读取到数据，直接读表
        if (result == null) {
            FunctionSetEntity entity = functionSetDao.selectByWorkflowId(workflowId, user.getTenantKey());
            if (entity == null) {
                //新建的流程，设置默认值
                entity = new FunctionSetEntity();
            }
            // The cached object is this adjusted DTO, so later cache hits already carry the
            // clearing done in step 3.
            result = new WfpFunctionSetRpcDto();
            // Spring copies every readable property of the entity to a writable DTO property with
            // the same name.
            BeanUtils.copyProperties(entity, result);
            //3、如果查看后收回不可用，则批注后允许收回也无效
            if(!BoolTransUtil.toBool(result.getForwardAfterBack())) {
            	result.setForwardAllowBack(0);
            }
            if(!BoolTransUtil.toBool(result.getCirculateAfterBack())) {
            	result.setCirculateAllowBack(0);
            }

            //4、更新缓存
            baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "WFP_ADVANCED_FUNCTION_SET", workflowId + "", result, WfpCacheKey.getTableName("WFP_ADVANCED_FUNCTION_SET"));
        }

        return result;
    }
}
