/*
 * Function names stored in each request's apiFunction via toString, which returns the constant's
 * declared name, so renaming a constant changes that string.
 */
package dis.ccsi.hopi.cz.api.functions;

public enum ApiFunctions {
    GetSettings,
    GetApkVersion,
    GetUserLoginNfc,
    SetUserLogout,
    SetUserLogoutNfc,

    GetSkladCars,
    GetVratnicaVstup,
    GetVratnicaVystup,
    UpdateVratnicaVstup,
    UpdateVratnicaVystup,
    UpdateVratnicaVstupVystup,
    InsertCargoVyjazd,
    UpdateCargoVyjazd,
    InsertCargoNavrat,
    UpdateCargoNavrat,
    GetVelitelUdalosti,
    SetObchodzkaByNfc
}
