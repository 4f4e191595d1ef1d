/*
 * Fills in the condition-designer settings carried by a RuleDesignEntity and returns that same
 * entity. execute takes the entity's group-to-dropdown map and its select-type item, then adds
 * person-type dropdowns and date-type dropdowns. Date types are skipped in simple mode, and the
 * extra date kinds are added only for public sources. It then moves person-like system variables
 * into the creator group and adjusts browser parameters, the field-tag-to-browser map and the
 * extra mobile-action controls. Every change is made in place on maps and items the entity already
 * holds, guided by the source from the constructor and the easyMode flag read at the start of
 * execute.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.rule.common.constant.CompareType;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionContainType;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionTypeHrm;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.entity.RuleDesignEntity;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionItem;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpGetRuleDesignConditionCmd extends AbstractCommonCommand<RuleDesignEntity> {
    private static Logger log = LoggerFactory.getLogger( WfpGetRuleDesignConditionCmd.class );
    /**
     * Rule source, decoded once in the constructor from the integer "source" parameter. It decides
     * whether the public-only date components and the free-input form of the mobile-action row are
     * offered.
     */
    private ConditionSource source;
    private RuleDesignEntity ruleDesignEntity;
    private WeaUser user;

    /**
     * Group key to type dropdown, taken from the entity in execute and filled in place, so a put
     * for an existing key replaces that group's dropdown.
     */
    private Map<String, WeaFormConditionItem> groupSelectType;
    private WeaFormConditionItem selectType;

    /**
     * Simple-mode flag, set at the start of execute. It is read later by
     * getMobileInteractionItems, which runs only after it is set because editOtherItems is the
     * last step of execute.
     */
    private boolean easyMode = false;
    /**
     * Used only to build the node dropdown in the non-public branch of getMobileInteractionItems.
     */
    @Autowired
    WfpConditionUtil wfpConditionUtil;

    public WfpGetRuleDesignConditionCmd( RuleDesignEntity ruleDesignEntity, Map<String, Object> params, WeaUser user ) {
        this.ruleDesignEntity = ruleDesignEntity;
        this.params = params;
        this.user = user;
        // The "source" value is converted to an int before the lookup, so params must not be null
        // when the command is built.
        this.source = ConditionSource.getRuleSource( DataTransUtil.getIntValue( params.get( "source" ) ) );
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public RuleDesignEntity execute( CommandContext commandContext ) {
        groupSelectType = ruleDesignEntity.getGroupSelectType();
        selectType = ruleDesignEntity.getSelectType();

        // Only the text "true", in any letter case, turns simple mode on; a missing or other value
        // leaves it off.
        easyMode = Boolean.parseBoolean( DataTransUtil.null2String( params.get( "simpleMode" ) ) );

        //TODO 设置选择人员或人员类型的浏览框类型
        groupSelectType.put( ConditionBrowserType.EMPLOYEE.getName(), getGroupSelectType() );
        // The employee and creator groups each get their own freshly built option list, because
        // getGroupSelectType4Sys rewrites the group key and field type of every option it
        // receives.
        groupSelectType.put( ConditionBrowserType.CREATOR.getName(), getGroupSelectType4Sys() );// 发起人

        //TODO 设置日期字段类型
        if( !easyMode ) {//简单模式去掉日期字段类型选择框
            // Each date group lists every ConditionTypeHrm constant whose group key equals that
            // group's name.
            groupSelectType.put( ConditionBrowserType.REQUEST_TIME.getName(), getGroupSelectTypeByGroupKey( ConditionBrowserType.REQUEST_TIME.getName() ) );//申请时间字段
            groupSelectType.put( ConditionBrowserType.DATECOMPONENT.getName(), getGroupSelectTypeByGroupKey( ConditionBrowserType.DATECOMPONENT.getName() ) );//公共组件-日期
            boolean isPublic = source.isPublicSource();
            // Date-time, year-month and year component groups are offered only when the source is
            // public.
            if( isPublic ) {
                groupSelectType.put( ConditionBrowserType.DATETIMECOMPONENT.getName(), getGroupSelectTypeByGroupKey( ConditionBrowserType.DATETIMECOMPONENT.getName() ) );//公共组件-日期时间
                groupSelectType.put( ConditionBrowserType.YEARMONTHCOMPONENT.getName(), getGroupSelectTypeByGroupKey( ConditionBrowserType.YEARMONTHCOMPONENT.getName() ) );//公共组件-年月
                groupSelectType.put( ConditionBrowserType.YEARCOMPONENT.getName(), getGroupSelectTypeByGroupKey( ConditionBrowserType.YEARCOMPONENT.getName() ) );//公共组件-年
            }
        }

        // Only the first linkage item whose dom key is "systemVariable" is reworked; the break
        // after its option loop ends the scan.
        List<WeaFormConditionItem> selectTypeLinkageDatas = selectType.getSelectLinkageDatas();
        List<WeaFormConditionOption> options;
        for( WeaFormConditionItem linkageData : selectTypeLinkageDatas ) {
            if( !"systemVariable".equals( linkageData.getDomKey() ) ) continue;
            options = linkageData.getData();
            // Creator, current operator and both of their managers are the person-like system
            // variables. Their options are moved into the creator group so they share the
            // creator's type dropdown built above.
            List<String> hrmGroups = new ArrayList<>( Arrays.asList( ConditionBrowserType.CREATOR.getName(), ConditionBrowserType.CURRENT_OPERATOR.getName(), ConditionBrowserType.CREATOR_MANAGER.getName(), ConditionBrowserType.CURRENT_OPERATOR_MANAGER.getName() ) );
            for( WeaFormConditionOption option : options ) {
                if( hrmGroups.contains( option.getFieldType() ) ) {
                    option.setGroupKey( ConditionBrowserType.CREATOR.getName() );// 人员类字段添加到发起人分组中
                }
            }
            break;
        }

        //一般浏览框规则列表
        editGeneralBrowsers( ruleDesignEntity.getGeneralBrowsers() );

        //表单浏览框规则列表
        editFormParamMap( ruleDesignEntity.getFormParamMap() );

        //浏览框映射对象二，根据表单元素映射到浏览框类型
        editBrowserMap( ruleDesignEntity.getBrowserMap() );

        //TODO 其他扩展的信息,如移动签批中所需的节点下拉框选项
        editOtherItems( ruleDesignEntity.getOtherItems() );

        // The same instance that was passed in, now changed in place.
        return ruleDesignEntity;
    }

    /**
     * 发起人分组下字段类型
     *
     * @return
     */
    private WeaFormConditionItem getGroupSelectType4Sys() {
        // Starts from a fresh general list, so the subcompany option appears here only when the
        // tenant supports subcompanies, the same as for the employee group.
        WeaFormConditionItem item = getGroupSelectType();
        List<WeaFormConditionOption> options = item.getData();
        for( WeaFormConditionOption option : options ) {
            option.setGroupKey( ConditionBrowserType.CREATOR.getName() ); // 修改分组
            // Option ids are compared as strings with each ConditionTypeHrm type. For example, the
            // option built from DEPARTMENT gets field type CREATOR_DEPARTMENT. Options with no
            // matching branch, such as the level, role and group options, keep their field type
            // but still move to the creator group.
            if( DataTransUtil.null2String( ConditionTypeHrm.EMPLOYEE.getType() ).equals( option.getId() ) ) {
                option.setFieldType( ConditionBrowserType.CREATOR.getName() );
            } else if( DataTransUtil.null2String( ConditionTypeHrm.DEPARTMENT.getType() ).equals( option.getId() ) ) {
                option.setFieldType( ConditionBrowserType.CREATOR_DEPARTMENT.getName() );
            } else if( DataTransUtil.null2String( ConditionTypeHrm.POSITION.getType() ).equals( option.getId() ) ) {
                option.setFieldType( ConditionBrowserType.CREATOR_POSITION.getName() );
            } else if( DataTransUtil.null2String( ConditionTypeHrm.GRADE.getType() ).equals( option.getId() ) ) {
                option.setFieldType( ConditionBrowserType.CREATOR_GRADE.getName() );
            } else if( DataTransUtil.null2String( ConditionTypeHrm.SUBCOMPANY.getType() ).equals( option.getId() ) ) {
                option.setFieldType( ConditionBrowserType.CREATOR_SUBCOMPANY.getName() );
            }
        }

        // The reworked option list is wrapped in a new select item keyed "typeHrm"; the item
        // returned by getGroupSelectType is not reused.
        WeaFormConditionItem item4Sys = new WeaFormConditionItem( WeaFormItemType.SELECT, "typeHrm" ).setData( options );

        return item4Sys;
    }

    /**
     * 根据group返回所属的人员/部门/分部/员工等的类型
     *
     * @param groupKey
     * @return
     */
    private WeaFormConditionItem getGroupSelectTypeByGroupKey( String groupKey ) {
        List<WeaFormConditionOption> list = new ArrayList<>();
        for( ConditionTypeHrm value : ConditionTypeHrm.values() ) {
            // Matches on exact group key equality. If no constant matches, the select has an empty
            // option list. Each constant's group key must be non-null, because equals is called on
            // it.
            if( value.getGroupKey().equals( groupKey ) ) {
                list.add( new WeaFormConditionOption( value ) );
            }
        }
        return new WeaFormConditionItem( WeaFormItemType.SELECT, "typeHrm" ).setData( list );
    }

    /**
     * 人员/部门/分部/员工等的类型下拉框选项
     *
     * @return
     */
    private WeaFormConditionItem getGroupSelectType() {
        // Options are added in the order the dropdown shows them: employee, highest and lowest
        // level, optional subcompany, then department, role, position, grade and group.
        List<WeaFormConditionOption> list = new ArrayList<>();
        list.add( new WeaFormConditionOption( ConditionTypeHrm.EMPLOYEE ) );
        list.add( new WeaFormConditionOption( ConditionTypeHrm.LEVEL_MAX ) );
        list.add( new WeaFormConditionOption( ConditionTypeHrm.LEVEL_MIN ) );
        // 分部
        if( OrgConfig.getSubCompService().isSubCompanySupport( user.getTenantKey() ) ) {
            list.add( new WeaFormConditionOption( ConditionTypeHrm.SUBCOMPANY ) );
        }
        list.add( new WeaFormConditionOption( ConditionTypeHrm.DEPARTMENT ) );
        list.add( new WeaFormConditionOption( ConditionTypeHrm.ROLE ) );
        list.add( new WeaFormConditionOption( ConditionTypeHrm.POSITION ) );
        list.add( new WeaFormConditionOption( ConditionTypeHrm.GRADE ) );
        list.add( new WeaFormConditionOption( ConditionTypeHrm.GROUP ) );

        return new WeaFormConditionItem( WeaFormItemType.SELECT, "typeHrm" ).setData( list );
    }

    /***暂时仅设置eb浏览框的属性********************/
    private void editGeneralBrowsers( Map<String, WeaFormConditionItem> generalBrowsers ) {
        //易办浏览框接口参数调整
        WeaFormConditionItem ebItem = generalBrowsers.get( ConditionBrowserType.EBUILDER.getName() );
        // The header and common parameters of the EBUILDER browser are replaced with new maps, not
        // merged. The EBUILDER entry and its browser bean must exist in generalBrowsers.
        Map<String, Object> requestHeaderParams = new HashMap<>();
        requestHeaderParams.put( "ebbusinessid", "10000000000000000" );
        ebItem.getBrowserBean().setRequestHeaderParams( requestHeaderParams );
        Map<String, String> commMap = new HashMap<>();
        // Asks the browser to list items of every publish status.
        commMap.put( "publishStatus", "ALL" );
        ebItem.getBrowserBean().setCommonParams( commMap );
    }

    /***暂时仅设置流程标题浏览框的属性*******************/
    private void editFormParamMap( Map<String, WeaFormConditionItem> formParamMap ) {
        // Only browsers whose bean type is "wfcRequest" are changed; every other entry is left as
        // it is.
        Iterator<Map.Entry<String, WeaFormConditionItem>> it = formParamMap.entrySet().iterator();
        while( it.hasNext() ) {
            Map.Entry<String, WeaFormConditionItem> entry = it.next();
            String type = entry.getValue().getBrowserBean().getType();
            if( "wfcRequest".equals( type ) ) {
                Map<String, Object> selectParams = new HashMap<>();
                selectParams.put( "originName", true );//请求标题显示请求id、名称、关键字
                //合并浏览框原有的数据参数
                Object dataParams = entry.getValue().getBrowserBean().getDataParams();
                // The browser's existing data params are copied over the default, so an originName
                // already present wins because putAll runs after the default put. The existing
                // params must be a Map.
                if( dataParams != null ) {
                    selectParams.putAll( (Map) dataParams );
                }
                // One map instance is shared by the data, complete and dest-data params, so a
                // later change to any one shows in all three.
                entry.getValue().getBrowserBean().setDataParams( selectParams );
                entry.getValue().getBrowserBean().setCompleteParams( selectParams );
                entry.getValue().getBrowserBean().setDestDataParams( selectParams );
            }
        }
    }

    private void editBrowserMap( Map<String, String> browserMap ) {
        //返回浏览框映射对象，根据值设置浏览框类型
        browserMap.put( WfFieldTypeTag.WF_BROWSER.getTag(), "Browser" );
        browserMap.put( WfFieldTypeTag.WF_NUMBER.getTag(), "Number" );
        browserMap.put( WfFieldTypeTag.WF_TEXT.getTag(), "String" );
        browserMap.put( WfFieldTypeTag.WF_TIME.getTag(), "Time" );
        browserMap.put( WfFieldTypeTag.WF_DATE.getTag(), "Date" );
        browserMap.put( WfFieldTypeTag.WF_DATETIME.getTag(), "DateTime" );
        //扩展类型Mobileaction到流程表单对象中
        browserMap.put( ConditionBrowserType.MOBILEINTERACTION.getName(), "Mobileaction" );
    }

    /**
     * Builds the control row for a mobile-action condition. The row starts with a lead field, then
     * a compare select, a value browser, a radius caption, a radius number, a metre caption and,
     * outside simple mode, a contain-type select.
     */
    private List<WeaFormConditionItem> getMobileInteractionItems() {
        List<WeaFormConditionItem> items = new ArrayList<>();
        // Public sources get a free input field. Other sources get a read-only node caption
        // followed by a node dropdown built from params and user.
        if( source != null && source.isPublicSource() ) {
            WeaFormConditionItem inputItem = new WeaFormConditionItem( WeaFormItemType.INPUT, "MobileactionSelectField" );
            items.add( inputItem );
        } else {
            WeaFormConditionItem nodeSpanItem = new WeaFormConditionItem( WeaFormItemType.INPUT, "NodeSpan" ).setWidth( "" );
            nodeSpanItem.setValue( SystemEnv.getHtmlLabelName( 59833L, "节点" ) );
            nodeSpanItem.setReadOnly( true );
            WeaFormConditionItem nodeSelectItem = new WeaFormConditionItem( WeaFormItemType.SELECT, "NodeSelect" );
            nodeSelectItem.setData( wfpConditionUtil.getNodeSelect( params, user ) );
            items.add( nodeSpanItem );
            items.add( nodeSelectItem );
        }

        // Only the contain and not-contain comparisons are offered.
        WeaFormConditionItem compareTypeItem = new WeaFormConditionItem( WeaFormItemType.SELECT, "MobileactionCompareOptionLeft" ).setData( CompareType.getCompareOptions( new CompareType[]{ CompareType.CONTAIN, CompareType.NOT_CONTAIN } ) );
        // The value item's second argument and its id suffix both come from INPUT_VALUE's type;
        // the id has the prefix "MobileactionTextValueLeft".
        WeaFormConditionItem valueItem = new WeaFormConditionItem( WeaFormItemType.BROWSER, ConditionValueOption.INPUT_VALUE.getType() + "", "MobileactionTextValueLeft" + ConditionValueOption.INPUT_VALUE.getType() );
        valueItem.setVisible( true );
        WeaFormConditionItem positionSpanItem = new WeaFormConditionItem( WeaFormItemType.INPUT, "positionSpan" ).setWidth( "" );
        positionSpanItem.setValue( SystemEnv.getHtmlLabelName( 183141L, "位置识别半径" ) );
        positionSpanItem.setReadOnly( true );
        // The radius number input is fixed at 50px, while the caption items are given an empty
        // width.
        WeaFormConditionItem positionScopeItem = new WeaFormConditionItem( WeaFormItemType.INPUTNUMBER, "PositionScope" ).setWidth( "50px" );
        WeaFormConditionItem metreSpanItem = new WeaFormConditionItem( WeaFormItemType.INPUT, "metreSpan" ).setWidth( "" );
        metreSpanItem.setValue( SystemEnv.getHtmlLabelName( 183142L, "米" ) );
        metreSpanItem.setReadOnly( true );

        items.add( compareTypeItem );
        items.add( valueItem );
        items.add( positionSpanItem );
        items.add( positionScopeItem );
        items.add( metreSpanItem );
        // Offers a choice between matching one value and matching all values, in full mode only.
        if( !easyMode ) {//简单模式不配置下拉框属于哪个选项的条件
            WeaFormConditionItem containTypeItem = new WeaFormConditionItem( WeaFormItemType.SELECT, "containType" );
            containTypeItem.setData( ConditionContainType.getConditionContainTypeOptions( new ConditionContainType[]{ ConditionContainType.ONEVALUE, ConditionContainType.ALLVALUE } ) );
            items.add( containTypeItem );
        }

        return items;
    }

    /**
     * Replaces any existing "Mobileaction" entry with a newly built control list on each run.
     */
    private void editOtherItems( Map<String, List<WeaFormConditionItem>> otherItems ) {
        //移动签批等节点下拉框选项
        otherItems.put( "Mobileaction", getMobileInteractionItems() );
    }

}
