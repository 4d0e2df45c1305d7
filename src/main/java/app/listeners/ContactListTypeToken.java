/*
 * Gson type token that captures List<SettingRecord>, so a JSON array can be read into that generic
 * list type.
 */
package app.listeners;

import app.sales.SettingRecord;

import java.util.List;

public final class ContactListTypeToken extends com.google.gson.reflect.TypeToken<List<SettingRecord>> {}
