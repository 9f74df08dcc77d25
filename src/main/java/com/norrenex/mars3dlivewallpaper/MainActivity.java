/*
 * Builds the app's launch screen: a menu list whose rows open the wallpaper picker, settings,
 * help, website, rating and "unlock all planets" actions, plus a sliding planet splash image.
 * onCreate runs a fixed sequence (preferences, layout, BonusPlanetsHelper, configuration, billing,
 * splash, menu) and starts Appodeal rewarded ads on a background thread only while no purchase is
 * recorded. Row positions tie three places together: AddMenuStrings decides the order, the item
 * click listener maps positions to actions, and the adapter maps positions to icons.
 * removeUnlockButtons deletes the unlock rows once a purchase is found or completed. Ad state
 * lives in flags such as m_bCanShowAd and m_bFirstAdLoad, which the Appodeal callbacks,
 * PauseThread and the menu handlers all read and write.
 */
package com.norrenex.mars3dlivewallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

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
import com.norrenex.lib_ui_base.common.ListUtility;
import com.norrenex.mars3dlivewallpaper.common.BonusPlanetsHelper;
import com.norrenex.mars3dlivewallpaper.common.WpConst;
import com.norrenex.mars3dlivewallpaper.gllivewallpaper.MainWallpaperService;
import com.norrenex.mars3dlivewallpaper.prefs.LiveWallpaperPreferenceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends AppCompatActivity {
	
	AppCompatActivity   mActivity = null;
	private BillingBase m_Billing;
	private BillingBase m_Billing2;
	/**
	 * Together with m_bIsRussia, decides whether a second billing backend is built and whether an
	 * extra paid unlock row is added to the menu.
	 */
	private boolean		m_bUsePayLibrary = false;
	private	boolean		m_bIsRussia = false;
	/**
	 * Volatile because InitAds sets it on a worker thread after initAdsAppodeal returns, while
	 * onPrizeButtonAds reads it on the UI thread; until it is set, the ads row does nothing.
	 */
	private volatile boolean m_bAdsReady = false;
	/**
	 * When true, the menu starts with a rate row at position 0, which shifts every other row down
	 * by one in the click and icon mappings.
	 */
	private boolean     m_bShowLikeButton = true;
	
	BonusPlanetsHelper	m_BonusPlanetsHelper;
	
	/**
	 * True from the start of initAdsAppodeal until the first rewarded video loads; that first load
	 * then enables showing at once instead of through PauseThread's delay.
	 */
	public	boolean		m_bFirstAdLoad = false;
	/**
	 * Cleared just before a rewarded video is shown. It is set again by a failed show, by the
	 * first load, by onSettingsButton, or by PauseThread after its random pause, so it limits how
	 * often the reward can be offered.
	 */
	public	boolean		m_bCanShowAd = true;
	/**
	 * Lets RewardedAdFailed show its no-connection toast once per run of failures; a successful
	 * load clears it.
	 */
	protected boolean   m_bAdFailed = false;
	public	RewardedVideoCallbacks m_AppodealRevCallbacks = null;
	/**
	 * Set by onSettingsButton so that onResume, on return, registers m_AppodealRevCallbacks again
	 * through setAdsCallback.
	 */
	public	boolean		m_bNeedUpdateCallback = false;
	/**
	 * Toggled by the wallpaper button; when it is set, the next wallpaper, settings or ads action
	 * runs FullFreeMemory and clears it.
	 */
	private boolean 	m_bNeedClearMem = false;

	/**
	 * Last known configuration, read by the adapter for night mode icons and by initSplashScreen
	 * for orientation.
	 */
	private Configuration m_newConfig;
	
	private void onPlanetsUnlocked() 
	{
			SaveAllPlanetsUnlockedState();
	}

	/**
	 * Posts the removal to the main looper so it can be called from any thread. With the rate row,
	 * the fixed rows fill positions 0 to 5, so the ads row is 6 and the paid row 7; without the
	 * rate row, both shift down by one.
	 */
	public void removeUnlockButtons()
	{
		try	{
			ListView listView = findViewById(R.id.mylist);
			if (listView != null) {
				ArrayAdapter adapter = (ArrayAdapter) listView.getAdapter();
				if (adapter != null) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(() -> {
						try {
							if (adapter.getCount() >= 7) {
								if (m_bShowLikeButton) {
									// The paid row is removed first because it sits after the ads
									// row; removing the ads row first would shift the paid row
									// down one index, so getItem would fetch the wrong row.
									if (m_bUsePayLibrary && m_bIsRussia) {
										adapter.remove(adapter.getItem(7));
									}
									adapter.remove(adapter.getItem(6));
								} else {
									if (m_bUsePayLibrary && m_bIsRussia) {
										adapter.remove(adapter.getItem(6));
									}
									adapter.remove(adapter.getItem(5));
								}
								adapter.notifyDataSetChanged();
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					});
				}
			}
		}
		catch (Exception e) {

		}
	}
	
	private void ShowBillingErrorMessage() 
	{  
		MainActivitySupport.showToastMessage(this, R.string.billing_error_message);
	}
	
	private void payComplete() 
	{
		onPlanetsUnlocked();
	}
	
	 /**
	  * Records the unlock by storing a planet time of 100 under the "PLANET_IDX_NIBIRU" key
	  * through BonusPlanetsHelper; this is what payComplete leads to.
	  */
	 private void SaveAllPlanetsUnlockedState() 
	 { 
		 m_BonusPlanetsHelper.SetPlanetTime("PLANET_IDX_NIBIRU", 100L);
	 } 
	
	private void onLikeButton() 
	{
		MainActivitySupport.onLikeButtonGoogle(this);
	}
	
	private void onSetWallpaperButton() 
	{
		// The first press only arms m_bNeedClearMem; the next press, or a settings or ads action,
		// runs FullFreeMemory. Memory is therefore freed before a later launch, not this one.
		if (m_bNeedClearMem) {
			m_bNeedClearMem = false;
			FullFreeMemory();
		} else {
			m_bNeedClearMem = true;
		}
		MainActivitySupport.onSetWallpaperButton(this, this, MainWallpaperService.class, R.string.no_wallpaper_picker);
	}
	
	private void onSettingsButton() 
	{
		// Re-enables the reward offer and asks for a callback refresh when this activity resumes.
		m_bCanShowAd = true;
		m_bNeedUpdateCallback = true;
		if (m_bNeedClearMem) {
			m_bNeedClearMem = false;
			FullFreeMemory();
		}
		MainActivitySupport.onSettingsButton(this, LiveWallpaperPreferenceActivity.class);
	}
	
	private void onWebsiteButton() 
	{
		MainActivitySupport.onWebsiteButton(this);
	}
	
	private void onMoreButton() 
	{
		MainActivitySupport.onMoreButton(this);
	}
	
	private void onHelpButton() 
	{
		ShowHelpWindow(this.getWindow().getDecorView().findViewById(android.R.id.content));
	}
	
	private void onPrizeButtonPayment() 
	{
		try  
		{   
			launchBilling();
		}
		catch(Exception e) 
		{ 
			Log.e("Error:", "onPrizeButtonPayment() FAIL");
		}
	}
	
	/**
	 * Shows a rewarded video only when ads finished initializing, Appodeal reports one loaded,
	 * m_bCanShowAd is set, and InterstitialAdSupport allows it based on the last reward time
	 * stored under SSTORE_ADS_REWARD_LAST_TIME. The other loaded and not-loaded cases show the
	 * wait toast; before m_bAdsReady nothing is shown.
	 */
	private void onPrizeButtonAds() 
	{
		try
		{
			if (m_bNeedClearMem) {
				m_bNeedClearMem = false;
				FullFreeMemory();
			}
			if (m_bAdsReady) {
				if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO) && m_bCanShowAd) {
					boolean bCanShow = InterstitialAdSupport.CanShowRewarded(this, SSTORE_ADS_REWARD_LAST_TIME);
					if (bCanShow) {
						final Handler handler = new Handler(Looper.getMainLooper());
						handler.post(() -> {
							try {
								// Cleared before showing so that a second tap cannot start another
								// video; onRewardedVideoShowFailed or a later load sets it back.
								m_bCanShowAd = false;
								Appodeal.show(MainActivity.this, Appodeal.REWARDED_VIDEO);
							} catch (Exception e) {
								e.printStackTrace();
							}
						});
					} else {
						MainActivitySupport.showToastMessage(MainActivity.this, R.string.wait_while_ads_loading);
					}
				} else if (m_bFirstAdLoad) {
					MainActivitySupport.showToastMessage(MainActivity.this, R.string.wait_while_ads_loading);
                } else {
    				MainActivitySupport.showToastMessage(MainActivity.this, R.string.wait_while_ads_loading);
                }
			}
		}
		catch(Exception e) 
		{
			Log.e("Error:", "onPrizeButtonAds() FAIL");
		}
	}

	/**
	 * Shows the help layout in a cancelable dialog whose close button dismisses it; any failure is
	 * logged, not thrown.
	 */
	public void ShowHelpWindow(View anchorView) {
		// Создаем диалоговое окно
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// Загружаем layout для диалога
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View dialogView = layoutInflater.inflate(R.layout.help_window, null);

			// Настраиваем диалоговое окно
			builder.setView(dialogView)
					.setCancelable(true);

			// Создаем и показываем диалоговое окно
			AlertDialog dialog = builder.create();

			// Обработчик нажатия кнопки закрытия
			View closeButton = dialogView.findViewById(R.id.ButtonClose);
			closeButton.setOnClickListener(v -> dialog.dismiss());

			Window window = dialog.getWindow();
			if (window != null) {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

				// Устанавливаем ширину в 90% экрана
				int windowWidth = displayMetrics.widthPixels - (int) (displayMetrics.widthPixels * 0.1);
				window.setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			dialog.show();
		} catch (Exception e) {
			Log.e("DialogError", "Failed to show help dialog", e);
		}
	}

	/**
	 * Stores the new configuration for later icon and orientation checks. When the splash layout
	 * exists, it re-applies the splash size and restarts the animation so the planet scales to the
	 * new width.
	 */
	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		m_newConfig = newConfig;
		RelativeLayout rl = findViewById(R.id.imageSplash);
		if (rl != null) {
			MainActivitySupport.onConfigurationChanged_RelativeLayout(newConfig, rl);
			SetSplashAnimation();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!m_BonusPlanetsHelper.isPurchaseFound()) {
			setAdsCallback();
		}
		else
			removeUnlockButtons();
	}

    /**
     * Runs initAdsAppodeal on a new thread; m_bAdsReady becomes true only if that call returns
     * without throwing.
     */
    protected void InitAds()
	{
		new Thread( () -> {
			try	{
                initAdsAppodeal();
				m_bAdsReady = true;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		m_bIsRussia = MainActivitySupport.checkIsRussia();
		WpConst.setDefaultPrefsMobile(this); // Устанавливаем значения по умолчанию
        WpConst.migratePrefs(this); // Миграция старых настроек
        mActivity = this; 
		FullFreeMemory();
        SetMainLayout();
		// BonusPlanetsHelper must exist before CreateListMenu and the purchase checks, and
		// m_newConfig must be set before initSplashScreen reads its orientation.
		m_BonusPlanetsHelper = new BonusPlanetsHelper(this);
		m_newConfig = getResources().getConfiguration();
		checkBadLanguages();
		// savedInstanceState == null marks a fresh start; only then does initBilling hand the
		// launching intent to the billing backends.
		initBilling(savedInstanceState == null);
		initSplashScreen();
		CreateListMenu();
		if (!m_BonusPlanetsHelper.isPurchaseFound())
			InitAds();
    }

	/**
	 * Falls back to a layout without the panorama if inflating the main one throws.
	 */
	private void SetMainLayout() {
		try {
			setContentView(R.layout.activity_main);
		} catch (Exception e) {
			setContentView(R.layout.activity_main_no_pano);
		}
	}

    /**
     * Tapping the planet image acts like the set-wallpaper row. In landscape the splash is hidden,
     * but its animation is still prepared.
     */
    private void initSplashScreen() {
		RelativeLayout rl = findViewById(R.id.imageSplash);
		if (rl != null) {
			ImageView imageSplash = findViewById(R.id.imageView);
			imageSplash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSetWallpaperButton();
				}
			});
			if (m_newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				rl.setVisibility(View.GONE);
			}
			SetSplashAnimation();
		}
	}
	
	private Model get(String s) 
	{
		return new Model(s);
	}

	/**
	 * Maps positions to actions in the order AddMenuStrings builds them; position 7, the paid row,
	 * exists only with the rate row and the pay condition.
	 */
	private void CreateListViewListenerGoogle(ListView lv) {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {
				if (m_bShowLikeButton) {
					switch (position) {
						case 0:
							onLikeButton();
							break;
						case 1:
							onSetWallpaperButton();
							break;
						case 2:
							onSettingsButton();
							break;
						case 3:
							onHelpButton();
							break;
						case 4:
							onWebsiteButton();
							break;
						case 5:
							onMoreButton();
							break;
						case 6:
							onPrizeButtonAds();
							break;
						case 7:
							onPrizeButtonPayment();
							break;
					}
				} else {
					switch (position) {
						case 0:
							onSetWallpaperButton();
							break;
						case 1:
							onSettingsButton();
							break;
						case 2:
							onHelpButton();
							break;
						case 3:
							onWebsiteButton();
							break;
						case 4:
							onMoreButton();
							break;
						case 5:
							onPrizeButtonAds();
							break;
						case 6:
							onPrizeButtonPayment();
							break;
					}
				}
			}
		});
	}

	/**
	 * Alternate mapping for a menu without the more-wallpapers row, so the ads and paid rows sit
	 * one position earlier than in the default mapping.
	 */
	private void CreateListViewListenerRuStore(ListView lv){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {
				if (m_bShowLikeButton) {
					switch (position) {
						case 0:
							onLikeButton();
							break;
						case 1:
							onSetWallpaperButton();
							break;
						case 2:
							onSettingsButton();
							break;
						case 3:
							onHelpButton();
							break;
						case 4:
							onWebsiteButton();
							break;
						case 5:
							onPrizeButtonAds();
							break;
						case 6:
							onPrizeButtonPayment();
							break;
					}
				} else {
					if (position == 0) {
						onSetWallpaperButton();
					} else if (position == 1) {
						onSettingsButton();
					} else if (position == 2) {
						onHelpButton();
					} else if (position == 3) {
						onWebsiteButton();
					} else if (position == 4) {
						onPrizeButtonAds();
					} else if (position == 5) {
						onPrizeButtonPayment();
					}
				}
			}
		});
	}

	private void CreateListViewListenerHuawei(ListView lv){
		CreateListViewListenerRuStore(lv);
	}

    /**
     * Installs the default mapping, which matches the rows AddMenuStrings adds.
     */
    private void CreateListViewListener(ListView lv) {
		CreateListViewListenerGoogle(lv);
	}
    
	/**
	 * Row order here must match the listener and icon mappings. For example, with the rate row and
	 * no purchase the list has 7 rows with ads at 6, or 8 rows when the paid row is added.
	 */
	private void AddMenuStrings(List<Model> list) {
		if (m_bShowLikeButton) {
			list.add(get(getResources().getString(R.string.btn_btnRateApp)));
		}
		list.add(get(getResources().getString(R.string.btn_btnSetWallpaper)));
		list.add(get(getResources().getString(R.string.btn_btnSettings)));
		list.add(get(getResources().getString(R.string.btn_btnHelp)));
		list.add(get(getResources().getString(R.string.btn_btnWebsite)));
		list.add(get(getResources().getString(R.string.btn_btnMoreWallpapers)));
		if (!m_BonusPlanetsHelper.isPurchaseFound()) {
			list.add(get(getResources().getString(R.string.random_allplanet_settings_title)));
			if (m_bUsePayLibrary && m_bIsRussia) {
				list.add(get(getResources().getString(R.string.unlock_planets_settings_title)));
			}
		}
	}

    /**
     * ListUtility sizes the list to its rows after the adapter is set, so the rows must be added
     * first.
     */
    private void CreateListMenu () {
		ListView listView = findViewById(R.id.mylist);
    	ArrayList<Model> list = new ArrayList<Model>();
        AddMenuStrings(list);
		final StableArrayAdapter adapter = new StableArrayAdapter(this, R.layout.rowlayout, list);
		listView.setAdapter(adapter);
		CreateListViewListener(listView);
		ListUtility.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Scales the planet by the ratio of screen width to panorama width, keeping their relative
     * size. For example, a 1080-pixel screen and a 2160-pixel panorama give 0.5, which halves the
     * planet's intrinsic size.
     */
    private void SetPlanetImageScale() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ImageView imageView = findViewById(R.id.imageMars);
		Drawable draw = ResourcesCompat.getDrawable(getResources(), R.drawable.mars_planet, null);
		int dimImageY = draw.getIntrinsicHeight();
		int dimImageX = draw.getIntrinsicWidth();
		Drawable panoDraw = ResourcesCompat.getDrawable(getResources(), R.drawable.mars_pano, null);
		int dimPanoX = panoDraw.getIntrinsicWidth();
		float scale = (float)metrics.widthPixels / (float)dimPanoX;
		imageView.getLayoutParams().height = (int) (scale * (float)dimImageY);
		imageView.getLayoutParams().width = (int) (scale * (float)dimImageX);
	}
	
    private void SetSplashAnimation() {
    	SetPlanetImageScale();
    	final ImageView imgVw = findViewById(R.id.imageMars);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Drawable draw = ResourcesCompat.getDrawable(getResources(), R.drawable.mars_planet, null);
		int dimImageY = draw.getIntrinsicHeight();
		int dimImageX = draw.getIntrinsicWidth();
		Drawable panoDraw = ResourcesCompat.getDrawable(getResources(), R.drawable.mars_pano, null);
		int dimPanoX = panoDraw.getIntrinsicWidth();
		float scale = (float)metrics.widthPixels / (float)dimPanoX;
		// The offset is 200 pixels per 1440 pixels of screen width: at 1080 pixels it is
		// (int)(0.75 * 200) = 150.
		final int xOffsetMove = (int)(metrics.widthPixels / 1440.0f * 200.0f);
        final RelativeLayout.LayoutParams lp = 
        		new RelativeLayout.LayoutParams((int)(scale * (float)dimImageX), (int)(scale * (float)dimImageY));
		// The starting margin equals the slide distance, so the image begins offset from the left
		// edge before it moves.
		lp.setMargins(xOffsetMove, 0, 0, 0);
        imgVw.setLayoutParams(lp);
        // Moves by xOffsetMove from the margin over 15 seconds, so on a 1080-pixel screen the
        // image travels from 150 to 300 pixels from the left.
        TranslateAnimation trAnim = new TranslateAnimation(0, xOffsetMove, 0, 0);
        trAnim.setInterpolator(new LinearInterpolator());
        trAnim.setRepeatCount(0);
        trAnim.setFillEnabled(true);
        trAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// When the animation ends, the margin becomes 400/1440 of the width (300 at 1080
				// pixels). That equals the starting margin plus the slide, so the image stays
				// where the animation left it.
				final int xOffsetMove = (int)(metrics.widthPixels / 1440.0f * 400.0f);
				RelativeLayout.LayoutParams lp = 
						new RelativeLayout.LayoutParams(imgVw.getMeasuredWidth(),imgVw.getMeasuredHeight());
				lp.setMargins(xOffsetMove, 0, 0, 0);
		        imgVw.setLayoutParams(lp);
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			@Override
			public void onAnimationStart(Animation arg0) {
			}
        });
        trAnim.setDuration(15000);
        imgVw.startAnimation(trAnim); 
    }

	/**
	 * Acts only when onSettingsButton flagged it, and only once per flag.
	 */
	protected void setAdsCallback() {
		if (m_bNeedUpdateCallback) {
			m_bNeedUpdateCallback = false;
			if (m_AppodealRevCallbacks != null)
				Appodeal.setRewardedVideoCallbacks(m_AppodealRevCallbacks);
		}
	}
    
    /**
     * Initializes Appodeal for interstitial and rewarded video if that is not yet done, builds the
     * callback object once and registers it. If a rewarded video is already loaded, the first-load
     * wait is skipped. Runs on the InitAds worker thread.
     */
    protected void initAdsAppodeal() {
		m_bFirstAdLoad = true;
		if (!Appodeal.isInitialized(Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO)) {
			Appodeal.initialize(this, WpConst.ADS_APPODEAL_ID, Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO, new ApdInitializationCallback() {
				@Override
				public void onInitializationFinished(List<ApdInitializationError> list) {
				}
			});
		}
		if (m_AppodealRevCallbacks == null) {
			// Конфигурируем callbacks
			m_AppodealRevCallbacks = new RewardedVideoCallbacks()
			{
				@Override
				public void onRewardedVideoLoaded(boolean precache)
				{
					m_bAdFailed = false;
					if (m_bFirstAdLoad) {
						m_bFirstAdLoad = false;
						m_bCanShowAd = true;
					} else {
						// Later loads delay re-enabling the offer: PauseThread sleeps for a random
						// time before setting m_bCanShowAd.
						Thread thread = new Thread(new PauseThread(MainActivity.this), "PauseThread");
						thread.start();
					}
				}
				
				@Override
				public void onRewardedVideoFailedToLoad()
				{
					RewardedAdFailed();
				}
				
				@Override
				public void onRewardedVideoShowFailed()
				{
					m_bCanShowAd = true;
				}
				
				@Override
				public void onRewardedVideoShown()
				{
				}
				
				@Override
				public void onRewardedVideoFinished(double amount, String name)
				{
					// Finishing the video grants the reward; closing it has no effect here.
					onUserEarnedRewardAllPlanets();
				}
				
				@Override
				public void onRewardedVideoClosed(boolean finished)
				{
				}
				
				@Override
				public void onRewardedVideoExpired() {
				}
				
				@Override
				public void onRewardedVideoClicked()
				{
				}
			};
		}
		Appodeal.setRewardedVideoCallbacks(m_AppodealRevCallbacks);
		if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
			m_bFirstAdLoad = false;
			m_bCanShowAd = true;
		}
	}
     
    /**
     * Shows the no-connection toast only on the first failure after a success, because m_bAdFailed
     * stays set until the next load.
     */
    private void RewardedAdFailed() 
	{
    	if (!m_bAdFailed) 
    	{
    		m_bAdFailed = true;
			MainActivitySupport.showToastMessage(MainActivity.this, R.string.random_planet_settings_no_inet_message);
    	}
	}
     
    /**
     * Storage key for the last reward time, shared by the check in onPrizeButtonAds and the save
     * in onUserEarnedRewardAllPlanets.
     */
    private String SSTORE_ADS_REWARD_LAST_TIME = "SSTORE_ADS_REWARD_LAST_TIME"; 

    /**
     * Saves the reward time before granting, so the next offer is timed from now; the toast text
     * comes from BonusPlanetsHelper.
     */
    private void onUserEarnedRewardAllPlanets() 
	{
		InterstitialAdSupport.SaveRewardedLastTime(this, SSTORE_ADS_REWARD_LAST_TIME);
		MainActivitySupport.showToastMessage(MainActivity.this, m_BonusPlanetsHelper.onRewardSuccessAllPlanets());
	}
	
	/**
	 * Billing results route back to the activity. payComplete and row removal run on any
	 * completion, and the success toast appears only when is_ok is true.
	 */
	class PayHandler extends BillingHandler {
		public PayHandler(Context context)
		{
			super(context);
		}
		@Override
		public void onPayComplete(boolean is_ok)
		{
			MainActivity.this.payComplete();
			MainActivity.this.removeUnlockButtons();
			if (is_ok){
				MainActivitySupport.showToastMessage(m_Context, R.string.planet_allplanets_unlocked);
			}
		}
		@Override
		public void onErrorMessage()
		{
			MainActivity.this.ShowBillingErrorMessage();
		}
	}

	/**
	 * Requests finalization and garbage collection on a single-use executor; shutdown right after
	 * submitting lets the queued task finish before the thread ends.
	 */
	private void FullFreeMemory() {

		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(() -> {
			try {
				System.runFinalization();
				Runtime.getRuntime().gc();
				System.gc();
			}
			catch (Exception e) {
			}
		});
		executor.shutdown();
    }

	/**
	 * Builds BillingGoogle for the single unlock SKU. Under the pay condition, BillingPay becomes
	 * primary and BillingGoogle moves to m_Billing2. Both are initialized on a worker thread, and
	 * only when internet is available.
	 */
	private void initBilling(boolean savedInstanceState) {
		List<String> iapSKUs = new ArrayList<>();
		iapSKUs.add("sku_mars_unlock_all_planets");
		m_Billing = new BillingGoogle(this, this, new PayHandler(this), iapSKUs);
		if (m_bUsePayLibrary && m_bIsRussia) {
			m_Billing2 = m_Billing;
			m_Billing = new BillingPay(this, this, new PayHandler(this), iapSKUs);
		}
		if (MainActivitySupport.isInternetAvailable(this)) {
			new Thread(() -> {
				try {
					Intent intent = null;
					if (savedInstanceState) {
						intent = getIntent();
					}
					m_Billing.initBilling(true, intent);
					if (m_Billing2 != null) {
						m_Billing2.initBilling(true, intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
		}
	}

	private void launchBilling() {
		// When the backend did not finish initializing, including when there was no connection at
		// start, the tap gets the error toast instead.
		if (!m_Billing.isBillingReady()) {
			ShowBillingErrorMessage();
		} else {
			m_Billing.launchBilling("sku_mars_unlock_all_planets");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Forwards intents delivered to the running activity to the primary billing backend.
		m_Billing.onNewIntent(intent);
	}

	/**
	 * Rows reuse ViewHolder tags to avoid repeated view lookups; the text comes from Model names
	 * and the icons from the position mapping.
	 */
	private class StableArrayAdapter extends ArrayAdapter<Model> {
		
		public class ViewHolder{
			public TextView text;
			public ImageView icon;
		}

		private void onSetImageResource(ViewHolder holder, int id){
			try{
				holder.icon.setImageResource(id);
			} catch (Exception e) {
				Log.e("Error:", "onSetImageResource() FAIL: ");
				e.printStackTrace();
			}
		 }

		protected void drawIconsForGoogle(int position, ViewHolder holder){
			// Night mode comes from m_newConfig, so icons follow the stored configuration; an
			// undefined night mode leaves the icon as inflated.
			int nightModeFlags = m_newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
			if (m_bShowLikeButton) {
				switch (nightModeFlags) {
					case Configuration.UI_MODE_NIGHT_NO:
						switch (position) {
							case 0:
								onSetImageResource(holder, R.drawable.picto_like_l);
								break;
							case 1:
								onSetImageResource(holder, R.drawable.picto_walp_l);
								break;
							case 2:
								onSetImageResource(holder, R.drawable.picto_sett_l);
								break;
							case 3:
								onSetImageResource(holder, R.drawable.picto_help_l);
								break;
							case 4:
								onSetImageResource(holder, R.drawable.picto_web_l);
								break;
							case 5:
								onSetImageResource(holder, R.drawable.picto_more_l);
								break;
							case 6:
								onSetImageResource(holder, R.drawable.picto_prize_l);
								break;
							case 7:
								onSetImageResource(holder, R.drawable.picto_prize_l);
								break;
						}
						break;
					case Configuration.UI_MODE_NIGHT_YES:
						switch (position) {
							case 0:
								onSetImageResource(holder, R.drawable.picto_like_dc);
								break;
							case 1:
								onSetImageResource(holder, R.drawable.picto_walp_dc);
								break;
							case 2:
								onSetImageResource(holder, R.drawable.picto_sett_dc);
								break;
							case 3:
								onSetImageResource(holder, R.drawable.picto_help_dc);
								break;
							case 4:
								onSetImageResource(holder, R.drawable.picto_web_dc);
								break;
							case 5:
								onSetImageResource(holder, R.drawable.picto_more_dc);
								break;
							case 6:
								onSetImageResource(holder, R.drawable.picto_prize_dc);
								break;
							case 7:
								onSetImageResource(holder, R.drawable.picto_prize_dc);
								break;
						}
						break;
				}
			}
			else {
				switch (nightModeFlags) {
					case Configuration.UI_MODE_NIGHT_NO:
						switch (position) {
							case 0:
								onSetImageResource(holder, R.drawable.picto_walp_l);
								break;
							case 1:
								onSetImageResource(holder, R.drawable.picto_sett_l);
								break;
							case 2:
								onSetImageResource(holder, R.drawable.picto_help_l);
								break;
							case 3:
								onSetImageResource(holder, R.drawable.picto_web_l);
								break;
							case 4:
								onSetImageResource(holder, R.drawable.picto_more_l);
								break;
							case 5:
								onSetImageResource(holder, R.drawable.picto_prize_l);
								break;
							case 6:
								onSetImageResource(holder, R.drawable.picto_prize_l);
								break;
						}
						break;
					case Configuration.UI_MODE_NIGHT_YES:
						switch (position) {
							case 0:
								onSetImageResource(holder, R.drawable.picto_walp_dc);
								break;
							case 1:
								onSetImageResource(holder, R.drawable.picto_sett_dc);
								break;
							case 2:
								onSetImageResource(holder, R.drawable.picto_help_dc);
								break;
							case 3:
								onSetImageResource(holder, R.drawable.picto_web_dc);
								break;
							case 4:
								onSetImageResource(holder, R.drawable.picto_more_dc);
								break;
							case 5:
								onSetImageResource(holder, R.drawable.picto_prize_dc);
								break;
							case 6:
								onSetImageResource(holder, R.drawable.picto_prize_dc);
								break;
						}
						break;
				}
			}
		}

		protected void drawIconsForRuStore(int position, ViewHolder holder) {
			int nightModeFlags = m_newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
			if (m_bShowLikeButton) {
				switch (nightModeFlags) {
					case Configuration.UI_MODE_NIGHT_NO:
						switch (position) {
							case 0:
								onSetImageResource(holder, R.drawable.picto_like_l);
								break;
							case 1:
								onSetImageResource(holder, R.drawable.picto_walp_l);
								break;
							case 2:
								onSetImageResource(holder, R.drawable.picto_sett_l);
								break;
							case 3:
								onSetImageResource(holder, R.drawable.picto_help_l);
								break;
							case 4:
								onSetImageResource(holder, R.drawable.picto_web_l);
								break;
							case 5:
								onSetImageResource(holder, R.drawable.picto_prize_l);
								break;
							case 6:
								onSetImageResource(holder, R.drawable.picto_prize_l);
								break;
						}
						break;
					case Configuration.UI_MODE_NIGHT_YES:
						switch (position) {
							case 0:
								onSetImageResource(holder, R.drawable.picto_like_dc);
								break;
							case 1:
								onSetImageResource(holder, R.drawable.picto_walp_dc);
								break;
							case 2:
								onSetImageResource(holder, R.drawable.picto_sett_dc);
								break;
							case 3:
								onSetImageResource(holder, R.drawable.picto_help_dc);
								break;
							case 4:
								onSetImageResource(holder, R.drawable.picto_web_dc);
								break;
							case 5:
								onSetImageResource(holder, R.drawable.picto_prize_dc);
								break;
							case 6:
								onSetImageResource(holder, R.drawable.picto_prize_dc);
								break;
						}
						break;
				}
			}
			else {
				switch (nightModeFlags) {
					case Configuration.UI_MODE_NIGHT_NO:
						if (position == 0){
							onSetImageResource(holder, R.drawable.picto_walp_l);
						}
						else if (position == 1){
							onSetImageResource(holder, R.drawable.picto_sett_l);
						}
						else if (position == 2) {
							onSetImageResource(holder, R.drawable.picto_help_l);
						}
						else if (position == 3) {
							onSetImageResource(holder, R.drawable.picto_web_l);
						}
						else if (position == 4) {
							onSetImageResource(holder, R.drawable.picto_prize_l);
						}
						else if (position == 5) {
							onSetImageResource(holder, R.drawable.picto_prize_l);
						}
						break;
					case Configuration.UI_MODE_NIGHT_YES:
						if (position == 0){
							onSetImageResource(holder, R.drawable.picto_walp_dc);
						}
						else if (position == 1){
							onSetImageResource(holder, R.drawable.picto_sett_dc);
						}
						else if (position == 2) {
							onSetImageResource(holder, R.drawable.picto_help_dc);
						}
						else if (position == 3) {
							onSetImageResource(holder, R.drawable.picto_web_dc);
						}
						else if (position == 4) {
							onSetImageResource(holder, R.drawable.picto_prize_dc);
						}
						else if (position == 5) {
							onSetImageResource(holder, R.drawable.picto_prize_dc);
						}
						break;
				}
			}
		}

		protected void drawIconsForHuawei(int position, ViewHolder holder) {
			drawIconsForRuStore(position, holder);
		}

		/**
		 * Uses the default icon mapping, matching CreateListViewListener.
		 */
		protected void drawMenuIcons(int position, ViewHolder holder){
				drawIconsForGoogle(position, holder);
		}

	    private final Context context;
	    private final List<Model> values;
	    
		public StableArrayAdapter(Context context, int textViewResourceId,
				List<Model> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.values = objects;
		}
		
	    /**
	     * Alternates view types by parity, so a recycled row is reused only for a row of the same
	     * parity; getViewTypeCount must stay 2 for this.
	     */
	    @Override
	    public int getItemViewType(int position) {
	       return position % 2;
	    }
	    
	    @Override
	    public int getViewTypeCount() {
		    return 2;
		}
	
		@NonNull
		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.rowlayout, parent, false);
				TextView txtTitle = (TextView) rowView.findViewById(R.id.label);
				ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.text = txtTitle;
				viewHolder.icon = imageView;
				rowView.setTag(viewHolder);
			}

			// The holder is read from the tag set at inflation, for both new and recycled rows.
			ViewHolder holder = (ViewHolder) rowView.getTag();
			String s = values.get(position).getName();
			holder.text.setText(s);
			drawMenuIcons(position, holder);
			return rowView;
		}
	}

	private void checkBadLanguages() {
	}
}
