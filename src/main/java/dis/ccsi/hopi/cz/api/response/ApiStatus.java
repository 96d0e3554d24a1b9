/*
 * Bare ApiResponse for replies whose extra JSON fields are skipped rather than rejected.
 */
package dis.ccsi.hopi.cz.api.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import dis.ccsi.hopi.cz.api.ApiResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiStatus extends ApiResponse {
}
