/*
 * Requests one runtime permission through the activity's result registry, not through a launcher
 * registered in advance. The answer is wired to one of two callbacks, and the registration is
 * removed once the answer arrives.
 */
package com.galsavan.leap.keyboard.permission

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Asks Android for one runtime permission and calls back with the answer. */
object PermissionRequester {
    /**
     * Registered at the time of the request, so it may be called from a click; the registration
     * ends with the answer, or when the owner is destroyed first.
     */
    fun request(
        activity: ComponentActivity,
        owner: LifecycleOwner,
        onGranted: (String) -> Unit,
        onDenied: () -> Unit,
        permission: String
    ) {
        // Declared lateinit because the result callback must reach the launcher that is being
        // registered, so that it can unregister itself.
        lateinit var launcher: ActivityResultLauncher<String>
        // The key includes the permission, so each permission has its own entry in the registry.
        launcher = activity.activityResultRegistry.register(
            "permission:$permission", ActivityResultContracts.RequestPermission()
        ) { granted ->
            launcher.unregister()
            if (granted) onGranted(permission) else onDenied()
        }
        // Removes the registration if the owner is destroyed before any answer comes.
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) launcher.unregister()
        })
        launcher.launch(permission)
    }
}
