/*
 * A request that fixes its API function name to SetObchodzkaByNfc at construction. All of its
 * payload fields come from ApiRequest.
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
public class ApiVelitelNfcObchodzkaRequest extends ApiRequest {

	public ApiVelitelNfcObchodzkaRequest() {
		super.setApiFunction(ApiFunctions.SetObchodzkaByNfc.toString());
	}

	
	
}
