/*
 * Keeps a registry, built at startup from beans annotated with WflDelayComp, that maps
 * delay-component types to ordered strategy classes, and uses it to batch and run delay tasks.
 * addDelayCompTask validates a task and takes a distributed lock on type plus sign key. Under that
 * lock it either appends the task to a cached batch (quantity mode) or caches it for a timer
 * (timing mode). A full batch, or a full per-type cache when a new batch would be needed, runs at
 * once. execDelayLogic runs every strategy registered for a type against a batch, instantiating
 * them through getTargetObject. The registry is filled only in init and read afterwards, with
 * lower-cased keys.
 */
package com.zalmevel.workflow.list.manager.delaycomp;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.TimeInterval;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.ReflectUtil;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.constant.list.delaycomp.WflDelayCompExecModeEnum;
import com.zalmevel.workflow.common.dto.list.delaycomp.WflDelayCompParentDto;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.list.base.cfg.WflDelayCompConfig;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.base.util.delaycomp.WflDelayCompCommonUtil;
import com.zalmevel.workflow.list.schedule.thread.WflScheduleTaskManager;
import com.zalmevel.workflow.list.util.timertask.WflTimerTaskCommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * 延迟组件处理策略管理类
 */
@Component
@DependsOn("workflowSpringUtil")
public class WflDelayCompStrategyManager {
    @Autowired
    private WflDelayCompCommonUtil wflDelayCompCommonUtil;
    @Autowired
    private WflTimerTaskCommonUtil wflTimerTaskCommonUtil;
    @Autowired
    private WorkflowSpringUtil workflowSpringUtil;
    @Autowired
    private WflDelayCompConfig wflDelayCompConfig;
    /**
     * Serializes concurrent adds for the same batch: addDelayCompTask locks on the type
     * concatenated with the sign key around all cache reads and writes.
     */
    @Autowired
    protected DistributionLockInterface distributionLockInterface;

    /**
     * Maps a lower-cased delay type to its strategy classes in execution order; only initDelayComp
     * writes it, and every lookup lower-cases the type first, so matching ignores case.
     */
    private final Map<String, List<Class<? extends WflDelayCompStrategy>>> wflDelayCompStrategys = new ConcurrentHashMap<>(32);
    private static final Logger logger = LoggerFactory.getLogger(WflDelayCompStrategyManager.class);

    /**
     * The DependsOn on workflowSpringUtil makes that bean initialize before this one, ahead of
     * initDelayComp calling WorkflowSpringUtil.getContext().
     */
    @PostConstruct
    private void init() {
        // 初始化
        initDelayComp();
    }

    private void initDelayComp() {
        // 获取所有自定义的延迟组件实现类
        Map<String, Object> wflDelayComp = WorkflowSpringUtil.getContext().getBeansWithAnnotation(WflDelayComp.class);
        for (Map.Entry<String, Object> wflDelayCompEntity : wflDelayComp.entrySet()) {
            // 判断是否是延迟组件的实现类
            Class<?> aClass = wflDelayCompEntity.getValue().getClass();
            if(!WflDelayCompStrategy.class.isAssignableFrom(aClass)) {
                logger.warn(">>> Delay Component Init Error, {} Is Not Extends WflDelayCompStrategy", aClass.getName());
                continue;
            }

            WflDelayComp annotation = AnnotationUtils.findAnnotation(aClass, WflDelayComp.class);
            // key-延时组件类型，value-对应的类集合
            List<Class<? extends WflDelayCompStrategy>> classList = new ArrayList<>();
            // Types are lower-cased on registration, so beans declaring "A_TYPE" and "a_type" end
            // up in one shared list.
            String delayCompType = StringUtils.lowerCase(annotation.delayCompType());
            // 判断顺序，<0认为是0，这里不支持传负数
            int order = annotation.order() < 0 ? 0 : annotation.order();
            // Reusing the existing list lets several strategy classes serve the same type.
            if(wflDelayCompStrategys.containsKey(delayCompType)) {
                classList = wflDelayCompStrategys.get(delayCompType);
            }

            // 将同一类型的延迟组件约定顺序储存，执行时按顺序执行
            if(classList.size() > order) {
                // The order value is an insert index into the list as built so far, so the result
                // depends on bean iteration order: with [A, B] registered, class C with order 1
                // gives [A, C, B], while order 5 (beyond the size) is appended to give [A, B, C].
                classList.add(order, (Class<? extends WflDelayCompStrategy>) aClass);
            } else {
                classList.add((Class<? extends WflDelayCompStrategy>) aClass);
            }
            // Needed for a newly created list; for an existing one it re-stores the same list.
            wflDelayCompStrategys.put(delayCompType, classList);
        }
    }

    /**
     * 添加延迟组件任务
     * @param wflDelayCompParentDto 延迟组件父类
     */
    public <T extends WflDelayCompParentDto> boolean addDelayCompTask(T wflDelayCompParentDto) {
        // A null DTO, any missing required field, or an unregistered type rejects the task before
        // any lock or cache work.
        if(!verifyParams(wflDelayCompParentDto)) {
            return Boolean.FALSE;
        }

        List<T> wflDelayCompParentDtoList = new ArrayList<>();
        // Only presence is used: empty means the type is disabled or no strategy could be
        // instantiated, and the method then returns false without caching.
        Optional<List<WflDelayCompStrategy>> targetObject = this.getTargetObject(wflDelayCompParentDto.getDelayCompType(), Arrays.asList(wflDelayCompParentDto));

        // saveCache turns true once the quantity block has handled the task, which keeps the
        // timing block from caching it again; canExecTimingLogic turns false only when the
        // per-type total forces direct execution.
        Boolean saveCache = Boolean.FALSE;
        Boolean canExecTimingLogic = Boolean.TRUE;
        boolean addRtnSucc = Boolean.FALSE;
        StringBuilder strBuilder = new StringBuilder();
        // Each numbered stage appended to strBuilder records the time since the previous stage,
        // for the end-of-task log line.
        TimeInterval timer = DateUtil.timer();

        if(targetObject.isPresent()) {
            // 获取参数
            String oneKey = wflDelayCompParentDto.getDelayCompType();
            String twoKey = WflDelayCompCommonUtil.getSignKey(wflDelayCompParentDto);
            logger.info("=====  Delay Component {}: Add Task Start =====", wflDelayCompParentDto.getDelayCompType());

            Map<String, Object> delayModeMapObj = wflDelayCompCommonUtil.getDelayCompTypeConfigMap(oneKey);
            // With no delayMode configured, Objects.toString gives "null", so quantity mode is off
            // while timing mode defaults to on; an unconfigured type is therefore timing-only, and
            // for all mode the quantity block caches the task and the timer is still registered
            // afterwards.
            boolean supportQuantityMode = Arrays.asList(WflDelayCompExecModeEnum.ALL_MODE.getModeName(), WflDelayCompExecModeEnum.QUANTITY_MODE.getModeName()).contains(Objects.toString(delayModeMapObj.get("delayMode")));
            boolean supportTimingMode = delayModeMapObj.containsKey("delayMode") ? Arrays.asList(WflDelayCompExecModeEnum.ALL_MODE.getModeName(), WflDelayCompExecModeEnum.TIMING_MODE.getModeName()).contains(Objects.toString(delayModeMapObj.get("delayMode"))) : Boolean.TRUE;

            strBuilder.append(">>(1)：" + timer.intervalRestart());
            // 数量触发模式
            if (distributionLockInterface.isSuccessTryLock(oneKey + twoKey)) {
                try {
                    if(supportQuantityMode) {
                        boolean containsKey = wflDelayCompCommonUtil.existCacheKey(oneKey, twoKey);
                        if (containsKey) {
                            List<T> wflDelayDtoList = wflDelayCompCommonUtil.getCacheData(oneKey, twoKey);
                            // 加入一个任务，并获取一次队列中的任务
                            wflDelayDtoList.add(wflDelayCompParentDto);
                            // 从配置中获取某队列缓存上限
                            Integer oneDelayQueueQuantity = WflCommonUtil.parseInt(delayModeMapObj.get("delayQuantity"), WflDelayCompCommonUtil.DEF_ONE_DELAY_QUEUE_QUANTITY.intValue());
                            // Example: with delayQuantity 3 and two cached tasks, the new one
                            // makes the size 3, so the batch key is deleted and all three tasks
                            // are queued for direct execution; DEF_ONE_DELAY_QUEUE_QUANTITY is
                            // passed to parseInt as the default.
                            if (wflDelayDtoList.size() >= oneDelayQueueQuantity) {
                                // 删除缓存，直接执行
                                wflDelayCompCommonUtil.delCache(oneKey, twoKey);
                                logger.info(">>> Delay Component: {}, More Than OneDelayQueueQuantity : {}, Direct Execution!!", oneKey, oneDelayQueueQuantity);
                                wflDelayCompParentDtoList.addAll(wflDelayDtoList);
                            } else {
                                wflDelayCompCommonUtil.setCacheData(oneKey, twoKey, wflDelayDtoList);
                            }
                            strBuilder.append(">>(2)：" + timer.intervalRestart());
                        } else {
                            // Starting a new batch counts against the per-type total from
                            // getCacheNum; at or above DELAY_QUEUE_TOTAL_NUM the task is not
                            // cached but runs alone, and no timer is added for it.
                            Long cacheNum = wflDelayCompCommonUtil.getCacheNum(oneKey);
                            if (cacheNum >= WflDelayCompCommonUtil.DELAY_QUEUE_TOTAL_NUM) {
                                //设置不可进入定时逻辑,并且直接执行任务
                                canExecTimingLogic = Boolean.FALSE;
                                logger.info(">>> Delay Component: {},  More Than DelayQueueTotalNum : {}, Direct Execution!!", oneKey, WflDelayCompCommonUtil.DELAY_QUEUE_TOTAL_NUM);
                                wflDelayCompParentDtoList.add(wflDelayCompParentDto);
                            } else {
                                // Counts the new batch toward the per-type total before caching it
                                // as a one-element list.
                                wflDelayCompCommonUtil.incr(oneKey);
                                wflDelayCompCommonUtil.setCacheData(oneKey, twoKey, Arrays.asList(wflDelayCompParentDto));
                            }
                            strBuilder.append(">>(2)：" + timer.intervalRestart());
                        }
                        // Set both when the task was cached and when it was taken for direct
                        // execution.
                        saveCache = Boolean.TRUE;
                    }

                    //如果支持时间触发且未加入缓存
                    if(canExecTimingLogic && supportTimingMode && !saveCache) {
                        // Reached only for types without quantity mode: the task is appended to
                        // any cached batch or starts a new one, and the per-type counter is raised
                        // on every such add.
                        List<T> wflDelayDtoList = wflDelayCompCommonUtil.getCacheData(oneKey, twoKey);
                        if (wflDelayDtoList == null) {
                            wflDelayDtoList = new ArrayList<>();
                        }
                        wflDelayDtoList.add(wflDelayCompParentDto);

                        wflDelayCompCommonUtil.incr(oneKey);
                        wflDelayCompCommonUtil.setCacheData(oneKey, twoKey, wflDelayDtoList);
                    }
                } finally {
                    try {
                        // Runs in finally so an exception while caching does not leave the batch
                        // key locked; an exception from unlock is ignored.
                        distributionLockInterface.unLock(oneKey + twoKey);
                    } catch (Exception e) {

                    }
                }
            } else {
                logger.warn(">>> Delay Component: {}, Try Lock Failed, Task Not Added!!", oneKey);
                return Boolean.FALSE;
            }
            // 时间触发模式
            if(canExecTimingLogic &&  supportTimingMode) {
                // Runs after the lock is released, and also when this call has just flushed a full
                // batch, because only the per-type-limit case turns timing off.
                wflTimerTaskCommonUtil.addDelayComponentTimerTask(wflDelayCompParentDto);
                strBuilder.append(">>(3)：" + timer.intervalRestart());
            }
            if(!wflDelayCompParentDtoList.isEmpty()) {
                // Cancels the scheduled task keyed by tenant and sign key, then runs the collected
                // batch outside the lock; the result of execDelayLogic does not change the return
                // value, which is true once the task was handled.
                WflScheduleTaskManager.cancelTask(wflDelayCompParentDto.getTenantKey(), twoKey);
                this.execDelayLogic(wflDelayCompParentDto.getDelayCompType(), wflDelayCompParentDtoList);
                strBuilder.append(">>(4)：" + timer.intervalRestart());
            }

            addRtnSucc = Boolean.TRUE;
            logger.info("=====  Delay Component {}: Add Task End, Time: {} =====", wflDelayCompParentDto.getDelayCompType(), strBuilder.toString());
        }

        return addRtnSucc;
    }

    /**
     * 校验参数
     * @param wflDelayCompParentDto 延迟组件父类
     */
    public <T extends WflDelayCompParentDto> boolean verifyParams(T wflDelayCompParentDto) {
        // 判断参数
        if(Objects.isNull(wflDelayCompParentDto) ||
                ObjectUtil.isEmpty(wflDelayCompParentDto.getDelayCompType()) ||
                ObjectUtil.isEmpty(wflDelayCompParentDto.getTenantKey()) ||
                ObjectUtil.isEmpty(wflDelayCompParentDto.getModule()) ||
                ObjectUtil.isEmpty(wflDelayCompParentDto.getIdentifyKey())) {
            logger.warn(">>> Delay Component Consumer Exception: Params Is InValid!!!");
            return Boolean.FALSE;
        }

        // Lower-cased so it matches the registry keys.
        if(!wflDelayCompStrategys.containsKey(StringUtils.lowerCase(wflDelayCompParentDto.getDelayCompType()))) {
            logger.warn(">>> Delay Component Consumer Exception: Not Contain Delay Comp Type {}!!!", wflDelayCompParentDto.getDelayCompType());
            return Boolean.FALSE;
        }

        return true;
    }

    /**
     * 延迟组件执行逻辑
     * @param delayCompType 延迟组件类型标识
     * @param wflDelayUpdateDto 延迟组件DTO集合
     */
    public <T extends WflDelayCompParentDto> boolean execDelayLogic(String delayCompType, List<T> wflDelayUpdateDto) {
        // 校验参数
        if(ObjectUtil.isEmpty(delayCompType) || ObjectUtil.isEmpty(wflDelayUpdateDto)) {
            logger.warn(">>> Delay Component ExecDelayLogic Exception: Params Is InValid!!!");
            return Boolean.FALSE;
        }

        // 根据类型判断调用延迟组件对应方法
        Optional<List<WflDelayCompStrategy>> targetObject = this.getTargetObject(delayCompType, wflDelayUpdateDto);
        // 判断是否获取到延迟组件实现
        if(!targetObject.isPresent()) {
            logger.warn(">>> Delay Component Consumer Exception: non-supported delay type!!!");
            return Boolean.FALSE;
        }
        //循环执行每一个对应的延迟组件，只要有一个成功，就认为该延迟组件执行成功
        boolean allExecFail = Boolean.TRUE;
        // Every strategy runs even after an earlier one throws; a call counts as a success when it
        // returns without throwing, whatever boolean it returns.
        for (WflDelayCompStrategy wflDelayCompStrategy : targetObject.get()) {
            try {
                wflDelayCompStrategy.execDelayLogic(wflDelayUpdateDto);
                //只要有一个执行成功
                allExecFail = Boolean.FALSE;
            } catch (Exception e) {
                logger.warn(">>> Delay Component"  + delayCompType + " execDelayLogic Exception", e);
            }
        }
        return !allExecFail;
    }

    /**
     * 获取目标实现类的对象
     * @param delayType 缓存类型
     * @param wflDelayUpdateDto 延迟组件DTO实体类
     */
    private <T extends WflDelayCompParentDto> Optional<List<WflDelayCompStrategy>> getTargetObject(String delayType, List<T> wflDelayUpdateDto) {
        // 判断延时组件是否被禁用
        if(wflDelayCompCommonUtil.isDisabledDelayType(delayType)) {
            logger.warn(">>> The Delay Component: {} Is Disabled.", delayType);
            return Optional.empty();
        }

        List<Class<? extends WflDelayCompStrategy>> targetClazz = this.getTargetClazz(delayType);
        // Null means no strategy class was registered for this type.
        if (Objects.isNull(targetClazz)) {
            logger.error(">>> Get Delay Component Target Class Not Exist.");
            return Optional.empty();
        }

        List<WflDelayCompStrategy> delayCompStrategyList = new ArrayList<>();
        for (Class<?> clazz : targetClazz) {
            try {
                if (wflDelayUpdateDto == null) {
                    wflDelayUpdateDto = new ArrayList<>();
                }
                // Instances are built reflectively rather than taken from the Spring context, so
                // strategies need a no-argument constructor and get no injected dependencies; a
                // class that fails to instantiate is logged and skipped.
                WflDelayCompStrategy delayCompStrategy = (WflDelayCompStrategy) ReflectUtil.newInstance(clazz);
                if (delayCompStrategy != null) {
                    delayCompStrategyList.add(delayCompStrategy);
                }
            } catch (Exception e) {
                logger.error(" Get Delay Component Target Class Instance Obj Error.");
            }
        }

        // Empty only when every registered class failed to instantiate.
        if(delayCompStrategyList.isEmpty()) {
            logger.error(" Get Delay Component Target Class Is Empty.");
            return Optional.empty();
        }

        return Optional.ofNullable(delayCompStrategyList);
    }

    /**
     * 获取缓存类型对应的实现类
     * @param delayCompType 缓存类型标识
     */
    private List<Class<? extends WflDelayCompStrategy>> getTargetClazz(String delayCompType) {
        // Returns null for a type that was never registered.
        return wflDelayCompStrategys.get(StringUtils.lowerCase(delayCompType));
    }

    /**
     * Lists registered types that are not disabled and whose config entry is absent or names the
     * all or timing mode; if an exception occurs, it is logged and the types collected so far are
     * returned.
     */
    public List<String> getAllSupportTimingDelayCompType() {
        List<String> supportTimingDelayCompTypeList = new ArrayList<>();
        try {
            // Config entries are keyed by the lower-cased delayType, and for duplicates the later
            // entry wins. No configured list means no entries: every type then supports timing.
            Map<String, Map<String, Object>> delayTypeMapObj =  Optional.ofNullable(wflDelayCompConfig.getDelayCompList()).orElse(new ArrayList<>()).stream().collect(Collectors.toMap(item->ObjectUtil.toString(item.get("delayType")).toLowerCase(), item->item, (e1, e2)-> e2));
            for (Map.Entry<String, List<Class<? extends WflDelayCompStrategy>>> delayCompItem : wflDelayCompStrategys.entrySet()) {
                Map<String, Object> stringObjectMap = delayTypeMapObj.get(delayCompItem.getKey());
                boolean disabledDelayType = wflDelayCompCommonUtil.isDisabledDelayType(delayCompItem.getKey());
                List<String> supportTimeMode = Arrays.asList(WflDelayCompExecModeEnum.ALL_MODE.getModeName(), WflDelayCompExecModeEnum.TIMING_MODE.getModeName());
                // Example: a type whose delayMode is the quantity-mode name is left out, while a
                // registered type with no config entry is included.
                if(!disabledDelayType && (stringObjectMap == null || supportTimeMode.contains(ObjectUtil.toString(stringObjectMap.get("delayMode"))))) {
                    supportTimingDelayCompTypeList.add(delayCompItem.getKey());
                }
            }
        } catch (Exception e) {
            logger.error(">>> Delay Component getAllSupportTimingDelayCompType Error: ", e);
        }
        return supportTimingDelayCompTypeList;
    }
}
