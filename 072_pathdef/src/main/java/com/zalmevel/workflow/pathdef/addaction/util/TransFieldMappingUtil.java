/*
 * Translates a form field's definition into the field-mapping type used by path actions, writing
 * the result into a SingleFieldInfoDTO supplied by the caller rather than returning it. For fields
 * on a Wea form, the string field type is first checked against a few literal names. It is then
 * resolved to a WeaFieldTag and switched on. For other forms, the field's list of WfFieldTypeTag
 * values is screened against an exclusion list and then walked through a priority chain that also
 * records a component key. A separate check reports which Wea field types need custom processing.
 * The only state is three static lists, and the exclusion list among them is filled by the static
 * block at the end of the class when the class is initialised.
 */
package com.zalmevel.workflow.pathdef.addaction.util;

import com.google.common.collect.Lists;
import com.zalmevel.workflow.common.constant.formdef.WeaFieldTag;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.pathdef.constant.BrowserTypeEnum;
import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;

/**
 * Every method is static and writes only into the DTO passed to it. Nothing here needs an
 * instance. Outside the static block, the shown code only reads the three lists and never changes
 * them.
 */
public class TransFieldMappingUtil {

    /**
     * Wea field type names that isCustomProcess reports as needing custom handling, matched
     * through List.contains, so the comparison is exact and case-sensitive. The five names in
     * needDataOptions also appear here. As a result, a Cascader or Province field is both
     * custom-processed and, on the Wea path of transFieldTag, mapped to a DATASOURCE browser.
     */
    private static List<String> needCustomFieldType = Lists.newArrayList("FileComponent", "ImageComponent", "ComboSelect", "ImageRadioBox", "ImageCheckBox", "TreeSelect",
            "PositionComponent", "ProgressBar", "EinvoiceComponent", "Raty", "SignatureComponent", "Switch", "EmployeeOrganization", "EmployeeScope",
            "Cascader", "RelateBrowser", "EmployeeShare", "Cascader", "Country", "Province", "City", "District");
    
    /**
     * Field types that the Wea branch of transFieldTag sends straight to a DATASOURCE browser
     * before any WeaFieldTag lookup runs. Because this check comes first, these five names never
     * reach the switch, whatever WeaFieldTag would resolve them to.
     */
    private static List<String> needDataOptions = Lists.newArrayList("Cascader", "Country", "Province", "City", "District");
    
    /**
     * Tags that make the non-Wea branch of transFieldTag give up. If a field carries any one of
     * them, the DTO is left untouched. The list starts empty and is filled by the static block at
     * the bottom of the class. That block runs during class initialisation, so the list is
     * complete before any static method here can be called.
     */
    private static List<WfFieldTypeTag> notWeaFormNotSupportType = new ArrayList<WfFieldTypeTag>();

    /**
     * Older mapping that always resolves through WeaFieldTag, with no isWeaForm choice, no
     * literal-name checks and no component key. Its table matches the Wea branch of the
     * three-argument overload with two differences. First, Phone maps to INTEGER here instead of
     * SINGLE_TEXT. Second, RelateBrowser, Switch and EinvoiceComponent have no case, so they fall
     * to the default and leave the DTO unchanged.
     */
    @Deprecated
    public static void transFieldTag(WfFormFieldEntity formFieldEntity, SingleFieldInfoDTO singleFieldInfoDTO) {
        // Turns the stored type string into an enum constant. When the lookup yields null, the
        // method returns at once, and nothing in the DTO has been set or cleared.
        WeaFieldTag weaFieldTag = WeaFieldTag.getWeaFieldTag(formFieldEntity.getFieldType());
        if (Objects.isNull(weaFieldTag)) {
            return;
        }
        // Each case sets the mapping type. Browser-backed components also set which browser to
        // open. Non-browser cases never touch browserTypeEnum, so it keeps whatever value the
        // caller left in the DTO.
        switch (weaFieldTag) {
            // Text, Email, IDCard and SerialNumber all collapse to SINGLE_TEXT, so a reader of the
            // DTO cannot tell these four apart by mapping type alone.
            case Text:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                break;
            case TextArea:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.TEXT_AREA);
                break;
            // Money and NumberComponent share the DECIMAL mapping by falling through to the same
            // statement. Monitor further down maps to DECIMAL as well.
            case Money:
            case NumberComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.DECIMAL);
                break;
            case Email:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                break;
            // In this overload, both Mobile and Phone become INTEGER. The newer overload keeps
            // Mobile as INTEGER but maps Phone to SINGLE_TEXT.
            case Mobile:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.INTEGER);
                break;
            case Phone:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.INTEGER);
                break;
            case Raty:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SCORE);
                break;
            // PositionComponent is the only case here that maps to SPECIAL. Raty above is the only
            // one that maps to SCORE.
            case PositionComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SPECIAL);
                break;
            // A date field maps to DATE_TIME rather than to a date-only type. The time-only
            // component keeps its own TIME type on the next case.
            case DateComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.DATE_TIME);
                break;
            case TimeComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.TIME);
                break;
            case IDCard:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                break;
            case Monitor:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.DECIMAL);
                break;
            case SerialNumber:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                break;
            // ProgressBar maps to SLIDER, a mapping type no other component produces in this
            // switch.
            case ProgressBar:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SLIDER);
                break;
            // File and image uploads are both treated as ANNEX, so the mapping type does not
            // distinguish an image from any other attachment.
            case FileComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.ANNEX);
                break;
            case ImageComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.ANNEX);
                break;
            // Option-style widgets each keep a distinct mapping type. RadioBox, CheckBox, Select,
            // ComboSelect and the two image variants map to RADIO, CHECKBOX, SELECT, COMBO_SELECT,
            // IMAGE_RADIOBOX and IMAGE_CHECKBOX respectively.
            case RadioBox:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.RADIO);
                break;
            case CheckBox:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.CHECKBOX);
                break;
            case Select:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SELECT);
                break;
            case ComboSelect:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.COMBO_SELECT);
                break;
            case ImageCheckBox:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.IMAGE_CHECKBOX);
                break;
            case ImageRadioBox:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.IMAGE_RADIOBOX);
                break;
            // TreeSelect is the first browser-backed case. The mapping type records only the
            // BROWSER category, and the browser type records the concrete picker, so both setters
            // run for every browser case.
            case TreeSelect:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.TREESELECT);
                break;
            // A matrix field is mapped as CHECKBOX, the same mapping type as a plain check box.
            case MatrixComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.CHECKBOX);
                break;
            // From here on, almost every case is BROWSER paired with its own BrowserTypeEnum
            // constant. Adding a browser component means adding both setter calls, as the existing
            // cases do.
            case Department:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.DEPARTMENT);
                break;
            case Employee:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.EMPLOYEE);
                break;
            case Mainline:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.MAINLINE);
                break;
            case Task:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.TASK);
                break;
            case Document:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.DOCUMENT);
                break;
            case Workflow:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.WORKFLOW);
                break;
            case AgendaComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.AGENDACOMPONENT);
                break;
            case FormComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.FORMCOMPONENT);
                break;
            case CustomerComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CUSTOMERCOMPONENT);
                break;
            case ClueComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CLUECOMPONENT);
                break;
            case OrderComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.ORDERCOMPONENT);
                break;
            case ContactComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CONTACTCOMPONENT);
                break;
            case ChanceComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CHANCECOMPONENT);
                break;
            case ProductionComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.PRODUCTIONCOMPONENT);
                break;
            case ContractComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CONTRACTCOMPONENT);
                break;
            case ActivityComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.ACTIVITYCOMPONENT);
                break;
            case WorkreportComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.WORKREPORTCOMPONENT);
                break;
            case CompetitorComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.COMPETITORCOMPONENT);
                break;
            case KpiFlowComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.KPIFLOWCOMPONENT);
                break;
            // A DataSource component maps to the same DATASOURCE browser that the newer overload
            // gives the five needDataOptions names.
            case DataSource:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.DATASOURCE);
                break;
            case Ebuilder:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.EBUILDER);
                break;
            case QuoteComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.QUOTECOMPONENT);
                break;
            case AttendComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.ATTENDCOMPONENT);
                break;
            // SignatureComponent is the one non-browser case in this run, so only the mapping type
            // is set and browserTypeEnum stays as it was.
            case SignatureComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SIGNATURE);
                break;
            // ODocReceiveComponent maps to the ODOC_RECIEVE_COMPONENT constant, which is spelled
            // that way in BrowserTypeEnum.
            case ODocReceiveComponent:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.ODOC_RECIEVE_COMPONENT);
                break;
            case Subcompany:
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.SUBCOMPANY);
                break;
            // Tags without a case leave the DTO exactly as it came in. A component that needs
            // mapping on both paths must get a case in this switch and in the overload below.
            default:
                break;
        }

    }
    
    /**
     * isWeaForm selects one of two paths: a Wea path driven by the field's type string, or a
     * tag-list path driven by getFieldTags. Neither path clears the DTO first, so any mapping
     * type, browser type or component key the caller already set survives when no rule matches.
     * Example: a Wea field of type "Select" ends as SELECT with its browser type untouched. A
     * non-Wea field tagged only WF_TEXT ends as SINGLE_TEXT with the component key
     * WeaFieldTag.Text.getType().
     */
    public static void transFieldTag(WfFormFieldEntity formFieldEntity, SingleFieldInfoDTO singleFieldInfoDTO, boolean isWeaForm) {
        if (isWeaForm) {
            // Literal names are tested before the enum lookup, in this order, and each match
            // returns at once. The three employee-range types get dedicated mapping types with no
            // browser type. The comparisons are case-sensitive, and a null type string fails every
            // check in this chain without throwing.
            if ("EmployeeScope".equals(formFieldEntity.getFieldType())) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.EMPLOYEE_SCOPE);
                return;
            }else if ("EmployeeOrganization".equals(formFieldEntity.getFieldType())) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.EMPLOYEE_ORGANIZATION);
                return;
            }else if ("EmployeeShare".equals(formFieldEntity.getFieldType())) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.EMPLOYEE_SHARE);
                return;
            }else if("RelateODoc".equals(formFieldEntity.getFieldType())) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.ODOC_REQUEST);
                return;
            } else if (needDataOptions.contains(formFieldEntity.getFieldType())) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.DATASOURCE);
                return;
            }
            // Only type strings that passed every literal check get here. A null lookup result
            // ends the call with the DTO unchanged, exactly as in the deprecated overload.
            WeaFieldTag weaFieldTag = WeaFieldTag.getWeaFieldTag(formFieldEntity.getFieldType());
            if (Objects.isNull(weaFieldTag)) {
                return;
            }
            // Same table as the deprecated overload, with one change and three additions. Phone
            // maps to SINGLE_TEXT instead of INTEGER. RelateBrowser, Switch and EinvoiceComponent
            // gain cases at the end.
            switch (weaFieldTag) {
                case Text:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                    break;
                case TextArea:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.TEXT_AREA);
                    break;
                case Money:
                case NumberComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.DECIMAL);
                    break;
                case Email:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                    break;
                // Mobile still maps to INTEGER, while Phone, just below, maps to SINGLE_TEXT.
                // Changing either one changes how the two phone-like fields are matched against
                // other fields.
                case Mobile:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.INTEGER);
                    break;
                case Phone:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                    break;
                case Raty:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SCORE);
                    break;
                case PositionComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SPECIAL);
                    break;
                case DateComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.DATE_TIME);
                    break;
                case TimeComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.TIME);
                    break;
                case IDCard:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                    break;
                case Monitor:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.DECIMAL);
                    break;
                case SerialNumber:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                    break;
                case ProgressBar:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SLIDER);
                    break;
                case FileComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.ANNEX);
                    break;
                case ImageComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.ANNEX);
                    break;
                case RadioBox:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.RADIO);
                    break;
                case CheckBox:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.CHECKBOX);
                    break;
                case Select:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SELECT);
                    break;
                case ComboSelect:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.COMBO_SELECT);
                    break;
                case ImageCheckBox:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.IMAGE_CHECKBOX);
                    break;
                case ImageRadioBox:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.IMAGE_RADIOBOX);
                    break;
                // The browser cases from here down mirror the deprecated overload one for one.
                // Each pairs BROWSER with its own BrowserTypeEnum constant.
                case TreeSelect:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.TREESELECT);
                    break;
                case MatrixComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.CHECKBOX);
                    break;
                case Department:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.DEPARTMENT);
                    break;
                case Employee:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.EMPLOYEE);
                    break;
                case Mainline:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.MAINLINE);
                    break;
                case Task:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.TASK);
                    break;
                case Document:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.DOCUMENT);
                    break;
                case Workflow:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.WORKFLOW);
                    break;
                case AgendaComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.AGENDACOMPONENT);
                    break;
                case FormComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.FORMCOMPONENT);
                    break;
                case CustomerComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CUSTOMERCOMPONENT);
                    break;
                case ClueComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CLUECOMPONENT);
                    break;
                case OrderComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.ORDERCOMPONENT);
                    break;
                case ContactComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CONTACTCOMPONENT);
                    break;
                case ChanceComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CHANCECOMPONENT);
                    break;
                case ProductionComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.PRODUCTIONCOMPONENT);
                    break;
                case ContractComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CONTRACTCOMPONENT);
                    break;
                case ActivityComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.ACTIVITYCOMPONENT);
                    break;
                case WorkreportComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.WORKREPORTCOMPONENT);
                    break;
                case CompetitorComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.COMPETITORCOMPONENT);
                    break;
                case KpiFlowComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.KPIFLOWCOMPONENT);
                    break;
                case DataSource:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.DATASOURCE);
                    break;
                case Ebuilder:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.EBUILDER);
                    break;
                case QuoteComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.QUOTECOMPONENT);
                    break;
                case AttendComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.ATTENDCOMPONENT);
                    break;
                // As in the older switch, SignatureComponent sets only the mapping type.
                case SignatureComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SIGNATURE);
                    break;
                case ODocReceiveComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.ODOC_RECIEVE_COMPONENT);
                    break;
                case Subcompany:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.SUBCOMPANY);
                    break;
                // RelateBrowser and Switch have dedicated mapping types and set no browser type.
                case RelateBrowser:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.RELATE_BROWSER);
                    break;
                case Switch:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SWITCH);
                    break;
                case EinvoiceComponent:
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                    singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.ELECTRONIC_INVOICE);
                    break;  
                // Any other tag leaves the DTO as it was passed in.
                default:
                    break;
            }
        }else {
            // Non-Wea fields are classified by their tag list, not by their type string.
            // CollectionUtils.isEmpty treats a null list like an empty one, so both return before
            // anything is set.
            List<WfFieldTypeTag> fieldTags = formFieldEntity.getFieldTags();
            if(CollectionUtils.isEmpty(fieldTags)){
                return;
            }
            // The size check matters. A list holding only WF_MAIN or only WF_DETAIL returns here,
            // but [WF_MAIN, WF_TEXT] has two entries, passes this test and goes on to become
            // SINGLE_TEXT.
            if(fieldTags.size() ==1 && (formFieldEntity.getFieldTags().get(0) == WfFieldTypeTag.WF_MAIN || formFieldEntity.getFieldTags().get(0) == WfFieldTypeTag.WF_DETAIL)){
                return;
            }
            // Collections.disjoint is true only when the two collections share no element. The
            // negation therefore returns as soon as any tag of the field is in the exclusion list.
            // Example: [WF_TEXT, WF_SELECT] returns here with nothing set, because WF_SELECT is
            // listed, even though WF_TEXT alone would map to SINGLE_TEXT.
            if (!Collections.disjoint(notWeaFormNotSupportType, fieldTags)) {
                return;
            }

            if(fieldTags.contains(WfFieldTypeTag.WF_SCORE)){
              singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SCORE);
              singleFieldInfoDTO.setComponentKey(WeaFieldTag.Raty.getType());
            }
            // From here the else-if chain takes the first match in its own order, not in the order
            // of the field's list. Each branch sets the mapping type and a component key naming
            // the Wea component the field is treated as. Example: [WF_INTEGER, WF_DECIMAL] meets
            // the WF_DECIMAL test first and becomes DECIMAL with the NumberComponent key.
            if(fieldTags.contains(WfFieldTypeTag.WF_MONEY)){
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.DECIMAL);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.Money.getType());
            }else if(fieldTags.contains(WfFieldTypeTag.WF_TEXTAREA)){
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.TEXT_AREA);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.TextArea.getType());
            }else if(fieldTags.contains(WfFieldTypeTag.WF_DECIMAL)){
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.DECIMAL);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.NumberComponent.getType());
            }else if(fieldTags.contains(WfFieldTypeTag.WF_INTEGER)){
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.INTEGER);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.NumberComponent.getType());
            }
            else if(fieldTags.contains(WfFieldTypeTag.WF_DATE)){
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.DATE_TIME);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.DateComponent.getType());
            }else if(fieldTags.contains(WfFieldTypeTag.WF_TIME)){
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.TIME);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.TimeComponent.getType());
            }else if(fieldTags.contains(WfFieldTypeTag.WF_DATETIME)){
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.DATE_TIME);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.DateComponent.getType());
            } else if (fieldTags.contains(WfFieldTypeTag.WF_TELEPHONE)
                    || fieldTags.contains(WfFieldTypeTag.WF_MOBILE)) {
                // Telephone and mobile tags map to INTEGER with the NumberComponent key. On the
                // Wea path, by contrast, Phone maps to SINGLE_TEXT.
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.INTEGER);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.NumberComponent.getType());
            } else if (fieldTags.contains(WfFieldTypeTag.WF_SINGLE_TEXT)
                    || fieldTags.contains(WfFieldTypeTag.WF_TEXT)
                    || fieldTags.contains(WfFieldTypeTag.WF_IDCARD)
            ) {
                // Three text-like tags share SINGLE_TEXT and the Text key. This test comes after
                // the numeric and date tests, so a field tagged both WF_TEXT and WF_DATE becomes
                // DATE_TIME.
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.SINGLE_TEXT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.Text.getType());
            } else if (fieldTags.contains(WfFieldTypeTag.WF_TREE)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.TREESELECT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.TreeSelect.getType());
            } else if (fieldTags.contains(WfFieldTypeTag.WF_HRMRESOURCE)) {
                // Browser branches also set a browser type. Some component keys are string
                // literals, such as "Employee", "Department", "Task", "Subcompany" and the later
                // meeting and document keys, rather than WeaFieldTag lookups. A change to a
                // WeaFieldTag type string does not reach these literals.
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.EMPLOYEE);
                singleFieldInfoDTO.setComponentKey("Employee");
            } else if (fieldTags.contains(WfFieldTypeTag.WF_DEPARTMENT)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.DEPARTMENT);
                singleFieldInfoDTO.setComponentKey("Department");
            } else if (fieldTags.contains(WfFieldTypeTag.WF_PROJECT)) {
                // WF_PROJECT maps to the MAINLINE browser, so the tag name and the browser name
                // differ. The same holds for WF_APPROVE to WORKFLOW, WF_SCHEDULE to
                // AGENDACOMPONENT and WF_CLIENT to CUSTOMERCOMPONENT further down.
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.MAINLINE);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.Mainline.getType());
            } else if (fieldTags.contains(WfFieldTypeTag.WF_TASK)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.TASK);
                singleFieldInfoDTO.setComponentKey("Task");
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_DOCUMENT)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.DOCUMENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.Document.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_APPROVE)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.WORKFLOW);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.Workflow.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_SCHEDULE)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.AGENDACOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.AgendaComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_FORM)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.FORMCOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.FormComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_CLIENT)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CUSTOMERCOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.CustomerComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_CLUE)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CLUECOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.ClueComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_ORDER)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.ORDERCOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.OrderComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_CUSTOMER_CONTACT)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CONTACTCOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.ContactComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_BUSINESS)) {
                // More tags whose names differ from their browsers: WF_BUSINESS maps to
                // CHANCECOMPONENT, WF_ACTIVE to ACTIVITYCOMPONENT, WF_OPPONENT to
                // COMPETITORCOMPONENT, WF_PERFORMANCE to KPIFLOWCOMPONENT and WF_QUOTATION to
                // QUOTECOMPONENT.
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CHANCECOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.ChanceComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_PRODUCT)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.PRODUCTIONCOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.ProductionComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_CONTRACT)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.CONTRACTCOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.ContractComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_ACTIVE)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.ACTIVITYCOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.ActivityComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_REPORT)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.WORKREPORTCOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.WorkreportComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_OPPONENT)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.COMPETITORCOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.CompetitorComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_PERFORMANCE)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.KPIFLOWCOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.KpiFlowComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_QUOTATION)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.QUOTECOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.QuoteComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_ATTEND)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.ATTENDCOMPONENT);
                singleFieldInfoDTO.setComponentKey(WeaFieldTag.AttendComponent.getType());
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_SUB_COMPANY)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.SUBCOMPANY);
                singleFieldInfoDTO.setComponentKey("Subcompany");
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_MEETING_ROOM)) {
                // Meeting room and meeting type browsers are produced only on this path, since
                // neither switch has a case for them. Their component keys start with a lower-case
                // letter, unlike the other literal keys.
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.MEETINGROOM);
                singleFieldInfoDTO.setComponentKey("meetingRoom");
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_MEETING_TYPE)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.MEETINGTYPE);
                singleFieldInfoDTO.setComponentKey("meetingType");
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_DOC_RECEIVE_SEND)) {
                // WF_DOC_RECEIVE_SEND reuses the ODOC_RECIEVE_COMPONENT browser that the Wea
                // switch gives ODocReceiveComponent.
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.ODOC_RECIEVE_COMPONENT);
                singleFieldInfoDTO.setComponentKey("ODocReceiveComponent");
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_EBUILDER)) {
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.EBUILDER);
                singleFieldInfoDTO.setComponentKey("Ebuilder");
            }
            else if (fieldTags.contains(WfFieldTypeTag.WF_BROWSER)) {
                // WF_BROWSER is the catch-all and is tested last, so a field that also carries a
                // specific browser tag gets the specific browser. This branch alone sets no
                // component key, leaving whatever the DTO held. A field whose tags match no branch
                // at all leaves the DTO unchanged.
                singleFieldInfoDTO.setFieldMappingFieldType(FieldMappingFieldType.BROWSER);
                singleFieldInfoDTO.setBrowserTypeEnum(BrowserTypeEnum.OTHERTYPE);
            }
        }
    }
    
    /**
     * Reports whether a Wea field type needs custom handling. It returns true for every name in
     * needCustomFieldType, and for RadioBox or CheckBox only when complexId is positive. Examples:
     * "Switch" gives true; "RadioBox" gives false with complexId 0 and true with 3; "Text" gives
     * false; a null entity gives false.
     */
    public static boolean isCustomProcess(WfFormFieldEntity formFieldEntity) {
        if (formFieldEntity == null) {
            return false;
        }
        // Exact, case-sensitive match against the list. A null type string is simply not found and
        // continues to the checks below.
        if (needCustomFieldType.contains(formFieldEntity.getFieldType())) {
            return true;
        } else if (("RadioBox".equals(formFieldEntity.getFieldType()) || "CheckBox".equals(formFieldEntity.getFieldType()))) {
            // A radio or check box counts as custom only when complexId is above zero. Zero or a
            // negative value falls through to the final false.
            if (formFieldEntity.getComplexId() > 0) {
                return true;
            }
        }
        // Every other type ends here, including a null type string, which fails both the list
        // lookup and the two equals checks.
        return false;
    }
    
    
    static {
        // Filled once during class initialisation. The order of the additions has no effect,
        // because the list is used only through Collections.disjoint. Adding a tag here makes
        // every non-Wea field that carries it return before any mapping, even when its other tags
        // would match a branch. Removing one lets such fields reach the chain in transFieldTag.
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_SELECT);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_CHECKBOX);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_CHART);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_SPECIAL);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_INVOICE);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_DATASOURCE);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_TREE);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_SIGN);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_RADIO);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_SELECT_MENU);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_SELECT_MULTISTAGE);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_IMAGE_RADIO);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_IMAGE_CHECKBOX);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_OPTION_MATRIX);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_DATE_INTERVAL);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_FILE_ANNEX);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_INTEGRATE_RELATE);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_BROWSER_RELATE);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_ROLE);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_POST);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_DISABLE_UPDATE);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_MULTIPLE_BOX);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_PROGRESS_BAR);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_ANNEX);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_SWITCH);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_SCORE);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_SERIAL_NUMBER);
        notWeaFormNotSupportType.add(WfFieldTypeTag.WF_MONEY);
    }
}
