/*
 * Launches MainActivity and delivers a device fix, then waits until the oil-type spinner gets an
 * adapter. It expects three entries, the first being "0号柴油 6.95".
 */
package com.garderio.app_yfb;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import com.garderio.app_yfb.activity.MainActivity;

import org.junit.Test;

public class StartJobTest extends JobTestBase {

    @Test
    public void locationFixFillsTheOilTypesOfTheCity() {
        MainActivity main = launch(MainActivity.class, new Intent());
        deliverLocation(39.9087, 116.3975);
        Spinner spinner = main.findViewById(R.id.spinner);
        waitFor(() -> spinner.getAdapter() != null);
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("0号柴油 6.95", spinner.getAdapter().getItem(0));
    }
}
