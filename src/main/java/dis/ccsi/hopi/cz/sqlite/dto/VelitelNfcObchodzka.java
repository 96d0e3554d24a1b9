/*
 * Holds one NFC tag scan record: the inherited id, module, user, mobile and object fields plus its
 * own action, tag id, tag text, created time and upload status, all as strings except the long id.
 * Lombok generates the accessors, Jackson keeps the declared property order, and Parcelable lets
 * it pass between Android components. The parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package dis.ccsi.hopi.cz.sqlite.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import dis.ccsi.hopi.cz.api.response.dto.vratnica.BaseData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Because callSuper is false, equals and hashCode compare only the five fields declared here, so
 * records differing only in inherited id or user still count as equal.
 */
@JsonPropertyOrder(alphabetic = false)
@Data
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class VelitelNfcObchodzka extends BaseData implements Parcelable {

    private String action;
    private String nfcTagId;
    private String nfcTagText;
    private String created;
    private String uploadStatus;


    public VelitelNfcObchodzka() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Inherited fields go first, then this class's fields; the private parcel constructor
        // reads them back in the same sequence.
        out.writeLong(id);
        out.writeString(moduleName);
        out.writeString(userId);
        out.writeString(mobilId);
        out.writeString(objectId);
        out.writeString(action);
        out.writeString(nfcTagId);
        out.writeString(nfcTagText);
        out.writeString(created);
        out.writeString(uploadStatus);
    }

    /**
     * Typed as Creator<BaseData>, so code reading through CREATOR receives BaseData and must cast
     * to reach the scan fields.
     */
    public static final Creator<BaseData> CREATOR = new Creator<BaseData>() {
        @Override
        public BaseData createFromParcel(Parcel in) {
            return new VelitelNfcObchodzka(in);
        }

        @Override
        public BaseData[] newArray(int size) {
            return new VelitelNfcObchodzka[size];
        }
    };

    /**
     * Any reordering here relative to writeToParcel shifts every later string into the wrong
     * field.
     */
    private VelitelNfcObchodzka(Parcel in) {
        this.id = in.readLong();
        this.moduleName = in.readString();
        this.userId = in.readString();
        this.mobilId = in.readString();
        this.objectId = in.readString();
        this.action = in.readString();
        this.nfcTagId = in.readString();
        this.nfcTagText = in.readString();
        this.created = in.readString();
        this.uploadStatus = in.readString();
    }
}
