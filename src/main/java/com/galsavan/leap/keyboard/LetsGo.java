/*
 * Screen that, on creation, requests an interstitial ad and shows it once loaded, asks a native-ad
 * loader for an ad and fills the nativeAdview card with it, renders the policy HTML with every
 * link turned into a span that opens a Chrome custom tab, and wires the Next button to start
 * MainActivity and finish. Views are looked up through findViewCached, which memoizes them in
 * viewCache. The custom-tabs fields are shared by the link click handler, the service connection
 * callback and onDestroy. A click binds a connection, its callback later stores client and
 * session, and onDestroy unbinds the last connection.
 */
package com.galsavan.leap.keyboard;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.galsavan.keyboard.R;
import com.galsavan.leap.keyboard.view_leap.activities.MainActivity;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class LetsGo extends AppCompatActivity {
    /**
     * Package name handed to bindCustomTabsService on each link click.
     */
    private final String chromePackage = "com.android.chrome";
    /**
     * Rebuilt on every link click; read through getCustomTabsIntent, which throws if it was never
     * set.
     */
    public androidx.browser.customtabs.CustomTabsIntent customTabsIntent;
    /**
     * Set when the custom-tabs service connects and reset to null when it disconnects.
     */
    private CustomTabsClient customTabsClient;
    /**
     * Replaced on each link click after the previous one is unbound, and unbound again in
     * onDestroy.
     */
    public CustomTabsServiceConnection customTabsServiceConnection;
    /**
     * Session made by the latest connection callback; null until a connection completes, and not
     * cleared on disconnect.
     */
    private CustomTabsSession customTabsSession;
    /**
     * Lazily created map from view id to the view found for it; see findViewCached.
     */
    private HashMap viewCache;
    /**
     * Created in onCreate and shown by its AdListener when loading finishes.
     */
    private InterstitialAd interstitialAd;


    /**
     * Static entry point that the native-ad listener in onCreate uses to hand each loaded ad to
     * populateNativeAd.
     */
    public static final void forwardNativeAd(LetsGo letsGo, UnifiedNativeAd nativeAd) {
        letsGo.populateNativeAd(nativeAd);
    }

    /**
     * Does nothing for a null ad. Otherwise fills the card in order: headline, media view, icon,
     * body and call to action; it then binds the ad with setNativeAd after those views are
     * assigned and makes the card visible. The card itself comes from the view cache, but its
     * children are searched with findViewById on every access.
     */
    private final void populateNativeAd(UnifiedNativeAd nativeAd) {
        if (nativeAd != null) {
            UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) findViewCached(R.id.nativeAdview);
            // These Kotlin checks throw an exception naming the expression if the layout lacks the
            // id, rather than failing later on a bare null.
            Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAdView, "nativeAdview");
            TextView textView = (TextView) unifiedNativeAdView.findViewById(R.id.tvAdTitle);
            Intrinsics.checkExpressionValueIsNotNull(textView, "nativeAdview.tvAdTitle");
            textView.setText(nativeAd.getHeadline());
            UnifiedNativeAdView unifiedNativeAdView2 = (UnifiedNativeAdView) findViewCached(R.id.nativeAdview);
            Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAdView2, "nativeAdview");
            UnifiedNativeAdView unifiedNativeAdView3 = (UnifiedNativeAdView) findViewCached(R.id.nativeAdview);
            Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAdView3, "nativeAdview");
            // Registers the layout's ad_media view as the card's media view, so the ad's main
            // image or video is rendered there.
            unifiedNativeAdView2.setMediaView((MediaView) unifiedNativeAdView3.findViewById(R.id.ad_media));
            UnifiedNativeAdView unifiedNativeAdView4 = (UnifiedNativeAdView) findViewCached(R.id.nativeAdview);
            Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAdView4, "nativeAdview");
            // Each ImageView the SDK later adds inside the media view is switched to CENTER_CROP
            // by ImageScaleListener.
            unifiedNativeAdView4.getMediaView().setOnHierarchyChangeListener(new ImageScaleListener());
            // GONE leaves an icon-less ad no space for the icon; VISIBLE re-shows it otherwise.
            if (nativeAd.getIcon() == null) {
                UnifiedNativeAdView unifiedNativeAdView5 = (UnifiedNativeAdView) findViewCached(R.id.nativeAdview);
                Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAdView5, "nativeAdview");
                CircleImageView circleImageView = (CircleImageView) unifiedNativeAdView5.findViewById(R.id.ivAdIcon);
                Intrinsics.checkExpressionValueIsNotNull(circleImageView, "nativeAdview.ivAdIcon");
                circleImageView.setVisibility(View.GONE);
            } else {
                UnifiedNativeAdView unifiedNativeAdView6 = (UnifiedNativeAdView) findViewCached(R.id.nativeAdview);
                Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAdView6, "nativeAdview");
                CircleImageView circleImageView2 = (CircleImageView) unifiedNativeAdView6.findViewById(R.id.ivAdIcon);
                Intrinsics.checkExpressionValueIsNotNull(circleImageView2, "nativeAdview.ivAdIcon");
                circleImageView2.setVisibility(View.VISIBLE);
                UnifiedNativeAdView unifiedNativeAdView7 = (UnifiedNativeAdView) findViewCached(R.id.nativeAdview);
                Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAdView7, "nativeAdview");
                CircleImageView circleImageView3 = (CircleImageView) unifiedNativeAdView7.findViewById(R.id.ivAdIcon);
                com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();
                Intrinsics.checkExpressionValueIsNotNull(icon, "it.icon");
                // Shows the drawable of the ad's icon image in the circular icon view.
                circleImageView3.setImageDrawable(icon.getDrawable());
            }
            // A null body hides tvAdBody; this view is found through the activity's view cache
            // rather than inside the card.
            if (nativeAd.getBody() != null) {
                TextView textView2 = (TextView) findViewCached(R.id.tvAdBody);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "tvAdBody");
                textView2.setText(nativeAd.getBody());
            } else {
                TextView textView3 = (TextView) findViewCached(R.id.tvAdBody);
                Intrinsics.checkExpressionValueIsNotNull(textView3, "tvAdBody");
                textView3.setVisibility(View.GONE);
            }
            // With no call-to-action text the button is hidden; otherwise it is shown, labelled
            // and registered as the call-to-action view so that taps on it go to the ad.
            if (nativeAd.getCallToAction() == null) {
                UnifiedNativeAdView unifiedNativeAdView8 = (UnifiedNativeAdView) findViewCached(R.id.nativeAdview);
                Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAdView8, "nativeAdview");
                Button button = (Button) unifiedNativeAdView8.findViewById(R.id.btnAdCallToAction);
                Intrinsics.checkExpressionValueIsNotNull(button, "nativeAdview.btnAdCallToAction");
                button.setVisibility(View.GONE);
            } else {
                UnifiedNativeAdView unifiedNativeAdView9 = (UnifiedNativeAdView) findViewCached(R.id.nativeAdview);
                Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAdView9, "nativeAdview");
                Button button2 = (Button) unifiedNativeAdView9.findViewById(R.id.btnAdCallToAction);
                Intrinsics.checkExpressionValueIsNotNull(button2, "nativeAdview.btnAdCallToAction");
                button2.setVisibility(View.VISIBLE);
                UnifiedNativeAdView unifiedNativeAdView10 = (UnifiedNativeAdView) findViewCached(R.id.nativeAdview);
                Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAdView10, "nativeAdview");
                Button button3 = (Button) unifiedNativeAdView10.findViewById(R.id.btnAdCallToAction);
                Intrinsics.checkExpressionValueIsNotNull(button3, "nativeAdview.btnAdCallToAction");
                button3.setText(nativeAd.getCallToAction());
                UnifiedNativeAdView unifiedNativeAdView11 = (UnifiedNativeAdView) findViewCached(R.id.nativeAdview);
                Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAdView11, "nativeAdview");
                UnifiedNativeAdView unifiedNativeAdView12 = (UnifiedNativeAdView) findViewCached(R.id.nativeAdview);
                Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAdView12, "nativeAdview");
                unifiedNativeAdView11.setCallToActionView((Button) unifiedNativeAdView12.findViewById(R.id.btnAdCallToAction));
            }
            ((UnifiedNativeAdView) findViewCached(R.id.nativeAdview)).setNativeAd(nativeAd);
            // Made visible only after setNativeAd, on the line above, has bound the ad.
            UnifiedNativeAdView unifiedNativeAdView13 = (UnifiedNativeAdView) findViewCached(R.id.nativeAdview);
            Intrinsics.checkExpressionValueIsNotNull(unifiedNativeAdView13, "nativeAdview");
            unifiedNativeAdView13.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the view for an id and calls findViewById only on a cache miss. A null result is
     * stored too, but because get then returns null, the next call for that id searches again. For
     * example, the first call for R.id.nativeAdview searches and stores the card, and every later
     * call in populateNativeAd returns the stored view.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    public final String getChromePackage() {
        return this.chromePackage;
    }

    /**
     * Throws Kotlin's uninitialized-property exception until a link click has built an intent.
     */
    public final androidx.browser.customtabs.CustomTabsIntent getCustomTabsIntent() {
        androidx.browser.customtabs.CustomTabsIntent intent = this.customTabsIntent;
        if (intent != null) {
            return intent;
        }
        Intrinsics.throwUninitializedPropertyAccessException("customTabsIntent");
        throw null;
    }

    public final CustomTabsClient getCustomTabsClient() {
        return this.customTabsClient;
    }

    /**
     * Throws until a link has been clicked, since the connection is only set inside the click
     * handler.
     */
    public final CustomTabsServiceConnection getCustomTabsServiceConnection() {
        CustomTabsServiceConnection connection = this.customTabsServiceConnection;
        if (connection != null) {
            return connection;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mCustomTabsServiceConnection");
        throw null;
    }

    public final CustomTabsSession getCustomTabsSession() {
        return this.customTabsSession;
    }

    // Swaps a URL span for a clickable span that opens the link in a Chrome custom tab.
    protected final void replaceUrlSpan(SpannableStringBuilder spannableStringBuilder, URLSpan span) {
        Intrinsics.checkParameterIsNotNull(spannableStringBuilder, "strBuilder");
        Intrinsics.checkParameterIsNotNull(span, "span");
        // The new span copies this span's start, end and flags, so it covers the same text with
        // the same boundary behaviour.
        int spanStart = spannableStringBuilder.getSpanStart(span);
        int spanEnd = spannableStringBuilder.getSpanEnd(span);
        int spanFlags = spannableStringBuilder.getSpanFlags(span);
        Object clickSpan = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                Intrinsics.checkParameterIsNotNull(view, "view");
                // Every click unbinds the connection of an earlier click, installs a fresh one and
                // binds again; the session is set only when the connection callback arrives.
                if (LetsGo.this.customTabsServiceConnection != null) {
                    LetsGo.this.unbindService(LetsGo.this.customTabsServiceConnection);
                }
                LetsGo.this.setCustomTabsServiceConnection(new CustomTabsServiceConnection() {

                    @Override
                    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient client) {
                        Intrinsics.checkParameterIsNotNull(componentName, "componentName");
                        Intrinsics.checkParameterIsNotNull(client, "customTabsClient");
                        LetsGo.this.setCustomTabsClient(client);
                        CustomTabsClient customTabsClient = LetsGo.this.getCustomTabsClient();
                        if (customTabsClient != null) {
                            // Warms up the browser with no flags, then opens a session with no
                            // callback; the next intent build reads that session.
                            customTabsClient.warmup(0L);
                            LetsGo letsGo = LetsGo.this;
                            CustomTabsClient customTabsClient2 = letsGo.getCustomTabsClient();
                            if (customTabsClient2 != null) {
                                letsGo.setCustomTabsSession(customTabsClient2.newSession(null));
                            } else {
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        } else {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName componentName) {
                        Intrinsics.checkParameterIsNotNull(componentName, "name");
                        // Only the client is cleared; the session and connection fields keep their
                        // values.
                        LetsGo.this.setCustomTabsClient(null);
                    }
                });
                // Binding is asynchronous: the connection callback above runs later, so the intent
                // built next uses whatever session an earlier connection stored, which is null on
                // the first click.
                CustomTabsClient.bindCustomTabsService(LetsGo.this, LetsGo.this.getChromePackage(), LetsGo.this.getCustomTabsServiceConnection());
                try {
                    // Builds the intent with the app's primary colour on the toolbar and the page
                    // title shown, and stores it before launching the span's URL.
                    LetsGo.this.setCustomTabsIntent(new androidx.browser.customtabs.CustomTabsIntent.Builder(LetsGo.this.getCustomTabsSession()).setToolbarColor(androidx.core.content.ContextCompat.getColor(LetsGo.this, R.color.colorPrimary)).setShowTitle(true).build());
                    LetsGo.this.getCustomTabsIntent().launchUrl(LetsGo.this, Uri.parse(span.getURL()));
                } catch (Exception e2) {
                    // Any failure to build or launch is printed and dropped, so the tap opens
                    // nothing.
                    e2.printStackTrace();
                }
            }
        };
        spannableStringBuilder.setSpan(clickSpan, spanStart, spanEnd, spanFlags);
        // Removing the URL span leaves only the new clickable span over that text, so a tap
        // reaches the custom-tab handler alone.
        spannableStringBuilder.removeSpan(span);
    }

    public final void setCustomTabsIntent(androidx.browser.customtabs.CustomTabsIntent intent) {
        // A null intent throws here, matching the getter's non-null contract.
        Intrinsics.checkParameterIsNotNull(intent, "<set-?>");
        this.customTabsIntent = intent;
    }

    public final void setCustomTabsClient(CustomTabsClient client) {
        this.customTabsClient = client;
    }

    public final void setCustomTabsServiceConnection(CustomTabsServiceConnection connection) {
        Intrinsics.checkParameterIsNotNull(connection, "<set-?>");
        this.customTabsServiceConnection = connection;
    }

    public final void setCustomTabsSession(CustomTabsSession session) {
        this.customTabsSession = session;
    }

    /**
     * Parses the HTML, turns every URLSpan in it into a custom-tab span, then sets the result on
     * the view. For a string with two anchor tags, getSpans returns two URLSpans and each is
     * replaced in place in the builder.
     */
    protected final void setHtmlText(TextView textView, String str) {
        Intrinsics.checkParameterIsNotNull(textView, "text");
        Intrinsics.checkParameterIsNotNull(str, "html");
        // API 24 and up take a mode flag; older versions have only the one-argument form.
        Spanned fromHtml = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(str);
        // A SpannableStringBuilder is needed because the Spanned returned by fromHtml can't have
        // spans added or removed.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fromHtml);
        // getSpans returns a new array, so replacing spans inside the loop doesn't disturb the
        // iteration.
        for (URLSpan span : spannableStringBuilder.getSpans(0, fromHtml.length(), URLSpan.class)) {
            Intrinsics.checkExpressionValueIsNotNull(span, "span");
            replaceUrlSpan(spannableStringBuilder, span);
        }
        textView.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not route taps to its clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.lets_go);
        // A fresh interstitial is created each time the activity is created.
        this.interstitialAd = new InterstitialAd(this);
        InterstitialAd interstitial = this.interstitialAd;
        String string = getString(R.string.intrestitial_ad);
        // Taken only if interstitialAd is null; the same guard is repeated before each later use
        // of the field.
        if (interstitial == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
            throw null;
        }
        interstitial.setAdUnitId(string);
        // The load below is asynchronous, so the ad is shown once it has loaded.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LetsGo.this.interstitialAd.show();
            }
        });
        InterstitialAd interstitial2 = this.interstitialAd;
        if (interstitial2 != null) {
            // Requests the ad with a default request.
            interstitial2.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            InterstitialAd interstitial3 = this.interstitialAd;
            if (interstitial3 != null) {
                // Checked straight after loadAd; when this is false, the listener's onAdLoaded
                // does the showing instead.
                if (interstitial3.isLoaded()) {
                    InterstitialAd interstitial4 = this.interstitialAd;
                    if (interstitial4 != null) {
                        interstitial4.show();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
                        throw null;
                    }
                }
                String string2 = getString(R.string.native_advance);
                Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.native_advance)");
                // Hands the native-ad request to the loader with the unit id from resources; each
                // ad it delivers goes to populateNativeAd through forwardNativeAd.
                ads.helper.nativead.loader.NativeAdLoader.loadNativeAd(this, 1, string2, 0, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

                    @Override
                    public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        LetsGo.forwardNativeAd(LetsGo.this, nativeAd);
                    }
                });
                // The policy text is an HTML string resource whose links become custom-tab spans
                // through setHtmlText.
                String string3 = getResources().getString(R.string.agree_policy_link);
                Intrinsics.checkExpressionValueIsNotNull(string3, "resources.getString(R.string.agree_policy_link)");
                TextView textView = (TextView) findViewCached(R.id.policyText);
                Intrinsics.checkExpressionValueIsNotNull(textView, "policyText");
                setHtmlText(textView, string3);
                // A missing NextButton is tolerated: the click listener is simply not set.
                TextView textView2 = (TextView) findViewCached(R.id.NextButton);
                if (textView2 != null) {
                    textView2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public final void onClick(View view) {
                            // Opens MainActivity and finishes this screen, so Back from
                            // MainActivity does not return here.
                            LetsGo.this.startActivity(new Intent(LetsGo.this, MainActivity.class));
                            LetsGo.this.finish();
                        }
                    });
                    // Both returns skip the throw at the end, which is reached only when the field
                    // is null.
                    return;
                }
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
        throw null;
    }

    @Override
    protected void onDestroy() {
        // The connection bound by the last policy-link click is released with the screen.
        if (this.customTabsServiceConnection != null) {
            unbindService(this.customTabsServiceConnection);
        }
        super.onDestroy();
    }
}
