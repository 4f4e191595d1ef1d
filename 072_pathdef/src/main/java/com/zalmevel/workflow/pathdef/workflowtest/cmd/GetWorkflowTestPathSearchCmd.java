/*
 * Builds the search form definition for the workflow-test path list as a WeaSearchCondition, which
 * holds field items, default values in its data map and a layout of rows. execute picks the
 * variant from src: the exact string "mobile" gives a form with only the name field, and any other
 * value, null included, gives the full PC form with name, type, form and status. Both variants add
 * an organization filter through appendSubCompanyLayout when WfDetachableUtil reports the user's
 * tenant as detachable. Layout entries refer to the items by their keys.
 */
package com.zalmevel.workflow.pathdef.workflowtest.cmd;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemUtil;
import com.zalmevel.common.component.search.item.WeaSearchConditionOption;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetWorkflowTestPathSearchCmd extends AbstractCommonCommand<WeaSearchCondition> {

    /**
     * Request source. Only the exact string "mobile" selects the mobile form.
     */
    private String src;

    /**
     * Used by both variants to decide whether the organization filter is added.
     */
    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    public GetWorkflowTestPathSearchCmd( String src, WeaUser user ) {
        this.src = src;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaSearchCondition execute( CommandContext commandContext ) {
        // With the constant first, a null src falls through to the PC form instead of throwing.
        if ( "mobile".equals( src ) ) {
            return getMobile();
        }
        return getPC();
    }


    /**
     * Builds the PC form in three steps: register the items, seed their defaults into data, then
     * arrange layout rows of two entries each. A third row for the organization filter is added
     * when the tenant is detachable.
     */
    private WeaSearchCondition getPC() {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition( "baseInfo_SearchCondition" );
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // 工作流名称
        items.put( "workflowNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem() );
        // Each searchable field is paired with a "...Condition" item that holds its match
        // operator. The name field uses the include-or-equals operator item, while type, form and
        // organization use include only.
        WeaSearchConditionItem workflowNameItem = new WeaSearchConditionItem( WeaSearchConditionItemType.INPUT );
        workflowNameItem.setPlaceholder( SystemEnv.getHtmlLabelName( 57465, "请输入" ) );
        items.put( "workflowName", workflowNameItem );
        // 工作流类型
        items.put( "workflowTypeCondition", WeaSearchConditionItemUtil.getIncludeItem() );
        WeaSearchConditionItem workflowTypeItem = new WeaSearchConditionItem( WeaSearchConditionItemType.BROWSER );
        WeaBrowserBean workflowTypeBrowser = new WeaBrowserBean();
        workflowTypeBrowser.setType( "workflowPathTypeBrowser" );
        workflowTypeBrowser.setModule( ModuleUtil.getWorkflowPathDefModuleUrl() );
        Map<String, Object> params = new HashMap<String, Object>();
        // Limits the type browser through belongType to the company code from WfpBelongType. The
        // browser allows multiple selections and advanced search.
        params.put( "belongType", WfpBelongType.COMPANY.getCode() );
        workflowTypeBrowser.setCommonParams( params );
        workflowTypeBrowser.setHasAdvanceSearch( true );
        workflowTypeBrowser.setMultiple( true );
        workflowTypeItem.setBrowserBean( workflowTypeBrowser );
        items.put( "workflowType", workflowTypeItem );
        // 表单
        items.put( "formCondition", WeaSearchConditionItemUtil.getIncludeItem() );
        WeaSearchConditionItem formItem = new WeaSearchConditionItem( WeaSearchConditionItemType.BROWSER );
        WeaBrowserBean formBrowser = new WeaBrowserBean();
        formBrowser.setType( "formBrowser" );
        formBrowser.setModule( ModuleUtil.getWorkflowCoreModuleUrl() );
        Map<String, Object> commonParams = new HashMap<String, Object>();
        // isDelete 0 goes to the form browser as a common parameter. The browser's quick search
        // uses formName, and advanced search is off.
        commonParams.put( "isDelete", 0 );
        formBrowser.setCommonParams( commonParams );
        formBrowser.setQuickSearchName( "formName" );
        formBrowser.setHasAdvanceSearch( false );
        formBrowser.setMultiple( true );
        formItem.setBrowserBean( formBrowser );
        items.put( "form", formItem );
        // 流程状态
        WeaSearchConditionItem statusItem = new WeaSearchConditionItem( WeaSearchConditionItemType.SELECT );
        List<WeaSearchConditionOption> statusOptions = new ArrayList<WeaSearchConditionOption>();
        statusOptions.add( new WeaSearchConditionOption( "0", SystemEnv.getHtmlLabelName( 213, "全部" ) ) );
        statusOptions.add( new WeaSearchConditionOption( "1", SystemEnv.getHtmlLabelName( 107, "启用" ) ) );
        statusOptions.add( new WeaSearchConditionOption( "2", SystemEnv.getHtmlLabelName( 56121, "停用" ) ) );
        statusItem.setOptions( statusOptions );
        weaSearchCondition.getItems().put( "status", statusItem );
        // 流程状态
        weaSearchCondition.getData().put( "status", "0" );
        //模糊/精确搜索
        weaSearchCondition.getData().put( "workflowNameCondition", "in" );
        // Defaults: operators start at "in", the name text is empty and browser selections start
        // as empty lists, so the form opens with no value filled in.
        weaSearchCondition.getData().put( "workflowName", "" );
        weaSearchCondition.getData().put( "workflowTypeCondition", "in" );
        weaSearchCondition.getData().put( "workflowType", new ArrayList<>() );
        weaSearchCondition.getData().put( "formCondition", "in" );
        weaSearchCondition.getData().put( "form", new ArrayList<>() );
        weaSearchCondition.getData().put( "statusCondition", "bl" );

        //构造组件布局
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        String workflowNameLable = SystemEnv.getHtmlLabelName( 22276, "工作流名称" );
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<WeaSearchConditionLayout>();
        // Row one holds name and type. Each layout entry takes an id string ("0" to "4"), a label,
        // the group "commonGroup" and the item keys it shows, with the operator key first.
        conditon1.add( new WeaSearchConditionLayout( "0", workflowNameLable, "commonGroup", new String[] {	"workflowNameCondition", "workflowName" } ) );
        WeaSearchConditionLayout workflowTypeLayout = new WeaSearchConditionLayout( "1", SystemEnv.getHtmlLabelName( 53778, "工作流类型" ), "commonGroup",
                new String[] { "workflowTypeCondition", "workflowType" } );
        // Quick search is switched off for every layout entry except the name entry, which keeps
        // whatever the constructor sets.
        workflowTypeLayout.setNeedQuickSearch( false );
        conditon1.add( workflowTypeLayout );
        layout.add( conditon1 );

        // Row two holds form and status.
        List<WeaSearchConditionLayout> conditon2 = new ArrayList<WeaSearchConditionLayout>();
        WeaSearchConditionLayout formLayout = new WeaSearchConditionLayout( "2", SystemEnv.getHtmlLabelName( 53779, "对应表单" ), "commonGroup", new String[] { "formCondition", "form" } );
        formLayout.setNeedQuickSearch( false );
        conditon2.add( formLayout );
        WeaSearchConditionLayout statusLayout = new WeaSearchConditionLayout( "3", SystemEnv.getHtmlLabelName( 56180, "状态" ), "commonGroup", new String[] { "status" } );
        statusLayout.setNeedQuickSearch( false );
        conditon2.add( statusLayout );
        layout.add( conditon2 );

        //判断是否启用分权。如是，则增加从属机构搜索。
        boolean detachable = wfDetachableUtil.isDetachable( user.getTenantKey() );
        // When the tenant is detachable, the organization items and defaults are added first. Then
        // a third row with layout id "4" is appended to show them.
        if ( detachable ) {
            appendSubCompanyLayout( weaSearchCondition );
            List<WeaSearchConditionLayout> conditon3 = new ArrayList<WeaSearchConditionLayout>();
            WeaSearchConditionLayout subCompanyIdLayout = new WeaSearchConditionLayout( "4", SystemEnv.getHtmlLabelName( 56122, "所属机构" ), "commonGroup", new String[] { "subCompanyIdCondition", "subCompanyId" } );
            subCompanyIdLayout.setNeedQuickSearch( false );
            conditon3.add( subCompanyIdLayout );
            layout.add( conditon3 );
        }

        return weaSearchCondition;
    }

    /**
     * The mobile variant keeps only the name field and its operator, with the same defaults as the
     * PC form, in a single row. It adds the same optional organization row, which keeps id "4" as
     * in the PC form.
     */
    private WeaSearchCondition getMobile() {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition( "baseInfo_SearchCondition" );
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        // 工作流名称
        items.put( "workflowNameCondition", WeaSearchConditionItemUtil.getIncludeAndEqualsItem() );
        WeaSearchConditionItem workflowNameItem = new WeaSearchConditionItem( WeaSearchConditionItemType.INPUT );
        workflowNameItem.setPlaceholder( SystemEnv.getHtmlLabelName( 57465, "请输入" ) );
        items.put( "workflowName", workflowNameItem );
        weaSearchCondition.getData().put( "workflowNameCondition", "in" );
        weaSearchCondition.getData().put( "workflowName", "" );

        //构造组件布局
        List<List<WeaSearchConditionLayout>> layout = weaSearchCondition.getLayout();
        List<WeaSearchConditionLayout> conditon1 = new ArrayList<WeaSearchConditionLayout>();
        // Same label and item keys as the PC name entry, so both clients send the name filter
        // under the same keys.
        conditon1.add( new WeaSearchConditionLayout( "0", SystemEnv.getHtmlLabelName( 22276, "工作流名称" ), "commonGroup", new String[] { "workflowNameCondition", "workflowName" } ) );
        layout.add( conditon1 );


        //判断是否启用分权。如是，则增加从属机构搜索。
        boolean detachable = wfDetachableUtil.isDetachable( user.getTenantKey() );
        // Same detachable branch as in getPC, so both clients get the same organization filter.
        if ( detachable ) {
            appendSubCompanyLayout( weaSearchCondition );
            List<WeaSearchConditionLayout> conditon3 = new ArrayList<WeaSearchConditionLayout>();
            WeaSearchConditionLayout subCompanyIdLayout = new WeaSearchConditionLayout( "4", SystemEnv.getHtmlLabelName( 56122, "所属机构" ), "commonGroup", new String[] { "subCompanyIdCondition", "subCompanyId" } );
            subCompanyIdLayout.setNeedQuickSearch( false );
            conditon3.add( subCompanyIdLayout );
            layout.add( conditon3 );
        }

        return weaSearchCondition;
    }

    /**
     * 从属机构
     *
     * @param weaSearchCondition
     */
    private void appendSubCompanyLayout( WeaSearchCondition weaSearchCondition ) {
        // Adds the subCompanyId browser item and its include-only operator item, and seeds their
        // defaults ("in" and an empty list). Callers add the layout row that shows these keys.
        Map<String, WeaSearchConditionItem> items = weaSearchCondition.getItems();
        WeaSearchConditionItem subcompanyItem = new WeaSearchConditionItem( WeaSearchConditionItemType.BROWSER );
        WeaBrowserBean subcompanyIdBrowser = new WeaBrowserBean();
        subcompanyIdBrowser.setType( "organization" );
        subcompanyIdBrowser.setModule( ModuleUtil.getWorkflowPathDefModuleUrl() );
        // Several organizations can be selected, so the default value below is a list.
        subcompanyIdBrowser.setMultiple( true );

        Map<String, Object> commonParams = new HashMap<String, Object>();
        // The module type, together with the path-manage permission code and sub code from
        // WorkflowPermissionCode, is passed to the organization browser as common parameters.
        commonParams.put( "moduleType", ModuleUtil.getModuleType() );
        commonParams.put( "menuCode", WorkflowPermissionCode.PATH_MANAGE.getCode() );
        commonParams.put( "permissionSetCode", WorkflowPermissionCode.PATH_MANAGE.getSubCode() );
        subcompanyIdBrowser.setCommonParams( commonParams );

        subcompanyItem.setBrowserBean( subcompanyIdBrowser );
        items.put( "subCompanyId", subcompanyItem );

        // The operator item is registered after the browser item. Map keys decide the lookup, so
        // this order does not affect the layout.
        items.put( "subCompanyIdCondition", WeaSearchConditionItemUtil.getIncludeItem() );
        weaSearchCondition.getData().put( "subCompanyIdCondition", "in" );
        weaSearchCondition.getData().put( "subCompanyId", new ArrayList<>() );
    }
}
