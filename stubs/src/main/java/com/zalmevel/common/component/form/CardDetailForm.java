// Stand-in for the platform's card-detail form; not this product's code.
package com.zalmevel.common.component.form;

/** A form whose layout groups list cards (one WeaFormLayout a card: its id and its title). */
public class CardDetailForm extends WeaForm {
    private static final long serialVersionUID = 1L;
}
