package dis.ccsi.hopi.cz.api.response.enums;

/**
 * Values of the status field in server responses; compared by name.
 */
public enum ApiResponseStatus {
    Success,
    Error
}
