/*
 * Pairs each login mode with the "1" or "0" string kept in the mobile settings; equal requires
 * that stored withLogin value to be non-null.
 */
package dis.ccsi.hopi.cz.api.dto.enums;

import dis.ccsi.hopi.cz.manager.RequestManager;

public enum WithLogin {
    TRUE("1"),
    FALSE("0");

    private String value;

    WithLogin(String value) {
        this.value = value;
    }

    public String val() {
        return this.value;
    }

    public boolean equal(RequestManager requestManager) {
        return requestManager.getAppManager().getMobileSettings().getWithLogin().equals(this.value);
    }
}
