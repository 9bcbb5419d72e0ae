// Stand-in for the remote centre API type MerchantProductPreDTO (members its callers use).
package ody.soa.product.request.model;

public class MerchantProductPreDTO {
    private String drugCode;
    private String drugQtyUnit;
    private String drugRoute;
    private String medicationFrequency;
    private String mpId;
    private String onceDose;
    private String onceUnit;

    public String getDrugCode() {
        return drugCode;
    }

    public void setDrugCode(String drugCode) {
        this.drugCode = drugCode;
    }

    public String getDrugQtyUnit() {
        return drugQtyUnit;
    }

    public void setDrugQtyUnit(String drugQtyUnit) {
        this.drugQtyUnit = drugQtyUnit;
    }

    public String getDrugRoute() {
        return drugRoute;
    }

    public void setDrugRoute(String drugRoute) {
        this.drugRoute = drugRoute;
    }

    public String getMedicationFrequency() {
        return medicationFrequency;
    }

    public void setMedicationFrequency(String medicationFrequency) {
        this.medicationFrequency = medicationFrequency;
    }

    public String getMpId() {
        return mpId;
    }

    public void setMpId(String mpId) {
        this.mpId = mpId;
    }

    public String getOnceDose() {
        return onceDose;
    }

    public void setOnceDose(String onceDose) {
        this.onceDose = onceDose;
    }

    public String getOnceUnit() {
        return onceUnit;
    }

    public void setOnceUnit(String onceUnit) {
        this.onceUnit = onceUnit;
    }
}
