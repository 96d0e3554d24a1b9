/*
 * A request whose constructor presets the GetVelitelUdalosti API function name. It carries only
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

public class ApiVelitelRequest extends ApiRequest	{
	
	public ApiVelitelRequest() {
		super.setApiFunction(ApiFunctions.GetVelitelUdalosti.toString());
	}
}
