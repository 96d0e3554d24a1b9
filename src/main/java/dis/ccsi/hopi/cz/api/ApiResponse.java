package dis.ccsi.hopi.cz.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.json.JsonResponse;
import lombok.Data;

/**
 * Base of every API response. The server sets status to ApiResponseStatus Error or success, and
 * errorMsg only on errors.
 */
@Data
public abstract class ApiResponse implements JsonResponse {

    @JsonProperty("status")
    private String status;

    @JsonProperty("errorMsg")
    private String errorMsg;
}
