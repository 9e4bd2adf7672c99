/*
 * Checks under Robolectric that SavePDFService, once created and given one start command, logs
 * three lines in order under its own tag and returns no binder when bound.
 */
package com.artifex.mupdfdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SavePDFServiceTest {

    @Test
    public void startedServiceLogsItsLifecycleAndRefusesBinding() {
        // startCommand(0, 1) runs onStartCommand with no flags and start id 1, after create has
        // run onCreate.
        SavePDFService service = Robolectric.buildService(SavePDFService.class, new Intent())
                .create().startCommand(0, 1).get();
        List<String> lines = ShadowLog.getLogsForTag("SavePDFService").stream()
                .map(item -> item.msg).collect(Collectors.toList());
        assertEquals(List.of("oncreate called", "inside onstartcommand", "Service started"), lines);
        assertNull(service.onBind(new Intent()));
    }
}
