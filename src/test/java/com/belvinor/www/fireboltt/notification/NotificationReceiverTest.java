/*
 * Checks that a posted notification reaches the connected watch only when it comes from an app the
 * receiver forwards. The test posts one notification from a package that is skipped and one from a
 * package that is sent, then waits on the packets the FakeWatch records. The single packet that
 * arrives is then compared byte by byte with the ticker text as the app rewrites it.
 */
package com.belvinor.www.fireboltt.notification;

import static com.belvinor.www.fireboltt.connection.FakeWatch.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.belvinor.www.fireboltt.connection.FakeWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * App notifications forwarded to the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    /**
     * Builds a notification on channel "chat" whose only content is its ticker. It is posted under
     * the given package (as both package and op package) with id 1 for the current user.
     */
    private static StatusBarNotification posted(String packageName, String ticker) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setTicker(ticker).build();
        return new StatusBarNotification(packageName, packageName, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, 0);
    }

    @Test
    public void allowedAppsGoToTheWatchAsTypedTextOthersDoNot() {
        FakeWatch watch = new FakeWatch("C0:11:22:33:44:55");
        // With this set, the watch answers each command, so the receiver's send can complete.
        watch.answer = true;
        watch.connect(null);
        NotificationReceiver receiver = Robolectric.buildService(NotificationReceiver.class).create().get();

        receiver.onNotificationPosted(posted("com.example.game", "Play now"));
        receiver.onNotificationPosted(posted("com.tencent.mm", "Hi\n\uD83D\uDE00 there"));
        // Waiting for one packet, then settling and counting again, shows that nothing more
        // arrives, so the skipped app's notification was never sent.
        idleUntil(() -> watch.received.size() == 1);
        FakeWatch.settle();
        assertEquals(1, watch.received.size());

        byte[] packet = watch.received.get(0);
        // Byte 8 holds the command group and byte 10 the key, the same layout the firmware tests
        // match on.
        assertEquals(0x03, packet[8]);
        assertEquals(0x31, packet[10]);
        // In the expected text, the line break and the two-unit emoji are gone, which leaves two
        // spaces between the words.
        byte[] text = "Hi  there".getBytes(StandardCharsets.UTF_16LE);
        // The payload from byte 13 to the end is one leading byte 3 followed by the UTF-16LE text,
        // so the frame is one byte longer than the text.
        byte[] frame = new byte[text.length + 1];
        frame[0] = 3;
        System.arraycopy(text, 0, frame, 1, text.length);
        assertArrayEquals(frame, Arrays.copyOfRange(packet, 13, packet.length));
        assertTrue(packet.length > 20);
    }
}
