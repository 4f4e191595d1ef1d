/*
 * Loads the title-format items stored for one workflow and tenant, then shapes them to the
 * tenant's subcompany setting. When subcompany support is on, a non-empty stored list that has no
 * subcompany item gets one appended in memory. When it is off, stored subcompany items are
 * dropped. A list that ends up empty is replaced by the built-in default sequence; otherwise it is
 * sorted by its sort value and returned.
 */
package com.zalmevel.workflow.pathdef.path.cmd.deftitleformat;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.hrm.cache.HrmConfigSetCache;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpDeftitleFormatContentName;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.DeftitleFormatDao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetDefTitleFormatCmd extends AbstractCommonCommand<List<WfpDefTitleFormatEntity>> {

    /**
     * Workflow whose items are queried; it is also copied into each default or appended item.
     */
    private long workflowId;

    @Autowired
    DeftitleFormatDao deftitleFormatDao;

    @Autowired
    private HrmConfigSetCache hrmConfigSetCache;


    @Override
    public List<WfpDefTitleFormatEntity> execute(CommandContext commandContext) {
        // The tenant key scopes the DAO query, and the same key drives both subcompany checks.
        String currentTenantKey = this.user.getTenantKey();
        List<WfpDefTitleFormatEntity> wfpDefTitleFormatEntities = deftitleFormatDao
            .selectByWorkflowId(workflowId,currentTenantKey);
        // The same per-tenant cache flag is read again in initDefaultEntityList, so the defaults
        // contain a subcompany item under exactly the same condition.
        if (hrmConfigSetCache.isSubcompanySupport(user.getTenantKey())){
            // Collects only the subcompany items, matched by content name against SUBTYPE's name,
            // to learn whether one is already stored.
            List<WfpDefTitleFormatEntity> subs = wfpDefTitleFormatEntities.stream()
                .filter(t -> t.getContentName().equals(WfpDeftitleFormatContentName.SUBTYPE.getName()))
                .collect(Collectors.toList());

            // If none is stored among other stored items, an item with a fresh id is added with 3
            // in the same slot the default list gives the subcompany item. It is only added to the
            // returned list, not saved here.
            if ((subs == null || subs.isEmpty()) && !wfpDefTitleFormatEntities.isEmpty()){
                // The list returned by the DAO is appended to directly, so this step relies on
                // that list accepting add.
                wfpDefTitleFormatEntities.add(new WfpDefTitleFormatEntity(
                    IdGenerator.generate(),
                    workflowId,
                    3L,
                    1,
                    "0",
                    -1L,
                    "0",
                    WfpDeftitleFormatContentName.SUBTYPE.getName(),
                    null,
                    null,
                    this.user.getUserId(),
                    0L,
                    user.getTenantKey()));
            }
        }else {
            // If every stored item was a subcompany item, the list becomes empty here and the
            // defaults below are returned, also without a subcompany item.
            wfpDefTitleFormatEntities = wfpDefTitleFormatEntities.stream()
                .filter(t-> !t.getContentName().equals(WfpDeftitleFormatContentName.SUBTYPE.getName()))
                .collect(Collectors.toList());
        }

        // This runs after the subcompany step. An empty stored list gets no added item, so the
        // defaults are used.
        if(wfpDefTitleFormatEntities==null||wfpDefTitleFormatEntities.size()==0)
            return initDefaultEntityList();
        // Sorts ascending by getSort, which lets the appended item sit at the end until now;
        // stored sorts 1, 2, 4 plus the appended 3 come out as 1, 2, 3, 4.
        wfpDefTitleFormatEntities = wfpDefTitleFormatEntities.stream().sorted(Comparator.comparing(x -> x.getSort())).collect(Collectors.toList());


        return wfpDefTitleFormatEntities;
    }

    /**
     * Eleven items with subcompany support and ten without; "-" text items with second value 0
     * alternate with content items with second value 1, and none gets an id.
     */
    private List<WfpDefTitleFormatEntity> initDefaultEntityList(){
        List<WfpDefTitleFormatEntity>WfpDefTitleFormatEntitys=new ArrayList<>();
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(workflowId,1L,1, "true",-1L, "0",WfpDeftitleFormatContentName.PARHRYPE.getName()));
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(workflowId,2L,0, "-",-1L,"0",WfpDeftitleFormatContentName.TEXTTYPE.getName()));
        // Without subcompany support sort 3 is skipped, so sorts run 1, 2, 4 through 11 and the
        // gap needs no renumbering.
        if (hrmConfigSetCache.isSubcompanySupport(user.getTenantKey())){
            WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(workflowId,3L,1, "0", -1L,"0",WfpDeftitleFormatContentName.SUBTYPE.getName()));
        }

        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(workflowId,4L,1, "0", -1L, "0",WfpDeftitleFormatContentName.DEPTYPE.getName()));
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(workflowId,5L,1, "1", -1L,"0",WfpDeftitleFormatContentName.USERTYPE.getName()));
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(workflowId,6L,0, "-",-1L, "0",WfpDeftitleFormatContentName.TEXTTYPE.getName()));
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(workflowId,7L,1, "true", -1L,"0",WfpDeftitleFormatContentName.YEARTYPE.getName()));
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(workflowId,8L,0, "-", -1L,"0",WfpDeftitleFormatContentName.TEXTTYPE.getName()));
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(workflowId,9L,1, "true", -1L,"0",WfpDeftitleFormatContentName.MOUTHTYPE.getName()));
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(workflowId,10L,0, "-", -1L,"0",WfpDeftitleFormatContentName.TEXTTYPE.getName()));
        WfpDefTitleFormatEntitys.add(new WfpDefTitleFormatEntity(workflowId,11L,1, "true",-1L, "0",WfpDeftitleFormatContentName.DATETYPE.getName()));
        return WfpDefTitleFormatEntitys;
    }


    /**
     * The constructor execute depends on: it sets the workflow and the user that supplies the
     * tenant key and user id.
     */
    public GetDefTitleFormatCmd(long workflowId, WeaUser weaUser){
        this.workflowId=workflowId;
        this.user=weaUser;
    }

    /**
     * Sets neither the workflow id nor the user.
     */
    public GetDefTitleFormatCmd(){

    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
