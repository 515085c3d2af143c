/*
 * Lets Room store Date fields as Long epoch-millisecond columns and read them back, with null
 * mapping to null both ways.
 */
package com.brisavio.warehouse_inventory.helpers;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

public class DateRoomConverter {
    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toLong(Date date) {
        return date == null ? null : date.getTime();
    }
}
