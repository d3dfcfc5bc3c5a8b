package reports;

import app.settings.BaseSettingFragment;

/**
 * The report page of the settings hub. SettingActivity builds it with the other pages; it has no
 * preferences of its own.
 */
public class ReportSettingsFragment extends BaseSettingFragment {
}
