// Stand-in for the JZT API type PrisonQueryDTO (members its callers use).
package com.jzt.jk.center.odts.model.dto.prison;

public class PrisonQueryDTO {
    private String prisonerCode;
    private String sysSource;

    public String getPrisonerCode() {
        return prisonerCode;
    }

    public void setPrisonerCode(String prisonerCode) {
        this.prisonerCode = prisonerCode;
    }

    public String getSysSource() {
        return sysSource;
    }

    public void setSysSource(String sysSource) {
        this.sysSource = sysSource;
    }
}
