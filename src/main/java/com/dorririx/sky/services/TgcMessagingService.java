/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. A data payload is first offered to
 * SystemSupport_android.HandlePush. When that returns false, the pairs are packed into a JSON
 * object and passed to the running SystemIO_android instance. A notification payload is handled
 * separately and shown on a high-importance channel; tapping it opens TGCBootActivity with the
 * data pairs as extras. New device tokens go to SystemIO_android's static token callback.
 */
package com.dorririx.sky.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorririx.sky.R;
import com.dorririx.sky.SystemIO_android;
import com.dorririx.sky.SystemSupport_android;
import com.dorririx.sky.TGCBootActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TgcMessagingService extends FirebaseMessagingService {
    private static final String TAG = "TgcMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data.size() > 0) {
            Log.d(TAG, "onMessageReceived, data: " + data);
            // A true return means the push was consumed and data handling stops here; false sends
            // it on as JSON.
            if (!SystemSupport_android.HandlePush(data)) {
                // Forward the unhandled push data to the engine as JSON
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                    try {
                        // A failed put is skipped, so that pair is left out while the others are
                        // still forwarded.
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException ignored) {
                    }
                }

                SystemIO_android systemIO = SystemIO_android.getInstance();
                // With no live SystemIO_android instance, the unhandled data is dropped rather
                // than queued.
                if (systemIO != null) {
                    systemIO.OnNotificationMessage(jsonObject.toString());
                }
            }
        }

        // Runs whether or not data was present or handled, so a message with both parts is
        // forwarded and also shown.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            sendNotification(remoteMessage, notification);
        }
    }

    private void sendNotification(RemoteMessage remoteMessage, RemoteMessage.Notification notification) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = "sky_cotl";
        String channelName = "Sky";
        // Done on every notification; registering an existing channel ID again does not reset the
        // user's settings for that channel.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(channelName);
        notificationManager.createNotificationChannel(channel);

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        Intent intent = new Intent(this, TGCBootActivity.class);
        intent.putExtras(bundle);
        // Brings an existing TGCBootActivity to the top of its task by finishing the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 and notification ID 0 are always the same, so a new push replaces the
        // previous notification, and its pending intent's extras are updated.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = notification.getTitle();
        // Falls back to the localization key when no literal title is sent; a key the app has no
        // string for gives resource ID 0 and leaves the title empty.
        if (title == null || title.isEmpty()) {
            String titleLocKey = notification.getTitleLocalizationKey();
            if (titleLocKey != null) {
                // Treats the key as a string resource name and formats it with the args. For
                // example, a string "%1$s new" with args ["3"] gives "3 new".
                int titleResourceId = getResources().getIdentifier(titleLocKey, "string", getPackageName());
                if (titleResourceId != 0)
                    title = getResources().getString(titleResourceId, (Object[]) notification.getTitleLocalizationArgs());
            }
        }
        // Guarantees the builder a non-null title when neither the literal title nor the localized
        // lookup produced one.
        if (title == null)
            title = "";

        String description = notification.getBody();
        // Same literal-then-localization fallback as the title, using the body fields.
        if (description == null || description.isEmpty()) {
            String descriptionLocKey = notification.getBodyLocalizationKey();
            if (descriptionLocKey != null) {
                int descriptionResourceId = getResources().getIdentifier(descriptionLocKey, "string", getPackageName());
                if (descriptionResourceId != 0)
                    description = getResources().getString(descriptionResourceId, (Object[]) notification.getBodyLocalizationArgs());
            }
        }
        if (description == null)
            description = "";

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(description))
                .setContentIntent(pendingIntent);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed FCM DeviceToken: " + token);

        SystemIO_android.OnPushNotificationTokenJava(token);
    }
}
