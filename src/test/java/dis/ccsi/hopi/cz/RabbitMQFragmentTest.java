/*
 * Opens the RabbitMQ section of MainActivity from the drawer and checks that it starts exactly two
 * threads named with the "RabbitMQ " prefix. It then waits until messages from a second
 * RabbitMQManager, publishing as another phone, show on screen. A message typed and published must
 * come back as an HH:mm:ss time, a space and the text, with the time between sending and now.
 * Going back to the drawer's first item must end both threads.
 */
package dis.ccsi.hopi.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Set;
import java.util.TimeZone;
import java.util.stream.Collectors;

import dis.ccsi.hopi.cz.manager.rabbitmq.RabbitMQManager;

/**
 * The RabbitMQ section against the real broker on this machine (see README): a typed message goes
 * out through the broker and comes back with its time; leaving the section stops its threads.
 */
@RunWith(RobolectricTestRunner.class)
public class RabbitMQFragmentTest {

    /**
     * Saved before the test moves the default zone, so tearDown can restore it and later tests in
     * the same JVM do not run in the shifted zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final RabbitMQManager otherPhone = new RabbitMQManager();

    @After
    public void tearDown() {
        // Stops the other phone's publishing even when an assertion failed partway through the
        // test.
        otherPhone.interruptPublish();
        TimeZone.setDefault(zone);
    }

    @Test
    public void typedMessageComesBackWithItsTimeAndLeavingStopsBothThreads() {
        // A zone where it is now 15 o'clock, so a 12-hour clock would show the wrong time.
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // The offset always falls in -12..+11 hours and makes local time 15 o'clock. For example,
        // utcHour 9 gives floorMod(18, 24) - 12 = +6, and utcHour 20 gives floorMod(7, 24) - 12 =
        // -5.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(15 - utcHour + 12, 24) - 12)));
        // Threads with the prefix that existed before the section opened are removed from the
        // count, so only the section's own threads are checked.
        Set<Thread> before = rabbitThreads();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        shadowOf(drawer).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        Set<Thread> started = rabbitThreads();
        started.removeAll(before);
        assertEquals(2, started.size());

        // Another phone on the exchange: once its message shows, the screen's queue is bound.
        TextView received = main.findViewById(R.id.textView);
        otherPhone.setupConnectionFactory();
        otherPhone.publishToAMQP();
        // Each try publishes a fresh "ready", so the wait does not depend on when the screen's
        // queue becomes bound.
        StandIn.await(() -> {
            otherPhone.publishMessage("ready");
            return received.getText().toString().contains("ready");
        });

        // Truncated because the shown time has whole seconds only. An untruncated send time could
        // lie after a display from the same second.
        LocalTime sent = LocalTime.now().truncatedTo(ChronoUnit.SECONDS);
        ((EditText) main.findViewById(R.id.text)).setText("Truck at gate 2");
        main.findViewById(R.id.publish).performClick();
        StandIn.await(() -> received.getText().toString().contains(" Truck at gate 2\n"));
        String line = Arrays.stream(received.getText().toString().split("\n"))
                .filter(l -> l.endsWith(" Truck at gate 2")).findFirst().orElse("");
        // A matching line such as "15:02:07 Truck at gate 2" yields the text from index 9.
        // Math.min keeps an empty line (no match) from throwing, so the assertion reports it
        // instead.
        assertEquals("Truck at gate 2", line.substring(Math.min(9, line.length())));
        // In the 15 o'clock zone, a 12-hour display such as 03:02:07 would still parse but would
        // fail the range check below.
        LocalTime shown = LocalTime.parse(line.substring(0, 8));
        assertFalse(shown + " shown, sent at " + sent, shown.isBefore(sent) || shown.isAfter(LocalTime.now()));

        shadowOf(drawer).performItemClick(0);
        StandIn.await(() -> started.stream().noneMatch(Thread::isAlive));
        assertTrue("RabbitMQ threads still running", started.stream().noneMatch(Thread::isAlive));
    }

    private static Set<Thread> rabbitThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("RabbitMQ ")).collect(Collectors.toSet());
    }
}
