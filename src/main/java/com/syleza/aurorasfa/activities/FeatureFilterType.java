/*
 * Gson type token whose getType() gives List<SettingRecord>, used to parse the saved
 * feature-filter JSON into records.
 */
package com.syleza.aurorasfa.activities;

import java.util.List;

import com.google.gson.reflect.TypeToken;

import app.sales.SettingRecord;

public final class FeatureFilterType extends TypeToken<List<SettingRecord>>
{
}
