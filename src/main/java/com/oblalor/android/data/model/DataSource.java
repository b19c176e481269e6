package com.oblalor.android.data.model;

/**
 * Where a list's posts come from; ServiceShopManageFragment only holds one (null), and calls none of
 * its members.
 */
public class DataSource {
}
