/*
 * A request whose constructor presets SetObchodzkaByNfc, the same function name
 * ApiVelitelNfcObchodzkaRequest sets. Its fields come from ApiRequest.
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
public class ApiVelitelUpdateNfcObchodzkaRequest  extends ApiRequest{

	public ApiVelitelUpdateNfcObchodzkaRequest() {
		super.setApiFunction(ApiFunctions.SetObchodzkaByNfc.toString());
	}
}
