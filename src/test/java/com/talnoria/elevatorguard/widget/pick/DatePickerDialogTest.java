package com.talnoria.elevatorguard.widget.pick;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, 0);
        return calendar;
    }

    @Test
    public void picksTheDateOnTheWheels_andKeepsItInsideTheRange() {
        Context context = RuntimeEnvironment.getApplication();
        DatePickerDialog dialog = new DatePickerDialog.Builder(context, (date, v) -> { })
                .setType(DatePickerDialog.PickerType.YEAR_MONTH_DAY_HOUR_MIN)
                .setRangeDate(at(2026, Calendar.JANUARY, 1, 0, 0), at(2026, Calendar.DECEMBER, 31, 23, 59))
                .build();

        dialog.setDate(at(2026, Calendar.FEBRUARY, 28, 9, 45));
        assertEquals(at(2026, Calendar.FEBRUARY, 28, 9, 45).getTime(), dialog.getSelectedDate());

        dialog.setDate(at(2030, Calendar.MAY, 3, 12, 0));
        assertEquals(at(2026, Calendar.DECEMBER, 31, 23, 59).getTime(), dialog.getSelectedDate());
    }
}
