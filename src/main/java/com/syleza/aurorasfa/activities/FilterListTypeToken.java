package com.syleza.aurorasfa.activities;

import java.util.List;

import app.sales.SettingRecord;

import c4.a_2;

/**
 * As a concrete subclass, it keeps List<SettingRecord> in its class signature, which can be read
 * at runtime.
 */
public final class FilterListTypeToken extends a_2<List<SettingRecord>> {
}
