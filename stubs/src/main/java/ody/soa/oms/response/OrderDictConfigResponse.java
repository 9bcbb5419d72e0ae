// Stand-in for the remote centre API type OrderDictConfigResponse (the reason type and item columns the config query selects).
package ody.soa.oms.response;

public class OrderDictConfigResponse {
    private String typeCode;
    private String typeName;
    private String classCode;
    private String className;
    private String itemCode;
    private String itemDesc;
    private String qusTypeCode;
    private String qusTypeDesc;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getQusTypeCode() {
        return qusTypeCode;
    }

    public void setQusTypeCode(String qusTypeCode) {
        this.qusTypeCode = qusTypeCode;
    }

    public String getQusTypeDesc() {
        return qusTypeDesc;
    }

    public void setQusTypeDesc(String qusTypeDesc) {
        this.qusTypeDesc = qusTypeDesc;
    }
}
