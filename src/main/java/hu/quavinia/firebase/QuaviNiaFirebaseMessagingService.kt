/*
 * Turns Firebase Cloud Messaging events into app state and system notifications. A new token is
 * saved in the shared Configuration and then sent to the server through UserRequest. An incoming
 * message is shown only when it carries a notification payload and the post-notifications
 * permission is granted; otherwise it is dropped without any trace. Its data entries travel as
 * extras of a MainActivity intent, and a numeric taskId serves as both the notification id and the
 * pending intent's request code.
 */
package hu.quavinia.firebase

import android.Manifest
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import hu.quavinia.QuaviNiaApplication
import hu.quavinia.api.UserRequest
import hu.quavinia.app.Configuration
import hu.quavinia.app.MainActivity
import hu.quavinia.app.R

class QuaviNiaFirebaseMessagingService: FirebaseMessagingService() {
    override fun onNewToken(token: String) {

        Log.i("FCMService", "New token: $token")

        // The token is stored locally before the registration call, whatever that call then does.
        val configuration = Configuration.getInstance(QuaviNiaApplication.context)
        configuration.deviceToken = token
        UserRequest(QuaviNiaApplication.context, configuration).registerDeviceToken(token, null)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val context: Context = this
        val notification = message.notification
        if (notification != null) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {

                val intent = Intent(context, MainActivity::class.java)
                var notificationId = 1
                // Parsing taskId: "42" gives id 42, while "abc" or a null value (the !! throws) is
                // swallowed and leaves the default 1.
                for (dataEntry in message.data.entries) {
                    val key = dataEntry.key
                    val value = dataEntry.value
                    intent.putExtra(key, value)
                    if (key == "taskId") {
                        try {
                            notificationId = value!!.toInt()
                        } catch (ignored: Exception) {
                        }
                    }
                }
                // Written after the loop, so it overrides any data entry that is also named
                // notificationId.
                intent.putExtra("notificationId", notificationId)

                val pendingIntent: PendingIntent? = TaskStackBuilder.create(context).run {
                    addNextIntentWithParentStack(intent)
                    // The same id gives the same request code, so with FLAG_UPDATE_CURRENT a newer
                    // message for that task replaces the earlier pending intent's extras, and
                    // notify below replaces the earlier notification.
                    getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                }

                val builder = NotificationCompat.Builder(context, MainActivity.CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_fcm)
                    .setColor(getColor(R.color.quavinia_orange))
                    .setContentTitle(notification.title)
                    .setContentText(notification.body)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)

                with(NotificationManagerCompat.from(context)) {
                    notify(notificationId, builder.build())
                }
            }
        }
    }

}
