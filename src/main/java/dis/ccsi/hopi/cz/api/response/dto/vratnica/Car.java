/*
 * Holds one record read from a JSON response: Jackson fills each field from the key named in its
 * @JsonProperty annotation, and Lombok's @Data generates the accessors. The Parcelable
 * implementation lets a record travel through Android bundles and intents. writeToParcel flattens
 * the inherited id, moduleName, userId, mobilId and objectId and then every field of this class
 * into a Parcel, and the private Parcel constructor reads them back in the same order through
 * CREATOR.
 */
package dis.ccsi.hopi.cz.api.response.dto.vratnica;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import dis.ccsi.hopi.cz.api.dto.NfcTagData;
import dis.ccsi.hopi.cz.api.json.JsonResponse;

import lombok.Data;

@Data
public class Car extends BaseData implements JsonResponse, Parcelable {

    @JsonProperty("nfcIdRegistracia")
    private String nfcIdRegistracia;

    @JsonProperty("spzId")
    private String spzId;

    @JsonProperty("spz")
    private String spz;

    @JsonProperty("time")
    private String time;

    @JsonProperty("date")
    private String date;

    @JsonProperty("miestoUrceniaId")
    private String miestoUrceniaId;

    @JsonProperty("miestoUrcenia")
    private String miestoUrcenia;

    @JsonProperty("miesoUrceniaSkratka")
    private String miesoUrceniaSkratka;

    @JsonProperty("colorRGB")
    private String colorRGB;

    @JsonProperty("cisloRampy")
    private String cisloRampy;

    @JsonProperty("dodavatel")
    private String dodavatel;

    @JsonProperty("dopravca")
    private String dopravca;

    @JsonProperty("vodic")
    private String vodic;

    /**
     * The JSON key uses an underscore while the Java field is camel case, so renaming the field is
     * safe but the annotation value must keep matching the server key.
     */
    @JsonProperty("phone_number")
    private String phoneNumber;

    @JsonProperty("spzTahaca")
    private String spzTahaca;

    @JsonProperty("spzNavesu")
    private String spzNavesu;

    @JsonProperty("pocetPaliet")
    private String pocetPaliet;

    @JsonProperty("pocetPalietIne")
    private String pocetPalietIne;

    @JsonProperty("pocetPalietPrazdne")
    private String pocetPalietPrazdne;

    @JsonProperty("paletovyVozik")
    private String paletovyVozik;

    @JsonProperty("navleky")
    private String navleky;

    @JsonProperty("cisloDodaciehoListu")
    private String cisloDodaciehoListu;

    @JsonProperty("neukoncenoVo")
    private String neukoncenoVo;

    @JsonProperty("poznamka")
    private String poznamka;

    @JsonProperty("poznamka_vystup")
    private String poznamka_vystup;

    /**
     * Both nested objects are written with writeParcelable, so NfcTagData and CarSort must
     * themselves implement Parcelable.
     */
    @JsonProperty("nfcTagData")
    private NfcTagData nfcTagData;

    @JsonProperty("dialog")
    private CarSort dialog;

    /**
     * Public no-argument constructor for Jackson, which creates the object first and then fills
     * the annotated fields.
     */
    public Car() {}

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, since every value written is a long, a
        // string or a nested parcelable.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here is the wire format. It must match the read order in the Parcel
        // constructor field for field, or every later value is read into the wrong field.
        out.writeLong(id);
        out.writeString(moduleName);
        out.writeString(userId);
        out.writeString(mobilId);
        out.writeString(objectId);
        out.writeString(nfcIdRegistracia);
        out.writeString(spzId);
        out.writeString(spz);
        out.writeString(time);
        out.writeString(date);
        out.writeString(miestoUrceniaId);
        out.writeString(miestoUrcenia);
        out.writeString(miesoUrceniaSkratka);
        out.writeString(colorRGB);
        out.writeString(cisloRampy);
        out.writeString(dodavatel);
        out.writeString(dopravca);
        out.writeString(vodic);
        out.writeString(phoneNumber);
        out.writeString(spzTahaca);
        out.writeString(spzNavesu);
        out.writeString(pocetPaliet);
        out.writeString(pocetPalietIne);
        out.writeString(pocetPalietPrazdne);
        out.writeString(paletovyVozik);
        out.writeString(navleky);
        out.writeString(cisloDodaciehoListu);
        out.writeString(neukoncenoVo);
        out.writeString(poznamka);
        out.writeString(poznamka_vystup);
        // writeParcelable also accepts null and records it, so absent nested objects come back as
        // null rather than failing.
        out.writeParcelable(nfcTagData, flags);
        out.writeParcelable(dialog, flags);
    }

    /**
     * Android finds this factory by the exact name CREATOR. newArray only allocates the array, and
     * createFromParcel delegates to the private constructor.
     */
    public static final Parcelable.Creator<Car> CREATOR
        = new Parcelable.Creator<Car>() {
        @Override
        public Car createFromParcel(Parcel in) {
            return new Car(in);
        }

        @Override
        public Car[] newArray(int size) {
            return new Car[size];
        }
    };

    /**
     * Reads values in exactly the order writeToParcel wrote them. Strings written as null are read
     * back as null.
     */
    private Car(Parcel in) {
        id = in.readLong();
        moduleName = in.readString();
        userId = in.readString();
        mobilId = in.readString();
        objectId = in.readString();
        nfcIdRegistracia = in.readString();
        spzId = in.readString();
        spz = in.readString();
        time = in.readString();
        date = in.readString();
        miestoUrceniaId = in.readString();
        miestoUrcenia = in.readString();
        miesoUrceniaSkratka = in.readString();
        colorRGB = in.readString();
        cisloRampy = in.readString();
        dodavatel = in.readString();
        dopravca = in.readString();
        vodic = in.readString();
        phoneNumber = in.readString();
        spzTahaca = in.readString();
        spzNavesu = in.readString();
        pocetPaliet = in.readString();
        pocetPalietIne = in.readString();
        pocetPalietPrazdne = in.readString();
        paletovyVozik = in.readString();
        navleky = in.readString();
        cisloDodaciehoListu = in.readString();
        neukoncenoVo = in.readString();
        poznamka = in.readString();
        poznamka_vystup = in.readString();
        // The class loader is passed so the nested type can be found when the parcel is
        // unmarshalled in another component.
        nfcTagData = in.readParcelable(NfcTagData.class.getClassLoader());
        dialog = in.readParcelable(CarSort.class.getClassLoader());
    }
}
