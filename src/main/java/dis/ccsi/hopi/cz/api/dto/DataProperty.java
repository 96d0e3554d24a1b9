package dis.ccsi.hopi.cz.api.dto;

import lombok.Data;

/**
 * One row of an info list: a label, an optional unit and the value.
 */
@Data
public class DataProperty {

    private String name;
    private String unit;
    private String value;

    public DataProperty(String name, String unit, String value) {
        this.name = name;
        this.unit = unit;
        this.value = value;
    }

    public DataProperty(String name, String unit, int value) {
        this(name, unit, String.valueOf(value));
    }

    /**
     * The value as shown in the list: followed by the unit, or alone when there is no unit.
     */
    public String getValue() {
        return unit == null || value == null ? value : value + " " + unit;
    }
}
