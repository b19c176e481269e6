package com.oblalor.android.lifeservice;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.model.CommunityInfo;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/** The saved current city of the life tests: Beijing (1200) with 朝阳 (望京, 国贸) and 海淀. */
final class LifeTestCity {

    static void saveBeijing() {
        City city = new City();
        city.rank = 1;
        city.cityKey = "bj";
        city.cityName = "北京";
        city.cityIdNum = 12;
        city.scriptIndex = 0;
        // A tree of two districts: 朝阳 has two streets, and 海淀 has none. The compound picker tests
        // count rows against this tree.
        city.populate(CommunityInfo.parse(new ByteArrayInputStream(("{\"subAreas\":[{\"id\":1,\"name\":\"朝阳\",\"subAreas\":"
                + "[{\"id\":101,\"name\":\"望京\"},{\"id\":102,\"name\":\"国贸\"}]},{\"id\":2,\"name\":\"海淀\"}]}")
                .getBytes(StandardCharsets.UTF_8))));
        DataCore.saveCityInfo(RuntimeEnvironment.getApplication(), city);
    }

    /** The saved city stays in a static field: later tests in this JVM start without one again. */
    static void forget() throws Exception {
        // The name must match the private static field in AppDataManager. If that field is
        // renamed, this line fails with NoSuchFieldException.
        Field city = AppDataManager.class.getDeclaredField("cityInfo");
        city.setAccessible(true);
        city.set(null, null);
    }
}
