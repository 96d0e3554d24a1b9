/*
 * Base type for factories that turn an ApiRequestType into an ApiRequest.
 */
package dis.ccsi.hopi.cz.api.factory;

import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.request.enums.ApiRequestType;

public abstract class ApiAbstractFactory {
    public abstract ApiRequest createRequest(ApiRequestType type);
}
