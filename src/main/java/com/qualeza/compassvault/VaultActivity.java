/*
 * Main vault hub: four tiles open the photo, video, audio and note screens, and the toolbar menu
 * leads to settings. On creation it binds views, gets prefs, runs StoragePaths.start() when
 * KEY_FIRST_LAUNCH is not set, wires the tiles and loads a banner ad that stays hidden until it
 * arrives. Each time the screen resumes, it either asks for a rating or tries a Unity ad,
 * depending on KEY_OPEN_COUNT and KEY_NEVER_ASK_RATE.
 */
package com.qualeza.compassvault;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.qualeza.compassvault.Audio.AudioFoldersActivity;
import com.qualeza.compassvault.Image.ImageFoldersActivity;
import com.qualeza.compassvault.Note.NoteListActivity;
import com.qualeza.compassvault.Video.VideoFoldersActivity;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import utils.AppUtils;
import utils.PrefsStore;
import utils.StoragePaths;

public class VaultActivity extends MasterActivity implements View.OnClickListener {




    LinearLayout photoLayout,videoLayout,audioLayout,noteLayout;
    Toolbar toolbar;
    PrefsStore prefs;
    boolean showRateDialog;
    StoragePaths storagePaths;
    AlertDialog rateDialog;

    /**
     * A missing KEY_FIRST_LAUNCH reads as false, so StoragePaths.start() runs on every creation
     * until that flag is stored as true.
     */
    private void initVault() {
        prefs = PrefsStore.getInstance(this);
        storagePaths = new StoragePaths(this);
        if (!prefs.getBoolean(PrefsStore.KEY_FIRST_LAUNCH,false)) {
            storagePaths.start();
        }

    }

    /**
     * Builds the rating prompt with a never-ask-again checkbox. Both buttons store
     * KEY_NEVER_ASK_RATE when the box is ticked, which sends later resumes down the ad path
     * instead. Only the positive button opens the store. Closing the dialog any other way leaves
     * the flag unchanged.
     */
    private void showRateDialogPrompt() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this,R.style.AppDialog);
        builder.setTitle("Like our app ?");
        View view = getLayoutInflater().inflate(R.layout.check_box,null);
        CheckBox neverAskAgainCheckBox = view.findViewById(R.id.cbNeverAskAgain);
        builder.setView(view);
        builder.setIcon(R.drawable.love)
                .setMessage("If you like our app then give 5 star on play store.")
                .setPositiveButton("GIVE 5 STAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (neverAskAgainCheckBox.isChecked()){
                            prefs.putBoolean(PrefsStore.KEY_NEVER_ASK_RATE,true);
                        }
                        openPlayStore();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (neverAskAgainCheckBox.isChecked()) {
                            prefs.putBoolean(PrefsStore.KEY_NEVER_ASK_RATE,true);
                        }
                    }
                });
        rateDialog = builder.create();
        rateDialog.show();

    }

    private void bindViews() {
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        photoLayout=findViewById(R.id.llVaultPhoto);
        videoLayout=findViewById(R.id.llVaultVideo);
        audioLayout=findViewById(R.id.llVaultAudio);
        noteLayout=findViewById(R.id.llVaultNote);

    }

    /**
     * Runs only while AppUtils.unityAdsEnabled is true and AppUtils.unityAdShown is false. The
     * flag is set when playback starts, not when the call is made, so a failed show leaves later
     * resumes free to try again, while a started one stops all further attempts.
     */
    private void showUnityAd() {
        if (AppUtils.unityAdsEnabled && !AppUtils.unityAdShown) {
        UnityAds.show(this, AppUtils.unityPlacementId,
                new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {}
                    @Override
                    public void onUnityAdsShowStart(String placementId) {
                        AppUtils.unityAdShown = true;
                    }
                    @Override
                    public void onUnityAdsShowClick(String placementId) {}
                    @Override
                    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {}});
        }
    }

    private void setListeners() {
        photoLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        noteLayout.setOnClickListener(this);
    }

    /**
     * The banner starts hidden and is made visible only from onAdLoaded, so a failed or empty load
     * leaves no blank space in the layout.
     */
    private void loadBannerAd() {
        BannerView bannerView=findViewById(R.id.banner1);
        bannerView.setVisibility(View.GONE);
        BannerAdRequest request=new BannerAdRequest();
        bannerView.loadAd(request);
        bannerView.setBannerListener(new BannerListener(){
            @Override
            public void onAdLoaded(String placementId, AppnextAdCreativeType adCreativeType) {
                super.onAdLoaded(placementId, adCreativeType);
                bannerView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Uses the same order as the settings screen's rate link: the web store page first, and the
     * market: intent only when no activity handles the web link.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK );
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(goToMarket);
        }
    }

    /**
     * Each tile opens its own screen; clicks with any other id do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llVaultPhoto) {
            Intent photoAlbumsIntent = new Intent(VaultActivity.this,ImageFoldersActivity.class);
            startActivity(photoAlbumsIntent);
        } else if (id == R.id.llVaultVideo) {
            Intent videoAlbumsIntent = new Intent(VaultActivity.this,VideoFoldersActivity.class);
            startActivity(videoAlbumsIntent);
        } else if (id == R.id.llVaultAudio) {
            Intent audioAlbumsIntent = new Intent(VaultActivity.this,AudioFoldersActivity.class);
            startActivity(audioAlbumsIntent);
        } else if (id == R.id.llVaultNote) {
            Intent noteListIntent = new Intent(VaultActivity.this,NoteListActivity.class);
            startActivity(noteListIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vault_activity);
        bindViews();
        // Must run here because onResume reads prefs, and onCreate always comes before onResume in
        // the activity lifecycle.
        initVault();
        setListeners();
        loadBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater  = getMenuInflater();
        menuInflater.inflate(R.menu.menu_vault_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuVaultActivitySetting){
            // While AppUtils.isDummyMode is set, the settings item is ignored, so settings cannot
            // be reached from this screen.
            if (!AppUtils.isDummyMode) {
            Intent settingActivityIntent = new Intent(this,SettingsActivity.class);
            startActivity(settingActivityIntent);
            }
        }
        else if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With KEY_OPEN_COUNT at 4 or more and the never-ask flag unset, the count is reset to 0
        // and the rating prompt replaces the ad. For example, a count of 5 with never-ask false
        // shows the prompt and leaves the count at 0, while the same count with never-ask true
        // goes to showUnityAd. Below 4, the ad path is always taken.
        if (prefs.getInt(PrefsStore.KEY_OPEN_COUNT, 0) >= 4) {
            if (!prefs.getBoolean(PrefsStore.KEY_NEVER_ASK_RATE, false)){
                prefs.putInt(PrefsStore.KEY_OPEN_COUNT,0);
                showRateDialog = true;
                showRateDialogPrompt();
            } else{
                showUnityAd();
            }
        } else showUnityAd();
    }
}
