/*
 * Assembles the organization types offered by a multi-type picker. Each type appears only when its
 * params flag is exactly the string "true". An enabled type adds an option with an id and a
 * localized label, and every type except "all" also adds a nested browser keyed by that same id.
 * Subcompany additionally needs subcompany support for the current tenant. needVirtualType
 * attaches virtualType=ALL parameters to the department and subcompany browsers. Once all types
 * are added, order rearranges the options according to a comma-separated orderStr.
 */
package com.zalmevel.workflow.core.cmd.agent.browser;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.combination.TypesBrowser;
import com.zalmevel.common.component.browser.combination.TypesBrowserOption;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserTypesService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 【工作流 - 流程设置 - 代理设置】 授权对象的 多选浏览框
 */
@Component("wfcMultiOrgTypesBrowser")
@WeaBrowserTypeLink(module = "workflow/core", type = "wfcMultiOrgTypesBrowser")
public class WfcMultiOrgTypesBrowser extends AbstractWeaBrowserTypesService {

    /**
     * 按参数组装可选的组织类型
     **/
    @Override
    public TypesBrowser getTypesBrowser(String module, Map<String, Object> params) {
        TypesBrowser typesBrowser = new TypesBrowser();
        //人员
        boolean showUser = "true".equals(DataTransUtil.null2String(params.get("showUser")));
        if(showUser){
            typesBrowser.getOptions().add(new TypesBrowserOption("user", SystemEnv.getHtmlLabelName(1869L, "人员")));
            // Option id "user" is paired with browser type "resource". Each browser is stored
            // under its option id so that options and browsers line up.
            typesBrowser.getBrowsers().put("user", new WeaBrowserBean(module, "resource"));
        }
        //角色
        boolean showRole = "true".equals(DataTransUtil.null2String(params.get("showRole")));
        if(showRole){
            typesBrowser.getOptions().add(new TypesBrowserOption("role", SystemEnv.getHtmlLabelName(56331L, "角色")));
            typesBrowser.getBrowsers().put("role", new WeaBrowserBean(module, "role"));
        }
        //部门
        boolean needVirtualType = "true".equals(DataTransUtil.null2String(params.get("needVirtualType")));
        boolean showDept = "true".equals(DataTransUtil.null2String(params.get("showDept")));
        if(showDept){
            typesBrowser.getOptions().add(new TypesBrowserOption("dept", SystemEnv.getHtmlLabelName(1250L, "部门")));
            WeaBrowserBean department = new WeaBrowserBean(module, "department");
            //按需设置虚拟类型
            if(needVirtualType){
                department.setCommonParams(getVirtualTypeParams());
            }
            typesBrowser.getBrowsers().put("dept", department);
        }
        //岗位
        boolean showPosition = "true".equals(DataTransUtil.null2String(params.get("showPosition")));
        if(showPosition){
            typesBrowser.getOptions().add(new TypesBrowserOption("position", SystemEnv.getHtmlLabelName(58882L, "岗位")));
            typesBrowser.getBrowsers().put("position", new WeaBrowserBean(module, "position"));
        }
        //分部  未启用时，不显示
        boolean showSubcompany = "true".equals(DataTransUtil.null2String(params.get("showSubcompany")));
        if(showSubcompany){
            // The tenant support check runs only when showSubcompany is true, and uses the current
            // user's tenant key. Without support, no subcompany option or browser is added even if
            // requested.
            boolean subcompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());
            if(subcompanySupport){
                typesBrowser.getOptions().add(new TypesBrowserOption("subcompany", SystemEnv.getHtmlLabelName(58721L, "分部")));
                WeaBrowserBean subcompany = new WeaBrowserBean(module, "subcompany");
                //按需设置虚拟类型
                if(needVirtualType){
                    subcompany.setCommonParams(getVirtualTypeParams());
                }
                typesBrowser.getBrowsers().put("subcompany", subcompany);
            }
        }
        //群组
        boolean showGroup = "true".equals(DataTransUtil.null2String(params.get("showGroup")));
        if(showGroup){
            typesBrowser.getOptions().add(new TypesBrowserOption("group", SystemEnv.getHtmlLabelName(68058L, "群组")));
            // The group option is backed by browser type "channel".
            typesBrowser.getBrowsers().put("group", new WeaBrowserBean(module, "channel"));
        }
        //所有人
        boolean showAll = "true".equals(DataTransUtil.null2String(params.get("showAll")));
        if(showAll){
            // "all" adds an option only. It has no entry in getBrowsers.
            typesBrowser.getOptions().add(new TypesBrowserOption("all", SystemEnv.getHtmlLabelName(2114L, "所有人")));
        }
        // Ordering runs after assembly, so it sees only the enabled types. The browsers map is
        // left unchanged.
        order(typesBrowser,params);
        return typesBrowser;
    }

    /**
     *   对类型进行排序
     **/
    public static void order(TypesBrowser typesBrowser,Map<String, Object> params){
        //排序信息
        String orderStr = DataTransUtil.null2String(params.get("orderStr"));
        //无排序信息/浏览按钮数据为空，不再进行排序处理
        if(typesBrowser == null || CollectionUtils.isEmpty(typesBrowser.getOptions()) || StringUtils.isEmpty(orderStr)){
            // The options keep their insertion order when typesBrowser is null, has no options, or
            // orderStr is empty.
            return;
        }
        List<TypesBrowserOption> options = typesBrowser.getOptions();
        List<TypesBrowserOption> newOptions = new ArrayList<>();
        // For example, options [user, role, dept] with orderStr "dept,user" give [dept, user], and
        // the leftover role is appended to make [dept, user, role]. Ids in orderStr that match no
        // option are skipped.
        String[] types = orderStr.split(",");
        for(String type : types){
            for(TypesBrowserOption option : options){
                String id = option.getId();
                // Matching is exact and case-sensitive with no trimming, so in "dept, user" the
                // piece " user" matches nothing.
                if(id.equals(type)){
                    //将元素放入新的集合中
                    newOptions.add(option);
                    break;
                }
            }
        }
        // 补齐无排序信息的类型
        List<TypesBrowserOption> noOrderOptions = new ArrayList<>();
        // Options not named in orderStr are collected in their original relative order and placed
        // after the ordered ones.
        for(TypesBrowserOption option : options){
            if(newOptions.contains(option)){
                continue;
            }
            noOrderOptions.add(option);
        }
        newOptions.addAll(noOrderOptions);
        typesBrowser.setOptions(newOptions);
    }

    //虚拟类型参数
    public static Map<String, Object> getVirtualTypeParams(){
        // Each call builds a new map, so the department and subcompany browsers receive separate
        // instances.
        Map<String, Object> virtualTypeParams = new HashMap<>();
        virtualTypeParams.put("virtualType", "ALL");
        return virtualTypeParams;
    }
}
