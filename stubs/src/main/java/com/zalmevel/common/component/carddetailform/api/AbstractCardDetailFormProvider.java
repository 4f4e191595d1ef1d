// Stand-in for the platform's card-detail form provider base; not this product's code.
package com.zalmevel.common.component.carddetailform.api;

import com.zalmevel.common.component.form.CardDetailForm;
import com.zalmevel.common.component.form.layout.WeaFormLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds the default card-detail form: one layout group holding every card registered with
 * {@link #registerCard} (the platform's card registry; empty until cards are registered).
 */
public abstract class AbstractCardDetailFormProvider {

    private static final List<WeaFormLayout> CARDS = new CopyOnWriteArrayList<>();

    /** Registers a card (its id and title) for the default form. */
    public static void registerCard(String id, String title) {
        CARDS.add(new WeaFormLayout(id, title, new String[]{id}));
    }

    public CardDetailForm buildCardDetailForm(Map<String, Object> param) {
        CardDetailForm form = new CardDetailForm();
        List<List<WeaFormLayout>> layout = new ArrayList<>();
        layout.add(new ArrayList<>(CARDS));
        form.setLayout(layout);
        return form;
    }

    /** The default card-detail form of the mobile app: the same registered cards. */
    public CardDetailForm buildAppCardDetailForm(Map<String, Object> param) {
        return buildCardDetailForm(param);
    }
}
