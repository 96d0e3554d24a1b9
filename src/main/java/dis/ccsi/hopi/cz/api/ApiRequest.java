package dis.ccsi.hopi.cz.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.dto.DeviceInfo;
import dis.ccsi.hopi.cz.api.json.JsonRequest;
import lombok.Data;

/**
 * Base of every API request. Subclasses fix apiFunction in an initializer; callers add the device
 * info and the payload before the request is serialized and sent.
 */
@Data
public abstract class ApiRequest implements JsonRequest {

    /**
     * Name of the server function, one of ApiFunctions.
     */
    @JsonProperty("apiFunction")
    private String apiFunction;

    @JsonProperty("deviceInfo")
    private DeviceInfo deviceInfo;

    /**
     * Request payload, in practice a UserData.
     */
    @JsonProperty("data")
    private JsonRequest data;
}
