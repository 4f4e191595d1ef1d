/*
 * Pairs a set of receiver ids with a list of IM component buttons. Both start as empty
 * collections, so a default instance returns null from its getters only after a setter or the
 * one-argument constructor passes null.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.mc.api.entity.im.ImComponentEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MsgRightMenuEntity {

    private Set<Long> receiver = new HashSet<Long>();

    private List<ImComponentEntity> buttons = new ArrayList<>();

    public MsgRightMenuEntity() {
    }

    /**
     * Keeps the given set by reference; the buttons list stays empty.
     */
    public MsgRightMenuEntity(Set<Long> receiver) {
        this.receiver = receiver;
    }

    public Set<Long> getReceiver() {
        return receiver;
    }

    public void setReceiver(Set<Long> receiver) {
        this.receiver = receiver;
    }

    public List<ImComponentEntity> getButtons() {
        return buttons;
    }

    public void setButtons(List<ImComponentEntity> buttons) {
        this.buttons = buttons;
    }
}
