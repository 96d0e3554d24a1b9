/*
 * Creates a fresh CarCargo, lets inherited with* calls chain on this type, and build() returns
 * that same object.
 */
package dis.ccsi.hopi.cz.sqlite.builders;

import dis.ccsi.hopi.cz.sqlite.dto.CarCargo;

public class CarCargoBuilder extends CarCargoBuilderBase<CarCargoBuilder> {

    public static CarCargoBuilder carCargo() {
        return new CarCargoBuilder();
    }

    public CarCargoBuilder() {
        super(new CarCargo());
    }

    public CarCargo build() {
        return getInstance();
    }

}
