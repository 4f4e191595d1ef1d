/*
 * Lets a preload request run an expensive function ahead of time and park its result in a shared
 * cache, so the real request with the same key can take that result instead of running the
 * function again. preLoadManager keys both a status flag and a value entry by task name, user id
 * and the client key. The preload call sets the flag, runs the function and stores the result. A
 * later normal call polls for the value, consumes and deletes both entries on a hit, and otherwise
 * runs the function itself. Every result with a data map gets a PLExecuteInfo entry added.
 */
package com.zalmevel.workflow.core.util.preload;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ExceptionUtil;
import com.zalmevel.workflow.core.entity.preload.PLConfig;
import com.zalmevel.workflow.core.entity.preload.PLExecuteInfo;

import java.util.Map;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PLHandle<T> {

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Request map keys: isPreLoad equal to the string "1" marks the preload call, and preLoadKey
     * pairs it with the later real call.
     */
    private static final String IS_PL_REQ_KEY = "isPreLoad";
    private static final String PL_REQ_KEY = "preLoadKey";

    /**
     * Module and entry names under which BaseCache stores the status flag and the cached result.
     */
    private static final String MODULE_KEY = "workflow";
    private static final String CACHE_STATUS_KEY = "preload_status";
    private static final String CACHE_VALUE_KEY = "preload_value";

    @Autowired
    BaseCache baseCache;

    /**
     * 预加载请求执行原函数并缓存结果，后续同 key 的请求等待并复用该结果
     *
     * @param f 原函数
     * @param userId : 上下线文获取用户id
     */

    public WeaResult<Map<String, Object>> preLoadManager(PLConfig<T> plConfig,Function<T , WeaResult<Map<String, Object>>> f, long userId){

        Map<String, Object> requestMap = plConfig.getRequestMap();
        boolean isPreLoad = "1".equals(requestMap.get(IS_PL_REQ_KEY));
        String preLoadKey = DataTransUtil.null2String(requestMap.get(PL_REQ_KEY));

        // 具体日志中使用的类
        PLExecuteInfo plInfo = new PLExecuteInfo(preLoadKey);

        // Without a key there is nothing to pair, so the function runs directly.
        if("".equals(preLoadKey)){
            WeaResult<Map<String, Object>> result = f.apply(plConfig.getFnParam());
            if(result != null && result.getData() != null){
                result.getData().put("PLExecuteInfo",plInfo.finish());
            }
            return result;
        }
        // Expiry passed to both cache sets, so a flag or value that is never consumed clears
        // itself.
        int cacheAutoClearTime = 10;

        try{
            // Prefixing the task name and user id keeps the same client key from matching across
            // tasks or users; for example, task list, user 8 and key abc give list|8|abc.
            preLoadKey = plConfig.getTaskName()+ "|" + userId +"|" +preLoadKey;
            // do PL
            if(isPreLoad){
                // 异步转同步。
                baseCache.set(MODULE_KEY, CACHE_STATUS_KEY, preLoadKey, 1, cacheAutoClearTime);

                WeaResult<Map<String, Object>> result = f.apply(plConfig.getFnParam());

                // cmdExeLogs is removed before caching; because the same result object is
                // returned, the preload caller's result lacks it too.
                if(result != null && result.getData() != null && result.getData().containsKey("cmdExeLogs")){
                    result.getData().remove("cmdExeLogs");
                }

                baseCache.set(MODULE_KEY, CACHE_VALUE_KEY, preLoadKey, result, cacheAutoClearTime);

                if(result != null && result.getData() != null){
                    result.getData().put("PLExecuteInfo",plInfo.finish());
                }
                return result;
            } else if(baseCache.containsKey(MODULE_KEY, CACHE_STATUS_KEY , preLoadKey)){
                // 轮询等待预加载结果
                int i;
                // Polls up to scanNum times, sleeping scanHz between tries. The recorded wait time
                // is i * scanHz, so a hit on the fourth try (i = 3) with scanHz 50 records 150.
                for(i = 0;i< plConfig.getScanNum();i++){
                    if(baseCache.containsKey(MODULE_KEY, CACHE_VALUE_KEY,preLoadKey)){
                        WeaResult<Map<String, Object>> result = (WeaResult<Map<String, Object>>)baseCache.get(MODULE_KEY, CACHE_VALUE_KEY,preLoadKey);
                        // Both entries are deleted on a hit, so a cached result serves only one
                        // waiting call.
                        baseCache.del(MODULE_KEY, CACHE_STATUS_KEY,preLoadKey);
                        baseCache.del(MODULE_KEY, CACHE_VALUE_KEY,preLoadKey);

                        // 成功获取结果
                        plInfo.setHit(true);
                        plInfo.setWaitTime(i * plConfig.getScanHz());

                        if(result != null && result.getData() != null){
                            result.getData().put("PLExecuteInfo",plInfo.finish());
                        }
                        return result;
                    }
                    // 每20次检查一次状态，状态已过期则不再等待
                    if(i % 20 == 0 && !baseCache.containsKey(MODULE_KEY,CACHE_STATUS_KEY,preLoadKey))
                        break;
                    // Before this sleep, on i = 0, 20, 40 and so on, the loop ends early if the
                    // status flag has expired, rather than waiting for a value that will not
                    // arrive.
                    Thread.sleep(plConfig.getScanHz());
                }
                // After a miss, i equals scanNum or the index at which the loop broke early.
                plInfo.setWaitTime(i * plConfig.getScanHz());

                log.info("preLoadManager unHit plInfo:{}", JSON.toJSONString(plInfo));
                // 超时未取到
                baseCache.del(MODULE_KEY, CACHE_STATUS_KEY,preLoadKey);
                baseCache.del(MODULE_KEY, CACHE_VALUE_KEY,preLoadKey);
            }

        } catch(Exception e){
            // Any exception in the try, including one thrown by f in the preload branch or an
            // interrupt during the sleep, is logged, and control falls through to run f again
            // below.
            log.error(ExceptionUtil.stackToString(e));
        }
        // Reached when pairing produced no result: there was no status flag, the wait timed out,
        // or an exception was caught.
        WeaResult<Map<String, Object>> result = f.apply(plConfig.getFnParam());

        if(result != null && result.getData() != null){
            result.getData().put("PLExecuteInfo",plInfo.finish());
        }

        return result;
    }
}
