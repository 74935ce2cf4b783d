/*
 * Receives Firebase Cloud Messaging push messages and logs how many data entries each one has.
 * Only non-empty data maps go to FireBaseUpdateMessagesHandler; messages with no data are logged
 * and dropped.
 */
package bubble.shooter.match3fun.outsource.notifications;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nortarix.global_module.Logger;

import java.util.Map;

public class FireBaseMessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Map<String, String> data = remoteMessage.getData();
        Logger.logmsg("ILYNFCM", "Push message received with %d data entries", data.size());
        if (!data.isEmpty())
        {
            FireBaseUpdateMessagesHandler.handleUpdate(this, data);
        }
    }
}
