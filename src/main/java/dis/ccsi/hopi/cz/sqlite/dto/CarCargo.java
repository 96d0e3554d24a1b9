/*
 * Cargo car record with an action, NFC tag id and text pairs for truck, trailer and driver, a
 * creation time, a series UUID and an upload status. It also has the id, module, user, mobil and
 * object fields and the dtf formatter that it inherits from BaseData. The data constructor copies
 * the tags and stamps the time. writeToParcel and the private Parcel constructor must keep the
 * same field order, and CREATOR links them for Android.
 */
package dis.ccsi.hopi.cz.sqlite.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import dis.ccsi.hopi.cz.api.dto.NfcTagData;
import dis.ccsi.hopi.cz.api.response.dto.vratnica.BaseData;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Cargo car record. Jackson leaves dtf out of JSON and skips unknown fields of a server reply
 * (such as the "stability" that Parcelable adds on newer Android), and equals and hashCode ignore
 * the BaseData fields.
 */
@Data
@JsonIgnoreProperties(value = "dtf", ignoreUnknown = true)
@JsonPropertyOrder(alphabetic = false)
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class CarCargo extends BaseData implements Parcelable {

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

    private String created;

    private String seriesUUID;
    private String uploadStatus;

    /**
     * Leaves every field declared in this class null.
     */
    public CarCargo() {
    }

    /**
     * A null NfcTagData leaves its pair null. For example, given truck and driver tags but a null
     * trailer, nfcTagIdTrailer and nfcTagTextTrailer stay null. uploadStatus and the inherited
     * identifiers are not set here.
     */
    public CarCargo(String action, NfcTagData cargoNfcTruck, NfcTagData cargoNfcTrailer, NfcTagData cargoNfcDriver, String seriesUUID) {
        super();
        this.action = action;

        this.seriesUUID = seriesUUID;

        // Formats the current time with the inherited dtf, so the stored string follows whatever
        // pattern dtf defines.
        this.created = dtf.format(new Date(System.currentTimeMillis()));

        if (cargoNfcTruck != null) {
            this.nfcTagIdTruck = cargoNfcTruck.getId();
            this.nfcTagTextTruck = cargoNfcTruck.getText();
        }
        if (cargoNfcTrailer != null) {
            this.nfcTagIdTrailer = cargoNfcTrailer.getId();
            this.nfcTagTextTrailer = cargoNfcTrailer.getText();
        }
        if (cargoNfcDriver != null) {
            this.nfcTagIdDriver = cargoNfcDriver.getId();
            this.nfcTagTextDriver = cargoNfcDriver.getText();
        }
    }

    /**
     * Returns zero because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format that the Parcel constructor reads back, so adding or
     * moving a field here means doing the same there. Null strings are allowed, since
     * Parcel.writeString and readString carry null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(this.id);
        out.writeString(this.moduleName);
        out.writeString(this.userId);
        out.writeString(this.mobilId);
        out.writeString(this.objectId);
        out.writeString(this.action);
        out.writeString(this.nfcTagIdTruck);
        out.writeString(this.nfcTagTextTruck);
        out.writeString(this.nfcTagIdTrailer);
        out.writeString(this.nfcTagTextTrailer);
        out.writeString(this.nfcTagIdDriver);
        out.writeString(this.nfcTagTextDriver);
        out.writeString(this.created);
        out.writeString(this.seriesUUID);
        out.writeString(this.uploadStatus);
    }

    /**
     * Typed as Creator<BaseData>, so unparcelled objects come back as BaseData and need a cast to
     * reach the cargo fields.
     */
    public static final Parcelable.Creator<BaseData> CREATOR = new Parcelable.Creator<BaseData>() {
        public BaseData createFromParcel(Parcel in) {
            return new CarCargo(in);
        }

        public BaseData[] newArray(int size) {
            return new CarCargo[size];
        }
    };

    /**
     * Reads the same fields in writeToParcel's order.
     */
    private CarCargo(Parcel in) {
        this.id = in.readLong();
        this.moduleName = in.readString();
        this.userId = in.readString();
        this.mobilId = in.readString();
        this.objectId = in.readString();
        this.action = in.readString();
        this.nfcTagIdTruck = in.readString();
        this.nfcTagTextTruck = in.readString();
        this.nfcTagIdTrailer = in.readString();
        this.nfcTagTextTrailer = in.readString();
        this.nfcTagIdDriver = in.readString();
        this.nfcTagTextDriver = in.readString();
        this.created = in.readString();
        this.seriesUUID = in.readString();
        this.uploadStatus = in.readString();
    }
}
