/*
 * This activity runs the app's main screen. A bottom bar switches among the station list, the
 * grouped stations and the add-station form, a side drawer offers extra actions, and a banner ad
 * is shown after a purchase check and a consent flow. On create it shows the station list at once
 * if GroupRepository already holds groups; otherwise StationLoader runs and either the list or an
 * error fragment appears when it finishes. showFragment is the common path for swapping the main
 * fragment, and it also recolors the bottom bar and the drawer to match. Billing setup runs
 * alongside. When setup fails, the inventory query fails, or the "remove_ads_new" purchase is
 * absent, ads are enabled and updateConsent starts, ending in showAdView.
 */
package com.calteto.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.calteto.adapters.NavigationAdapter;
import com.calteto.billing.BillingHelper;
import com.calteto.billing.BillingResult;
import com.calteto.billing.Inventory;
import com.calteto.billing.Purchase;
import com.calteto.data.GroupRepository;
import com.calteto.fragments.AddStationFragment;
import com.calteto.fragments.ErrorFragment;
import com.calteto.fragments.grouped.GroupedStationsFragment;
import com.calteto.fragments.stations.StationsFragment;
import com.calteto.tasks.StationLoader;
import com.calteto.utils.AdPersonalization;
import com.calteto.utils.ThemeHelper;

import java.net.MalformedURLException;
import java.net.URL;

import swmr.lgbt.pro.R;

public class MainActivity extends BaseActivity
{
    private BottomNavigationView bottomNavigationView;
    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    /**
     * showFragment recolors this adapter each time the main fragment changes, so the drawer
     * follows the current tab's colors.
     */
    private NavigationAdapter drawerAdapter;
    /**
     * Made visible while StationLoader runs and hidden again in its onFinished callback.
     */
    private View loadingProgressBar;
    /**
     * Created in onCreate and set to null in onDestroy after dispose. purchaseRemoveAds checks for
     * null and for finished setup before using it.
     */
    private BillingHelper billingHelper;

    /**
     * Set by languageReceiver, then read and cleared in onStart, which restarts the activity when
     * it is true.
     */
    private boolean languageChanged = false;
    /**
     * Kept in a field because onConsentFormLoaded must call show on the same form once its
     * asynchronous load completes.
     */
    private ConsentForm consentForm;

    /**
     * Registered in onCreate for the "language_changed" action and unregistered in onDestroy. It
     * only records the flag, and onStart does the actual restart.
     */
    private final BroadcastReceiver languageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            languageChanged = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout picks it up.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_main);

        loadingProgressBar = findViewById(R.id.activity_main_loading_progressBar);
        bottomNavigationView = findViewById(R.id.activity_main_bottom_navigation_view);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem item)
            {
                boolean result = false;

                // Tapping the item that is already checked returns false and builds nothing, so
                // reselecting a tab does not recreate its fragment. Any other item returns true so
                // the bar marks it selected, even if its id matches none of the three cases and no
                // fragment is shown.
                if (!item.isChecked())
                {
                    Fragment fragment = null;

                    switch (item.getItemId())
                    {
                        case R.id.action_stations:
                            fragment = new StationsFragment();
                            break;
                        case R.id.action_groups:
                            fragment = new GroupedStationsFragment();
                            break;
                        case R.id.action_add:
                            fragment = new AddStationFragment();
                            break;
                    }

                    if (fragment != null)
                    {
                        showFragment(fragment);
                    }

                    result = true;
                }

                return result;
            }
        });

        drawerLayout = findViewById(R.id.activity_main_drawer_layout);
        drawerListView = findViewById(R.id.activity_main_navigation_drawer_listView);
        drawerAdapter = new NavigationAdapter(this);
        drawerListView.setAdapter(drawerAdapter);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Drawer positions are shifted down by one. Position 0 becomes -1, matches no case
                // and is ignored; position 1 becomes case 0 (remove ads), position 9 becomes case
                // 8 (exit), and so on.
                switch (position - 1)
                {
                    case 0:
                    {
                        purchaseRemoveAds();
                        break;
                    }
                    case 1:
                    {
                        Intent intent = new Intent(MainActivity.this, SleepTimerActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 2:
                    {
                        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 3:
                    {
                        // ACTION_SENDTO with bare mailto: data limits the chooser to email apps.
                        // The recipient comes from a string resource and the subject is the
                        // package name. If no email app is installed, a toast is shown instead.
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.developer_email)});
                        intent.putExtra(Intent.EXTRA_SUBJECT, getPackageName());
                        try
                        {
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            Toast.makeText(MainActivity.this, R.string.no_email_app, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 4:
                    {
                        try
                        {
                            // The store-app scheme is tried first. If no app handles it,
                            // ActivityNotFoundException switches to the web store page for the
                            // same package id.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(intent);
                        }
                        break;
                    }
                    case 5:
                    {
                        String appName = getResources().getString(R.string.app_name);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                        // The share text joins the app name, the share_body resource and the web
                        // store page for this package. createChooser makes the user pick the
                        // target app each time.
                        intent.putExtra(Intent.EXTRA_TEXT, "Check out " + appName + "! " + getResources().getString(R.string.share_body) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_via)));
                        break;
                    }
                    case 6:
                    {
                        // Shows the about text in a device-default light dialog; OK only dismisses
                        // it.
                        new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                                .setTitle(R.string.about)
                                .setMessage(R.string.about_body)
                                .setPositiveButton(android.R.string.ok, null)
                                .create().show();
                        break;
                    }
                    case 7:
                    {
                        // The developer name from resources serves as the store search key. The
                        // same pattern applies: app scheme first, web page on
                        // ActivityNotFoundException.
                        String developerName = getResources().getString(R.string.developer_name);

                        try
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developerName));
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=" + developerName));
                            startActivity(intent);
                        }
                        break;
                    }
                    case 8:
                    {
                        // Asks for confirmation before leaving. Yes calls exitApp(false), and
                        // Cancel just dismisses the dialog.
                        new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                                .setTitle(R.string.exit)
                                .setMessage(R.string.exit_alert_body)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        exitApp(false);
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                        break;
                    }
                }
            }
        });

        // If groups are already in GroupRepository, the bar is shown and a fragment is chosen
        // straight away with no loading step. Otherwise loadStations fetches them and reveals the
        // bar itself.
        if (GroupRepository.getGroups() != null && !GroupRepository.getGroups().isEmpty())
        {
            bottomNavigationView.setVisibility(View.VISIBLE);

            // On recreation, the id saved by onSaveInstanceState selects the fragment that the
            // fragment manager restored under the matching tag. Passing it back through
            // showFragment reapplies that tab's colors. An id matching no case leaves whatever the
            // manager restored.
            if (savedInstanceState != null)
            {
                switch (savedInstanceState.getInt("selected_item_id"))
                {
                    case R.id.action_stations:
                        showFragment(getSupportFragmentManager().findFragmentByTag("stations_fragment"));
                        break;
                    case R.id.action_groups:
                        showFragment(getSupportFragmentManager().findFragmentByTag("groups_fragment"));
                        break;
                    case R.id.action_add:
                        showFragment(getSupportFragmentManager().findFragmentByTag("add_fragment"));
                        break;
                }
            }
            else
            {
                showFragment(new StationsFragment());
            }
        }
        else
        {
            loadStations();
        }

        // The receiver is registered here and removed in onDestroy, so language broadcasts are
        // only caught while this activity exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("language_changed");
        registerReceiver(languageReceiver, intentFilter);

        String base64PublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        billingHelper = new BillingHelper(this, base64PublicKey);
        // Setup completes asynchronously. The ad and consent work starts from the callback, not
        // from onCreate directly.
        billingHelper.startSetup(new BillingHelper.SetupListener()
        {
            @Override
            public void onSetupFinished(BillingResult billingResult)
            {
                if (billingResult.isSuccess())
                {
                    try
                    {
                        billingHelper.queryInventory(new BillingHelper.InventoryListener()
                        {
                            @Override
                            public void onInventoryQueried(BillingResult billingResult, Inventory inventory)
                            {
                                // Ads are enabled when the query reports failure or the purchase
                                // is not in the inventory. When the purchase is owned, neither
                                // enableAds nor updateConsent runs here, so this path loads no ad.
                                if (billingResult.isFailure() || !inventory.hasPurchase("remove_ads_new"))
                                {
                                    AdPersonalization.enableAds();
                                    updateConsent();
                                }
                            }
                        });
                    }
                    catch (BillingHelper.BillingException e)
                    {
                        // If queryInventory throws, the exception is only printed, and neither
                        // enableAds nor updateConsent is called from this branch.
                        e.printStackTrace();
                    }
                }
                else
                {
                    // A failed setup is treated like a missing purchase: ads are enabled and the
                    // consent flow starts.
                    AdPersonalization.enableAds();
                    updateConsent();
                }
            }
        });
    }

    /**
     * Starts the remove-ads purchase only while ads are enabled. Otherwise a toast says they are
     * already removed, and if billing is not set up a connection-problem toast appears. Request
     * code 111 goes to launchPurchaseFlow, and the result returns through onActivityResult, where
     * billingHelper.handleActivityResult gets it first.
     */
    private void purchaseRemoveAds()
    {
        if (AdPersonalization.areAdsEnabled())
        {
            if (billingHelper != null && billingHelper.isSetupDone())
            {
                try
                {
                    billingHelper.launchPurchaseFlow(this, "remove_ads_new", 111, new BillingHelper.PurchaseListener()
                    {
                        @Override
                        public void onPurchaseFinished(BillingResult billingResult, Purchase purchase)
                        {
                            // After a successful purchase, ads are disabled and recreate rebuilds
                            // the activity. The new onCreate then finds the purchase in the
                            // inventory and skips the ad path. A failed or cancelled purchase
                            // changes nothing.
                            if (!billingResult.isFailure())
                            {
                                AdPersonalization.disableAds();
                                Toast.makeText(MainActivity.this, R.string.ads_successfully_removed, Toast.LENGTH_SHORT).show();
                                recreate();
                            }
                        }
                    }, "");
                }
                catch (BillingHelper.BillingException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(this, R.string.problem_connecting_to_google_play_store, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(this, R.string.ads_already_removed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing unless ads are enabled. It registers the two test devices from resources, then
     * asks the consent SDK for the status of the configured publisher id. The listener below
     * decides whether to show the form, set personalization, or just show the ad.
     */
    private void updateConsent()
    {
        if (AdPersonalization.areAdsEnabled())
        {
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            consentInformation.addTestDevice(getResources().getString(R.string.test_device_1));
            consentInformation.addTestDevice(getResources().getString(R.string.test_device_2));
            String[] publisherIds = {getResources().getString(R.string.publisher_id)};
            ConsentInformation.getInstance(this).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener()
            {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus)
                {
                    Log.e("Consent", "Updated");

                    ConsentInformation consentInformation = ConsentInformation.getInstance(MainActivity.this);

                    // Three outcomes: the form is shown only when the location is in the EEA or
                    // unknown and the status is UNKNOWN; a known status sets personalization
                    // directly; UNKNOWN outside the EEA shows ads without changing personalizedAds.
                    if (consentInformation.isRequestLocationInEeaOrUnknown() && consentStatus == ConsentStatus.UNKNOWN)
                    {
                        // If the faq_url resource does not parse as a URL, the exception is
                        // printed and privacyUrl stays null when passed to the form builder.
                        URL privacyUrl = null;

                        try
                        {
                            privacyUrl = new URL(getResources().getString(R.string.faq_url));
                        }
                        catch (MalformedURLException e)
                        {
                            e.printStackTrace();
                        }

                        // The form offers personalized, non-personalized and ad-free choices.
                        // load() returns before the form is ready, and onConsentFormLoaded shows
                        // it later.
                        consentForm = new ConsentForm.Builder(MainActivity.this, privacyUrl)
                                .withListener(new ConsentFormListener()
                                {
                                    @Override
                                    public void onConsentFormLoaded()
                                    {
                                        consentForm.show();
                                    }

                                    @Override
                                    public void onConsentFormOpened()
                                    {

                                    }

                                    @Override
                                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean prefersAdFree)
                                    {
                                        // Choosing ad-free starts the purchase flow instead of
                                        // showing the ad, so the ad view stays hidden on this
                                        // path.
                                        if (prefersAdFree)
                                        {
                                            purchaseRemoveAds();
                                        }
                                        else
                                        {
                                            switch (consentStatus)
                                            {
                                                // An UNKNOWN result from the form is treated the
                                                // same as NON_PERSONALIZED.
                                                case PERSONALIZED:
                                                    AdPersonalization.personalizedAds = true;
                                                    break;
                                                case NON_PERSONALIZED:
                                                case UNKNOWN:
                                                    AdPersonalization.personalizedAds = false;
                                                    break;
                                            }

                                            showAdView();
                                        }
                                    }

                                    @Override
                                    public void onConsentFormError(String reason)
                                    {
                                        Log.e("ConsentFormError", reason);
                                    }
                                })
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption()
                                .withAdFreeOption()
                                .build();
                        consentForm.load();
                    }
                    else if (consentStatus != ConsentStatus.UNKNOWN)
                    {
                        // A status already known skips the form. PERSONALIZED sets personalizedAds
                        // to true, and NON_PERSONALIZED sets it to false.
                        AdPersonalization.personalizedAds = consentStatus == ConsentStatus.PERSONALIZED;
                        showAdView();
                    }
                    else if (!consentInformation.isRequestLocationInEeaOrUnknown())
                    {
                        showAdView();
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String reason)
                {
                    Log.e("Consent", "Failed to update");
                    // If the consent update fails, the ad is still shown, using whatever
                    // personalizedAds value is currently set.
                    showAdView();
                }
            });
        }
    }

    /**
     * Reveals the hidden ad view and loads it with the request from
     * AdPersonalization.buildAdRequest. Callers set personalizedAds first wherever a consent
     * choice exists.
     */
    private void showAdView()
    {
        AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(AdPersonalization.buildAdRequest(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads to pick which restored fragment to show
        // again.
        outState.putInt("selected_item_id", bottomNavigationView.getSelectedItemId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The billing helper gets the first chance at every result. Only results it does not claim
        // are checked for request code 1. There, RESULT_OK switches the bar to the stations tab
        // and shows a fresh station list.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data))
        {
            if (requestCode == 1)
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    bottomNavigationView.setSelectedItemId(R.id.action_stations);
                    showFragment(new StationsFragment());
                }
            }
        }
    }

    @Override
    protected void onStart()
    {
        // Restart the activity so a changed language takes effect
        if (languageChanged)
        {
            // The flag is cleared before restarting so a later onStart on this same instance does
            // not restart again. finish followed by startActivity(getIntent()) relaunches the
            // activity with its original intent.
            languageChanged = false;
            finish();
            startActivity(getIntent());
        }

        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        // unregisterReceiver throws if the receiver is not registered, so any exception is logged
        // to Crashlytics instead of escaping onDestroy.
        try
        {
            unregisterReceiver(languageReceiver);
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }

        // The helper is disposed once, and the field is set to null so that the null check in
        // purchaseRemoveAds rejects later use.
        if (billingHelper != null)
        {
            try
            {
                billingHelper.dispose();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            billingHelper = null;
        }

        super.onDestroy();
    }

    /**
     * Wiring the listener on attach covers every AddStationFragment, both those created through
     * showFragment and those the fragment manager restores after recreation.
     */
    @Override
    public void onAttachFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);

        if (fragment instanceof AddStationFragment)
        {
            AddStationFragment addStationFragment = (AddStationFragment) fragment;
            addStationFragment.setStationAddedListener(new AddStationFragment.StationAddedListener()
            {
                @Override
                public void onStationAdded()
                {
                    // After a station is added, the bar moves to the stations tab and a new
                    // StationsFragment opens with selected_page_index set to 2 in its arguments.
                    bottomNavigationView.setSelectedItemId(R.id.action_stations);
                    StationsFragment stationsFragment = new StationsFragment();
                    Bundle args = new Bundle();
                    args.putInt("selected_page_index", 2);
                    stationsFragment.setArguments(args);
                    showFragment(stationsFragment);
                }
            });
        }
    }

    /**
     * Replaces the main fragment and recolors the UI for it. StationsFragment,
     * GroupedStationsFragment and AddStationFragment each get their own color pair and a tag.
     * onCreate and clearStations look fragments up by these tags, so the three strings must stay
     * in step with them.
     */
    private void showFragment(Fragment fragment)
    {
        // A fragment of any other type keeps transparent colors and an empty tag.
        int primaryColor = Color.TRANSPARENT;
        int primaryColorDark = Color.TRANSPARENT;
        String tag = "";

        if (fragment instanceof StationsFragment)
        {
            primaryColor = getResources().getColor(R.color.colorPrimary);
            primaryColorDark = getResources().getColor(R.color.colorPrimaryDark);
            tag = "stations_fragment";
        }
        else if (fragment instanceof GroupedStationsFragment)
        {
            primaryColor = getResources().getColor(R.color.colorPrimaryGroups);
            primaryColorDark = getResources().getColor(R.color.colorPrimaryDarkGroups);
            tag = "groups_fragment";
        }
        else if (fragment instanceof AddStationFragment)
        {
            primaryColor = getResources().getColor(R.color.colorPrimaryAddStation);
            primaryColorDark = getResources().getColor(R.color.colorPrimaryDarkAddStation);
            tag = "add_fragment";
        }

        try
        {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The outgoing fragment fades out while the new one fades in.
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            fragmentTransaction.replace(R.id.activity_main_fragment_container, fragment, tag);
            // commitAllowingStateLoss lets this run from asynchronous callbacks even after state
            // has been saved, accepting that such a change may not be restored. Any exception from
            // the transaction is logged, and the recoloring below still runs.
            fragmentTransaction.commitAllowingStateLoss();
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
        }

        // The first matching state wins: checked items get the tab's primary color, and every
        // other item (the negated checked state) gets dark gray. The same list tints both the text
        // and the icons.
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}};
        int[] colors = new int[]{primaryColor, Color.DKGRAY};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        bottomNavigationView.setItemTextColor(colorStateList);
        bottomNavigationView.setItemIconTintList(colorStateList);

        // The drawer adapter and the list background follow the tab's primary colors. For an
        // unrecognized fragment both become transparent.
        drawerAdapter.setColors(primaryColor, primaryColorDark);
        drawerListView.setBackgroundColor(primaryColor);
    }

    /**
     * Does nothing if groups are already loaded. Otherwise it shows the progress bar and runs
     * StationLoader. When loading finishes, the bar is hidden, and either the bottom bar and
     * station list appear or an error fragment is added if no groups arrived.
     */
    private void loadStations()
    {
        if (GroupRepository.getGroups() == null || GroupRepository.getGroups().isEmpty())
        {
            loadingProgressBar.setVisibility(View.VISIBLE);
            StationLoader stationLoader = new StationLoader(new StationLoader.Callback()
            {
                @Override
                public void onFinished()
                {
                    loadingProgressBar.setVisibility(View.INVISIBLE);

                    if (GroupRepository.getGroups() != null && !GroupRepository.getGroups().isEmpty())
                    {
                        bottomNavigationView.setVisibility(View.VISIBLE);
                        showFragment(new StationsFragment());
                    }
                    else
                    {
                        try
                        {
                            ErrorFragment errorFragment = new ErrorFragment();
                            // The error fragment is added under the "error_fragment" tag, which
                            // retryLoading uses to find and remove it before loading again.
                            getSupportFragmentManager().beginTransaction().add(R.id.activity_main_fragment_container, errorFragment, "error_fragment").commitAllowingStateLoss();
                        }
                        catch (Exception e)
                        {
                            Crashlytics.logException(e);
                        }
                    }
                }
            });

            stationLoader.execute();
        }
    }

    /**
     * Public so a fragment can hand over its toolbar. The toggle links that toolbar's navigation
     * button to the drawer, passes 0 for both description resources, and syncState sets the icon
     * to match the current drawer state.
     */
    public void setupDrawer(Toolbar toolbar)
    {
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * Removes the current station list and hides the bottom bar. It then empties GroupRepository
     * so the guard in loadStations lets a full reload run.
     */
    public void clearStations()
    {
        Fragment stationFragment = getSupportFragmentManager().findFragmentByTag("stations_fragment");
        getSupportFragmentManager().beginTransaction().remove(stationFragment).commit();
        bottomNavigationView.setVisibility(View.GONE);
        GroupRepository.clear();
        loadStations();
    }

    /**
     * Removes the error fragment found by its tag, then starts loading again through loadStations.
     */
    public void retryLoading()
    {
        Fragment errorFragment = getSupportFragmentManager().findFragmentByTag("error_fragment");
        getSupportFragmentManager().beginTransaction().remove(errorFragment).commit();
        loadStations();
    }
}
