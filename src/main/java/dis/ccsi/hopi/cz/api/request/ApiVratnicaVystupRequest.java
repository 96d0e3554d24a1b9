/*
 * A request whose constructor presets the GetVratnicaVystup API function name. It carries only
 * what ApiRequest defines.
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
public class ApiVratnicaVystupRequest  extends ApiRequest {

	
	public ApiVratnicaVystupRequest() {
		super.setApiFunction(ApiFunctions.GetVratnicaVystup.toString());
	}
}
