/*
 * Maps each ApiRequestType to a request object whose instance initializer fixes its apiFunction
 * name, so callers only pick a type and fill in the rest. ApiFactoryProducer returns this factory
 * for API_REQUEST. Every successful call builds a fresh instance, so changing a returned request
 * never affects later ones. Eighteen types are mapped, and a class name does not always match its
 * function: UPDATE_APK yields ApiUpdateApkRequest, which sets GetApkVersion, and SKLAD yields
 * ApiSkladCarsRequest with GetSkladCars.
 */
package dis.ccsi.hopi.cz.api.factory.core;

import dis.ccsi.hopi.cz.api.ApiRequest;
import dis.ccsi.hopi.cz.api.factory.ApiAbstractFactory;
import dis.ccsi.hopi.cz.api.request.ApiCargoNavratRequest;
import dis.ccsi.hopi.cz.api.request.ApiCargoUpdateNavratRequest;
import dis.ccsi.hopi.cz.api.request.ApiCargoUpdateVyjazdRequest;
import dis.ccsi.hopi.cz.api.request.ApiCargoVyjazdRequest;
import dis.ccsi.hopi.cz.api.request.ApiSettingsRequest;
import dis.ccsi.hopi.cz.api.request.ApiSkladCarsRequest;
import dis.ccsi.hopi.cz.api.request.ApiUpdateApkRequest;
import dis.ccsi.hopi.cz.api.request.ApiUserLoginNfcRequest;
import dis.ccsi.hopi.cz.api.request.ApiUserLogoutNfcRequest;
import dis.ccsi.hopi.cz.api.request.ApiUserLogoutRequest;
import dis.ccsi.hopi.cz.api.request.ApiVelitelNfcObchodzkaRequest;
import dis.ccsi.hopi.cz.api.request.ApiVelitelRequest;
import dis.ccsi.hopi.cz.api.request.ApiVelitelUpdateNfcObchodzkaRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaUpdateVstupRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaUpdateVstupVystupRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaUpdateVystupRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaVstupRequest;
import dis.ccsi.hopi.cz.api.request.ApiVratnicaVystupRequest;
import dis.ccsi.hopi.cz.api.request.enums.ApiRequestType;

/**
 * Holds no fields, so one instance can be shared or recreated freely and each call is independent
 * of earlier ones.
 */
public class ApiRequestFactory extends ApiAbstractFactory {
    /**
     * Walks the chain of ternaries top to bottom and returns at the first match. For CARGO_NAVRAT,
     * the first thirteen tests fail and the fourteenth builds ApiCargoNavratRequest, whose
     * initializer stores "InsertCargoNavrat". VELITEL_UPDATE_NFC_OBCHODZKA is the eighteenth and
     * last test.
     */
    @Override
    public ApiRequest createRequest(ApiRequestType type) {
        // Each type is tested exactly once, so the order of the checks does not matter. A type
        // with no branch here returns null, so adding an ApiRequestType also needs a branch. The
        // type must be non-null, because equals is called on it.
        return type.equals(ApiRequestType.SETTINGS) ? new ApiSettingsRequest() :
                type.equals(ApiRequestType.UPDATE_APK) ? new ApiUpdateApkRequest() :
                        type.equals(ApiRequestType.USER_LOGIN_NFC) ? new ApiUserLoginNfcRequest() :
                                type.equals(ApiRequestType.USER_LOGOUT) ? new ApiUserLogoutRequest() :
                                        type.equals(ApiRequestType.USER_LOGOUT_NFC) ? new ApiUserLogoutNfcRequest() :
                                                type.equals(ApiRequestType.SKLAD) ? new ApiSkladCarsRequest() :
                                                        type.equals(ApiRequestType.VRATNICA_VSTUP) ? new ApiVratnicaVstupRequest() :
                                                                type.equals(ApiRequestType.VRATNICA_VYSTUP) ? new ApiVratnicaVystupRequest() :
                                                                        type.equals(ApiRequestType.VRATNICA_UPDATE_VSTUP) ? new ApiVratnicaUpdateVstupRequest() :
                                                                                type.equals(ApiRequestType.VRATNICA_UPDATE_VYSTUP) ? new ApiVratnicaUpdateVystupRequest() :
                                                                                        type.equals(ApiRequestType.VRATNICA_UPDATE_VSTUP_VYSTUP) ? new ApiVratnicaUpdateVstupVystupRequest() :
                                                                                                type.equals(ApiRequestType.CARGO_VYJAZD) ? new ApiCargoVyjazdRequest() :
                                                                                                        type.equals(ApiRequestType.CARGO_UPDATE_VYJAZD) ? new ApiCargoUpdateVyjazdRequest() :
                                                                                                                type.equals(ApiRequestType.CARGO_NAVRAT) ? new ApiCargoNavratRequest() :
                                                                                                                        type.equals(ApiRequestType.CARGO_UPDATE_NAVRAT) ? new ApiCargoUpdateNavratRequest() :
                                                                                                                                type.equals(ApiRequestType.VELITEL_UDALOSTI) ? new ApiVelitelRequest() :
                                                                                                                                        type.equals(ApiRequestType.VELITEL_NFC_OBCHODZKA) ? new ApiVelitelNfcObchodzkaRequest() :
                                                                                                                                                type.equals(ApiRequestType.VELITEL_UPDATE_NFC_OBCHODZKA) ?
                                                                                                                                                        new ApiVelitelUpdateNfcObchodzkaRequest() : null;
    }
}
