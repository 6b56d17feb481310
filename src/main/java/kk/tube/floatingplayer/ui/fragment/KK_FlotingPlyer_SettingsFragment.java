/*
 * Binds four switches, a popup size spinner and two color rows to the app's settings. onCreateView
 * puts the saved values into the controls before wiring the listeners. After that, each change
 * reads the current settings from AppPreference, changes one field and writes them all back. The
 * colored status bar switch and the color rows are passed on to the host through
 * OnFragmentInteractionListener, so the host must implement that interface and must also be a
 * KK_FLotingPlyer_BaseActivity.
 */
package kk.tube.floatingplayer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.afollestad.appthemeengine.Config;

import kk.tube.floatingplayer.R;
import kk.tube.floatingplayer.model.AppGeneralSettings;
import kk.tube.floatingplayer.ui.activity.KK_FLotingPlyer_BaseActivity;
import kk.tube.floatingplayer.util.AppPreference;

/**
 * The settings tab. The saved settings are read again on each change, so a value that something
 * else saved meanwhile (such as the playback quality) isn't overwritten.
 */
public class KK_FlotingPlyer_SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static final String TAG = "KK_FlotingPlyer_SettingsFragment";
    /**
     * Assigned in onAttach by a plain cast, so a host that doesn't implement the interface fails
     * there with ClassCastException.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Created in onCreateView; the handlers can rely on it because they are attached only after it
     * exists.
     */
    private AppPreference appPreference;

    public static KK_FlotingPlyer_SettingsFragment newInstance() {
        return new KK_FlotingPlyer_SettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The application context keeps the preference helper from holding the activity.
        appPreference = new AppPreference(getContext().getApplicationContext());
        AppGeneralSettings settings = appPreference.getGeneralSettings();

        SwitchCompat switchDarkTheme = (SwitchCompat) view.findViewById(R.id.switchDarkTheme);
        SwitchCompat switchColoredStatusBar = (SwitchCompat) view.findViewById(R.id.switchColoredStatusBar);
        SwitchCompat switchWifiOnly = (SwitchCompat) view.findViewById(R.id.switchWifiOnly);
        SwitchCompat switchAutoPlay = (SwitchCompat) view.findViewById(R.id.switchAutoPlay);
        Spinner spinnerPopupSize = (Spinner) view.findViewById(R.id.spinnerPopupSize);

        // Initial values are set before the listeners are attached, so restoring them fires nothing.
        switchDarkTheme.setChecked(settings.isDarkTheme());
        // The colored status bar value comes from the theme engine's config for the activity's
        // key, not from AppPreference.
        switchColoredStatusBar.setChecked(Config.coloredStatusBar(getContext(),
                ((KK_FLotingPlyer_BaseActivity) getActivity()).getATEKey()));
        switchWifiOnly.setChecked(settings.isWifiOnlyPlay());
        switchAutoPlay.setChecked(settings.isAutoPlay());
        spinnerPopupSize.setSelection(settings.getPopupPlayerSizeSelectedIndex());

        switchDarkTheme.setOnCheckedChangeListener(this);
        switchColoredStatusBar.setOnCheckedChangeListener(this);
        switchWifiOnly.setOnCheckedChangeListener(this);
        switchAutoPlay.setOnCheckedChangeListener(this);
        spinnerPopupSize.setOnItemSelectedListener(this);
        view.findViewById(R.id.primaryColor).setOnClickListener(this);
        view.findViewById(R.id.accentColor).setOnClickListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Read fresh each time, so the write below carries the latest stored values of the other
        // fields.
        AppGeneralSettings settings = appPreference.getGeneralSettings();

        switch (buttonView.getId()) {
            case R.id.switchDarkTheme:
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the restarted activity already sees the new theme.
                appPreference.setGeneralSettings(settings.setDarkTheme(isChecked)).apply();
                // The theme is chosen when the activity is created.
                listener.restartActivity();
                break;

            case R.id.switchColoredStatusBar:
                // Only forwarded to the host; nothing is written to AppPreference for this switch.
                listener.updateStatusBarColor(isChecked);
                break;

            case R.id.switchWifiOnly:
                appPreference.setGeneralSettings(settings.setWifiOnlyPlay(isChecked)).apply();
                break;

            case R.id.switchAutoPlay:
                appPreference.setGeneralSettings(settings.setAutoPlay(isChecked)).apply();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Colors are chosen by the host, which shows the pickers.
        switch (view.getId()) {
            case R.id.primaryColor:
                listener.showPrimaryColorPicker();
                break;

            case R.id.accentColor:
                listener.showAccentColorPicker();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppGeneralSettings settings = appPreference.getGeneralSettings();

        // The spinner also reports its first layout as a selection, which equals the saved index.
        if (position != settings.getPopupPlayerSizeSelectedIndex()) {
            // Example: with index 1 saved, the first layout reports 1 and is skipped; picking
            // position 2 then saves 2.
            appPreference.setGeneralSettings(settings.setPopupPlayerSizeSelectedIndex(position)).apply();
        }
    }

    /**
     * With nothing selected, the saved size stays as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Implemented by the host for the actions this fragment can't perform itself, including the
     * restart that applies a new theme.
     */
    public interface OnFragmentInteractionListener {
        void showPrimaryColorPicker();

        void showAccentColorPicker();

        void updateStatusBarColor(boolean isChecked);

        void restartActivity();
    }
}
