/*
 * Header row item whose type selects the status view CityListAdapter shows.
 */
package com.oblalor.android.city;

import com.oblalor.android.data.model.ListItem;

public final class CityHeaderItem extends ListItem {

    public int type;

}
