/*
 * Acts as the app's home screen: it loads a native ad into the layout and one interstitial ad, and
 * wires three buttons so that the input-method settings, the themes screen or the settings screen
 * opens either at once or after the interstitial closes. Another button opens the system keyboard
 * picker. On start it sends the user to PermissonActivity while microphone access is missing, and
 * writes default preferences on the first run. On resume, and half a second after the window
 * regains focus, it checks whether this package is an enabled and default input method and sets
 * keyboardEnabled. Pressing Back opens ExitActivity and finishes this screen.
 */
package com.galsavan.leap.keyboard.view_leap.activities

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ads.helper.nativead.loader.NativeAdLoader.loadNativeAd
import data.local.prefs.store.PreferenceStore
import com.galsavan.keyboard.R
import com.galsavan.keyboard.arabickeypad.view.activity.SettingsActivity
import com.galsavan.leap.keyboard.data_leap.prefSetupKey
import com.galsavan.leap.keyboard.permission.PermissionChecker
import com.galsavan.leap.keyboard.services_leap.KeyboardInputMethodService
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import de.hdodenhof.circleimageview.CircleImageView

class MainActivity : AppCompatActivity(), View.OnClickListener {


    /**
     * The three navigation buttons share this one interstitial. Each click replaces its
     * adListener, so the screen opened after the ad closes is the one for the button clicked last.
     * onAdClosed requests a new ad so that a later click can show one again.
     */
    private lateinit var interstitialAd: InterstitialAd
    /**
     * onResume and the delayed focus check set this to false when this package is not among the
     * enabled input methods. onResume sets it to true only when the package is also the default.
     * The focus check reads it to choose which updateKeyboardState call to make.
     */
    var keyboardEnabled = false


    /**
     * onCreate runs this only while prefSetupKey() is absent. Writing that key marks the defaults
     * as applied, so later launches keep the user's own preview and prediction values.
     */
    private fun setDefaultPreferences() {
        PreferenceStore.getInstance(this).putBoolean("prefKeyPreview", true )
        PreferenceStore.getInstance(this).putBoolean("prefPrediction", true )
        PreferenceStore.getInstance(this).putBoolean(prefSetupKey(), true)
    }


    override fun onClick(view: View?) {
        when (view?.id) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so that the layout inflates
        // with AppTheme.
        setTheme(R.style.AppTheme)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_ajs)
        // populateNativeAd fills the ad view and makes it visible only once an ad arrives.
        loadNativeAd(this, 1, getString(R.string.native_advance), 0, object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd?) {
                populateNativeAd(nativeAd)
            }
        })
        // The interstitial is requested once here and afterwards only from onAdClosed.
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.intrestitial_ad)
        interstitialAd.loadAd(AdRequest.Builder().build())
        val enableLeapBtn = findViewById<Button>(R.id.enable_leap)

        enableLeapBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // When an ad is ready, the settings screen is held back until onAdClosed.
                // Otherwise it opens straight away. In both cases the listener below is then set
                // for this destination.
                if (interstitialAd.isLoaded) {
                    interstitialAd.show()
                } else {
                    // This opens the system list where the user can enable the keyboard.
                    // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                    val myIntent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(myIntent)
                }
                interstitialAd.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()
                        val myIntent = Intent(Settings.ACTION_INPUT_METHOD_SETTINGS)
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(myIntent)
                        interstitialAd.loadAd(AdRequest.Builder().build())
                    }
                }
            }
        })
        val switchBtn = findViewById<Button>(R.id.switch_trends)
        switchBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The picker lets the user change the active keyboard, which changes the
                // DEFAULT_INPUT_METHOD value read by isDefaultInputMethod.
                val imeManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imeManager.showInputMethodPicker()
            }
        })

        val themesBtn = findViewById<Button>(R.id.themes_trends)
        themesBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (interstitialAd.isLoaded) {
                    interstitialAd.show()
                } else {
                    val intent = Intent(this@MainActivity, ThemesActivity::class.java)
                    startActivity(intent)
                }
                interstitialAd.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()
                        val intent = Intent(this@MainActivity, ThemesActivity::class.java)
                        startActivity(intent)
                        interstitialAd.loadAd(AdRequest.Builder().build())
                    }
                }
            }
        })

        val settingsBtn = findViewById<Button>(R.id.setting_trends)
        settingsBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (interstitialAd.isLoaded) {
                    interstitialAd.show()
                } else {
                    val intent = Intent(this@MainActivity, SettingsActivity::class.java)
                    startActivity(intent)
                }
                interstitialAd.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()
                        val intent = Intent(this@MainActivity, SettingsActivity::class.java)
                        startActivity(intent)
                        interstitialAd.loadAd(AdRequest.Builder().build())
                    }
                }
            }
        })
        // This check runs on every onCreate, so PermissonActivity opens on top each time
        // microphone access is missing.
        if (!PermissionChecker.isGranted(this, android.Manifest.permission.RECORD_AUDIO)) {
            startActivity(Intent(this, PermissonActivity::class.java))
        }
        // Only the presence of the setup key is tested, not its value, so its presence alone marks
        // the first run as done.
        if (!PreferenceStore.getInstance(this).contains(prefSetupKey())) {
            setDefaultPreferences()
        }
    }


    override fun onResume() {
        super.onResume()
        val manager =
            this.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The whole enabled list is turned into one string and searched for packageName, so a
        // match anywhere in that text counts as enabled.
        val enabledIMEs = manager.enabledInputMethodList.toString()
        // Not enabled gives false, and enabled and default gives true. When the package is enabled
        // but not the default, keyboardEnabled keeps its previous value.
        if (!enabledIMEs.contains(packageName)) {
            keyboardEnabled = false
        } else if (isDefaultInputMethod()) {
            if (enabledIMEs.contains(packageName)) {
                keyboardEnabled = true
            }
        }
    }


    /**
     * The DEFAULT_INPUT_METHOD setting is stored as a flattened "package/class" string. It is
     * turned back into a ComponentName and compared with the component for
     * KeyboardInputMethodService. A string without a slash unflattens to null, which makes the
     * result false.
     */
    fun isDefaultInputMethod(): Boolean {
        val myImeService =
            ComponentName(this, KeyboardInputMethodService::class.java)
        val currentImeId = Settings.Secure.getString(
            contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD
        )
        val currentIme = ComponentName.unflattenFromString(currentImeId)
        return myImeService == currentIme
    }




    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // The check runs 500 ms after focus returns, for example when coming back from the
            // system settings or from the picker dialog. Handler() posts to the main thread's
            // looper here.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    val manager =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    val enabledIMEs = manager.enabledInputMethodList.toString()
                    if (!enabledIMEs.contains(packageName)) {
                        keyboardEnabled = false
                    } else {
                        val myImeService = ComponentName(
                            applicationContext,
                            KeyboardInputMethodService::class.java
                        )
                        val currentImeId = Settings.Secure.getString(
                            contentResolver,
                            Settings.Secure.DEFAULT_INPUT_METHOD
                        )
                        val currentIme = ComponentName.unflattenFromString(currentImeId)
                        // There are three outcomes. If this keyboard is the default,
                        // updateKeyboardState(true) is called, plus a permission prompt while the
                        // microphone is still denied. If it is enabled but not the default while
                        // keyboardEnabled is true, updateKeyboardState(false) is called. Otherwise
                        // keyboardEnabled is reset to false and updateKeyboardState(true) is
                        // called.
                        if (currentIme == myImeService) {
                            updateKeyboardState(true)

                            if (!PermissionChecker.isGranted(
                                    this@MainActivity,
                                    android.Manifest.permission.RECORD_AUDIO
                                )
                            ) {
                                val permissionIntent = Intent(
                                    this@MainActivity,
                                    PermissonActivity::class.java
                                )
                                startActivity(permissionIntent)
                            }
                        } else if (keyboardEnabled) {
                            updateKeyboardState(false)
                        } else {
                            keyboardEnabled = false
                            updateKeyboardState(true)
                        }
                    }
                }
            }, 500)
        }

    }

    fun updateKeyboardState(enabled: Boolean) {
    }


    /**
     * Back never returns straight to the previous screen: ExitActivity is started and this
     * activity finishes.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, ExitActivity::class.java))
        finish()
    }



    /**
     * A null ad leaves the layout unchanged. The headline is always set, while the icon, body and
     * call-to-action views are hidden when their asset is missing. The body view is looked up from
     * the activity rather than from nativeAdView. setNativeAd comes after the media and
     * call-to-action views have been assigned to the ad view.
     */
    private fun populateNativeAd(nativeAd: UnifiedNativeAd?) {
        if (nativeAd != null) {
            val nativeAdView =
                findViewById<UnifiedNativeAdView>(R.id.nativeAdview)
            val textView = nativeAdView.findViewById<TextView>(R.id.tvAdTitle)
            textView.text = nativeAd.headline
            val mediaView =
                findViewById<View>(R.id.nativeAdview).findViewById<MediaView>(R.id.ad_media)
            nativeAdView.mediaView = mediaView
            // With this listener, any ImageView that the media view adds gets center-cropped.
            nativeAdView.mediaView
                .setOnHierarchyChangeListener(ChildScaleListener())
            if (nativeAd.icon == null) {
                nativeAdView.findViewById<CircleImageView>(R.id.ivAdIcon).visibility = View.GONE
            } else {
                nativeAdView.findViewById<CircleImageView>(R.id.ivAdIcon).visibility = View.VISIBLE
                nativeAdView.findViewById<CircleImageView>(R.id.ivAdIcon)
                    .setImageDrawable(nativeAd.icon.drawable)
            }
            if (nativeAd.body != null) {
                findViewById<TextView>(R.id.tvAdBody).text = nativeAd.body
            } else {
                findViewById<TextView>(R.id.tvAdBody).visibility = View.GONE
            }
            if (nativeAd.callToAction == null) {
                nativeAdView.findViewById<Button>(R.id.btnAdCallToAction).visibility = View.GONE
            } else {
                nativeAdView.findViewById<Button>(R.id.btnAdCallToAction).visibility = View.VISIBLE
                nativeAdView.findViewById<Button>(R.id.btnAdCallToAction).text =
                    nativeAd.callToAction
                nativeAdView.callToActionView = nativeAdView.findViewById<Button>(R.id.btnAdCallToAction)
            }
            nativeAdView.setNativeAd(nativeAd)
            nativeAdView.visibility = View.VISIBLE
        }
    }
     /**
      * Only added children are changed. CENTER_CROP fills the view's bounds and crops whatever
      * overflows them.
      */
     class ChildScaleListener : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View?) {
            if (child is ImageView) {
                child.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }
        override fun onChildViewRemoved(parent: View?, child: View?) {}
    }
}
