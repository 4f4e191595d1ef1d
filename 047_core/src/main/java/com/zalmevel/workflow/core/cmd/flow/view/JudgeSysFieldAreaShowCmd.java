/*
 * Loads the form layout version for one layout id and reports which of eight system-field
 * components appear in its PC page layouts. The result map holds one boolean flag per field, plus
 * an aggregate "hasFlowPageSysField" flag that is true when any of them is present. It also
 * records two elapsed-millisecond timings: "time1" covers the layout fetch and "time2" covers the
 * component scan. When the version has no page layouts, the map holds only "time1".
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import com.zalmevel.ebuilder.common.module.designer.entity.LayoutComponentEntity;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.workflow.application.form.service.impl.WfFormLayoutServiceImpl;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Returns a plain map rather than an entity, so callers read the flags by their string keys.
 */
public class JudgeSysFieldAreaShowCmd  extends AbstractCommand<Map<String,Object>> {

    /**
     * Identifies the layout whose version is fetched; it is passed to the layout service together
     * with a null type argument.
     */
    private long layoutId;

    private boolean isMobile;

    /**
     * Component type names of the eight system fields; each one corresponds to a result key formed
     * by prefixing "has", for example "FlowPageSysFieldCreator" maps to
     * "hasFlowPageSysFieldCreator".
     */
    public static List<String> SysFieldCompName = Arrays.asList("FlowPageSysFieldSeclevel","FlowPageSysFieldRequestlevel","FlowPageSysFieldMarkReserved","FlowPageSysFieldCreateTime","FlowPageSysFieldCreator","FlowPageSysFieldCreatorDept","FlowPageSysFieldFinishTime","FlowPageSysFieldReqName");

    /**
     * Provides the layout lookup that supplies the page layouts scanned in execute.
     */
    @Autowired
    private WfFormLayoutServiceImpl wfFormLayoutService;

    /**
     * Stores the layout id and the user; the user is converted to an employee record only when
     * execute calls the layout service.
     */
    public JudgeSysFieldAreaShowCmd(long layoutId,boolean isMobile,WeaUser user){
        this.layoutId = layoutId;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String,Object> result =new HashMap<>();
        // The timer is started before the layout fetch, so "time1" measures only that remote or
        // database call.
        long start = System.currentTimeMillis();
        FormLayoutVersion formLayoutVersion = wfFormLayoutService.getByLayoutIdAndType(layoutId,null,OrgUtil.transWeaUser2Employee(user));
        result.put("time1",System.currentTimeMillis()-start);
        // The timer is restarted here so that "time2" excludes the fetch and covers only the scan
        // below.
        start = System.currentTimeMillis();
        List<PageLayoutEntity> pageLayouts =  formLayoutVersion.getPageLayouts();
        // Every flag starts false, so a component that is never found is reported as false rather
        // than left out of the map.
        boolean hasFlowPageSysFieldSeclevel=false;      //保密等级
        boolean hasFlowPageSysFieldRequestlevel=false; //紧急程度
        boolean hasFlowPageSysFieldMarkReserved=false; //保留/销毁
        boolean hasFlowPageSysFieldCreateTime=false;   //创建时间
        boolean hasFlowPageSysFieldCreator=false;      //创建人
        boolean hasFlowPageSysFieldCreatorDept=false;  //创建人部门
        boolean hasFlowPageSysFieldFinishTime=false;   //完成时间
        boolean hasFlowPageSysFieldReqName = false;    //标题
        // Flags and "time2" are written only inside this branch; a null or empty page layout list
        // yields a map holding just "time1".
        if(pageLayouts!=null && pageLayouts.size()>0){
            for(PageLayoutEntity pageLayoutEntity : pageLayouts){
                // Only PC terminal layouts are examined; a field placed only on a mobile layout
                // leaves its flag false.
                if(pageLayoutEntity.getTerminalType() == TerminalType.PC){
                    List<LayoutComponentEntity> layoutComponentEntities = pageLayoutEntity.getComps();
                    // Each component sets at most one flag through the equals chain; repeated
                    // components of the same type simply keep that flag true, and unmatched types
                    // are ignored.
                    for (LayoutComponentEntity layoutComponentEntity : layoutComponentEntities){
                        if(layoutComponentEntity.getType().equals("FlowPageSysFieldSeclevel")){
                            hasFlowPageSysFieldSeclevel = true;
                        }else if(layoutComponentEntity.getType().equals("FlowPageSysFieldRequestlevel")){
                            hasFlowPageSysFieldRequestlevel=true;
                        }else if(layoutComponentEntity.getType().equals("FlowPageSysFieldMarkReserved")){
                            hasFlowPageSysFieldMarkReserved=true;
                        }else if(layoutComponentEntity.getType().equals("FlowPageSysFieldCreateTime")){
                            hasFlowPageSysFieldCreateTime = true;
                        }else if(layoutComponentEntity.getType().equals("FlowPageSysFieldCreator")){
                            hasFlowPageSysFieldCreator=true;
                        }else if(layoutComponentEntity.getType().equals("FlowPageSysFieldCreatorDept")){
                            hasFlowPageSysFieldCreatorDept = true;
                        }else if(layoutComponentEntity.getType().equals("FlowPageSysFieldFinishTime")){
                            hasFlowPageSysFieldFinishTime=true;
                        }else if(layoutComponentEntity.getType().equals("FlowPageSysFieldReqName")){
                            hasFlowPageSysFieldReqName =true;
                        }
                    }
                }
            }
            result.put("hasFlowPageSysFieldSeclevel",hasFlowPageSysFieldSeclevel);
            result.put("hasFlowPageSysFieldRequestlevel",hasFlowPageSysFieldRequestlevel);
            result.put("hasFlowPageSysFieldMarkReserved",hasFlowPageSysFieldMarkReserved);
            result.put("hasFlowPageSysFieldCreateTime",hasFlowPageSysFieldCreateTime);
            result.put("hasFlowPageSysFieldCreator",hasFlowPageSysFieldCreator);
            result.put("hasFlowPageSysFieldCreatorDept",hasFlowPageSysFieldCreatorDept);
            result.put("hasFlowPageSysFieldFinishTime",hasFlowPageSysFieldFinishTime);
            result.put("hasFlowPageSysFieldReqName",hasFlowPageSysFieldReqName);
            // Ors all eight flags; for example, a layout whose only system field is the creator
            // still reports true here.
            result.put("hasFlowPageSysField",hasFlowPageSysFieldSeclevel||hasFlowPageSysFieldRequestlevel||hasFlowPageSysFieldMarkReserved||hasFlowPageSysFieldCreateTime||hasFlowPageSysFieldCreator||hasFlowPageSysFieldCreatorDept||hasFlowPageSysFieldFinishTime||hasFlowPageSysFieldReqName);
            result.put("time2",System.currentTimeMillis()-start);
        }
        return result;
    }
}
