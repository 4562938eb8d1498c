/*
 * Shows a sponsored ad described by a serialized PopupAdActivityEntity, either as HTML in a web
 * view or as a VoxelSDK interstitial, and reports each step as a PopupAdMessage to the
 * MessageCenter chosen by the entity's controller id. onCreate picks one of two roles: with a
 * "url" extra the instance only reports a click through ReportAdClickedTask; otherwise setupAdUrl
 * parses the Voxel arguments and shows the ad. A navigation away from the loaded data page counts
 * as a click and either opens a Voxel dialog or finishes and relaunches this activity with the
 * click URL. An orientation forced by setupOrientation is restored in finish.
 */
package com.tordetec.appsponsorsdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tordetec.appsponsorsdk.json.ExternalArgsObject;
import com.tordetec.appsponsorsdk.json.JsonResponseFactory;
import com.tordetec.appsponsorsdk.json.ParseException;
import com.tordetec.appsponsorsdk.messaging.MessageCenter;
import com.tordetec.appsponsorsdk.model.PopupAdActivityEntity;
import com.tordetec.appsponsorsdk.model.message.PopupAdMessage;
import com.tordetec.appsponsorsdk.net.ReportAdClickedTask;
import com.tordetec.appsponsorsdk.net.WinURLPageTask;
import com.tordetec.appsponsorsdk.settings.SettingsManagerFactory;
import com.tordetec.appsponsorsdk.utils.Base64;
import com.tordetec.appsponsorsdk.utils.GooglePlayServicesChecker;
import com.tordetec.appsponsorsdk.view.AdWebView;
import com.tordetec.appsponsorsdk.view.Drawables;
import com.belriza.sdk.VoxelSDK;

import java.io.UnsupportedEncodingException;

/**
 * Advertisement activity, which shows an interstitial advertisement
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class PopupAdActivity extends Activity {
    /**
     * Intent extra key under which the serialized PopupAdActivityEntity is read in onCreate.
     */
    public static final String APS_POPUP_ACTIVITY_ENTITY_KEY = "popupActivityEntity";
    /**
     * Intent extra key set by startNewTaskActivity; a non-empty value switches onCreate to click
     * reporting.
     */
    private static final String APS_URL_KEY = "url";
    private static final String TAG = "TORDETEC." + PopupAdActivity.class.getSimpleName();
    private RelativeLayout relativeLayout;
    private WebView webview;
    private PopupAdActivityEntity activityEntity;
    /**
     * Set only when setupOrientation changed the requested orientation, so finish knows to restore
     * originalOrientation.
     */
    private boolean needToResetOrientation;
    private int originalOrientation;

    private JsonResponseFactory jsonResponseFactory;

    /**
     * Both stay 0 unless setupVoxel parses them from the entity's external arguments; a positive
     * campaign id enables the Voxel paths and changes the sub4 suffix.
     */
    private int voxelCampaignID = 0;
    private int voxelInterstitialEnabled = 0;

    @Override
    protected void onStart() {
        super.onStart();
        // Lifecycle start and stop are mirrored to VoxelSDK for this activity.
        VoxelSDK.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        VoxelSDK.onStop(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Play Services check runs only when the public settings enable it.
        if (SettingsManagerFactory.getPublicSettingsManager(this).isPlayServicesCheckEnabled()) {
            GooglePlayServicesChecker.checkPlayServices(this);
        }

        // The click-reporting instance started by startNewTaskActivity carries only the url extra,
        // so there this entity is null and only the reporting branch runs.
        activityEntity = (PopupAdActivityEntity) getIntent().getSerializableExtra(APS_POPUP_ACTIVITY_ENTITY_KEY);
        jsonResponseFactory = new JsonResponseFactory();


        // Must come before any setContentView, which setupAdUrl calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle extras = getIntent().getExtras();
        // Defaults to empty so a missing url extra leads to ad setup rather than click reporting.
        String url = "";
        if (extras.getString(APS_URL_KEY) != null) {
            url = extras.getString(APS_URL_KEY);
        }

        if (url.isEmpty()) {
            // savedInstanceState is null only on a fresh start, so the win tracker in setupAdUrl
            // fires once and not again when the activity is recreated.
            setupAdUrl(savedInstanceState == null);
        } else {
            ReportAdClickedTask adClickedTask = new ReportAdClickedTask(this);
            // On API 11+ the report runs on the thread pool executor instead of the default
            // AsyncTask executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                adClickedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            } else {
                adClickedTask.execute(url);
            }
        }
    }

    /**
     * setupVoxel runs first because the interstitial branch depends on the campaign id and flag it
     * parses.
     */
    private void setupAdUrl(boolean firstTime) {
        String html;
        int width;
        int height;
        html = activityEntity.getHtml();
        setupVoxel(activityEntity.getExternalArguments());
        Log.d(TAG, "SDK actitivy html content " + html);

        width = activityEntity.getWidth();
        height = activityEntity.getHeight();
        if (html != null && !html.trim().isEmpty()) {
            boolean isVoxelAdRunning = false;
            // The interstitial needs a positive campaign id, a positive interstitial flag and
            // VoxelSDK agreeing the campaign can run; otherwise the HTML path is used even when a
            // campaign id exists.
            if ((voxelCampaignID > 0) && (voxelInterstitialEnabled > 0) && canRunVoxelAd()) {
                Log.d(TAG, "SDK flow VoxelSDK.displayInterstitial");
                isVoxelAdRunning = displayInterstitial();
                // interstitial could not be displayed, close the popup
                if (!isVoxelAdRunning) {
                    finishPopup();
                }
            } else {
                setupOrientation();

                setupRelativeLayout(html, width, height);

                if (firstTime) {
                    // The win tracker gets the sub4 suffix appended; for example, with no campaign
                    // id it ends in "&sub4=0".
                    new WinURLPageTask().execute(activityEntity.getWinUrl() + getSub4String());
                }

                // The client can only be attached after setupRelativeLayout, because setupWebView
                // creates the web view there.
                setupWebViewClient();
                setContentView(relativeLayout);
            }
        } else {
            // A null or blank html closes the activity without posting any message.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back posts close_btn_clicked only when no Voxel campaign is configured, and the default
        // back handling then closes the activity without the will_disappear message that
        // finishPopup sends.
        if (voxelCampaignID == 0) {
            sendMessage("close_btn_clicked");
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation;
        // Pins the requested orientation to the entity's choice after every configuration change;
        // any value other than landscape maps to portrait.
        if (activityEntity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        setRequestedOrientation(orientation);
    }

    @SuppressLint("NewApi")
    private void setupRelativeLayout(String html, int width, int height) {
        // The entity's width and height are in dp and become pixels here; for example, 320 dp at
        // density 2.0 gives 640 px.
        int calculatedWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources()
                .getDisplayMetrics());
        int calculatedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources()
                .getDisplayMetrics());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        relativeLayout = new RelativeLayout(this);
        relativeLayout.setPadding(0, 0, 0, 0);
        // The root fills the window, and its children are added as dimmer, web view and close
        // button, so each later one draws on top.
        relativeLayout.setLayoutParams(new WindowManager.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));

        setupDimmerView();
        setupWebView(html, calculatedWidth, calculatedHeight);
        setupCloseButton();
    }

    private void setupWebViewClient() {
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start is passed to onAdPageStarted, which tells the initial data load
                // apart from a click.
                onAdPageStarted(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Stops the current load; returning false leaves navigation to the WebView, whose
                // onPageStarted then treats the new URL as a click.
                view.stopLoading();
                return false;
            }

        });
    }

    private void onAdPageStarted(WebView view, String url) {

        // The ad HTML is loaded as data, so its URL contains "data:text/html"; any other started
        // URL is taken as a click on the ad.
        int startIndex = url.indexOf("data:text/html");
        boolean isDataLoadingUrl = startIndex > -1;

        if (!isDataLoadingUrl) {
            view.stopLoading();
            sendMessage("ad_clicked");

            // With a runnable Voxel campaign, the HTML views are cleared and a Voxel dialog opens:
            // install opens the click URL and close finishes the popup. Without such a campaign,
            // the popup finishes and the click URL opens in a new-task instance.
            if (voxelCampaignID > 0 && canRunVoxelAd()) {
                Log.d(TAG, "SDK flow VoxelSDK.createSessionDialog");
                Log.i(TAG, "start voxel flow");

                relativeLayout.removeAllViews();

                VoxelSDK.displayInterstitial(this, voxelCampaignID, new VoxelAdListener(new VoxelAdListener.VoxelAdStateListener() {
                    @Override
                    public void onInstallRequested() {
                        startNewTaskActivity();
                    }

                    @Override
                    public void onAdClosed() {
                        finishPopup();
                    }
                }));

            } else {
                finishPopup();
                startNewTaskActivity();
            }
        }
    }

    private void startNewTaskActivity() {
        // starting new activity
        Intent newIntent = new Intent(getApplicationContext(), PopupAdActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The click URL carries the same sub4 suffix as the win tracker; the new instance sees the
        // url extra and only reports it.
        newIntent.putExtra(APS_URL_KEY, activityEntity.getClickUrl() + getSub4String());
        startActivity(newIntent);
    }

    private void setupWebView(String html, int width, int height) {
        webview = new AdWebView(this);

        try {
            //encode the data and set the webview html data
            html = Base64.encodeToString(html.getBytes("UTF-8"), 0);
            webview.loadData(html, "text/html; charset=utf-8", "base64");

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Unsupported encoding error occured, trying to use UTF-8 encoding.", e);

            // Fallback loads the raw html as plain text.
            webview.loadData(html, "text/html", "utf-8");
        }
        setupWebViewSize(width, height);
        relativeLayout.addView(webview);
    }

    @SuppressLint("NewApi")
    private void setupWebViewSize(int width, int height) {
        /*
         * The web view always takes the full content size; if that is not measured yet, the display size is used.
         */
        View view = findViewById(android.R.id.content);
        // On a newly created activity no layout pass has run, so these are usually 0 and the
        // display size below takes over: Display.getSize on API 13+ and DisplayMetrics on older
        // levels.
        int clientWidth = view.getMeasuredWidth();
        int clientHeight = view.getMeasuredHeight();
        if (clientWidth < 1 || clientHeight < 1) {
            WindowManager windowManager = getWindowManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                windowManager.getDefaultDisplay().getSize(size);
                clientWidth = size.x;
                clientHeight = size.y;
                Log.d(TAG, "level 13+ got device width " + String.valueOf(clientWidth) + "and height "
                        + String.valueOf(clientHeight));
            } else {
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                clientWidth = displayMetrics.widthPixels;
                clientHeight = displayMetrics.heightPixels;
                Log.d(TAG, "got device width " + String.valueOf(clientWidth) + "and height "
                        + String.valueOf(clientHeight));
            }
        }

        // Writes pixel sizes into the web view's current layout params before the view is added to
        // relativeLayout.
        webview.getLayoutParams().width = clientWidth;
        webview.getLayoutParams().height = clientHeight;
    }

    private void setupCloseButton() {
        RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageButton closeButton = new ImageButton(this);
        closeButton.setId(259);
        closeButton.setPadding(0, 0, 0, 0);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);

        // Anchors the button to the web view's top-right corner through the web view's id.
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_TOP, webview.getId());
        closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, webview.getId());

        closeButton.setLayoutParams(closeButtonLayoutParams);
        closeButton.setBackgroundColor(Color.TRANSPARENT);

        BitmapDrawable bmp = Drawables.CLOSE_BUTTON_SMALL.decodeImage(this);
        // The close icon is scaled to 1.4 times its size; for example, 40x40 becomes 56x56, and
        // the extra 50 px each way below gives a 106x106 button.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp.getBitmap(), (int) (bmp.getBitmap().getWidth() * 1.4),
                (int) (bmp.getBitmap().getHeight() * 1.4), false);
        closeButton.setImageDrawable(new BitmapDrawable(getResources(), scaledBitmap));

        closeButton.getLayoutParams().height = scaledBitmap.getHeight() + 50;
        closeButton.getLayoutParams().width = scaledBitmap.getWidth() + 50;

        relativeLayout.addView(closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close posts close_btn_clicked before finishPopup posts will_disappear.
                sendMessage("close_btn_clicked");
                finishPopup();
            }
        });
    }

    @SuppressLint("NewApi")
    private void setupDimmerView() {
        RelativeLayout.LayoutParams dimmerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The dimmer is dark gray at 0.8 alpha. Below API 11, where setAlpha is missing, a 3 ms
        // AlphaAnimation with fillAfter holds the same alpha.
        final float alphaValue = 0.8f;
        View dimmerView = new View(this);
        dimmerView.setId(256);
        dimmerView.setBackgroundColor(Color.DKGRAY);
        dimmerView.setLayoutParams(dimmerParams);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dimmerView.setAlpha(alphaValue);
        } else {

            Animation animation = new AlphaAnimation(1, alphaValue);
            animation.setDuration(3);
            animation.setFillAfter(true);
            dimmerView.startAnimation(animation);

        }
        relativeLayout.addView(dimmerView);
    }

    private void setupOrientation() {
        // Prepare for orientation changes
        originalOrientation = getResources().getConfiguration().orientation;
        if (originalOrientation != activityEntity.getOrientation()) {
            needToResetOrientation = true;

            // Set the selected orientation
            int orientation;
            if (activityEntity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            setRequestedOrientation(orientation);
        }
    }

    private boolean displayInterstitial() {
        // Returns VoxelSDK's result for starting the interstitial, and false makes setupAdUrl
        // finish the popup. A display failure or close reported later also finishes it.
        return VoxelSDK.displayInterstitial(this, voxelCampaignID, new InterstitialAdListener(activityEntity, new InterstitialAdListener.InterstitialAdStateListener() {
            @Override
            public void onInstallRequested() {
                startNewTaskActivity();
            }

            @Override
            public void onDisplayFailed() {
                finishPopup();
            }

            @Override
            public void onAdDisplayed() {
                // report tracker
                // For Voxel interstitials the win tracker fires on display, not at create time.
                new WinURLPageTask().execute(activityEntity.getWinUrl() + getSub4String());
            }

            @Override
            public void onAdClosed() {
                finishPopup();
            }
        }));
    }

    /**
     * Reads the campaign id and interstitial flag from the external arguments JSON. On empty input
     * or a ParseException both fields keep their current values, which are 0 on first setup.
     */
    private void setupVoxel(String externalArguments) {
        // never assume external arguments never empty
        try {
            if (!externalArguments.isEmpty()) {
                ExternalArgsObject externalArgsObject = jsonResponseFactory.parseExternalArgs(externalArguments);
                voxelCampaignID = externalArgsObject.getVoxelCampaignId();
                voxelInterstitialEnabled = externalArgsObject.getVoxelInterstitialEnabled();
            }
        } catch (ParseException e) {
            Log.e(TAG, "Unable to parse voxel arguments", e);
        }
    }

    @Override
    public void finish() {
        // Restores the orientation saved by setupOrientation: landscape stays landscape and
        // anything else becomes portrait.
        if (needToResetOrientation) {
            setRequestedOrientation(originalOrientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.finish();
    }

    private boolean canRunVoxelAd() {
        return VoxelSDK.canRunCampaign(voxelCampaignID);
    }

    private void finishPopup() {
        // Sets the result and posts will_disappear before finish; overridePendingTransition comes
        // right after finish so the fade applies to this exit.
        setResult(3, new Intent());
        sendMessage("will_disappear");
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Builds the sub4 suffix: 0 with no campaign, 1 when a campaign exists but cannot run, 2 when
     * it can run without the interstitial flag, and 3 when it can run with it. For example, id 5,
     * runnable, flag 1 gives "&sub4=3".
     */
    private String getSub4String() {

        int sub4 = 0;
        if (voxelCampaignID > 0) {
            sub4 = 1;
            if (canRunVoxelAd()) {
                if (voxelInterstitialEnabled > 0) {
                    sub4 = 3;
                } else {
                    sub4 = 2;
                }
            }
        }
        return "&sub4=" + Integer.toString(sub4);
    }

    private void sendMessage(String message) {
        // Each event goes as a PopupAdMessage to the controller's MessageCenter, so activityEntity
        // must already be set.
        MessageCenter.getInstance(activityEntity.getControllerId()).sendMessage(new PopupAdMessage(message));
    }
}
