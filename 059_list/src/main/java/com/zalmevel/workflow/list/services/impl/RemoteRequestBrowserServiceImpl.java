/*
 * Resolves browser-button data ids into display entities for remote callers by combining two
 * sources: workflow requests, fetched through GetRequestRemoteBrowserDataCmd, and the ODOC and FNA
 * modules, fetched through GetSdkRemoteBrowserDataCmd. queryBrowserByParam runs the workflow
 * lookup first, strips the ids it found from each param in place, then hands the leftover ids to
 * querySdkBrowserByIds and merges both result maps per browser type. querySdkBrowserByIds swaps
 * third-party request ids for their request codes before the module call and maps returned codes
 * back to the original ids afterwards. querySdkWflRequestBrowserByIds wraps one id list into a
 * single param and reuses that module path.
 */
package com.zalmevel.workflow.list.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.ofs.RequestIutRequestBaseEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.cmd.browser.GetRequestRemoteBrowserDataCmd;
import com.zalmevel.workflow.list.cmd.browser.module.GetSdkRemoteBrowserDataCmd;
import com.zalmevel.workflow.list.services.RemoteRequestBrowserService;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutDataDao;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class RemoteRequestBrowserServiceImpl extends WeaService implements RemoteRequestBrowserService {
    @Autowired
    RequestBaseInfoDao baseInfoDao;
    /**
     * Supplies the third-party rows that link a request id to its request code, used for the swap
     * in querySdkBrowserByIds.
     */
    @Autowired
    private RequestIutDataDao iutDataDao;
    /**
     * Read for the enableRemoteSdkBrowser switch; only the exact string "1" turns the module
     * lookup on.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;

    private static final Logger logger = LoggerFactory.getLogger(RemoteRequestBrowserServiceImpl.class);

    @Override
    public Map<String, List<BrowserEntity>> queryBrowserByParam(List<BrowserParam> browserParams) {
        Map<String, List<BrowserEntity>> browserInfo = new HashMap<>();
        // Null or empty input returns an empty map before any user conversion, so
        // browserParams.get(0) below always has an element.
        if(browserParams == null || browserParams.isEmpty()){
            logger.info("本次请求入参为空：{}", browserParams);
            return browserInfo;
        }

        // Every param is resolved as the first param's user; users set on the other params are not
        // read here.
        SimpleEmployee simpleEmployee = browserParams.get(0).getUser();
        //简单用户类型转为全局用户类型
        WeaUser currentUser = OrgUtil.transSimpleEmployee2WeaUser(simpleEmployee);
        logger.info("流程浏览按钮id转name-simpleEmployee: {}, currentUser: {}",
                simpleEmployee.getEmployeeId(), currentUser.getUserId());
        // The result is keyed by browser type, each value holding the workflow entities found for
        // that type's ids.
        Map<String, List<BrowserEntity>> workflowBrowserDatas = commandExecutor
                .execute(new GetRequestRemoteBrowserDataCmd(currentUser, browserParams));
        workflowBrowserDatas.forEach((browserType, value) ->
                logger.info("浏览按钮远程接口遍历流程模块获取数据--browserType: {}, resultId: {}",
                        browserType, value.stream().map(BrowserEntity::getDataId)
                                .collect(Collectors.joining(","))));

        //去除当前浏览按钮服务在工作流中已经查询过的dataId，只留下扣子的dataId，进行单独查询
        for(BrowserParam browserParam : browserParams){
            // Removing found ids from each param's own dataIds list means the module lookup only
            // sees ids the workflow lookup missed, e.g. ids [1,2,3] with 1 and 3 found leave [2];
            // the caller's lists are changed by this step.
            List<BrowserEntity> browserEntityList = workflowBrowserDatas.get(browserParam.getBrowserType());
            List<String> collect = browserEntityList.stream().map(BrowserEntity::getDataId)
                    .collect(Collectors.toList());
            browserParam.getDataIds().removeAll(collect);
        }
        //扣子模块远程浏览按钮扩展接口
        Map<String, List<BrowserEntity>> sdkBrowserDatas = querySdkBrowserByIds(browserParams, currentUser);

        //结果赋值
        workflowBrowserDatas.forEach((browserType, browserEntityList)->{
            // Workflow entities are added first, so for a browser type present in both maps they
            // come before the module entities in the merged list.
            List<BrowserEntity> browserEntities = browserInfo.getOrDefault(browserType, new ArrayList<>());
            browserEntities.addAll(browserEntityList);
            browserInfo.put(browserType, browserEntities);
        });
        // Module entities are appended to any list already stored for the same type rather than
        // replacing it.
        sdkBrowserDatas.forEach((browserType, browserEntityList)->{
            List<BrowserEntity> browserEntities = browserInfo.getOrDefault(browserType, new ArrayList<>());
            browserEntities.addAll(browserEntityList);
            browserInfo.put(browserType, browserEntities);
        });

        return browserInfo;
    }


    /**
     * Looks up the params' dataIds in the ODOC and FNA modules. It returns an empty map if
     * no param has ids, if the switch is not "1", or if those modules return nothing.
     */
    @Override
    public Map<String, List<BrowserEntity>> querySdkBrowserByIds(List<BrowserParam> browserParams, WeaUser currentUser) {
        // The first param's ids are swapped for third-party request codes below; none is an empty list.
        List<String> dataIds = browserParams.get(0).getDataIds() == null ? new ArrayList<>() : browserParams.get(0).getDataIds();
        // Returns early only when every param has a null or empty id list; if just the first param
        // is empty, the module call still runs for the other params.
        if (browserParams.stream().allMatch(param -> CollectionUtils.isEmpty(param.getDataIds()))) {
            return new HashMap<>();
        }

        // Fallback secret level, applied later to returned entities whose level is zero or
        // negative.
        int publicSecretLevel = RequestListSecLevelUtil.getPublicSecretLevel();

        Map<String, List<BrowserEntity>> browserInfo = new HashMap<>();
        long start = System.currentTimeMillis();
        //是否启用sdk远程浏览按钮
        if("1".equals(wflCommonConfig.getEnableRemoteSdkBrowser())){
            //公文、财务模块远程浏览按钮
            List<ModuleType> sdkModuleTypeList = Arrays.asList(ModuleType.ODOC, ModuleType.FNA);
            // Each id string becomes a Long; parseRequestIdList is a separate copy that gets
            // rewritten while originRequestIdList still drives the third-party query.
            List<Long> originRequestIdList = dataIds.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
            List<Long> parseRequestIdList = new ArrayList<>(originRequestIdList);
            Map<String, Long> iutRequestCodeAndIdMap = new HashMap<>();
            //检查是否为三方工作流
            QueryWrapper queryWrapper = new QueryWrapper();
            // Restricts the query to the first param's ids and to the current user's tenant.
            WorkflowPageUtil.wrapperIn(queryWrapper, "request_id", originRequestIdList, true);
            queryWrapper.eq("tenant_key", currentUser.getTenantKey());
            // The database query is skipped when the first param has no ids.
            List<RequestIutRequestBaseEntity> iutBaseInfo = CollectionUtils.isEmpty(dataIds)
                    ? new ArrayList<>() : iutDataDao.getIutBaseInfoByCode(queryWrapper);
            if (!CollectionUtils.isEmpty(iutBaseInfo)) {
                List<Long> iutRequestCodeList = iutBaseInfo.stream().map(RequestIutRequestBaseEntity::getRequestCode)
                        .map(DataTransUtil::getLongValue).collect(Collectors.toList());
                List<Long> iutRequestIdList = iutBaseInfo.stream().map(RequestIutRequestBaseEntity::getRequestId)
                        .map(DataTransUtil::getLongValue).collect(Collectors.toList());
                // Maps request code to original request id for the reverse lookup after the module
                // call; Collectors.toMap throws IllegalStateException if two rows share a request
                // code, and this step sits outside the try block.
                iutRequestCodeAndIdMap = iutBaseInfo.stream().collect(Collectors.toMap(RequestIutRequestBaseEntity::getRequestCode, RequestIutRequestBaseEntity::getRequestId));
                // Third-party ids are replaced by their codes: with ids [101, 102] where 101 has
                // code 9001, the list becomes [102, 9001].
                parseRequestIdList.removeAll(iutRequestIdList);
                parseRequestIdList.addAll(iutRequestCodeList);
            }
            //组装入参
            browserParams.get(0).setDataIds(parseRequestIdList.stream().map(DataTransUtil::null2String).collect(Collectors.toList()));
            // ids carries the same values as dataIds but as Longs, so the command can read either
            // form.
            browserParams.get(0).setIds(parseRequestIdList.stream().map(DataTransUtil::getLongValue).collect(Collectors.toList()));
            try {
                //获取远程接口模块数据
                browserInfo.putAll(commandExecutor
                        .execute(new GetSdkRemoteBrowserDataCmd(currentUser,browserParams, sdkModuleTypeList)));
                // An empty module result returns a new empty map at once, so the cost log at the
                // end is not written in that case.
                if(CollectionUtils.isEmpty(browserInfo)){
                    logger.info("浏览按钮远程接口遍历sdk模块获取数据为空，browserParams: {}", browserParams);
                    return new HashMap<>();
                }
                // The lambda needs an effectively final reference, which the reassigned
                // iutRequestCodeAndIdMap is not.
                Map<String, Long> finalIutRequestCodeAndIdMap = iutRequestCodeAndIdMap;
                browserInfo.forEach((browserType, browserEntityList)-> {
                    if (CollectionUtils.isEmpty(browserEntityList)) {
                        return;
                    }

                    for (BrowserEntity browserEntity : browserEntityList) {
                        String iutDataId = browserEntity.getDataId();
                        // An id that is not a known request code keeps its value and also fills id
                        // and requestCode; a known code is mapped back, so entity dataId "9001"
                        // becomes dataId "101" and id 101 while custom requestCode keeps "9001".
                        if (CollectionUtils.isEmpty(finalIutRequestCodeAndIdMap)
                                || !finalIutRequestCodeAndIdMap.containsKey(browserEntity.getDataId())) {
                            browserEntity.setDataId(iutDataId);
                            browserEntity.setId(DataTransUtil.getLongValue(iutDataId));
                            browserEntity.getCustom().put("requestCode", iutDataId);
                        } else {
                            Long originRequestId = finalIutRequestCodeAndIdMap.get(iutDataId);
                            browserEntity.setDataId(originRequestId.toString());
                            browserEntity.setId(originRequestId);
                            browserEntity.getCustom().put("requestCode", iutDataId);
                        }
                        // Entities without a positive secret level get the public level read
                        // before the lookup.
                        if (browserEntity.get_secretLevel() <= 0) {
                            browserEntity.set_secretLevel(publicSecretLevel);
                        }
                    }
                    logger.info("浏览按钮远程接口遍历sdk模块获取数据--browserType: {}, resultId: {}",
                            browserType, browserEntityList.stream().map(BrowserEntity::getDataId).collect(Collectors.joining(",")));
                });
            }catch (Exception e){
                // A failure in the command or the remapping is only logged; the method then
                // returns whatever browserInfo holds, which may be empty or partly remapped.
                logger.error("浏览按钮远程接口遍历sdk模块获取数据失败", e);
            }
        }
        // Also runs when the switch is off, in which case the empty map is returned.
        logger.info("浏览按钮远程接口遍历sdk模块获取数据--enableRemoteSdkBrowser: {}, cost: {}, currentUser: {}, browserParams: {}",
                wflCommonConfig.getEnableRemoteSdkBrowser(),
                System.currentTimeMillis() - start, currentUser.getUserId(), JSONObject.toJSONString(browserParams));
        return browserInfo;
    }

    @Override
    public List<BrowserEntity> querySdkWflRequestBrowserByIds(List<String> requestIds, String browserType, Map<String, Object> customParam, WeaUser currentUser) {
        List<BrowserEntity> browserEntityList = new ArrayList<>();
        //是否启用sdk远程浏览按钮
        if ("1".equals(wflCommonConfig.getEnableRemoteSdkBrowser())) {
            // With the switch off this method returns an empty list without calling
            // querySdkBrowserByIds at all.
            List<BrowserParam> browserParams = new ArrayList<>();
            BrowserParam wflBrowserParam = new BrowserParam();
            // The user is converted back into the simple employee form that BrowserParam carries.
            wflBrowserParam.setUser(OrgUtil.transWeaUser2Employee(currentUser));
            wflBrowserParam.setBrowserType(browserType);
            wflBrowserParam.setDataIds(requestIds);
            wflBrowserParam.setCustomParam(customParam);
            browserParams.add(wflBrowserParam);

            //获取远程接口模块数据
            Map<String, List<BrowserEntity>> browserInfo = querySdkBrowserByIds(browserParams, currentUser);
            // Only entries for the requested browser type are kept; any other types in the map are
            // dropped.
            browserEntityList.addAll(browserInfo.getOrDefault(browserType, new ArrayList<>()));
        }
        return browserEntityList;
    }
}
