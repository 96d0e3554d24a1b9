/*
 * Sort-direction keywords ASC and DESC, held as strings for SQL ORDER BY clauses.
 */
package dis.ccsi.hopi.cz.sqlite.constants;

public final class TableOrder {

    public static final String ASC = "ASC";

    public static final String DESC = "DESC";
}
