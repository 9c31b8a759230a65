/*
 * Shows a full-screen exit screen with buttons to close, return to the app, send feedback, view
 * more apps or rate, and shows a native ad on the same screen. onCreate sets up the window,
 * inflates the layout, attaches this activity as the shared click listener and then requests the
 * ad. Each click is routed through onClick by view id. When the ad arrives, its assets are bound
 * into the ad view, which is then revealed with an animation. View lookups go through a small
 * per-activity cache.
 */
package com.galsavan.leap.keyboard.view_leap.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import androidx.transition.Fade

import ads.helper.nativead.loader.NativeAdLoader.loadNativeAd
import app.helpers.links.feed_back_email
import app.helpers.links.openLink
import com.galsavan.keyboard.R
import com.galsavan.leap.keyboard.data_leap.developerId
import com.galsavan.leap.keyboard.data_leap.feedbackEmail
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

import de.hdodenhof.circleimageview.CircleImageView

import java.util.HashMap

class ExitActivity : AppCompatActivity() , View.OnClickListener{

    /**
     * Maps view ids to views found in this activity's layout. A null result is stored but treated
     * as a miss, so it is looked up again on the next call.
     */
    private val viewCache = HashMap<Int, View?>()
    public override fun onCreate(savedInstanceState: Bundle?) {super.onCreate(savedInstanceState)
        // no title bar, full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // requestWindowFeature must run before setContentView, or the platform throws.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.exit_act)
        setupClickListeners()
        loadNativeAd()
    }

    /**
     * Each id must exist in exit_act with the cast type. Otherwise the cast throws, because a null
     * or mismatched view cannot be cast to a non-null type.
     */
    private fun setupClickListeners() {
        (getCachedView(R.id.back_btn) as ImageView).setOnClickListener(this)
        (getCachedView(R.id.back_to_app) as Button).setOnClickListener(this)
        (getCachedView(R.id.feedback) as Button).setOnClickListener(this)
        (getCachedView(R.id.more_apps) as Button).setOnClickListener(this)
        (getCachedView(R.id.rate_us) as Button).setOnClickListener(this)
        (getCachedView(R.id.exit_layout) as Button).setOnClickListener(this)
    }

    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }
    private fun loadNativeAd() {
        loadNativeAd(this, 1, getString(R.string.native_advance), 0, object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                    override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd?) {
                        populateNativeAd(nativeAd)
                    }
                })
    }
    /**
     * Runs from the ad loader's callback. On a null ad it returns early and the ad view stays in
     * its layout-defined state.
     */
    private fun populateNativeAd(nativeAd: UnifiedNativeAd?) {
        if (nativeAd == null) return
        
        val adView = getCachedView(R.id.nativeAdview) as UnifiedNativeAdView
        val title = adView.findViewById<TextView>(R.id.tvAdTitle)
        title.text = nativeAd.headline
        adView.setMediaView(adView.findViewById<MediaView>(R.id.ad_media))
        adView.mediaView.setOnHierarchyChangeListener(CenterCropChildListener())

        // The icon and call-to-action views are hidden when the ad has no such asset. This keeps
        // empty views out of the layout.
        if (nativeAd.icon == null) {
            adView.findViewById<CircleImageView>(R.id.ivAdIcon).visibility = View.GONE
        } else {
            adView.findViewById<CircleImageView>(R.id.ivAdIcon).visibility = View.VISIBLE
            adView.findViewById<CircleImageView>(R.id.ivAdIcon).background = nativeAd.icon.drawable
        }

        if (nativeAd.callToAction == null) {
            adView.findViewById<Button>(R.id.btnAdCallToAction).visibility = View.GONE
        } else {
            adView.findViewById<Button>(R.id.btnAdCallToAction).visibility = View.VISIBLE
            adView.findViewById<Button>(R.id.btnAdCallToAction).text = nativeAd.callToAction
            adView.callToActionView = adView.findViewById<Button>(R.id.btnAdCallToAction)
        }

        // Called after the asset views are filled and registered, so the ad object is bound to
        // views that already hold its content.
        adView.setNativeAd(nativeAd)

        val sharedViewTransition = TransitionSet().apply {
            addTransition(Fade())
            addTransition(Slide(Gravity.END))
            addTarget(adView)
        }
        // The delayed transition must begin before the visibility change. Then only adView fades
        // in and slides from the end edge instead of appearing at once.
        TransitionManager.beginDelayedTransition(getCachedView(R.id.rootExit) as RelativeLayout, sharedViewTransition)
        adView.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        finish()}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.exit_layout -> finish()
            R.id.back_btn -> finish()
            // MainActivity is started before this screen finishes, so the exit screen does not
            // stay in the back stack.
            R.id.back_to_app -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            R.id.more_apps -> openLink("https://play.google.com/store/apps/developer?id=" + developerId())
            R.id.rate_us -> showRatingDialog()
            R.id.feedback -> feed_back_email(this, feedbackEmail(), resources.getString(R.string.app_name), "Feedback")
        }}

    /**
     * The media view adds its image children at runtime. This listener sets each new ImageView to
     * center-crop as it is attached, and removals are ignored.
     */
    internal class CenterCropChildListener : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View?) {
            if (child is ImageView) {
                child.scaleType = ImageView.ScaleType.CENTER_CROP  }}
        override fun onChildViewRemoved(parent: View?, child: View?) {}
    }
    private fun showRatingDialog() {
        val ratingDialog = Dialog(this)
        // If the dialog has no window, the exception is swallowed and the dialog keeps its default
        // background.
        try {ratingDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))} catch (_: Exception) {}
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        ratingDialog.setContentView(R.layout.rating_dialoug)
        val submitButton: Button = ratingDialog.findViewById(R.id.submit)
        val ratingBar: RatingBar = ratingDialog.findViewById(R.id.rating_bar)
        ratingBar.numStars = 5
        submitButton.setOnClickListener {
            // low ratings go to feedback and keep the dialog open
            if (ratingBar.rating <= 3) {
                feed_back_email(this, feedbackEmail(), resources.getString(R.string.app_name), "Feedback")
            } else {
                openLink("https://play.google.com/store/apps/details?id=com.punjabi.english.keyboard")
                ratingDialog.dismiss()
            }  }
        ratingDialog.show()  }

}
