/*
 * Starts a new CarVratnica, binds the inherited with* setters to this type for chaining, and
 * build() returns that same filled object.
 */
package dis.ccsi.hopi.cz.sqlite.builders;

import dis.ccsi.hopi.cz.sqlite.dto.CarVratnica;

public class CarVratnicaBuilder extends CarVratnicaBuilderBase<CarVratnicaBuilder> {


    public static CarVratnicaBuilder carVratnica() {
        return new CarVratnicaBuilder();
    }

    public CarVratnicaBuilder() {
        super(new CarVratnica());
    }

    public CarVratnica build() {
        return getInstance();
    }

}
