/*
 * Checks that the ad manager's enabled flag follows a status URL. A local HTTP server answers with
 * the current status text, and a temporary JAD sets Ad-Status-URL to that server, so the emulator
 * starts the MIDlet with it. Once the menu's AdManager is enabled under "ON", each ActiveSuvTask
 * run sets the flag again: "OFF" disables it, "ON" enables it, and "FAIL", sent with status 500,
 * disables it.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.waitFor;

import com.sensiblemobiles.BulbShooter.MenuCanvas;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;

import org.junit.Test;

public class AdStatusTest {

    /**
     * Volatile because the server's handler thread reads it while the test thread changes it.
     */
    private volatile String status = "ON";

    @Test
    public void onlyAnOnStatusEnablesAds() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the JAD is written.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/status", exchange -> {
            byte[] body = status.getBytes();
            exchange.sendResponseHeaders(status.equals("FAIL") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        File jad = File.createTempFile("ads", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            out.write("Ad-Status-URL: http://127.0.0.1:" + server.getAddress().getPort() + "/status\n");
        }
        try {
            // The menu's ad manager runs the status check as the game starts.
            Emulator.start("--propertiesjad", jad.getPath());
            AdManager ads = MenuCanvas.fullAd;
            waitFor(() -> AdManager.isEnabled(ads));
            status = "OFF";
            new ActiveSuvTask(ads, null).run();
            assertFalse(AdManager.isEnabled(ads));
            status = "ON";
            new ActiveSuvTask(ads, null).run();
            assertTrue(AdManager.isEnabled(ads));
            status = "FAIL";
            new ActiveSuvTask(ads, null).run();
            assertFalse(AdManager.isEnabled(ads));
        } finally {
            // Runs even when an assertion fails, so the server does not keep its port.
            server.stop(0);
        }
    }
}
