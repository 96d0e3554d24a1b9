/*
 * A request whose constructor presets the UpdateVratnicaVstupVystup API function name. All of its
 * data lives in the inherited ApiRequest fields.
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
public class ApiVratnicaUpdateVstupVystupRequest extends ApiRequest {

	
	public ApiVratnicaUpdateVstupVystupRequest() {
		super.setApiFunction(ApiFunctions.UpdateVratnicaVstupVystup.toString());
	}
}
