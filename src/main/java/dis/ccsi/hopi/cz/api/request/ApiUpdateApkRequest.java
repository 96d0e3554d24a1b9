/*
 * Produced for UPDATE_APK, yet it sets the GetApkVersion function, so the class name and the
 * function it requests differ.
 */
package dis.ccsi.hopi.cz.api.request;

import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.functions.ApiFunctions;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class ApiUpdateApkRequest extends ApiRequest {
    {
        super.setApiFunction(ApiFunctions.GetApkVersion.toString());
    }
}
