/*
 * Runs under Robolectric so AppManager, RequestManager and DeviceUtils get a real application
 * Context. One test feeds sample replies to ApiHelper.hasError. Another checks that settings and
 * events written by one AppManager are read back by a new one on the same context. A third checks
 * that RequestManager puts the running version into a request's DeviceInfo when the stored one
 * differs. A fourth checks that ServiceHandler.call throws IOException on a malformed HTTP status
 * line, and the last that the request factory builds distinct classes for the two logout types.
 */
package dis.ccsi.hopi.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.dto.DeviceInfo;
import dis.ccsi.hopi.cz.api.factory.ApiAbstractFactory;
import dis.ccsi.hopi.cz.api.factory.ApiFactoryProducer;
import dis.ccsi.hopi.cz.api.factory.enums.ApiFactoryTypes;
import dis.ccsi.hopi.cz.api.helper.ApiHelper;
import dis.ccsi.hopi.cz.api.request.ApiUserLogoutNfcRequest;
import dis.ccsi.hopi.cz.api.request.ApiUserLogoutRequest;
import dis.ccsi.hopi.cz.api.request.enums.ApiRequestType;
import dis.ccsi.hopi.cz.api.response.ApiSettingsResponse;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.VelitelUdalosti;
import dis.ccsi.hopi.cz.manager.AppManager;
import dis.ccsi.hopi.cz.manager.RequestManager;
import dis.ccsi.hopi.cz.service.ServiceHandler;
import dis.ccsi.hopi.cz.utils.DeviceUtils;

/**
 * The rules the screens rest on: how a reply counts as an error, what survives in the stored
 * settings, and which request a type builds.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    @Test
    public void hasErrorForNoReplyUnreadableReplyAndErrorStatusOnly() {
        // A null reply, non-JSON text, an "Error" status, and JSON with no status field (the
        // errorMsg-only body) are all errors. Only the last body, with status "Success", passes.
        assertTrue(ApiHelper.hasError(null));
        assertTrue(ApiHelper.hasError("<html>500</html>"));
        assertTrue(ApiHelper.hasError("{\"status\":\"Error\",\"errorMsg\":\"No cars found\"}"));
        assertTrue(ApiHelper.hasError("{\"errorMsg\":null}"));
        assertFalse(ApiHelper.hasError("{\"status\":\"Success\",\"errorMsg\":null,\"response\":{\"cars\":[]}}"));
    }

    @Test
    public void storedSettingsAndEventsAreReadBackByAnotherAppManager() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ObjectMapper mapper = new ObjectMapper();
        // Parsed with Jackson into ApiSettingsResponse, so stored holds the same object a
        // GetSettings reply with objectName "Sklad Praha" maps to.
        String settings = "{\"status\":\"Success\",\"response\":{\"settings\":{\"mobilId\":\"1\",\"objectId\":\"10\","
                + "\"objectName\":\"Sklad Praha\",\"appRole\":\"SBS_HOPICZ\",\"withLogin\":\"1\"}}}";
        ApiSettingsResponse stored = mapper.readValue(settings, ApiSettingsResponse.class);
        // The second event has uniqueName null and no colorName, so the round trip must also keep
        // missing fields equal.
        VelitelUdalosti events = mapper.readValue("{\"udalosti\":[{\"id\":1,\"name\":\"Obchůzka\","
                + "\"uniqueName\":\"obchodzka\",\"colorName\":\"green\",\"colorRgb\":\"#00AA00\"},"
                + "{\"id\":3,\"name\":\"Jiná událost\",\"uniqueName\":null,\"colorRgb\":\"#0000FF\"}]}",
                VelitelUdalosti.class);

        AppManager first = new AppManager(app);
        // Checked before storing, so the later assertTrue shows that storeVelitelUdalosti is what
        // made the events present.
        assertFalse(first.hasVelitelUdalosti());
        first.storeApiSettings(stored);
        first.storeVelitelUdalosti(events);

        // The second AppManager shares only the application context with first. Equal values here
        // show the data was persisted, not just held in the first instance.
        AppManager later = new AppManager(app);
        assertEquals(stored.getResponse().getSettings(), later.getSettings().getSettings());
        // getMobileSettings must yield the same settings as getSettings().getSettings().
        assertEquals(stored.getResponse().getSettings(), later.getMobileSettings());
        assertTrue(later.hasVelitelUdalosti());
        assertEquals(events, later.getVelitelUdalosti());
    }

    @Test
    public void requestCarriesTheRunningVersionOnceTheStoredOneDiffers() {
        Context app = RuntimeEnvironment.getApplication();
        StandIn.registeredPhone(StandIn.DEVICE_ID);
        String running = DeviceUtils.getInfo(app).getVersionName();
        DeviceInfo earlier = DeviceUtils.getInfo(app);
        // Appending "0" makes the stored version differ from the running one whatever it is. For
        // example, running "1.2" is stored as "1.20".
        earlier.setVersionName(running + "0");
        new AppManager(app).storeDeviceInfo(earlier);

        ApiRequest request = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST)
                .createRequest(ApiRequestType.SETTINGS);
        // Only the constructor runs; the instance is discarded. The assertion below shows it
        // already wrote the running version into the request.
        new RequestManager(app, request);
        assertEquals(running, request.getDeviceInfo().getVersionName());
    }

    @Test
    public void replyThatIsNotHttpFailsTheCall() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // Listens on the loopback address at the port given by the standin.port system property,
        // with a backlog of 1 for the single expected call.
        try (ServerSocket server = new ServerSocket(Integer.getInteger("standin.port"), 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
                    int length = 0;
                    // Reads header lines up to the blank line that ends them, keeping
                    // Content-Length so the request body can be skipped before answering.
                    for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            // 15 is the length of "content-length:", so the trimmed rest is the
                            // number.
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    in.skip(length);
                    // "abc" sits where the numeric status code belongs, so the client cannot parse
                    // the status line.
                    client.getOutputStream().write("HTTP/1.1 abc OK\r\n\r\n".getBytes("UTF-8"));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }).start();
            ApiRequest request = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST)
                    .createRequest(ApiRequestType.SETTINGS);
            // The call runs on the test thread and blocks until the server thread has written its
            // reply.
            assertThrows(IOException.class, () -> new ServiceHandler(app).call(new RequestManager(app), request));
        }
    }

    @Test
    public void logoutAndNfcLogoutBuildTheirOwnRequests() {
        ApiAbstractFactory factory = ApiFactoryProducer.createApiFactory(ApiFactoryTypes.API_REQUEST);
        // Compares exact classes, so a request that merely extends ApiUserLogoutRequest would fail
        // the second line.
        assertEquals(ApiUserLogoutRequest.class, factory.createRequest(ApiRequestType.USER_LOGOUT).getClass());
        assertEquals(ApiUserLogoutNfcRequest.class, factory.createRequest(ApiRequestType.USER_LOGOUT_NFC).getClass());
        // The NFC logout is told apart on the wire by its API function name.
        assertEquals("SetUserLogoutNfc", factory.createRequest(ApiRequestType.USER_LOGOUT_NFC).getApiFunction());
    }
}
