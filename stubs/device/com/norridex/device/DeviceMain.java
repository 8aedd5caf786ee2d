/*
 * Stand-in for the phone, its entry point: `stubs/device/start` runs this class. It starts the server replacement,
 * points the app's server-address setting at it, starts the app under Robolectric and then reads one user action a
 * line from standard input, printing the screen after each (GUIDE.md, "The start").
 */
package com.norridex.device;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // real bitmaps: the crop screen cuts pictures
public class DeviceMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(DeviceMain.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void phone() throws Exception {
        Backend.start();
        Device device = Device.start();
        System.out.print(device.screen());
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            System.out.println("> " + line.trim());
            System.out.print(device.run(line));
            System.out.flush();
        }
        device.stop();
        Backend.stop();
    }
}
