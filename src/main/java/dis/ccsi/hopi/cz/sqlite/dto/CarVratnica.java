/*
 * Holds one record as strings: an spzId plus two parallel field groups, prefixed vstup and vystup,
 * each with mobile id, NFC id and text, created, series UUID and upload status.
 */
package dis.ccsi.hopi.cz.sqlite.dto;

import dis.ccsi.hopi.cz.api.response.dto.vratnica.BaseData;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper=false)
public class CarVratnica extends BaseData {
    private String spzId;
    private String vstupMobilId;
    private String vstupNfcId;
    private String vstupNfcText;
    private String vstupCreated;
    private String vstupSeriesUUID;
    private String vstupUploadStatus;
    private String vystupMobilId;
    private String vystupNfcId;
    private String vystupNfcText;
    private String vystupCreated;
    private String vystupSeriesUUID;
    private String vystupUploadStatus;

}
