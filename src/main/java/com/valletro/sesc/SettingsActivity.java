/*
 * Shows grouped device settings on preference screens and returns only the settings the user
 * changed. The starting values come from two parallel string lists passed in the launching intent.
 * On first creation, readIntentExtras keeps those lists in static fields. loadSettings(0) then
 * writes them into the default SharedPreferences and records each setting's starting value in
 * initialKeys/initialValues. Each nested fragment shows one section and, once per process, copies
 * its section's intent values into its widgets. When the activity's home item is pressed,
 * loadSettings(1) rereads every preference into currentKeys/currentValues, computeChangedSettings
 * pairs the two lists by index, and the differences and both system passwords go back in the
 * result intent.
 */
package com.valletro.sesc;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/*
 * Settings are passed to the SettingsActivity using settingsNames and settingsValues keys.
 * Each section of the settings is shown in a fragment. 
 * Settings are read when the activity is created. The changed settings 
 * are returned when the home button is selected in onOptionsItemSelected.
 */
public class SettingsActivity extends DelegatingPreferenceActivity {
	
	/**
	 * One tag is shared by the activity's log calls and by every nested fragment's log calls.
	 */
	private static String TAG="settings";
	/**
	 * The initial lists are parallel: the value at index i belongs to the key at index i.
	 * loadSettings(0) fills them with each setting's starting value, in the order it visits the
	 * settings.
	 */
	static ArrayList<String> initialKeys = new ArrayList<String>();
	static ArrayList<String> initialValues = new ArrayList<String>();
	/**
	 * loadSettings(1) fills the current lists with the same call sequence as the initial lists, so
	 * a key has the same index in both. computeChangedSettings depends on that to pair entries.
	 */
	static ArrayList<String> currentKeys = new ArrayList<String>();
	static ArrayList<String> currentValues = new ArrayList<String>();
	/**
	 * These lists are rebuilt from empty on every computeChangedSettings call and are sent back as
	 * settingsNameList/settingsValueList.
	 */
	static ArrayList<String> changedKeys = new ArrayList<String>();
	static ArrayList<String> changedValues = new ArrayList<String>();
	/**
	 * The intent lists are read by loadStringSetting, loadBooleanSetting and every fragment, which
	 * look a value up at its name's index, so the two lists must line up entry for entry. Being
	 * static, they keep the last received lists for later activity instances in the same process.
	 * The fragments test their size to decide whether there is anything to copy.
	 */
	static ArrayList<String> intentKeys = new ArrayList<String>();
	static ArrayList<String> intentValues = new ArrayList<String>();
	//use to ensure each fragment is read only once
	static boolean generalLoaded=false;
	/**
	 * No code sets these loaded flags back to false. Within one process, each fragment therefore
	 * copies intent values into its widgets at most once. A copy that throws leaves its flag
	 * false, so the next creation of that fragment tries again.
	 */
	static boolean infoLoaded=false;
	static boolean ftpLoaded=false;
	static boolean hotspotLoaded=false;
	static boolean wifiLoaded=false;
	static boolean captureLoaded=false;
	static boolean triggerLoaded=false;
	static boolean emailLoaded=false;
	static boolean updateLoaded=false;
	static boolean topupLoaded=false;
	static boolean alertLoaded=false;
	static boolean rebootLoaded=false;
	static boolean useGeneralDefaults=false;
	/**
	 * loadSettings refreshes useFtpDefaults and each flag after it from the matching
	 * *DefaultSettings preference, and only on action 1. When a flag is true, that section's
	 * loaders report their defaultValue instead of the stored value.
	 */
	static boolean useFtpDefaults=false;
	static boolean useInfoDefaults=false;
	static boolean useHotspotDefaults=false;
	static boolean useWifiDefaults=false;
	static boolean useCaptureDefaults=false;
	static boolean useTriggerDefaults=false;
	static boolean useAlertDefaults=false;
	static boolean useRebootDefaults=false;
	static boolean useUpdateDefaults=false;
	static boolean useTopupDefaults=false;
	static boolean useEmailDefaults=false;
	
	/**
	 * This flag gates most log calls in the activity; the fragments use their own debugLogging
	 * flags.
	 */
	private boolean loggingEnabled=false;
	
	/*******************************************************
	 * loads settings from the preferences into current or initial keys and values arrays
	 * called when the Activity is Loaded and when a child fragment is done.
	 ********************************************************/
	private void loadSettings(int action) {
		// Action 1 reads the preferences into the current lists. Any other action (onCreate passes
		// 0) records initial values and also writes intent values or defaults back into the
		// preferences. Each helper catches its own errors, so one bad setting does not stop the
		// rest. This outer catch handles failures in the shared lines, such as a getBoolean on a
		// key stored with another type or a resource lookup, and ends the pass there.
		try {
			SharedPreferences settings=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// The use-defaults flags are refreshed only on this pass. The initial pass therefore
			// reuses whatever an earlier action-1 pass left, which in a new process is false.
			if (action==1){  //get current values from the preferences controller
				currentKeys.clear();
				currentValues.clear();
				useFtpDefaults=settings.getBoolean("useFTPDefaultSettings",false);
				useInfoDefaults=settings.getBoolean("useInfoDefaultSettings",false);
				useHotspotDefaults=settings.getBoolean("useHotspotDefaultSettings",false);
				useWifiDefaults=settings.getBoolean("useWifiDefaultSettings",false);
				useTriggerDefaults=settings.getBoolean("useTriggerDefaultSettings",false);
				useCaptureDefaults=settings.getBoolean("useCaptureDefaultSettings",false);
				useAlertDefaults=settings.getBoolean("useAlertDefaultSettings",false);
				useEmailDefaults=settings.getBoolean("useEmailDefaultSettings",false);
				useRebootDefaults=settings.getBoolean("useRebootDefaultSettings",false);
				useUpdateDefaults=settings.getBoolean("useUpdateDefaultSettings",false);
				useTopupDefaults=settings.getBoolean("useTopupDefaultSettings", false);
			} else {  //initialize the keys and values so they can be updated in load settings
				// The lists are static and survive from an earlier activity instance. Without this
				// clear, addInitialValue would only overwrite old entries in place instead of
				// starting fresh.
				initialKeys.clear();
				initialValues.clear();
			}

			//general settings
			loadStringSetting("GENERAL_MDN","","general_mdn",useGeneralDefaults,action);
			loadStringSetting("GENERAL_LABEL","","general_label",useGeneralDefaults,action);
			loadStringSetting("SYS_PASSWORD","","general_pwd",useGeneralDefaults,action);
			loadStringSetting("SYS_PASSWORD2","","general_pwd2",useGeneralDefaults,action);
			loadStringSetting("DATETIME",getResources().getString(R.string.pref_general_default_datatime),"general_datetime",useGeneralDefaults,action);
			// Command switches like this one are reported as YES or NO. On the initial pass the
			// stored value is recorded and the preference is then reset to false, so the switch
			// opens unchecked. Turning it on makes the current value YES against a recorded NO,
			// which is reported as a change. If it had been stored as true, the recorded value is
			// YES, and leaving it off yields a reported change to NO.
			addSetting("AUTODATE",settings.getBoolean("general_autodate",false) ? "YES" : "NO",action);
			if (action==0) {
				// commit() writes synchronously, so the reset is stored before the next setting is
				// read.
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("general_autodate",false);
				editor.commit();
			}
			
			// START, and each switch through CONTACTS below, follows the same
			// record-then-reset-to-false pattern as AUTODATE, and the reset only happens on the
			// initial pass.
			addSetting("START",settings.getBoolean("general_start",false) ? "YES" : "NO",action);
			if (action==0) {
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("general_start",false);
				editor.commit();
			}

			addSetting("STOP",settings.getBoolean("general_stop",false) ? "YES" : "NO",action);
			if (action ==0) {
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("general_stop",false);
				editor.commit();
			}
			
			addSetting("REBOOT",settings.getBoolean("general_reboot",false) ? "YES" : "NO",action);
			if (action ==0) {
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("general_reboot",false);
				editor.commit();
			}
			addSetting("STATUS",settings.getBoolean("general_status",false) ? "YES" : "NO",action);
			if (action==0) {
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("general_status",false);
				editor.commit();
			}
			
			addSetting("RUNUPDATE",settings.getBoolean("general_runupdate",false) ? "YES" : "NO",action);
			if (action==0) {
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("general_runupdate",false);
				editor.commit();
			}
			
			addSetting("VERSION",settings.getBoolean("general_version",false) ? "YES" : "NO",action);
			if (action==0) {
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("general_version",false);
				editor.commit();
			}
			
			addSetting("TRIGGER",settings.getBoolean("general_trigger",false) ? "YES" : "NO",action);
			if (action==0) {
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("general_trigger",false);
				editor.commit();
			}

			addSetting("CONTACTS",settings.getBoolean("general_contacts",false) ? "YES" : "NO",action);
			if (action==0) {
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("general_contacts",false);
				editor.commit();
			}
			
			//hotspot
			loadBooleanSetting("HOTSPOT","hotspot_enable","ON","ON","OFF",useHotspotDefaults,action);
			//wifi
			loadStringSetting("WIFI_SSID",getResources().getString(R.string.pref_wifi_default_ssid),"wifi_ssid",useWifiDefaults,action);
			// The Wi-Fi password is loaded as plain text and reported under WIFI_PWD.
			loadStringSetting("WIFI_PWD",getResources().getString(R.string.pref_wifi_default_ssid),"wifi_password",useWifiDefaults,action);
			loadStringSetting("WIFI_NETWORK",getResources().getString(R.string.pref_wifi_default_network),"wifi_network",useWifiDefaults,action);
			//info settings
			loadBooleanSetting("INFO_SHARE","INFO_SHARE","no","yes","no",useInfoDefaults,action);
			// INFO_SHARE above is reported as lower-case yes or no with default no.
			// INFO_SHARE_RESET is reported as YES or NO and, like the general command switches, is
			// reset to false after its initial value is recorded. InfoPreferenceFragment compares
			// both without regard to case.
			addSetting("INFO_SHARE_RESET",settings.getBoolean("INFO_SHARE_RESET",false) ? "YES" : "NO",action);
			if (action==0) {
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean("INFO_SHARE_RESET",false);
				editor.commit();
			}
			
			loadStringSetting("INFO_SHARE_DURATION",getResources().getString(R.string.pref_share_duration_default),"INFO_SHARE_DURATION",useInfoDefaults,action);
			loadStringSetting("INFO_SHARE_MAX",getResources().getString(R.string.pref_share_max_default),"INFO_SHARE_MAX",useInfoDefaults,action);
			loadStringSetting("INFO_COUNTRY",getResources().getString(R.string.pref_info_default_country),"INFO_COUNTRY",useInfoDefaults,action);
			loadStringSetting("INFO_STATE",getResources().getString(R.string.pref_info_default_state),"INFO_STATE",useInfoDefaults,action);
			loadStringSetting("INFO_CITY",getResources().getString(R.string.pref_info_default_city),"INFO_CITY",useInfoDefaults,action);
			loadStringSetting("INFO_LONGITUDE",getResources().getString(R.string.pref_info_default_longitude),"INFO_LONGITUDE",useInfoDefaults,action);
			loadStringSetting("INFO_LATITUDE",getResources().getString(R.string.pref_info_default_latitude),"INFO_LATITUDE",useInfoDefaults,action);
			//ftp
			loadBooleanSetting("FTP_FLAG","FTP_ENABLE","1","1","0",useFtpDefaults,action);
			// FTP_FLAG above is reported as 1 or 0, the form FtpPreferenceFragment parses as an
			// integer; the FTP text settings follow.
			loadStringSetting("FTP_HOST",getResources().getString(R.string.pref_ftp_default_url),"FTP_HOST",useFtpDefaults,action);
			loadStringSetting("FTP_USER",getResources().getString(R.string.pref_ftp_default_user_name),"FTP_USER",useFtpDefaults,action);
			loadStringSetting("FTP_PASS",getResources().getString(R.string.pref_ftp_default_pwd),"FTP_PASS",useFtpDefaults,action);
			loadStringSetting("FTP_ROOT",getResources().getString(R.string.pref_ftp_default_root),"FTP_ROOT",useFtpDefaults,action);
			loadStringSetting("FTP_PORT",getResources().getString(R.string.pref_ftp_default_port),"FTP_PORT",useFtpDefaults,action);
			loadStringSetting("FTP_TIMEOUT",getResources().getString(R.string.pref_ftp_default_timeout),"FTP_TIMEOUT",useFtpDefaults,action);
			loadStringSetting("TRANSFER_METHOD",getResources().getString(R.string.pref_ftp_default_transfer),"FTP_TRANSFER",useFtpDefaults,action);
			//capture
			loadStringSetting("CAPTURE_MODE",getResources().getString(R.string.pref_capture_mode_default),"capture_mode",useCaptureDefaults,action);
			loadStringSetting("CAPTURE_METHOD", getResources().getString(R.string.pref_capture_method_default),"capture_method",useCaptureDefaults,action);
			loadStringSetting("CAPTURE_SENSITIVITY",getResources().getString(R.string.pref_capture_sensitivity_default),"capture_sensitivity",useCaptureDefaults,action);
			loadStringSetting("CAPTURE_DURATION",getResources().getString(R.string.pref_capture_duration_default),"capture_duration",useCaptureDefaults,action);	
			loadStringSetting("CAPTURE_QUALITY", getResources().getString(R.string.pref_capture_quality_default),"capture_quality",useCaptureDefaults,action);
			loadStringSetting("CAPTURE_LIGHT", getResources().getString(R.string.pref_capture_light_default),"capture_light",useCaptureDefaults,action);
			loadStringSetting("CAPTURE_ZOOM", getResources().getString(R.string.pref_capture_zoom_default),"capture_zoom",useCaptureDefaults,action);
			loadStringSetting("ALERT_FREQUENCY", getResources().getString(R.string.pref_alert_frequency_default),"alert_frequency",useAlertDefaults,action);
			loadStringSetting("ALERT_URL", getResources().getString(R.string.pref_alert_default_url),"alert_url",useAlertDefaults,action);
			//trigger
			loadStringSetting("TRIGGER_INTERVAL",getResources().getString(R.string.pref_trigger_interval_default),"trigger_interval",useTriggerDefaults,action);	
			loadStringSetting("REBOOT_INTERVAL", getResources().getString(R.string.pref_reboot_interval_default),"reboot_interval",useRebootDefaults,action);
			// UPDATE_FLAG is reported as upper-case ON/OFF, the form UpdatePreferenceFragment
			// tests for. TOPUP_FLAG below uses lower-case on/off.
			loadBooleanSetting("UPDATE_FLAG","update_enable","ON","ON","OFF",useUpdateDefaults,action);
			loadStringSetting("UPDATE_INTERVAL", getResources().getString(R.string.pref_update_interval_default),"update_interval",useUpdateDefaults,action);
			loadStringSetting("UPDATE_URL", getResources().getString(R.string.pref_update_default_url),"update_url",useUpdateDefaults,action);
			loadStringSetting("UPDATE_FILE", getResources().getString(R.string.pref_update_default_file),"update_file",useUpdateDefaults,action);	
			loadBooleanSetting("TOPUP_FLAG", "topup_enable","on","on","off",useTopupDefaults,action);
			loadStringSetting("TOPUP_METHOD", getResources().getString(R.string.pref_topup_method_default),"topup_method",useTopupDefaults,action);
			loadStringSetting("TOPUP_URL", getResources().getString(R.string.pref_topup_default_url),"topup_url",useTopupDefaults,action);
			loadStringSetting("TOPUP_APP", getResources().getString(R.string.pref_topup_default_app),"topup_app",useTopupDefaults,action);
			//email
			loadStringSetting("EMAIL_HOST",getResources().getString(R.string.pref_SMTP_host_default),"email_host",useEmailDefaults,action);
			loadStringSetting("EMAIL_USERNAME",getResources().getString(R.string.pref_SMTP_user_name_default),"email_username",useEmailDefaults,action);	
			loadStringSetting("EMAIL_PASSWORD",getResources().getString(R.string.pref_SMTP_pwd_default),"email_password",useEmailDefaults,action);
			loadStringSetting("EMAIL_PORT",getResources().getString(R.string.pref_SMTP_port_default),"email_port",useEmailDefaults,action);
			loadStringSetting("EMAIL_NAME",getResources().getString(R.string.pref_SMTP_sender_name_default),"email_name",useEmailDefaults,action);
			loadStringSetting("EMAIL_SENDER",getResources().getString(R.string.pref_SMTP_sender_addr_default),"email_sender",useEmailDefaults,action);

		} catch (Exception err) {  //nothing to do but eat the error
			if (loggingEnabled==true) Log.e(TAG,"Error in getCurrentSettings " + err.getMessage());
		}
	}

	///***********************************************
	// * add a new setting to the current setting keys and values
	// ************************************************/
	private void addCurrentValue(String key,String value) {
		// This keeps currentKeys and currentValues parallel. A new key is appended, and since
		// currentValues is then shorter than currentKeys, its value is appended too. A key seen
		// before has its value replaced at the same index, so a duplicate call overwrites rather
		// than adds. Example: from empty lists, ("A","1") gives keys [A] and values [1]. A second
		// ("A","2") finds index 0, sees size 1 > 0, and sets the values to [2].
		try {
			if (currentKeys.indexOf(key)==-1) currentKeys.add(key);
			if (currentValues.size()>currentKeys.indexOf(key)) currentValues.set(currentKeys.indexOf(key), value);
			else currentValues.add(value);
			if (loggingEnabled==true) Log.i(TAG,"Out value: " + key + " = " + currentValues.get(currentKeys.indexOf(key)));
		} catch (Exception err) {
            if (loggingEnabled==true) Log.e(TAG,"Error in getSettings " + err.getMessage());
		}
	}

	/*****************************************
	 * add a setting value to either the current or initial keys and values 
	 * @param key
	 * @param value
	 * @param action
	 *****************************************/
	private void addSetting(String key,String value,int action) {
		// Action 1 goes to the current lists, and any other action goes to the initial lists.
		try { 
			if (action==1) addCurrentValue(key,value);
			else addInitialValue(key,value);
		} catch(Exception err) {
			if (loggingEnabled==true) Log.e(TAG,"Error in getSettings " + err.getMessage());
		}
	}

	

	/**********************************************
	 * load a boolean value from the intent keys and values or the Preferences, store in current or initial arrays
	 * @param sectionName
	 * @param variableName
	 * @param defaultValue
	 * @param trueValue
	 * @param falseValue
	 **********************************************/
	private void loadBooleanSetting(String sectionName, String variableName,String defaultValue,String trueValue,String falseValue,boolean useDefaults,int action) {
		boolean varDefaultValue,varBoolean;
		String settingValue;
		// The section's text forms (trueValue/falseValue) are mapped to and from a stored boolean
		// under variableName.
		SharedPreferences settings=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		try {
			// The default is true only when defaultValue matches trueValue, ignoring case; any
			// other text, whether it matches falseValue or not, gives false. Example: HOTSPOT
			// passes ON/ON/OFF, so its default is true. INFO_SHARE passes no/yes/no, so its
			// default is false.
			if (defaultValue.equalsIgnoreCase(trueValue)) varDefaultValue=true;
			else {
				if (defaultValue.equalsIgnoreCase(falseValue)) varDefaultValue=false;
				else varDefaultValue=false;
			}
			// Initial pass with the name absent from the intent: varBoolean takes the stored
			// value, or the default when none is stored, and the preference is then overwritten
			// with the default. The recorded initial value is the old stored state, while the
			// widget and the later current pass see the default.
			if ((action==0) && (intentKeys.indexOf(sectionName)==-1)) { //setting not passed in the intent
				Log.i(TAG,"Did not find: " + sectionName);
				varBoolean=settings.getBoolean(variableName,varDefaultValue);
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean(variableName,varDefaultValue);
				editor.commit();
			} else if ((action==0) && (intentKeys.indexOf(sectionName)!=-1)) { //take the setting passed in the intent
				// Initial pass with the name present: the trimmed intent text becomes true only if
				// it equals trueValue ignoring case. varBoolean is read before the write below, so
				// it holds the value stored before this call, or the intent value if nothing was
				// stored, and that goes into the initial lists. The preference ends up holding the
				// intent value.
				String newValue=intentValues.get(intentKeys.indexOf(sectionName)).trim();
				if (loggingEnabled) Log.i(TAG,sectionName + ":" + newValue + " vs " + trueValue);
				if (newValue.equalsIgnoreCase(trueValue)) varDefaultValue=true;
				else {
					if (newValue.equalsIgnoreCase(falseValue)) varDefaultValue=false;
					else varDefaultValue=false;
				}
				varBoolean=settings.getBoolean(variableName,varDefaultValue);
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putBoolean(variableName,varDefaultValue);
				editor.commit();
			} else varBoolean=settings.getBoolean(variableName,varDefaultValue);
			//set setting name and value in the Initial or Current array lists
			if (!useDefaults) {
				if (varBoolean) settingValue=trueValue;
				else settingValue=falseValue;
			} else settingValue=defaultValue;
			// The boolean is turned back into the section's text form, for example true becomes ON
			// for HOTSPOT and 1 for FTP_FLAG. With the section's use-defaults flag set,
			// defaultValue is reported exactly as passed, whatever is stored.
			addSetting(sectionName, settingValue,action);
		} catch(Exception err) {
			if (loggingEnabled) Log.e(TAG,"Error in setDisplayBooleanSetting " + err.getMessage());
		}
	}

	/***************************************************************************************************************
	 * load key value from keys names and values - if not found use the value found in the preferences controller.
	 * @param sectionName
	 * @param defaultValue
	 * @param variableName
	 ***************************************************************************************************************/
	private void loadStringSetting(String sectionName,String defaultValue,String variableName,boolean useDefaults, int action) {
		String settingValue;
		SharedPreferences settings=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		try {
			// Lookups trim sectionName, but List.indexOf uses equals, so intent names must match
			// exactly, including case. Initial pass with the name absent: the stored text, or
			// defaultValue when none is stored, is recorded. defaultValue is then written over the
			// preference, so the fragment and the later current pass show the default unless the
			// user edits it.
			if ((action==0) && (intentKeys.indexOf(sectionName.trim())==-1)) { //setting not passed in the intent
				settingValue=settings.getString(variableName,defaultValue);
				if (loggingEnabled==true) Log.i(TAG,"setting not found: " + sectionName + " = " + settingValue);
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putString(variableName,defaultValue);
				editor.commit();
			} else if ((action==0) && (intentKeys.indexOf(sectionName.trim())!=-1)) { //take the setting passed in the intent
				// Initial pass with the name present: the intent text is recorded untrimmed and
				// stored in the preference. An empty intent value therefore clears the preference
				// here, even though most fragments skip blank values.
				settingValue=intentValues.get(intentKeys.indexOf(sectionName.trim()));
				if (loggingEnabled==true) Log.i(TAG,"setting found: " + sectionName + " = " + settingValue);
				Editor editor=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				editor.putString(variableName,settingValue);
				editor.commit();
			} else {  //getting current settings
				// Current pass: only reads the stored text; nothing is written.
				settingValue=settings.getString(variableName, defaultValue);
				if (loggingEnabled==true) Log.i(TAG,"setting other: " + sectionName + " = " + settingValue);
			}
			// With the use-defaults flag set, defaultValue is reported instead of the value just
			// found. The preference writes above still happen either way.
			if (!useDefaults) {
				addSetting(sectionName,settingValue,action);
			} else {
				addSetting(sectionName,defaultValue,action);
			}

		} catch(Exception err) {
			if (loggingEnabled==true) Log.e(TAG,"Error in setDisplaySetting " + err.getMessage());
		}
	}

	/**
	 * used to support dual pane display for larger tablets
	 */
	private static boolean isLargeScreen(Context context) {
		// The mask keeps only the size bits of screenLayout. XLARGE is the largest size class, so
		// only an extra-large screen passes the >= test, and a LARGE screen gets a single pane.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
	/*****************************
	 * used to set the summary for settings fields
	 * A preference value change listener that updates the preference's summary
	 * to reflect its new value
	 *****************************/
	private static Preference.OnPreferenceChangeListener summaryListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			// Every value is shown through toString. For a ListPreference, the summary is the
			// entry label at the value's position among the entry values. A value that is not
			// among them gives index -1 and a null summary. Returning true lets the preference
			// store the new value. The listener keeps no state, so this one static instance serves
			// all bound preferences.
			String stringValue=value.toString();
			CharSequence summaryValue=stringValue;
			if (preference instanceof ListPreference) {
				// For list preferences, look up the correct display value in
				// the preference's 'entries' list.
				ListPreference listPreference = (ListPreference) preference;int index=listPreference.findIndexOfValue(stringValue);
				summaryValue=index>=0 ? listPreference.getEntries()[index] : null;
			} 
			// Set the summary to reflect the new value.
			preference.setSummary(summaryValue);
			return true;
		}
	};
	/**
	 * Binds a preference's summary to its value.  When the value changes, the summary will be updated to reflect the new value
	 */
	@SuppressWarnings("deprecation")
	private static void bindSummary(Preference preference) { 
		preference.setOnPreferenceChangeListener(summaryListener);
		// The listener only fires on later changes, so it is called once by hand with the stored
		// text to fill the summary straight away. getString throws ClassCastException for a stored
		// boolean, and each preference passed to this method in the class is a text or list
		// preference. An unset key gives an empty summary for text. For a list it gives null,
		// unless one of its entry values is empty.
		summaryListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
	}

	///***********************************************
	// * add a new setting to the initial setting keys and values
	// ************************************************/
	private void addInitialValue(String key,String value) {
		// This keeps the initial lists parallel in the same way addCurrentValue keeps the current
		// ones.
		try {
			if (initialKeys.indexOf(key)==-1) initialKeys.add(key);
			if (initialValues.size()>initialKeys.indexOf(key)) initialValues.set(initialKeys.indexOf(key), value);
			else initialValues.add(value);
			if (loggingEnabled==true) Log.i(TAG,"In value: " + key + " = " + initialValues.get(initialKeys.indexOf(key)));
		} catch (Exception err) {
            if (loggingEnabled==true) Log.e(TAG,"Error in getInitialSettings " + err.getMessage());
		}
	}
	
	/**************retrieve data passed from other activity
	 * 
	 */
	private void readIntentExtras() {
		try {
			// A fragment's Up button starts this activity with a bare intent. In that case the
			// static intent lists keep the entries from the last intent that carried them, and
			// loadSettings(0) still runs against those entries.
			Intent diffSettings = getIntent();
			//read the extras for the settings string arrays
			if ((diffSettings.hasExtra("settingsNames")) && (diffSettings.hasExtra("settingsNames"))) {
				// The fields are replaced, not appended to. Each value is later found at its
				// name's index, so the two intent lists must have matching order and length.
				intentKeys = diffSettings.getExtras().getStringArrayList("settingsNames");
				intentValues = diffSettings.getExtras().getStringArrayList("settingsValues");
			 } else if (loggingEnabled) Log.e(TAG,"No extras received by the SettingsActivity");
			//when the extras are missing, just use the current preferences.
			 loadSettings(0); //get initial settings values from the intent or preferences
		} catch (Exception err) {
			if (loggingEnabled) Log.e(TAG,"loadDataFromMain " + err.getMessage());
		}
	}
	
	/************************************************************
	 * Set up the action bar.
	 ************************************************************/
	private void setupActionBar() {
		// Turns the app icon into the home item that onOptionsItemSelected treats as
		// save-and-return; when there is no action bar, this step is skipped.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}
	
	private void commitChanges() {
		try {
			// Only rereads the preferences into the current lists. The preference widgets store
			// each edit themselves as the user makes it, so nothing is written here.
			loadSettings(1); //get current settings from preferences collection
		} catch(Exception err) {
			if (loggingEnabled==true) Log.e(TAG,"Error in CommitChanges " + err.getMessage());
		}
	}
	
	/********************************************************
	 * computes changed settings and stores them in global keys and values variables
	 ********************************************************/
	private void computeChangedSettings() {
		try {
			String initialValue,currentValue;
			// Initial and current entries are paired by index, and a position whose keys differ
			// (ignoring case) is skipped. If currentKeys is shorter than initialKeys, get throws
			// and the catch ends the scan, keeping whatever was collected so far.
			changedKeys.clear();
			changedValues.clear();
			for (int index=0;index<initialKeys.size();index++) {
				if (initialKeys.get(index).equalsIgnoreCase(currentKeys.get(index))) {
					//always save MDN and TOPUP settings
					if (currentKeys.get(index).equalsIgnoreCase("GENERAL_MDN")) {
						changedKeys.add(currentKeys.get(index));
						changedValues.add(currentValues.get(index));
					}
					if (currentKeys.get(index).equalsIgnoreCase("TOPUP_METHOD")) {
						changedKeys.add(currentKeys.get(index));
						changedValues.add(currentValues.get(index));
					}
					if (currentKeys.get(index).equalsIgnoreCase("TOPUP_APP")) {
						changedKeys.add(currentKeys.get(index));
						changedValues.add(currentValues.get(index));
					}
					if (currentKeys.get(index).equalsIgnoreCase("TOPUP_URL")) {
						changedKeys.add(currentKeys.get(index));
						changedValues.add(currentValues.get(index));
					}
					//save setting if it changes
					initialValue=initialValues.get(index).trim();
					currentValue=currentValues.get(index).trim();
					if (!currentValue.equalsIgnoreCase(initialValue)) {
						if (changedKeys.indexOf(initialKeys.get(index))==-1) {
							changedKeys.add(initialKeys.get(index));
							changedValues.add(currentValue);
						}
					}
				} 
			} //for settings
		}  //try
		catch (Exception err) {
            if (loggingEnabled==true) Log.e(TAG,"Error in setDiffSettings " + err.getMessage());
		}
	}
	
	/** only the settings fragments may be loaded by this activity */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		// PreferenceActivity asks this before it creates a fragment from a class name, and any
		// name not listed here is refused. The plain PreferenceFragment class is accepted as well
		// as the section fragments.
		return PreferenceFragment.class.getName().equals(fragmentName)
				|| FtpPreferenceFragment.class.getName().equals(fragmentName)
				|| InfoPreferenceFragment.class.getName().equals(fragmentName)
				|| HotspotPreferenceFragment.class.getName().equals(fragmentName)
				|| WifiPreferenceFragment.class.getName().equals(fragmentName)
				|| CapturePreferenceFragment.class.getName().equals(fragmentName)
				|| AlertPreferenceFragment.class.getName().equals(fragmentName)
				|| TriggerPreferenceFragment.class.getName().equals(fragmentName)
				|| EmailPreferenceFragment.class.getName().equals(fragmentName)
				|| UpdatePreferenceFragment.class.getName().equals(fragmentName)
				|| RebootPreferenceFragment.class.getName().equals(fragmentName)
				|| TopupPreferenceFragment.class.getName().equals(fragmentName)
				|| GeneralPreferenceFragment.class.getName().equals(fragmentName);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onBuildHeaders(List<PreferenceActivity.Header> target) {
		// The header list, and with it the sections offered, is read from R.xml.pref_headers. A
		// header that names a class refused by isValidFragment cannot be opened.
		loadHeadersFromResource(R.xml.pref_headers, target);
	}
	// Called when the activity is first created
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar();
		// This runs on a first creation, including when a fragment's Up button starts a new
		// instance. Each run records a fresh set of initial values and rewrites the preferences
		// from the intent lists. A re-creation, such as after a rotation, keeps both, so the
		// user's edits stay.
		if (savedInstanceState==null) readIntentExtras();
	}
 
	@Override
	public boolean onIsMultiPane() {
		// Headers and the open section are shown side by side only on an extra-large screen, as
		// isLargeScreen decides.
		return isLargeScreen(this);
	}
	
	/**
	 * Processes clicks on buttons on the action bar.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem buttonClicked) {
		try {
			if (buttonClicked.getItemId() == android.R.id.home) { 
				// The current pass must run before computeChangedSettings, which compares against
				// the current lists it fills. Without it, the comparison would use the lists left
				// by an earlier save, or empty ones.
				commitChanges();  //commit changes - this will reload all the settings data
				computeChangedSettings();
				Intent gotSettings = new Intent();
				gotSettings.putStringArrayListExtra("settingsNameList", changedKeys);
				gotSettings.putStringArrayListExtra("settingsValueList", changedValues);
				//also need to store passwords
				gotSettings.putExtra("pwd1",currentValues.get(currentKeys.indexOf("SYS_PASSWORD")));
				gotSettings.putExtra("pwd2", currentValues.get(currentKeys.indexOf("SYS_PASSWORD2")));
				// The result code is RESULT_FIRST_USER, not RESULT_OK, so the caller must test for
				// it. The reply uses "settingsNameList" and "settingsValueList", not
				// the incoming extra names.
				setResult(RESULT_FIRST_USER,gotSettings);		
				finish();
				return true;
			}  // end if id == Home 
		} catch(Exception err) {
			if (loggingEnabled==true) Log.e(TAG,"error in onOptionsItemSelected" + err);
		}
		// Any item other than home is left unhandled, and super is not called.
		return false;
	} 


	/**
	 * This fragment shows topup preferences only. 
	 */
	public static class TopupPreferenceFragment extends PreferenceFragment {
		private boolean debugLogging=false;
		@Override 
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The inflated preferences read and write the default SharedPreferences, so the values
			// set below are stored there as well as shown.
			addPreferencesFromResource(R.xml.pref_topup);
			// This is needed for the home item to reach this fragment's onOptionsItemSelected.
			setHasOptionsMenu(true);
			try {
				// Intent values are copied only when the activity received some, and only once per
				// process. A blank method, url or app value leaves that preference as it is. A
				// missing name makes indexOf return -1 and get throw. The catch then leaves
				// topupLoaded false and keeps the fields already set.
				if ((intentKeys.size()>0) && (topupLoaded==false)) {
					SwitchPreference topupEnable=(SwitchPreference) getPreferenceManager().findPreference("topup_enable");
					// TOPUP_FLAG is "on" or "off" as loadSettings reports it, or an integer: 0
					// unchecks the switch and any other number checks it. Other text throws
					// NumberFormatException into the catch.
					String flag=intentValues.get(intentKeys.indexOf("TOPUP_FLAG")).trim();
					if (flag.equalsIgnoreCase("off") || (!flag.equalsIgnoreCase("on") && Integer.parseInt(flag)==0)) topupEnable.setChecked(false);
					else topupEnable.setChecked(true);
					//method
                    ListPreference intPref=(ListPreference) getPreferenceManager().findPreference("topup_method");
					String value=intentValues.get(intentKeys.indexOf("TOPUP_METHOD"));
					if (value.trim().length()>0) intPref.setValue(value);
					//url
                    EditTextPreference stringPref=(EditTextPreference) getPreferenceManager().findPreference("topup_url");
					value=intentValues.get(intentKeys.indexOf("TOPUP_URL"));
					if (value.trim().length()>0) stringPref.setText(value);
					//app
                    stringPref=(EditTextPreference) getPreferenceManager().findPreference("topup_app");
					value=intentValues.get(intentKeys.indexOf("TOPUP_APP"));
					if (value.trim().length()>0) stringPref.setText(value);
				    topupLoaded=true;
				}
			} catch (Exception err) {
				if (debugLogging) Log.e(TAG,"Error while setting preference value " + err.getMessage());
			}
			// Summaries are bound after the copy so they show the copied values. They sit outside
			// the try, so they are bound even when the copy throws.
			bindSummary(findPreference("topup_method"));
			bindSummary(findPreference("topup_url"));
			bindSummary(findPreference("topup_app"));
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			if (id == android.R.id.home) {  
				// This starts a fresh SettingsActivity with a bare intent, so only the activity's
				// own home item sends changes back. Returning true stops the event from going
				// further.
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}
	
	public static class UpdatePreferenceFragment extends PreferenceFragment {
		private boolean debugLogging=false;
		@Override 
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_update);
			setHasOptionsMenu(true);
			try {
				// This is the same once-per-process copy as the topup section. The switch is
				// unchecked only when the value contains upper-case OFF, the form loadSettings
				// reports. Any other text, including lower-case off or an empty string, checks it.
				if ((intentKeys.size()>0) && (updateLoaded==false)) {
					SwitchPreference updateEnable=(SwitchPreference) getPreferenceManager().findPreference("update_enable");
					String value=intentValues.get(intentKeys.indexOf("UPDATE_FLAG"));
					if (value.contains("OFF")) updateEnable.setChecked(false);
					else updateEnable.setChecked(true);
					//interval
                    ListPreference intPref=(ListPreference) getPreferenceManager().findPreference("update_interval");
					value=intentValues.get(intentKeys.indexOf("UPDATE_INTERVAL"));
					if (value.trim().length()>0) intPref.setValue(value);
					//url
                    EditTextPreference stringPref=(EditTextPreference) getPreferenceManager().findPreference("update_url");
					value=intentValues.get(intentKeys.indexOf("UPDATE_URL"));
					if (value.trim().length()>0) stringPref.setText(value);
					//filename
                    stringPref=(EditTextPreference) getPreferenceManager().findPreference("update_file");
					value=intentValues.get(intentKeys.indexOf("UPDATE_FILE"));
					if (value.trim().length()>0) stringPref.setText(value);
				    updateLoaded=true;
				}
			} catch (Exception err) {
				if (debugLogging) Log.e(TAG,"Error while setting preference value " + err.getMessage());
			}
			// The update switch gets no summary; only the interval, url and file preferences are
			// bound.
			bindSummary(findPreference("update_interval"));
			bindSummary(findPreference("update_url"));
			bindSummary(findPreference("update_file"));
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			if (id == android.R.id.home) {  
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * This fragment shows reboot preferences only. 
	 */
	public static class RebootPreferenceFragment extends PreferenceFragment {
		private boolean debugLogging=false;
		@Override 
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_reboot);
			setHasOptionsMenu(true);
			try {
				// Only the reboot interval is copied, and a blank value leaves the stored interval
				// as it is.
				if ((intentKeys.size()>0) && (rebootLoaded==false)) {
                    ListPreference intPref=(ListPreference) getPreferenceManager().findPreference("reboot_interval");
					String value=intentValues.get(intentKeys.indexOf("REBOOT_INTERVAL"));
					if (value.trim().length()>0) intPref.setValue(value);
				    rebootLoaded=true;
				}
			} catch (Exception err) {
				if (debugLogging) Log.e(TAG,"Error while setting preference value " + err.getMessage());
			}
			bindSummary(findPreference("reboot_interval"));
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			if (id == android.R.id.home) {  
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * This fragment shows email preferences only. 
	 */
	public static class EmailPreferenceFragment extends PreferenceFragment {
		private boolean debugLogging=false;
		@Override 
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_email);
			setHasOptionsMenu(true);
			try {
				// The six mail fields are copied in order, each skipped when blank. A missing name
				// throws and stops the copy at that field, leaving emailLoaded false.
				if ((intentKeys.size()>0) && (emailLoaded==false)) {
					//host
                    EditTextPreference stringPref=(EditTextPreference) getPreferenceManager().findPreference("email_host");
					String value=intentValues.get(intentKeys.indexOf("EMAIL_HOST"));
					if (value.trim().length()>0) stringPref.setText(value);
					//username
                    stringPref=(EditTextPreference) getPreferenceManager().findPreference("email_username");
					value=intentValues.get(intentKeys.indexOf("EMAIL_USERNAME"));
					if (value.trim().length()>0) stringPref.setText(value);
					//pwd
                    stringPref=(EditTextPreference) getPreferenceManager().findPreference("email_password");
					value=intentValues.get(intentKeys.indexOf("EMAIL_PASSWORD"));
					if (value.trim().length()>0) stringPref.setText(value);
					//port
                    stringPref=(EditTextPreference) getPreferenceManager().findPreference("email_port");
					value=intentValues.get(intentKeys.indexOf("EMAIL_PORT"));
					if (value.trim().length()>0) stringPref.setText(value);
					//sender
                    stringPref=(EditTextPreference) getPreferenceManager().findPreference("email_sender");
					value=intentValues.get(intentKeys.indexOf("EMAIL_SENDER"));
					if (value.trim().length()>0) stringPref.setText(value);
					//sender name
                    stringPref=(EditTextPreference) getPreferenceManager().findPreference("email_name");
					value=intentValues.get(intentKeys.indexOf("EMAIL_NAME"));
					if (value.trim().length()>0) stringPref.setText(value);
			    	emailLoaded=true;
				}
			} catch (Exception err) {
				if (debugLogging) Log.e(TAG,"Error while setting preference value " + err.getMessage());
			}
			// The password is copied above but not bound here, so its text never appears as a
			// summary.
			bindSummary(findPreference("email_host"));
			bindSummary(findPreference("email_username"));
			bindSummary(findPreference("email_port"));
			bindSummary(findPreference("email_name"));
			bindSummary(findPreference("email_sender"));
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			if (id == android.R.id.home) {  
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}
	
/**
 * This fragment shows trigger preferences only. 
 */
public static class TriggerPreferenceFragment extends PreferenceFragment {
	private boolean debugLogging=false;
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_trigger);
		setHasOptionsMenu(true);
		try {
			// Only the trigger interval is copied; a blank value keeps the stored choice.
			if ((intentKeys.size()>0) && (triggerLoaded==false)) {
                ListPreference intPref=(ListPreference) getPreferenceManager().findPreference("trigger_interval");
				String value=intentValues.get(intentKeys.indexOf("TRIGGER_INTERVAL"));
				if (value.trim().length()>0) intPref.setValue(value);
			    triggerLoaded=true;
			}
		} catch (Exception err) {
			if (debugLogging) Log.e(TAG,"Error while setting preference value " + err.getMessage());
		}
		bindSummary(findPreference("trigger_interval"));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {  
			startActivity(new Intent(getActivity(), SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

	public static class CapturePreferenceFragment extends PreferenceFragment {
		private boolean debugLogging=false;
		@Override 
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_capture);
			setHasOptionsMenu(true);
			try {
				// Six capture lists are copied. CAPTURE_LIGHT, which loadSettings reports, is not
				// copied here.
				if ((intentKeys.size()>0) && (captureLoaded==false)) {
					//mode selection
                    ListPreference mode=(ListPreference) getPreferenceManager().findPreference("capture_mode");
					String value=intentValues.get(intentKeys.indexOf("CAPTURE_MODE"));
					if (value.trim().length()>0) mode.setValue(value);
					//method selection
                    ListPreference meth=(ListPreference) getPreferenceManager().findPreference("capture_method");
					value=intentValues.get(intentKeys.indexOf("CAPTURE_METHOD"));
					if (value.trim().length()>0) meth.setValue(value);
					//capture sensitivity
                    ListPreference sens=(ListPreference) getPreferenceManager().findPreference("capture_sensitivity");
					value=intentValues.get(intentKeys.indexOf("CAPTURE_SENSITIVITY"));
					if (value.trim().length()>0) sens.setValue(value);
					//capture duration
                    ListPreference dur=(ListPreference) getPreferenceManager().findPreference("capture_duration");
					value=intentValues.get(intentKeys.indexOf("CAPTURE_DURATION"));
					if (value.trim().length()>0) dur.setValue(value);
					//capture quality
                    ListPreference qual=(ListPreference) getPreferenceManager().findPreference("capture_quality");
					value=intentValues.get(intentKeys.indexOf("CAPTURE_QUALITY"));
					if (value.trim().length()>0) qual.setValue(value);
					//set capture zoom
                    ListPreference zoom=(ListPreference) getPreferenceManager().findPreference("capture_zoom");
					value=intentValues.get(intentKeys.indexOf("CAPTURE_ZOOM"));
					if (value.trim().length()>0) zoom.setValue(value);
				    captureLoaded=true;
				}
			} catch (Exception err) {
				if (debugLogging) Log.e(TAG,"Error while setting preference value " + err.getMessage());
			}
			// All six capture lists show their chosen entry label as the summary.
			bindSummary(findPreference("capture_mode"));
			bindSummary(findPreference("capture_method"));
			bindSummary(findPreference("capture_sensitivity"));
			bindSummary(findPreference("capture_duration"));
			bindSummary(findPreference("capture_quality"));
			bindSummary(findPreference("capture_zoom"));
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			if (id == android.R.id.home) {  
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}
	
	public static class AlertPreferenceFragment extends PreferenceFragment {
		private boolean debugLogging=false;
		@Override 
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_alert);
			setHasOptionsMenu(true);
			try {
				// The frequency list and the url text are copied, each skipped when blank.
				if ((intentKeys.size()>0) && (alertLoaded==false)) {
					//frequency
                    ListPreference freq=(ListPreference) getPreferenceManager().findPreference("alert_frequency");
					String value=intentValues.get(intentKeys.indexOf("ALERT_FREQUENCY"));
					if (value.trim().length()>0) freq.setValue(value);
					//url
                    EditTextPreference urlPref=(EditTextPreference) getPreferenceManager().findPreference("alert_url");
					value=intentValues.get(intentKeys.indexOf("ALERT_URL"));
					if (value.trim().length()>0) urlPref.setText(value);
				    alertLoaded=true;
				}
			} catch (Exception err) {
				if (debugLogging) Log.e(TAG,"Error while setting preference value " + err.getMessage());
			}
			bindSummary(findPreference("alert_url"));
			bindSummary(findPreference("alert_frequency"));
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			if (id == android.R.id.home) {  
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}
	
/**
 * This fragment shows general preferences only. 
 */
public static class GeneralPreferenceFragment extends PreferenceFragment {
	private boolean debugLogging=false;
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.perf_general);
		setHasOptionsMenu(true);
		try {
			// Unlike the other sections, the four texts are set without a blank check, so an empty
			// intent value clears the field. A missing name throws before generalLoaded is set.
			if ((intentKeys.size()>0) && (generalLoaded==false)) {
				((EditTextPreference) getPreferenceManager().findPreference("general_mdn")).setText(intentValues.get(intentKeys.indexOf("GENERAL_MDN")));
				((EditTextPreference) getPreferenceManager().findPreference("general_pwd")).setText(intentValues.get(intentKeys.indexOf("SYS_PASSWORD")));
				((EditTextPreference) getPreferenceManager().findPreference("general_pwd2")).setText(intentValues.get(intentKeys.indexOf("SYS_PASSWORD2")));
				((EditTextPreference) getPreferenceManager().findPreference("general_label")).setText(intentValues.get(intentKeys.indexOf("GENERAL_LABEL")));
				generalLoaded=true;
			}
		} catch (Exception err) {
			if (debugLogging) Log.e(TAG,"Error while setting general preference value " + err.getMessage());
		}
		// Only the number and label are bound, so neither password is shown as a summary.
		bindSummary(findPreference("general_mdn"));
		bindSummary(findPreference("general_label"));
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {  
			startActivity(new Intent(getActivity(), SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

	public static class WifiPreferenceFragment extends PreferenceFragment {
		private boolean debugLogging=false;
		@Override 
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_wifi);
			setHasOptionsMenu(true);
			try {
				// The SSID, password and network are copied, each skipped when blank.
				if ((intentKeys.size()>0) && (wifiLoaded==false)) {
					//ssid
                    EditTextPreference stringPref=(EditTextPreference) getPreferenceManager().findPreference("wifi_ssid");
					String value=intentValues.get(intentKeys.indexOf("WIFI_SSID"));
					if (value.trim().length()>0) stringPref.setText(value);
					//password
                    stringPref=(EditTextPreference) getPreferenceManager().findPreference("wifi_password");
					value=intentValues.get(intentKeys.indexOf("WIFI_PWD"));
					if (value.trim().length()>0) stringPref.setText(value);
					//network
                    ListPreference intPref=(ListPreference) getPreferenceManager().findPreference("wifi_network");
					value=intentValues.get(intentKeys.indexOf("WIFI_NETWORK"));
					if (value.trim().length()>0) intPref.setValue(value);
				    wifiLoaded=true;
				}
			} catch (Exception err) {
				if (debugLogging) Log.e(TAG,"Error while setting preference value " + err.getMessage());
			}
			// wifi_password is copied above but not bound, so it gets no summary.
			bindSummary(findPreference("wifi_ssid"));
			bindSummary(findPreference("wifi_network"));
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			if (id == android.R.id.home) {  
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}
	
	public static class HotspotPreferenceFragment extends PreferenceFragment {
		private boolean debugLogging=false;
		@Override 
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_hotspot);
			setHasOptionsMenu(true);
			try {
				// The switch is unchecked only when the value contains upper-case OFF; anything
				// else checks it. No summary is bound for this section.
				if ((intentKeys.size()>0) && (hotspotLoaded==false)) {
					SwitchPreference hotSpotEnable=(SwitchPreference) getPreferenceManager().findPreference("hotspot_enable");
					String value=intentValues.get(intentKeys.indexOf("HOTSPOT"));
					if (value.contains("OFF")) hotSpotEnable.setChecked(false);
					else hotSpotEnable.setChecked(true);
				    hotspotLoaded=true;
				}
			} catch (Exception err) {
				if (debugLogging) Log.e(TAG,"Error while setting preference value " + err.getMessage());
			}

		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			if (id == android.R.id.home) {  
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				return true;
			}
			return super.onOptionsItemSelected(item);
		}

	}   


	/**
	 * This fragment shows ftp preferences only.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class FtpPreferenceFragment extends PreferenceFragment {
		private boolean debugLogging = false;
		@Override 
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_ftp);
			setHasOptionsMenu(true);
			try {
				// This logs whether the FTP section has already taken its intent values in this
				// process.
				if (debugLogging) Log.i(TAG,"readFTPSetting is: " + ftpLoaded);
				if ((intentKeys.size()>0) && (ftpLoaded==false)) {
					// TRANSFER_METHOD is copied onto FTP_TRANSFER, the key its loader in
					// loadSettings reads.
					ListPreference intPref=(ListPreference) getPreferenceManager().findPreference("FTP_TRANSFER");
					String value=intentValues.get(intentKeys.indexOf("TRANSFER_METHOD"));
					if (value.trim().length()>0) intPref.setValue(value);
					SwitchPreference ftpEnable=(SwitchPreference) getPreferenceManager().findPreference("FTP_ENABLE");
					// FTP_FLAG must parse as an integer, the 1/0 form loadSettings reports; 0
					// unchecks the switch and any other number checks it. Other text throws after
					// FTP_TRANSFER is already set. The host, user and later fields are then
					// skipped, and ftpLoaded stays false.
					if (Integer.parseInt(intentValues.get(intentKeys.indexOf("FTP_FLAG")))==0) ftpEnable.setChecked(false);
					else ftpEnable.setChecked(true);
					EditTextPreference stringPref=(EditTextPreference) getPreferenceManager().findPreference("FTP_HOST");
					value=intentValues.get(intentKeys.indexOf("FTP_HOST"));
					if (value.trim().length()>0) stringPref.setText(value);
					stringPref=(EditTextPreference) getPreferenceManager().findPreference("FTP_USER");
					value=intentValues.get(intentKeys.indexOf("FTP_USER"));
					if (value.trim().length()>0) stringPref.setText(value);
					stringPref=(EditTextPreference) getPreferenceManager().findPreference("FTP_PASS");
					value=intentValues.get(intentKeys.indexOf("FTP_PASS"));
					if (value.trim().length()>0) stringPref.setText(value);
					stringPref=(EditTextPreference) getPreferenceManager().findPreference("FTP_ROOT");
					value=intentValues.get(intentKeys.indexOf("FTP_ROOT"));
					if (value.trim().length()>0) stringPref.setText(value);
					stringPref=(EditTextPreference) getPreferenceManager().findPreference("FTP_PORT");
					value=intentValues.get(intentKeys.indexOf("FTP_PORT"));
					if (debugLogging) Log.i(TAG,"FTP Port is: " + value);
					if (value.trim().length()>0) stringPref.setText(value);
					stringPref=(EditTextPreference) getPreferenceManager().findPreference("FTP_TIMEOUT");
					value=intentValues.get(intentKeys.indexOf("FTP_TIMEOUT"));
					if (value.trim().length()>0) stringPref.setText(value);
					ftpLoaded=true;
				} 
			} catch (Exception err) {
				if (debugLogging) Log.e(TAG,"Error while setting preference value " + err.getMessage());
			}
			// FTP_PASS is copied but not bound, so the password is not echoed as a summary.
			bindSummary(findPreference("FTP_TRANSFER"));
			bindSummary(findPreference("FTP_HOST"));
			bindSummary(findPreference("FTP_USER"));
			bindSummary(findPreference("FTP_ROOT"));
			bindSummary(findPreference("FTP_PORT"));
			bindSummary(findPreference("FTP_TIMEOUT"));
		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			if (id == android.R.id.home) {  
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * This fragment shows info upload preferences only.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class InfoPreferenceFragment extends PreferenceFragment {
		private boolean debugLogging = false;
		@Override 
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_info);
			setHasOptionsMenu(true);
			try {
				if (debugLogging) Log.i(TAG,"readInfoSetting is: " + infoLoaded);
				if ((intentKeys.size()>0) && (infoLoaded==false)) {
					SwitchPreference shareSwitch=(SwitchPreference) getPreferenceManager().findPreference("INFO_SHARE");			
					// INFO_SHARE and INFO_SHARE_RESET are "yes" or "no" as loadSettings reports
					// them (any case), or integers: 0 unchecks and any other number checks. Other
					// text throws, which skips every later field in this block.
					String flag=intentValues.get(intentKeys.indexOf("INFO_SHARE")).trim();
					if (flag.equalsIgnoreCase("no") || (!flag.equalsIgnoreCase("yes") && Integer.parseInt(flag)==0)) shareSwitch.setChecked(false);
					else shareSwitch.setChecked(true);
					shareSwitch=(SwitchPreference) getPreferenceManager().findPreference("INFO_SHARE_RESET");
					flag=intentValues.get(intentKeys.indexOf("INFO_SHARE_RESET")).trim();
					if (flag.equalsIgnoreCase("no") || (!flag.equalsIgnoreCase("yes") && Integer.parseInt(flag)==0)) shareSwitch.setChecked(false);
					else shareSwitch.setChecked(true);
					// Duration and max are list values and the rest are free text; blank values
					// are skipped.
					ListPreference intPref=(ListPreference) getPreferenceManager().findPreference("INFO_SHARE_DURATION");
					String value=intentValues.get(intentKeys.indexOf("INFO_SHARE_DURATION"));
					if (value.trim().length()>0) intPref.setValue(value);
					intPref=(ListPreference) getPreferenceManager().findPreference("INFO_SHARE_MAX");
					value=intentValues.get(intentKeys.indexOf("INFO_SHARE_MAX"));
					if (value.trim().length()>0) intPref.setValue(value);
					EditTextPreference stringPref=(EditTextPreference) getPreferenceManager().findPreference("INFO_COUNTRY");
					value=intentValues.get(intentKeys.indexOf("INFO_COUNTRY"));
					if (value.trim().length()>0) stringPref.setText(value);
					stringPref=(EditTextPreference) getPreferenceManager().findPreference("INFO_STATE");
					value=intentValues.get(intentKeys.indexOf("INFO_STATE"));
					if (value.trim().length()>0) stringPref.setText(value);
					stringPref=(EditTextPreference) getPreferenceManager().findPreference("INFO_CITY");
					value=intentValues.get(intentKeys.indexOf("INFO_CITY"));
					if (value.trim().length()>0) stringPref.setText(value);
					stringPref=(EditTextPreference) getPreferenceManager().findPreference("INFO_LONGITUDE");
					value=intentValues.get(intentKeys.indexOf("INFO_LONGITUDE"));
					if (debugLogging) Log.i(TAG,"Info longitude is: " + value);
					if (value.trim().length()>0) stringPref.setText(value);
					stringPref=(EditTextPreference) getPreferenceManager().findPreference("INFO_LATITUDE");
					value=intentValues.get(intentKeys.indexOf("INFO_LATITUDE"));
					if (debugLogging) Log.i(TAG,"Info longitude is: " + value);
					if (value.trim().length()>0) stringPref.setText(value);
					infoLoaded=true;
				}
			} catch (Exception err) {
				if (debugLogging) Log.e(TAG,"Error while setting preference value " + err.getMessage());
			}
			// INFO_SHARE and INFO_SHARE_RESET are switches, so only the list and text preferences
			// are bound here.
			bindSummary(findPreference("INFO_SHARE_DURATION"));
			bindSummary(findPreference("INFO_SHARE_MAX"));
			bindSummary(findPreference("INFO_COUNTRY"));
			bindSummary(findPreference("INFO_STATE"));
			bindSummary(findPreference("INFO_CITY"));
			bindSummary(findPreference("INFO_LONGITUDE"));
			bindSummary(findPreference("INFO_LATITUDE"));

		}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			if (id == android.R.id.home) {  
				startActivity(new Intent(getActivity(), SettingsActivity.class));
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
	}
}
