/*
 * Builds Elasticsearch filter conditions that choose which request records a list search shows:
 * the current module's own records, iut records (module 0) or sdk-module records from the ofs data
 * source. getOfsCondition takes the user's ofs, iut and sdk flags from OfsDataUtil, adjusts them
 * for browser-button searches and for missing sdk module settings, and returns a fresh list of
 * must conditions. The other two methods append to a list the caller supplies. Nested must/should
 * groups are assembled with RequestListEsConditionUtil.esNestingCondition. The static methods
 * reach the injected config and DAO through a static instance that init() replaces with the Spring
 * bean.
 */
package com.zalmevel.workflow.list.util.es;

import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.dao.ofs.OfsOperateDao;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class OfsEsDataUtil {

    @Value("${weaver.workflow.ofs.needshowofs:1}")
    private String needshowofs;
    @Autowired
    private WflCommonConfig wflCommonConfig;
    @Autowired
    OfsOperateDao ofsOperateDao;

    /**
     * The field starts as a plain instance whose injected fields are null and is replaced by the
     * Spring bean in init(). Static calls made before then would see null wflCommonConfig and
     * ofsOperateDao.
     */
    private static OfsEsDataUtil ofsEsDataUtil = new OfsEsDataUtil();

    @PostConstruct
    private void init() {
        ofsEsDataUtil = this;
    }

    private static Logger logger = LoggerFactory.getLogger(OfsEsDataUtil.class);

    /**
     * 获取指定查询条件
     *
     * @param user
     * @param params
     * @return
     */
    public static List<BaseConditionEntity> getOfsCondition(WeaUser user,Map<String, Object> params) {
        String searchEsSource = "";
        boolean searchEsFromBrowser = false;
        // The browser path is switched on only when searchEsSource equals "browser"; any other
        // value, or no such key, leaves it off.
        if(params.containsKey("searchEsSource")){
           searchEsSource = DataTransUtil.null2String(params.get("searchEsSource"));
           if("browser".equals(searchEsSource)){
               searchEsFromBrowser = true;
           }
        }

        List<BaseConditionEntity> mustList = new ArrayList<>();
        // 发起sdk数据
        RequestJudgeOfsDto judgeOfsDto = new RequestJudgeOfsDto();
        judgeOfsDto.setUser(user);
        judgeOfsDto.setWfpSdkShowSetRpcDTO(OfsDataUtil.getSdkSetting(user));
        // judgeOfs derives the needOfs, needIut and needSdk flags from the user and the sdk
        // display setting fetched on the line above.
        RequestIutSettingEntity requestIutSettingEntity = OfsDataUtil.judgeOfs(judgeOfsDto);
        // 需要sdk的moduleList
        List<Long> sdkModuleIdList = new ArrayList<>();
        // 是否需要展示ofs requestid列表
        // 参考esquery （wfl老数据同步过来的。 useOfs）
        // 是否需要展示sdk数据
        boolean needOfs = requestIutSettingEntity.isNeedOfs();
        boolean needIut = requestIutSettingEntity.isNeedIut();
        boolean needSdk = requestIutSettingEntity.isNeedSdk();

        // 浏览按钮查询时，根据配置和参数决定是否展示sdk数据
        if(searchEsFromBrowser){
            // 外部数据不应该包含oa数据
            needIut = false;
            // 判断是否配置了浏览按钮展示sdk数据
            if  (!"1".equals(ofsEsDataUtil.wflCommonConfig.getControlShowBrowserSdkData()) ) {
                // In browser searches iut is always off. Sdk stays on only when the config value
                // is exactly "1" and the params contain needSdkData that parses as true; every
                // other combination turns it off.
                needSdk = false;
            } else{
                if(params.containsKey("needSdkData")){
                    // 是否需要展示sdk数据
                    if(!WflCommonUtil.parseBoolean(params.get("needSdkData"))){
                        needSdk = false;
                    }
                } else {
                    needSdk = false;
                }
            }
        }
        // 确认是否继续sdk的展示逻辑
        if(needSdk) {
            // 需要sdk聚合，且有需要聚合的的moduleList
            if (requestIutSettingEntity.getWfpSdkShowSetRpcDTO() != null
                    && requestIutSettingEntity.getWfpSdkShowSetRpcDTO().getRangeSdkModule() != null) {
                // Maps the configured sdk modules to their ids for the module IN filters below;
                // without this list, sdk display cannot continue.
                sdkModuleIdList = requestIutSettingEntity.getWfpSdkShowSetRpcDTO().getRangeSdkModule().stream().map(SdkModuleEnum::getId).collect(Collectors.toList());
            } else {
                // 没有sdk的moduleList
                logger.warn("获取sdk开关开启 但是获取不到开启了聚合的module！关闭sdk数据展示逻辑");
                // Turning needSdk off here sends the request into the iut-only branch or the
                // neither branch below.
                needSdk = false;
            }
        }
        // Exactly one of the four iut/sdk branches below runs, because none of them changes
        // needIut or needSdk.
        if(needOfs){
            // 需要展示iut的数据 但是sdk不用展示
            if(needIut && !needSdk){
                // Iut only: records are limited to module 0.
                mustList.add(new BaseConditionEntity("module", Collections.singletonList(0), QueryOpertorEnum.EQ));
            }
            // 需要展示sdk的数据 但是iut的不用展示
            if(!needIut && needSdk){
                // Sdk only: the result is one should group, (module is workflow and dataSrc is not
                // OFS) or (module is in the sdk ids and dataSrc is OFS). Each side is first
                // wrapped as a must group inside ofsMustList.
                List<BaseConditionEntity> ofsMustList = new ArrayList<>();
                List<BaseConditionEntity> oaMustList = new ArrayList<>();
                // 条件1 工作流模块且排除ofs数据源
                oaMustList.add(new BaseConditionEntity("module", Collections.singletonList(ModuleType.WORKFLOW.getType()), QueryOpertorEnum.EQ));
                oaMustList.add(new BaseConditionEntity("dataSrc", Collections.singletonList(DataSrcEnum.OFS.getValue()), QueryOpertorEnum.NOTEQ));
                RequestListEsConditionUtil.esNestingCondition(ofsMustList, oaMustList, QueryConditionRelationEnum.MUST);
                // 条件2 sdk模块且为ofs数据源
                List<BaseConditionEntity> sdkMustList = new ArrayList<>();
                sdkMustList.add(new BaseConditionEntity("module", sdkModuleIdList, QueryOpertorEnum.IN));
                sdkMustList.add(new BaseConditionEntity("dataSrc", Collections.singletonList(DataSrcEnum.OFS.getValue()), QueryOpertorEnum.EQ));
                RequestListEsConditionUtil.esNestingCondition(ofsMustList, sdkMustList, QueryConditionRelationEnum.MUST);
                // 嵌套条件
                RequestListEsConditionUtil.esNestingCondition(mustList, ofsMustList, QueryConditionRelationEnum.SHOULD);
            }
            // iut和sdk都需要展示 那么在sdk的module中加上0
            if(needIut && needSdk){
                // Both iut and sdk: 0 is appended to the sdk module ids, so [a, b] becomes [a, b,
                // 0] and one IN filter covers both kinds of record.
                sdkModuleIdList.add(0L);
                mustList.add(new BaseConditionEntity("module", sdkModuleIdList, QueryOpertorEnum.IN));
            }
            // 都不需要展示 走默认逻辑 查询oa自己的数据即可
            if(!needIut && !needSdk){
                // 排除ofs数据
                mustList.add(new BaseConditionEntity("module", Collections.singletonList(ModuleUtil.getModule()), QueryOpertorEnum.EQ));
                // Neither iut nor sdk: only the current module's records are kept, with dataSrc 3
                // excluded.
                mustList.add(new BaseConditionEntity("dataSrc", Collections.singletonList(3), QueryOpertorEnum.NOTEQ));
            }
        } else{
            // 兜底规则：不展示ofs中的源数据
            // oa模块，并且不是ofs数据源
            mustList.add(new BaseConditionEntity("module", Collections.singletonList(ModuleUtil.getModule()), QueryOpertorEnum.EQ));
            // When ofs display is off, the same two conditions as the neither case are added.
            mustList.add(new BaseConditionEntity("dataSrc", Collections.singletonList(3), QueryOpertorEnum.NOTEQ));
        }
        return mustList;
    }


    /**
     * 构造查询条件，所有模块的sdk和iut通用
     * @param mustList
     * @param iutSettingEntity
     * @param params
     */
    public static void handleSdkAndIutCommonCondition(List<BaseConditionEntity> mustList, RequestIutSettingEntity iutSettingEntity, Map<String, Object> params){
        // A null params map is replaced by an empty one, so the sdkModule lookup below still works
        // and finds no value.
        params = Optional.ofNullable(params).orElse(new HashMap<>());
        ModuleType sdkModule = ModuleType.getModuleType(DataTransUtil.getIntValue(params.get("sdkModule")));
        // 需要sdk的显示
        if(iutSettingEntity.isNeedSdk() && sdkModule != null){
            // Only these five module types add an equality filter on their own type; every other
            // type falls to default. When needSdk is true but sdkModule is null, nothing is added
            // and needOfs is left unchanged, because the else-if needs both flags false.
            switch(sdkModule){
                case ODOC:
                case FNA:
                case FORMDATAREPORT:
                case EBUILDER:
                case WORKFLOW:{
                    mustList.add(new BaseConditionEntity("module", Collections.singletonList(sdkModule.getType()), QueryOpertorEnum.EQ));
                    break;
                }
                default:{
                    // 不是有效的模块 加个不查询的条件
                    mustList.add(new BaseConditionEntity("module", Collections.singletonList(-9999), QueryOpertorEnum.EQ));
                }
            }
        } else if(!iutSettingEntity.isNeedIut()&&!iutSettingEntity.isNeedSdk()){
            // 设置ofs为false 走unofs逻辑
            iutSettingEntity.setNeedOfs(false);
        }
    }

    /**
     * 构造sdk和iut中，setting中的查询条件
     * @param mustList
     * @param ofsDto
     * @param params
     */
    public static void handleSdkAndIutSettingCondition(List<BaseConditionEntity> mustList, RequestJudgeOfsDto ofsDto, Map<String, Object> params){
        // With no DTO or no user, the method returns without touching mustList.
        if(ofsDto == null || ofsDto.getUser() == null){
            return;
        }
        WeaUser user = ofsDto.getUser();
        ofsDto.getDimensionEnum();
        ofsDto.isNeedDimensionTabCondition();
        ofsDto.getTabEnum();
        ofsDto.getSearchParams();
        // 获取需要sdk的系统ID
        List<Long> needSysIds = ofsEsDataUtil.ofsOperateDao.getNeedSysIds(user.getTenantKey(), ofsDto.isMobile());
        if(!CollectionUtils.isEmpty(needSysIds)){
            // -1 is added to the configured ids before they go into the sysId IN filter.
            needSysIds.add(-1L);
            // Builds (module is workflow and sysId is in needSysIds) or (module is not workflow),
            // and adds it to mustList as one should group. When no systems are configured, the
            // else branch limits results to the workflow module alone.
            List<BaseConditionEntity> ofsShowShouldList = new ArrayList<>();
            List<BaseConditionEntity> workflowSysIdMustList = new ArrayList<>();
            // 是工作流 同时系统id = 配置中的系统id
            workflowSysIdMustList.add(new BaseConditionEntity("module", Collections.singletonList(ModuleType.WORKFLOW.getType()), QueryOpertorEnum.EQ));
            workflowSysIdMustList.add(new BaseConditionEntity("sysId", needSysIds, QueryOpertorEnum.IN));
            // 是工作流 且满足系统id 放入
            RequestListEsConditionUtil.esNestingCondition(ofsShowShouldList, workflowSysIdMustList, QueryConditionRelationEnum.MUST);
            // 或者是非工作流
            ofsShowShouldList.add(new BaseConditionEntity("module", Collections.singletonList(ModuleType.WORKFLOW.getType()), QueryOpertorEnum.NOTEQ));
            RequestListEsConditionUtil.esNestingCondition(mustList, ofsShowShouldList, QueryConditionRelationEnum.SHOULD);
        }else{
            // 未配置任何系统 则只查工作流模块
            mustList.add(new BaseConditionEntity("module", Collections.singletonList(ModuleType.WORKFLOW.getType()), QueryOpertorEnum.EQ));
        }
    }

}
