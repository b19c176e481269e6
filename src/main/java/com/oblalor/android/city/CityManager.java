/*
 * Loads the city list from a Properties table whose keys are section names, one of them Hot, and
 * whose values are comma-separated entries of three dash-separated fields. parse builds the
 * ordered section names, one PinnedSectionItem per section with its row count and starting offset,
 * a flat list of every city, and a list of the non-hot cities. resolveCity and getMajorCities read
 * city.properties from the assets themselves: the first copies a matching entry's third field into
 * a City and resets its data, the second returns the Hot entries' first fields.
 */
package com.oblalor.android.city;

import android.content.Context;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.model.ListItem;
import com.oblalor.android.pinned.PinnedSectionItem;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

/**
 * city.properties管理.
 *
 */
public final class CityManager implements Serializable {
    /**
     * After parse: Loc, Hot, then the remaining keys in sorted order.
     */
    public String[] cityNames;

    public ArrayList<PinnedSectionItem> pinnedItems;

    public Vector<ListItem> cities;

    public Vector<ListItem> namedCities;

    private static final long serialVersionUID = 8942994976203848983L;

    public final void parse(final Properties props) {
        cityNames = new String[props.keySet().size()];
        props.keySet().toArray(cityNames);
        // Sorting first means the sections left after moving Hot keep String natural order.
        Arrays.sort(cityNames);

        final Vector<String> cityTemp = new Vector<String>(cityNames.length + 1);
        for (int i = 0; i < cityNames.length; i++) {
            cityTemp.add(cityNames[i]);
        }
        // Hot is put at index 1 whether or not props held it, so props must contain a Hot key; Loc
        // at index 0 has no property and is covered by the fixed locate section, which is why the
        // loop starts at 1.
        cityTemp.remove("Hot");
        cityTemp.insertElementAt("Hot", 0);
        cityTemp.insertElementAt("Loc", 0);

        cityNames = new String[cityTemp.size()];
        cityTemp.copyInto(cityNames);

        pinnedItems = new ArrayList<PinnedSectionItem>(cityNames.length);
        cities = new Vector<ListItem>(cityNames.length);
        namedCities = new Vector<ListItem>(cityNames.length);
        PinnedSectionItem pinnedItem = new PinnedSectionItem();
        pinnedItem.title = "定位当前所在城市";
        pinnedItem.subtitle = "定位";
        pinnedItem.key = "定位";
        pinnedItem.rowCount = 1;
        pinnedItem.extraCount = 0;
        pinnedItems.add(pinnedItem);

        // extraCount is the running row offset: one for the locate row plus each entry of earlier
        // sections. Example: Hot with 2 entries and B with 1 give offsets 0, 1 and 3 and row
        // counts 1, 2 and 1.
        int extraCount = 1;
        for (int i = 1; i < cityTemp.size(); i++) {
            final String key = cityTemp.elementAt(i);
            final String cityArray = props.getProperty(key);
            pinnedItem = new PinnedSectionItem();
            pinnedItem.extraCount = extraCount;
            final String[] tokens = cityArray.split(",");
            int rowCount = 0;
            for (final String token : tokens) {
                extraCount++;
                rowCount++;
                final String[] cityEntry = token.split("-");
                if (cityEntry.length > 0) {
                    // code takes the first field, name the second, subtitle the third, so each
                    // entry needs all three.
                    final ListItem cityItem = new ListItem();
                    cityItem.code = cityEntry[0];
                    cityItem.name = cityEntry[1];
                    cityItem.subtitle = cityEntry[2];
                    if (key.equals("Hot")) {
                        cityItem.description = "热门城市";
                    } else {
                        cityItem.description = key;
                        // Hot entries go only into cities; namedCities holds just the lettered
                        // sections.
                        namedCities.add(cityItem);
                    }
                    cities.add(cityItem);
                }
            }
            if (key.equals("Hot")) {
                pinnedItem.title = "热门城市";
                pinnedItem.subtitle = "热门";
                pinnedItem.key = "热门";
            } else {
                pinnedItem.title = key;
                pinnedItem.subtitle = key;
                pinnedItem.key = key;
            }
            pinnedItem.rowCount = rowCount;
            pinnedItems.add(pinnedItem);

            // The last city added so far is this section's final row; CityListAdapter hides its
            // divider.
            cities.elementAt(cities.size() - 1).enabled = false;
        }
    }

    /**
     * Looks for an entry whose first field equals city.cityName and sets cityIdText from its third
     * field before resetting data. The break ends only the current section's scan, so a name found
     * in several sections is applied once per section.
     */
    public static void resolveCity(final Context context, final City city) {
        final Properties properties = new Properties();

        try {
            properties.load(context.getAssets().open("city.properties"));

            final String[] keys = new String[properties.keySet().size()];
            properties.keySet().toArray(keys);

            final Vector<String> keyVector = new Vector<String>(keys.length + 1);
            for (int i = 0; i < keys.length; i++) {
                keyVector.add(keys[i]);
            }

            for (int i = 0; i < keyVector.size(); i++) {
                final String[] entries = properties.getProperty((String) keyVector.elementAt(i)).split(",");
                for (final String entry : entries) {
                    final String[] parts = entry.split("-");
                    if (parts.length > 0) {
                        final ListItem cityItem = new ListItem();
                        cityItem.code = parts[0];
                        if (cityItem.code.equals(city.cityName)) {
                            city.cityIdText = parts[2];
                            DataCore.resetCityData(context, city);
                            break;
                        }
                    }
                }
            }
        } catch (IOException e) {
            // city list unavailable; the city stays unchanged
        }
    }

    /**
     * 大城市：city.properties中热门城市一组的城市名，例如"北京"
     */
    public static String[] getMajorCities() {
        final Properties properties = new Properties();
        try {
            properties.load(GJApplication.getInstance().getAssets().open("city.properties"));
        } catch (IOException e) {
            return new String[0];
        }
        // Each Hot entry yields its first dash field, the same field parse stores as code.
        final String[] entries = properties.getProperty("Hot", "").split(",");
        final String[] names = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            names[i] = entries[i].split("-")[0];
        }
        return names;
    }
}
