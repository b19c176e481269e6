package com.oblalor.android.data.model;

import static org.junit.Assert.assertEquals;

import com.oblalor.android.GJApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = GJApplication.class)
public class NotificationSettingsTest {

    @Test
    public void theServersSettingsAreSavedAndBrokenOnesKeepTheStoredOnes() {
        NotificationSettings settings = NotificationSettings.getInstance();
        // spare2 is not in the server's reply, so it must survive parseAndSave from the stored
        // settings.
        settings.spare2 = 1;
        NotificationSettings.save(settings);

        // The remind string "0_0_0_1" yields remindType 0 and remindExtra 1. Numbers arrive both
        // as strings ("8") and as ints (22).
        NotificationSettings.parseAndSave("{\"receive_im_state\":\"0\",\"visitor\":0,\"info\":{\"master\":0},"
                + "\"remind\":\"0_0_0_1\",\"starttime\":\"8\",\"endtime\":22}");
        NotificationSettings loaded = NotificationSettings.load();
        assertEquals(0, loaded.receiveImState);
        assertEquals(0, loaded.visitor);
        assertEquals(0, loaded.master);
        assertEquals(0, loaded.remindType);
        assertEquals(1, loaded.remindExtra);
        assertEquals(8, loaded.startTime);
        assertEquals(22, loaded.endTime);
        assertEquals(1, loaded.spare2);
        assertEquals(1, loaded.resume);
        // The shared instance is updated too, not only the stored copy.
        assertEquals(22, NotificationSettings.getInstance().endTime);

        // Input that does not parse leaves the stored settings as they were.
        NotificationSettings.parseAndSave("not json");
        assertEquals(22, NotificationSettings.load().endTime);
    }
}
