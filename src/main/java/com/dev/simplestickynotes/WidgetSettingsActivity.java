/*
 * Lets the user edit the text and look of one home-screen note widget, and offers ads, a rate
 * prompt and a one-time pro purchase. onCreate reads the widget id from the launching intent and
 * loads that widget's saved text, colors, size, alignment and style flags. Every edit, picker
 * choice and toggle is written to preferences right away, with keys prefixed by the widget id.
 * onPause and onBackPressed then have the widget provider redraw that widget from those
 * preferences. The pro flow builds a billing client, queries the single product, launches the
 * purchase and stores a "true" flag that later disables ads.
 */
package com.dev.simplestickynotes;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dev.simplestickynotes.utils.AppUtils;
import com.dev.simplestickynotes.widget.MyWidgetProvider;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class WidgetSettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout mainLayout;
    private LinearLayout bottomLayout;
    private EditText mainText;
    private ImageView alignmentButton, upgradeButton;
    private Button boldButton, italicButton, underlineButton;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Also drives the darker status bar, navigation bar and bottom bar shades computed in
     * applyWindowColors.
     */
    private int backgroundColor;
    private int textColor;
    /**
     * Between 1 and 50 when set through the size dialog; passed to setTextSize, which takes scaled
     * pixels.
     */
    private int textSize;
    /**
     * Stays 0 unless the WIDGETID extra is present; it prefixes every per-widget preference key,
     * so widget 7's text is stored under "7pref_text".
     */
    private int widgetId = 0;
    /**
     * 0 is left, 1 is center and 2 is right, as interpreted by applyAlignment.
     */
    private int alignment;
    private boolean isBold = false;
    private boolean isItalic = false;
    private boolean isUnderline = false;

    /**
     * Built anew by each startBillingConnection call; it is null until the user starts an upgrade,
     * and handlePurchase and launchPurchaseFlow rely on it being set by then.
     */
    private BillingClient billingClient;

    /**
     * Assigns adView only here, so hideAds finds adView null in sessions where no banner was
     * requested.
     */
    private void loadBannerAd() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is made visible only once an ad has actually arrived, so a failed load leaves
        // the view as the layout defines it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The interstitial is shown as soon as it finishes loading rather than being kept for
        // later.
        InterstitialAd.load(WidgetSettingsActivity.this, getString(R.string.adsInterstitialID), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("ADS_INTERSTITIAL", loadAdError.getMessage());
                        // Clearing the field makes showInterstitialAd a no-op after a failed load.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        WidgetSettingsActivity.this.interstitialAd = interstitialAd;
                        showInterstitialAd();
                    }
                });
    }

    /**
     * Does nothing unless a loaded ad is held in the field.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Dropping the reference once shown keeps the same ad from being shown a
                    // second time.
                    interstitialAd = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                }
            });
        }
    }

    /**
     * Calls the provider's onUpdate directly with just this widget's id, so the widget is redrawn
     * from the preferences this screen has already written.
     */
    private void updateWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        new MyWidgetProvider().onUpdate(this, appWidgetManager, new int[]{widgetId});
    }

    private void showUpgradeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_upgrade_to_pro);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView buttonUpgradeToPro = dialog.findViewById(R.id.buttonUpgrade);
        buttonUpgradeToPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Billing is started only with a network connection; offline, the dialog stays
                // open and a message is shown instead.
                if (AppUtils.isNetworkConnected(WidgetSettingsActivity.this)) {
                    startBillingConnection();
                    dialog.dismiss();
                } else {
                    AppUtils.showMessage(WidgetSettingsActivity.this, getString(R.string.strInternetConnectionOffline));
                }
            }
        });
        dialog.show();
    }

    /**
     * Counts openings in "rate_app_count" and shows the dialog on every second opening while
     * "rate_app" is still "LATER". First opening: count 0 becomes 1, no dialog; second: count 1,
     * so it resets to 0 and shows the dialog. Once the choice is "RATED" or "NEVER" the count
     * stays at 1 and the dialog never appears again.
     */
    private void showRatePromptIfDue() {
        String rateAppPref = AppUtils.getStringPreference(this, "rate_app", "LATER");
        int appLaunchCountPref = AppUtils.getIntPref(this, "rate_app_count", 0);
        if (appLaunchCountPref < 1) {
            appLaunchCountPref += 1;
            AppUtils.putIntPref(this, "rate_app_count", appLaunchCountPref);
        } else if (rateAppPref.equals("LATER")) {
            AppUtils.putIntPref(this, "rate_app_count", 0);
            showRateDialog();
        }
    }

    private void showRateDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_app);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView titleText = dialog.findViewById(R.id.textView1);
        dialog.setTitle(this.getString(R.string.strDialogRateApp));
        titleText.setText(this.getString(R.string.strDialogRateApp));
        TextView rateNowButton = dialog.findViewById(R.id.TextView02);
        TextView laterButton = dialog.findViewById(R.id.textView2);
        TextView neverButton = dialog.findViewById(R.id.TextView03);

        rateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the app as rated before leaving stops showRatePromptIfDue from prompting
                // again.
                AppUtils.putStringPref(WidgetSettingsActivity.this, "rate_app", "RATED");
                dialog.dismiss();
                // Opens the store listing for this app's own package name.
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(webIntent);
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the count restarts the two-opening cycle, while "rate_app" stays
                // "LATER".
                AppUtils.putIntPref(WidgetSettingsActivity.this, "rate_app_count", 0);
                dialog.dismiss();
            }
        });
        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than "LATER" stops future prompts for good.
                AppUtils.putStringPref(WidgetSettingsActivity.this, "rate_app", "NEVER");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Receives the outcome of a purchase flow started by launchPurchaseFlow; only an OK result
     * with a purchase list unlocks anything, and each purchase is checked individually by
     * handlePurchase.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                AppUtils.showMessage(WidgetSettingsActivity.this, getString(R.string.strPurchaseCancelled));
            } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // An already-owned item is treated as a restore through the same path used for
                // launch results.
                handlePurchaseResult(responseCode);
            } else {
                AppUtils.showMessage(WidgetSettingsActivity.this, getString(R.string.strFailedToParsePurchaseData));
            }
        }
    };

    /**
     * Only logs the acknowledgement result; the pro flag has already been stored by handlePurchase
     * before acknowledging.
     */
    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Log.d("IN_APP", "Purchase acknowledged!");
        }
    };

    private void handlePurchase(Purchase purchase) {
        // Pending purchases fall through with no flag stored; only the PURCHASED state unlocks
        // pro.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Stored as the string "true"; onCreate checks for this exact value to hide ads and
            // for an empty value to load them.
            AppUtils.putStringPref(WidgetSettingsActivity.this, "pref_pro_app_purchased", "true");
            hideAds();
            // Acknowledgement is sent once per purchase, skipped when the billing client reports
            // it already done.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(params, acknowledgeListener);
            }
        }
    }

    /**
     * Uses the main text field's window token, so it has the same effect as
     * hideKeyboardFrom(mainText).
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mainText.getWindowToken(), 0);
        }
    }

    private void hideKeyboardFrom(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Registers the purchase listener before build, since it is the only channel through which
     * purchase results return. A successful setup leads straight into launchPurchaseFlow, so each
     * tap of the upgrade button makes a new connection and a new purchase attempt.
     */
    private void startBillingConnection() {
        BillingClient.Builder builder =
                BillingClient.newBuilder(this);
        builder.setListener(purchasesUpdatedListener);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // A setup result other than OK does nothing visible to the user.
                    launchPurchaseFlow();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                AppUtils.showMessage(WidgetSettingsActivity.this, getString(R.string.strFailedToParsePurchaseData));
            }
        });
    }

    /**
     * Queries details for the single in-app product id, then launches the purchase for the
     * matching entry. The launch result goes to handlePurchaseResult, while the purchase itself
     * later arrives at purchasesUpdatedListener.
     */
    private void launchPurchaseFlow() {
        List<String> skuList = new ArrayList<> ();
        skuList.add("simple_sticky_notes_pro_upgrade");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // A null list ends the flow silently; the query's response code is not
                        // checked.
                        if (skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                if (sku.equals("simple_sticky_notes_pro_upgrade")) {
                                    BillingFlowParams billingFlowParams = BillingFlowParams
                                            .newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                                    BillingResult responseCode = billingClient.launchBillingFlow(WidgetSettingsActivity.this, billingFlowParams);
                                    // An OK launch code matches no case in handlePurchaseResult,
                                    // so nothing is shown until the purchase listener fires.
                                    handlePurchaseResult(responseCode.getResponseCode());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Scales each RGB channel by the fraction and keeps alpha unchanged. With 0.85, a channel of
     * 200 becomes 170. The min with 255 caps channels if a fraction above 1 is passed.
     */
    private int darkenColor(int color, float fraction) {
        int A, R, G, B;
        A = Color.alpha(color);
        R = Math.round(Color.red(color) * fraction);
        G = Math.round(Color.green(color) * fraction);
        B = Math.round(Color.blue(color) * fraction);
        return Color.argb(A, Math.min(R, 255), Math.min(G, 255), Math.min(B, 255));
    }

    /**
     * Only the listed error codes and ITEM_ALREADY_OWNED have an effect; every other code,
     * including OK and USER_CANCELED, is ignored.
     */
    private void handlePurchaseResult(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                AppUtils.showMessage(WidgetSettingsActivity.this, getString(R.string.strFailedToParsePurchaseData));
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // An earlier purchase is restored as if it had just been made
                AppUtils.putStringPref(WidgetSettingsActivity.this, "pref_pro_app_purchased", "true");
                hideAds();
                AppUtils.showMessage(WidgetSettingsActivity.this, getString(R.string.strPurchaseRestored));
                break;
        }
    }

    /**
     * Both views are checked for null because adView is assigned only when a banner was requested.
     */
    private void hideAds() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        if (upgradeButton != null) {
            upgradeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Redraws the widget before the activity finishes so the home screen shows the latest
        // edits.
        updateWidget();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewColorBackground:
                // Hiding the keyboard first keeps it from covering the color picker dialog.
                hideKeyboardFrom(mainText);
                showBackgroundColorPicker();
                break;
            case R.id.imageViewColorText:
                hideKeyboardFrom(mainText);
                showTextColorPicker();
                break;
            case R.id.imageViewShare:
                hideKeyboard();
                shareText();
                break;
            case R.id.imageViewTextSize:
                showTextSizeDialog();
                break;
            case R.id.imageViewUpgradeToPro:
                showUpgradeDialog();
                break;
            case R.id.buttonBold:
                // Each toggle flips its flag, redraws all three styles through applyTextStyle and
                // saves the flag under this widget's key.
                isBold = !isBold;
                applyTextStyle();
                AppUtils.putBooleanPref(this, widgetId + "pref_text_bold", isBold);
                break;
            case R.id.buttonItalic:
                isItalic = !isItalic;
                applyTextStyle();
                AppUtils.putBooleanPref(this, widgetId + "pref_text_italic", isItalic);
                break;
            case R.id.buttonUnderline:
                isUnderline = !isUnderline;
                AppUtils.putBooleanPref(WidgetSettingsActivity.this, widgetId + "pref_text_underline", isUnderline);
                applyTextStyle();
                break;
            case R.id.imageViewAlignment:
                // Cycles through left, center and right
                alignment = alignment + 1;
                if (alignment == 3) {
                    alignment = 0;
                }
                applyAlignment();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_settings_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mainLayout = findViewById(R.id.layMain);
        bottomLayout = findViewById(R.id.layBottom);
        mainText = findViewById(R.id.editTextMainText);
        ImageView buttonColorBackground = findViewById(R.id.imageViewColorBackground);
        ImageView buttonColorText = findViewById(R.id.imageViewColorText);
        ImageView buttonTextSize = findViewById(R.id.imageViewTextSize);
        alignmentButton = findViewById(R.id.imageViewAlignment);
        buttonColorBackground.setOnClickListener(this);
        buttonColorText.setOnClickListener(this);
        buttonTextSize.setOnClickListener(this);
        alignmentButton.setOnClickListener(this);
        boldButton = findViewById(R.id.buttonBold);
        italicButton = findViewById(R.id.buttonItalic);
        underlineButton = findViewById(R.id.buttonUnderline);
        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        upgradeButton = findViewById(R.id.imageViewUpgradeToPro);
        upgradeButton.setOnClickListener(this);
        ImageView buttonShare = findViewById(R.id.imageViewShare);
        buttonShare.setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String strWidgetId = extras.getString("WIDGETID");
            if (strWidgetId != null) {
                // The id arrives as a string extra; a non-numeric value makes parseInt throw
                // NumberFormatException.
                widgetId = Integer.parseInt(strWidgetId);
            }
        }
        // Each setting falls back to a default when this widget has none saved yet: empty text,
        // the default background, white text, size 14, left alignment and no styles.
        String text_prefs = AppUtils.getStringPreference(this, widgetId + "pref_text", "");
        backgroundColor = AppUtils.getIntPref(this, widgetId + "pref_background_color", ContextCompat.getColor(this, R.color.backgroundColorDefault));
        textColor = AppUtils.getIntPref(this, widgetId + "pref_text_color", ContextCompat.getColor(this, R.color.colorWhite));
        textSize = AppUtils.getIntPref(this, widgetId + "pref_text_size", 14);
        alignment = AppUtils.getIntPref(this, widgetId + "pref_text_alignment", 0);
        isBold = AppUtils.getBooleanPref(this, widgetId + "pref_text_bold", false);
        isItalic = AppUtils.getBooleanPref(this, widgetId + "pref_text_italic", false);
        isUnderline = AppUtils.getBooleanPref(this, widgetId + "pref_text_underline", false);
        mainText.setText(text_prefs);
        // Puts the cursor at the end of the loaded text.
        mainText.setSelection(text_prefs.length());
        mainText.setHintTextColor(ContextCompat.getColor(this, R.color.colorSemiWhite));
        mainLayout.setBackgroundColor(backgroundColor);
        // Must follow backgroundColor being loaded, since the system bar and bottom bar shades are
        // derived from it.
        applyWindowColors();
        mainText.setTextColor(textColor);
        mainText.setTextSize(textSize);
        applyTextStyle();
        applyAlignment();
        // The watcher is added only after setText, so loading the saved text does not write it
        // back; from here on every keystroke saves the full text.
        mainText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                saveText();
            }
        });
        // Ads are requested only when online and no pro flag has been stored.
        if (AppUtils.isNetworkConnected(this) && AppUtils.getStringPref(this, "pref_pro_app_purchased", "").equals("")) {
            loadBannerAd();
            // The interstitial is shown only on every second opening
            if (AppUtils.getIntPref(this, "pref_ads_main_activity", -1) >= 1) {
                AppUtils.putIntPref(this, "pref_ads_main_activity", 0);
                loadInterstitialAd();
            } else {
                AppUtils.putIntPref(this, "pref_ads_main_activity", AppUtils.getIntPref(this, "pref_ads_main_activity", -1) + 1);
            }
        }
        showRatePromptIfDue();
        // Runs after the ad setup, so a stored purchase hides whatever ad views were set up.
        if (AppUtils.getStringPref(this, "pref_pro_app_purchased", "").equals("true")) {
            hideAds();
        }
    }

    @Override
    public void onDestroy() {
        // Any later updateWidget call on this instance would target widget 0.
        widgetId = 0;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Redraws the widget whenever the screen is left, including by the home button, not only
        // by back.
        updateWidget();
    }

    private void saveText() {
        AppUtils.putStringPref(this, widgetId + "pref_text", mainText.getText().toString());
    }

    /**
     * Applies gravity and the matching icon for the current alignment, then saves it, so callers
     * never need to persist alignment themselves. Any other value leaves gravity and icon
     * unchanged but is still saved.
     */
    private void applyAlignment() {
        if (alignment == 0) {
            // Left and right alignment keep the text at the top, while center alignment centers it
            // vertically as well.
            mainText.setGravity(Gravity.START | Gravity.TOP);
            alignmentButton.setImageResource(R.drawable.ic_align_left);
        } else if (alignment == 1) {
            mainText.setGravity(Gravity.CENTER);
            alignmentButton.setImageResource(R.drawable.ic_align_center);
        } else if (alignment == 2) {
            mainText.setGravity(Gravity.END | Gravity.TOP);
            alignmentButton.setImageResource(R.drawable.ic_align_right);
        }
        AppUtils.putIntPref(this, widgetId + "pref_text_alignment", alignment);
    }

    private void showBackgroundColorPicker() {
        ColorPickerDialogBuilder colorPicker = ColorPickerDialogBuilder.with(this);
        colorPicker.setTitle("Choose background color");
        colorPicker.initialColor(backgroundColor);
        colorPicker.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        colorPicker.density(12);
        // Each pick in the wheel is applied and saved immediately, so a chosen color persists even
        // if the dialog is dismissed without pressing OK.
        colorPicker.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                backgroundColor = selectedColor;
                AppUtils.putIntPref(WidgetSettingsActivity.this, widgetId + "pref_background_color", backgroundColor);
                mainLayout.setBackgroundColor(backgroundColor);
                applyWindowColors();
            }
        });
        colorPicker.setPositiveButton("OK", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                // Repeats the live-pick steps so the confirmed color is the one stored.
                backgroundColor = selectedColor;
                AppUtils.putIntPref(WidgetSettingsActivity.this, widgetId + "pref_background_color", backgroundColor);
                mainLayout.setBackgroundColor(backgroundColor);
                applyWindowColors();
            }
        });
        colorPicker.build().show();
    }

    /**
     * Status and navigation bar colors can only be set on Lollipop and later; on older versions
     * the bottom bar keeps its layout color too. The status bar uses 90% of each channel and the
     * bottom and navigation bars 85%, so a background channel of 200 gives 180 and 170.
     */
    private void applyWindowColors() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(darkenColor(backgroundColor, 0.9f));
            bottomLayout.setBackgroundColor(darkenColor(backgroundColor, 0.85f));
            window.setNavigationBarColor(darkenColor(backgroundColor, 0.85f));
        }
    }

    private void showTextColorPicker() {
        ColorPickerDialogBuilder colorPicker = ColorPickerDialogBuilder.with(this);
        colorPicker.setTitle("Choose text color");
        colorPicker.initialColor(textColor);
        colorPicker.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        colorPicker.density(12);
        // As with the background picker, every live pick is applied and saved before OK is
        // pressed.
        colorPicker.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                textColor = selectedColor;
                AppUtils.putIntPref(WidgetSettingsActivity.this, widgetId + "pref_text_color", textColor);
                mainText.setTextColor(textColor);
            }
        });
        colorPicker.setPositiveButton("OK", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                textColor = selectedColor;
                AppUtils.putIntPref(WidgetSettingsActivity.this, widgetId + "pref_text_color", textColor);
                mainText.setTextColor(textColor);
            }
        });
        colorPicker.build().show();
    }

    private void showTextSizeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_seekbar);
        AppCompatSeekBar seek = dialog.findViewById(R.id.seekBar1);
        // Progress 0..49 stands for text sizes 1..50
        seek.setMax(49);
        // Converts the stored size to a progress value: size 14 becomes progress 13.
        seek.setProgress(textSize - 1);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Every movement of the slider updates the text and saves the size, so there is no
            // confirm step.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSize = progress + 1;
                mainText.setTextSize(textSize);
                AppUtils.putIntPref(WidgetSettingsActivity.this, widgetId + "pref_text_size", textSize);
            }
        });
        dialog.show();
    }

    public void shareText() {
        Intent shareIntent;
        // Taking min and max handles a selection made backwards, where start is after end; a
        // selection from 5 back to 2 shares characters 2 to 4.
        int selectedTextStart = Math.min(mainText.getSelectionStart(), mainText.getSelectionEnd());
        int selectedTextEnd = Math.max(mainText.getSelectionStart(), mainText.getSelectionEnd());
        String text;
        // With no selection, the whole note is shared.
        if (selectedTextStart == selectedTextEnd) {
            text = mainText.getText().toString();
        } else {
            text = mainText.getText().subSequence(selectedTextStart, selectedTextEnd).toString();
        }
        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    private void applyTextStyle() {
        // Resets typeface and underline first so that turning a style off is reflected, then
        // reapplies only the active flags.
        mainText.setTypeface(null, Typeface.NORMAL);
        mainText.setPaintFlags(mainText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        boldButton.setBackgroundResource(R.drawable.button_unselected);
        italicButton.setBackgroundResource(R.drawable.button_unselected);
        underlineButton.setBackgroundResource(R.drawable.button_unselected);
        if (isBold) {
            mainText.setTypeface(mainText.getTypeface(), Typeface.BOLD);
            boldButton.setBackgroundResource(R.drawable.button_selected);
        }
        if (isItalic) {
            mainText.setTypeface(mainText.getTypeface(), Typeface.ITALIC);
            italicButton.setBackgroundResource(R.drawable.button_selected);
        }
        if (isUnderline) {
            mainText.setPaintFlags(mainText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            underlineButton.setBackgroundResource(R.drawable.button_selected);
        }
        // The last step requests both styles explicitly when both are on, so the combined result
        // does not depend on the two separate calls above.
        if (isBold && isItalic) {
            mainText.setTypeface(mainText.getTypeface(), Typeface.BOLD_ITALIC);
        }
    }
}
