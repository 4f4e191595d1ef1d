/*
 * Looks up the records behind a workflow form browser field's selected option ids by calling the
 * shared browser service. It first works out which browser module and type to query. It tries the
 * field's tags through a static tag-to-enum table, then the field's other params, then the browser
 * type JSON inside its layout detail. Each fallback runs only while module or type is still empty.
 * It then builds one BrowserParam with the caller's user and language, adds a custom form
 * parameter for the EBUILDER type, and returns the list the service keys under that type. The DTO
 * entry point just unpacks its fields into the four-argument lookup.
 */
package com.zalmevel.workflow.core.api.rest.impl.form;

import com.zalmevel.workflow.common.dto.form.QueryBrowserShowNameDto;
import cn.hutool.core.convert.Convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.nacos.common.utils.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import com.alibaba.nacos.common.utils.StringUtils;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.rest.CommonBrowserService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFieldShowDataRest;
import com.zalmevel.workflow.pathdef.constant.BrowserTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflow_WfcFieldShowDataRest")
public class WfcFieldShowDataRestImpl implements WfcFieldShowDataRest {

    /**
     * Used for the missing-type message and for the tenant-gated timing message in
     * queryBrowserData.
     */
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private CommonBrowserService commonBrowserService;
    /**
     * 配置打印跟踪日志
     */
    @Autowired
    private LogTenantUtil logTenantUtil;

    /**
     * Filled once in the static block below and only read afterwards. A field tag absent from this
     * table yields no enum, so queryBrowserData falls back to the field's other params and layout
     * detail.
     */
    private static Map<WfFieldTypeTag, BrowserTypeEnum> tag2BrowserEnumMap = new HashMap<WfFieldTypeTag, BrowserTypeEnum>();

    static {
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_HRMRESOURCE, BrowserTypeEnum.EMPLOYEE);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_DEPARTMENT, BrowserTypeEnum.DEPARTMENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_PROJECT, BrowserTypeEnum.MAINLINE);

        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_TASK, BrowserTypeEnum.TASK);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_DOCUMENT, BrowserTypeEnum.DOCUMENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_APPROVE, BrowserTypeEnum.WORKFLOW);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_SCHEDULE, BrowserTypeEnum.AGENDACOMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_FORM, BrowserTypeEnum.FORMCOMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_CLIENT, BrowserTypeEnum.CUSTOMERCOMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_CLUE, BrowserTypeEnum.CLUECOMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_ORDER, BrowserTypeEnum.ORDERCOMPONENT);

        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_CUSTOMER_CONTACT, BrowserTypeEnum.CONTACTCOMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_BUSINESS, BrowserTypeEnum.CHANCECOMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_PRODUCT, BrowserTypeEnum.PRODUCTIONCOMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_CONTRACT, BrowserTypeEnum.CONTRACTCOMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_ACTIVE, BrowserTypeEnum.ACTIVITYCOMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_REPORT, BrowserTypeEnum.WORKREPORTCOMPONENT);

        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_OPPONENT, BrowserTypeEnum.COMPETITORCOMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_PERFORMANCE, BrowserTypeEnum.KPIFLOWCOMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_QUOTATION, BrowserTypeEnum.QUOTECOMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_ATTEND, BrowserTypeEnum.ATTENDCOMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_SUB_COMPANY, BrowserTypeEnum.SUBCOMPANY);

        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_MEETING_ROOM, BrowserTypeEnum.MEETINGROOM);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_MEETING_TYPE, BrowserTypeEnum.MEETINGTYPE);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_DOC_RECEIVE_SEND, BrowserTypeEnum.ODOC_RECIEVE_COMPONENT);
        tag2BrowserEnumMap.put(WfFieldTypeTag.WF_EBUILDER, BrowserTypeEnum.EBUILDER);
    }

    /**
     * 根据浏览框字段和optionIds，从浏览框接口获取对应的数据
     * optionIds：指的是浏览框字段的选项Ids
     */
    @Override
    public List<BrowserEntity> queryBrowserData(WfFormFieldEntity formFieldEntity, List<String> optionIds, SimpleEmployee simpleEmployee, int langId) {
        // Empty or null option ids return an empty list with no remote call, while a null field
        // returns null, so callers must handle both results.
        if (CollectionUtils.isEmpty(optionIds)) {
            return new ArrayList<>();
        }
        if (formFieldEntity == null) {
            return null;
        }

        Map<String, Object> otherParams = formFieldEntity.getOtherParams();
        String module = "";
        String type = "";

        // An enum found here supplies both module and browser search type; a null enum leaves both
        // empty so the fallbacks below run.
        BrowserTypeEnum browserTypeEnum = getBrowserTypeEnum(formFieldEntity);
        if (Objects.nonNull(browserTypeEnum)) {
            module = browserTypeEnum.getModule();
            type = browserTypeEnum.getBrowserSearchType();
        }

        // This fallback overwrites both values, so if the enum gave only one of them, that one is
        // replaced by the other params' value or an empty string.
        if (StringUtils.isEmpty(module) || StringUtils.isEmpty(type)) {
            if (MapUtils.isNotEmpty(otherParams)) {
                module = Convert.toStr(otherParams.get("browserModule"), "");
                type = Convert.toStr(otherParams.get("browserType"), "");
            }
        }

        // The layout detail is a JSON object whose "browserType" entry is itself a JSON string,
        // hence the second parse; module and type are read from that inner object.
        if (StringUtils.isEmpty(module) || StringUtils.isEmpty(type)) {
            String layoutDetail = Convert.toStr(formFieldEntity.getLayoutDetail());
            if (StringUtils.isNotEmpty(layoutDetail)) {
                Map<String, String> map = JSON.parseObject(layoutDetail, new TypeReference<Map<String, String>>() {}, new Feature[0]);
                if (MapUtils.isNotEmpty(map)) {
                    Map<String, String> sourceMap = JSON.parseObject(map.get("browserType"), new TypeReference<Map<String, String>>() {}, new Feature[0]);
                    if (MapUtils.isNotEmpty(sourceMap)) {
                        module = Convert.toStr(sourceMap.get("module"), "");
                        type = Convert.toStr(sourceMap.get("type"), "");
                    }
                }
            }
        }

        // Reached only when all three sources failed; the field id and any partial values are
        // logged and null is returned instead of querying the service.
        if (StringUtils.isEmpty(module) || StringUtils.isEmpty(type)) {
            logger.info("没有获取到浏览框数据field:{}, module:{}, type:{},optionIds:{}", formFieldEntity.getId(), module, type, optionIds);
            return null;
        }
        //获取选项Id集合数据
        List<BrowserParam> paramList = new ArrayList<>();
        // A single param is sent per call. The option ids go through unchanged as data ids, and
        // the language id is sent as the decimal string of langId, e.g. 8 becomes "8".
        BrowserParam param = new BrowserParam();
        param.setModule(module);
        param.setFromModule(ModuleUtil.getModuleName());
        param.setBrowserType(type);
        param.setDataIds(optionIds);
        param.setUser(simpleEmployee);
        param.setLanguageId(String.valueOf(langId));
        // EBUILDER lookups also get a "formParam" custom entry holding a JSON string with the
        // calling module name and the field id as text, e.g. field id 42 gives fieldId "42".
        if (BrowserTypeEnum.EBUILDER.getBrowserSearchType().equals(type)) {
            Map<String, Object> tempMap = new HashMap<>();
            tempMap.put("module", ModuleUtil.getModuleName());
            tempMap.put("fieldId", formFieldEntity.getId() + "");
            Map<String, Object> customMap = new HashMap<>();
            customMap.put("formParam", JSON.toJSONString(tempMap));
            param.setCustomParam(customMap);
        }
        paramList.add(param);
        // The elapsed time covers only the remote service call, and it is logged only when
        // logTenantUtil enables printing for the user's tenant key.
        long startTime = System.currentTimeMillis();
        Map<String, List<BrowserEntity>> datas = commonBrowserService.queryBrowserByParam(paramList);
        // 是否输出日志（日志追踪灰度配置）
        if (logTenantUtil.needPrint(simpleEmployee.getTenantKey())) {
            logger.info("获取浏览框耗时:{}, module:{}, type:{}, optionIds:{}", System.currentTimeMillis() - startTime, module, type, optionIds);
        }

        // The service returns results keyed by browser type, so only the entry for the type
        // requested here is returned; an empty map or a missing entry gives null.
        if (!MapUtils.isEmpty(datas) && datas.get(type) != null) {
            return datas.get(type);
        }

        return null;
    }

    /**
     * The same lookup as the four-argument form, with its arguments carried in one object.
     */
    @Override
    public List<BrowserEntity> queryBrowserData(QueryBrowserShowNameDto queryBrowserShowNameDto) {
        // A null DTO gives an empty list. A DTO carrying a null field gives null, but only when
        // its option ids are non-empty, because the four-argument method checks option ids first.
        if (queryBrowserShowNameDto == null) {
            return new ArrayList<>();
        }
        return queryBrowserData(queryBrowserShowNameDto.getFormFieldEntity(), queryBrowserShowNameDto.getOptionIds(),
                queryBrowserShowNameDto.getSimpleEmployee(), queryBrowserShowNameDto.getLangId());
    }

    /**
     * Returns the table entry for the first field tag that has one, so tag order decides between
     * two mapped tags. If no tag matches, a field type of "RelateODoc" maps to ODOC_REQUEST;
     * otherwise it returns null and the caller uses its fallbacks.
     */
    private BrowserTypeEnum getBrowserTypeEnum(WfFormFieldEntity formFieldEntity) {
        //获取标签值
        List<WfFieldTypeTag> fieldTags = formFieldEntity.getFieldTags();
        for (WfFieldTypeTag fieldTag : fieldTags) {
            if (Objects.nonNull(tag2BrowserEnumMap.get(fieldTag))) {
                return tag2BrowserEnumMap.get(fieldTag);
            }
        }

        // This check runs only after no tag matched, so any mapped tag takes precedence over the
        // RelateODoc field type.
        if ("RelateODoc".equals(formFieldEntity.getFieldType())) {
            return BrowserTypeEnum.ODOC_REQUEST;
        }

        return null;
    }

}
