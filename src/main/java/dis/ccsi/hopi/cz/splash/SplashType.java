/*
 * Two constants, TIMER and INIT, naming a splash mode; they carry no data.
 */
package dis.ccsi.hopi.cz.splash;

public enum SplashType {
    TIMER, INIT
}
