package com.dev.simplestickynotes;

import static com.dev.simplestickynotes.WidgetSettingsActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.dev.simplestickynotes.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProAdsAndRateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Taps the upgrade button, then Upgrade in its dialog, and returns the message shown last. */
    private static String upgrade(WidgetSettingsActivity editor) {
        editor.findViewById(R.id.imageViewUpgradeToPro).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonUpgrade).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    /** Opens the editor and returns the rate dialog that it shows, or null. */
    private static Dialog openForRateDialog() {
        Dialog before = ShadowDialog.getLatestDialog();
        open("1");
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && latest.findViewById(R.id.TextView02) != null ? latest : null;
    }

    @Test
    public void upgradeOfflineShowsTheOfflineMessageAndStartsNoBilling() {
        goOffline();
        WidgetSettingsActivity editor = open("1");
        assertEquals(app.getString(R.string.strInternetConnectionOffline), upgrade(editor));
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(android.R.string.ok), message.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void cancelledPurchaseShowsItsMessageAndLeavesTheAppFree() {
        WidgetSettingsActivity editor = open("1");
        assertEquals(app.getString(R.string.strPurchaseCancelled), upgrade(editor));
        assertEquals("", AppUtils.getStringPref(app, "pref_pro_app_purchased", ""));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imageViewUpgradeToPro).getVisibility());
    }

    @Test
    public void purchaseIsStoredHidesBannerAndUpgradeAndIsAcknowledged() {
        WidgetSettingsActivity editor = open("1");
        assertEquals(View.VISIBLE, editor.findViewById(R.id.adView).getVisibility());
        BillingClient.endNextFlowWith(BillingClient.BillingResponseCode.OK);
        upgrade(editor);
        assertEquals("true", AppUtils.getStringPref(app, "pref_pro_app_purchased", ""));
        assertEquals(View.GONE, editor.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.imageViewUpgradeToPro).getVisibility());
        assertEquals(1, ShadowLog.getLogsForTag("IN_APP").size());
    }

    @Test
    public void itemAlreadyOwnedIsRestoredWithItsMessage() {
        WidgetSettingsActivity editor = open("1");
        BillingClient.endNextFlowWith(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED);
        assertEquals(app.getString(R.string.strPurchaseRestored), upgrade(editor));
        assertEquals("true", AppUtils.getStringPref(app, "pref_pro_app_purchased", ""));
        assertEquals(View.GONE, editor.findViewById(R.id.imageViewUpgradeToPro).getVisibility());
    }

    @Test
    public void bannerShowsAndInterstitialComesOnEverySecondOpening() {
        assertEquals(View.VISIBLE, open("1").findViewById(R.id.adView).getVisibility());
        open("1");
        assertEquals(0, interstitialsShown());
        open("1");
        assertEquals(1, interstitialsShown());
        open("1");
        assertEquals(1, interstitialsShown());
        open("1");
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void noAdsWhenProOrOffline() {
        AppUtils.putStringPref(app, "pref_pro_app_purchased", "true");
        for (int i = 0; i < 3; i++) {
            assertNotEquals(View.VISIBLE, open("1").findViewById(R.id.adView).getVisibility());
        }
        AppUtils.putStringPref(app, "pref_pro_app_purchased", "");
        goOffline();
        for (int i = 0; i < 3; i++) {
            assertNotEquals(View.VISIBLE, open("1").findViewById(R.id.adView).getVisibility());
        }
        assertEquals(0, interstitialsShown());
    }

    @Test
    public void ratePromptComesOnSecondOpeningAndLaterAsksAgain() {
        assertNull(openForRateDialog());
        openForRateDialog().findViewById(R.id.textView2).performClick();
        assertNull(openForRateDialog());
        openForRateDialog().findViewById(R.id.TextView02).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.dev.simplestickynotes", store.getDataString());
        assertNull(openForRateDialog());
        assertNull(openForRateDialog());
    }

    @Test
    public void neverStopsTheRatePrompt() {
        openForRateDialog();
        openForRateDialog().findViewById(R.id.TextView03).performClick();
        for (int i = 0; i < 3; i++) {
            assertNull(openForRateDialog());
        }
    }
}
