package com.syleza.aurorasfa.activities;

import java.util.List;

import c4.a_2;

import app.sales.SettingRecord;

/**
 * Empty subclass that fixes List<SettingRecord> as the superclass type argument.
 */
public final class FeatureFilterType extends a_2<List<SettingRecord>>
{
}
