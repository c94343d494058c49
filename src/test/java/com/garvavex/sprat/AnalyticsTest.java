/*
 * Tests that Flurry calls on the activity after a session starts are recorded by FlurryAgent. A
 * logged event keeps its parameter names paired with their values, and a timed event ended by name
 * is recorded with a duration.
 */
package com.garvavex.sprat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void eventsAreReportedInTheSessionAndTimedOnesEnd() {
        A a = Robolectric.buildActivity(A.class).setup().get();
        a.flurryStartSession__N("key");
        a.flurryLogEvent__N("Level", false, new String[] {"name", "score"}, new String[] {"one", "12"});
        // Null name and value arrays give an empty parameter map, which the check on the second
        // event confirms.
        a.flurryLogEvent__N("Video", true, null, null);
        a.flurryEndTimedEvent__N("Video");
        List<FlurryAgent.Event> events = FlurryAgent.getEvents();
        assertEquals(2, events.size());
        assertEquals("Level", events.get(0).name);
        assertEquals("12", events.get(0).params.get("score"));
        assertEquals("one", events.get(0).params.get("name"));
        assertEquals(Collections.emptyMap(), events.get(1).params);
        assertTrue(events.get(1).timed && events.get(1).duration >= 0);
    }
}
