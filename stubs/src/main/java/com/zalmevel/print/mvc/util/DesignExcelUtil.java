// Stand-in for the platform's DesignExcelUtil (com.zalmevel.print.mvc.util); not this product's code.
package com.zalmevel.print.mvc.util;

import com.zalmevel.common.form.builder.entity.FormFieldComponentEntity;
import com.zalmevel.common.form.builder.entity.FormFieldExistComps;
import com.zalmevel.print.mvc.constant.RelevanceEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DesignExcelUtil {

    /** Id of the group that holds the components of related modules. */
    public static final long RELEVANCE_GROUP_ID = -1L;

    /**
     * Adds one component per related module (every RelevanceEnum value except the excluded ones)
     * to a "relevance" group at the end of the list, creating the group when missing. Components
     * already there (same type) are not added twice. A null list is left alone.
     */
    public static void addRelevanceField(List<FormFieldExistComps> formFieldExistCompsList, RelevanceEnum... excluded) {
        if (formFieldExistCompsList == null) {
            return;
        }
        List<RelevanceEnum> skip = excluded == null ? new ArrayList<>() : Arrays.asList(excluded);
        List<FormFieldComponentEntity> wanted = new ArrayList<>();
        for (RelevanceEnum relevance : RelevanceEnum.values()) {
            if (!skip.contains(relevance)) {
                FormFieldComponentEntity comp = new FormFieldComponentEntity();
                comp.setType(relevance.name());
                wanted.add(comp);
            }
        }
        if (wanted.isEmpty()) {
            return;
        }
        FormFieldExistComps group = formFieldExistCompsList.stream()
                .filter(g -> g.getId() != null && g.getId() == RELEVANCE_GROUP_ID).findFirst().orElse(null);
        if (group == null) {
            group = new FormFieldExistComps();
            group.setId(RELEVANCE_GROUP_ID);
            group.setComps(new ArrayList<>());
            formFieldExistCompsList.add(group);
        }
        if (group.getComps() == null) {
            group.setComps(new ArrayList<>());
        }
        for (FormFieldComponentEntity comp : wanted) {
            boolean present = group.getComps().stream().anyMatch(c -> comp.getType().equals(c.getType()));
            if (!present) {
                group.getComps().add(comp);
            }
        }
    }
}
