// Stand-in for the platform's I18nService (com.zalmevel.teams.i18n.service); not this product's code.
package com.zalmevel.teams.i18n.service;

/** Translates texts of the product into the language in use. */
public interface I18nService {

    /** The text in the language in use (the text itself when no translation is known). */
    String getLan(String text);
}
