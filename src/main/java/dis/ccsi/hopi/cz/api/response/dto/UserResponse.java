package dis.ccsi.hopi.cz.api.response.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonResponse;
import lombok.Data;

/**
 * Payload of the user login and logout responses.
 */
@Data
public class UserResponse implements JsonResponse {

    @JsonProperty("user")
    private User user;
}
