/*
 * Maps the JSON "response" key to a UserResponse; toString includes the inherited ApiResponse text
 * while equality ignores it.
 */
package dis.ccsi.hopi.cz.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.ApiResponse;
import dis.ccsi.hopi.cz.api.response.dto.UserResponse;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class ApiUserResponse extends ApiResponse {

    @JsonProperty("response")
    private UserResponse response;
}
