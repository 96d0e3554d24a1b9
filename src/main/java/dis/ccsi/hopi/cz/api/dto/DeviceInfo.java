package dis.ccsi.hopi.cz.api.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonRequest;
import lombok.Data;

/**
 * Device and app version details sent with every request and kept in the shared preferences.
 */
@Data
public class DeviceInfo implements JsonRequest {

    @JsonProperty("vendor")
    private String vendor;

    @JsonProperty("model")
    private String model;

    @JsonProperty("deviceId")
    private String deviceId;

    @JsonProperty("versionOS")
    private String versionOS;

    @JsonProperty("versionName")
    private String versionName;

    @JsonProperty("versionCode")
    private String versionCode;
}
