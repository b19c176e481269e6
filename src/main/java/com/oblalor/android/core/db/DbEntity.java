package com.oblalor.android.core.db;

/**
 * DB实体
 *
 */
public class DbEntity {
}
