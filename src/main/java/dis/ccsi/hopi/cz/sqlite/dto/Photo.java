/*
 * Holds one row of the offlinePhotos table as a Lombok @Data bean, so getters, setters, equals,
 * hashCode and toString come from the annotation. It is also Parcelable, so a photo can travel
 * inside an Intent or Bundle. writeToParcel and the private Photo(Parcel) constructor walk the
 * fields in the same sequence. Android rebuilds instances on the receiving side through CREATOR.
 */
package dis.ccsi.hopi.cz.sqlite.dto;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * Photo record of the offlinePhotos table, with its series data and the module, user, car, event
 * and NFC tags it was taken for. uploadStatus holds an Uploaded value.
 */
@Data
public class Photo implements Parcelable {

    /**
     * id is the only primitive field, so it is written with writeInt and is 0 on a photo made by
     * the no-arg constructor.
     */
    private int id;
    private String name;
    private String path;
    private String poznamka;
    private String dimension;
    private String orientation;
    /**
     * Boxed, so a photo can carry no status at all. The parcel code therefore uses writeValue and
     * readValue for it, not writeInt and readInt.
     */
    private Integer uploadStatus;

    /**
     * The series counts are Strings like every other series field, so they go through writeString.
     * Any parsing into numbers is left to the code that reads them.
     */
    private String seriesUUID;
    private String seriesCreated;
    private String seriesCountSent;
    private String seriesCountTotal;
    private String seriesPhotoUUID;
    private String seriesPhotoUploaded;

    private String moduleName;
    private String userId;
    private String mobilId;
    private String objectId;
    private String spzId;
    private String udalostId;
    private String udalostName;
    private String nfcTagText;
    private String action;

    // Cargo Nfc - Truck
    private String nfcTagIdTruck;
    private String nfcTagTextTruck;

    // Cargo Nfc - Trailer
    private String nfcTagIdTrailer;
    private String nfcTagTextTrailer;

    // Cargo Nfc - Driver
    private String nfcTagIdDriver;
    private String nfcTagTextDriver;

    /**
     * Leaves every reference field null and id 0. Callers fill the photo through the Lombok
     * setters.
     */
    public Photo() {
    }

    /**
     * Returns 0 because no field holds a file descriptor, so no CONTENTS_FILE_DESCRIPTOR flag is
     * reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in Photo(Parcel).
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.id);
        out.writeString(this.name);
        out.writeString(this.path);
        out.writeString(this.poznamka);
        out.writeString(this.dimension);
        out.writeString(this.orientation);
        // writeValue keeps a null status null.
        out.writeValue(this.uploadStatus);
        out.writeString(this.seriesUUID);
        out.writeString(this.seriesCreated);
        out.writeString(this.seriesCountSent);
        out.writeString(this.seriesCountTotal);
        out.writeString(this.seriesPhotoUUID);
        out.writeString(this.seriesPhotoUploaded);
        out.writeString(this.moduleName);
        out.writeString(this.userId);
        out.writeString(this.mobilId);
        out.writeString(this.objectId);
        out.writeString(this.spzId);
        out.writeString(this.udalostId);
        out.writeString(this.udalostName);
        out.writeString(this.nfcTagText);
        out.writeString(this.action);
        // The three tag pairs come last. A new field has to be added at the same position here and
        // in Photo(Parcel), or every field after it is read into the wrong member.
        out.writeString(this.nfcTagIdTruck);
        out.writeString(this.nfcTagTextTruck);
        out.writeString(this.nfcTagIdTrailer);
        out.writeString(this.nfcTagTextTrailer);
        out.writeString(this.nfcTagIdDriver);
        out.writeString(this.nfcTagTextDriver);
    }

    /**
     * Android looks this field up by reflection when unparceling, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        // Only allocates the array; its slots stay null until the framework fills them.
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    /**
     * Private, so a Photo can be built from a parcel only through CREATOR.
     */
    private Photo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.path = in.readString();
        this.poznamka = in.readString();
        this.dimension = in.readString();
        this.orientation = in.readString();
        // Integer's class loader lets readValue rebuild the boxed value. The cast gives back null
        // when null was written.
        this.uploadStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.seriesUUID = in.readString();
        this.seriesCreated = in.readString();
        this.seriesCountSent = in.readString();
        this.seriesCountTotal = in.readString();
        this.seriesPhotoUUID = in.readString();
        this.seriesPhotoUploaded = in.readString();
        this.moduleName = in.readString();
        this.userId = in.readString();
        this.mobilId = in.readString();
        this.objectId = in.readString();
        this.spzId = in.readString();
        this.udalostId = in.readString();
        this.udalostName = in.readString();
        this.nfcTagText = in.readString();
        this.action = in.readString();
        this.nfcTagIdTruck = in.readString();
        this.nfcTagTextTruck = in.readString();
        this.nfcTagIdTrailer = in.readString();
        this.nfcTagTextTrailer = in.readString();
        this.nfcTagIdDriver = in.readString();
        this.nfcTagTextDriver = in.readString();
    }
}
