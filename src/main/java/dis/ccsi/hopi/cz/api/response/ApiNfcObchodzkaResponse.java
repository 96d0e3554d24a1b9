/*
 * Maps the JSON "response" key to an Obchodzka payload; equality ignores inherited ApiResponse
 * state.
 */
package dis.ccsi.hopi.cz.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.ApiResponse;
import dis.ccsi.hopi.cz.api.dto.nfc.Obchodzka;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ApiNfcObchodzkaResponse extends ApiResponse {

    @JsonProperty("response")
    private Obchodzka response;
}
