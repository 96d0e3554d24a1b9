/*
 * Hands out factories by type: API_REQUEST gets a new ApiRequestFactory, every other type gets
 * null, and a null argument throws.
 */
package dis.ccsi.hopi.cz.api.factory;

import dis.ccsi.hopi.cz.api.factory.core.ApiRequestFactory;
import dis.ccsi.hopi.cz.api.factory.enums.ApiFactoryTypes;

public class ApiFactoryProducer {
    public static ApiAbstractFactory createApiFactory(ApiFactoryTypes apiFactory) {
        if (apiFactory.equals(ApiFactoryTypes.API_REQUEST)) {
            return new ApiRequestFactory();
        }
        return null;
    }
}
