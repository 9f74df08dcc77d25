/*
 * Builds the wallpaper's settings screens. The root fragment picks a preference XML by TV mode and
 * purchase state, and wires clicks that may show interstitial or rewarded ads, start a purchase or
 * open nested screens as SubSettingsFragment instances. Billing and ad setup run on a background
 * thread. Ad callbacks reach the UI only through volatile flags (m_bEnableAdsButton,
 * m_bRewardedAdFailed, m_bUserEarnedReward). These are applied at once on the UI thread when the
 * root is visible and attached, and are otherwise replayed in onResume. SubSettingsFragment
 * handles lock-screen image picking, the rule against turning off the last orbital view switch,
 * and planet switch titles.
 */
package com.norrenex.mars3dlivewallpaper.prefs;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.initializing.ApdInitializationCallback;
import com.appodeal.ads.initializing.ApdInitializationError;
import com.norrenex.lib_ui_base.InterstitialAdSupport;
import com.norrenex.lib_ui_base.MainActivitySupport;
import com.norrenex.lib_ui_base.billing.BillingBase;
import com.norrenex.lib_ui_base.billing.BillingGoogle;
import com.norrenex.lib_ui_base.billing.BillingHandler;
import com.norrenex.lib_ui_base.billing.BillingPay;
import com.norrenex.lib_ui_base.common.CrashLog;
import com.norrenex.lib_ui_base.common.FileUtil;
import com.norrenex.mars3dlivewallpaper.R;
import com.norrenex.mars3dlivewallpaper.common.BonusPlanetsHelper;
import com.norrenex.mars3dlivewallpaper.common.WpConst;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat {
    private BillingBase m_Billing;
    /**
     * Package-private so PauseThread can read its random value. It is created in
     * onCreatePreferences, so every later listener, callback and PauseThread relies on that having
     * run first.
     */
    BonusPlanetsHelper m_BonusPlanetsHelper;
    /**
     * Captured on the UI thread in onCreatePreferences so that initBilling, which runs on a
     * background thread, can use them.
     */
    private Context m_Context;
    private FragmentActivity m_Activity;

    // Listeners
    Preference.OnPreferenceClickListener m_oclActivationAdsListener;
    /**
     * All three click listeners are assigned in createListeners and must exist before
     * setupListeners hands them to preferences; m_oclAdsListener is also called from every
     * sub-screen click handler.
     */
    Preference.OnPreferenceClickListener m_oclActivationPaymentListener;
    Preference.OnPreferenceClickListener m_oclAdsListener;

    // Billing
    private boolean m_bIsPurchaseFound       = false; // Покупка обнаружена
    /**
     * Read once when mobile preferences are created; on the TV path these purchase flags stay
     * false.
     */
    private boolean m_bIsBonusPlanetActivated= false; // Бесплатные планеты активированы
    /**
     * Both this and m_bIsRussia must be true to select BillingPay and the preferences_adspay
     * layout; otherwise BillingGoogle and preferences_ads are used when there is no purchase.
     */
    private boolean m_bUsePayLibrary         = false; // Использовать библиотеку Pay
    private boolean m_bIsRussia              = false; // Проверка территориальной принадлежности

    // Rewarded
    private boolean m_bIsRewarded            = false; // Rewarded с которым успешно загрузились
    private long m_lLoadRewardedFailStart    = 0;     // Время когда случился fail Load Rewarded
    private boolean m_bRewardedNeedReload    = false;

    // Preferences
    private int m_PreferencesId              = R.xml.preferences; // Текущий набор настроек в зависимости от покупки

    // Flag
    public volatile boolean m_bRootVisible      = false;
    /**
     * The three flags below record UI updates that could not be applied because the root screen
     * was paused or detached; onResume consumes and clears them.
     */
    public volatile boolean m_bUserEarnedReward = false;
    public volatile boolean m_bRewardedAdFailed = false;
    /**
     * m_bRootVisible is true only between onResume and onPause and decides whether an update is
     * posted now or deferred to these flags.
     */
    public volatile boolean m_bEnableAdsButton  = false;

    // TV
    private boolean m_bIsTVMode = false;

    // Ads
    private boolean m_bShowAds  = true; // Переменная контроля включения/отключения показа рекламы в настройках
    /**
     * Volatile because it is written on the init thread in initAds and read by click listeners on
     * the UI thread; the ad listeners do nothing until it is true.
     */
    private volatile boolean m_bAdsReady = false; // Флаг готовности Ads библиотеки
    /**
     * The first rewarded load enables the unlock button at once; every later load enables it only
     * after the PauseThread delay.
     */
    public boolean m_bFirstAdLoad = true;

    /**
     * Keeps the no-internet toast to a single showing; onRewardedVideoLoaded sets it back to
     * false.
     */
    protected boolean m_bAdFailed = false;
    /**
     * Holds the persisted interstitial click counter plus one for the current click; see
     * showInterstitialAdsAppodeal.
     */
    int iShowAdsStep = 1;

    /**
     * True only when the UI mode service reports television mode. A missing service gives false,
     * and any exception (e.g. requireContext on a detached fragment) is logged and also gives
     * false.
     */
    private boolean checkTVMode() {
        try {
            UiModeManager uiManager = (UiModeManager)requireContext().getSystemService(Context.UI_MODE_SERVICE);
            return uiManager != null && uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        } catch (Exception ex){
            Log.e("Error:", "checkTVMode() FAIL");
        }
        return false;
    }

    private void openSubScreen(int screenId) {
        // Replaces the container content with a SubSettingsFragment for the given XML and puts the
        // change on the back stack, so Back returns to this root screen.
        requireActivity().getSupportFragmentManager().beginTransaction()
            .replace(R.id.settings_container, SubSettingsFragment.newInstance(screenId))
            .addToBackStack(null)
            .commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here on, ad callbacks store flags instead of touching preferences that are not on
        // screen.
        m_bRootVisible = false;
    }
    @Override
    public void onResume() { // При возврате в окно настройки корректируем отображение
        super.onResume();
        m_bRootVisible = true;
        // Order matters. Enabling first clears any older failure flag, so a failure recorded
        // before a later successful load does not disable the button again. The reward is applied
        // last, so its disabled state wins. For example, if both the enable and reward flags are
        // set, the button is enabled and then disabled again while the planet list becomes
        // enabled.
        if (m_bEnableAdsButton && isAdded()){
            m_bEnableAdsButton = false;
            enableUnlockAdsButton();
            m_bRewardedAdFailed = false;
        }
        if (m_bRewardedAdFailed && isAdded()){
            m_bRewardedAdFailed = false;
            rewardedAdFailed();
        }
        if (m_bUserEarnedReward && isAdded()){
            m_bUserEarnedReward = false;
            onUserEarnedRewardAdsUI();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds the same vertical dividers that every sub-screen gets.
        SubSettingsFragment.setupRecyclerView(requireContext(), getListView());
    }

    // Создание настроечной сущности
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        m_Context    = requireContext();
        m_Activity   = requireActivity();
        // Read before any preference set is chosen, because initPreferencesId and initBilling both
        // depend on it.
        m_bIsRussia  = MainActivitySupport.checkIsRussia();
        m_BonusPlanetsHelper= new BonusPlanetsHelper(m_Context);

        m_bIsTVMode  =  checkTVMode(); // TV mode?
        // The TV path never calls initBillingAndAds, so billing and Appodeal stay uninitialised
        // there and m_bAdsReady stays false.
        if (m_bIsTVMode) {
            createPreferencesTV(rootKey);
        }
        else {
            createPreferencesMobile(rootKey);
        }

        // Переходим по настройкам для определения отсутствия иконок
        SubSettingsFragment.traversePreferences(getPreferenceScreen());

        // createListeners must run before setupListeners, which passes the listener fields to
        // preferences; any key absent from the inflated XML is skipped by the null checks.
        createListeners();
        setupListeners();
    }

    // TV специфические действия
    private void createPreferencesTV(String rootKey){
        // TV Mode
        m_bShowAds = false;

        // Switches the activity theme before the TV preferences are inflated.
        requireActivity().setTheme(R.style.Theme_TVLiveWallpaper);
        // Defaults and migration are written to the preferences file before inflation, so the
        // inflated preferences show those stored values.
        WpConst.setDefaultPrefsMobile(requireContext());
        WpConst.migratePrefs(requireContext());

        // The file name must be set before setPreferencesFromResource, which binds preferences to
        // the manager's current file.
        getPreferenceManager().setSharedPreferencesName(WpConst.PREFERENCE_FILE);
        setPreferencesFromResource(R.xml.preferencestv, rootKey);
    }

    private void createPreferencesMobile(String rootKey){
        // ФИЗИЧЕСКИЕ Девайсы
        final Context context = requireContext();
        // Проверка бесплатных(доступных) планет
        m_bIsPurchaseFound        = m_BonusPlanetsHelper.isPurchaseFound();
        // These two helper results drive both the preference layout and whether billing and ads
        // start at all.
        m_bIsBonusPlanetActivated = m_BonusPlanetsHelper.isBonusPlanetsActivated();

        // Первоначальное формирование настроек
        setupPreferences(context, rootKey);

        // With a purchase, billing and ads are never initialised; m_bShowAds false also turns both
        // ad click listeners into no-ops.
        if (!m_bIsPurchaseFound) {
            initBillingAndAds(context);
        } else {
            m_bShowAds = false;
        }
    }

    private void createListeners(){
        // AdsButton Listener Pro
        m_oclActivationAdsListener = preference -> {
            if (m_bShowAds &&  m_bAdsReady) {
                showRewardedAds();
            }
            return true;
        };
        // AdsButton Listener
        m_oclAdsListener = preference -> {
            if (m_bShowAds &&  m_bAdsReady) {
                showInterstitialAds();
            }
            return true;
        };
        // Покупка
        m_oclActivationPaymentListener = preference -> {
            try {
                launchBilling(); // Оплата
            } catch (Exception ex){
                Log.e("Error:", "m_oclActivationPaymentListener() FAIL");
                ex.printStackTrace();
            }
            return true;
        };
    }

    private void setupUnlockListeners() {
        // Блок Unlock
        Preference preference;
        // Unlock action
        preference = findPreference("key_unlock_planets_scheme");
        if (preference != null) {
            preference.setOnPreferenceClickListener(m_oclActivationPaymentListener);
        }
        // Activation action
        preference = findPreference("key_random_planet_scheme");
        if (preference != null) {
            preference.setOnPreferenceClickListener(m_oclActivationAdsListener);
            // Without a loaded rewarded video the button starts disabled with the disabled title;
            // enableUnlockAdsButton later restores it when a load is reported.
            if (!Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
                preference.setEnabled(false);
                preference.setTitle(R.string.random_allplanet_disabled_settings_title);
            }
        }
    }

    private void setupSubSettingsListeners() {
        // SubSettings
        Preference preference;
        // Экран блокировки скрипт
        preference = findPreference(getString(R.string.key_sstore_lockscreen_pref_scheme));
        if (preference != null) {
            // Each sub-screen entry first runs the interstitial listener, so it counts toward the
            // ad step, and then opens its nested XML screen.
            preference.setOnPreferenceClickListener(preferenceClicked -> {
                m_oclAdsListener.onPreferenceClick(preferenceClicked);
                openSubScreen(R.xml.lockscreen_scheme_settings);
                return true;
            });
        }
        // Графика скрипт
        preference = findPreference(getString(R.string.key_sstore_graphics_pref_scheme));
        if (preference != null) {
            preference.setOnPreferenceClickListener(preferenceClicked -> {
                m_oclAdsListener.onPreferenceClick(preferenceClicked);
                openSubScreen(R.xml.graphics_scheme_settings);
                return true;
            });
        }
        // Цветокоррекция скрипт
        preference = findPreference(getString(R.string.key_color_correction_list_scheme));
        if (preference != null) {
            preference.setOnPreferenceClickListener(preferenceClicked -> {
                m_oclAdsListener.onPreferenceClick(preferenceClicked);
                openSubScreen(R.xml.color_correction_scheme_settings);
                return true;
            });
        }
        // Orbital скрипт
        preference = findPreference(getString(R.string.key_sstore_orbital_view_scheme));
        if (preference != null) {
            preference.setOnPreferenceClickListener(preferenceClicked -> {
                m_oclAdsListener.onPreferenceClick(preferenceClicked);
                openSubScreen(R.xml.orbital_view_scheme_settings);
                return true;
            });
        }
        // Interactions скрипт
        preference = findPreference(getString(R.string.key_interactions_list_scheme));
        if (preference != null) {
            preference.setOnPreferenceClickListener(preferenceClicked -> {
                m_oclAdsListener.onPreferenceClick(preferenceClicked);
                openSubScreen(R.xml.interactions_scheme_settings);
                return true;
            });
        }
        // Planets скрипт
        preference = findPreference(getString(R.string.key_planet_list_scheme));
        if (preference != null) {
            preference.setOnPreferenceClickListener(preferenceClicked -> {
                m_oclAdsListener.onPreferenceClick(preferenceClicked);
                openSubScreen(R.xml.planet_list_scheme_settings);
                return true;
            });
        }
        // Эффекты скрипт
        preference = findPreference(getString(R.string.key_sstore_parallax_pref_scheme));
        if (preference != null) {
            preference.setOnPreferenceClickListener(preferenceClicked -> {
                m_oclAdsListener.onPreferenceClick(preferenceClicked);
                openSubScreen(R.xml.parallax_scheme_settings);
                return true;
            });
        }
    }

    private void setupAdsListeners() {
        // Блок ADS by Scheme
        Preference preference;
        // These preferences get only the interstitial listener; their own behaviour comes from the
        // XML.
        preference = findPreference("key_animation_speed_scheme");
        if (preference != null) {
            preference.setOnPreferenceClickListener(m_oclAdsListener);
        }
        preference = findPreference("key_sstore_economy_mode_pref_scheme");
        if (preference != null) {
            preference.setOnPreferenceClickListener(m_oclAdsListener);
        }
        preference = findPreference("key_sstore_camera_view_scheme");
        if (preference != null) {
            preference.setOnPreferenceClickListener(m_oclAdsListener);
        }
        preference = findPreference("key_camera_distance_scheme");
        if (preference != null) {
            preference.setOnPreferenceClickListener(m_oclAdsListener);
        }
        preference = findPreference("key_camera_animation_scheme");
        if (preference != null) {
            preference.setOnPreferenceClickListener(m_oclAdsListener);
        }
    }

    /**
     * Relies on createListeners having run, because all three helpers pass the listener fields as
     * they are.
     */
    protected void setupListeners() {
        setupUnlockListeners();
        setupSubSettingsListeners();
        setupAdsListeners();
    }

    // Установка набора настроечных элементов
    protected void initPreferencesId() {
        // Rules: with a purchase the result is preferences; without one, both m_bIsRussia and
        // m_bUsePayLibrary true give preferences_adspay; anything else gives preferences_ads.
        if (m_bIsPurchaseFound) {
            // Покупка есть
            m_PreferencesId = R.xml.preferences;
        } else {
            // Покупки нет
            if (m_bIsRussia && m_bUsePayLibrary) {
                m_PreferencesId = R.xml.preferences_adspay;
            } else {
                m_PreferencesId = R.xml.preferences_ads;
            }
        }
    }


    // Первоначальная инициалиция настроечных элементов
    protected void setupPreferences(Context context, String rootKey){

        // The layout id must be chosen before setPreferencesFromResource inflates it.
        initPreferencesId();

        WpConst.setDefaultPrefsMobile(context);
        WpConst.migratePrefs(context);

        getPreferenceManager().setSharedPreferencesName(WpConst.PREFERENCE_FILE);
        setPreferencesFromResource(m_PreferencesId, rootKey);

        // Контроль списка планет
        if (!m_bIsPurchaseFound) { // Покупка отсутствует
            Preference preference = findPreference("key_planet_list_scheme");
            if (preference != null) {
                if (m_bIsBonusPlanetActivated) {  // Бесплатные планчеты установлены
                    preference.setEnabled(true);
                    preference.setSummary(R.string.planet_list_scheme_summary);
                } else { // Бесплатные планеты неактивированы
                    preference.setEnabled(false);
                    preference.setSummary(R.string.planet_all_list_disabled_scheme_summary);
                }
            }
        }
    }

    // Инициализация Billing и рекламы в отдельном потоке
    protected void initBillingAndAds(Context context){
        // Runs off the UI thread so billing and ad SDK setup do not block the screen. Billing
        // starts first, so an exception in initBilling skips initAds entirely and leaves
        // m_bAdsReady false.
        new Thread(() -> {
            try {
                initBilling(context);
                initAds(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();
    }

    // Инициализация рекламы
    protected void initAds(Context context) {
        // m_bAdsReady becomes true only after initAdsAppodeal returns, so clicks made during
        // initialisation are ignored.
        if (m_bShowAds) {
            initAdsAppodeal(context);
            m_bAdsReady = true;
        }
    }


    public void createAndLoadRewardedAd(Context context) {
        // Clears the failure timestamp, then delegates to loadRewardedAd, whose body here does
        // nothing.
        m_lLoadRewardedFailStart = 0;
        loadRewardedAd(context);
    }

    protected void initAdsAppodeal(Context context) {
        // Reset so that the next rewarded load enables the button immediately.
        m_bFirstAdLoad = true;
        // Initialises Appodeal for interstitial and rewarded video only once; errors passed to the
        // callback are ignored.
        if (!Appodeal.isInitialized(Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO)) {
            Appodeal.initialize(context, WpConst.ADS_APPODEAL_ID, Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO, new ApdInitializationCallback() {
                @Override
                public void onInitializationFinished(@Nullable List<ApdInitializationError> errors) {
                }
            });
        }
        // Rewarded callbacks reach the UI only through the *Flag methods, which check visibility
        // and attachment before posting to the UI thread or deferring.
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean b) {
                m_bAdFailed = false;
                // First load: enable now. Later loads, e.g. after a reward was used, start a
                // PauseThread that enables the button after its random delay.
                if (m_bFirstAdLoad){
                    m_bFirstAdLoad = false;
                    enableUnlockAdsButtonFlag();
                } else{
                    new Thread(new PauseThread(SettingsFragment.this),"PauseThread").start();
                }
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                // A load failure disables the button with the no-internet title and a toast, or
                // defers that to onResume.
                rewardedAdFailedFlag();
            }

            @Override
            public void onRewardedVideoShowFailed() {
                // If showing fails, the button is re-enabled so the user can try again.
                enableUnlockAdsButtonFlag();
            }

            @Override
            public void onRewardedVideoShown() {
            }

            @Override
            public void onRewardedVideoFinished(double v, @NonNull String s) {
                // Finishing the video grants the reward; closing early is not handled here.
                onUserEarnedRewardAdsFlag();
            }

            @Override
            public void onRewardedVideoClosed(boolean b) {}

            @Override
            public void onRewardedVideoExpired() {}

            @Override
            public void onRewardedVideoClicked() {}
        });
        // Covers a video that finished loading before these callbacks were set; in that case no
        // load callback is awaited, so the button is enabled directly.
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)){
            m_bFirstAdLoad = false;
            enableUnlockAdsButtonFlag();
        }
    }

    // Проверка доступности кнопки
    public void enableUnlockAdsButtonFlag(){
        // Clears any pending failure so a stale no-internet state is not replayed. The update runs
        // on the UI thread now if the root is visible and attached; otherwise it is stored for
        // onResume. PauseThread calls this from its own thread.
        m_bRewardedAdFailed = false;
        if (m_bRootVisible){
            if (isAdded()){
                enableUnlockAdsButtonThread();
            } else{
                m_bEnableAdsButton = true;
            }
        } else {
            m_bEnableAdsButton = true;
        }
    }

    // Проверка доступности кнопки
    public void enableUnlockAdsButton(){
        // Must run on the UI thread; exceptions such as a detached fragment are logged instead of
        // thrown.
        try{
            Preference preference = findPreference("key_random_planet_scheme");
            if(preference != null){
                preference.setEnabled(true);
                preference.setTitle(R.string.random_allplanet_settings_title);
            }
        } catch (Exception ex)
        {
            CrashLog.Log("enableUnlockAdsButton FAIL");
        }
    }

    public void enableUnlockAdsButtonThread(){
        try {
            // If requireActivity throws because the fragment detached after the check, the update
            // is dropped and no flag is stored.
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        enableUnlockAdsButton();
                    } catch (Exception ignored) {}
                }
            });
        } catch (Exception ignored) {}
    }

    private void rewardedAdFailedFlag(){
        // Same visible-and-attached check as enableUnlockAdsButtonFlag, but for a load failure.
        if (m_bRootVisible){
            if (isAdded()){
                rewardedAdFailedThread();
            } else{
                m_bRewardedAdFailed = true;
            }
        } else {
            m_bRewardedAdFailed = true;
        }
    }

    private void rewardedAdFailed(){
        // Runs only while m_bAdFailed is false. Repeated failures therefore show the toast once
        // until a successful load resets the guard.
        if (!m_bAdFailed) {
            m_bAdFailed = true;
            try {
                final Context context = requireContext();
                Preference preference = findPreference("key_random_planet_scheme");
                if (preference != null) {
                    preference.setEnabled(false);
                    preference.setTitle(R.string.random_planet_settings_no_inet_title);
                }
                MainActivitySupport.showToastMessage(context, R.string.random_planet_settings_no_inet_message);
            } catch (Exception ex){
                CrashLog.Log("rewardedAdFailed FAIL");
            }
        }
    }

    private void rewardedAdFailedThread(){
        try {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        rewardedAdFailed();
                    } catch (Exception ignored) {}
                }
            });
        } catch (Exception ignored) {}
    }

    // При неудачной загрузке Rewarded
    private void onFailRewardedAdLoad() {
        // Clears the rewarded state and reports the failure through the same deferral path as a
        // load failure.
        m_bIsRewarded = false; // Что бы запросить его снова
        rewardedAdFailedFlag();
    }

    private void onUserEarnedRewardAdsFlag(){
        // Same deferral pattern, for an earned reward.
        if (m_bRootVisible){
            if (isAdded()){
                onUserEarnedRewardAdsUIThread();
            } else{
                m_bUserEarnedReward = true;
            }
        } else {
            m_bUserEarnedReward = true;
        }
    }

    /**
     * After a reward the button is disabled until the next load, and the planet list is enabled.
     * The reward is then saved and applied.
     */
    private void onUserEarnedRewardAdsUI(){
        try{
            Preference preference;
            preference = findPreference("key_random_planet_scheme");
            if(preference != null){
                preference.setEnabled(false);
                preference.setTitle(R.string.random_allplanet_disabled_settings_title);
            }
            preference = findPreference("key_planet_list_scheme");
            if(preference != null){
                preference.setEnabled(true);
                preference.setSummary(R.string.planet_list_scheme_summary);
            }
            onUserEarnedRewardAds();
        }catch (Exception ex){
            CrashLog.Log("onUserEarnedRewardProAdsUI FAIL");
        }
    }

    private void onUserEarnedRewardAdsUIThread(){
        try {
            requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        onUserEarnedRewardAdsUI();
                    } catch (Exception ignored) {}
                }
            });
        } catch (Exception ignored) {}
    }

    // При вознаграждении
    private void onUserEarnedRewardAds() {
        // Сохранение отметки последнего показа
        InterstitialAdSupport.SaveRewardedLastTime(requireContext(), "SSTORE_ADS_REWARD_LAST_TIME");

        // The helper applies the all-planets reward and returns the string resource id for the
        // toast.
        int idText = m_BonusPlanetsHelper.onRewardSuccessAllPlanets();
        MainActivitySupport.showToastMessage(requireContext(), idText);
    }

    // Показ рекламы все планеты за Rewarded
    protected void showRewardedAds() {
        // CanShowRewarded compares against the time stored under this key by
        // onUserEarnedRewardAds. If it is too soon, the user only gets a wait toast.
        if (InterstitialAdSupport.CanShowRewarded(requireContext(), "SSTORE_ADS_REWARD_LAST_TIME")) { // Проверка интервала
            // The show call is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    showRewardedAdsAppodeal();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } else {
            MainActivitySupport.showToastMessage(requireContext(), R.string.wait_while_ads_loading);
        }
    }

    protected void showRewardedAdsAppodeal(){
        // Appodeal is initialised again if it is not ready. The ad is shown only if one is loaded;
        // otherwise the click has no visible effect.
        if (!Appodeal.isInitialized(Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO)) {
            initAdsAppodeal(requireContext());
        }
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            Appodeal.show(requireActivity(), Appodeal.REWARDED_VIDEO);
        }
    }

    // Показ рекламы за Interstitial
    protected void showInterstitialAds(){
        // The context is captured before posting, so the posted runnable does not call
        // requireContext itself.
        final Context context = requireContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                showInterstitialAdsAppodeal(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    protected void showInterstitialAdsAppodeal(Context context){
        // Stored count plus one. Example with ADS_STEP_VALUE of 3 and a stored count of 2: the
        // count becomes 3 and 3 % 3 == 0, so an ad is shown if loaded. If none is loaded, the
        // count drops back to 2 and the next click tries again.
        iShowAdsStep = InterstitialAdSupport.GetAdsStep(context, WpConst.ADS_STEP_SETTINGS, WpConst.PREFERENCE_FILE)+ 1;
        if (iShowAdsStep % WpConst.ADS_STEP_VALUE == 0){
            if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)){
                Appodeal.show(requireActivity(), Appodeal.INTERSTITIAL);
            }
            else {
                iShowAdsStep--;
            }
        }
        // The counter is saved whether or not an ad was shown.
        InterstitialAdSupport.SetAdsStep(context, iShowAdsStep,WpConst.ADS_STEP_SETTINGS, WpConst.PREFERENCE_FILE);
    }

    private void ShowBillingErrorMessage() {
        MainActivitySupport.showToastMessage(requireContext(), R.string.billing_error_message);
    }

    // При успешном приобретении Billing всех планет
    private void payComplete() {
        try {
            // Runs only if no purchase was found when the screen was built. The activity is
            // recreated so onCreatePreferences rereads the purchase state and inflates the full
            // preference set; exceptions, e.g. a finished activity, are ignored.
            if (!m_bIsPurchaseFound) {
                m_BonusPlanetsHelper.purchaseComplete();
                requireActivity().recreate();
            }
        }catch (Exception ex){
            // If the activity has finished.
        }
    }

    // Инициализация покупки
    private void initBilling(Context context) {
        // A single SKU; launchBilling uses the same id.
        List<String> lSkuList = new ArrayList<>();
        lSkuList.add("sku_mars_unlock_all_planets"); // На ВСЕ планеты

        // BillingPay is used only when both flags are true; otherwise BillingGoogle is used. Both
        // report back through PayHandler.
        if (m_bUsePayLibrary && m_bIsRussia){
            m_Billing = new BillingPay(m_Context, m_Activity, new PayHandler(m_Context), lSkuList);
        } else{
            m_Billing = new BillingGoogle(m_Context, m_Activity, new PayHandler(m_Context), lSkuList);
        }
        m_Billing.initBilling(false, requireActivity().getIntent());
    }

    // Запуск покупки
    private void launchBilling() {
        // Purchase starts only when billing reports ready; otherwise the billing error toast is
        // shown.
        if (m_Billing.isBillingReady()) {
            m_Billing.launchBilling("sku_mars_unlock_all_planets");
        } else {
            ShowBillingErrorMessage();
        }
    }

    /**
     * Empty hooks.
     */
    protected void initAdsAdMob(Context context){}

    public void loadRewardedAd(Context context){}

    protected void showInterstitialAdsAdMob(Context context){}

    protected void showRewardedAdsAdMob(){}

    /**
     * Receives billing results. A completed payment is recorded before the optional unlock toast,
     * which appears only when bNeedUpdate is true.
     */
    class PayHandler extends BillingHandler {

        public PayHandler(Context packageContext) {
            super(packageContext);
        }

        @Override
        public void onPayComplete(boolean bNeedUpdate) {
            payComplete();
            if (bNeedUpdate) {
                MainActivitySupport.showToastMessage(requireContext(), R.string.planet_allplanets_unlocked);
            }
        }

        @Override
        public void onErrorMessage() {
            ShowBillingErrorMessage();
        }
    }

    /**
     * This fragment shows the contents of each subsection of the preferences
     */
    public static class SubSettingsFragment extends PreferenceFragmentCompat {
        /**
         * Bundle key for the XML resource id passed through newInstance.
         */
        private static final String ARG_RES_ID = "res_id"; // Наименование переменной id для передачи в фрагмент
        protected Preference.OnPreferenceClickListener m_oclPickWallpaperListener;
        protected Preference.OnPreferenceChangeListener m_oclSwitchListener;

        /**
         * Opens a deeper nested screen and adds it to the back stack, like the root version.
         */
        private void openSubScreen(int screenId) {
            requireActivity().getSupportFragmentManager().beginTransaction()
            .replace(R.id.settings_container, SubSettingsFragment.newInstance(screenId))
            .addToBackStack(null)
            .commit();
        }

        /**
         * Keeps the resource id in the fragment arguments, which the fragment framework restores
         * when it recreates the fragment.
         */
        public static SubSettingsFragment newInstance(int resId) {
            SubSettingsFragment fragment = new SubSettingsFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_RES_ID, resId);
            fragment.setArguments(args);
            return fragment;
        }

        // Создание настроечной сущности
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Requires creation through newInstance; without arguments getArguments() is null and
            // this line throws.
            int resId = getArguments().getInt(ARG_RES_ID);

            // Uses the same preferences file as the root screen, so all screens read and write
            // shared values.
            getPreferenceManager().setSharedPreferencesName(WpConst.PREFERENCE_FILE);
            setPreferencesFromResource(resId, rootKey);

            // Переходим по настройкам и убираем свободное место, которое остается
            // после удаления иконки, чтобы текст был выровнен с верхней частью элементов, где
            // есть иконка.
            traversePreferences(getPreferenceScreen());

            initListeners();
            // Enables the planet switches on every sub-screen and cleans their titles; keys not in
            // this XML are skipped.
            enableAllPlanetsSwitchersActivation();
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setupRecyclerView(requireContext(), getListView());
        }

        public static void setupRecyclerView(Context context, RecyclerView listView) {
            // Shared by both fragments so that every settings list gets vertical dividers.
            listView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        }

        public static void traversePreferences(Preference preference) {
            // Depth-first recursion over the tree; a null node is skipped, and groups lose their
            // icon space as well as their children.
            if (preference != null) {
                preference.setIconSpaceReserved(false);
                if (preference instanceof PreferenceGroup) {
                    final PreferenceGroup group = (PreferenceGroup) preference;
                    for (int i = 0; i < group.getPreferenceCount(); i++) {
                        traversePreferences(group.getPreference(i));
                    }
                }
            }
        }

        private void initSubSettingsListeners() {
            // SubSettings
            Preference preference;
            // Ночная сторона скрипт
            preference = findPreference(getString(R.string.key_sstore_night_side_pref_scheme));
            // Adds a further nested level for the night side screen when that key exists in the
            // current XML.
            if (preference != null) {
                preference.setOnPreferenceClickListener(preferenceClicked -> {
                    openSubScreen(R.xml.night_side_scheme_settings);
                    return true;
                });
            }
        }

        private void initListeners() {
            final Context context = requireContext();

            // initPickListeners must precede setPickListeners and setupLockScreenSwitch, which use
            // m_oclPickWallpaperListener. Likewise initOrbitalModeSwitch must precede
            // setupOrbitalModeSwitch.
            initSubSettingsListeners();
            initPickListeners();
            setPickListeners();
            setupLockScreenSwitch(context);

            initOrbitalModeSwitch();
            setupOrbitalModeSwitch();
        }

        private final ActivityResultLauncher<Intent> pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                Intent data = result.getData();
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        handleSelectedWallpaper(uri);
                    }
                }
            });

        private void initPickListeners() {
            m_oclPickWallpaperListener = preference -> {
                // OPEN_DOCUMENT with a persistable read grant lets handleSelectedWallpaper keep
                // access to the image. Only local images are offered.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    pickImageLauncher.launch(Intent.createChooser(intent, getString(R.string.lockscreen_pick_scheme_title)));
                } catch (ActivityNotFoundException ex) {
                    // Shown when no app can handle the chooser intent.
                    Toast.makeText(
                            getContext(), R.string.no_file_manager, Toast.LENGTH_SHORT).show();
                }
                return true;
            };
        }

        private void setPickListeners() {
            Preference pickImagePref = findPreference("key_sstore_lockscreen_image_scheme");
            if (pickImagePref != null) {
                pickImagePref.setOnPreferenceClickListener(m_oclPickWallpaperListener);
            }
        }

        protected void setupLockScreenSwitch(Context context) {
            SwitchPreference useLockscreenPref = findPreference("key_sstore_use_lockscreen_scheme");
            if (useLockscreenPref != null) {
                // Turning the lock screen on while the stored image is still "0", the default used
                // when no image has been picked, opens the picker. Returning true lets the switch
                // turn on even if the pick is later cancelled.
                useLockscreenPref.setOnPreferenceChangeListener((preference, newValue) -> {
                    boolean bUse = (boolean) newValue;
                    if (bUse) {
                        SharedPreferences prefs = context.getSharedPreferences(WpConst.PREFERENCE_FILE, Context.MODE_PRIVATE);
                        String uriStringPath = prefs.getString("key_sstore_lockscreen_image_scheme", "0");
                        if ("0".equals(uriStringPath)) {
                            m_oclPickWallpaperListener.onPreferenceClick(preference);
                        }
                    }
                    return true;
                });
            }
        }

        private void initOrbitalModeSwitch() {
            // Vetoes turning off the last enabled orbital view. isChecked still holds the old
            // state while the listener runs. Example: only left is on and the user turns left off,
            // so the count is 1 and false rejects the change. With left and top on, the count is 2
            // and the change is allowed.
            m_oclSwitchListener = (preference, newValue) -> {
                boolean bSwitchOn = (boolean) newValue;
                if (!bSwitchOn) { // Переключатель выключается
                    Preference orbitalSwitch;
                    int iSwitchesOn = 0;
                    // Проверка количества установленных переключателей
                    orbitalSwitch = findPreference("key_sstore_orbital_view_left_scheme");
                    if (orbitalSwitch != null) {
                        if (((SwitchPreference) orbitalSwitch).isChecked()) {
                            iSwitchesOn++;
                        }
                    }
                    orbitalSwitch = findPreference("key_sstore_orbital_view_right_scheme");
                    if (orbitalSwitch != null) {
                        if (((SwitchPreference) orbitalSwitch).isChecked()) {
                            iSwitchesOn++;
                        }
                    }
                    orbitalSwitch = findPreference("key_sstore_orbital_view_top_scheme");
                    if (orbitalSwitch != null) {
                        if (((SwitchPreference) orbitalSwitch).isChecked()) {
                            iSwitchesOn++;
                        }
                    }
                    orbitalSwitch = findPreference("key_sstore_orbital_view_bottom_scheme");
                    if (orbitalSwitch != null) {
                        if (((SwitchPreference) orbitalSwitch).isChecked()) {
                            iSwitchesOn++;
                        }
                    }
                    return iSwitchesOn != 1; // Последний включённый переключатель выключить нельзя
                }
                return true; // Включение переключателя разрешается всегда
            };
        }

        /**
         * The same listener instance is attached to all four switches, so the veto counts all of
         * them.
         */
        private void setupOrbitalModeSwitch() {
            SwitchPreference orbitalSwitch = findPreference("key_sstore_orbital_view_left_scheme");
            if (orbitalSwitch != null) {
                orbitalSwitch.setOnPreferenceChangeListener(m_oclSwitchListener);
            }
            orbitalSwitch = findPreference("key_sstore_orbital_view_right_scheme");
            if (orbitalSwitch != null) {
                orbitalSwitch.setOnPreferenceChangeListener(m_oclSwitchListener);
            }
            orbitalSwitch = findPreference("key_sstore_orbital_view_top_scheme");
            if (orbitalSwitch != null) {
                orbitalSwitch.setOnPreferenceChangeListener(m_oclSwitchListener);
            }
            orbitalSwitch = findPreference("key_sstore_orbital_view_bottom_scheme");
            if (orbitalSwitch != null) {
                orbitalSwitch.setOnPreferenceChangeListener(m_oclSwitchListener);
            }
        }

        public void handleSelectedWallpaper(Uri uri) {
            // A failed permission grant is only printed; the copy is still attempted.
            takeUriPermission(uri);
            Context context = requireContext();
            // The picked image is copied into an app file, and that copy's URI is stored instead
            // of the picked one.
            Uri newUri = copyWallpaperImage(uri, context);

            // On a failed copy nothing is stored and the switch is left unchanged.
            if (newUri != null) {
                SharedPreferences prefs = context.getSharedPreferences(WpConst.PREFERENCE_FILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("key_sstore_lockscreen_image_scheme", newUri.toString());
                // Sets the changed flag alongside the new URI in one apply().
                editor.putBoolean("key_sstore_lockscreen_changed_scheme", true);
                editor.apply();

                Preference useLockScreenPref = findPreference("key_sstore_use_lockscreen_scheme");
                if (useLockScreenPref != null) {
                    ((SwitchPreference) useLockScreenPref).setChecked(true);
                }
            }
        }

        private void takeUriPermission(Uri uri) {
            try {
                requireContext().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        private Uri copyWallpaperImage(Uri uri, Context context) {
            Uri newUri;
            try {
                // Returns null on any exception, which handleSelectedWallpaper treats as no image.
                newUri = FileUtil.from(context, WpConst.PREF_WALLPAPER_FILE_NAME, uri); // Для использования внутри приложения берем имя своего файла
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            return newUri;
        }

        private void enableAllPlanetsSwitchersActivation() {
            enablePlanetSwitchActivation("key_allow_draw_mercury_scheme", R.string.planet_mercury_switch_unlocked_begin);
            enablePlanetSwitchActivation("key_allow_draw_venus_scheme", R.string.planet_venus_switch_unlocked_begin);
            enablePlanetSwitchActivation("key_allow_draw_earth_scheme", R.string.planet_earth_switch_unlocked_begin);
            enablePlanetSwitchActivation("key_allow_draw_moon_scheme", R.string.planet_moon_switch_unlocked_begin);
            enablePlanetSwitchActivation("key_allow_draw_mars_scheme", R.string.planet_mars_switch_unlocked_begin);
            enablePlanetSwitchActivation("key_allow_draw_jupiter_scheme", R.string.planet_jupiter_switch_unlocked_begin);
            enablePlanetSwitchActivation("key_allow_draw_saturn_scheme", R.string.planet_saturn_switch_unlocked_begin);
            enablePlanetSwitchActivation("key_allow_draw_uranus_scheme", R.string.planet_uranus_switch_unlocked_begin);
            enablePlanetSwitchActivation("key_allow_draw_neptune_scheme", R.string.planet_neptune_switch_unlocked_begin);
        }

        /**
         * Strips one parenthesis from the start, or, only when the first character is not a
         * parenthesis, one from the end. "(abc" and "abc)" both become "abc", "(abc)" becomes
         * "abc)", and an empty string is kept.
         */
        private void enablePlanetSwitchActivation(CharSequence prefName, int idStringResource) {
            Preference preference = findPreference(prefName);
            if (preference != null) {
                preference.setEnabled(true);
                String strPrefTitle = getResources().getString(idStringResource);
                // Вазможно необходимо убрать скобки в начале и конце
                if (strPrefTitle.length() > 0) {
                    if ((strPrefTitle.charAt(0) == '(') || (strPrefTitle.charAt(0) == ')')) {
                        strPrefTitle = strPrefTitle.substring(1);
                    } else if ((strPrefTitle.charAt(strPrefTitle.length() - 1) == '(') || (strPrefTitle.charAt(strPrefTitle.length() - 1) == ')')) {
                        strPrefTitle = strPrefTitle.substring(0, strPrefTitle.length() - 1);
                    }
                }
                preference.setTitle(strPrefTitle);
            }
        }
    }
}
