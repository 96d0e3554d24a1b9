/*
 * Starts a new VelitelNfcObchodzka and binds the inherited with* setters to this type so chains
 * keep it; build() returns the same object.
 */
package dis.ccsi.hopi.cz.sqlite.builders;

import dis.ccsi.hopi.cz.sqlite.dto.VelitelNfcObchodzka;

public class VelitelNfcObchodzkaBuilder extends VelitelNfcObchodzkaBuilderBase<VelitelNfcObchodzkaBuilder> {
    public static VelitelNfcObchodzkaBuilder velitelNfcObchodzka() {
        return new VelitelNfcObchodzkaBuilder();
    }

    public VelitelNfcObchodzkaBuilder() {
        super(new VelitelNfcObchodzka());
    }

    public VelitelNfcObchodzka build() {
        return getInstance();
    }
}
