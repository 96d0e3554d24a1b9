/*
 * Lists four camera orientations, each tied to a numeric code from 1 to 4 held in the
 * package-private value field.
 */
package dis.ccsi.hopi.cz.camera.enums;

public enum OrientationCam {

    PORTRAIT_NORMAL     (1),
    PORTRAIT_INVERTED   (2),
    LANDSCAPE_NORMAL    (3), 
    LANDSCAPE_INVERTED  (4);

    int value;

    private OrientationCam(int value) {
        this.value = value;
    }
}
