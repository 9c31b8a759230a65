/*
 * Shows a dialog that cannot be cancelled, asking for microphone access. The screen closes itself
 * when access is already granted, when the user presses Cancel, or when PermissionRequester
 * reports either result.
 */
package com.galsavan.leap.keyboard.view_leap.activities

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.galsavan.keyboard.R
import com.galsavan.leap.keyboard.permission.PermissionChecker
import com.galsavan.leap.keyboard.permission.PermissionRequester

class PermissonActivity : FragmentActivity() {
    private var permissionLayout: RelativeLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.permission_activity)
        checkAudioPermission()
        // This still runs after checkAudioPermission even when that call has already called
        // finish().
        permissionLayout = findViewById(R.id.main_layout) as RelativeLayout
        // A click listener makes the background layout clickable, so taps are consumed there even
        // though the listener does nothing.
        permissionLayout!!.setOnClickListener(NoOpClickListener)
    }

    private fun checkAudioPermission() {
        if (!PermissionChecker.isGranted(this, android.Manifest.permission.RECORD_AUDIO)) {
            val warning = resources.getString(R.string.audio_permission_dialoug_message)
            showPermissionDialog(warning, false)
        } else {
            finish()
        }
    }


    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    private fun showPermissionDialog(messageToShow: String, isThemeEditMode: Boolean) {
        val builder = AlertDialog.Builder(this)
        val alert = builder.create()
        alert.setTitle("Alert")
        // Because Back and taps outside cannot dismiss the dialog, the two buttons are the only
        // way out.
        alert.setCancelable(false)
        alert.setMessage(messageToShow)
        alert.setButton(
            AlertDialog.BUTTON_NEGATIVE, "Cancel"
        ) { dialog, which ->
            dialog.dismiss()
            finish()
        }
        // Both callbacks passed to PermissionRequester dismiss and finish, so the result does not
        // change what this screen does. MainActivity checks the permission again on its own.
        alert.setButton(
            AlertDialog.BUTTON_POSITIVE, "Allow"
        ) { dialog, which ->
            PermissionRequester.request(
                this,
                this,
                { _: String ->
                    dialog.dismiss()
                    finish()
                },
                {
                    dialog.dismiss()
                    finish()
                },
                android.Manifest.permission.RECORD_AUDIO
            )
        }
        alert.show()
    }
}
