/*
 * Picks a factory in ApiFactoryProducer; only API_REQUEST yields one.
 */
package dis.ccsi.hopi.cz.api.factory.enums;

public enum ApiFactoryTypes {
    API_REQUEST,
    API_RESPONSE
}
