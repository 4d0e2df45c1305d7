/*
 * Gives Gson the full generic type List<SettingRecord>, so saved filter JSON deserializes into a
 * list of SettingRecord.
 */
package com.syleza.aurorasfa.activities;

import java.util.List;

import app.sales.SettingRecord;

import com.google.gson.reflect.TypeToken;

public final class FilterListTypeToken extends TypeToken<List<SettingRecord>> {
}
