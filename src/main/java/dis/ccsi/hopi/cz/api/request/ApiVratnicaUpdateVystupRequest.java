/*
 * A request whose constructor presets the UpdateVratnicaVystup API function name. It adds no
 * fields of its own beyond ApiRequest.
 */
package dis.ccsi.hopi.cz.api.request;

import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.functions.ApiFunctions;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class ApiVratnicaUpdateVystupRequest  extends ApiRequest {

	public ApiVratnicaUpdateVystupRequest() {
		super.setApiFunction(ApiFunctions.UpdateVratnicaVystup.toString());
	}
}
