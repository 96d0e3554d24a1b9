package dis.ccsi.hopi.cz.api.helper;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import dis.ccsi.hopi.cz.api.ApiResponse;
import dis.ccsi.hopi.cz.api.response.ApiStatus;
import dis.ccsi.hopi.cz.api.response.enums.ApiResponseStatus;

import java.io.IOException;

public class ApiHelper {
    private static ObjectMapper mapper = new ObjectMapper();

    /**
     * Returns true for null input, for unparseable JSON, for a missing status and when status
     * equals Error's name. Any other status, such as success, returns false.
     */
    public static boolean hasError(String jsonResponseObj) {
        ApiResponse response = null;
        if (jsonResponseObj != null) {
            try {
                // The status is read from the body, and a parse failure leaves the response null.
                response = mapper.readValue(jsonResponseObj, ApiStatus.class);
                Log.i("Resonse status: ", String.valueOf(response.getStatus()));
                if (response.getErrorMsg() != null) {
                    Log.i("Resonse msg: ", response.getErrorMsg());
                }
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An unparseable response or one without a status counts as an error
            return response == null || response.getStatus() == null || response.getStatus().equals(ApiResponseStatus.Error.toString());
        } else {
            return true;
        }
    }


    @Deprecated
    public static boolean hasResponse(String response) {
        return false;
    }
}
