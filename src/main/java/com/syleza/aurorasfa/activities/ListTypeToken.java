package com.syleza.aurorasfa.activities;

import java.util.List;

import app.sales.SettingRecord;

/**
 * Empty subclass. List<SettingRecord> is kept in its generic superclass signature at runtime.
 */
public final class ListTypeToken extends com.google.gson.reflect.TypeToken<List<SettingRecord>> {
}
