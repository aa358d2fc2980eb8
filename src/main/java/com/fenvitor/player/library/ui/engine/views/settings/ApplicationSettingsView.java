/*
 * Builds the application settings screen as a RecyclerView list whose entries depend on resource
 * flags, ad consent state and application configuration, then reacts to taps on those entries.
 * generateView fills the list through buildAppSettings and subscribes to two event buses filtered
 * to ApplicationSettingsItem, delivering clicks and long clicks on the main thread. Clicks open a
 * web page or another screen, log analytics, show the privacy options form or offer to exit. Long
 * clicks on the about and version entries open the mediation test suite or a version dialog. clean
 * releases both subscriptions, so each generateView should be paired with a clean.
 */
package com.fenvitor.player.library.ui.engine.views.settings;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;
import com.fenvitor.player.library.managers.ads.AdsManager;
import com.fenvitor.player.library.managers.ads.GoogleMobileAdsConsentManager;
import com.fenvitor.player.library.managers.analytics.AnalyticsManager;
import com.fenvitor.player.library.managers.application.ApplicationManager;
import com.fenvitor.player.library.managers.media.MediaPlayerNotificationManager;
import com.fenvitor.player.library.managers.media.PlayerManager;
import com.fenvitor.player.library.ui.engine.UIComponent;
import com.fenvitor.player.library.ui.engine.UIObject;
import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;
import com.fenvitor.player.library.ui.engine.views.utils.WebView;
import com.google.android.ads.mediationtestsuite.MediationTestSuite;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ApplicationSettingsView extends UIComponent {

	/**
	 * Query suffix added to the privacy and terms URLs, giving the configured URL followed by
	 * ?appId= and the app id.
	 */
	private static final String PRIVACY_URL_PARAM = "?appId=";
	private static final String ID_ABOUT = "about";
	private static final String ID_LICENSES = "licenses";
	private static final String ID_CLOSE_APP = "close_app";
	private static final String ID_PRIVACY_SETTINGS = "privacy_settings";
	private static final String ID_VERSION = "version";

	/**
	 * Shown as the version when the package lookup fails.
	 */
	private static final String UNKNOWN = "unknown";


	private RecyclerView recyclerView;
	private LinearLayoutManager linearLayoutManager;
	private SettingsItemAdapter settingsItemAdapter;
	private Subscription subscription;
	private Subscription longClickSubscription;
	public static final String TYPENAME = "settings_application";

	long adminDelay = 1000;
	long lastTap = 0;
	long tapCount = 0;
	public ApplicationSettingsView(AppCompatActivity activity, UIComponent parentComponent, FragmentManager fragmentManager, UIObject uiObject, UIObject sharedUI) {
		super(activity, parentComponent, fragmentManager, uiObject, sharedUI);
	}

	@Override
	protected View generateView() {
		View view = getLayoutInflater().inflate(R.layout.an_settings_app, null);

		recyclerView = view.findViewById(R.id.settings_list);
		linearLayoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(linearLayoutManager);

		settingsItemAdapter = new SettingsItemAdapter(buildAppSettings());
		recyclerView.setAdapter(settingsItemAdapter);

		// Only ApplicationSettingsItem events reach this screen. observeOn moves handling to the
		// main thread because the handlers open views and dialogs; errors are only printed.
		subscription = SettingsEventBus.getInstance().observeEvents(ApplicationSettingsItem.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<SettingsItem>() {
					@Override
					public void call(SettingsItem settingsItem) {
						settingsItemClicked(settingsItem);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				});

		// Long clicks arrive on a separate bus and are handled in the same way.
		longClickSubscription = SettingsLongClickEventBus.getInstance().observeEvents(ApplicationSettingsItem.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<SettingsItem>() {
					@Override
					public void call(SettingsItem settingsItem) {
						settingsItemLongClicked(settingsItem);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						throwable.printStackTrace();
					}
				});


		return view;
	}

	/**
	 * Entries appear in a fixed order: about, privacy policy, privacy settings, terms, rate,
	 * version and close app, and only the version entry is always added. Items given an id get
	 * extra click handling; the privacy policy, terms and rate entries have none, so a click only
	 * opens their URL.
	 */
	private List<SettingsItem> buildAppSettings() {
		List<SettingsItem> settingsItems = new ArrayList<>();

		if (!getContext().getResources().getBoolean(R.bool.hide_about_settings)) {
			SettingsItem aboutItem = new ApplicationSettingsItem(SettingsItem.Type.TEXT, StringsManager.getInstance().getString(R.string.an_about));
			aboutItem.setImageRes(R.drawable.an_ic_settings_about);
			aboutItem.setUrlString(StringsManager.getInstance().getString(R.string.an_about_url));
			aboutItem.setId(ID_ABOUT);
			settingsItems.add(aboutItem);
		}

		if (!getContext().getResources().getBoolean(R.bool.hide_privacy_policy_settings)) {
			SettingsItem privacyPolicyItem = new ApplicationSettingsItem(SettingsItem.Type.TEXT, StringsManager.getInstance().getString(R.string.an_privacy_policy));
			privacyPolicyItem.setImageRes(R.drawable.an_ic_settings_privacy);
			privacyPolicyItem.setUrlString(StringsManager.getInstance().getString(R.string.an_cfg_policy_privacy_url) +
					PRIVACY_URL_PARAM + ApplicationManager.getInstance().getAppId());
			settingsItems.add(privacyPolicyItem);
		}

		// Shown only when consent requires a privacy options entry and hasAdmob reports true; a
		// click shows the consent form instead of a page.
		if (GoogleMobileAdsConsentManager.getInstance(getContext()).isPrivacyOptionsRequired() && AdsManager.getInstance().hasAdmob()){
			SettingsItem privacySettingsItem = new ApplicationSettingsItem(SettingsItem.Type.TEXT, StringsManager.getInstance().getString(R.string.an_privacy_settings));
			privacySettingsItem.setImageRes(R.drawable.an_ic_settings_privacy_settings);
			privacySettingsItem.setId(ID_PRIVACY_SETTINGS);
			settingsItems.add(privacySettingsItem);
		}

		if (!getContext().getResources().getBoolean(R.bool.hide_term_and_conditions_settings)) {
			SettingsItem termItem = new ApplicationSettingsItem(SettingsItem.Type.TEXT, StringsManager.getInstance().getString(R.string.an_terms_and_conditions));
			termItem.setImageRes(R.drawable.an_ic_settings_terms);
			termItem.setUrlString(StringsManager.getInstance().getString(R.string.an_terms_and_conditions_url) +
					PRIVACY_URL_PARAM + ApplicationManager.getInstance().getAppId());
			settingsItems.add(termItem);
		}

		// The rate entry appears only for a non-empty rate URL, the same condition AppRater uses
		// for its prompt.
		if (!TextUtils.isEmpty(ApplicationManager.getInstance().getAppRateUrl())) {
			SettingsItem rateItem = new ApplicationSettingsItem(SettingsItem.Type.TEXT, StringsManager.getInstance().getString(R.string.an_rate_app));
			rateItem.setImageRes(R.drawable.an_ic_settings_rate);
			Log.d(TAG, "Found appRateUrl:" + ApplicationManager.getInstance().getAppRateUrl());
			rateItem.setUrlString(ApplicationManager.getInstance().getAppRateUrl());
			settingsItems.add(rateItem);
		}
		// The version entry has no URL and a hidden arrow; its secondary text is the package
		// versionName or unknown.
		SettingsItem versionItem = new ApplicationSettingsItem(SettingsItem.Type.TEXT, StringsManager.getInstance().getString(R.string.an_version));
		versionItem.setImageRes(R.drawable.an_ic_settings_version);
		versionItem.setSecondaryText(appVersion());
		versionItem.setHideArrow(true);
		versionItem.setId(ID_VERSION);
		settingsItems.add(versionItem);

		if (ApplicationManager.getInstance().getApplication().getShowExitAppOnSettings()) {
			SettingsItem closeAppItem = new ApplicationSettingsItem(SettingsItem.Type.TEXT, StringsManager.getInstance().getString(R.string.an_close_app));
			closeAppItem.setImageRes(R.drawable.an_ic_settings_close_app);
			closeAppItem.setId(ID_CLOSE_APP);
			settingsItems.add(closeAppItem);
		}
		return settingsItems;
	}


	/**
	 * Unsubscribes from both buses so no events reach a cleaned component; nulling the fields
	 * makes a second clean a no-op.
	 */
	@Override
	public void clean() {
		super.clean();
		if (subscription != null) {
			subscription.unsubscribe();
			subscription = null;
		}
		if (longClickSubscription != null) {
			longClickSubscription.unsubscribe();
			longClickSubscription = null;
		}
	}

	/**
	 * Opening a screen and the id checks below are independent, so the about entry both opens its
	 * URL and logs an analytics view. Items that have no URL and are not NielsenSettingsItem open
	 * nothing.
	 */
	private void settingsItemClicked(SettingsItem item) {
		Log.d(TAG, "item clicked" + item.getPrimaryText());
		if (item instanceof NielsenSettingsItem) {
			openView(NielsenOptOutView.createUIObject(this));
		} else {
			String urlString = item.getUrlString();
			if (urlString != null) {
				openView(WebView.createUIObject(this, urlString, true));
			}

		}
		if (ID_ABOUT.equals(item.getId())) {
			AnalyticsManager.getInstance()
					.trackAboutScreenView();
		}
		if (ID_LICENSES.equals(item.getId())) {
			AnalyticsManager.getInstance()
					.trackLicensesScreenView();
		}
		// The form error callback is empty, so a failure to show the form is silent.
		if (ID_PRIVACY_SETTINGS.equals(item.getId())) {
			GoogleMobileAdsConsentManager.getInstance(getContext()).showPrivacyOptionsForm(getContext(), formError -> {});
		}

		// A SingleScreenActivity shows its own exit dialog; otherwise a yes/no prompt is built
		// here. Yes marks playback as stopped by the user on the notification manager when one
		// exists, stops live playback and finishes the task. Any exception is printed rather than
		// thrown out of the event handler.
		if (ID_CLOSE_APP.equals(item.getId()))
			try {
				if (getContext() instanceof SingleScreenActivity) {
					((SingleScreenActivity) getContext()).showExitDialog();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle(StringsManager.getInstance().getString(R.string.an_exit_prompt));
					builder.setPositiveButton(R.string.an_yes, (dialogInterface, i) -> {
						if (MediaPlayerNotificationManager.instance != null) {
							MediaPlayerNotificationManager.instance.setStoppedByUser(true);
						}
						PlayerManager.getInstance().stopLive();
						getContext().finishAndRemoveTask();
					});
					builder.setNegativeButton(R.string.an_no, null);
					AlertDialog alert = builder.create();
					alert.show();
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
	}

	/**
	 * String.valueOf turns a null id into the text null, so the switch never receives a null and
	 * entries without an id fall to default.
	 */
	private void settingsItemLongClicked(SettingsItem item) {
		Log.d(TAG, "item long clicked" + item.getPrimaryText());
		switch (String.valueOf(item.getId())) {
			case ID_ABOUT:
				MediationTestSuite.launch(getContext());

				break;
			case ID_VERSION:
				VersionDialog versionDialog = new VersionDialog();
				versionDialog.show(getFragmentManager(), "dialog");

				break;
			default:
				break;
		}
	}

	/**
	 * Reads versionName from the package manager; a package that cannot be found yields unknown.
	 */
	private String appVersion() {
		String versionName = UNKNOWN;
		try {
			versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "could not retrieve version number", e);
		}
		return versionName;
	}

	public String getTYPENAME() { return TYPENAME; }
}
