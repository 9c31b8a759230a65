/*
 * Kotlin helpers that hand a link or a feedback email to whatever app handles the intent.
 */
package app.helpers.links

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the url in a browser. */
fun Context.openLink(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/** Opens an email to the address with the subject, naming the app. */
fun feed_back_email(context: Context, email: String, appName: String, subject: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
    // Subject "Feedback" and app name "Keyboard" give "Feedback: Keyboard".
    intent.putExtra(Intent.EXTRA_SUBJECT, "$subject: $appName")
    context.startActivity(intent)
}
