package app.ui;

import java.util.List;

import app.sales.SettingRecord;
import c4.a_2;

/**
 * Used by FeatureFilterAdapter when reading the saved list of SettingRecord entries.
 */
public final class FeatureFilterTypeToken extends a_2<List<SettingRecord>> {}
