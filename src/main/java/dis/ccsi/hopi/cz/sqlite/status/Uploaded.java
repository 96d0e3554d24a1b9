/*
 * Maps an upload flag to the integer 0 or 1, returned boxed by getInt.
 */
package dis.ccsi.hopi.cz.sqlite.status;

public enum Uploaded {

    FALSE(0),
    TRUE(1);

    private int status;

    private Uploaded(int status) {
        this.status = status;
    }

    public Integer getInt() {
        return status;
    }


}
