/*
 * Sends an ApiRequest to the server as an HTTP POST and returns the response body as text. call
 * serializes the request to JSON with Jackson and passes it to makeServiceCall. makeServiceCall
 * wraps the JSON in a UTF-8 URL-encoded form, executes it on a new DefaultHttpClient and reads the
 * body into the static response field that every handler shares. Protocol and I/O failures are
 * logged and rethrown, encoding failures are logged and swallowed, and the client's connection
 * manager is shut down before makeServiceCall returns.
 */
package dis.ccsi.hopi.cz.service;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.MediaType;

import dis.ccsi.hopi.cz.config.AppConstants;
import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.manager.RequestManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceHandler {

    /**
     * Static, so every ServiceHandler shares it. It keeps the last POST body until the next POST
     * that succeeds; a failed POST throws instead of returning it.
     */
    private static String response = null;
    /**
     * Method codes for makeServiceCall; any other value matches neither branch, sends nothing and
     * returns the stored response.
     */
    public final static int GET = 1;
    public final static int POST = 2;

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private String CLASS_TAG = this.getClass().getSimpleName();

    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    private Context context;

    /**
     * Sifruje payload do Ajax Servisy
     */
    public static final boolean ENCRYPT = false;

    /**
     * Kontruktor pre ServiceHandler
     *
     * @param context
     */
    public ServiceHandler(Context context) {
        this.context = context;
    }

    /**
     * Serializes ApiRequest objects for call; each handler has its own mapper.
     */
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Volanie Aka vsetky json objekty su embedded do elementu json
     *
     * @param requestManager
     * @param apiRequest
     * @return
     * @throws IOException
     */
    public String call(RequestManager requestManager, ApiRequest apiRequest) throws IOException {
        requestManager.getAppManager();
        // Stays null when serialization fails, so the caller gets null and no request is made.
        String responseJson = null;
        try {
            // Every call goes to the same endpoint, AppConstants.SERVER_URL.
            responseJson = makeServiceCall(AppConstants.SERVER_URL, POST, mapper.writeValueAsString(apiRequest));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return responseJson;
    }

    /**
     * @param url       URL pre Http requst
     * @param method
     * @param json
     * @return String(json)
     * @throws IOException
     */
    private String makeServiceCall(String url, int method, String json) throws IOException {
        Log.i(CLASS_TAG, url);
        // A fresh client per call; the finally block shuts it down, so connections are not reused
        // across calls.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        // Checking http request method type
        try {
            if (method == GET) {
                HttpGet httpGet = new HttpGet("http://httpbin.org/get");
                // execute request
                HttpResponse httpResponse = httpclient.execute(httpGet);
                System.out.println(httpResponse.getStatusLine());
                httpResponse.getEntity();
            } else if (method == POST) {
                HttpPost httpPost = new HttpPost(url);
                // The body carries two form fields: module from AppConstants.MODULE, and json with
                // the serialized request; form encoding turns a payload like {"a":1} into
                // %7B%22a%22%3A1%7D.
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                nvps.add(new BasicNameValuePair("module", AppConstants.MODULE));
                nvps.add(new BasicNameValuePair("json", json));
                httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                JSONObject jObj = new JSONObject();
                jObj.put("json", json);
                StringEntity se = new StringEntity(jObj.toString(), "UTF-8");
                se.setContentType("application/json");
                Log.i(CLASS_TAG, json);
                // execute request
                HttpResponse httpResponse = httpclient.execute(httpPost);
                System.out.println(httpResponse.getStatusLine());
                HttpEntity httpEntity = httpResponse.getEntity();
                // Reads the whole body into memory as a string and overwrites the static field, so
                // other handlers see this result too.
                response = EntityUtils.toString(httpEntity);
                Log.d(CLASS_TAG, "reponse: " + response);
            }
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is an IOException, so it must be caught before the
            // IOException clause; here it is only logged, and the method goes on to return the
            // stored response.
            Log.e("UnsupportedEncodingException", e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            // ClientProtocolException is also an IOException subclass, so this clause must come
            // before the IOException one; String.valueOf turns a null message into the text null,
            // and the exception is then rethrown.
            Log.e("ClientProtocolException", String.valueOf(e.getMessage()));
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            // Network and read failures reach the caller of call after logging.
            Log.e(CLASS_TAG, "IOException" + e.getMessage());
            e.printStackTrace();
            throw e;
        } finally {
            // Runs after success and after every exception.
            httpclient.getConnectionManager().shutdown();
        }
        return response;
    }
}
