/*
 * Starts a new Photo, binds the inherited with* setters to this type, and build() returns the same
 * filled object.
 */
package dis.ccsi.hopi.cz.sqlite.builders;

import dis.ccsi.hopi.cz.sqlite.dto.Photo;

public class PhotoBuilder extends PhotoBuilderBase<PhotoBuilder> {

    public static PhotoBuilder photo() {
        return new PhotoBuilder();
    }

    public PhotoBuilder() {
        super(new Photo());
    }

    public Photo build() {
        return getInstance();
    }

}
