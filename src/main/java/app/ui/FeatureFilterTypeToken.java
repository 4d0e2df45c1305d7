package app.ui;

import java.util.List;

import app.sales.SettingRecord;
import com.google.gson.reflect.TypeToken;

/**
 * Holds the generic type List<SettingRecord> so Gson can parse the stored filter list.
 */
public final class FeatureFilterTypeToken extends TypeToken<List<SettingRecord>> {}
