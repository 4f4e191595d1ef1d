/*
 * Serves a selection dialog that lists the current tenant's public mark definitions.
 * getBrowserData and browserAutoComplete rebuild the list on every call: they load the tenant's
 * definitions, drop those with status 1, attach a field-variable count to each, filter by name,
 * cut one page and turn each entity into a row map wrapped with a display template. getTotal runs
 * the same loading and filters without paging, so its count matches the list that getBrowserData
 * pages through. Apart from the injected DAOs, no state is kept between calls.
 */
package com.zalmevel.workflow.mark.browser;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(module = "workflow/pathdef", type = "publicMarkBrowser")
public class PublicMarkBrowserService extends AbstractWeaBrowserBaseService {
	@Autowired
	private MarkDefDao markDefDao;
	
	/**
	 * Queried once for every definition that remains. The count it returns decides each row's
	 * isShowPublicMarkBrowser flag.
	 */
	@Autowired
	private MarkFieldDao markFieldDao;
	
	/**
	 * Builds only the dialog setup and ignores params. It sets a localized title, a width of 700,
	 * quick search bound to the "name" key, and advanced search turned off.
	 */
	@Override
	public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
		WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
		// 设置一些dialog属性
		Map<Object,Object> dialogPropsParams = new HashMap<>();
		dialogPropsParams.put("title",SystemEnv.getHtmlLabelName(53596L,"选择字段"));
		dialogPropsParams.put("width",700);
		dialogPropsParams.put("icon","Icon-Approval-process-o");
		dialogPropsParams.put("iconBgcolor", "#68a5ff");
		bean.setBrowserDialogProps(dialogPropsParams);
		// 高级查询
		bean.setHasAdvanceSearch(false);
		// 快速搜索名
		bean.setQuickSearchName("name");
		// 快速搜索tip
		bean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(57915L,"请输入关键字"));
		bean.setBrowserDialogProps(dialogPropsParams);
		return bean;
	}
	/**
	 * The order matters. Filtering runs on the full list before pageProcess, so page numbers count
	 * matching definitions only, and buildDatas converts just that one page.
	 */
	@Override
	public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        List<MarkDefEntity> fieldInfoList = getPublicMarkDefEntityList(params);
        fieldInfoList = dataAdvanceSearchFilter(fieldInfoList,params);
        fieldInfoList = dataQuickSearchFilter(fieldInfoList, params);
        fieldInfoList = pageProcess(fieldInfoList,params);
       	List<Map<String,Object>> datas = buildDatas(fieldInfoList);
       	return finalDataProcess(datas);
	}
	
  /**
   * Matches on the searchValue parameter instead of quickSearchDatas and skips the advance filter.
   * It then pages and formats the rows the same way getBrowserData does.
   */
  @Override
  public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        List<MarkDefEntity> fieldInfoList = getPublicMarkDefEntityList(params);
        fieldInfoList = dataAutoCompleteSearchFilter(fieldInfoList, params);
        fieldInfoList = pageProcess(fieldInfoList,params);
        List<Map<String,Object>> datas = buildDatas(fieldInfoList);
        return finalDataProcess(datas);
    }

	
	/**
	 * Returns the rows the client already picked in the standard result shape, with no lookup. The
	 * selectedData value must be a List of row maps, or absent.
	 */
	@Override
	 public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        List<Map<String, Object>> selectedData = (List) params.get("selectedData");
        return finalDataProcess(selectedData);
    }
	
	/**
	 * Uses the same load and filters as getBrowserData but skips paging. The size it returns is
	 * the total that pages are drawn from.
	 */
	@Override
	public int getTotal(Map<String, Object> params) throws Exception {
		List<MarkDefEntity> fieldInfoList = getPublicMarkDefEntityList(params);
		fieldInfoList = dataAdvanceSearchFilter(fieldInfoList,params);
        fieldInfoList = dataQuickSearchFilter(fieldInfoList, params);
        return fieldInfoList.size();
	}
	/**
	 * Returns a search condition built only from a fixed identifier string.
	 */
	@Override
	public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
		 return new WeaSearchCondition("234332452435435245");
	}
	
	/**
	 * Each row is shown in the col1_row2 theme using the "name" and "fieldSource" keys. buildDatas
	 * fills both keys for every row.
	 */
	private static Map<String,Object> getTemplate(){
        Map<String,Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("fieldSource");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        Map<String,Object> templateMap = new HashMap<>();
        templateMap.put("default",defaultMap);
        return templateMap;
    }
	
	/**
	 * Fetches the current user's tenant definitions with a null first argument. For each
	 * definition kept, it adds one extra DAO call, so a tenant with 20 active definitions costs 21
	 * queries.
	 */
	private List<MarkDefEntity> getPublicMarkDefEntityList(Map<String, Object> params) {
		WeaUser user = OrgUtil.getCurrentUser();
		List<MarkDefEntity> publicMarkDefList = markDefDao.getPublicMarkDefList(null, user.getTenantKey());
		// A null result becomes an empty list, so that removeIf and the later streams run on an
		// empty list.
		if (publicMarkDefList == null) {
			publicMarkDefList = new ArrayList<MarkDefEntity>();
		}
		// Removes, in place, every definition whose getStatue() equals 1, before any counting or
		// searching.
		publicMarkDefList.removeIf(item -> item.getStatue() == 1);
        for (MarkDefEntity publicMarkDefEntity : publicMarkDefList) {
        	Integer publicMarkFieldVariableCount = markFieldDao.getPublicMarkFieldVariableCount(publicMarkDefEntity.getId(), user.getTenantKey());
        	// A missing count is stored as 0, so the "> 0" test in buildDatas always has a value
        	// and yields false.
        	if (publicMarkFieldVariableCount == null) {
        		publicMarkFieldVariableCount = 0;
        	}
        	publicMarkDefEntity.setPublicMarkFieldVariableCount(publicMarkFieldVariableCount);
		}
		return publicMarkDefList;
	}
	/**
	 * Returns the list unchanged. init turns advanced search off.
	 */
	private List<MarkDefEntity> dataAdvanceSearchFilter(List<MarkDefEntity> fieldList , Map<String,Object> params) {
        return fieldList;
    }
	
	/**
	 * Filters only when quickSearchDatas holds a "name" key. A null value there becomes "" through
	 * Convert.toStr, and contains("") keeps every definition. Matching is a case-sensitive
	 * substring test on getPublicName().
	 */
	private List<MarkDefEntity> dataQuickSearchFilter(List<MarkDefEntity> fieldList , Map<String,Object> params) {
        Map<String,String> quickSearchDatas = (Map) params.get("quickSearchDatas");
        if(quickSearchDatas != null && quickSearchDatas.containsKey("name")){
            String name = Convert.toStr(quickSearchDatas.get("name"), "");
            fieldList = fieldList.stream().filter(v -> v.getPublicName().contains(name)).collect(Collectors.toList());
        }
        return fieldList;
    }
	
	/**
	 * Keeps definitions whose public name contains the searchValue parameter as a substring.
	 */
	private List<MarkDefEntity> dataAutoCompleteSearchFilter(List<MarkDefEntity> fieldList , Map<String,Object> params) {
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        return fieldList.stream().filter(v -> v.getPublicName().contains(searchValue)).collect(Collectors.toList());
    }
	
	private List<MarkDefEntity> pageProcess(List<MarkDefEntity> fieldList , Map<String,Object> params) {
        // Pages are 1-based, with defaults of page 1 and size 10. For example, with 25 items and
        // size 10, page 2 gives indexes 10 to 20 through the else branch. Page 3 has 30 > 25, so
        // it gives 20 to 25. Page 4 has min(30, 25) = 25, so it gives an empty page.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        List<MarkDefEntity> newFieldList = new ArrayList<>();
        // When the page's end would pass the list size, the end is clamped to size. The start is
        // also clamped, so a page past the end comes back empty instead of throwing.
        if (current * pageSize > fieldList.size()) {
            newFieldList = fieldList.subList(Math.min((current - 1) * pageSize, fieldList.size()), fieldList.size());
        } else {
            newFieldList = fieldList.subList((current - 1) * pageSize, (current) * pageSize);
        }
        return newFieldList;
    }
	
	/**
	 * Both "name" and "fieldSource" show the public name. The id is turned into a string by
	 * concatenation.
	 */
	private List<Map<String, Object>> buildDatas(List<MarkDefEntity> fieldInfoList) {
        List<Map<String, Object>> datas = new ArrayList<>();
        for (MarkDefEntity markDefEntity : fieldInfoList) {
            Map<String, Object> map = new HashMap<>();
            map.put("id",markDefEntity.getId()+"");
            map.put("name",markDefEntity.getPublicName());
            map.put("fieldSource",markDefEntity.getPublicName());
            // The flag is true only when the definition has at least one public mark field
            // variable.
            map.put("isShowPublicMarkBrowser", markDefEntity.getPublicMarkFieldVariableCount() > 0);
            datas.add(map);
        }
        return datas;
    }
	
	/**
	 * Wraps the rows with the display template and marks the data type as LIST_DATA.
	 */
	private Map<String,Object> finalDataProcess(List<Map<String, Object>> datas) {
		Map<String,Object> result = new HashMap<>();
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA,datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        // 首个数据数据类型 这里是list数据类型
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
		return result;
	}
}
