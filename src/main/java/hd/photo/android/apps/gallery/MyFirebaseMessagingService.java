/*
 * Turns each incoming message that carries data into a system notification that opens
 * PhotosActivity. The title, body and optional image come from the message's notification part.
 * The image is downloaded synchronously and, if it decodes, becomes a big-picture style. On
 * Android O and later the channel is created before posting, and every notification uses id 0.
 */
package hd.photo.android.apps.gallery;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import hd.photo.android.apps.gallery.Activity.PhotosActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Remote Message", "RemoteMessage: " + remoteMessage.toString());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("Remote Message","RemoteMessage: " + remoteMessage.getData());
            Intent intent = new Intent(this, PhotosActivity.class);
            // CLEAR_TOP: if PhotosActivity is already in the task, the activities above it are
            // closed and it is brought forward instead of being stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this PendingIntent fire only once, so a second tap on the same
            // notification does not launch again.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // On Android O and later, this id must match the channel created below; older versions
            // ignore it.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(R.drawable.logo_bg);
            notificationBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
            notificationBuilder.setContentText(remoteMessage.getNotification().getBody());
            notificationBuilder.setAutoCancel(true);
            // PRIORITY_HIGH affects only versions below O; from O on, the channel importance
            // decides.
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);
            try {
                Bitmap bitmap = null;
                // A message without an image URL ends in the outer catch, and the notification is
                // posted without a picture.
                Uri path = remoteMessage.getNotification().getImageUrl();
                String imageUrl = path.toString();
                if (imageUrl != null) {
                    try {
                        URL url = new URL(imageUrl);
                        URLConnection connection;
                        // onMessageReceived runs off the main thread, so this blocking download is
                        // allowed here, but posting waits until it finishes or fails.
                        connection = url
                                .openConnection();
                        // The stream and the connection are closed whether the download ends or fails.
                        try (InputStream inputStream = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        } finally {
                            if (connection instanceof HttpURLConnection) {
                                ((HttpURLConnection) connection).disconnect();
                            }
                        }
                        // decodeStream returns null for data that is not a decodable image; the
                        // notification then keeps its plain text style.
                        if (bitmap != null) {
                            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                            style.bigPicture(bitmap);
                            notificationBuilder.setStyle(style);
                        }
                    } catch (IOException e) {
                        System.out.println(e);
                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // NotificationChannel exists only from API 26. Creating a channel that already exists
            // does not duplicate it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
            // The fixed id 0 means each new message replaces the previous notification instead of
            // adding another.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }

    }

}
